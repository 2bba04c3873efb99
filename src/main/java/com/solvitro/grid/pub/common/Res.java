/*
 * Exposes one shared instance of each nested class of the app's generated R, so resource IDs can
 * be reached through fields such as Res.layout or Res.drawable.
 */
package com.solvitro.grid.pub.common;

import com.solvitro.grid.pub.ywtng.R;

/**
 * 资源类
 *
 */
public class Res {
    public static final R.drawable drawable = new R.drawable();
    public static final R.string string = new R.string();
    public static final R.color color = new R.color();
    public static final R.attr attr = new R.attr();
    public static final R.id id = new R.id();
    public static final R.layout layout = new R.layout();
    public static final R.menu menu = new R.menu();
    public static final R.anim anim = new R.anim();
    public static final R.dimen dimen = new R.dimen();
    public static final R.style style = new R.style();
    public static final R.styleable styleable = new R.styleable();
}
