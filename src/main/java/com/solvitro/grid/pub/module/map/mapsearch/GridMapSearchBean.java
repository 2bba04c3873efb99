/*
 * Holds a grid search reply: a result value and a list of matches, each with an orgUid and two
 * names. content is null if the reply has no such key. The adapter reads orgUid to return the pick
 * and the two names for display.
 */
package com.solvitro.grid.pub.module.map.mapsearch;

import java.util.ArrayList;

/**
 * getWgListByWgName返回 {result, content:[{orgUid, wgName, wgzName}]}
 */
public class GridMapSearchBean
{
    
    private String result;
    
    private ArrayList<GridSearchBean> content;
    
    public String getResult()
    {
        return result;
    }
    
    public ArrayList<GridSearchBean> getContent()
    {
        return content;
    }
    
    public static class GridSearchBean
    {
        
        private String orgUid;
        
        private String wgName;
        
        private String wgzName;
        
        public String getOrgUid()
        {
            return orgUid;
        }
        
        public String getWgName()
        {
            return wgName;
        }
        
        public String getWgzName()
        {
            return wgzName;
        }
    }
}
