/*
 * Holds one help request: content and openId are set for submission, and the other fields are only
 * read back from replies.
 */
package com.solvitro.grid.pub.module.consult.bean;

/**
 * 求助，saveConsult提交、queryConsult/showConsult返回；state "0"未回复 "1"已回复，时间为毫秒
 */
public class ConsultBean
{
    private String id;
    
    private String content;
    
    /**
     * Write-only here: set for the request, with no getter.
     */
    private String openId;
    
    /**
     * A string, so compare it as text, e.g. "1".equals(getState()).
     */
    private String state;
    
    private String answer;
    
    private String answerMan;
    
    /**
     * Milliseconds since the epoch, returned unconverted by getCreatTime.
     */
    private long creatTime;
    
    private long updateTime;
    
    public String getId()
    {
        return id;
    }
    
    public String getContent()
    {
        return content;
    }
    
    public void setContent(String content)
    {
        this.content = content;
    }
    
    public void setOpenId(String openId)
    {
        this.openId = openId;
    }
    
    public String getState()
    {
        return state;
    }
    
    public String getAnswer()
    {
        return answer;
    }
    
    public String getAnswerMan()
    {
        return answerMan;
    }
    
    public long getCreatTime()
    {
        return creatTime;
    }
    
    public long getUpdateTime()
    {
        return updateTime;
    }
}
