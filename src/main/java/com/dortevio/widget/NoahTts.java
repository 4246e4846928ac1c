/*
 * Wraps a native text-to-speech engine that all instances share, tracking open instances by ID in
 * a static list. open creates the engine once from a fixed resource file and registers this
 * instance; close unregisters it and destroys the engine only when no IDs remain. speak applies
 * voice type and speed read from a settings content provider row, then lifts the screen-off
 * timeout to its maximum around the speak call and puts it back afterwards. speak returns false
 * until the engine exists.
 */
package com.dortevio.widget;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.iflytek.tts.TtsService.AudioData;
import com.iflytek.tts.TtsService.Tts;

import java.util.ArrayList;
import java.util.List;

/**
 * 科大讯飞TTS接口包装类
 **/

public final class NoahTts
{
    // 参数设置保存
	private final String AUTHORITY = "com.android.settings.dataprovider.DataProvider";
	private final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/SYS_TABLE");
	// Constant Field , index from zero
	private final static int ID_SYS_FYLX = 7;
	private final static int ID_SYS_FYSD = 8;
	private final String[] PROJECTION = new String[] {
			"sys_tbsj",
			"sys_xtkd", 
			"sys_xtys",
			"sys_pmtj",
			"sys_zmbj",
			"sys_pmdj", 
			"sys_zdgj",
			"sys_fylx", 
			"sys_fysd", 
			"sys_jftx"
		};
	
	private Context mContext = null;
	private String 	mStrID	= null;
	/**
	 * Shared by every instance; null means no successful open since creation failed or the engine
	 * was destroyed.
	 */
	private static List<String> mContextString = null; // 记录上下文的ID
	
	public NoahTts(Context context)
	{
		this.mContext = context;
		// Instances built on the same Context get the same ID and share one list entry.
		this.mStrID = context.toString();
		if(null == mContextString)
		{
			mContextString = new ArrayList<String>();
		}
	}
	@Deprecated
	public NoahTts(Context context, String ttsID)
	{
		this.mContext = context;
		this.mStrID = ttsID;
		if(null == mContextString)
		{
			mContextString = new ArrayList<String>();
		}
	}
	
	public boolean open()
	{
		Log.d("engwrite","ttsopen open 1");
		
		if(false == Tts.JniIsCreated())
		{
			Log.d("engwrite","ttsopen open 2");
			
			if(0 != Tts.JniCreate("/noahdata/NoahDictData/Resource.irf"))
			{
				Log.d("engwrite","ttsopen open 3");
				
				Toast.makeText(mContext, "TTS 启动失败", Toast.LENGTH_SHORT).show();
				// Dropping the list on failure makes a later close return false.
				if(null != mContextString)
					mContextString.clear();
				mContextString = null;
				return false;
			}
		}
		
		Log.d("engwrite","ttsopen open 4");
		if(null == mContextString)
			mContextString = new ArrayList<String>();
		// One entry per ID, so repeated opens need only one close.
		if(!mContextString.contains(this.mStrID))
			mContextString.add(this.mStrID); // 将ID加入List
		return true;
	}
	
	public synchronized boolean close()
	{
		// The ID list is static: the engine is shut down only when the last open instance closes.
		if(null != mContextString)
		{
			this.mContextString.remove(this.mStrID); // 将ID移出List
			if(!this.mContextString.isEmpty())
				return true;
			Log.i("NoahTts", "TTS close sucess!");
			// Cleared before destroying, so a second close returns false.
			mContextString = null;
			this.stop();			
			Tts.JniDestory(); 
			return true;
		}
		return false;
	}
	
	@SuppressWarnings("deprecation")
	public synchronized boolean speak(String strSpText)
	{
		if(!Tts.JniIsCreated() || null == strSpText)	// 处于非可朗读状态直接返回
		{
			return false;
		}
		
		if(Tts.JniIsPlaying() == 1)
		{
			this.stop();
		}
		
		Tts.JniSetParam(0x00000100, 1);
		
		ContentResolver cr = mContext.getContentResolver();
		Cursor cur = cr.query(CONTENT_URI, this.PROJECTION, null, null, null);
		int sys_fylx = 0;
		
		Log.i("NoahTts Debug", "cur = " + cur);
		
		if(null != cur)
		{			
			if(cur.moveToFirst())
			{
				sys_fylx = cur.getInt(ID_SYS_FYLX);
				
				int sys_fysd = cur.getInt(ID_SYS_FYSD);
				Log.i("NoahTts Debug", "sys_fylx = " + sys_fylx + "; sys_fysd = " + sys_fysd);
				//播音类型
				Tts.JniSetParam(0x00000500, sys_fylx==0 ? 4 : 9);
				
				//语音速度
				Tts.JniSetParam(0x00000502, sys_fysd * 600 - 30000);
			}
			cur.close();
		}
		
		//重新设置锁屏时间
		int      nOldTime;

		nOldTime  = Settings.System.getInt(cr, Settings.System.SCREEN_OFF_TIMEOUT, Integer.MAX_VALUE);
		
		Log.i("NoahTts Debug", "Time is Start , nOldTime = " + nOldTime);
		
		//将锁屏改为最大时间
		Settings.System.putInt(cr , Settings.System.SCREEN_OFF_TIMEOUT , Integer.MAX_VALUE);
		
		if (Tts.JniIsCreated()) {
			Tts.JniSpeak(strSpText);
			AudioData.stop();
		}
		
		Settings.System.putInt(cr , Settings.System.SCREEN_OFF_TIMEOUT , nOldTime);
		
		Log.i("NoahTts Debug", "Time is Out!");
		
		return true;
	}
	
	/**
	 * Always returns 0, whether or not playback was running.
	 */
	public int stop()
	{
		if(Tts.JniIsPlaying() == 1)
		{
			Tts.JniStop();
			AudioData.stop();
		}
		
		return 0;
	}
	
	public static boolean isPlaying()
	{
		return Tts.JniIsPlaying() == 1;
	}
	
	public static boolean isCreated()
	{
		return Tts.JniIsCreated();
	}
	
}
