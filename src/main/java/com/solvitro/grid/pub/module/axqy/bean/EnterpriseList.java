/*
 * Holds one enterprise list reply: the rows array of enterprises, each with id, name, description
 * and record count as strings, read through getters only.
 */
package com.solvitro.grid.pub.module.axqy.bean;

import java.util.ArrayList;

/**
 * 爱心企业列表，getAppCaringEnterpriseList返回的 {rows:[...]}
 */
public class EnterpriseList
{
    /**
     * Has no initializer, so it stays null when the reply lacks rows; check before iterating.
     */
    private ArrayList<Enterprise> rows;
    
    public ArrayList<Enterprise> getRows()
    {
        return rows;
    }
    
    /**
     * 一家企业；recordNum为爱心记录数
     */
    public static class Enterprise
    {
        private String id;
        
        private String name;
        
        private String enterpriseDesc;
        
        /**
         * A count stored as a string; parse it before comparing numerically.
         */
        private String recordNum;
        
        public String getId()
        {
            return id;
        }
        
        public String getName()
        {
            return name;
        }
        
        public String getEnterpriseDesc()
        {
            return enterpriseDesc;
        }
        
        public String getRecordNum()
        {
            return recordNum;
        }
    }
}
