/*
 * One node of a recursive organisation tree: each node holds an id, a label and a list of child
 * nodes of the same type.
 */
package com.solvitro.grid.pub.module.beans;

import java.util.List;

/**
 * 网格组织树节点，getOrgs返回的 {id, text, children}
 */
public class WgTreeBean
{
    
    private String id;
    
    private String text;
    
    /**
     * Null when the reply gives no children for this node.
     */
    private List<WgTreeBean> children;
    
    public String getId()
    {
        return id;
    }
    
    public void setId(String id)
    {
        this.id = id;
    }
    
    public String getText()
    {
        return text;
    }
    
    public void setText(String text)
    {
        this.text = text;
    }
    
    public List<WgTreeBean> getChildren()
    {
        return children;
    }
    
    /**
     * 下拉框显示名称
     */
    @Override
    public String toString()
    {
        // Returns only the label, without the id, so two nodes with the same label look alike in a
        // list.
        return text;
    }
    
}
