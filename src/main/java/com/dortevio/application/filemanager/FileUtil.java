/*
 * Static helpers that answer disk-size questions through java.io.File, sort a file into a coarse
 * kind by its extension, and decode small thumbnails for the list. The methods share no state and
 * can be called in any order. The thumbnail decode reads the file twice: first only its size, then
 * the pixels at a reduced sample rate.
 */
package com.dortevio.application.filemanager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * File helpers for the file list: disk figures, the type of a file and image thumbnails.
 */
public class FileUtil
{
    private static final int ICON_SIZE = 48;

    /**
     * File.getTotalSpace gives 0 when the path names no partition, for example when it does not
     * exist.
     */
    public static long getDiskTotalSize(String path)
    {
        return new File(path).getTotalSpace();
    }

    /**
     * Usable space is the part this VM may write to, which can be less than the free space.
     */
    public static long getDiskAvaiSize(String path)
    {
        return new File(path).getUsableSpace();
    }

    /**
     * Returns "image", "audio", "video" or "apk" by the file's extension, "*" for any other file.
     */
    public static String getMIMEType(File f, boolean isOpen)
    {
        String name = f.getName();
        // lastIndexOf takes the final extension only, and a name without a dot yields an empty
        // end, which falls through to "*".
        int dot = name.lastIndexOf(".");
        // Lower-casing lets "d.MP4" match as "mp4" and so count as video.
        String end = dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
        if (end.equals("jpg") || end.equals("jpeg") || end.equals("png")
                || end.equals("gif") || end.equals("bmp"))
        {
            return "image";
        }
        if (end.equals("mp3") || end.equals("wav") || end.equals("ogg")
                || end.equals("amr") || end.equals("m4a") || end.equals("mid"))
        {
            return "audio";
        }
        if (end.equals("mp4") || end.equals("3gp") || end.equals("avi")
                || end.equals("rmvb") || end.equals("mkv") || end.equals("wmv"))
        {
            return "video";
        }
        if (end.equals("apk"))
        {
            return "apk";
        }
        return "*";
    }

    /**
     * Decodes the image scaled down to about icon size; null when it can't be decoded.
     */
    public static Bitmap fitSizePic(File f)
    {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(f.getPath(), opts);
        // Sizes of zero or below mean the bounds pass could not read the file as an image.
        if (opts.outWidth <= 0 || opts.outHeight <= 0)
        {
            return null;
        }
        int sample = 1;
        // Doubling continues while both halved sides stay at least ICON_SIZE; for 400x300, sample
        // goes 1, 2, 4 and stops because 300/8 is 37, so the image decodes at about 100x75.
        while (opts.outWidth / (sample * 2) >= ICON_SIZE
                && opts.outHeight / (sample * 2) >= ICON_SIZE)
        {
            sample *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        return BitmapFactory.decodeFile(f.getPath(), opts);
    }
}
