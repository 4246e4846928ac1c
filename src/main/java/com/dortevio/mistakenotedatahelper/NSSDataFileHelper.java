/*
 * Keeps a mistake-review book in a SQLite table named mistakenote, schedules each entry's next
 * review from its last review date and state, and counts the entries due today; it also reads
 * another database's nssreview table for similar counts. One static handle serves every instance;
 * the constructor opens it from an absolute path after shell commands adjust directory and file
 * ownership, so constructing a helper or calling closeDataBase affects all others. Adds, state
 * updates and deletes end by broadcasting the primary due-today count. Entries are keyed by
 * Address, Path and Uid. Due status comes from getDaysForTest, and the per-subject review limit
 * from isArtsNotScience.
 */
package com.dortevio.mistakenotedatahelper;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.util.Log;

import com.dortevio.cmd.Cmd;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

public class NSSDataFileHelper extends SQLiteOpenHelper implements InterfaceFavorAndReview {
	private static final String TAG = "NSSDataFileHelper";
	
	private static final String DATABASE_NAME = "mistakenote.db";//错题本路径
	private static final String DATABASE_NAME_MID = "nss.db";//初中错题本路径
	private static final int DATABASE_VERSION =1;
	private Context mContext;
	/**
	 * Shared by all instances. It is null when the open below failed, and then most methods
	 * quietly return empty results or false.
	 */
	private static SQLiteDatabase mDataBase = null;//错题本
	public NSSDataFileHelper(Context cxt) {
		super(cxt, DATABASE_NAME, null, DATABASE_VERSION); 
		Log.i(TAG, "NSSDataFileHelper");
		mContext = cxt;
		// A new helper always closes and reopens the shared handle, so a cursor taken through an
		// older instance is invalidated.
		if(mDataBase!=null){
			mDataBase.close();
			mDataBase=null;
		}
		if(mDataBase==null){
			String absDataBasePath;
			System.out.println("try to getWritableDatabase");
			// The directory is created only when absent, but ownership and mode of the database
			// and its journal are reset on every construction. Any exception, including one from
			// the open, is swallowed and leaves mDataBase null.
			try{
				File dir = new File("/data/data/com.dortevio.synclearning/mistakeNoteDataBase");
				if(!dir.exists()){//目录不存在，则创建目录
					runRootCommand("mkdir /data/data/com.dortevio.synclearning/mistakeNoteDataBase");
					runRootCommand("chown  system.system /data/data/com.dortevio.synclearning/mistakeNoteDataBase");  
					runRootCommand("chmod 770  /data/data/com.dortevio.synclearning/mistakeNoteDataBase");
				}	
				absDataBasePath = "/data/data/com.dortevio.synclearning/mistakeNoteDataBase/mistakenote.db";
				runRootCommand("chown  system.system /data/data/com.dortevio.synclearning/mistakeNoteDataBase/mistakenote.db");
				runRootCommand("chmod 660  /data/data/com.dortevio.synclearning/mistakeNoteDataBase/mistakenote.db");
				runRootCommand("chown  system.system /data/data/com.dortevio.synclearning/mistakeNoteDataBase/mistakenote.db-journal");
				runRootCommand("chmod 660  /data/data/com.dortevio.synclearning/mistakeNoteDataBase/mistakenote.db-journal");

				if (mDataBase==null||!mDataBase.isOpen()) {
					mDataBase = SQLiteDatabase.openDatabase(absDataBasePath, null,
									SQLiteDatabase.OPEN_READWRITE| SQLiteDatabase.CREATE_IF_NECESSARY);
				}
				System.out.println("getWritableDatabase OK in try.");
			} catch(Exception e2) {
				System.out.println("error!can not getWritableDatabase in try.");				
			}					
		}
		// Runs after the open so the table exists before any query; with a null handle it does
		// nothing.
		checkBookItemFile();//创建表   避免后面出现错误  
	}
	
