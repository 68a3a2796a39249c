package com.arcsoft.baassistant.utils.pinyinhelper;

import android.icu.text.Transliterator;

/**
 * Chinese characters to pinyin through the platform's ICU "Han-Latin" transliteration, with the
 * tone marks taken off.
 */
public class ChineseToPinyinHelper {

	private static Transliterator sTransliterator;

	/**
	 * Characters the pinyin may keep; null keeps every character.
	 */
	private static String sLegalCharactSet;

	public static synchronized void setLegalCharactSet(String charactSet) {
		sLegalCharactSet = charactSet;
	}

	/**
	 * The pinyin of the text, without tone marks and without characters outside the legal set.
	 */
	public static synchronized String hanziToPinyin(String hanzi) {
		if (hanzi == null) {
			return "";
		}
		if (sTransliterator == null) {
			sTransliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
		}
		String pinyin = sTransliterator.transliterate(hanzi);
		if (sLegalCharactSet == null) {
			return pinyin;
		}
		StringBuilder builder = new StringBuilder(pinyin.length());
		for (int i = 0; i < pinyin.length(); i++) {
			char c = pinyin.charAt(i);
			if (sLegalCharactSet.indexOf(c) >= 0) {
				builder.append(c);
			}
		}
		return builder.toString();
	}
}
