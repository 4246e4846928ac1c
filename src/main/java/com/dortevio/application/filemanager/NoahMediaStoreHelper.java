/*
 * Keeps the external MediaStore files table in line with the filesystem, matching rows by their
 * DATA path. scanFileOrDir is the entry point. A missing path has its own row and all rows under
 * it deleted. An existing path is walked depth-first: each directory gets a row of its own if none
 * exists, and each regular file goes to MediaScannerConnection. The delete helpers also work on
 * their own for exact-path or subtree removal.
 */
package com.dortevio.application.filemanager;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaFile;
import android.media.MediaScannerConnection;
import android.mtp.MtpConstants;
import android.net.Uri;
import android.net.Uri.Builder;
import android.provider.MediaStore.Files;

import java.io.File;

public class NoahMediaStoreHelper {

	private static final String TAG = "NoahMediaStoreHelper";
	private final Context mContext;
	/**
	 * Only the path column is requested, since callers just test whether a row exists.
	 */
	private static final String[] FILES_PATH_PROJECTION = { Files.FileColumns.DATA };

	public NoahMediaStoreHelper(Context context) {
		mContext = context;
	}

	/**
	 * Returns a cursor over rows whose path equals the given string exactly, or whatever null the
	 * resolver returns; the caller must close it.
	 */
	public Cursor findInMediaStore(String path) {

		Uri uri = Files.getContentUri("external");
		Builder builder = uri.buildUpon();
		Uri u = builder.build();

		String where = Files.FileColumns.DATA + "=?";
		String[] columns = new String[] { path };

		ContentResolver cr = mContext.getContentResolver();
		Cursor c = cr.query(u, FILES_PATH_PROJECTION, where, columns, null);
		return c;
	}

	public void addDirToMediaStoreIfNeed(String path) {
		File file = new File(path);
		// Only existing directories are inserted; regular files go to the media scanner instead.
		if (file == null || !file.exists() || !file.isDirectory()) {
			return;
		}

		Cursor c = findInMediaStore(path);
		// The cursor is closed on both paths before returning or inserting.
		if (c != null && c.getCount() > 0) {
			c.close();
			return;
		}

		if (c != null) {
			c.close();
		}

		ContentValues values = new ContentValues();
		values.put(Files.FileColumns.DATA, file.getAbsolutePath());
		values.put(Files.FileColumns.TITLE,
				MediaFile.getFileTitle(file.getAbsolutePath()));
		// The column holds seconds, while lastModified gives milliseconds: 5,500 ms is stored as
		// 5.
		values.put(Files.FileColumns.DATE_MODIFIED, file.lastModified() / 1000);
		values.put(Files.FileColumns.SIZE, file.length());
		// MTP's association format marks the row as a directory.
		values.put(Files.FileColumns.FORMAT, MtpConstants.FORMAT_ASSOCIATION);

		Uri uri = Files.getContentUri("external");
		Builder builder = uri.buildUpon();
		Uri u = builder.build();

		ContentResolver cr = mContext.getContentResolver();
		cr.insert(u, values);
	}

	/**
	 * An exact string match, so "/a/b/" and "/a/b" are separate rows.
	 */
	public void delInMediaStore(String path) {
		Uri uri = Files.getContentUri("external");
		Builder builder = uri.buildUpon();
		Uri u = builder.build();

		String where = Files.FileColumns.DATA + "=?";
		String[] columns = new String[] { path };

		ContentResolver cr = mContext.getContentResolver();
		cr.delete(u, where, columns);
	}

	public void delInMediaStoreRecursive(String path) {
		Uri uri = Files.getContentUri("external");
		Builder builder = uri.buildUpon();
		Uri u = builder.build();

		// "/%" matches only descendants, so "/a/b" does not remove "/a/bc". The row for the path
		// itself is deleted separately afterwards.
		// The path's own "\", "%" and "_" are escaped, so that LIKE takes them literally.
		String where = Files.FileColumns.DATA + " LIKE ? ESCAPE '\\'";
		// For example, "/a/b_c" becomes the pattern "/a/b\_c/%".
		String[] columns = new String[] {
				path.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_") + "/%" };

		ContentResolver cr = mContext.getContentResolver();
		cr.delete(u, where, columns);

		delInMediaStore(path);
	}

	public void scanFile(String url) {
		String[] strings = { url };
		// The scan runs asynchronously; with null MIME types and callback the scanner infers types
		// and sends no completion notice.
		MediaScannerConnection.scanFile(mContext, strings, null, null);
	}

	public void scanFileOrDir(String path) {
		scanFileOrDirRecursive(path);
	}

	/**
	 * Null or empty paths are ignored.
	 */
	public void scanFileOrDirRecursive(String path) {
		if (path == null || path.isEmpty()) {
			return;
		}

		File file = new File(path);
		if (file == null) {
			return;
		}

		if (!file.exists()) {
			delInMediaStoreRecursive(path);
			return;
		}

		scanFileOrDirRecursive(file);
	}

	private void scanFileOrDirRecursive(File file) {
		if (file == null) {
			return;
		}

		// A directory's row is added before its children are visited. If listFiles returns null,
		// for instance because the directory is unreadable, only the directory's own row is added.
		if (file.isDirectory()) {
			addDirToMediaStoreIfNeed(file.getAbsolutePath());
			File[] files = file.listFiles();
			if (files == null) {
				return;
			}
			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory()) {
					scanFileOrDirRecursive(files[i]);
				} else {
					scanFile(files[i].getAbsolutePath());
				}
			}
		} else {
			scanFile(file.getAbsolutePath());
		}
	}
}
