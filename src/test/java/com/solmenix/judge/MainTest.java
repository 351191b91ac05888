/*
 * Starts the real application window with Main.main, then works it only through Swing: helpers
 * find controls by their visible text, fill the text field beside a label, press buttons on the
 * event thread and poll for the dialogs that open. Each test gets a fresh frame from start and
 * disposes it in close, and its answer files come from the TemporaryFolder rule. Results are
 * checked by reading the files written next to the standard answer file, and the explorer.log
 * lines written when a folder or address is opened.
 */
package com.solmenix.judge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Drives the window that Main.main opens through its own controls, found by their text. Needs a
 * display (Xvfb) and stubs/ first on PATH, as pom.xml sets it; explorer.log lands in target/.
 */
public class MainTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Relative to the working directory; it is deleted before each test so explorerLines sees only
	 * lines written during that test.
	 */
	private final File explorerLog = new File("explorer.log");
	/**
	 * The new JFrame that Main.main opened for the current test, set by start.
	 */
	private JFrame frame;

	@Before
	public void start() {
		explorerLog.delete();
		// Snapshot of the windows that already exist, so frames left by earlier tests are not
		// taken for the new one; the loop keeps the last new JFrame it finds.
		List<Window> before = Arrays.asList(Window.getWindows());
		// The window list is read right after this returns, so the frame is found only if
		// Main.main created it before returning.
		Main.main(new String[0]);
		for (Window window : Window.getWindows()) {
			if (!before.contains(window) && window instanceof JFrame) {
				frame = (JFrame) window;
			}
		}
	}

	@After
	public void close() {
		// Each test opens its own frame, so each one is disposed here.
		frame.dispose();
	}

	@Test
	public void windowOpensWithBothImages() {
		assertEquals("示例教育选择题评卷系统", frame.getTitle());
		assertTrue(frame.isShowing());
		// The frame icon must be 32 pixels wide and the north label's icon 400 wide; the content
		// pane's layout is cast to BorderLayout to reach that label.
		assertEquals(32, frame.getIconImage().getWidth(null));
		BorderLayout layout = (BorderLayout) frame.getContentPane().getLayout();
		assertEquals(400, ((JLabel) layout.getLayoutComponent(BorderLayout.NORTH)).getIcon().getIconWidth());
	}

	@Test
	public void judgeScoresEveryStudentAndListsWhoErred() throws Exception {
		File standard = pickAnswers();
		// A non-numeric count comes first: after the click and one drained event-queue pass, the
		// start button must still be enabled.
		type("请输入多选题个数", "two");
		click(find(frame, "开始判卷"));
		// Empty task: invokeAndWait returns only after the queued click has run.
		SwingUtilities.invokeAndWait(() -> { });
		assertTrue(find(frame, "开始判卷").isEnabled());
		type("请输入多选题个数", "2");
		click(find(frame, "开始判卷"));
		// With a count of 2 the click opens the modal completion dialog, which titled polls for.
		JDialog done = titled("判卷完毕");
		File dir = standard.getParentFile();
		assertNotNull(find(done, "成绩已经输出到如下目录：" + dir));
		for (String name : new String[] {"单选.txt", "多选.txt", "学生姓名.txt", "exeption_log.log"}) {
			assertTrue(name, new File(dir, name).exists());
		}
		// Traced from pickAnswers: alice matches all five answers, 3 single plus 4 for two
		// multiples, which implies 2 points per multiple question; bob misses questions 2 and 5,
		// leaving 2 plus 2. Result line order is not fixed, hence the sort.
		List<String> result = read(new File(dir, "result.txt"));
		Collections.sort(result);
		assertEquals(Arrays.asList("alice\t单选:3\t多选:4\t总分:7", "bob\t单选:2\t多选:2\t总分:4"), result);
		// Error analysis follows the standard's order, one line per question, naming each wrong
		// student with the answer they gave.
		assertEquals(Arrays.asList("单选:1.A\t错误人数:0\t错误者:\t[]",
				"单选:2.B\t错误人数:1\t错误者:\t[bob(单选:2.C),\t]",
				"单选:3.C\t错误人数:0\t错误者:\t[]",
				"多选:4.AB\t错误人数:0\t错误者:\t[]",
				"多选:5.ABCD\t错误人数:1\t错误者:\t[bob(多选:5.ABC),\t]"), read(new File(dir, "错误分析.txt")));
	}

	@Test
	public void openFolderOpensItOnceAfterACancelledRun() throws Exception {
		File standard = pickAnswers();
		click(find(frame, "开始判卷"));
		JDialog first = titled("判卷完毕");
		// Cancelling the first completion dialog must not open the folder; it runs synchronously
		// so that dialog is closed before the second run starts.
		SwingUtilities.invokeAndWait(() -> ((AbstractButton) find(first, "取消")).doClick());
		click(find(frame, "开始判卷"));
		click(find(titled("判卷完毕"), "打开文件夹"));
		// Exactly one line, the answer folder, shows that only the second dialog's button opened
		// it.
		assertEquals(Arrays.asList(standard.getParent()), explorerLines());
	}

	@Test
	public void cancelledChoiceKeepsTheEarlierOne() throws Exception {
		File first = tmp.newFolder("first");
		// A cancelled directory choice keeps the approved first folder's path in a label, while a
		// cancelled file choice with nothing chosen before keeps the not-yet-chosen prompt.
		choose("选择学生答案所在目录", first, true);
		choose("选择学生答案所在目录", tmp.newFolder("second"), false);
		assertNotNull(find(frame, first.getAbsolutePath()));
		choose("请选择标准答案文件", tmp.newFile("answer.txt"), false);
		assertNotNull(find(frame, "你还没有选择标准答案文件"));
	}

	@Test
	public void helpTextOpensTheAddress() throws Exception {
		// Item 0 of the 设置 menu opens the help dialog.
		click(((JMenu) find(frame.getJMenuBar(), "设置")).getItem(0));
		JDialog help = titled("帮助");
		JLabel text = (JLabel) help.getContentPane().getComponent(0);
		// A synthetic single click at (5,5) on the help label must open the address, which shows
		// up as one explorer.log line.
		SwingUtilities.invokeAndWait(() -> text.dispatchEvent(
				new MouseEvent(text, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false)));
		assertEquals(Arrays.asList("http://www.training-center.example"), explorerLines());
		// Hidden on the event thread so the modal help dialog stops blocking.
		SwingUtilities.invokeAndWait(() -> help.setVisible(false));
	}

	/** Writes two students' answers and the standard, picks both and sets 3 single and 2 multiple questions. */
	private File pickAnswers() throws Exception {
		File dir = tmp.newFolder("students");
		write(new File(dir, "alice.txt"), "1.A\n2.B\n3.C\n4.AB\n5.ABCD\n");
		// bob differs from the standard at questions 2 and 5; alice matches it everywhere.
		write(new File(dir, "bob.txt"), "1.A\n2.C\n3.C\n4.AB\n5.ABC\n");
		File standard = tmp.newFile("answer.txt");
		write(standard, "1.A\n2.B\n3.C\n4.AB\n5.ABCD\n");
		choose("选择学生答案所在目录", dir, true);
		choose("请选择标准答案文件", standard, true);
		// 3 single plus 2 multiple cover all five answer lines.
		type("请输入单选题个数", "3");
		type("请输入多选题个数", "2");
		return standard;
	}

	/** Clicks the button, then in the chooser it opens highlights file and approves or cancels. */
	private void choose(String button, File file, boolean approve) throws Exception {
		click(find(frame, button));
		// The chooser dialog is recognised by having a JFileChooser as its content pane's first
		// child, not by its title.
		JFileChooser chooser = (JFileChooser) showing(
				dialog -> dialog.getContentPane().getComponentCount() > 0
						&& dialog.getContentPane().getComponent(0) instanceof JFileChooser).getContentPane().getComponent(0);
		SwingUtilities.invokeAndWait(() -> {
			chooser.setSelectedFile(file);
			if (approve) {
				chooser.approveSelection();
			} else {
				chooser.cancelSelection();
			}
		});
		// A second empty task lets the work queued by the approve or cancel handler finish before
		// the caller inspects the frame.
		SwingUtilities.invokeAndWait(() -> { });
	}

	private void type(String label, String text) throws Exception {
		Component found = find(frame, label);
		Container row = found.getParent();
		// The text field must be the component right after its label in the same parent.
		JTextField field = (JTextField) row.getComponent(Arrays.asList(row.getComponents()).indexOf(found) + 1);
		SwingUtilities.invokeAndWait(() -> field.setText(text));
	}

	/** Later, since a click may open a modal dialog that blocks until it is closed. */
	private static void click(Component button) {
		SwingUtilities.invokeLater(() -> ((AbstractButton) button).doClick());
	}

	/**
	 * Depth-first search for exact button or label text; it returns the first match in component
	 * order, or null when there is none.
	 */
	private static Component find(Container root, String text) {
		for (Component component : root.getComponents()) {
			if (component instanceof AbstractButton && text.equals(((AbstractButton) component).getText())
					|| component instanceof JLabel && text.equals(((JLabel) component).getText())) {
				return component;
			}
			Component inner = component instanceof Container ? find((Container) component, text) : null;
			if (inner != null) {
				return inner;
			}
		}
		return null;
	}

	private static JDialog showing(Predicate<JDialog> which) throws InterruptedException {
		// Polls up to 100 times with 100 ms pauses, about ten seconds, before failing.
		for (int i = 0; i < 100; i++) {
			for (Window window : Window.getWindows()) {
				if (window.isShowing() && window instanceof JDialog && which.test((JDialog) window)) {
					return (JDialog) window;
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no such dialog is showing");
	}

	private static JDialog titled(String title) throws InterruptedException {
		return showing(dialog -> title.equals(dialog.getTitle()));
	}

	/** The stand-in explorer runs in a child process: waits for its first line, then for any more. */
	private List<String> explorerLines() throws Exception {
		for (int i = 0; i < 100 && !explorerLog.exists(); i++) {
			Thread.sleep(100);
		}
		// One more second so that any further lines, such as a second open, are written before
		// reading; if there is no log at all, the result is an empty list.
		Thread.sleep(1000);
		return explorerLog.exists() ? read(explorerLog) : new ArrayList<String>();
	}

	private static void write(File file, String text) throws IOException {
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	private static List<String> read(File file) throws IOException {
		return Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
	}
}
