/*
 * Shows a menu of public-service entries and sends each tap to a target. setViewId finds the entry
 * layouts and fills the map description text, setViewListener registers this activity as every
 * entry's click listener, and onClick picks the action by comparing the clicked view with the
 * stored fields. Most entries open a fixed web address through the system, one shows a notice, and
 * the map entry starts MapActivity inside the app.
 */
package com.solvitro.grid.pub.module.bmcx;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvitro.android.lib.framework.base.activity.BaseToolBarActivity;
import com.solvitro.grid.pub.module.map.MapActivity;
import com.solvitro.grid.pub.ywtng.R;

/**
 * 便民查询
 */
public class BmcxActivity extends BaseToolBarActivity implements View.OnClickListener
{
    
    /*
     * 社保查询
     */
    private LinearLayout sbcx_layout;
    
    /*
     * 公积金开户
     */
    private LinearLayout gjj_layout;
    
    /*
     * 公交查询
     */
    private LinearLayout gjct_layout;
    
    /*
     * 行程查询
     */
    private LinearLayout zxc_layout;
    
    /*
     * 车位查询
     */
    private LinearLayout cw_layout;
    
    /*
     * 违章查询
     */
    private LinearLayout wzcx_layout;
    
    private LinearLayout ditu_layout;
    
    private TextView dituTextView;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bmcx);
    }
    
    @Override
    public String titleText()
    {
        return "民生服务";
    }
    
    @Override
    public void setViewId()
    {
        // Each stored reference is the same view instance that setViewListener registers and
        // onClick compares against, which is why identity comparison works there.
        sbcx_layout = (LinearLayout)findViewById(R.id.sbcx_layout);
        gjj_layout = (LinearLayout)findViewById(R.id.gjj_layout);
        gjct_layout = (LinearLayout)findViewById(R.id.gjct_layout);
        zxc_layout = (LinearLayout)findViewById(R.id.zxc_layout);
        cw_layout = (LinearLayout)findViewById(R.id.cw_layout);
        wzcx_layout = (LinearLayout)findViewById(R.id.wzcx_layout);
        ditu_layout = (LinearLayout)findViewById(R.id.ditu_layout);
        dituTextView = (TextView)findViewById(R.id.dtdis);
        
       dituTextView.setText("为您提供以下地点地图分布位置：\n超市、停车场、厕所、菜市场、银行、加油站、公交站");
    }
    
    @Override
    public void setViewListener()
    {
        // These calls use the fields assigned in setViewId, so setViewId must run first or they
        // throw NullPointerException.
        sbcx_layout.setOnClickListener(this);
        gjj_layout.setOnClickListener(this);
        gjct_layout.setOnClickListener(this);
        zxc_layout.setOnClickListener(this);
        cw_layout.setOnClickListener(this);
        wzcx_layout.setOnClickListener(this);
        ditu_layout.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View view)
    {
        // Views are matched by reference. Since each field is a distinct view the order of checks
        // does not change the outcome, and a view matching none of them is ignored.
        if (view == sbcx_layout)
        {
            // Web entries build an ACTION_VIEW intent on a fixed http address and leave the choice
            // of app to the system.
            Uri uri = Uri.parse("http://203.0.113.10:8098/sionlineman/");
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(it);
        }
        else if (view == gjj_layout)
        {
            Uri uri = Uri.parse("http://203.0.113.20/Account/LogOn?ReturnUrl=%2fpsl");
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(it);
        }
        else if (view == gjct_layout)
        {
            Uri uri = Uri.parse("http://transit.example/");
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(it);
        }
        else if (view == wzcx_layout)
        {
            Uri uri = Uri.parse("http://203.0.113.30:8080/jhwsjf/clcx.jsp");
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(it);
        }
        else if (view == cw_layout)
        {
            
            // This entry stays on the current screen and only shows a short notice.
            Toast.makeText(this,"功能还未开放",Toast.LENGTH_SHORT).show();
        }
        else if (view == zxc_layout)
        {//行程查询
            Uri uri = Uri.parse("http://www.map-service.example/map.asp");
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(it);
        }else if (view == ditu_layout){
        	// An explicit intent, so only this entry is handled by a screen of this app.
        	Intent it = new Intent(BmcxActivity.this, MapActivity.class);
            startActivity(it);
        }
    }
}
