package com.solvitro.grid.pub.module.advice;

/**
 * One piece of feedback; Gson turns it into the reportAdvice request {content, name, contactWay, userId}.
 */
public class AdviceBean
{

    private String content;

    private String name;

    private String contactWay;

    private String userId;

    public void setContent(String content)
    {
        this.content = content;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setContactWay(String contactWay)
    {
        this.contactWay = contactWay;
    }

    public void setUserId(String userId)
    {
        this.userId = userId;
    }
}
