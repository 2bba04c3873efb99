/*
 * Holds one daily question reply: its text, type, answer state, hint and the list of options, all
 * read-only.
 */
package com.solvitro.grid.pub.module.beans;

import java.util.List;

/**
 * 每日一题，getQuestion/answerQuestion返回；type "单选"或多选，tips非空表示已到答题结果
 */
public class QuestionBean
{
    private String result;
    
    private String des;
    
    private String id;
    
    private String title;
    
    private String type;
    
    private String tips;
    
    /**
     * Kept as a string flag rather than a boolean.
     */
    private String hasAnswer;
    
    private String answer;
    
    /**
     * Each option's checked field marks the correct answers and ischoice holds the user's pick, so
     * grading compares the two across this list; null when the reply has no options.
     */
    private List<ChoicesBean> choices;
    
    public String getResult()
    {
        return result;
    }
    
    public String getDes()
    {
        return des;
    }
    
    public String getId()
    {
        return id;
    }
    
    public String getTitle()
    {
        return title;
    }
    
    public String getType()
    {
        return type;
    }
    
    public String getTips()
    {
        return tips;
    }
    
    public String getHasAnswer()
    {
        return hasAnswer;
    }
    
    public String getAnswer()
    {
        return answer;
    }
    
    public List<ChoicesBean> getChoices()
    {
        return choices;
    }
}
