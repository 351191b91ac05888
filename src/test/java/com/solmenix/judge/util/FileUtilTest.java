/*
 * Calls FileUtil on files in a temporary folder: readAnswer and readAllStudentAnswer for parsing
 * answer text, and judge for scoring and for writing result.txt and exeption_log.log into the
 * directory it is given.
 */
package com.solmenix.judge.util;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileUtilTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void readAnswerNormalisesLinesAndStopsAtTheCount() throws IOException {
		// The input mixes a byte-order mark, spaces, a full-width comma, an ideographic full stop,
		// lowercase letters, a heading, a blank line and a note; only numbered lines are kept, and
		// reading stops after four answers, so 5.abcd is dropped.
		File file = write("answer.txt", "\uFEFF 1 , a\n一、单选题\n2，b\n\n3。c\nnote\n4.a b\n5.abcd\n");
		assertEquals(Arrays.asList("1.A", "2.B", "3.C", "4.AB"), FileUtil.readAnswer(file, 4));
	}

	@Test
	public void onlyTextFilesAreReadKeyedByTheNameBeforeTheFirstDot() throws IOException {
		// bob.v2.txt is keyed bob, and carol.md is skipped.
		write("alice.txt", "1.a\n");
		write("bob.v2.txt", "1.b\n");
		write("carol.md", "1.c\n");
		Map<String, List<String>> expected = new HashMap<>();
		expected.put("alice", Arrays.asList("1.A"));
		expected.put("bob", Arrays.asList("1.B"));
		assertEquals(expected, FileUtil.readAllStudentAnswer(tmp.getRoot(), 1));
	}

	@Test
	public void missingAnswersAreLoggedAndScoreNothing() throws IOException {
		// carol has no answer 3: question 1 is wrong and question 2 right, scoring 1, and the
		// missing multiple scores 0.
		FileUtil.judge(Arrays.asList("1.A", "2.B", "3.AB"), Collections.singletonMap("carol", Arrays.asList("1.B", "2.B")),
				tmp.getRoot(), 2, 1, 1, 2);
		assertEquals(Arrays.asList("carol\t单选:1\t多选:0\t总分:1"), read("result.txt"));
		List<String> log = read("exeption_log.log");
		// The middle log line, not checked here, sits between carol's start and end markers.
		assertEquals(Arrays.asList("----start-----carol-----start----", "----end-----carol-----end----"),
				Arrays.asList(log.get(0), log.get(2)));
		assertEquals(3, log.size());
	}

	private File write(String name, String text) throws IOException {
		File file = new File(tmp.getRoot(), name);
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	private List<String> read(String name) throws IOException {
		return Files.readAllLines(new File(tmp.getRoot(), name).toPath(), StandardCharsets.UTF_8);
	}
}
