/*
 * Holds one dropdown choice as an id and its display text, plus EasyUINodeList, which groups the
 * political-status and education choices returned together. There are no setters, so values come
 * only from parsing the reply.
 */
package com.solvitro.grid.pub.module.login.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 下拉选项节点 {id, text}，getVolCategories返回的政治面貌、学历列表
 */
public class EasyUINode implements Serializable
{
    
    private String id;
    
    private String text;
    
    public String getId()
    {
        return id;
    }
    
    public String getText()
    {
        return text;
    }
    
    /**
     * getVolCategories返回 {politicState:[...], education:[...]}
     */
    public static class EasyUINodeList
    {
        
        private ArrayList<EasyUINode> politicState;
        
        private ArrayList<EasyUINode> education;
        
        public ArrayList<EasyUINode> getPoliticState()
        {
            return politicState;
        }
        
        public ArrayList<EasyUINode> getEducation()
        {
            return education;
        }
    }
}
