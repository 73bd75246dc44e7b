/*
 * LRU cache of bitmaps keyed by string, with its budget and entry sizes both counted in kilobytes.
 * getCacheSize gives a budget of one eighth of the maximum heap, and sizeOf measures each bitmap
 * in the same unit. The two setBitmapOrDownload methods show a cached bitmap at once, or load it
 * from a path with Glide into a CustomTarget. That target stores the result under the key and
 * shows it. Every lookup counts as an access, which keeps the entry from early eviction.
 */
package com.lanvetec.emojistickers.wastickerapps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.LruCache;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lanvetec.emojistickers.wastickerapps.custompack.utils.GlideApp;

public class BitmapCache extends LruCache<String, Bitmap> {

    public static int getCacheSize() {
        // For example, a 256 MB heap limit is 262144 KB, which gives a budget of 32768 KB.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        return maxMemory / 8;
    }

    public BitmapCache(int maxSize) {
        super(maxSize);
    }

    @Override
    protected int sizeOf(String key, Bitmap bitmap) {
        // Integer division rounds down. A 100x100 ARGB_8888 bitmap is 40000 bytes and counts as
        // 39, while a bitmap under 1024 bytes counts as 0 against the budget.
        return bitmap.getByteCount() / 1024;
    }

    public Bitmap getBitmap(final String key) {
        return get(key);
    }

    public void setBitmapOrDownload(final String key, final String path, final Context context, final ImageView imageView, final ProgressBar progressBar) {
        if (hasBitmap(key)){
            imageView.setImageBitmap(getBitmap(key));
            progressBar.setVisibility(View.INVISIBLE);
        }
        else {
            CustomTarget<Bitmap> target = new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    // put replaces any entry already held under the key and may evict the least
                    // recently used bitmaps to stay within the budget.
                    put( key, resource);
                    imageView.setImageBitmap(resource);
                    progressBar.setVisibility(View.INVISIBLE);
                }

                // A failed load caches nothing and only hides the progress bar.
                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    progressBar.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {

                }
            };
            // The application context ties the load to the application's lifecycle rather than to
            // the calling activity.
            GlideApp.with(context.getApplicationContext()).asBitmap().load(path).into(target);
        }
    }

    public void setBitmapOrDownloadPH(final String key, final String path, final Context context, final ImageView imageView, final int defaultIcon) {
        if (hasBitmap(key)){
            imageView.setImageBitmap(getBitmap(key));
        }
        else {
            CustomTarget<Bitmap> target = new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    put( key, resource);
                    imageView.setImageBitmap(resource);
                }
                @Override
                public void onLoadStarted(@Nullable Drawable placeholder) {
                    // Glide passes the defaultIcon placeholder set below, so the view shows that
                    // icon while loading.
                    imageView.setImageDrawable(placeholder);
                }
                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    // The error drawable is also defaultIcon, so a failed load leaves the default
                    // icon in place and caches nothing.
                    imageView.setImageDrawable(errorDrawable);
                }
                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {

                }
            };
            GlideApp.with(context.getApplicationContext()).asBitmap().load(path).placeholder(defaultIcon).error(defaultIcon).into(target);
        }
    }

    public void setBitmap(final String key, final Bitmap bitmap) {
        // An existing entry is kept, unlike the download callbacks, which overwrite it.
        if (!hasBitmap(key)) {
            put(key, bitmap);
        }
    }

    public boolean hasBitmap(final String key) {
        // LruCache.get returns null for an absent key. Checking an entry also marks it as recently
        // used.
        return getBitmap(key) != null;
    }
}
