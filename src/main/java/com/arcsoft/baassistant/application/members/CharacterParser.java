package com.arcsoft.baassistant.application.members;

import android.icu.text.Transliterator;

/**
 * Spells names in pinyin through the platform's ICU "Han-Latin" transliteration.
 */
public class CharacterParser {

	private static CharacterParser sInstance;

	private final Transliterator mTransliterator;

	private CharacterParser() {
		mTransliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
	}

	public static synchronized CharacterParser getInstance() {
		if (sInstance == null) {
			sInstance = new CharacterParser();
		}
		return sInstance;
	}

	/**
	 * The text with each Chinese character replaced by its lower-case pinyin, without tone marks
	 * or spaces between syllables; other characters stay as they are. "张三a" gives "zhangsana".
	 */
	public synchronized String getSelling(String chs) {
		if (chs == null) {
			return "";
		}
		StringBuilder builder = new StringBuilder(chs.length() * 4);
		for (int i = 0; i < chs.length(); i++) {
			char c = chs.charAt(i);
			if (Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN) {
				builder.append(mTransliterator.transliterate(String.valueOf(c)));
			} else {
				builder.append(c);
			}
		}
		return builder.toString();
	}
}
