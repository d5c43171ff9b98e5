package tv.huan.bluefriend.utils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Finds and masks sensitive words in chat text. The words are read from a UTF-8 file, one per
 * line, into a character tree (DFA): each node maps the next character to a child node and marks
 * whether a word ends there.
 */
public class SensitivewordFilter {
	public static final String TAG = SensitivewordFilter.class.getSimpleName();

	/**
	 * matchType 1 stops at the shortest word that matches at a position; any other value takes
	 * the longest one.
	 */
	private static final int MIN_MATCH_TYPE = 1;

	private final Node root = new Node();

	/**
	 * Reads the word list from filePath. A missing or unreadable file is logged and leaves the
	 * filter empty, so no text is changed.
	 */
	public SensitivewordFilter(String filePath) {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(filePath),
					StandardCharsets.UTF_8));
			String line;
			while ((line = reader.readLine()) != null) {
				// Lines are trimmed and blank ones dropped, so surrounding spaces never become
				// part of a word.
				addWord(line.trim());
			}
		} catch (IOException e) {
			// Words read before the error stay in the tree, so a file that fails partway gives a
			// partial filter.
			LogUtil.e(TAG, "cannot read sensitive words from " + filePath + ": " + e);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void addWord(String word) {
		if (word.length() == 0) {
			return;
		}
		Node node = root;
		for (int i = 0; i < word.length(); i++) {
			char c = word.charAt(i);
			Node next = node.children.get(c);
			if (next == null) {
				next = new Node();
				node.children.put(c, next);
			}
			node = next;
		}
		// A word that is a prefix of another marks an inner node: "ab" and "abc" share nodes, and
		// each keeps its own end flag.
		node.end = true;
	}

	/**
	 * Length of the sensitive word starting at beginIndex, 0 when none starts there.
	 */
	private int checkSensitiveWord(String txt, int beginIndex, int matchType) {
		Node node = root;
		int matched = 0;
		for (int i = beginIndex; i < txt.length(); i++) {
			// Matching is by exact char, so it is case-sensitive.
			node = node.children.get(txt.charAt(i));
			if (node == null) {
				break;
			}
			if (node.end) {
				// For the words "ab" and "abc" in "abcd", type 1 returns 2 and other types return
				// 3.
				matched = i - beginIndex + 1;
				if (matchType == MIN_MATCH_TYPE) {
					break;
				}
			}
		}
		return matched;
	}

	/**
	 * Returns txt with every character of each sensitive word replaced by replaceChar.
	 */
	public String replaceSensitiveWord(String txt, int matchType, String replaceChar) {
		StringBuilder result = new StringBuilder(txt.length());
		int i = 0;
		while (i < txt.length()) {
			int length = checkSensitiveWord(txt, i, matchType);
			if (length > 0) {
				for (int j = 0; j < length; j++) {
					// Appended once per masked character, so the result keeps txt's length only
					// when replaceChar is one character.
					result.append(replaceChar);
				}
				// Skips past the masked word so matches never overlap; a word starting inside it
				// is not checked.
				i += length;
			} else {
				result.append(txt.charAt(i));
				i++;
			}
		}
		return result.toString();
	}

	private static class Node {
		final Map<Character, Node> children = new HashMap<Character, Node>();
		boolean end;
	}
}
