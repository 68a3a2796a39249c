/*
 * Unit-checks two pure helpers of the members list. One is the comparator that orders search
 * results by sort letter. The other is the parser that spells Chinese names in pinyin for the
 * search.
 */
package com.arcsoft.baassistant.application.members;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import com.arcsoft.baassistant.AppTestBase;
import com.engine.data.ConsumerInfo;

public class MembersRulesTest extends AppTestBase {

	private static ConsumerInfo member(String name, String letter) {
		ConsumerInfo c = new ConsumerInfo();
		c.setName(name);
		c.setSortLetters(letter);
		return c;
	}

	@Test
	public void searchResultsAreOrderedByLetterWithHashLastAndAtFirst() {
		List<ConsumerInfo> list = new ArrayList<ConsumerInfo>(Arrays.asList(member("Sun Li", "S"), member("9 Lady", "#"),
				member("Anna", "A"), member("No letter", null), member("Star", "@"), member("Chen Jing", "C")));
		Collections.sort(list, new PinyinComparator());
		List<String> names = new ArrayList<String>();
		for (ConsumerInfo c : list)
			names.add(c.getName());
		// "@" sorts before A and "#" after the letters, and a member with no letter comes after
		// all of them.
		assertEquals(Arrays.asList("Star", "Anna", "Chen Jing", "Sun Li", "9 Lady", "No letter"), names);
	}

	@Test
	public void namesAreSpelledInPinyinForTheMemberSearch() {
		CharacterParser parser = CharacterParser.getInstance();
		assertEquals("zhangsana", parser.getSelling("张三a"));
		assertEquals("chenjing", parser.getSelling("陈静"));
		// Characters that are not Chinese pass through unchanged, including case and spaces.
		assertEquals("Li 9", parser.getSelling("Li 9"));
	}
}
