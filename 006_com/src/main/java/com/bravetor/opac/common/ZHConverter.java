/*
 * Converts between simplified and traditional Chinese with two shared ICU transliterators, each
 * used by one thread at a time under its own lock; getComposed gathers the three spellings.
 */
package com.bravetor.opac.common;

import java.util.LinkedHashSet;
import java.util.Set;

import com.ibm.icu.text.Transliterator;

/**
 * 简繁转换：检索词同时按原文、繁体、简体三种写法检索。
 */
public class ZHConverter {

	private static final Transliterator TO_TRADITIONAL = Transliterator.getInstance("Hans-Hant");

	private static final Transliterator TO_SIMPLIFIED = Transliterator.getInstance("Hant-Hans");

	public static String toTraditional(String text) {
		synchronized (TO_TRADITIONAL) {
			return TO_TRADITIONAL.transliterate(text);
		}
	}

	public static String toSimplified(String text) {
		synchronized (TO_SIMPLIFIED) {
			return TO_SIMPLIFIED.transliterate(text);
		}
	}

	/**
	 * 原文及其繁体、简体写法（去重，原文在前）
	 */
	public static String[] getComposed(String text) {
		Set<String> composed = new LinkedHashSet<String>();
		composed.add(text);
		if (text != null) {
			composed.add(toTraditional(text));
			composed.add(toSimplified(text));
		}
		// A null text gives a one-element array holding null, and text with nothing to convert
		// also gives one element.
		return composed.toArray(new String[0]);
	}
}
