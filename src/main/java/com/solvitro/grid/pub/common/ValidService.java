/*
 * Validates resident ID numbers and mobile numbers. IDCardValidate checks length, then digits,
 * then a real birth date not before 1900 and not in the future, then the province code, and for
 * 18-digit numbers the mod-11 check character; it returns the first failure message, or an empty
 * string when all checks pass.
 */
package com.solvitro.grid.pub.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 输入校验
 */
public class ValidService {

	/**
	 * 省级行政区代码（身份证前两位）
	 */
	private static final List<String> AREA_CODES = Arrays.asList("11", "12", "13", "14", "15", "21", "22", "23",
			"31", "32", "33", "34", "35", "36", "37", "41", "42", "43", "44", "45", "46", "50", "51", "52", "53",
			"54", "61", "62", "63", "64", "65", "71", "81", "82", "91");

	/**
	 * 身份证号码校验（GB 11643，15位或18位）
	 * @return 合法时返回""，否则返回错误信息
	 */
	public static String IDCardValidate(String IDStr) throws ParseException {
		if (IDStr.length() != 15 && IDStr.length() != 18) {
			return "身份证号码长度应为15位或18位";
		}
		// 15位号码的出生年份只有两位，补"19"后与18位号码的前17位同样处理
		String ai = IDStr.length() == 18 ? IDStr.substring(0, 17) : IDStr.substring(0, 6) + "19" + IDStr.substring(6);
		// The 18th character is left out here, so it may be X; the 15-digit form has no check
		// character.
		if (!ai.matches("[0-9]+")) {
			return "身份证号码除18位号码的最后一位外都应为数字";
		}
		String birthday = ai.substring(6, 14);
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		// A ParseException is passed on to the caller.
		Date date = format.parse(birthday);
		// 宽松解析会把不存在的日期（如0230）顺延，格式化回来不一致即无效
		if (!format.format(date).equals(birthday)) {
			return "身份证出生日期无效";
		}
		Calendar earliest = Calendar.getInstance();
		// Only year, month and day are set; the time of day stays at now, which moves the boundary
		// by less than a day.
		earliest.set(1900, Calendar.JANUARY, 1);
		if (date.after(new Date()) || date.before(earliest.getTime())) {
			return "身份证出生日期不在有效范围内";
		}
		// Compares the first two digits, so 11 is accepted and 10 rejected.
		if (!AREA_CODES.contains(ai.substring(0, 2))) {
			return "身份证地区编码错误";
		}
		if (IDStr.length() == 18) {
			int[] weights = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
			String checkCodes = "10X98765432";
			int sum = 0;
			for (int i = 0; i < 17; i++) {
				sum += (ai.charAt(i) - '0') * weights[i];
			}
			// Example: a weighted sum of 189 gives 189 % 11 = 2, so the check character must be X;
			// a lowercase x is accepted too.
			if (checkCodes.charAt(sum % 11) != Character.toUpperCase(IDStr.charAt(17))) {
				return "身份证校验码错误，不是合法的身份证号码";
			}
		}
		return "";
	}

	/**
	 * 是否为11位手机号码
	 */
	public static boolean isPhone(String phone) {
		// Eleven digits: 1, then 3 to 9, then nine more digits.
		return phone.matches("1[3-9][0-9]{9}");
	}
}
