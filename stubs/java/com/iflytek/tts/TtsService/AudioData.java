// Stand-in for the TTS engine's audio output: there is no sound to stop, the call is logged.
package com.iflytek.tts.TtsService;

import android.util.Log;

public class AudioData
{
    public static void stop()
    {
        Log.i(Tts.TAG, "audio stop");
    }
}
