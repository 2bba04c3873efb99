/*
 * Holds an enterprise's detail reply: name, representative and description, plus its list of
 * donation records, each with a time, an amount and a description kept as strings. Both classes
 * have only getters, so values stay as the reply supplied them.
 */
package com.solvitro.grid.pub.module.axqy.bean;

import java.util.ArrayList;

/**
 * 爱心企业详情，showAppCaringEnterpriseNew返回；caringList为捐赠记录
 */
public class EnterpriseDetailBean
{
    private String name;
    
    private String representative;
    
    private String enterpriseDesc;
    
    /**
     * Has no initializer, so it stays null when no list was set.
     */
    private ArrayList<Donation> caringList;
    
    public String getName()
    {
        return name;
    }
    
    public String getRepresentative()
    {
        return representative;
    }
    
    public String getEnterpriseDesc()
    {
        return enterpriseDesc;
    }
    
    public ArrayList<Donation> getCaringList()
    {
        return caringList;
    }
    
    /**
     * 一条捐赠：recordMoney单位万元
     */
    public static class Donation
    {
        private String recordTime;
        
        /**
         * Kept as text; parse it before any arithmetic.
         */
        private String recordMoney;
        
        private String recordDesc;
        
        public String getRecordTime()
        {
            return recordTime;
        }
        
        public String getRecordMoney()
        {
            return recordMoney;
        }
        
        public String getRecordDesc()
        {
            return recordDesc;
        }
    }
}
