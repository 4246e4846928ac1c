/*
 * Tests the score store, which adds points per app name and keeps all-time and today's totals.
 * Scores live in a binary file under /tmp and are mirrored to a private data file in the temp
 * directory, from which a new instance rebuilds the scores when the main file is gone. setUp
 * deletes both files so every test starts from empty. One test edits the file directly, relying on
 * a 32-byte header followed by 40-byte records whose last four bytes hold the day as an int in
 * native byte order.
 */
package com.dortevio.application.noahscore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NoahScoreTest
{
    private static final File DATAFILE = new File("/tmp/noahscore.dat");

    private static final byte[] WORDS = "com.dortevio.words".getBytes();

    private static final byte[] MATHS = "com.dortevio.maths".getBytes();

    @Before
    public void setUp()
    {
        DATAFILE.delete();
        // Deleting only the main file would let the next instance restore the old scores from this
        // copy.
        new File(System.getProperty("java.io.tmpdir"), "privatedata0.bin").delete();
    }

    @Test
    public void addsGiveAppAllAndTodayTotals()
    {
        NoahScore score = new NoahScore();
        assertEquals(0, score.NH_NC_Add(WORDS, 5));
        assertEquals(0, score.NH_NC_Add(MATHS, 3));
        assertEquals(0, score.NH_NC_Add(WORDS, 2));

        assertEquals(7, score.NH_NC_GetAppTotal(WORDS));
        // Both adds for WORDS happen on the same day, so the today total equals the all-time total
        // of 7.
        assertEquals(7, score.NH_NC_GetAppTotalOfToday(WORDS));
        assertEquals(3, score.NH_NC_GetAppTotal(MATHS));
        // An app that never scored gives 0, not an error.
        assertEquals(0, score.NH_NC_GetAppTotal("com.dortevio.other".getBytes()));
        assertEquals(10, score.NH_NC_GetAllTotal());
        assertEquals(10, score.NH_NC_GetAllTotalOfToday());
    }

    @Test
    public void rejectedAddChangesNothing()
    {
        NoahScore score = new NoahScore();
        score.NH_NC_Add(WORDS, 5);

        // An empty app name is rejected with a non-zero result, and the totals stay at 5.
        assertNotEquals(0, score.NH_NC_Add(new byte[0], 4));
        assertEquals(5, score.NH_NC_GetAllTotal());
        assertEquals(5, score.NH_NC_GetAllTotalOfToday());
    }

    @Test
    public void todaysScoreRestartsOnANewDay() throws Exception
    {
        NoahScore score = new NoahScore();
        score.NH_NC_Add(MATHS, 3);
        score.NH_NC_Add(WORDS, 5);
        // Move the second item's day (its last four bytes) into the past.
        try (RandomAccessFile file = new RandomAccessFile(DATAFILE, "rw"))
        {
            // 32 skips the header, 40 the first record and 36 reaches the day field of the second
            // record.
            file.seek(32 + 40 + 36);
            file.write(ByteBuffer.allocate(4).order(ByteOrder.nativeOrder()).putInt(20200101)
                    .array());
        }

        // With its day in the past, WORDS counts nothing today; only MATHS's 3 remains in today's
        // total, while the all-time 8 is kept.
        assertEquals(0, score.NH_NC_GetAppTotalOfToday(WORDS));
        assertEquals(3, score.NH_NC_GetAllTotalOfToday());
        assertEquals(8, score.NH_NC_GetAllTotal());
        // Adding on the new day starts today's count afresh at 4 and raises the all-time total
        // from 5 to 9.
        score.NH_NC_Add(WORDS, 4);
        assertEquals(4, score.NH_NC_GetAppTotalOfToday(WORDS));
        assertEquals(9, score.NH_NC_GetAppTotal(WORDS));
    }

    @Test
    public void newScoreRestoresFromPrivateData() throws Exception
    {
        NoahScore score = new NoahScore();
        for (int i = 0; i < 12; i++)
        {
            score.NH_NC_Add(("com.dortevio.app" + i).getBytes(), i);
        }
        DATAFILE.delete();

        score = new NoahScore();
        // The twelve apps added 0 through 11, which sum to 66.
        assertEquals(66, score.NH_NC_GetAllTotal());
        assertEquals(66, score.NH_NC_GetAllTotalOfToday());
        assertEquals(11, score.NH_NC_GetAppTotal("com.dortevio.app11".getBytes()));
        // Other apps may neither read nor write the restored file.
        assertTrue(PosixFilePermissions.toString(Files.getPosixFilePermissions(DATAFILE.toPath()))
                .endsWith("---"));
    }
}
