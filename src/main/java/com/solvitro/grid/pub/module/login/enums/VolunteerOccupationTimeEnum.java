package com.solvitro.grid.pub.module.login.enums;

import java.util.HashMap;

public enum VolunteerOccupationTimeEnum 
{
	/** 11:双休日,12:节假日，13：随时可以，14：其他时间 */
		twoday("11", "双休日"),
		/**
		 * Keys stay unique two-digit strings from "11"; the lookups below scan in declaration
		 * order and stop at the first match.
		 */
		holiday("12", "节假日"),
		anytime("13", "随时可以"),
		othertime("14", "其他时间");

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
	VolunteerOccupationTimeEnum(String key, String desc)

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

		// For example "13" gives "随时可以". A null or unknown key gives "".
		for (VolunteerOccupationTimeEnum type : VolunteerOccupationTimeEnum.values()) {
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

		// Reverse lookup needs the exact label, e.g. "其他时间" gives "14". No match gives "".
		for (VolunteerOccupationTimeEnum type : VolunteerOccupationTimeEnum.values()) {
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
		// A new map on every call, so callers may change it freely. Entry order is not guaranteed.
		HashMap<String, String> datas = new HashMap<String, String>();
		for (VolunteerOccupationTimeEnum type : VolunteerOccupationTimeEnum.values()) {
			datas.put(type.getKey(), type.getDesc());
		}
		return datas;
	}

}
