/*
 * Supplies list rows for a file browser, one row for each entry of the caller's parallel name,
 * path, size and selection lists, or, in replace mode, one row for each storage root. getView
 * inflates or recycles a row, then fills a title, a subtitle and an icon. In normal mode the icon
 * depends on the MIME type or a drawable matched to the extension, and the subtitle is the
 * caller's size text. In replace mode the row instead shows a storage label and its capacity
 * figures from SystemLibrary and FileUtil. Icons and layouts come from a separate resource package
 * when one can be opened.
 */
package com.dortevio.application.filemanager;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortevio.system.SystemLibrary;

import java.io.File;
import java.util.List;

public class FileListAdapter extends BaseAdapter
{
    private LayoutInflater mInflater;

    private Bitmap mIcon_local;

    private Bitmap mIcon_extern;

    private Bitmap mIcon_folder;

    private Bitmap mIcon_file;

    private Bitmap mIcon_image;

    private Bitmap mIcon_audio;

    private Bitmap mIcon_video;

    private Bitmap mIcon_apk;

    /**
     * items sets the row count; paths, sizes and selects are read at the same position in getView,
     * so each must be at least as long as items. The constructor keeps the caller's lists without
     * copying them, so later changes the caller makes appear in rows bound afterwards.
     */
    private List<String> items;

    private List<String> paths;

    private List<String> sizes;

    private List<Boolean> selects;

    /**
     * A value of 1 makes image files show a thumbnail from FileUtil.fitSizePic; any other value
     * shows the generic image icon.
     */
    private int isZoom = 0;

    /**
     * When nonzero, selected non-directory rows get a yellow title.
     */
    private int m_checkFlag = 0;

    /**
     * Scratch fields for the row being bound; getView overwrites them for each file row.
     */
    private int m_fileResourceId = 0;

    private String m_fileSuffix = "";

    private Context m_Context = null;

    /**
     * When true, rows stand for storage roots and show capacity text instead of file icons and
     * sizes.
     */
    private Boolean m_replaceFlag = false;

    /**
     * Tested with contains() against each row's file name to decide which storage label a row
     * gets.
     */
    private String m_interStr = "";

    private String m_externStr = "";

    private Resources m_Resources = null;

    private Bitmap m_fileResourceBitmap;

    private static long mDiskSize = 16 * 1024 * 1024 * 1024L;

    /**
     * The trailing L makes only the last multiplication long; the first products stay int, which
     * fits because 128 * 1024 * 1024 is still below the int limit.
     */
    private static final long m8G = 8 * 1024 * 1024 * 1024L;

    private static final long m16G = 16 * 1024 * 1024 * 1024L;

    private static final long m32G = 32 * 1024 * 1024 * 1024L;

    private static final long m64G = 64 * 1024 * 1024 * 1024L;

    private static final long m128G = 128 * 1024 * 1024 * 1024L;

    public static final String INTERNAL_STORAGE_U = "/storage/sdcard";

