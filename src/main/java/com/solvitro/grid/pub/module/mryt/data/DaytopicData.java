/*
 * Stores and reads daily topic records in the t_daytopic table through a DbAdapter, mapping each
 * Ssp_Daytopic field to a column of the same name. Every method opens the adapter before its work
 * and closes it afterwards, so callers need no separate open or close step. The numeric fields
 * optiontype and selectNum are written as strings and parsed back with Integer.parseInt when read.
 */
package com.solvitro.grid.pub.module.mryt.data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;

import com.solvitro.grid.pub.db.DbAdapter;

public class DaytopicData {
	/**
	 * One adapter is created per instance and is reopened by each method call.
	 */
	private DbAdapter mDbAdapter;

	public DaytopicData(Context context) {

		mDbAdapter = new DbAdapter(context);

	}

	@SuppressLint("SimpleDateFormat")
	public boolean saveData(Ssp_Daytopic daytopic) {
		mDbAdapter.open();
		boolean flag = false;
		// A return of -1 from createRow is treated as failure, and any other value sets the result
		// to true. The eleven column names and values are paired by position, so both arrays must
		// stay in the same order.
		if (mDbAdapter.createRow(
				"t_daytopic",
				new String[] { "id",
						"topic",
						"result",
						"option1",
						"option2",
						"option3",
						"option4",
						"optiontype", "fbtime", "selectNum",
						"explain" },
				new String[] { daytopic.getId(), daytopic.getTopic(),
						daytopic.getResult(), daytopic.getOption1(),
						daytopic.getOption2(), daytopic.getOption3(),
						daytopic.getOption4(), daytopic.getOptiontype() + "",
						daytopic.getFbtime(), daytopic.getSelectNum() + "",
						daytopic.getExplain() }) != -1) {
			delData(daytopic.getId());
			flag = true;
		}
		mDbAdapter.close();
		return flag;
	}

	/**
	 * 删除数据
	 * 
	 * @param newid
	 * @return
	 */
	public boolean delData(String newid) {
		mDbAdapter.open();
		boolean flag = false;
		// Deletes every row whose id column equals newid, and reports true only if at least one
		// row was removed.
		if (mDbAdapter.deleteOther(
				"t_daytopic", "id", newid) > 0) {
			flag = true;
		}
		mDbAdapter.close();
		return flag;
	}

	/**
	 * 编辑数据
	 * 
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public boolean updateData(Ssp_Daytopic daytopic) {
		mDbAdapter.open();
		boolean flag = false;
		// Updates the ten non-key columns of the row matched by id, leaving id itself unchanged.
		// The result is true only when at least one row changed, so an unknown id gives false.
		if (mDbAdapter.updateDiary(
				"t_daytopic",
				new String[] { "topic",
						"result",
						"option1",
						"option2",
						"option3",
						"option4",
						"optiontype", "fbtime", "selectNum",
						"explain" }, new String[] {
						daytopic.getTopic(), daytopic.getResult(),
						daytopic.getOption1(), daytopic.getOption2(),
						daytopic.getOption3(), daytopic.getOption4(),
						daytopic.getOptiontype() + "", daytopic.getFbtime(), daytopic.getSelectNum() + "",
						daytopic.getExplain() }, "id", daytopic.getId()) > 0) {
			flag = true;
		}
		mDbAdapter.close();
		return flag;
	}

	/**
	 * 执行查询语句，读取本地的每日议题
	 * 
	 * @param sql
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public Ssp_Daytopic getSsp_Daytopic(String sql) {
		mDbAdapter.open();
		// Starts from an empty object, so a null cursor or a query with no rows returns it with
		// default field values rather than null.
		Ssp_Daytopic daytopic = new Ssp_Daytopic();
		Cursor cursor = mDbAdapter.getSomedata(sql);
		if (cursor != null) {
			// Each row overwrites the same object, so when the query yields several rows only the
			// last one is returned.
			while (!cursor.isAfterLast()) {
				String id = cursor.getString(cursor
						.getColumnIndex("id"));
				String topic = cursor.getString(cursor
						.getColumnIndex("topic"));
				String result = cursor.getString(cursor.getColumnIndex("result"));
				String option1 = cursor.getString(cursor
						.getColumnIndex("option1"));
				String option2 = cursor.getString(cursor
						.getColumnIndex("option2"));
				String option3 = cursor.getString(cursor
						.getColumnIndex("option3"));
				String option4 = cursor.getString(cursor
						.getColumnIndex("option4"));

				// A null or non-numeric stored optiontype or selectNum throws
				// NumberFormatException here.
				int optiontype = Integer.parseInt(cursor.getString(cursor
						.getColumnIndex("optiontype")));
				String fbtime = cursor.getString(cursor
						.getColumnIndex("fbtime"));
				int selectNum = Integer.parseInt(cursor.getString(cursor
						.getColumnIndex("selectNum")));
				String explain = cursor.getString(cursor
						.getColumnIndex("explain"));
				daytopic.setId(id);
				daytopic.setTopic(topic);
				daytopic.setResult(result);
				daytopic.setOption1(option1);
				daytopic.setOption2(option2);
				daytopic.setOption3(option3);
				daytopic.setOption4(option4);
				daytopic.setOptiontype(optiontype);
				daytopic.setFbtime(fbtime);
				daytopic.setSelectNum(selectNum);
				daytopic.setExplain(explain);
				cursor.moveToNext();
			}
			cursor.close();
		}
		mDbAdapter.close();
		return daytopic;
	}

}
