/*
 * Builds Universal Image Loader display options that show one drawable resource while loading,
 * when the address is empty and when loading fails, with memory caching, disk caching and EXIF
 * handling each chosen by the caller.
 */
package com.obsavel.videoeditor.util;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class ImageOptionsUtil {
    /** The default picture shows while loading, for no address and on failure. */
    public static DisplayImageOptions createDisplayOptions(int defaultResId, boolean cacheInMemory,
            boolean cacheOnDisk, boolean considerExif) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultResId)
                .showImageForEmptyUri(defaultResId)
                .showImageOnFail(defaultResId)
                .cacheInMemory(cacheInMemory)
                .cacheOnDisk(cacheOnDisk)
                .considerExifParams(considerExif)
                .build();
    }
}
