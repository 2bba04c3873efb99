/*
 * Holds one attachment's server path, readable only through getUrl.
 */
package com.solvitro.grid.pub.module.beans;

/**
 * 附件：服务器上的路径，如/attached/...
 */
public class AccessoryBean
{

    private String url;

    public String getUrl()
    {
        return url;
    }
}
