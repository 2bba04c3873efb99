/*
 * Converts between the saved account list and its JSON text with Gson, and finds or updates one
 * entry by login name. LoginActivity reads the list from the "userset" preference at startup and
 * writes it back after a deletion.
 */
package com.solvitro.grid.pub.module.login;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvitro.grid.pub.module.login.bean.UserInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class LoginInfos
{

	/**
	 * Returns null for a null list; otherwise the Gson JSON array of the entries, for example "[]"
	 * for an empty list.
	 */
	public static String getLoginUserInfoStringFromList(ArrayList<LoginUserInfo> LoginUserInfos)
	{
		String loginUserInfoString = null;
		if (LoginUserInfos != null)
		{
			Gson gson = new Gson();
			loginUserInfoString = gson.toJson(LoginUserInfos);
		}
		return loginUserInfoString;
	}

	public static ArrayList<LoginUserInfo> getLoginUserInfoListFromString(String userInfoString)
	{
		ArrayList<LoginUserInfo> LoginUserInfos = null;
		if (userInfoString != null)
		{
			Gson gson = new Gson();
			// The anonymous TypeToken subclass keeps the generic element type, so Gson builds
			// LoginUserInfo objects rather than generic maps.
			Type type = new TypeToken<ArrayList<LoginUserInfo>>()
			{
			}.getType();
			LoginUserInfos = gson.fromJson(userInfoString, type);
		}
		return LoginUserInfos;
	}

	/**
	 * Updates only the first entry whose login name equals userName and leaves the list untouched
	 * when none matches. Each entry must have a non-null UserInfo and login name, because they are
	 * dereferenced.
	 */
	public static void setLoginUserInfoPassword(ArrayList<LoginUserInfo> LoginUserInfos, String userName,
			String password, boolean isRememberPwd)
	{
		if (LoginUserInfos != null)
		{
			for (int i = 0; i < LoginUserInfos.size(); i++)
			{
				LoginUserInfo loginUserInfo = LoginUserInfos.get(i);
				UserInfo userInfo = loginUserInfo.getUserInfo();
				if (userInfo.getLoginName().equals(userName))
				{
					userInfo.setPassword(password);
					loginUserInfo.setRememberPwd(isRememberPwd);
					break;
				}
			}
		}
	}
	
	/**
	 * Returns the first entry with the matching login name, or null for a null list or no match.
	 */
	public static LoginUserInfo getLoginUserInfoByUserName(ArrayList<LoginUserInfo> LoginUserInfos, String userName)
	{
		if (LoginUserInfos != null)
		{
			for (int i = 0; i < LoginUserInfos.size(); i++)
			{
				LoginUserInfo loginUserInfo = LoginUserInfos.get(i);
				UserInfo userInfo = loginUserInfo.getUserInfo();
				if (userInfo.getLoginName().equals(userName))
				{
					return loginUserInfo;
				}
			}
		}
		
		return null;
	}
}
