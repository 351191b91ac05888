/*
 * Plain data holder for one graded student: the name, the question numbers answered wrongly and
 * the student's own answers to those questions. The constructor and setters store the given list
 * references without copying, so later changes made through those lists show up here. toString
 * prints all three fields.
 */
package com.solmenix.judge.bean;

import java.util.List;

public class Student {
	/**
	 * 学生姓名
	 */
	private String name;
	/**
	 * 学生错题号码
	 */
	private List<String> errorNumbers;
	/**
	 * 答错题的学生自己的答案
	 */
	private List<String> errorAnswers;
	public Student() {

	}
	@Override
	public String toString() {
		return "Student [name=" + name + ", errorNumbers=" + errorNumbers + ", errorAnswers=" + errorAnswers + "]";
	}
	/**
	 * @param name 学生姓名
	 * @param errorNumbers 学生错题号码列表
	 * @param errorAnswers 学生错题答案列表
	 */
	public Student(String name, List<String> errorNumbers,List<String> errorAnswers) {
		this.name = name;
		this.errorNumbers = errorNumbers;
		this.errorAnswers = errorAnswers;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public List<String> getErrorNumbers() {
		return errorNumbers;
	}
	public void setErrorNumbers(List<String> errorNumbers) {
		this.errorNumbers = errorNumbers;
	}
	public List<String> getErrorAnswers() {
		return errorAnswers;
	}
	public void setErrorAnswers(List<String> errorAnswers) {
		this.errorAnswers = errorAnswers;
	}
	
	
}
