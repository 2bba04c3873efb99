package com.solvitro.grid.pub.module.login.bean;

/**
 * 注册用户类型
 */
public enum AppUserTypeEnum
{
	/** 11市民，12村级组织，13党员 */
	SM("11", "市民"),
	CJZZ("12", "村级组织"),
	DY("13", "党员");

	private String key;

	private String value;

	/**
	 * 构造函数
	 *
	 * @param key
	 *            [KEY]
	 * @param value
	 *            [VALUE]
	 */
	AppUserTypeEnum(String key, String value)
	{
		this.key = key;
		this.value = value;
	}

	/**
	 * @return the key
	 */
	public String getKey()
	{
		return key;
	}

	/**
	 * @return the value
	 */
	public String getValue()
	{
		return value;
	}

	/**
	 * Maps a key to its label, e.g. "12" gives "村级组织". An unknown or null key gives "".
	 */
	public static String getValuByKey(String key)
	{

		for (AppUserTypeEnum type : AppUserTypeEnum.values())
		{
			if (type.getKey().equals(key))
			{
				return type.getValue();
			}
		}
		return "";
	}

	/**
	 * 根据value获取key
	 *
	 * @param value
	 * @return String
	 */
	public static String getKeyByValue(String value)
	{

		// Exact match on the full Chinese label. Labels are unique, so the first hit is the only
		// one.
		for (AppUserTypeEnum type : AppUserTypeEnum.values())
		{
			if (type.getValue().equals(value))
			{
				return type.getKey();
			}
		}
		return "";
	}

}
