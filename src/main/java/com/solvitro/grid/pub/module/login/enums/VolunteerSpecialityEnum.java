package com.solvitro.grid.pub.module.login.enums;

import java.util.HashMap;

public enum VolunteerSpecialityEnum 
{
	/** 11:英语,12:计算机，13：日语,14：交际，15：运动 */
	 
		english("11", "英语"),
		/**
		 * Keys "11" to "15" must stay distinct, since both lookups return the first entry that
		 * matches.
		 */
		comp("12", "计算机"),
		japan("13", "日语"),
		commun("14", "交际"),
		sport("15", "运动");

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
	VolunteerSpecialityEnum(String key, String desc)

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

		// For example "12" gives "计算机". A null or unrecognised key gives "".
		for (VolunteerSpecialityEnum type : VolunteerSpecialityEnum.values()) {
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

		// Matches the whole label only, so "英语" gives "11" but a partial or translated text gives
		// "".
		for (VolunteerSpecialityEnum type : VolunteerSpecialityEnum.values()) {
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
		// Five entries keyed by code. HashMap order is not the order declared above.
		HashMap<String, String> datas = new HashMap<String, String>();
		for (VolunteerSpecialityEnum type : VolunteerSpecialityEnum.values()) {
			datas.put(type.getKey(), type.getDesc());
		}
		return datas;
	}

}
