/*
 * Tests that the new-word provider copies each word item and attaches its sound, read from
 * filesDir/dictsound/<dictID>_<wordID> when that file exists. Indexes outside the list give null,
 * and an argument that is not a list leaves the provider empty.
 */
package com.dortevio.gameplatform.dataprovider.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.dortevio.gameplatform.dataprovider.DataNewWordItem;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NewWordProviderImplTest
{
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void questionsCarryTheirSound() throws Exception
    {
        byte[] sound = { 1, 2, 3, 4 };
        // The file name 3_7 is dictionary 3 and word 7, so only the first item finds sound.
        File file = new File(context.getFilesDir(), "dictsound/3_7");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), sound);
        ArrayList<DataNewWordItem> words = new ArrayList<DataNewWordItem>();
        words.add(new DataNewWordItem(3, 7));
        words.add(new DataNewWordItem(3, 8));
        NewWordProviderImpl provider = new NewWordProviderImpl(context, words);

        assertEquals(2, provider.getCount());
        DataNewWordItem first = (DataNewWordItem) provider.getQuestion(0);
        // The provider hands out copies, so the caller's list items are left unchanged.
        assertNotSame(words.get(0), first);
        assertEquals(7, first.getWordID());
        assertArrayEquals(sound, first.getSoundData());
        DataNewWordItem second = (DataNewWordItem) provider.getQuestion(1);
        assertEquals(8, second.getWordID());
        // Word 8 has no sound file, so its sound stays null without an error.
        assertNull(second.getSoundData());
        // Both an index past the end and a negative one give null rather than throwing.
        assertNull(provider.getQuestion(2));
        assertNull(provider.getQuestion(-1));
    }

    @Test
    public void notAListGivesNoQuestions()
    {
        // A String in place of the word list is taken as no words.
        assertEquals(0, new NewWordProviderImpl(context, "words").getCount());
    }
}
