/*
 * Grades answer sheets stored as text files. readAnswer turns one file into upper-case answers
 * that begin with a question number, and readAllStudentAnswer does this for each .txt file in a
 * folder, keyed by file name. judge compares each student's list with the standard one by
 * position, counting the first singleNum positions as single-choice and the rest as
 * multiple-choice. It writes the scores to parallel files, then reports for each question who got
 * it wrong and what they answered.
 */
package com.solmenix.judge.util;

import com.solmenix.judge.bean.Student;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 文件相关方法
 * @ClassName: FileUtil
 */
public class FileUtil {
	
	/**
	 * 读取答案至指定行
	 * @Title: readAnswer 
	 * @param file 答案文件
	 * @param line 行数
	 * @return List<String>
	 */
	public static List<String> readAnswer(File file,int line) {
		List<String> answer = new ArrayList<>();
		
		BufferedReader reader = null;
		String temp = null;
		try {
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8));
			// The line is read before the size check, so reading stops once line answers are kept
			// and later lines are ignored.
			while ((temp = reader.readLine()) != null&&answer.size()<line) {
				temp = temp.replaceAll("[\\s\\uFEFF]", "");//去掉空白和UTF-8文件开头的BOM
				temp = temp.replaceAll("[,，。]", ".");//替换逗号和句号
				// The dot in the pattern matches any character, so "1,a" becomes "1.a" and is kept
				// as "1.A".
				if(!temp.equals("") && temp.matches("\\d+.+")){ //判断是否以数字开头
					answer.add(temp.toUpperCase());
				}
			}
		} catch (Exception e ) {
			// A read failure is only printed, and the answers gathered so far are still returned.
			e.printStackTrace();
		}finally {
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return answer;
	}
	/**
	 * 读取所有学生s答案
	 * @Title: readAllStudentAnswer 
	 * @param stuAnswerDir 学生答案文件夹
	 * @param line 标准答案行数
	 * @return Map<String, List<String>>
	 */
	public static Map<String, List<String>> readAllStudentAnswer(File stuAnswerDir,int line) {

		File[] files = stuAnswerDir.listFiles(new FilenameFilter() {//只获取txt文件
			
			@Override
			public boolean accept(File dir, String name) {
				
				return name.endsWith(".txt");
			}
		});
		Map<String, List<String>> map = new HashMap<>();
 
		File file =null;
		for (int i = 0; i < files.length; i++) {
					 
			file=files[i];
			// The key is the file name up to its first dot, so "alice.txt" becomes "alice"; of two
			// files with that prefix, only the last one put is kept.
			map.put(file.getName().split("\\.")[0], readAnswer(file,line));
		}
		return map;
	}
	/**
	 * 对答案
	 * @Title: judge 
	 * @param standardAnswer 标准答案
	 * @param allStudentAnswer 所有学生的答案
	 * @param dir 结果输出文件夹
	 * @param singleNum 单选题数
	 * @param singlePoint 单选题分数
	 * @param multiNum 多选题数
	 * @param multiPoint 多选题分数
	 */
	public static void judge(List<String> standardAnswer,Map<String, List<String>> allStudentAnswer,
				 File dir,int singleNum,int singlePoint,int multiNum,int multiPoint) {
		
		//用于存储全部错误的map
		Map<String, List<String>> errors = new HashMap<>();

		// The six files are created in dir, replacing any with the same names.
		try(
		PrintStream psResult = new PrintStream(new File(dir, "result.txt"));
		PrintStream psSingle = new PrintStream(new File(dir, "单选.txt"));
		PrintStream psMulte = new PrintStream(new File(dir, "多选.txt"));
		PrintStream psNames = new PrintStream(new File(dir, "学生姓名.txt"));
		PrintStream psErrors = new PrintStream(new File(dir, "错误分析.txt"));
		PrintStream psException = new PrintStream(new File(dir, "exeption_log.log"));
		){

			List<Student> students = new ArrayList<>();
			Set<String> keys = allStudentAnswer.keySet();
			for (String name : keys) {
				Student student = new Student();
				students.add(student);
				student.setName(name);
				List<String> errowAnswers = new ArrayList<>();
				List<String> errorNumbers = new ArrayList<>();
				student.setErrorAnswers(errowAnswers);
				student.setErrorNumbers(errorNumbers);
				errors.put(name, errowAnswers);
				int singleP = 0;
				int multiP = 0;
				List<String> studentAnswer = allStudentAnswer.get(name);
				
				System.out.println(name+":"+studentAnswer);
				// Matching is by position, not question number. With singleNum 2, singlePoint 3
				// and multiPoint 5, standard [1.A, 2.B, 3.AB] against student [1.A, 2.C, 3.AB]
				// gives single 3, multi 5, total 8 and error key 单选:2.
				for (int i = 0; i < standardAnswer.size(); i++) {
					try {
					
						// A student list shorter than the standard one throws here, so that
						// question is logged and gets no points and no error entry.
						if (standardAnswer.get(i).equals(studentAnswer.get(i))) {
							if (i < singleNum) {
								singleP += singlePoint;
							} else {
								multiP += multiPoint;
							}
						} else {
							if (i < singleNum) {
								errowAnswers.add("单选:" + studentAnswer.get(i));
								// The key is the text before the first dot of the student's own
								// answer. The error count below builds the same key from the standard
								// answer.
								errorNumbers.add("单选:" +studentAnswer.get(i).split("\\.")[0]);
							} else {
								errowAnswers.add("多选:" + studentAnswer.get(i));
								errorNumbers.add("多选:" +studentAnswer.get(i).split("\\.")[0]);
							}
						}

					} catch (Exception e) {
						psException.println("----start-----"+name+"-----start----");
						psException.println(Arrays.toString(e.getStackTrace()));
						psException.println("----end-----"+name+"-----end----");
					}
				}
				// These four files get one line per student in the same order, so their lines
				// correspond by position.
				psResult.println(name + "\t单选:" + singleP + "\t多选:" + multiP + "\t总分:" +(singleP+multiP));
				psSingle.println(singleP);
				psMulte.println(multiP);
				psNames.println(name);
			}
			//输出错误统计结果
			for (int i = 0; i < standardAnswer.size(); i++) {
				StringBuffer sb = new StringBuffer();
				String answer = standardAnswer.get(i);
				int count = 0;
				if (i < singleNum) {
					sb.append("单选:"+answer+"错误者:\t[");
				} else {
					sb.append("多选:"+answer+"错误者:\t[");
				}
				String index = "";
				for (int j = 0; j < students.size(); j++) {
					Student student = students.get(j);

					// The key is built from the standard answer so that it matches the key stored
					// with each wrong student answer.
					if (i < singleNum) {

						index = "单选:" + answer.split("\\.")[0];
					} else {
						index = "多选:" + answer.split("\\.")[0];
					}
					if (student.getErrorNumbers().contains(index)) {
						count++;
						int indexOf = student.getErrorNumbers().indexOf(index);
						sb.append(student.getName()+"(" + student.getErrorAnswers().get(indexOf)+")" + ",\t");
					}

				}
				sb.append("]");
				// Puts the count before the first 错误者, e.g.
				// "单选:2.B\t错误人数:1\t错误者:\t[alice(单选:2.C),\t]".
				sb.insert(sb.indexOf("错误者"), "\t错误人数:" + count + "\t");
				psErrors.println(sb.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
	
}