    //获取root权限
    private static boolean runRootCommand(String command) {
    	//用此方法 获取root权限 执行linux命令
    	Cmd.execCmd("/system/xbin/xsu exec " + command);
    	// Always reports true. The outcome of the command is not inspected, so callers cannot tell
    	// whether it took effect.
    	return true;
    }
    
    //发送广播 
    private void SendBrodcast(){
    	// The count is recomputed from the table on every send, so receivers get a fresh total
    	// rather than a change.
    	int count=getPrimaryTodayCount();//今天需要复习的数目 小学
    	Log.i(TAG, "sendcount = "+count);
		Intent mIntent = new Intent();
		mIntent.putExtra("count", count);
		mIntent.setAction("update_wrong_questions_primary");//小学A发送广播
		mIntent.putExtra("action", "update_wrong_questions_middle");	
		mContext.sendBroadcast(mIntent);
    }
    
    //获取错题王错题数目
    public int getMidCount(){
    	// Returns the raw row count of nssreview in the other database, or 0 when its directory or
    	// file is absent. The file check comes first because the open flag would otherwise create
    	// an empty database.
    	String absDataBasePath;
    	SQLiteDatabase myDataBase = null;
    	absDataBasePath = "/data/data/com.dortevio.nss/databases/nss.db";
    	runRootCommand("chown  system.system /data/data/com.dortevio.nss/");
		runRootCommand("chmod 770  /data/data/com.dortevio.nss/");
    	File dir = new File("/data/data/com.dortevio.nss/databases/");
		if(!dir.exists()){
			return 0;
		}
		runRootCommand("chown  system.system /data/data/com.dortevio.nss/databases/");
		runRootCommand("chmod 770  /data/data/com.dortevio.nss/databases/");
		runRootCommand("chown  system.system /data/data/com.dortevio.nss/databases/nss.db");
		runRootCommand("chmod 660  /data/data/com.dortevio.nss/databases/nss.db");
		runRootCommand("chown  system.system /data/data/com.dortevio.nss/databases/nss.db-journal");
		runRootCommand("chmod 660  /data/data/com.dortevio.nss/databases/nss.db-journal");
		if(!new File(absDataBasePath).exists()){//数据库不存在，不要新建
			return 0;
		}
		myDataBase = SQLiteDatabase.openDatabase(absDataBasePath, null,SQLiteDatabase.CREATE_IF_NECESSARY); 
		if( null != myDataBase )  
		{  
			Cursor cur = myDataBase.query("nssreview", null, null, null, null, null, null);
	  		if(cur==null){
	  			myDataBase.close();
	  			return 0;
	  		}

	  		int num = cur.getCount();
	  		if(!cur.isClosed()){
	  			cur.close(); 
	  		}

	  		myDataBase.close();  
	  		return num;    
		}
		return 0;
    } 
 
   //获取错题王 今天需要复习的错题数目
    public int getMidTadayCount(){
    	// Finds the user the same way as getPrimaryTodayCount, but counting here needs an exact
    	// Uid match, so rows stored with Uid "0" count only when the current user id is itself
    	// "0". If the provider returns no rows, uid stays empty and only rows with an empty Uid
    	// match.
    	String uid="";
   	  	ContentResolver resolver = mContext.getContentResolver();
   	  
   	  	Cursor cursor = resolver.query(CONTENT_URI, null, null, null, null);
   	  	if(cursor != null){
   	  		while(cursor.moveToNext()){		
   	  			//取最后一条记录的用户id
   	  			uid =String.valueOf(cursor.getLong(cursor.getColumnIndex("_id")));  			
   	  		}
   	  		cursor.close();
   	  	}
    	
    	String absDataBasePath;
    	SQLiteDatabase myDataBase = null;
    	int count=0;
    	absDataBasePath = "/data/data/com.dortevio.nss/databases/nss.db";
		runRootCommand("chmod 770  /data/data/com.dortevio.nss/");
    	File dir = new File("/data/data/com.dortevio.nss/databases/");
		if(!dir.exists()){
			return 0;
		}
		runRootCommand("chmod 770  /data/data/com.dortevio.nss/databases/");
		runRootCommand("chmod 660  /data/data/com.dortevio.nss/databases/nss.db");
		runRootCommand("chmod 660  /data/data/com.dortevio.nss/databases/nss.db-journal"); 
		if(!new File(absDataBasePath).exists()){//数据库不存在，不要新建
			return 0;
		}
		myDataBase = SQLiteDatabase.openDatabase(absDataBasePath, null,SQLiteDatabase.CREATE_IF_NECESSARY); 
		if( null != myDataBase )  
		{  
			// Rows are copied into STBookMarkItem only so that getDaysForTest can be reused; a row
			// whose Date is not in year.month.day form makes that call throw.
			ArrayList<midTemp> Alllist = getMidBookItems(myDataBase);
			for(int i=0;i<Alllist.size();i++){
				STBookMarkItem mark = new STBookMarkItem();
				mark.SubjectID = Alllist.get(i).SubjectID;
				mark.Date = Alllist.get(i).Date;
				mark.State = Alllist.get(i).State;
				mark.Uid = Alllist.get(i).Uid;
				int flag = getDaysForTest(mark);
				if(flag==0&&mark.Uid.equals(uid)){
					count++;
				}
			}
			myDataBase.close();  
		}
		return count;    
    }  
    
