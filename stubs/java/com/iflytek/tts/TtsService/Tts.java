// Stand-in for the device's TTS engine: it speaks nothing, keeps the engine's state and logs each
// call under the tag "Tts".
package com.iflytek.tts.TtsService;

import android.util.Log;

import java.io.File;

/**
 * JniCreate returns 0 only when resourcePath is a readable file, and -1 otherwise; JniDestory
 * clears both flags.
 */
public class Tts
{
    static final String TAG = "Tts";

    private static boolean created = false;

    private static boolean playing = false;

    public static int JniCreate(String resourcePath)
    {
        created = new File(resourcePath).canRead();
        Log.i(TAG, "create " + resourcePath + " -> " + created);
        return created ? 0 : -1;
    }

    public static boolean JniIsCreated()
    {
        return created;
    }

    public static void JniDestory()
    {
        Log.i(TAG, "destroy");
        created = false;
        playing = false;
    }

    public static int JniIsPlaying()
    {
        return playing ? 1 : 0;
    }

    public static void JniSetParam(int paramId, int value)
    {
        Log.i(TAG, "param " + paramId + "=" + value);
    }

    public static void JniSpeak(String text)
    {
        playing = true;
        Log.i(TAG, "speak " + text);
        playing = false;
    }

    public static void JniStop()
    {
        Log.i(TAG, "stop");
        playing = false;
    }
}
