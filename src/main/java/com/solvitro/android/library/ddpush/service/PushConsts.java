/*
 * Holds shared constants for push messaging: three int codes that tell feedback kinds apart, and
 * three string keys used as action and data names.
 */
package com.solvitro.android.library.ddpush.service;

public class PushConsts {
	public static final int GET_CLIENTID = 1; // 获取ClientID类型的反馈
	public static final int THIRDPART_FEEDBACK = 2; // 第三方回执Action命令
	public static final int GET_MSG_DATA = 3; // 获取透传数据类型的反馈
	
	public static final String CMD_ACTION = "CMD_ACTION";
	public static final String DATA = "DATA";
	public static final String PUSH_ACTION = "PUSH_ACTION"; //推送action
}
