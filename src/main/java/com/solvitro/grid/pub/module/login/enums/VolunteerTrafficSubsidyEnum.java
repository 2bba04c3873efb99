package com.solvitro.grid.pub.module.login.enums;

import java.util.HashMap;

/**
 * 交通补助方式 
 */
public enum VolunteerTrafficSubsidyEnum {
	/**
	 * Keys "11" to "13" and their labels must each stay unique for the lookups below to give one
	 * answer.
	 */
	phone("11", "手机充值"), 
	handy("12", "自行领取"), 
	love("13", "爱心募捐");
    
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
	VolunteerTrafficSubsidyEnum(String key, String desc)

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

		// For example "13" gives "爱心募捐". A null or unknown key gives "".
		for (VolunteerTrafficSubsidyEnum type : VolunteerTrafficSubsidyEnum.values()) {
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

		// Only the exact label matches, e.g. "自行领取" gives "12". Anything else gives "".
		for (VolunteerTrafficSubsidyEnum type : VolunteerTrafficSubsidyEnum.values()) {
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
		// A fresh three-entry map each call. Iteration order does not follow the declaration.
		HashMap<String, String> datas = new HashMap<String, String>();
		for (VolunteerTrafficSubsidyEnum type : VolunteerTrafficSubsidyEnum.values()) {
			datas.put(type.getKey(), type.getDesc());
		}
		return datas;
	}

}
