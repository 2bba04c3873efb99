/*
 * Groups an organisation tree into two PqBean lists and one WgTreeBean, with plain getters and
 * setters and null defaults. The getters hand back the stored list objects themselves, so changes
 * a caller makes to a returned list are visible through this bean.
 */
package com.solvitro.grid.pub.module.beans;

import java.util.List;

/**
 * 组织树
 */
public class OrgTreeBean
{
    
    private List<PqBean> pqArr;
    
    private List<PqBean> znbArr;
    
    private WgTreeBean wgTree;
    
    public List<PqBean> getPqArr()
    {
        return pqArr;
    }
    
    public void setPqArr(List<PqBean> pqArr)
    {
        this.pqArr = pqArr;
    }
    
    public List<PqBean> getZnbArr()
    {
        return znbArr;
    }
    
    public void setZnbArr(List<PqBean> znbArr)
    {
        this.znbArr = znbArr;
    }
    
    public WgTreeBean getWgTree()
    {
        return wgTree;
    }
    
    public void setWgTree(WgTreeBean wgTree)
    {
        this.wgTree = wgTree;
    }
    
}
