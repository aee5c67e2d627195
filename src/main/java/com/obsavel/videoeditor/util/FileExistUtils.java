package com.obsavel.videoeditor.util;

public class FileExistUtils {
    /** The text holds more than blanks. */
    public static boolean isNotEmpty(String text) {
        return text != null && text.trim().length() > 0;
    }
}
