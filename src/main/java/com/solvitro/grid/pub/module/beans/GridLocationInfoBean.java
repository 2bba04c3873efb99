/*
 * Holds the coordinate reply for a grid as three read-only strings.
 */
package com.solvitro.grid.pub.module.beans;

/**
 * 网格坐标，getLocationByWgOrgUid返回 {result, coordinatex(经度), coordinatey(纬度)}
 */
public class GridLocationInfoBean
{
    
    private String result;
    
    /**
     * Both coordinates arrive as strings and must be parsed to numbers before use.
     */
    private String coordinatex;
    
    private String coordinatey;
    
    public String getResult()
    {
        return result;
    }
    
    public String getCoordinatex()
    {
        return coordinatex;
    }
    
    public String getCoordinatey()
    {
        return coordinatey;
    }
}
