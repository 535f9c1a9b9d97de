/*
 * A lazily created singleton holds one pinyin4j output format, set once in the constructor, and
 * convert runs every character of the text through it.
 */
package com.evtanix.sat.util;

import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音（小写、无声调），用于券商名称的拼音搜索
 */
public final class PinyinHelper {

	private static PinyinHelper instance;

	private final HanyuPinyinOutputFormat format;

	private PinyinHelper() {
		format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		// WITH_V writes ü as v, so each reading is made of plain ASCII letters.
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	public static synchronized PinyinHelper getInstance() {
		if (instance == null) {
			instance = new PinyinHelper();
		}
		return instance;
	}

	/**
	 * Each Chinese character becomes its first reading, e.g. "国泰君安" gives "guotaijunan";
	 * other characters are kept as given. A null text gives null.
	 */
	public String convert(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			String[] readings = null;
			try {
				// Returns null for characters that have no pinyin reading; the else branch below
				// copies those through unchanged.
				readings = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				// This exception only signals an invalid format combination; it is logged, and the
				// character is then kept as it is.
				e.printStackTrace();
			}
			if (readings != null && readings.length > 0) {
				// A character with several readings yields several entries; only the first is
				// used.
				sb.append(readings[0]);
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