    /**
     * Holds the four nssreview columns needed for scheduling.
     */
    public class midTemp{
    	String Date;
    	int SubjectID;
    	String Uid;
    	int State;
    }
    /**
     * Reads every nssreview row through the given handle, which the caller opens and closes. An
     * exception stops reading and returns the rows collected so far.
     */
    public ArrayList<midTemp> getMidBookItems(SQLiteDatabase myDataBase) {//获取错题王题库 内容
		ArrayList<midTemp> list = new ArrayList<midTemp>();
		if (myDataBase != null) {
			Log.i(TAG, "myDataBase = !=NULL......");
			String tablething = "nssreview";
			Log.i(TAG, "myDataBase = " + tablething);
			try {
				Cursor mCursor = myDataBase.query(tablething, null, null, null, null, null, null);//查询所有错题信息
				if(mCursor != null){
					Log.i(TAG, "myDataBase = mCursor == NULL......" + Integer.toString(mCursor.getCount()));
				}
				if (mCursor != null && mCursor.getCount() > 0) {
					mCursor.moveToFirst();
					do {
						midTemp item = new midTemp();
						
						item.SubjectID = mCursor.getInt(mCursor.getColumnIndex("SubID"));
						item.Date = mCursor.getString(mCursor
								.getColumnIndex("Date"));
						item.State = mCursor.getInt(mCursor.getColumnIndex("State"));
						item.Uid = mCursor.getString(mCursor
								.getColumnIndex("Uid"));
						list.add(item);

					} while (mCursor.moveToNext());
				}
				if (mCursor != null && !mCursor.isClosed()) {
					mCursor.close();
				}
			} catch (Exception e) {
			}

		} else {
			Log.i(TAG, "mDataBase = NULL......");
		}
		Log.i("myDataBase = ", "list" + Integer.toString(list.size()));
		return list;
	}
    //获取错题本题目数目
    public int getCount() {
		// Counts all rows in mistakenote, regardless of user or due status.
		if( null != mDataBase )  
		{  
			Cursor cur = mDataBase.query("mistakenote", null, null, null, null, null, null);
	  		if(cur==null){
	  			return 0;
	  		}
	  		int num = cur.getCount();
	  		cur.close();
	  		return num; 
	
		}
		return 0;
	}  
    //获取小学错题本 今天需要复习的题目数目
    public static final String TNAME = "personalinfo";  
	public static final String AUTOHORITY = "com.dortevio.provider.personalinfo";
	/**
	 * Content provider whose last row's _id is taken as the current user id.
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTOHORITY + "/" + TNAME);  
    /**
     * Counts today's due entries visible to the current user: with user "0", only Uid "0" rows;
     * otherwise Uid "0" rows plus the user's own. Example: user "7" with due rows of Uid "0", "7"
     * and "3" gives 2.
     */
    public  int getPrimaryTodayCount(){
   	  String uid="";
   	  int count=0;
   	  ContentResolver resolver = mContext.getContentResolver();
   	  
   	  Cursor cursor = resolver.query(CONTENT_URI, null, null, null, null);
   	  if(cursor != null){
   		  while(cursor.moveToNext()){		
   			  //取最后一条记录的用户id
   			  uid =String.valueOf(cursor.getLong(cursor.getColumnIndex("_id")));  			
   		  }
   		  cursor.close();
   	  }
   	  
   	  ArrayList<STBookMarkItem> list = getTestListForToday();
   	  if(uid.equals("0")){
   		  for(int i=0;i<list.size();i++){
   	 			if(list.get(i).Uid.equals("0")){
   	 				count++;
   	 			}
   	  		}
   	  }else{ 
   		  for(int i=0;i<list.size();i++){
   			  if(list.get(i).Uid.equals("0")||list.get(i).Uid.equals(uid)){
   				  count++;
   			  }
   		  }
   	  }
   	  
   	  return count;
     }
    //调整题目状态  
    public  void switchState(String fileResId,String path,String Uid) {//状态翻转 
    	// Only an entry that getDaysForTest reports as due (0) is changed; entries not yet due
    	// (1), finished (-1) or absent are left as they are.
    	STBookMarkItem item = getSTBookItem(fileResId, path, Uid); 
    	if(item==null){//错题本中没有这道题
    		return;
    	}
    	int flag = getDaysForTest(item);//判断是该复习题目 还是成功晋级的题目
    	if(flag==0){//该复习的题目 
    		int StateOfAllDone;
    		StateOfAllDone = isArtsNotScience(item.SubjectID) ? 4 : 2;
    		if(StateOfAllDone==item.State){//复习过了
    			String condition = getBookItemKeyCondition(item.Address, item.Path, item.Uid);//sql key
    			deleteBookItems(condition,item.Address,item.Path,item.Uid);  
    		}else{//还没复习完
    			updateStateInReview(fileResId, path, Uid);
    		}  		
    	}
    }
    
