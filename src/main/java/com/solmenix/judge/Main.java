/*
 * A Swing front end for grading multiple-choice answer sheets. initView builds a fixed-size window
 * with a folder picker, a file picker, four count and score fields and a start button, and
 * addAction then wires their listeners. The chosen student folder and standard answer file are
 * kept in fields shared by the listeners. The start button reads the four numbers and hands the
 * files and counts to FileUtil for reading and scoring, then reports that results were written
 * beside the standard answer file.
 */
package com.solmenix.judge;

import com.solmenix.judge.util.FileUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class Main {

	/**
	 * Window size and start position; pack in initView replaces this size with the preferred one,
	 * while the location values are also reused to place the result dialog.
	 */
	private static int frameSizeX = 600;
	private static int frameSizeY = 400;
	/**
	 * 属性
	 */
	private static int frameLocationX = 400;
	private static int frameLocationY = 100;
	//第一行
	private JButton stuAnswerDirBtn = new JButton("选择学生答案所在目录");
	private JLabel showStuAnswerDirLabel = new JLabel("你还没有选择学生答案目录",SwingConstants.CENTER);
	//第二行
	private JButton standarAnswerFileBtn = new JButton("请选择标准答案文件");
	private JLabel showStandarAnswerFileLabel = new JLabel("你还没有选择标准答案文件",SwingConstants.CENTER);
	//第三行
	private JLabel singleLabel = new JLabel("请输入单选题个数",SwingConstants.CENTER);
	private JTextField singleCount = new JTextField("20");
	//第四行
	private JLabel singleScoreLabel = new JLabel("请输入单选题每题分数",SwingConstants.CENTER);
	private JTextField singleScorePer = new JTextField("1");
	//第五行
	private JLabel multiLabel = new JLabel("请输入多选题个数",SwingConstants.CENTER);
	private JTextField multiCount = new JTextField("5");
	//第六行
	private JLabel multiScoreLabel = new JLabel("请输入多选题每题分数",SwingConstants.CENTER);
	private JTextField multiScorePer = new JTextField("2");
	//第七行
	private JButton startJudge = new JButton("开始判卷");
	private JFrame frame;
	/**
	 * Both stay null until a chooser is approved, and the start button does nothing while either
	 * is still null.
	 */
	protected File stuAnswerDir;
	protected File standardAnswerFile;
	private JMenuItem helpItem;
	
	public static void main(String[] args ) {
		// initView must run before addAction, because it creates frame and helpItem, which
		// addAction dereferences.
		Main main = new Main();
		main.initView();
		main.addAction();
	}

	private void addAction() {
		helpItem.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				JDialog dialog = new JDialog(frame,"帮助",true);
				Point location = frame.getLocation();
				Dimension size = frame.getSize();
				// Places the help dialog relative to the main window; for example, a window at
				// (400,100) of 600x400 gives x=400-200=200, y=100+100=200, width=600/0.6=1000 and
				// height=400/2.2 truncated to 181. The width is cast to int before the division by
				// three.
				int x = location.x-(int)size.getWidth()/3;
				int y = location.y+(int)(size.getHeight()/4);
				int width = (int) (size.getWidth()/0.6);
				int height = (int) (size.getHeight()/2.2);
				dialog.setBounds(x, y, width, height);
				dialog.setLayout(new BorderLayout());
				JLabel label = new JLabel();
				label.setText("<html><body><font color=\"red\">标准答案和学生答案必须是如下格式,编码必须是utf-8编码</font><br/>一、单选题（写法格式：01.A（答案前的点不要去掉））<br/>01.A<br/>02.B<br/>二、多选题（写法格式：01.BC（中间不要加空格，逗号等分隔符要。答案前的点不要去掉））<br/>01.ABCD<br/>02.ABCD<br/><a href=\"http://www.training-center.example\">示例教育出品--张三</a></body></html>");
				dialog.add(label, BorderLayout.CENTER);
				//鼠标点击超链接监听事件
				label.addMouseListener(new MouseAdapter() {
					@Override
					public void mouseClicked(MouseEvent e) {
						Runtime runtime = Runtime.getRuntime();
						try {
							// Any click on the label, not just on the link text, runs explorer
							// with the address; an IOException is only printed.
							runtime.exec("explorer \"http://www.training-center.example\"");
						} catch (IOException e1) {
							e1.printStackTrace();
						}
					}
				});
				
				dialog.setResizable(false);
				// The dialog is modal, so this call blocks until it is closed; a new dialog and
				// mouse listener are built on every menu click.
				dialog.setVisible(true);
				
			}
		});
		stuAnswerDirBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				JFileChooser chooser = new JFileChooser(".");
				//设置选择器只能选择目录
				chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				// A null parent centres the chooser on the screen instead of over the frame, and
				// "." opens it in the working directory.
				int answer = chooser.showOpenDialog(null);
				File choosen = chooser.getSelectedFile();
				// Swing keeps a highlighted selection after a cancel, so only an approved choice
				// changes the folder and its label; otherwise both stay as they were.
				if(answer==JFileChooser.APPROVE_OPTION) {
					stuAnswerDir = choosen;
					showStuAnswerDirLabel.setForeground(Color.BLUE);
					showStuAnswerDirLabel.setText(choosen.getAbsolutePath());
				}
			}
		});
		standarAnswerFileBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				JFileChooser chooser = new JFileChooser(".");
				//设置选择器只能选择文件
				chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
				int answer = chooser.showOpenDialog(null);
				File choosen = chooser.getSelectedFile();
				// As with the folder chooser, a cancelled choice leaves the previous file and its
				// label unchanged.
				if(answer==JFileChooser.APPROVE_OPTION) {
					standardAnswerFile = choosen;
					showStandarAnswerFileLabel.setForeground(Color.BLUE);
					showStandarAnswerFileLabel.setText(choosen.getAbsolutePath());
				}
			}
		});
		startJudge.addActionListener(new ActionListener() {
			// These components belong to the single listener instance, so every run reuses the
			// same buttons and label, while dialog is replaced on each run.
			JButton open = new JButton("打开文件夹");
			JButton cancel = new JButton("取消");
			JLabel ok = new JLabel();
			private JDialog dialog;
			// open and cancel are shared across runs, so their listeners are added only once, when
			// this listener is made, and act on the dialog of the current run.
			{
				addAction();
			}
			// Inside this anonymous class, the initializer's call resolves to this method rather
			// than Main.addAction, so it only wires open and cancel.
			public void addAction() {
				open.addActionListener(new ActionListener() {
					
					@Override
					public void actionPerformed(ActionEvent e) {
						// Results go to the standard answer file's folder, the same one passed to
						// FileUtil.judge; passing the command as an array keeps a path with spaces
						// as one argument.
						String folder = standardAnswerFile.getParent();
						Runtime runtime = Runtime.getRuntime();
						try {
							runtime.exec(new String[] {"cmd", "/c", "start", "explorer", folder});
						} catch (IOException e1) {
							e1.printStackTrace();
						}
						// Hiding the modal dialog lets its setVisible(true) call in
						// actionPerformed return.
						dialog.setVisible(false);
					}
				});
				cancel.addActionListener(new ActionListener() {
					
					@Override
					public void actionPerformed(ActionEvent e) {
						dialog.setVisible(false);
					}
				});
			}
			@Override
			public void actionPerformed(ActionEvent e) {
				//检查用户是否选择了目录
				if(stuAnswerDir!=null&&standardAnswerFile!=null) {
					// Integer.parseInt throws NumberFormatException on a blank or non-numeric
					// field, and this happens before the button is disabled.
					int single = Integer.parseInt(singleCount.getText());
					int multi = Integer.parseInt(multiCount.getText());
					int singlePer = Integer.parseInt(singleScorePer.getText());
					int multiPer = Integer.parseInt(multiScorePer.getText());
					//先把按钮做成不可点击
					startJudge.setEnabled(false);
					// Number of answers to read per sheet; with the defaults of 20 single and 5
					// multiple choice this is 25.
					int count = single+multi;
					List<String> standardAnswer = FileUtil.readAnswer(standardAnswerFile,count);
					Map<String, List<String>> allStudentAnswer = FileUtil.readAllStudentAnswer(stuAnswerDir,count);
					// judge receives the counts and per-question points separately for the single-
					// and multiple-choice parts, plus the folder to write results into.
					FileUtil.judge(standardAnswer, allStudentAnswer, standardAnswerFile.getParentFile(),single,singlePer,multi,multiPer);
					//放开按钮
					startJudge.setEnabled(true);
					dialog = new JDialog(frame,"判卷完毕",true);
					// The zero size holds only until pack sizes the dialog. The position comes
					// from the static start location, so with 400,100 the dialog sits at 350,150
					// even if the frame has been moved.
					dialog.setBounds(frameLocationX-50, frameLocationY+50, 0, 0);
					dialog.setLayout(new FlowLayout());
					ok.setText("成绩已经输出到如下目录："+standardAnswerFile.getParentFile());
					// The same three components are added to each new dialog; a Swing component
					// has one parent, so adding them moves them out of the previous run's dialog.
					dialog.add(ok);
					dialog.add(open);
					dialog.add(cancel);
					dialog.pack();
					dialog.setResizable(false);
					dialog.setVisible(true);
				}
			}
		});
		
	}

	private void initView() {
		frame = new JFrame("示例教育选择题评卷系统");
		/**
		 * 菜单
		 */
		//菜单条
		JMenuBar menuBar = new JMenuBar();
		frame.setJMenuBar(menuBar);
		//设置菜单
		JMenu setMenu = new JMenu("设置");
		menuBar.add(setMenu);
		//帮助菜单
		helpItem = new JMenuItem("帮助");
		setMenu.add(helpItem);
		
		
		/**
		 * 正文
		 */
		frame.setBounds(frameLocationX, frameLocationY, frameSizeX, frameSizeY);
		// Both icons are loaded from the classpath root, so the images must be packaged as
		// resources under imgs.
		frame.setIconImage(new ImageIcon(Main.class.getResource("/imgs/logo.png")).getImage());
		frame.setResizable(false);
		frame.setLayout(new BorderLayout(20, 20));
		//logo
		JLabel label = new JLabel();
		label.setIcon(new ImageIcon(Main.class.getResource("/imgs/logo2.png")));
		label.setHorizontalAlignment(SwingConstants.CENTER);//居中
		frame.add(label, BorderLayout.NORTH);
		//中间控件面板
		JPanel centerPanel = new JPanel();
		// Six rows of two cells: each button or prompt label sits on the left and its status label
		// or text field on the right, filled in the order added.
		centerPanel.setLayout(new GridLayout(6,2,20,20));
		centerPanel.add(stuAnswerDirBtn);
		showStuAnswerDirLabel.setForeground(Color.RED);
		// Index 1 puts the label right after the button, the same place a plain add would put it.
		centerPanel.add(showStuAnswerDirLabel,1);
		//第二行
		centerPanel.add(standarAnswerFileBtn);
		showStandarAnswerFileLabel.setForeground(Color.RED);
		centerPanel.add(showStandarAnswerFileLabel);
		//第三行
		centerPanel.add(singleLabel);
		centerPanel.add(singleCount);
		//第四行
		centerPanel.add(singleScoreLabel);
		centerPanel.add(singleScorePer);
		//第五行
		centerPanel.add(multiLabel);
		centerPanel.add(multiCount);
		//第六行
		centerPanel.add(multiScoreLabel);
		centerPanel.add(multiScorePer);
		
		frame.add(centerPanel,BorderLayout.CENTER);
		//开始按钮
		frame.add(startJudge,BorderLayout.SOUTH);
		
		frame.pack();//放到属性设置之后
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setVisible(true);
	}

}
