/*
 * Runs one shell command line to completion and reports its exit status, with failures logged.
 */
package com.dortevio.cmd;

import android.util.Log;

public class Cmd
{
	private static final String TAG = "Cmd";

	/**
	 * Runs the command line and waits for it; returns its exit code, -1 when it cannot start.
	 */
	public static int execCmd(String commandLine)
	{
		try{
			// exec(String) splits the line on whitespace, and waitFor blocks until the process
			// ends.
			Process process = Runtime.getRuntime().exec(commandLine);
			return process.waitFor();
		}
		catch(Exception e){
			Log.e(TAG, "execCmd(" + commandLine + "): " + e);
			return -1;
		}
	}
}
