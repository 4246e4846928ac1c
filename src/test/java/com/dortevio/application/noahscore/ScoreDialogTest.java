/*
 * Tests the prompt shown after a score is gained: depending on the sys_jftx setting read from a
 * settings provider, it starts a score screen or does nothing. The helper settings registers
 * TablesProvider under ScoreDialog.AUTHORITY and inserts one row, so leaving it out shows the case
 * of no provider. show and showFullScreen start different activities with the same Title, Today,
 * Total and Add extras, and when no activity can be started a toast shows the title and the points
 * added instead.
 */
package com.dortevio.application.noahscore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;

import com.dortevio.provider.TablesProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScoreDialogTest
{
    private final Application app = RuntimeEnvironment.getApplication();

    private void settings(int jftx)
    {
        Robolectric.setupContentProvider(TablesProvider.class, ScoreDialog.AUTHORITY);
        ContentValues row = new ContentValues();
        // The tests use 1 to turn the prompt on and 0 to turn it off.
        row.put("sys_jftx", jftx);
        app.getContentResolver().insert(ScoreDialog.CONTENT_URI, row);
    }

    @Test
    public void promptStartsTheScoreScreens()
    {
        settings(1);

        // The arguments are the title, today's total, the all-time total and the points just
        // added.
        ScoreDialog.show(app, "单词", 12, 340, 5);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals("com.dortevio.application.noahscore.ScoreActivity",
                intent.getComponent().getClassName());
        assertEquals("单词", intent.getStringExtra("Title"));
        assertEquals(12, intent.getIntExtra("Today", 0));
        assertEquals(340, intent.getIntExtra("Total", 0));
        assertEquals(5, intent.getIntExtra("Add", 0));

        ScoreDialog.showFullScreen(app, "单词", 12, 340, 5);
        assertEquals("com.dortevio.application.noahscore.ScoreActivityFullScreen",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noPromptWithoutSettingOrProvider()
    {
        // No provider is registered here, so the setting cannot be read and no screen starts.
        ScoreDialog.show(app, "单词", 12, 340, 5);
        assertNull(shadowOf(app).getNextStartedActivity());

        settings(0);
        ScoreDialog.showFullScreen(app, "单词", 12, 340, 5);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void missingScoreAppGivesToast()
    {
        settings(1);
        // checkActivities makes starting an unresolved activity throw, as when the score app is
        // not installed.
        shadowOf(app).checkActivities(true);

        ScoreDialog.show(app, "单词", 12, 340, 5);
        // The toast joins the title and the added points as "title:+add", here 5.
        assertEquals("单词:+5", ShadowToast.getTextOfLatestToast());
    }
}
