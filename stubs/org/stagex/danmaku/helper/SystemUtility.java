// Stand-in for the video engine library's helper class (org.stagex.danmaku.helper.SystemUtility)
// that the maker shipped with its native engine. Written from the app's callers.
package org.stagex.danmaku.helper;

import java.util.Locale;

public class SystemUtility {

    private static final String[] VIDEO_EXTENSIONS = {
            "mp4", "3gp", "3g2", "mov", "avi", "mkv", "flv", "f4v", "wmv", "rmvb", "rm", "mpg",
            "mpeg", "m4v", "ts", "mts", "m2ts", "webm", "vob", "asf"
    };

    /** Milliseconds as "mm:ss", or "h:mm:ss" from one hour on. Negative values count as 0. */
    public static String getTimeMinSecFormt(int ms) {
        int totalSeconds = Math.max(ms, 0) / 1000;
        int hours = totalSeconds / 3600;
        int minutes = totalSeconds % 3600 / 60;
        int seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    /** Whether the file name ends in a known video extension (any case). */
    public static boolean isSupVideoFormatPont(String name) {
        if (name == null) {
            return false;
        }
        int dot = name.lastIndexOf('.');
        if (dot < 0 || dot == name.length() - 1) {
            return false;
        }
        String ext = name.substring(dot + 1).toLowerCase(Locale.US);
        for (String known : VIDEO_EXTENSIONS) {
            if (known.equals(ext)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether the engine can decode the video: info is the probe result of the path
     * ([0] width, [1] height, as Tools.getVideoRealWidthHeight gives it), and a decodable video
     * stream has both sides non-zero.
     */
    public static boolean isSupportVideoEnFormat(String path, int[] info) {
        return path != null && info != null && info.length >= 2 && info[0] > 0 && info[1] > 0;
    }
}
