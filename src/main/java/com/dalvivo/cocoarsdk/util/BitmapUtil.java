package com.dalvivo.cocoarsdk.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap work for snapshots. Each method that returns a bitmap returns a new one; the caller frees
 * the ones it passed in.
 */
public class BitmapUtil {

    /**
     * Rotated clockwise by degree (negative turns counter-clockwise).
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // createBitmap hands back the source itself for a 0 turn; a copy keeps the source freeable.
        return rotated == bitmap ? bitmap.copy(bitmap.getConfig(), false) : rotated;
    }

    public static void free(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * bottom's size, with top drawn over its centre; a missing top leaves a copy of bottom.
     */
    public static Bitmap getCombinedBitmap(Bitmap bottom, Bitmap top) {
        Bitmap combined = Bitmap.createBitmap(bottom.getWidth(), bottom.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(combined);
        canvas.drawBitmap(bottom, 0, 0, null);
        if (top != null) {
            canvas.drawBitmap(top, (bottom.getWidth() - top.getWidth()) / 2f, (bottom.getHeight() - top.getHeight()) / 2f, null);
        }
        return combined;
    }

    /**
     * Writes the bitmap as a JPEG (quality 100) to path; false when it could not be written.
     */
    public static boolean saveJpegImage(String path, Bitmap bitmap) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
