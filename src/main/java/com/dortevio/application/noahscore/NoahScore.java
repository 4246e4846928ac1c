/*
 * Wraps the native noahscore library, which reads and adds app scores, and keeps the file DATAFILE
 * in step with private data area 0 through SystemLibrary. When the file is missing, the
 * constructor rebuilds it from private data. Each successful NH_NC_Add copies the file back into
 * private data, so the two copies stay in step. Both the restore path and the unreadable-file path
 * call executeCommand to reset the file's mode. The getters pass straight to native code with no
 * caching.
 */
package com.dortevio.application.noahscore;

import android.util.Log;

import com.dortevio.system.SystemLibrary;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class NoahScore
{
	private final static String TAG = "NoahScore";
	
	private final static String DATAFILE = "/tmp/noahscore.dat";
	
	/**
	 * HEAD_SIZE bytes are read first to check the markers and get the item count; each item then
	 * takes ITEM_SIZE bytes after the header.
	 */
	private final static int HEAD_SIZE = 32;
	private final static int ITEM_SIZE = 40;

    private native int Jni_NH_NC_GetAllTotal();

    private native int Jni_NH_NC_GetAppTotal(byte []app);
 
    private native int Jni_NH_NC_GetAllTotalOfToday();
    
    private native int Jni_NH_NC_GetAppTotalOfToday(byte []app);
    
    private native int Jni_NH_NC_Add(byte []app, int score);
    
    static{
    	System.loadLibrary("noahscore");
    }
    
    public NoahScore()
    {
    	LoadFileFromPrivateData();
    }
    
    public int NH_NC_GetAllTotal()
    {
    	return Jni_NH_NC_GetAllTotal();
    }
    
    public int NH_NC_GetAppTotal( byte []app)
    {
    	return Jni_NH_NC_GetAppTotal(app);
    }
    
    public int NH_NC_GetAllTotalOfToday()
    {
    	return Jni_NH_NC_GetAllTotalOfToday();
    }
    
    public int NH_NC_GetAppTotalOfToday( byte []app)
    {
    	return Jni_NH_NC_GetAppTotalOfToday(app);
    }
    
    public int NH_NC_Add( byte []app, int score)
    {
    	// Only a native result of 0 triggers the save; any other result is returned without
    	// touching private data.
    	int add = Jni_NH_NC_Add(app, score);
    	if(add == 0){
    		SaveFileToPrivateData();
    	}
    	
    	return add;
    }
    
    private void LoadFileFromPrivateData()
    {
    	File file = new File(DATAFILE);
    	
    	// With no file present, only the header is read at first; the full length is read and
    	// written out only if both marker strings are found.
    	if(!file.exists()){
    		int offset = 0;
    		int length = HEAD_SIZE;
    		
        	byte[] data = SystemLibrary.readPrivateData(0, offset, length);
        	if(data != null){
        		String flag        = new String(data, 0, 8);
        		String nptype      = new String(data, 8, 8);
        		
        		if(flag.contains("NPSCORE") && nptype.contains("NP2600")){
        			// The count is kept as four decimal digits, lowest at byte 20, plus one: bytes
        			// 20..23 = 5,2,0,0 give 5+20+1 = 26 items, so length becomes 32+40*26 = 1072.
        			int item_count = data[23]*10*10*10+data[22]*10*10+data[21]*10+data[20]+1;
        			
            		offset = 0;
            		length = HEAD_SIZE+ITEM_SIZE*item_count;
                	
                	data = SystemLibrary.readPrivateData(0, offset, length);
                	if(data != null){
	                	try{
	            			DataOutputStream out = new DataOutputStream(new FileOutputStream(DATAFILE));
	            			if(out != null){
	            				out.write(data);  
	            				out.flush();  
	            				out.close();
	            				
	            				// chmod runs only after the stream is closed, so the mode is set
	            				// on the finished file.
	            				executeCommand();
	            			}
	            		}
	            		catch(FileNotFoundException e){
	            			e.printStackTrace();
	            		}
	            		catch(IOException e){
	            			e.printStackTrace();
	            		}
                	}
        		}
        	}
    	}
    	else{
    		// An existing file this process cannot read or write gets its mode reset; its contents
    		// are left as they are.
    		if(!file.canWrite() || !file.canRead()){
    			executeCommand();
    		}
    	}
    }
    
    private static void executeCommand()    
    {
    	String command = "chmod 660 " + DATAFILE;
    	Process process = null;  
		DataOutputStream os = null;  
		
		Log.d(TAG, "execute command("+command+") begin!");
		
		try{
			// The command is not passed to exec; it is written to the process's standard input
			// followed by exit, and waitFor's exit code picks the log line.
			process = Runtime.getRuntime().exec("/system/xbin/xsu");
			os = new DataOutputStream(process.getOutputStream());
			os.writeBytes(command + "\n");
			os.writeBytes("exit\n");
			os.flush();
			
			int ret = process.waitFor();
			if(ret == 0){
				Log.d(TAG, "execute command("+command+") ok!");
			}
			else{
				Log.d(TAG, "execute command("+command+") failed!");
			}
		}
		catch(Exception e){
			Log.e(TAG, e.toString());
		}
		finally{
			// Errors while closing or destroying are swallowed, so the method never throws.
			try{
				if(os != null) { 
					os.close(); 
				} 
				
				process.destroy();
			}
			catch(Exception e){}
		}
		
		Log.d(TAG, "execute command("+command+") over!");
    }
    
    private void SaveFileToPrivateData()
    {
    	try{
	    	File file = new File(DATAFILE);
	    	if(file.exists()){
	        	// An empty file is skipped, so a zero-length file never overwrites private data.
	        	if(file.length() > 0){
	        		int    len    = (int)file.length();
	        		byte[] data   = new byte[len];
	        		
	        		DataInputStream in = new DataInputStream(new FileInputStream(file));
	        		int ret = in.read(data, 0, len);
	        		// A single read must return the whole file; on a short read nothing is
	        		// written.
	        		if(ret == len){
	        			SystemLibrary.writePrivateData(0, data, 0, len);
	        		}
	        		
	        		in.close();
	        	}
	    	}
    	}
    	catch(FileNotFoundException e){
			e.printStackTrace();
		}
		catch(IOException e){
			e.printStackTrace();
		}
    }
}
