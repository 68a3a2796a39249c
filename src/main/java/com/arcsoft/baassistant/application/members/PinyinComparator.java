package com.arcsoft.baassistant.application.members;

import com.engine.data.ConsumerInfo;

import java.util.Comparator;

/**
 * Orders members by their sort letter: "@" first, "#" (and no letter) last, the letters A to Z
 * between.
 */
public class PinyinComparator implements Comparator<ConsumerInfo> {

	@Override
	public int compare(ConsumerInfo o1, ConsumerInfo o2) {
		String l1 = letterOf(o1);
		String l2 = letterOf(o2);
		if (l1.equals(l2)) {
			return 0;
		}
		if (l1.equals("@") || l2.equals("#")) {
			return -1;
		}
		if (l1.equals("#") || l2.equals("@")) {
			return 1;
		}
		return l1.compareTo(l2);
	}

	private static String letterOf(ConsumerInfo info) {
		String letter = info == null ? null : info.getSortLetters();
		return (letter == null || letter.length() == 0) ? "#" : letter;
	}
}
