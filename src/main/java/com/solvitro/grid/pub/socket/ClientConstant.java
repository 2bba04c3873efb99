/*
 * Resolves the socket server address and port when constructed: the address comes from a string
 * resource and the port from the stored server settings. The setters override either value on that
 * instance only.
 */
package com.solvitro.grid.pub.socket;

import android.content.Context;
import android.content.SharedPreferences;

import com.solvitro.grid.pub.ywtng.R;

/**
 * 客户端常量类（server ip、端口等）
 */
public class ClientConstant {

    private static final String SETTING_INFOS = "PatrolerInfo";
    private static final String SERVERSOCKETIP = "SERVERSOCKETIP";
    /**
     * Static, so each construction replaces the preferences and context seen by every instance.
     */
    private static SharedPreferences settings;
    private static Context mContext;

    private String serverip; // 服务器地址
    private int port;
    // 为 true 时使用 socketip，否则使用 serverip
    private boolean isLocalTest = false;


    public ClientConstant(Context context) {
        mContext = context;
        // Mode 0 is Context.MODE_PRIVATE.
        settings = mContext.getApplicationContext().getSharedPreferences("SERVER_SETTING_INFOS", 0);
        if (settings != null) {
            if (isLocalTest) {
                serverip = mContext.getResources().getString(R.string.socketip);
            } else {
                serverip = mContext.getResources().getString(R.string.serverip);
            }
            // The port is 0 when no value has been stored under this key.
            port = settings.getInt("SERVER_SETTING_FWQSZ_SOCKETPORT", 0);
        } else {
            serverip = mContext.getResources().getString(R.string.socketip);
            // The fallback port is parsed from a string resource, and a non-numeric value throws
            // NumberFormatException.
            port = Integer.parseInt(mContext.getResources().getString(R.string.socketport));
        }
    }

    public String getServerip() {
        return serverip;
    }

    public void setServerip(String serverip) {
        this.serverip = serverip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

}
