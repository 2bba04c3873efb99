/*
 * A serializable holder for push server connection settings; the strings start empty and appid
 * starts at 1 until a caller sets them.
 */
package com.solvitro.android.library.ddpush.service;

import java.io.Serializable;

public class PushServerMsg implements Serializable{
    public String serverip = "";
    public String serverport = "";
    public String pushport = "";
    public String username = ""; //唯一标识了该设备的身份信息
    public int appid = 1; //唯一标识该设备连接到哪个app上
}
