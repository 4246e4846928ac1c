/*
 * Shows a score prompt by launching an activity in the noahscore package with title, today, total
 * and added-score extras. If that activity is missing, it shows a short toast instead. Both show
 * and showFullScreen first ask showPrompt, which reads a flag from the settings content provider.
 * When that flag is zero or cannot be read, nothing is shown at all.
 */
package com.dortevio.application.noahscore;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

public class ScoreDialog
{
	public final static String AUTHORITY  = "com.android.settings.dataprovider.DataProvider";     
	public final static Uri CONTENT_URI   = Uri.parse("content://"+AUTHORITY+"/"+"SYS_TABLE");
	/**
	 * Column order matters: showPrompt reads index 9, which is sys_jftx in this list.
	 */
	private final static String[] PROJECTION = new String[] {"sys_tbsj", "sys_xtkd", "sys_xtys", "sys_pmtj", "sys_zmbj", "sys_pmdj", "sys_zdgj", "sys_fylx", "sys_fysd", "sys_jftx"};
 
	public static void show(Context context, String msg, int today, int total, int add)
	{
		Log.i("ScoreDialog", "show(): msg="+msg+",today="+today+",total="+total+",add="+add);	
		
		if(showPrompt(context)){
			try{
				Intent intent = new Intent();
				intent.putExtra("Title", msg);
				intent.putExtra("Today", today);
				intent.putExtra("Total", total);
				intent.putExtra("Add", add);
		
				ComponentName componentName = new ComponentName("com.dortevio.application.noahscore", "com.dortevio.application.noahscore.ScoreActivity");
				intent.setComponent(componentName);
				context.startActivity(intent);
			}
			catch(ActivityNotFoundException e){
				// The fallback text joins msg and add, so msg "Good" with add 5 shows "Good:+5".
				Toast.makeText(context, msg+":+" + add, Toast.LENGTH_SHORT).show();
			}
		}
		else{
			Log.i("ScoreDialog", "No prompt!");
		}
	}

	//全屏显示分数
	public static void showFullScreen(Context context, String msg, int today, int total, int add)
	{
		Log.i("ScoreDialog", "showFullScreen(): msg="+msg+",today="+today+",total="+total+",add="+add);	
		
		if(showPrompt(context)){
			try{
				Intent intent = new Intent();
				intent.putExtra("Title", msg);
				intent.putExtra("Today", today);
				intent.putExtra("Total", total);
				intent.putExtra("Add", add);
								
		    	// Carries the same extras as show but targets the full-screen activity class.
		    	ComponentName componentName = new ComponentName("com.dortevio.application.noahscore", "com.dortevio.application.noahscore.ScoreActivityFullScreen");
				intent.setComponent(componentName);
				context.startActivity(intent);
			}
			catch(ActivityNotFoundException e){
				Toast.makeText(context, msg+":+" + add, Toast.LENGTH_SHORT).show();
			}
		}
		else{
			Log.i("ScoreDialog", "No prompt!");
		}
	}
	
	private static boolean showPrompt(Context context)
	{
		int show = 0;   //通过数据库控制显示		
		
		// The query has no selection, so only the first returned row is consulted.
		Cursor cur = context.getContentResolver().query(CONTENT_URI, PROJECTION, null, null, null);	
		if(cur != null)
		{									
			if(cur.moveToFirst()){
				show = cur.getInt(9);
			}
			cur.close();
		}
		else{
			Log.i("ScoreDialog", "warning: cursor  is null.....");
		}
	
		// A null cursor, an empty result or a 0 in the flag column all leave show at 0, meaning no
		// prompt.
		return (show!=0);
	}
}
