/*
 * Holds one score record (description, score and time) and, in ScoreList, one page of such records
 * with the current, used and total earned scores. All values are Strings, so they must be parsed
 * before any arithmetic.
 */
package com.solvitro.grid.pub.module.score.bean;

import java.util.List;

/**
 * 一条积分记录，getScores返回的rows之一
 */
public class IntegralBean
{
    private String scoreDes;
    
    private String score;
    
    private String createTime;
    
    public String getScoreDes()
    {
        return scoreDes;
    }
    
    public String getScore()
    {
        return score;
    }
    
    public String getCreateTime()
    {
        return createTime;
    }
    
    /**
     * getScores的返回：本页记录及积分合计(当前、已用、累计获得)
     */
    public static class ScoreList
    {
        /**
         * rows is null rather than empty if the reply omits it.
         */
        private List<IntegralBean> rows;
        
        private String totalScore;
        
        private String usedScore;
        
        private String totalGetScore;
        
        public List<IntegralBean> getRows()
        {
            return rows;
        }
        
        public String getTotalScore()
        {
            return totalScore;
        }
        
        public String getUsedScore()
        {
            return usedScore;
        }
        
        public String getTotalGetScore()
        {
            return totalGetScore;
        }
    }
}
