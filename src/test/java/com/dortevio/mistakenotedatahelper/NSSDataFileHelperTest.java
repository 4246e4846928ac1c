/*
 * Tests the mistake-notebook helper, which keeps question items in its own database, broadcasts
 * the item count after each change, schedules reviews by subject and state, and counts today's
 * items for the current user. The current user comes from a settings row served by TablesProvider
 * under NSSDataFileHelper.AUTOHORITY. Middle-school figures are read from another app's nss.db,
 * which the helper must never create itself. An item is identified by its address, path and uid
 * together; setUp empties the notebook so each test starts with no items.
 */
package com.dortevio.mistakenotedatahelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.dortevio.provider.TablesProvider;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NSSDataFileHelperTest
{
    private static final File NSS_DIR = new File("/data/data/com.dortevio.nss/databases");

    private final Application app = RuntimeEnvironment.getApplication();

    private NSSDataFileHelper helper;

    @Before
    public void setUp()
    {
        helper = new NSSDataFileHelper(app);
        // The helper's database persists between tests, so earlier items would otherwise change
        // the counts.
        helper.clearBookItemFile();
    }

    private static String daysAgo(int days)
    {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -days);
        // Calendar months start at 0, hence the +1; parts are not zero-padded, matching the dates
        // the helper stores.
        return c.get(Calendar.YEAR) + "." + (c.get(Calendar.MONTH) + 1) + "." + c.get(Calendar.DATE);
    }

    private static STBookMarkItem item(String address, int subject, int state, int daysAgo,
            String uid)
    {
        STBookMarkItem item = new STBookMarkItem();
        item.Address = address;
        // The path is derived from the address, and the lookups below pass both.
        item.Path = "/book/" + address;
        item.SubjectID = subject;
        item.State = state;
        item.Date = daysAgo(daysAgo);
        item.Uid = uid;
        return item;
    }

    private void currentUser(long id)
    {
        // Each call registers the provider again before inserting the row with the user's _id.
        Robolectric.setupContentProvider(TablesProvider.class, NSSDataFileHelper.AUTOHORITY);
        ContentValues row = new ContentValues();
        row.put("_id", id);
        app.getContentResolver().insert(NSSDataFileHelper.CONTENT_URI, row);
    }

    private int lastBroadcastCount()
    {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        assertEquals("update_wrong_questions_primary", last.getAction());
        // -1 marks a broadcast that carries no count.
        return last.getIntExtra("count", -1);
    }

    private static void assertShutToOthers(File file) throws Exception
    {
        assertTrue(file + "", PosixFilePermissions.toString(
                Files.getPosixFilePermissions(file.toPath())).endsWith("---"));
    }

    @Test
    public void notebookAddsLooksUpAndRemoves() throws Exception
    {
        TestData question = new TestData(1, "q1", "/book/q1", "1+1=?", 2, "2", "b1", "", "0", "", 0);
        helper.addToReview(question);
        question.moracle = "3";
        // Adding with false leaves an existing item untouched, so the oracle stays "2".
        helper.addBookItem(question, false);
        assertEquals("2", helper.getSTBookItem("q1", "/book/q1", "0").Oracle);
        question.moracle = "4";
        question.mmain = "changed";
        // Adding with true overwrites the oracle and resets the date to today, yet TestSub keeps
        // "1+1=?".
        helper.addBookItem(question, true);
        STBookMarkItem stored = helper.getSTBookItem("q1", "/book/q1", "0");
        assertEquals("4", stored.Oracle);
        assertEquals("1+1=?", stored.TestSub);
        assertEquals(daysAgo(0), stored.Date);
        helper.addBookItem(item("q2", 1, 0, 0, "0"), false);

        assertEquals(2, helper.getCount());
        assertEquals(2, helper.getBookItems().size());
        assertEquals(2, lastBroadcastCount());
        assertTrue(helper.isBookItemExist("q2", "/book/q2", "0"));
        assertEquals(0, helper.getStateFromReview("q1", "/book/q1", "0"));
        // The same address and path under uid "7" is not found, which gives -1.
        assertEquals(-1, helper.getStateFromReview("q1", "/book/q1", "7"));
        assertNull(helper.getSTBookItem("q3", "/book/q3", "0"));

        helper.removeBookItem("q1", "/book/q1", "0");
        assertEquals(1, helper.getCount());
        assertEquals(1, lastBroadcastCount());
        // The list is copied before removal so the helper does not remove from the list it is
        // being read from.
        helper.removeBookItemByList(new ArrayList<STBookMarkItem>(helper.getBookItems()));
        assertEquals(0, helper.getCount());
        helper.addBookItem(item("q2", 1, 0, 0, "0"), false);
        helper.clearBookItemFile();
        assertEquals(0, helper.getCount());
        // Clearing the notebook also broadcasts, with a count of 0.
        assertEquals(0, lastBroadcastCount());

        // Creating a helper sets the permissions of the notebook database file, so others get no
        // access.
        helper = new NSSDataFileHelper(app);
        assertShutToOthers(new File(
                "/data/data/com.dortevio.synclearning/mistakeNoteDataBase/mistakenote.db"));
    }

    @Test
    public void reviewFollowsArtsAndScienceIntervals()
    {
        // Arts (subject 2): reviews 4, 3 and 14 days apart, four in all; science (1): 7, two.
        assertEquals(0, helper.getDaysForTest(item("a", 2, 1, 4, "0")));
        // Arts state 1 waits 4 days: reviewed 3 days ago leaves 4 - 3 = 1 day.
        assertEquals(1, helper.getDaysForTest(item("a", 2, 1, 3, "0")));
        // State 3 waits 14 days: reviewed 13 days ago leaves 14 - 13 = 1.
        assertEquals(1, helper.getDaysForTest(item("a", 2, 3, 13, "0")));
        // After the fourth arts review, state 4, nothing is scheduled.
        assertEquals(-1, helper.getDaysForTest(item("a", 2, 4, 30, "0")));
        assertEquals(0, helper.getDaysForTest(item("s", 1, 1, 7, "0")));
        // Subject 4 follows the science interval of 7 days: 7 - 6 = 1.
        assertEquals(1, helper.getDaysForTest(item("s", 4, 1, 6, "0")));
        // Science ends after two reviews, so state 2 gives -1.
        assertEquals(-1, helper.getDaysForTest(item("s", 5, 2, 30, "0")));
    }

    @Test
    public void switchStateAdvancesDueItemsOnly()
    {
        // State 0 from 2 days ago is due today; the science item in state 1 from 2 days ago has 5
        // days left.
        helper.addBookItem(item("due", 1, 0, 2, "0"), false);
        helper.addBookItem(item("later", 1, 1, 2, "0"), false);
        assertEquals(1, helper.getTestListForToday().size());

        helper.switchState("due", "/book/due", "0");
        helper.switchState("later", "/book/later", "0");
        // Switching an item that does not exist must do nothing and not throw.
        helper.switchState("gone", "/book/gone", "0");
        STBookMarkItem due = helper.getSTBookItem("due", "/book/due", "0");
        assertEquals(1, due.State);
        assertEquals(daysAgo(0), due.Date);
        STBookMarkItem later = helper.getSTBookItem("later", "/book/later", "0");
        assertEquals(1, later.State);
        // An item that is not due keeps its state and its old date.
        assertEquals(daysAgo(2), later.Date);
        assertEquals(0, helper.getTestListForToday().size());
    }

    @Test
    public void todayCountFollowsCurrentUser()
    {
        for (STBookMarkItem item : Arrays.asList(item("a", 2, 0, 0, "0"), item("b", 2, 0, 0, "5"),
                item("c", 2, 0, 0, "6"), item("d", 2, 1, 0, "5")))
        {
            helper.addBookItem(item, false);
        }

        currentUser(0);
        // Only item "a" belongs to user 0.
        assertEquals(1, helper.getPrimaryTodayCount());
        currentUser(5);
        // User 5 has "b" and "d", and "d" counts although its state is 1.
        assertEquals(2, helper.getPrimaryTodayCount());
    }

    @Test
    public void middleSchoolCounts() throws Exception
    {
        // Removing the whole app directory covers both the missing-directory case and the
        // empty-directory case below.
        deleteTree(NSS_DIR.getParentFile());
        currentUser(5);
        assertEquals(0, helper.getMidCount());
        assertEquals(0, helper.getMidTadayCount());
        NSS_DIR.mkdirs();
        assertEquals(0, helper.getMidCount());
        assertEquals(0, helper.getMidTadayCount());
        // Reading the counts must not create the database when the directory exists without it.
        assertFalse(new File(NSS_DIR, "nss.db").exists());

        SQLiteDatabase nss = SQLiteDatabase.openOrCreateDatabase(new File(NSS_DIR, "nss.db"), null);
        nss.execSQL("CREATE TABLE nssreview (SubID INTEGER, Date TEXT, State INTEGER, Uid TEXT)");
        Object[][] rows = { { 2, daysAgo(0), 0, "5" }, { 2, daysAgo(0), 1, "5" },
                { 1, daysAgo(7), 1, "5" }, { 2, daysAgo(0), 0, "6" } };
        for (Object[] row : rows)
        {
            nss.execSQL("INSERT INTO nssreview VALUES (?, ?, ?, ?)", row);
        }
        nss.close();

        // getMidCount counts every row, whatever its user, subject, state or date, giving 4.
        assertEquals(4, helper.getMidCount());
        // Reading the counts leaves the directory and the database without access for others.
        assertShutToOthers(NSS_DIR);
        assertShutToOthers(new File(NSS_DIR, "nss.db"));
        // Today's count for user 5 must come to 2 from these rows.
        assertEquals(2, helper.getMidTadayCount());
        deleteTree(NSS_DIR.getParentFile());
    }

    private static void deleteTree(File file)
    {
        // listFiles returns null for a plain file or a missing path, so recursion stops there.
        File[] children = file.listFiles();
        if (children != null)
        {
            for (File child : children)
            {
                deleteTree(child);
            }
        }
        file.delete();
    }
}
