/*
 * Tests the text-to-speech wrapper, which needs the engine resource file before open succeeds,
 * reads its voice and speed from the settings provider, and shares one engine among several
 * instances. The Tts class under test records its calls as log lines under the tag "Tts", which
 * engineLog collects so the parameters and spoken text can be checked. tearDown deletes the
 * resource and destroys the engine, so the next test starts with no engine created.
 */
package com.dortevio.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.content.ContextWrapper;
import android.net.Uri;
import android.provider.Settings;

import com.dortevio.provider.TablesProvider;
import com.iflytek.tts.TtsService.Tts;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NoahTtsTest
{
    private static final File RESOURCE = new File("/noahdata/NoahDictData/Resource.irf");

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown()
    {
        RESOURCE.delete();
        // Without this the shared engine would stay created into the next test.
        Tts.JniDestory();
    }

    private static List<String> engineLog()
    {
        List<String> lines = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Tts"))
        {
            lines.add(item.msg);
        }
        return lines;
    }

    @Test
    public void openFailsWithoutEngineResource()
    {
        RESOURCE.delete();
        NoahTts tts = new NoahTts(app);

        // A failed open shows a toast, and speak and close then report failure.
        assertFalse(tts.open());
        assertEquals("TTS 启动失败", ShadowToast.getTextOfLatestToast());
        assertFalse(tts.speak("你好"));
        assertFalse(tts.close());
    }

    @Test
    public void speakUsesSettingsVoiceAndSpeed() throws Exception
    {
        RESOURCE.getParentFile().mkdirs();
        RESOURCE.createNewFile();
        // The settings row read by the wrapper is served by TablesProvider under the settings
        // authority.
        Robolectric.setupContentProvider(TablesProvider.class,
                "com.android.settings.dataprovider.DataProvider");
        ContentValues row = new ContentValues();
        row.put("sys_fylx", 1);
        row.put("sys_fysd", 60);
        app.getContentResolver().insert(
                Uri.parse("content://com.android.settings.dataprovider.DataProvider/SYS_TABLE"), row);
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 60000);
        NoahTts tts = new NoahTts(app);

        assertTrue(tts.open());
        assertTrue(tts.speak("你好"));
        // Null text is refused rather than passed to the engine.
        assertFalse(tts.speak(null));
        List<String> log = engineLog();
        // The two parameter lines and the speak line must appear among the engine's log lines.
        assertTrue(log.toString(), log.contains("param 1280=9"));
        assertTrue(log.contains("param 1282=6000"));
        assertTrue(log.contains("speak 你好"));
        // The screen timeout set before speaking must read the same afterwards.
        assertEquals(60000, Settings.System.getInt(app.getContentResolver(),
                Settings.System.SCREEN_OFF_TIMEOUT));

        // A second screen's instance keeps the engine after the first one closes.
        NoahTts other = new NoahTts(new ContextWrapper(app));
        assertTrue(other.open());
        // Closing one instance leaves the engine for the other, which can still speak.
        assertTrue(tts.close());
        assertTrue(other.speak("再见"));
        assertTrue(other.close());
        // After the last instance closes the engine is gone, and closing an already closed
        // instance returns false.
        assertFalse(NoahTts.isCreated());
        assertFalse(tts.close());
    }
}
