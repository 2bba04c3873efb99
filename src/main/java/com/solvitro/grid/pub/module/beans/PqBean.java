package com.solvitro.grid.pub.module.beans;

/**
 * 片区（组织树中的一层）；只作为OrgTreeBean列表的元素类型使用
 */
public class PqBean
{
}