	/**
	 * Closes the shared handle for every instance; later calls see it closed until a new helper is
	 * constructed.
	 */
	public void closeDataBase() {//关闭
		if (mDataBase != null && mDataBase.isOpen()) {
			mDataBase.close();
		}
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		System.out.println("create database:"+db.toString());
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drop older table if existed
		db.execSQL("DROP TABLE *");
		// Create tables again
		onCreate(db);
	}
	
	/**
	 * Looks the name up in sqlite_master, so it is also true for an index or view of that name. It
	 * is false when the handle is closed or the query throws.
	 */
	public boolean getTableItems(String tablename){//是否存在这个表
		boolean getsign=false;
		if (mDataBase!=null&&mDataBase.isOpen()){
			try{				
				Cursor c=mDataBase.query("sqlite_master", null, "name=?", new String[]{tablename}, null, null, null);//在sqlite_master中查找该表
				if (c!=null ){
					c.moveToFirst();
					if (c.isAfterLast()!=true)
						getsign=true;
					if(!c.isClosed()){
				    	c.close();
				     }
				}
			} catch(Exception e){
			}				
		}
		return getsign;
    }
    
	/**
	 * The table name and column list are spliced into the SQL text as given. Returns true if the
	 * name already exists, leaving any existing column layout untouched.
	 */
	protected boolean createTable(String tablename,String param) {//创建表
		if (mDataBase!=null){
			if (!mDataBase.isOpen()){
				return false;
			}
			 if (getTableItems(tablename))  
			    	 return true;				
			String declaration = "CREATE TABLE "+ tablename +" ("+param+" );";
			try{
				mDataBase.execSQL(declaration);//表创建
				return true;
			} catch(Exception e){
				return false;
			}		
		}
		return false;
    }
	//检测数据库文件是否未打开
    public boolean getDataBaseSign(){
    	// Inverted sense: true means unusable (null or closed), false means open.
    	if (mDataBase!=null){
    		if (mDataBase.isOpen()){
    			return false;
    		}
    		else{
    			return true;
    		}
    	} 
    	else{
    		return true;
    	}
    } 
    //clear tables , but don't delete;
    public boolean clearAns(String tablename) {
    	// Deletes every row but keeps the table. Returns true only if at least one row was
    	// removed, so an empty table gives false.
    	if (mDataBase!=null){
			if (!mDataBase.isOpen()){
				return false;
			}
			int BookItems = mDataBase.delete(tablename, null, null);
			return (BookItems > 0) ;
		}
		return false;		
	}
    
    
    /**
     * Subjects other than 1, 4 and 5 need four reviews, and those three need two. For example,
     * subject 2 finishes at State 4 and subject 4 at State 2.
     */
    public static final boolean isArtsNotScience(int subid) {
		return (subid != 1 && subid != 4 && subid != 5);// 科目1、4、5以外按文科处理
	}

