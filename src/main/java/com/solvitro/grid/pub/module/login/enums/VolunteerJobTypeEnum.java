package com.solvitro.grid.pub.module.login.enums;

import java.util.HashMap;

/**
 * 职业类型
 */
public enum VolunteerJobTypeEnum {
	/**
	 * Keys run "11" to "18" and each key and desc is unique. A duplicate would be unreachable,
	 * since lookups return the first match.
	 */
	office("11", "机关、企事业单位"), 
	teacher("12", "教师"), 
	student("13", "学生"),
	company("14", "公司"),
	individual("15","个体工商户"),
    free("16","自由职业者"),
    retire("17","离休人员"),
    other("18","其他");
	/**
	 * key: 标签key
	 */
	private final String key;

	/**
	 * desc： 标签描述
	 */
	private final String desc;

	/**
	 * 
	 * 构造函数
	 * 
	 * @param key
	 *            [KEY] desc [描述]
	 */
	VolunteerJobTypeEnum(String key, String desc)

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

		// For example "18" gives "其他". A null or unknown key matches nothing and gives "".
		for (VolunteerJobTypeEnum type : VolunteerJobTypeEnum.values()) {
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

		// Only the exact label matches, e.g. "教师" gives "12". Anything else gives "".
		for (VolunteerJobTypeEnum type : VolunteerJobTypeEnum.values()) {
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
		// A fresh map with eight entries. Its iteration order is not the declaration order.
		HashMap<String, String> datas = new HashMap<String, String>();
		for (VolunteerJobTypeEnum type : VolunteerJobTypeEnum.values()) {
			datas.put(type.getKey(), type.getDesc());
		}
		return datas;
	}

}
