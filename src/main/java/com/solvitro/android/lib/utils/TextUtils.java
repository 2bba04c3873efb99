/*
 * Static string helpers: blank checks that trim first, HTML highlighting of the first keyword
 * match, a length count that weighs non-ASCII characters double, and a check that a string
 * consists only of repeats of one piece.
 */
package com.solvitro.android.lib.utils;

import android.text.Html;
import android.text.Spanned;

public class TextUtils {

	/**
	 * 判断值是否为空或null,或"";
	 * 
	 * @param value
	 * @return
	 */
	public static boolean isEmpty(String value) {
		boolean rs = false;
		// Because of trim, whitespace-only input counts as empty, so "   " returns true.
		if (value == null || value.trim().equals("")) {
			rs = true;
		}
		return rs;
	}

	/**
	 * 判断值是否为空或null,或""或"null";
	 * 
	 * @param value
	 * @return
	 */
	public static boolean isEmptyOrNull(String value) {
		boolean rs = false;
		// Also matches the literal text null after trimming, so " null " returns true.
		if (value == null || value.trim().equals("")
				|| value.trim().equals("null")) {
			rs = true;
		}
		return rs;
	}

	/**
	 * 将搜索的关键字修改颜色，注意，如果需要搜索包含html的内容，建议在搜素之前，先过滤掉 若搜索未找到内容，默认调用Html.fromHtml("")返回为""
	 * 
	 * @param source
	 *            源字符串
	 * @param keyword
	 *            需要显示的关键字
	 * @param color
	 *            显示的颜色 格式为 red,blue,...等
	 * @return
	 */
	public static Spanned setSearchKeyword(String source, String keyword,
			String color) {
		Spanned result;
		if (source == null) {
			result = Html.fromHtml("");
		} else {
			// The source is parsed as HTML, so any markup in it is rendered; this parsed source is
			// what comes back when the keyword is not found.
			result = Html.fromHtml(source);
		}
		if (source == null || keyword == null || keyword.length() < 0) {
			return result;
		}
		// Only the first occurrence is wrapped, and the search runs on the raw source string
		// including any tags it contains.
		int index = source.indexOf(keyword);
		if (index >= 0) {
			if (isEmpty(color)) {
				color = "red";
			}
			// For example, source "hello world" with keyword "world" and color "blue" becomes
			// hello <font color=blue>world</font>; a null or blank color falls back to red.
			String newString = source.substring(0, index) + "<font color="
					+ color + ">" + keyword + "</font>"
					+ source.substring(index + keyword.length());
			result = Html.fromHtml(newString);
		}
		return result;
	}

	/**
	 * 将搜索的关键字加下划线并且修改颜色，注意，如果需要搜索包含html的内容，建议在搜素之前，先过滤掉
	 * 若搜索未找到内容，默认调用Html.fromHtml("")返回为""
	 * 
	 * @param source
	 *            源字符串
	 * @param keyword
	 *            需要显示的关键字
	 * @param color
	 *            显示的颜色 格式为 red,blue,...等
	 * @return
	 */
	public static Spanned setLinkedKeyword(String source, String keyword,
			String color) {
		Spanned result;
		if (source == null) {
			result = Html.fromHtml("");
		} else {
			result = Html.fromHtml(source);
		}
		if (source == null || keyword == null || keyword.length() < 0) {
			return result;
		}
		int index = source.indexOf(keyword);
		if (index >= 0) {
			if (isEmpty(color)) {
				color = "red";
			}
			// Same steps as setSearchKeyword, but the colored keyword is also wrapped in a u tag
			// so it renders underlined.
			String newString = source.substring(0, index) + "<u >" + "<font color="
					+ color + ">" + keyword + "</font></u>"
					+ source.substring(index + keyword.length());
			result = Html.fromHtml(newString);
		}
		return result;
	}

	/**
	 * 获取字符串长度（内容为中文视为2个长度，内容为英文视为1个长度）
	 * 
	 * @return
	 */
	public static int getRealLength(String str) {
		// Chars from 27 to 126, which covers printable ASCII, count 1 and every other char counts
		// 2, so "ab中" gives 1+1+2=4; a null str throws NullPointerException.
		int len = str.length();
		int reLen = 0;
		for (int i = 0; i < len; i++)
			if (str.charAt(i) >= 27 && str.charAt(i) <= 126)
				++reLen;
			else
				reLen += 2;
		return reLen;
	}
	
	/**
	 * 判断字符串是否只包含某个相同的字段
	 * @return
	 */
	public static boolean judegStringSame(String s,String item){
		if(s==null||item==null){
			return false;
		}
		// Removes every occurrence of item and reports whether nothing is left, so "abab" with
		// "ab" is true while "aba" with "ab" is false.
		String new_s=s.replace(item, "");
		if(new_s.equals("")){
			return true;
		}
		return false;
	}
}
