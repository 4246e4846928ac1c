/*
 * Drives the file list adapter under Robolectric with real files in a temporary folder and checks
 * each row's title, size text and icon. Plain rows show the size strings they were given, while
 * storage-root rows compute capacity figures from the disk itself. The helper plainAdapter fills
 * the shared paths, sizes and selects lists, and the tests expect the adapter to go on reading
 * those same lists, so a test may change them after construction. Icons are identified by the
 * drawable resource their bitmap was created from.
 */
package com.dortevio.application.filemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileListAdapterTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();

    private List<String> paths = new ArrayList<String>();

    private List<String> sizes = new ArrayList<String>();

    private List<Boolean> selects = new ArrayList<Boolean>();

    /**
     * The file named "dir" becomes a folder and every other name an empty file; each row gets a
     * size string of the name's length plus " B" and starts selected.
     */
    private FileListAdapter plainAdapter(int isZoom, int checkFlag, String... names)
            throws Exception
    {
        for (String name : names)
        {
            File f = name.equals("dir") ? tmp.newFolder(name) : tmp.newFile(name);
            paths.add(f.getPath());
            sizes.add(name.length() + " B");
            selects.add(true);
        }
        // An empty b.png cannot be decoded, so a real PNG from the resources is copied over it
        // before any thumbnail is asked for.
        if (Arrays.asList(names).contains("b.png"))
        {
            Files.copy(Paths.get("src/main/res/drawable/file_image.png"),
                    Paths.get(tmp.getRoot().getPath(), "b.png"),
                    java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        }
        // False with two empty paths gives plain rows, whereas the storage test passes true with
        // the internal and external paths.
        return new FileListAdapter(context, false, "", "", Arrays.asList(names), paths, sizes,
                selects, isZoom, checkFlag);
    }

    private static TextView text(View row, int id)
    {
        return (TextView) row.findViewById(id);
    }

    private static int iconRes(View row)
    {
        ImageView icon = (ImageView) row.findViewById(R.id.f_icon);
        // getCreatedFromResId tells which drawable the bitmap came from, so a decoded thumbnail
        // does not match the file_image resource.
        return shadowOf(((BitmapDrawable) icon.getDrawable()).getBitmap()).getCreatedFromResId();
    }

    @Test
    public void plainRowsShowNameSizeAndTypeIcon() throws Exception
    {
        String[] names = { "dir", "a.txt", "b.png", "c.mp3", "d.MP4", "e.apk", "plain" };
        // The file without an extension, like a.txt, is expected to get the text icon.
        int[] icons = { R.drawable.file_folder, R.drawable.file_txt, R.drawable.file_image,
                R.drawable.file_audio, R.drawable.file_video, R.drawable.file_apk,
                R.drawable.file_txt };
        FileListAdapter adapter = plainAdapter(0, 0, names);

        assertEquals(names.length, adapter.getCount());
        View row = null;
        for (int i = 0; i < names.length; i++)
        {
            // The recycled row of the folder must not keep a size, nor a file the folder's icon.
            row = adapter.getView(i, row, null);
            assertEquals(names[i], text(row, R.id.f_title).getText().toString());
            // Row 0 is the folder, which shows an empty size line.
            assertEquals(i == 0 ? "" : sizes.get(i), text(row, R.id.f_text).getText().toString());
            assertEquals(names[i], icons[i], iconRes(row));
        }
        // Reusing the last file's row for the folder must clear the size text it carried.
        assertEquals("", text(adapter.getView(0, row, null), R.id.f_text).getText().toString());
    }

    @Test
    public void zoomModeShowsImageThumbnail() throws Exception
    {
        FileListAdapter adapter = plainAdapter(1, 0, "b.png");

        View row = adapter.getView(0, null, null);
        ImageView icon = (ImageView) row.findViewById(R.id.f_icon);
        // In zoom mode the image row shows a thumbnail decoded from the file instead of the type
        // icon.
        assertNotEquals(R.drawable.file_image, iconRes(row));
        assertEquals(32, ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void checkModeColoursSelectedFilesOnly() throws Exception
    {
        FileListAdapter adapter = plainAdapter(0, 1, "dir", "a.txt", "c.mp3");
        // The change comes after construction, so the adapter must read the list when a row is
        // drawn.
        selects.set(2, false);

        View row = adapter.getView(1, null, null);
        // With checkFlag 1 a selected file's title is yellow and an unselected one's black; the
        // folder stays black though its select flag is true.
        assertEquals(Color.YELLOW, text(row, R.id.f_title).getCurrentTextColor());
        assertEquals(Color.BLACK,
                text(adapter.getView(2, row, null), R.id.f_title).getCurrentTextColor());
        assertEquals(Color.BLACK,
                text(adapter.getView(0, row, null), R.id.f_title).getCurrentTextColor());
    }

    @Test
    public void storageRootsShowLabelsAndCapacity() throws Exception
    {
        String inter = tmp.newFolder("internal").getPath();
        String extern = tmp.newFolder("extern").getPath();
        // The combined storage root is absent in the test environment, so its figures come out as
        // zero.
        List<String> roots = Arrays.asList(inter, extern, FileExplorer.EXTERNAL_STORAGE_U);
        FileListAdapter adapter = new FileListAdapter(context, true, inter, extern, roots, roots,
                roots, Arrays.asList(false, false, false), 0, 0);

        View row = adapter.getView(0, null, null);
        assertEquals("本地磁盘", text(row, R.id.f_title).getText().toString());
        assertEquals(R.drawable.folder_un, iconRes(row));
        // The groups are the rounded total, the system space and the disk size, all in GB; the
        // system space may carry a minus sign because it is the total minus the disk size, which
        // goes negative when the disk is larger than the rounded total.
        Matcher m = Pattern.compile("总容量:([\\d.]+)GB  系统空间:([\\d.-]+)GB 磁盘大小:([\\d.]+)GB 可用空间:.+")
                .matcher(text(row, R.id.f_text).getText().toString());
        assertTrue(text(row, R.id.f_text).getText().toString(), m.matches());
        // The total is rounded up to the next of 8, 16, 32, 64 or 128 GB.
        double gb = 1024.0 * 1024 * 1024;
        double lng = Double.parseDouble(m.group(1));
        double actual = new File("/").getTotalSpace() / gb;
        // For a root disk of 50 GB the total must be 64: 50 is at most 64 and more than 32.
        assertTrue(Arrays.asList(8.0, 16.0, 32.0, 64.0, 128.0).contains(lng));
        // 128 is the top step, so larger disks are not checked against it.
        assertTrue(lng == 128 || actual <= lng);
        // 8 is the bottom step, so smaller disks need not exceed half of it.
        assertTrue(lng == 8 || actual > lng / 2);
        double num = Double.parseDouble(m.group(3));
        double user = new File(System.getProperty("user.home")).getTotalSpace() / gb;
        // The disk size may fall at most 0.011 below the true figure; a disk of 29.876 GB allows
        // 29.87.
        assertTrue(num <= user && user - num < 0.011);
        // With a total of 64 and a disk size of 29.87, the system space must read 34.13.
        assertEquals(lng - num, Double.parseDouble(m.group(2)), 0.011);

        String sd = "容量:" + Formatter.formatFileSize(context, new File(extern).getTotalSpace())
                + "    可用空间:";
        row = adapter.getView(1, row, null);
        assertEquals("SD卡", text(row, R.id.f_title).getText().toString());
        assertEquals(R.drawable.folder_sd, iconRes(row));
        assertTrue(text(row, R.id.f_text).getText().toString().startsWith(sd));

        row = adapter.getView(2, row, null);
        assertEquals("SD卡/U盘", text(row, R.id.f_title).getText().toString());
        assertEquals(R.drawable.folder_sd, iconRes(row));
        // File.getTotalSpace gives 0 for a path that does not exist, so both figures format as
        // zero.
        String none = Formatter.formatFileSize(context, 0);
        assertEquals("容量:" + none + "    可用空间:" + none,
                text(row, R.id.f_text).getText().toString());
    }
}
