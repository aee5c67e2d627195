// Stand-in for the video engine library's clip record (org.xvideo.videoeditor.database.MediaClip)
// that the maker shipped with its native engine. Written from the app's callers.
package org.xvideo.videoeditor.database;

import java.io.Serializable;

public class MediaClip implements Serializable {
    private static final long serialVersionUID = 1L;

    public String path;
    /** Length in ms (a still image gets MediaDatabase.IMAGE_DURATION). */
    public int duration;
    /** Size as shown, rotation applied. */
    public int width, height;
}
