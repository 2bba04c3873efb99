/*
 * Holds one goods item: id, name, remark, cost, stock and picture paths. The item is Serializable,
 * but its nested GoodsList wrapper for the list reply is not.
 */
package com.solvitro.grid.pub.module.beans;

import java.io.Serializable;
import java.util.List;

/**
 * 积分商城的商品；photoaddresses为以";"分隔的图片路径
 */
public class AppGoods implements Serializable
{
    private String id;
    
    private String name;
    
    private String remark;
    
    /**
     * A float, so fractional costs are kept but carry float rounding.
     */
    private float cost;
    
    private int stock;
    
    /**
     * Split on ";" for the separate paths; an empty string splits into one empty entry.
     */
    private String photoaddresses;
    
    public String getId()
    {
        return id;
    }
    
    public String getName()
    {
        return name;
    }
    
    public String getRemark()
    {
        return remark;
    }
    
    public float getCost()
    {
        return cost;
    }
    
    public int getStock()
    {
        return stock;
    }
    
    public String getPhotoaddresses()
    {
        return photoaddresses;
    }
    
    /**
     * getGoodsList的返回 {rows:[...]}
     */
    public static class GoodsList
    {
        private List<AppGoods> rows;
        
        public List<AppGoods> getRows()
        {
            return rows;
        }
    }
}