    /**
     * Calendar months start at 0, hence the +1. There is no zero padding, so the text is
     * year.month.day with one- or two-digit parts, which getDaysForTest splits on the dots.
     */
    public String getToday(){////获取今天日期
		Calendar c =Calendar.getInstance();
		String today=c.get(Calendar.YEAR) + "." + (c.get(Calendar.MONTH)+1) + "." + c.get(Calendar.DATE);
	    return today;
    }
    
    
//用于添加单道错题
public void addBookItem(STBookMarkItem mark,boolean renew) {//插入一条错题数据
 // Address, Path and Uid form the key. This existence check alone keeps duplicate rows out, since
 // the table declares no unique constraint. An existing entry is left alone except that renew
 // overwrites its Oracle, and no broadcast is sent in that case.
 if (mDataBase!=null){
	 String filename="mistakenote";
	 if (isBookItemExist(mark.Address,mark.Path,mark.Uid)){
		 if(renew){
			 String condition = getBookItemKeyCondition(mark.Address, mark.Path, mark.Uid);
			 ContentValues col = new ContentValues();
			 col.put("Oracle", mark.Oracle);

			 mDataBase.update(filename, col, condition, new String[] {mark.Address, mark.Path, mark.Uid});
		 }
		 return;//已经存在了  避免重复添加
	 }		
		ContentValues col = new ContentValues();    	
		col.put("Path",mark.Path);//题库路径
		col.put("Type", mark.Type);//题型
		col.put("Address", mark.Address);
		col.put("SubID", mark.SubjectID);//科目ID   主要用来区分文科与理科的数据信息
		col.put("TestSub", mark.TestSub);//提示语句  表明那一题
		col.put("Date", mark.Date);//记录时间
		col.put("State", mark.State);//题目复习状态   复习过几次
		
		col.put("Oracle",mark.Oracle);//试题答案
		col.put("book_id", mark.Book_id);//题库id
		col.put("testexp", mark.Testexp);//题目解析
		col.put("Uid", mark.Uid);//用户id区分是不是该用户添加的
		col.put("AddData", mark.AddData);//添加时间
		col.put("strex", mark.Strex);
		col.put("intex", mark.Intex);
		
    if (!mDataBase.isOpen()){
    	return;
    }
	mDataBase.insert(filename, null, col);
	//发送广播  通知小学有更新
	SendBrodcast();
 }
}
    /**
     * A new entry starts at State 0 with Date and AddData both set to today, so its first review
     * falls due after the state-0 interval.
     */
    public void addBookItem(TestData obj,boolean renew) {
		if (obj != null) {
			STBookMarkItem mark = new STBookMarkItem();

			mark.Path = obj.mpath;
			mark.Type = obj.mtype;
			mark.Address = obj.maddress;
			mark.SubjectID = obj.msubject;
			mark.TestSub = obj.mmain;
			mark.Date = getToday();
			mark.State = 0;
			
			mark.Oracle = obj.moracle;
			mark.Book_id = obj.mbook_id;//题库id
			mark.Testexp = obj.mtestexp;
			mark.Uid = obj.mUid;
			mark.AddData = getToday();
			mark.Strex = obj.mstrex;
			mark.Intex = obj.mintex;
			
			addBookItem(mark,renew);
		}
	}
    

