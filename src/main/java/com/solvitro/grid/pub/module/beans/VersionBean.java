/*
 * Carries version-check data as seven String properties with plain getters and setters. Values are
 * stored exactly as set, with no parsing, validation or defaults other than null, so interpreting
 * fields such as result or the download address is up to the caller.
 */
package com.solvitro.grid.pub.module.beans;

public class VersionBean
{
    
    private String version;
    
    private String pdaType;
    
    private String areaCode;
    
    private String result;
    
    /**
     * Kept as a String like version, so this class does no numeric comparison; comparing the two
     * as text would rank "10" before "9".
     */
    private String newVersionNum;
    
    private String fileDownloadUrl;
    
    private String des;
    
    public String getAreaCode()
    {
        return areaCode;
    }
    
    public void setAreaCode(String areaCode)
    {
        this.areaCode = areaCode;
    }
    
    public String getPdaType()
    {
        return pdaType;
    }
    
    public void setPdaType(String pdaType)
    {
        this.pdaType = pdaType;
    }
    
    public String getVersion()
    {
        return version;
    }
    
    public void setVersion(String version)
    {
        this.version = version;
    }
    
    public String getResult()
    {
        return result;
    }
    
    public void setResult(String result)
    {
        this.result = result;
    }
    
    public String getNewVersionNum()
    {
        return newVersionNum;
    }
    
    public void setNewVersionNum(String newVersionNum)
    {
        this.newVersionNum = newVersionNum;
    }
    
    public String getFileDownloadUrl()
    {
        return fileDownloadUrl;
    }
    
    public void setFileDownloadUrl(String fileDownloadUrl)
    {
        this.fileDownloadUrl = fileDownloadUrl;
    }
    
    public String getDes()
    {
        return des;
    }
    
    public void setDes(String des)
    {
        this.des = des;
    }
    
}
