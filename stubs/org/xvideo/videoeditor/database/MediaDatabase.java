// Stand-in for the video engine library's project record (org.xvideo.videoeditor.database
// .MediaDatabase) that the maker shipped with its native engine. The clips are probed through
// the engine stand-in (EditorEngine, which runs Debian's ffprobe). Written from the app's callers.
package org.xvideo.videoeditor.database;

import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.util.LanguageUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

import hl.productor.fxlib.FxConstants;
import org.stagex.danmaku.helper.SystemUtility;
import org.xvideo.videoeditor.core.EditorEngine;

public class MediaDatabase implements Serializable {
    private static final long serialVersionUID = 1L;

    /** Most clips one project holds. */
    public static final int MAX_CLIPS = 100;
    /** Length given to a still image, ms. */
    public static final int IMAGE_DURATION = 2000;

    private static final String[] IMAGE_EXTENSIONS = {"jpg", "jpeg", "png", "bmp", "gif", "webp"};

    /** Folder and name of the project. */
    public String dir, name;
    public boolean isDraft;
    public boolean isComplete;
    private final ArrayList<MediaClip> clips = new ArrayList<MediaClip>();

    public MediaDatabase(String dir, String name) {
        this.dir = dir;
        this.name = name;
    }

    /**
     * Adds a clip. loadType is "video", "image" or "image/video" (what may be added); an empty one
     * restricts nothing.
     * checkLimits applies the app's size limit (LanguageUtil.MAX_VIDEO_SIZE) and, for a user without pro, the short-side limit.
     * Returns 0 added, 1 too big, 2 unknown extension, 3 the probe cannot read it, 4 the clip
     * limit is reached, 5 the wrong kind for loadType, 6 above FxConstants.limit4k without pro.
     */
    public int addClip(String path, String loadType, boolean checkLimits) {
        boolean image = hasExtension(path, IMAGE_EXTENSIONS);
        if (!image && !SystemUtility.isSupVideoFormatPont(path)) {
            return 2;
        }
        if (loadType != null && !loadType.isEmpty() && !loadType.contains(image ? "image" : "video")) {
            return 5;
        }
        if (clips.size() >= MAX_CLIPS) {
            return 4;
        }
        if (checkLimits && new File(path).length() > LanguageUtil.MAX_VIDEO_SIZE) {
            return 1;
        }
        EditorEngine.MediaInfo info = EditorEngine.probe(path);
        if (!info.hasVideo) {
            return 3;
        }
        if (checkLimits && !image && Math.min(info.width, info.height) > FxConstants.limit4k
                && !VideoEditorApplication.isProUser()) {
            return 6;
        }
        MediaClip clip = new MediaClip();
        clip.path = path;
        clip.width = info.width;
        clip.height = info.height;
        clip.duration = image ? IMAGE_DURATION : info.durationMs;
        clips.add(clip);
        return 0;
    }

    public ArrayList<MediaClip> getClipArray() {
        return clips;
    }

    /** Sum of the clips' lengths in ms. */
    public int getClipsTotalDuration() {
        int total = 0;
        for (MediaClip clip : clips) {
            total += clip.duration;
        }
        return total;
    }

    private static boolean hasExtension(String path, String[] extensions) {
        if (path == null) {
            return false;
        }
        String lower = path.toLowerCase(Locale.US);
        for (String ext : extensions) {
            if (lower.endsWith("." + ext)) {
                return true;
            }
        }
        return false;
    }
}