	/**
	 * Passing renew as true means re-adding an existing question refreshes its stored answer.
	 */
	public void addToReview(TestData obj) {//添加到复习  
		addBookItem(obj,true);
	}   
    

	
	/**
	 * The three placeholders are bound in the order Address, Path, Uid. The caller owns the
	 * returned cursor and must close it. Returns null when the handle is null or the query throws.
	 */
	protected Cursor getBookItem(String fileResId, String path, String uid) {//查询一条记录
        Cursor mCursor = null;
	if (mDataBase!=null){            
            try{     
			mCursor = mDataBase.query("mistakenote", null, getBookItemKeyCondition(fileResId,path,uid),
					new String[] {fileResId, path, uid}, null, null, null,null);
            } catch(Exception e){
            	mCursor = null;
            }
        }
        return mCursor;
        
    }
	
	

	/**
	 * The arguments are ignored. Values are always bound separately, in the same order as the
	 * placeholders.
	 */
	private String getBookItemKeyCondition(String fileResId, String path,String uid) {// 供查询、删除、更新的语句
        return "Address=? and Path=? and Uid=?";
    }

    /**
     * Only the first matching row is read; returns null when nothing matches.
     */
    public STBookMarkItem getSTBookItem(String fileResId, String path, String sUid) {
		STBookMarkItem obj = new STBookMarkItem();
		Cursor c = getBookItem(fileResId, path, sUid);
		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			obj.Path = c.getString(c.getColumnIndex("Path"));
			obj.Type = c.getInt(c.getColumnIndex("Type"));
			obj.SubjectID = c.getInt(c.getColumnIndex("SubID"));
			obj.Address = c.getString(c.getColumnIndex("Address"));
			obj.TestSub = c.getString(c.getColumnIndex("TestSub"));
			obj.Date = c.getString(c.getColumnIndex("Date"));
			obj.State = c.getInt(c.getColumnIndex("State"));
			
			obj.Oracle = c.getString(c.getColumnIndex("Oracle"));
			obj.Book_id = c.getString(c.getColumnIndex("book_id"));// 题库id
			obj.Testexp = c.getString(c.getColumnIndex("testexp"));			
			
			obj.Uid = c.getString(c.getColumnIndex("Uid"));
			obj.AddData = c.getString(c.getColumnIndex("AddData"));
			obj.Strex = c.getString(c.getColumnIndex("strex"));
			obj.Intex = c.getInt(c.getColumnIndex("intex"));
			
			if (!c.isClosed())
				c.close();
			return obj;
		}
		if (c!=null&&!c.isClosed())
			c.close();
		return null;
	}
    
	/**
	 * Returns -1 when the entry is absent, which is distinct from the valid state 0.
	 */
	public int getStateFromReview(String fileResId, String path,String Uid) {//查询状态 状态值 即已经复习几次
		Cursor c = getBookItem(fileResId, path,Uid);
		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			int num=c.getInt(c.getColumnIndex("State"));
			if (!c.isClosed())
				c.close();
			return num;
		} else {
			if(c!=null&&!c.isClosed())
				c.close();
			return -1;
		}
	}
	public boolean isBookItemExist(String fileResId, String path,String Uid) {
		Cursor mCursor = getBookItem(fileResId, path, Uid);//查看这道题是否已在库里
		if (mCursor != null && mCursor.getCount() > 0) {
			if (!mCursor.isClosed())
				mCursor.close();
			return true;
		} else {
			if(mCursor!=null&&!mCursor.isClosed())
				mCursor.close();
			return false;
		}
	}   

	/**
	 * Advances State by one and stamps Date with today, so the next due date is measured from this
	 * review. Example: a subject-1 entry at State 1 moves to 2 and reaches its limit;
	 * getDaysForTest then returns -1, so it leaves today's list. Nothing changes once State has
	 * reached the limit.
	 */
	public void updateStateInReview(String fileResId, String path,String Uid) {
		Cursor c = getBookItem(fileResId, path,Uid);//获得对应的数据库项
		if (c != null&&c.getCount() > 0) {
			c.moveToFirst();
			int subid=c.getInt(c.getColumnIndex("SubID"));
			int state=c.getInt(c.getColumnIndex("State"));
			final int StateOfAllDone = isArtsNotScience(subid) ? 4 : 2;//复习次数
			if (state < StateOfAllDone ) {
				String condition = getBookItemKeyCondition(fileResId,path,Uid);//获取关键字
					ContentValues col = new ContentValues();
	                col.put("Date",getToday());
	                col.put("State",state + 1);
	                mDataBase.update("mistakenote", col, condition, new String[] {fileResId,path,Uid});
	                //发送广播  通知小学有更新
	                SendBrodcast();
			}
		}
		if(c!=null&&!c.isClosed())
			c.close();
	}
	
    /**
     * Path is the only not-null column. Date holds the year.month.day text and State the number of
     * reviews done.
     */
    public void checkBookItemFile() {//检查表是否存在 
        	String favor = "Path text not null,Type Integer,Address text,SubID Integer,TestSub text,Date text,State Integer,Oracle text,book_id text,testexp text,Uid text,AddData text,strex text,intex Integer";
		  createTable("mistakenote",favor);
    }
	
	/**
	 * Returns 0 when the next review date is today or earlier, 1 when it is later, and -1 when all
	 * reviews are done. The due date is the last review plus the interval for the current state,
	 * taken from the arts or science array. The comparison goes year, then month, then day, so a
	 * due date one month ahead returns 1 even if its day number is smaller than today's.
	 */
	public int getDaysForTest(STBookMarkItem item) {
		boolean isArt = isArtsNotScience(item.SubjectID);//判断科目是哪的
		final int StateOfAllDone = isArt ? 4 : 2;//文科复习四次  理科复习两次
		if (item.State < StateOfAllDone) {//想复习的题目  刚加进来时为0
			Calendar c_ToDo = Calendar.getInstance();//从0开始以数组为差距计算下一次复习时间  
			String[] v = item.Date.split("\\.");
			c_ToDo.set(Integer.parseInt(v[0]), Integer.parseInt(v[1]) - 1,
					Integer.parseInt(v[2]));
			c_ToDo.add(Calendar.DATE,isArt ? IFRdays_Wen[item.State] : IFRdays_Li[item.State]);
			Calendar c_Today = Calendar.getInstance();
			int cy = c_Today.get(Calendar.YEAR) - c_ToDo.get(Calendar.YEAR);
			int cm = c_Today.get(Calendar.MONTH)- c_ToDo.get(Calendar.MONTH);
			int cd = c_Today.get(Calendar.DATE) - c_ToDo.get(Calendar.DATE);
			if (cy != 0)
				return cy > 0 ? 0 : 1;
			if (cm != 0)
				return cm > 0 ? 0 : 1;
			if (cd != 0)
				return cd > 0 ? 0 : 1;
			return 0;
		} else {
			return -1;
		}
	}
	
	
	/**
	 * An entry with a malformed Date makes getDaysForTest throw here, which aborts the whole list.
	 */
	public ArrayList<STBookMarkItem> getTestListForToday() {//获取今天需要复习的题目
		ArrayList<STBookMarkItem> list = new ArrayList<STBookMarkItem>(); 
		ArrayList<STBookMarkItem> Alllist = getBookItems();//获取所有收藏的题目
		for(int i=0;i<Alllist.size();i++){
			STBookMarkItem item = Alllist.get(i);
			int flag = getDaysForTest(item);
			 if (flag == 0) {//需要复习的
				 	list.add(item);
			 }
		}
		return list;
	}
	
	/**
	 * Reads every row of mistakenote for all users. An exception stops reading and returns the
	 * rows gathered so far.
	 */
	public ArrayList<STBookMarkItem> getBookItems() {//获取错题库 内容
		ArrayList<STBookMarkItem> list = new ArrayList<STBookMarkItem>();
		if (mDataBase != null) {
			Log.i(TAG, "mDataBase = !=NULL......");
			String tablething = "mistakenote";
			Log.i(TAG, "mDataBase = " + tablething);
			try {
				Cursor mCursor = mDataBase.query(tablething, null, null, null, null, null, null);//查询所有错题信息
				if(mCursor != null){
					Log.i(TAG, "mDataBase = mCursor == NULL......" + Integer.toString(mCursor.getCount()));
				}
				if (mCursor != null && mCursor.getCount() > 0) {
					mCursor.moveToFirst();
					do {
						STBookMarkItem item = new STBookMarkItem();
						
						item.Path = mCursor.getString(mCursor.getColumnIndex("Path"));
						item.Type = mCursor.getInt(mCursor.getColumnIndex("Type"));
						item.SubjectID = mCursor.getInt(mCursor.getColumnIndex("SubID"));
						item.Address = mCursor.getString(mCursor.getColumnIndex("Address"));
						item.TestSub = mCursor.getString(mCursor.getColumnIndex("TestSub"));
						item.Date = mCursor.getString(mCursor
								.getColumnIndex("Date"));
						item.State = mCursor.getInt(mCursor.getColumnIndex("State"));
						item.Oracle = mCursor.getString(mCursor.getColumnIndex("Oracle"));
						item.Book_id = mCursor.getString(mCursor.getColumnIndex("book_id"));
						item.Testexp = mCursor.getString(mCursor.getColumnIndex("testexp"));
						item.Uid = mCursor.getString(mCursor
								.getColumnIndex("Uid"));
						item.AddData = mCursor.getString(mCursor
								.getColumnIndex("AddData"));
						item.Strex = mCursor.getString(mCursor
								.getColumnIndex("strex"));
						item.Intex = mCursor.getInt(mCursor.getColumnIndex("intex"));
						list.add(item);

					} while (mCursor.moveToNext());
				}
				if (mCursor != null && !mCursor.isClosed()) {
					mCursor.close();
				}

			} catch (Exception e) {
			}

		} else {
			Log.i(TAG, "mDataBase = NULL......");
		}
		Log.i("mDataBase = ", "list" + Integer.toString(list.size()));
		return list;
	}
	/**
	 * The broadcast is sent even when the delete throws or matches nothing.
	 */
	protected void deleteBookItems(String condition,String Address, String Path,String Uid) {//删除一条记录
        try{
    	String filename="mistakenote";
	mDataBase.delete(filename, condition, new String[] { Address,Path,Uid });
        } catch(Exception e){
        }
        //发送广播  通知小学有更新
        SendBrodcast();
	}
