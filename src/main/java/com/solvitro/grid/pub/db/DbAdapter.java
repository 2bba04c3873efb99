/*
 * Wraps one SQLite file opened through a nested SQLiteOpenHelper, keeping the schema as CREATE
 * strings and offering generic insert, update, delete and query helpers driven by table and column
 * names. Callers construct it with a Context, call open() to get the writable and readable
 * handles, use the helpers, then close(). Writes and most queries go through mDb, while
 * getSomedata, tabIsExist and tableIsEmpty read through rDb. Every column is text except _index in
 * the main list table.
 */
package com.solvitro.grid.pub.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbAdapter
{
	/**
	 * The create statement for this table is MSG_COUNT_CREATE further down.
	 */
	public static final String MSG_COUNTTABLE = "t_msgcount";

	// 当前用户相关的信息
	public static final String USERINFO_TABLE = "t_userinfo";
	public static final String USERINFO_CREATE = "create table " + USERINFO_TABLE
			+ "(id text,username text,passwd text,realname text,mobile text,address text)";

	// 业务交办
	public static final String BLINFO_TABLE = "t_blinfo";
	public static final String BLINFO_CREATE = "create table " + BLINFO_TABLE
			+ "(id text,eventid text,eventtype text,eventtaskcode text,msgsrcid text,"
			+ "desc text,picpath text,voicepath text,voicelength text,videopath text,"
			+ "coordx text,coordy text,createdate text,parentid text,sendstate text,score text);";

	// 本地下载文件记录
	public static final String DOWNMEDIA_TABLE = "t_downmediainfo";
	public static final String DOWNMEDIA_CREATE = "create table "
			+ DOWNMEDIA_TABLE + "(id text,eventid text,picpath text,"
			+ "voicepath text,videopath text,createtime text);";

	public static final String MAINLIST_TABLE = "t_mainlist";
	public static final String MAINLIST_CREATE = "create table "
			+ MAINLIST_TABLE + "(name text,resourcename text,_index INTEGER);";

	// 每日一题
	public static final String DAYTOPIC_TABLE = "t_daytopic";
	public static final String DAYTOPIC_CREATE = "create table "
			+ DAYTOPIC_TABLE + "(id text, topic text, result text, option1 text," +
	" option2 text, option3 text,option4 text, optiontype text, fbtime text, " +
	"isanswer text, selectNum text,explain text);";
	
	//建议咨询
	public static final String CONSULT_TABLE = "t_consult";
	public static final String CONSULT_CREATE = "create table "
			+ CONSULT_TABLE + "(id text, desc text, calltel text," +
	" type text, msgsourceid text, medianame text,mediapath text, pathtype text," +
	" createtime text, issend text);";
	
	   //建议网格名称
    public static final String WGTREE_TABLE = "wgtree";
    public static final String WGTREE_CREATE = "create table "
            + WGTREE_TABLE + "(id text, text text, type text, complexName text,parent text)";
	
	//车牌号
	public static final String CARNO_TABLE = "t_carno";
	public static final String CARNO_CREATE = "create table "
			+ CARNO_TABLE + "(name text);";
	
	//同城清分车牌号
    public static final String CARNO_TCQFTABLE = "t_tcqfcarno";
	public static final String TCQF_CARNO_CREATE = "create table "
			+ CARNO_TCQFTABLE + "(name text);";
	
	public static final String MSG_COUNT_CREATE = "create table "
			+ MSG_COUNTTABLE + "(telmobile text,count text,time text);";

	private static final String DATABASE_NAME = "lsssp.db";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs, which
	 * rebuilds only the main list and grid tree tables.
	 */
	private static final int DATABASE_VERSION = 5;
	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;
    private SQLiteDatabase rDb;

	public final Context mCtx;

	private static class DatabaseHelper extends SQLiteOpenHelper
	{

		DatabaseHelper(Context context)
		{
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		/**
		 * Runs only when the database file is first created and builds all ten tables; an existing
		 * install gets new tables only through onUpgrade.
		 */
		@Override
		public void onCreate(SQLiteDatabase db)
		{
			db.execSQL(USERINFO_CREATE);
			
			db.execSQL(BLINFO_CREATE);

			db.execSQL(DOWNMEDIA_CREATE);
			
			db.execSQL(DAYTOPIC_CREATE);
			
			db.execSQL(CONSULT_CREATE);

			db.execSQL(MAINLIST_CREATE);

			db.execSQL(CARNO_CREATE);

			db.execSQL(TCQF_CARNO_CREATE);

            db.execSQL(MSG_COUNT_CREATE);

            db.execSQL(WGTREE_CREATE);

		}

		/**
		 * Drops and recreates just the main list and grid tree tables on any version change, so
		 * their rows are lost while the other eight tables keep their data; oldVersion and
		 * newVersion are not inspected.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{
			db.execSQL("DROP TABLE IF EXISTS " + MAINLIST_TABLE);
			db.execSQL("DROP TABLE IF EXISTS " + WGTREE_TABLE);
			db.execSQL(MAINLIST_CREATE);
			db.execSQL(WGTREE_CREATE);
		}

	}

	public DbAdapter(Context ctx)
	{
		mCtx = ctx;
	}

	/**
	 * Returns this so construction and opening can be chained; getWritableDatabase is the call
	 * that creates or upgrades the schema when needed.
	 */
	public DbAdapter open() throws SQLException
	{
		mDbHelper = new DatabaseHelper(mCtx);
		mDb = mDbHelper.getWritableDatabase();
        rDb = mDbHelper.getReadableDatabase();

		return this;
	}

	/**
	 * Closing the helper closes the database both handles use, so open() is needed again before
	 * further calls.
	 */
	public void close()
	{
		mDbHelper.close();
	}
	
	public void exeSql(String sql)
	{
		mDb.execSQL(sql);
	}

	/**
	 * Reissues the create statements for five tables on the writable handle; the statements have
	 * no IF NOT EXISTS, so those tables must be absent first.
	 */
	public void createalltable()
	{
		mDb.execSQL(USERINFO_CREATE);
		
		mDb.execSQL(BLINFO_CREATE);

		mDb.execSQL(DOWNMEDIA_CREATE);
		
		mDb.execSQL(DAYTOPIC_CREATE);
		
		mDb.execSQL(CONSULT_CREATE);

	}

	// 向表中插入一行，空值以空字符串保存
	public long createRow(String tablename, String colname[], String colvalues[])
	{
		// -1 is also what SQLiteDatabase.insert returns on failure, so callers see the same value
		// whether the insert failed or threw.
		long rowid = -1;

		try
		{
			ContentValues initialValues = new ContentValues();
			String colv = "";
			// Loops over colname, so colvalues must be at least as long; a null value is stored as
			// an empty string, e.g. names {id, desc} with values {"7", null} inserts id='7',
			// desc=''.
			for (int i = 0; i < colname.length; i++)
			{
				colv = colvalues[i];
				if (colvalues[i] == null)
				{
					colv = "";
				}
				initialValues.put(colname[i], colv);
			}
			rowid = mDb.insert(tablename, null, initialValues);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return rowid;
	}

	// 删除表中whereclause='wherestr'的行
	public long deleteDiary(String tablename, String whereclause, String wherestr)
	{
		long rowid = -1;

		try
		{
			// The where clause becomes column=? with wherestr bound as the argument;
			// String.valueOf turns a null wherestr into the text "null" rather than binding NULL.
			// Returns the number of rows deleted, or -1 if an exception was caught.
			rowid = mDb.delete(tablename, whereclause + "=?", new String[] { String.valueOf(wherestr) });
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return rowid;
	}

	// 删除表中除whereclause='wherestr'以外的所有行
	public long deleteOther(String tablename, String whereclause, String wherestr)
	{
		long rowid = -1;

		try
		{
			// Mirrors deleteDiary with !=: with whereclause "id" and wherestr "3", only rows whose
			// id is '3' survive, and rows with a NULL id also survive because NULL != '3' is not
			// true in SQL.
			rowid = mDb.delete(tablename, whereclause + "!=?", new String[] { String.valueOf(wherestr) });
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return rowid;
	}

	/**
	 * Unlike createRow, null values are stored as SQL NULL, not as empty strings; returns the
	 * count of rows changed, or -1 if an exception was caught.
	 */
	public long updateDiary(String tablename, String colname[], String colvalues[], String whereclause,
			String wherestr)
	{
		long rowid = -1;
		try
		{
			ContentValues args = new ContentValues();

			for (int i = 0; i < colname.length; i++)
			{
				args.put(colname[i], colvalues[i]);
			}
			rowid = mDb.update(tablename, args, whereclause + "=?", new String[] { String.valueOf(wherestr) });
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return rowid;
	}

	// 在数据库表中查数据
	public Cursor getDiary(String tableName, String[] paramName, String whereclause, String wherestr)
			throws SQLException
	{
		// The leading true makes the query DISTINCT, so duplicate result rows collapse. The cursor
		// is moved to its first row only when it has rows, so callers can read at once but must
		// check getCount for an empty result.
		Cursor mCursor = mDb.query(true, tableName, paramName, whereclause + "=?",
				new String[] { String.valueOf(wherestr) }, null, null, null, null);
		if (mCursor != null && mCursor.getCount() > 0)
		{
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	// 在数据库表中查数据
	public Cursor getDiary(String tableName, String[] paramName, String whereclause, String wherestr, String orderwhere)
			throws SQLException
	{
		// orderwhere is passed as the ORDER BY text, e.g. "createdate desc" gives newest rows
		// first.
		Cursor mCursor = mDb.query(true, tableName, paramName, whereclause + "=?",
				new String[] { String.valueOf(wherestr) }, null, null, orderwhere, null);
		if (mCursor != null && mCursor.getCount() > 0)
		{
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	// 遍历表中所有数据
	public Cursor getAllNotes(String tablename, String[] paramNames)
	{
		// Not DISTINCT and unfiltered: returns every row with only the requested columns.
		Cursor mCursor = mDb.query(tablename, paramNames, null, null, null, null, null, null);
		if (mCursor != null && mCursor.getCount() > 0)
		{
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public Cursor getSomedata(String sql)
	{
		Cursor mCursor = null;
		try
		{
			// Runs whatever SQL it is given on the read handle; if rawQuery throws, the trace is
			// printed and null is returned, so callers must handle null.
			mCursor = rDb.rawQuery(sql, null);
			if (mCursor != null && mCursor.getCount() > 0)
			{
				mCursor.moveToFirst();
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return mCursor;
	}

	
	public boolean tabIsExist(String tabName){
		boolean result = false;
		if(tabName == null){
			return false;
		}
		try {
			// sqlite_master lists every schema object; filtering on type='table' and the trimmed
			// name yields 1 when the table exists and 0 otherwise.
			String sql = "select count(*) as c from sqlite_master where type ='table' and name =? ";
		    Cursor cursor = rDb.rawQuery(sql, new String[] { tabName.trim() });
		    if(cursor.moveToNext()){
		         int count = cursor.getInt(0);
		         if(count>0){
		             result = true;
		         }
		     }
		     cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}     
	     return result;
	}
	
	
	public boolean tableIsEmpty(String tablename){
		boolean result = true;
		// A null name returns false, meaning "not empty", unlike the default of true.
		if(tablename == null){
			return false;
		}
		String sql = "select count(*) from "+tablename;
        // getSomedata has already moved to the first row, so getInt(0) reads the count directly;
        // if the query throws inside getSomedata, null comes back and the result stays true.
        Cursor cursor = getSomedata(sql);
        if (cursor != null) {
             if (cursor.getInt(0) > 0) {
                 result = false;
             }
             cursor.close();
        }
        return result;
	}

	/**
	 * Empties the same five tables that createalltable builds; the main list, plate, message count
	 * and grid tree tables keep their rows.
	 */
	public void clearDb()
	{

		String deleteUserinfo = "delete from " + USERINFO_TABLE;
		
		String deleteBlinfo = "delete from " + BLINFO_TABLE;
		
		String deleteDownMedia = "delete from " + DOWNMEDIA_TABLE;
		
		String deleteDayTopic = "delete from " + DAYTOPIC_TABLE;
		
		String deleteCONSULT = "delete from " + CONSULT_TABLE;
		
		mDb.execSQL(deleteUserinfo);
		mDb.execSQL(deleteBlinfo);
		mDb.execSQL(deleteDownMedia);
		mDb.execSQL(deleteDayTopic);
		mDb.execSQL(deleteCONSULT);
		
	}
	
	// 清空一个table
	public void clearOneTable(String tablename)
	{
		// tablename is concatenated into the SQL unquoted, so it must be a bare table name.
		String sql = "delete from " + tablename;
		mDb.execSQL(sql);
	}

	public void deleteAllDiary(String tablename)
    {
        // Does exactly what clearOneTable does.
        String sql = "delete from " + tablename;
        mDb.execSQL(sql);
    }
	
}
