package com.bravano.vvportal.image;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.LruCache;

import cn.touchv.amrxa34.R;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.m0.Book;
import com.bravano.vvportal.q0.StringUtil;

/**
 * Loads book covers with Volley: one request queue and a small memory cache, made on first use.
 */
public class ImageLoader {
    private static com.android.volley.toolbox.ImageLoader loader;

    private static com.android.volley.toolbox.ImageLoader getLoader() {
        if (loader == null) {
            RequestQueue queue = Volley.newRequestQueue(BaseApplication.instance);
            final LruCache<String, Bitmap> cache = new LruCache<>(20);
            loader = new com.android.volley.toolbox.ImageLoader(queue, new com.android.volley.toolbox.ImageLoader.ImageCache() {
                @Override
                public Bitmap getBitmap(String url) {
                    return cache.get(url);
                }

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    cache.put(url, bitmap);
                }
            });
        }
        return loader;
    }

    /**
     * Shows the placeholder of the type's shape until the cover arrives, and when it fails or there
     * is no address.
     */
    public static void loadCover(NetworkImageView coverView, String url, int type) {
        int placeholder = StringUtil.isSquareType(type) ? R.drawable.book_cover_square : R.drawable.book_cover;
        coverView.setDefaultImageResId(placeholder);
        coverView.setErrorImageResId(placeholder);
        coverView.setImageUrl(url, TextUtils.isEmpty(url) ? null : getLoader());
    }

    /**
     * The cover address of a book, null when it has none.
     */
    public static String getCoverUrl(Book book) {
        return TextUtils.isEmpty(book.cover) ? null : book.cover;
    }
}
