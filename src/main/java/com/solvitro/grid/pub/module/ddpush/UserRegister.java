package com.solvitro.grid.pub.module.ddpush;

import android.content.Context;
import android.content.SharedPreferences;

import com.solvitro.android.library.ddpush.service.DDPushMagnager;
import com.solvitro.android.library.ddpush.service.PushServerMsg;

/**
 * DDPush用户设置信息接口<br/>
 */
public class UserRegister {
	/**
	 * Reads the push server settings and the username from preferences. It registers with
	 * DDPushMagnager only when the server IP, server port, push port and username are all
	 * non-blank, and otherwise returns without doing anything.
	 */
	public static void setIp(Context context) {
		/***1、从相应的sharedpreference文件中获取所有数据*/
		SharedPreferences pushPrefs = context.getSharedPreferences("DDPUSHSERVER_SETTING_INFOS", Context.MODE_PRIVATE);
		String serverip = pushPrefs.getString("DDPUSHSERVER_SETTING_SERVERIP", "");
		String serveport = pushPrefs.getString("DDPUSHSERVER_SETTING_SERVERPORT", "");
		String pushport = pushPrefs.getString("DDPUSHSERVER_SETTING_PUSHPORT", "");
		String appid = pushPrefs.getString("DDPUSHSERVER_SETTING_APPID", "");
		//get username
		SharedPreferences userPrefs = context.getSharedPreferences("USER_SETTING_INFOS", Context.MODE_PRIVATE);
		String username = userPrefs.getString("username", "");
		
		//2、判断相应字符串是否正确
		if(isStringCorrect(serverip)&&isStringCorrect(serveport)
				&&isStringCorrect(pushport)&&isStringCorrect(username)){
			//3、构造声明PushServerMsg对象
			 PushServerMsg msg = new PushServerMsg();
			 msg.serverip = serverip;//推送服务器IP
			 msg.serverport = serveport;//推送服务器端口
			 msg.pushport = pushport;//推送端口
			 msg.username = username;
			 // appid is not among the checked fields. A blank or non-numeric value makes parseInt
			 // throw NumberFormatException, and then registration is skipped.
			 try {
				 msg.appid = Integer.parseInt(appid);// 接入方ID
			 } catch (NumberFormatException e) {
				 return;
			 }
			 //4、调用DDPushMagnager的setPush方法来设置消息推送服务器信息
			 try {
				 DDPushMagnager.setPush(context, msg);
			} catch (Exception e) {
				e.printStackTrace();
			}	
		}

	}
	
	/**
	 * 
	 * 功能：判断一个字符串是否不为null且去除首尾空白后不为""
	 *
	 * 参数描述：
	 * @param str
	 * @return boolean
	 *
	 */
	public static boolean isStringCorrect(String str){
		// Because of the trim, a string of only whitespace counts as empty. For example, "  "
		// returns false.
		if(str == null || "".equals(str.trim())){
			return false;
		}
		return true;
	}
}
