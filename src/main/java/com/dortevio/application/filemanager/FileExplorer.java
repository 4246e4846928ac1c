/*
 * Holds one fixed storage path, shared as a constant across the file manager.
 */
package com.dortevio.application.filemanager;

public class FileExplorer
{
    /** The combined SD card / USB disk storage root. */
    public static final String EXTERNAL_STORAGE_U = "/storage/sdcard_usb";
}