//清除所有的错题
public void clearBookItemFile() {//删除全部记录
	// Empties mistakenote for all users. A null handle throws inside the try and is swallowed, but
	// the broadcast still follows.
	try {
		String filename = "mistakenote";
		mDataBase.delete(filename, null, null);
	} catch (Exception e) {
	}
	//发送广播  通知小学有更新
	SendBrodcast();
}
	/**
	 * Deletes by the same key used for lookup, then broadcasts.
	 */
	public void removeBookItem(String fileResId, String path,String Uid) {//删除一条错题
		String condition = getBookItemKeyCondition(fileResId, path, Uid);
		deleteBookItems(condition,fileResId,path,Uid);
	}	
	/**
	 * Each row is deleted separately, and a failure skips only that row. A single broadcast
	 * follows the loop, even for an empty list.
	 */
	public void removeBookItemByList(ArrayList<STBookMarkItem> values) {//删除某些记录
	STBookMarkItem temp = null;
	String condition ="";
	for(int ii=0;ii<values.size();ii++){
		temp = values.get(ii);
		condition =getBookItemKeyCondition(temp.Address,
				temp.Path,temp.Uid);
		Log.i(TAG, "condition = "+ condition);
       try{ 
    	   String filename="mistakenote";
		   mDataBase.delete(filename, condition, new String[] {temp.Address,temp.Path,temp.Uid });
         } catch(Exception e){
         }
	}
	//发送 广播  通知小学有更新
	 SendBrodcast();
}
}
