/*
 * loadImage answers from the cache when it can. Otherwise it queues the decode on one background
 * thread shared by every instance, stores the result and posts it back to the main thread. Each
 * view is tagged with its latest key, so a result that arrives after the view was rebound to
 * another path is cached but not shown.
 */
package com.obsavel.videoeditor.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Thumbnails of local files for image views: a video's frame (ThumbnailUtils) or a scaled-down
 * picture (BitmapFactory), made off the main thread and kept in a memory cache under path + key.
 */
public class AdvImageCache {
    private static final String[] IMAGE_EXTENSIONS = {".jpg", ".jpeg", ".png", ".gif", ".bmp", ".webp"};

    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final LruCache<String, Bitmap> cache =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 16)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };

    public AdvImageCache(Context context) {
        // The context is not read: activities create this in a field initialiser, before they are
        // attached, and the thumbnails come from the files alone.
    }

    public void loadImage(final String path, final ImageView imageView, String key) {
        if (path == null || imageView == null) {
            return;
        }
        // The caller's key is part of the cache key, so one file requested under two keys is
        // decoded and cached twice.
        final String cacheKey = path + "#" + key;
        Bitmap cached = cache.get(cacheKey);
        imageView.setTag(cacheKey);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = createThumbnail(path);
                if (bitmap == null) {
                    // A null thumbnail is not cached, so a later request for the same file tries
                    // again.
                    return;
                }
                cache.put(cacheKey, bitmap);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (cacheKey.equals(imageView.getTag())) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    private static Bitmap createThumbnail(String path) {
        String lower = path.toLowerCase(Locale.US);
        for (String ext : IMAGE_EXTENSIONS) {
            if (lower.endsWith(ext)) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                int sample = 1;
                // Doubles the sample size while the halved image still covers 512 by 384: a 4000
                // by 3000 photo stops at 4 and decodes to 1000 by 750, while an 800 by 600 image
                // stays at 1.
                while (options.outWidth / (sample * 2) >= 512 && options.outHeight / (sample * 2) >= 384) {
                    sample *= 2;
                }
                options.inJustDecodeBounds = false;
                options.inSampleSize = sample;
                return BitmapFactory.decodeFile(path, options);
            }
        }
        // Any path without one of the listed image extensions is treated as a video.
        return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
    }

    public void clear() {
        // Queued decodes are not cancelled and still put their results in afterwards.
        cache.evictAll();
    }
}
