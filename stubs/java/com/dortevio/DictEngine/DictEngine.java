// Stand-in for the device's dictionary engine: a word's sound is the file
// dictsound/<dictID>_<wordID> under the app's files folder.
package com.dortevio.DictEngine;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class DictEngine
{
    /** Returns {Integer length, byte[] data}, or null when the word has no sound. */
    public static Object[] DictGetAllSoundInfo(Context context, int dictID, int wordID)
    {
        File file = new File(context.getFilesDir(), "dictsound/" + dictID + "_" + wordID);
        try
        {
            byte[] data = Files.readAllBytes(file.toPath());
            return new Object[] { data.length, data };
        }
        catch (IOException e)
        {
            return null;
        }
    }
}
