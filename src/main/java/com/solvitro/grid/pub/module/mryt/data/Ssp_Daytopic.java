/*
 * Holds one daily question as stored locally: its text, four option slots, result, an explanation,
 * a time string and two int values. Unlike the reply beans, every field has a setter, so code can
 * fill an instance column by column and pass it around.
 */
package com.solvitro.grid.pub.module.mryt.data;

/**
 * 本地保存的每日一题，表t_daytopic的一行
 */
public class Ssp_Daytopic
{
    private String id;
    
    private String topic;
    
    private String result;
    
    /**
     * Options are four fixed fields, not a list, so a question with more choices needs another
     * field here.
     */
    private String option1;
    
    private String option2;
    
    private String option3;
    
    private String option4;
    
    /**
     * optiontype and selectNum are int, so they read 0 until set, while unset String fields read
     * null.
     */
    private int optiontype;
    
    private String fbtime;
    
    private int selectNum;
    
    private String explain;
    
    public String getId()
    {
        return id;
    }
    
    public void setId(String id)
    {
        this.id = id;
    }
    
    public String getTopic()
    {
        return topic;
    }
    
    public void setTopic(String topic)
    {
        this.topic = topic;
    }
    
    public String getResult()
    {
        return result;
    }
    
    public void setResult(String result)
    {
        this.result = result;
    }
    
    public String getOption1()
    {
        return option1;
    }
    
    public void setOption1(String option1)
    {
        this.option1 = option1;
    }
    
    public String getOption2()
    {
        return option2;
    }
    
    public void setOption2(String option2)
    {
        this.option2 = option2;
    }
    
    public String getOption3()
    {
        return option3;
    }
    
    public void setOption3(String option3)
    {
        this.option3 = option3;
    }
    
    public String getOption4()
    {
        return option4;
    }
    
    public void setOption4(String option4)
    {
        this.option4 = option4;
    }
    
    public int getOptiontype()
    {
        return optiontype;
    }
    
    public void setOptiontype(int optiontype)
    {
        this.optiontype = optiontype;
    }
    
    public String getFbtime()
    {
        return fbtime;
    }
    
    public void setFbtime(String fbtime)
    {
        this.fbtime = fbtime;
    }
    
    public int getSelectNum()
    {
        return selectNum;
    }
    
    public void setSelectNum(int selectNum)
    {
        this.selectNum = selectNum;
    }
    
    public String getExplain()
    {
        return explain;
    }
    
    public void setExplain(String explain)
    {
        this.explain = explain;
    }
}
