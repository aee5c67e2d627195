package com.obsavel.videoeditor.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.Locale;

/** File sizes, names and the path behind a picked URI. */
public class FileSizeUtil {
    private static final String[] UNITS = { "B", "KB", "MB", "GB" };

    /** The file's length in bytes, 0 when it is missing. */
    public static long getFileSize(String path) {
        if (path == null) {
            return 0;
        }
        File file = new File(path);
        return file.isFile() ? file.length() : 0;
    }

    /** e.g. "12.35 MB": the largest unit up to largestUnit (in bytes) that the size reaches. */
    public static String formatSize(long bytes, long largestUnit) {
        double value = bytes;
        long unit = 1;
        int u = 0;
        while (u < UNITS.length - 1 && unit * 1024 <= largestUnit && Math.abs(value) >= 1024) {
            value /= 1024;
            unit *= 1024;
            u++;
        }
        if (u == 0) {
            return bytes + " B";
        }
        return String.format(Locale.US, "%.2f %s", value, UNITS[u]);
    }

    /** The name without its extension. */
    public static String getDisplayName(String name) {
        if (name == null) {
            return "";
        }
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    public static String getFileName(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public static String getFileDir(String path) {
        int slash = path.lastIndexOf('/');
        return slash >= 0 ? path.substring(0, slash) : "";
    }

    public static boolean deleteFile(String path) {
        return path != null && new File(path).delete();
    }

    /**
     * The file path of a picked file: a file:// URI's path, or the _data column of a content://
     * URI's provider; null for anything else.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return null;
        }
        String[] projection = { MediaStore.MediaColumns.DATA };
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (RuntimeException e) {
            // a provider that refuses the column gives no path
        }
        return null;
    }

    public static String getPathFromUri(Context context, Uri uri) {
        return getPath(context, uri);
    }

    public static String getPathFromContentUri(Context context, Uri uri) {
        return getPath(context, uri);
    }
}
