package com.solvitro.grid.pub.module.login.enums;

import java.util.HashMap;

/**
 * Keys 11, 12 and 13 map to "", "1" and "0". The default entry's empty desc looks the same as the
 * "" returned for an unknown key.
 */
public enum VolunteerGanbuEnum {
	/** 11:默认,12:是，13：否 */
	moren("11", ""), ohyes("12", "1"), ohno("13", "0");

	/**
	 * key: 
	 * 标签key
	 */
	private final String key;

	/**
	 * desc：
	 * 标签描述
	 */
	private final String desc;

	/**
	 * 
	 * 构造函数
	 * 
	 * @param key
	 *            [KEY] desc [描述]
	 */
	VolunteerGanbuEnum(String key, String desc)

	{
		this.key = key;
		this.desc = desc;

	}

	/**
	 * 
	 * 获取key
	 * 
	 * @return String
	 */
	public String getKey() {
		return key;
	}

	/**
	 * 
	 * 获取desc 值
	 * 
	 * @return String
	 */
	public String getDesc() {
		return desc;
	}
	
	/**
	 * 
	 * 根据key获取desc值
	 * 
	 * @param Key
	 * @return String
	 */
	public static String getDescByKey(String Key) {

		for (VolunteerGanbuEnum type : VolunteerGanbuEnum.values()) {
			if (type.getKey().equals(Key)) {
				return type.getDesc();
			}
		}
		return "";
	}

	/**
	 * 
	 * 根据desc获取key
	 * 
	 * @param desc
	 * @return String
	 */
	public static String getKeyByValue(String desc) {

		for (VolunteerGanbuEnum type : VolunteerGanbuEnum.values()) {
			// An empty desc matches moren, so getKeyByValue("") returns "11", not "".
			if (type.getDesc().equals(desc)) {
				return type.getKey();
			}
		}
		return "";
	}
	
	/**
	 * 根据枚举数据类型生成Map,便于循环使用
	 * 
	 * @return HashMap<String,String>
	 */
	public static HashMap<String, String> getDatas() {
		// A new map on each call. HashMap iteration does not follow declaration order, so sort the
		// keys if display order matters.
		HashMap<String, String> datas = new HashMap<String, String>();
		for (VolunteerGanbuEnum type : VolunteerGanbuEnum.values()) {
			datas.put(type.getKey(), type.getDesc());
		}
		return datas;
	}

}
