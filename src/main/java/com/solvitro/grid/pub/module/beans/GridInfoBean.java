/*
 * Holds a grid's info as five String properties with plain getters and setters, no checks and null
 * defaults. Because it is Serializable, an instance can travel through Java serialization, for
 * example as an Intent extra. No serialVersionUID is declared, so adding or removing fields
 * changes the computed one.
 */
package com.solvitro.grid.pub.module.beans;

import java.io.Serializable;

/**
 * 网格信息bean
 */
public class GridInfoBean implements Serializable
{
    
    private String orgUid;
    
    private String wgName;
    
    private String wgzName;
    
    private String wgzPhone;
    
    private String wgzHead;
    
    public String getOrgUid()
    {
        return orgUid;
    }
    
    public void setOrgUid(String orgUid)
    {
        this.orgUid = orgUid;
    }
    
    public String getWgName()
    {
        return wgName;
    }
    
    public void setWgName(String wgName)
    {
        this.wgName = wgName;
    }
    
    public String getWgzName()
    {
        return wgzName;
    }
    
    public void setWgzName(String wgzName)
    {
        this.wgzName = wgzName;
    }
    
    public String getWgzHead()
    {
        return wgzHead;
    }
    
    public void setWgzHead(String wgzHead)
    {
        this.wgzHead = wgzHead;
    }
    
    public String getWgzPhone()
    {
        return wgzPhone;
    }
    
    public void setWgzPhone(String wgzPhone)
    {
        this.wgzPhone = wgzPhone;
    }
    
}