    public FileListAdapter(Context context, Boolean replace, String interStr,
            String externStr, List<String> it, List<String> pa, List<String> si,
            List<Boolean> se, int isZoom, int checkFlag)
    {
        m_Context = context;
        m_replaceFlag = replace;
        try
        {
            // If the resource package is missing, m_Context stays the caller's context, so
            // resources, the inflater and the icons below come from that context.
            m_Context = context.createPackageContext(
                    "com.dortevio.res", Context.CONTEXT_IGNORE_SECURITY);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        m_Resources = m_Context.getResources();
        mInflater = LayoutInflater.from(m_Context);
        items = it;
        m_interStr = interStr;
        m_externStr = externStr;

        paths = pa;
        sizes = si;
        selects = se;

        this.isZoom = isZoom;
        this.m_checkFlag = checkFlag;

        mIcon_local = BitmapFactory.decodeResource(m_Context.getResources(),
                R.drawable.folder_un);
        mIcon_extern = BitmapFactory.decodeResource(m_Context.getResources(),
                R.drawable.folder_sd);
        mIcon_folder = BitmapFactory.decodeResource(m_Context.getResources(),
                R.drawable.file_folder);
        mIcon_file = BitmapFactory.decodeResource(m_Context.getResources(),
                R.drawable.file_txt);
        mIcon_image = BitmapFactory.decodeResource(m_Context.getResources(),
                R.drawable.file_image);
        mIcon_audio = BitmapFactory.decodeResource(m_Context.getResources(),
                R.drawable.file_audio);
        mIcon_video = BitmapFactory.decodeResource(m_Context.getResources(),
                R.drawable.file_video);
        mIcon_apk = BitmapFactory.decodeResource(m_Context.getResources(),
                R.drawable.file_apk);
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    /**
     * Looks up a drawable by name in whichever package owns R.drawable.file_apk, through
     * m_Resources; getIdentifier returns 0 when no such drawable exists, and getView relies on
     * that 0 to fall back.
     */
    public int getResIdByFiletype(String filetype)
    {
        return m_Resources.getIdentifier(filetype, "drawable",
                m_Resources.getResourcePackageName(R.drawable.file_apk));
    }

    @Override
    public Object getItem(int position)
    {
        return items.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        Bitmap bitMap = null;
        ViewHolder holder = null;
        // The path list, not items, decides the row's file, so the title comes from the path's
        // last segment.
        File f = new File(paths.get(position));
        Boolean dirFlag = f.isDirectory();

        // A recycled row keeps its ViewHolder in the tag, so findViewById only runs when a row is
        // first inflated.
        if (convertView == null)
        {
            convertView = mInflater.inflate(R.layout.file_row, null);
            holder = new ViewHolder();
            holder.f_title = (TextView) convertView.findViewById(R.id.f_title);
            holder.f_text = (TextView) convertView.findViewById(R.id.f_text);
            holder.f_icon = (ImageView) convertView.findViewById(R.id.f_icon);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        // The colour is set on every path because a recycled row would otherwise keep the previous
        // row's yellow title. Directories are never highlighted.
        if (0 != m_checkFlag && !dirFlag)
        {
            if (selects.get(position))
            {
                holder.f_title.setTextColor(Color.YELLOW);
            }
            else
            {
                holder.f_title.setTextColor(Color.BLACK);
            }
        }
        else
        {
            holder.f_title.setTextColor(Color.BLACK);
        }

        String name = f.getName();

        if (m_replaceFlag)
        {
            mIcon_local = BitmapFactory.decodeResource(
                    m_Context.getResources(), R.drawable.folder_un);
            mIcon_extern = BitmapFactory.decodeResource(
                    m_Context.getResources(), R.drawable.folder_sd);

            String titleUsb = m_Context.getResources().getString(
                    R.string.filemange_all_usb);
            String titleSd = m_Context.getResources().getString(
                    R.string.filemange_all_sdcard);
            String titleUa = m_Context.getResources().getString(
                    R.string.filemange_all_sdcard_usb);
            String title = m_Context.getResources().getString(
                    R.string.filemange_all_mysize)
                    + ":";

            // The check is a substring test on interStr: if interStr is "/storage/sdcard", then
            // "sdcard" matches, and so does the empty name of a root path.
            if (m_interStr.contains(name))
            {
                name = titleUsb;
                holder.f_icon.setImageBitmap(mIcon_local);

                long actDiskSize = SystemLibrary.getDiskSize("total");

                // Round the total disk size up to the next of 8, 16, 32, 64 or 128 GB.
                float lng;
                // For example, 20 GiB is over m16G and at most m32G, so lng is 32. Exactly 16 GiB
                // gives 16, and anything up to 8 GiB, including 0, gives 8.
                if (actDiskSize > m64G)
                {
                    lng = 128;
                }
                else if (actDiskSize > m32G && actDiskSize <= m64G)
                {
                    lng = 64;
                }
                else if (actDiskSize > m16G && actDiskSize <= m32G)
                {
                    lng = 32;
                }
                else if (actDiskSize > m8G && actDiskSize <= m16G)
                {
                    lng = 16;
                }
                else
                {
                    lng = 8;
                }

                // convert to GB
                long usersize = SystemLibrary.getDiskSize("user");
                // The divisor is 2^30 bytes. Floor to two decimals: 4,831,838,208 bytes gives 4.5.
                double sdcarddisksize = usersize / 1.073741824E09;
                float num = (float) (Math.floor(sdcarddisksize * 100) * 0.01);
                float k;
                // The rest of the rounded total is counted as system space: with lng 32 and num
                // 4.5, k is 27.5, again floored to two decimals.
                k = (float) (Math.floor((lng - num) * 100.0F) * 0.01);
                // The label joins the rounded total, the system share and the user size; the free
                // space of interStr is appended to it below.
                title = "总容量:" + lng + "GB  系统空间:" + k
                        + "GB 磁盘大小:" + num + "GB 可用空间:";

                holder.f_text.setText(title
                        + Formatter.formatFileSize(m_Context,
                                FileUtil.getDiskAvaiSize(m_interStr)));
            }
            else if (m_externStr.contains(name))
            {
                // External rows show the total size and then, after the second label, the free
                // space of m_externStr.
                holder.f_icon.setImageBitmap(mIcon_extern);
                name = titleSd;
                title += Formatter.formatFileSize(m_Context,
                        FileUtil.getDiskTotalSize(m_externStr))
                        + "    ";

                String AVAIDSIZE = m_Context.getResources().getString(
                        R.string.filemange_all_disksize);
                title += AVAIDSIZE;
                title += ":";

                holder.f_text.setText(title
                        + Formatter.formatFileSize(m_Context,
                                FileUtil.getDiskAvaiSize(m_externStr)));
            }
            else
            {
                // Any other root is reported with the sizes of FileExplorer.EXTERNAL_STORAGE_U,
                // whatever the row's own path is.
                holder.f_icon.setImageBitmap(mIcon_extern);
                name = titleUa;
                title += Formatter.formatFileSize(m_Context,
                        FileUtil.getDiskTotalSize(FileExplorer.EXTERNAL_STORAGE_U))
                        + "    ";
                String AVAIDSIZE = m_Context.getResources().getString(
                        R.string.filemange_all_disksize);
                title += AVAIDSIZE;
                title += ":";
                holder.f_text.setText(title
                        + Formatter.formatFileSize(m_Context,
                                FileUtil.getDiskAvaiSize(FileExplorer.EXTERNAL_STORAGE_U)));
            }

        }

        // In replace mode name may by now be a storage label rather than the file name.
        holder.f_title.setText(name);

        // Computed in both modes, but only the normal-mode branch below reads it.
        String f_type = FileUtil.getMIMEType(f, false);

        if (!m_replaceFlag)
        {
            if (f.isDirectory())
            {
                holder.f_icon.setImageBitmap(mIcon_folder);
                // Directories get an empty subtitle, so a recycled row does not keep the previous
                // file's size.
                holder.f_text.setText("");
            }
            else
            {
                holder.f_text.setText(sizes.get(position));

                m_fileSuffix = "";

                // The suffix is the text after the last dot, in lower case: "Song.MP3" gives
                // "mp3". Names with no dot, or ending in a dot, give an empty suffix and skip the
                // drawable lookup.
                int index = name.lastIndexOf(".");
                if (index != -1)
                {
                    m_fileSuffix = name.substring(index + 1).toLowerCase();
                }

                // Image types are tested first, so image files never get an extension-specific
                // drawable.
                if ("image".equalsIgnoreCase(f_type))
                {
                    if (isZoom == 1)
                    {
                        // A null result, such as a file that cannot be decoded, falls back to the
                        // generic image icon.
                        bitMap = FileUtil.fitSizePic(f);
                        if (null != bitMap)
                        {
                            holder.f_icon.setImageBitmap(bitMap);
                        }
                        else
                        {
                            holder.f_icon.setImageBitmap(mIcon_image);
                        }
                    }
                    else
                    {
                        holder.f_icon.setImageBitmap(mIcon_image);
                    }
                    bitMap = null;
                }
                else if (m_fileSuffix.length() > 0
                        && 0 != (m_fileResourceId = getResIdByFiletype("filemge_filetype_"
                                + m_fileSuffix)))
                {
                    // Used only when a drawable named "filemge_filetype_" plus the suffix exists.
                    // It is decoded again each time such a row is bound. Otherwise the type checks
                    // below choose among the audio, video, apk and generic icons.
                    m_fileResourceBitmap = BitmapFactory.decodeResource(
                            m_Context.getResources(), m_fileResourceId);
                    holder.f_icon.setImageBitmap(m_fileResourceBitmap);
                }
                else if ("audio".equalsIgnoreCase(f_type))
                {
                    holder.f_icon.setImageBitmap(mIcon_audio);
                }
                else if ("video".equalsIgnoreCase(f_type))
                {
                    holder.f_icon.setImageBitmap(mIcon_video);
                }
                else if ("apk".equalsIgnoreCase(f_type))
                {
                    holder.f_icon.setImageBitmap(mIcon_apk);
                }
                else
                {
                    holder.f_icon.setImageBitmap(mIcon_file);
                }
            }
        }

        return convertView;
    }

    /**
     * Holds the three views of one row so that recycled rows can be refilled without lookups.
     */
    private class ViewHolder
    {
        TextView f_title;

        TextView f_text;

        ImageView f_icon;
    }

}
