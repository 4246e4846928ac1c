/*
 * Checks that scanning a folder tree records each folder in the media store once, even when
 * scanned twice, and removes the rows of folders deleted since. Files are not stored as rows; they
 * are handed to the media scanner connection, whose Robolectric shadow keeps their paths.
 * TablesProvider stands in for the media provider, registered under the "media" authority before
 * each test, and rows reads back every stored path sorted by _data.
 */
package com.dortevio.application.filemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.dortevio.provider.TablesProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;

@RunWith(RobolectricTestRunner.class)
public class NoahMediaStoreHelperTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();

    private final NoahMediaStoreHelper helper = new NoahMediaStoreHelper(context);

    @Before
    public void setUp()
    {
        // Without this registration the helper's queries on the external files URI would reach no
        // provider.
        Robolectric.setupContentProvider(TablesProvider.class, "media");
    }

    private List<String> rows()
    {
        List<String> rows = new ArrayList<String>();
        // Sorting by _data puts a parent before its children and b before bc, which fixes the
        // expected order.
        Cursor c = context.getContentResolver().query(MediaStore.Files.getContentUri("external"),
                new String[] { "_data" }, null, null, "_data");
        while (c.moveToNext())
        {
            rows.add(c.getString(0));
        }
        c.close();
        return rows;
    }

    private int found(String path)
    {
        // findInMediaStore gives a cursor, so its row count says whether the path is stored.
        Cursor c = helper.findInMediaStore(path);
        int n = c.getCount();
        c.close();
        return n;
    }

    @Test
    public void scanRegistersFoldersOnceAndPurgesDeletedOnes() throws Exception
    {
        File root = tmp.newFolder("a");
        File b = tmp.newFolder("a", "b");
        File bc = tmp.newFolder("a", "bc");
        File inner = tmp.newFolder("a", "b", "c");
        File song = tmp.newFile("a/b/c/song.mp3");

        helper.scanFileOrDir(root.getPath());
        // The second scan must not add duplicate rows.
        helper.scanFileOrDir(root.getPath());

        List<String> expected = new ArrayList<String>();
        // The order root, b, inner, bc follows the _data sort, in which "a/b/c" comes before
        // "a/bc".
        for (File dir : new File[] { root, b, inner, bc })
        {
            expected.add(dir.getPath());
        }
        assertEquals(expected, rows());
        assertEquals(1, found(b.getPath()));
        assertEquals(0, found(song.getPath()));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(song.getPath()));
        Cursor c = context.getContentResolver().query(MediaStore.Files.getContentUri("external"),
                new String[] { "date_modified" }, "_data=?", new String[] { b.getPath() }, null);
        c.moveToFirst();
        // date_modified is stored in seconds, hence lastModified divided by 1000.
        assertEquals(b.lastModified() / 1000, c.getLong(0));
        c.close();

        song.delete();
        inner.delete();
        b.delete();
        // Scanning a path that no longer exists must drop its row and the rows below it, while
        // root and bc stay.
        helper.scanFileOrDir(b.getPath());
        expected.remove(inner.getPath());
        expected.remove(b.getPath());
        assertEquals(expected, rows());
    }
}
