// Stand-in for the device's system library: disk sizes from this machine's filesystems, and the
// private data areas kept in the files privatedata<area>.bin under java.io.tmpdir.
package com.dortevio.system;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class SystemLibrary
{
    private static final String TAG = "SystemLibrary";

    /** "total": the root filesystem's bytes; "user": those of the one holding user.home. */
    public static long getDiskSize(String name)
    {
        if ("total".equals(name))
        {
            return new File("/").getTotalSpace();
        }
        if ("user".equals(name))
        {
            return new File(System.getProperty("user.home")).getTotalSpace();
        }
        return 0;
    }

    private static File area(int area)
    {
        return new File(System.getProperty("java.io.tmpdir"), "privatedata" + area + ".bin");
    }

    /** Returns length bytes from offset of the area, or null when it doesn't hold them. */
    public static byte[] readPrivateData(int area, int offset, int length)
    {
        try (RandomAccessFile file = new RandomAccessFile(area(area), "r"))
        {
            if (file.length() < (long) offset + length)
            {
                return null;
            }
            byte[] data = new byte[length];
            file.seek(offset);
            file.readFully(data);
            return data;
        }
        catch (IOException e)
        {
            return null;
        }
    }

    public static void writePrivateData(int area, byte[] data, int offset, int length)
    {
        try (RandomAccessFile file = new RandomAccessFile(area(area), "rw"))
        {
            file.seek(offset);
            file.write(data, 0, length);
        }
        catch (IOException e)
        {
            Log.e(TAG, "writePrivateData: " + e);
        }
    }
}
