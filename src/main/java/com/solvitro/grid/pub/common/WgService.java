/*
 * Reads the wgtree rows whose type is ZJ through DbAdapter and turns each into a WgTreeBean
 * holding its id and text, with null columns read as empty strings. The list is reordered around
 * orgUid and then gets one fixed entry.
 */
package com.solvitro.grid.pub.common;

import android.app.Activity;
import android.database.Cursor;

import com.solvitro.grid.pub.db.DbAdapter;
import com.solvitro.grid.pub.module.beans.WgTreeBean;

import java.util.ArrayList;

public class WgService {
	

	public static ArrayList<WgTreeBean>getWgUidList(Activity mActivity,String orgUid){
		DbAdapter db=new DbAdapter(mActivity);
		ArrayList<WgTreeBean>cclxTypeInfos=new ArrayList<WgTreeBean>();
		db.open();
		String []colname={"id","text","type"};
		Cursor cr = db.getDiary("wgtree", colname,"type", "ZJ");
		if(cr!=null){
			
			while (!cr.isAfterLast()) {
				int index = cr.getColumnIndex("id");
				String id = "";
				if (!cr.isNull(index)) {
					id = cr.getString(index);
				}
				int index1 = cr.getColumnIndex("text");
				String text = "";
				if (!cr.isNull(index1)) {
					text = cr.getString(index1);
				}
				WgTreeBean wgBean= new WgTreeBean();
				wgBean.setId(id);
				wgBean.setText(text);				
				// 当前组织所属的网格排在最前
				if (!"".equals(orgUid) && orgUid.contains(id)) {
					cclxTypeInfos.add(0, wgBean);
				} else {
					cclxTypeInfos.add(wgBean);
				}
				cr.moveToNext();
			}
			cr.close();
			WgTreeBean wgBean= new WgTreeBean();
			wgBean.setId("");
			wgBean.setText("义乌市");
			// Puts the fixed entry with an empty id at index 1, or at index 0 when no rows were
			// read. Example: rows A and B give A, fixed, B.
			cclxTypeInfos.add(Math.min(1, cclxTypeInfos.size()), wgBean);
		}
		db.close();
		return cclxTypeInfos;
	}

}
