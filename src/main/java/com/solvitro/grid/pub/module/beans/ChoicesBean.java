/*
 * Holds one answer option of a question; only ischoice changes after loading, through its setter.
 */
package com.solvitro.grid.pub.module.beans;

/**
 * 每日一题的选项：choiceType "text"或"image"(content为图片路径)，checked "1"为正确答案；ischoice为界面上的选中状态
 */
public class ChoicesBean
{
    private String key;
    
    private String content;
    
    private String choiceType;
    
    /**
     * Compared as text: only the string "1" marks the correct option.
     */
    private String checked;
    
    /**
     * Defaults to false, so every option starts unselected.
     */
    private boolean ischoice;
    
    public String getKey()
    {
        return key;
    }
    
    public String getContent()
    {
        return content;
    }
    
    public String getChoiceType()
    {
        return choiceType;
    }
    
    public String getChecked()
    {
        return checked;
    }
    
    public boolean isIschoice()
    {
        return ischoice;
    }
    
    public void setIschoice(boolean ischoice)
    {
        this.ischoice = ischoice;
    }
}
