package com.obsavel.videoeditor.tool;

/**
 * A picked media file: its full path and its file name.
 */
public class ImageDetailInfo {
    public String path;
    public String name;
}
