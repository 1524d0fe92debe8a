/*
 * Post-processes a camera snapshot JPEG in place on a background thread: it rotates the image when
 * screenshotDegree is non-zero and overlays the text layout's scroll view when isText is set. The
 * caller fills the public fields before execution. doInBackground decodes tempFilePath, builds the
 * final bitmap, overwrites the same file and frees every intermediate bitmap. onPostExecute passes
 * the path to the callback on success, re-enables the orientation listener, or reports failure.
 * When there is neither rotation nor text, the file is left untouched and success is reported.
 */
package com.dalvivo.cocoarsdk.scan.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.view.View;

import com.dalvivo.cocoarsdk.scan.ScanOrientationEventListener;
import com.dalvivo.cocoarsdk.scan.task.callback.TakeSnapshotCallback;
import com.dalvivo.cocoarsdk.scan.view.TextLayout;
import com.dalvivo.cocoarsdk.util.BitmapUtil;
import com.dalvivo.cocoarsdk.util.FileUtil;

import java.lang.ref.WeakReference;

public class SaveSnapshotTask extends AsyncTask<Void, Void, Boolean> {
    /**
     * Written by the caller before execute: textLayoutRef is read only when isText is true, and
     * scanOrientationEventListener only on success with a non-null callback.
     */
    public WeakReference<TextLayout> textLayoutRef;
    public float screenshotDegree;
    public String tempFilePath;
    public boolean isText;
    public ScanOrientationEventListener scanOrientationEventListener;
    private TakeSnapshotCallback callback;
    private String snapshotFileName;
    private String snapshotFilePath;

    public SaveSnapshotTask(TakeSnapshotCallback callback) {
        this.callback = callback;
    }

    /**
     * 获取旋转角度
     * @return 旋转角度
     */
    private int getRotatedDegree(float degree) {
        // Maps a device angle to a bitmap rotation: 90 becomes -90, -90 becomes 90, 180 stays 180,
        // and 0 or any other angle such as 45 gives 0.
        int realDegree = 0;
        if(90 == degree) {
            realDegree = -90;
        }else if(-90 == degree) {
            realDegree = 90;
        }else if(0 == degree) {

        }else if(180 == degree) {
            realDegree = 180;
        }
        return realDegree;
    }

    @Override
    protected Boolean doInBackground(Void... arg0) {
        // The output path is the input path, so the temp file is overwritten in place.
        snapshotFilePath = tempFilePath;
        if(screenshotDegree != 0 || isText) {
            Bitmap bitmap = BitmapFactory.decodeFile(snapshotFilePath);
            // A decode failure returns false without deleting the temp file.
            if(bitmap == null) {
                return false;
            }

            // 未旋转时保留原图引用，旋转后原图已释放
            Bitmap originalBitmap = bitmap;
            if(screenshotDegree != 0) {
                Bitmap rotationBitmap = BitmapUtil.rotateBitmap(bitmap, getRotatedDegree(screenshotDegree));
                BitmapUtil.free(bitmap);
                // Nulled together with the free call so the cleanup at the end does not free the
                // original a second time.
                originalBitmap = null;
                bitmap = rotationBitmap;
            }

            if(isText) {
                TextLayout textLayout = textLayoutRef.get();
                // The layout was released while the task ran; the temp file is removed so a
                // half-made snapshot is not left behind.
                if(textLayout == null) {
                    FileUtil.deleteFile(tempFilePath);
                    BitmapUtil.free(bitmap);
                    return false;
                }
                // The text layer is drawn into a bitmap of its own, leaving the view's drawing
                // cache alone, and that bitmap is freed once it has been combined. A view not laid
                // out yet adds nothing.
                View scrollView = textLayout.scrollView;
                Bitmap screenShotBitmap = null;
                if(scrollView.getWidth() > 0 && scrollView.getHeight() > 0) {
                    screenShotBitmap = Bitmap.createBitmap(scrollView.getWidth(), scrollView.getHeight(), Bitmap.Config.ARGB_8888);
                    scrollView.draw(new Canvas(screenShotBitmap));
                }

                // screenShotBitmap may be null when the view had no size; the result replaces
                // bitmap and is what gets saved and later freed.
                bitmap = BitmapUtil.getCombinedBitmap(bitmap, screenShotBitmap);

                BitmapUtil.free(screenShotBitmap);
            }


            // The save result is not checked, so once decoding has succeeded the task reports
            // true.
            BitmapUtil.saveJpegImage(snapshotFilePath, bitmap);

            // Non-null only when no rotation happened; then it is the decoded bitmap, freed here
            // alongside the final one.
            if(originalBitmap != null) {
                BitmapUtil.free(originalBitmap);
            }

            if(bitmap != null) {
                BitmapUtil.free(bitmap);
            }
        }

        return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        // Without a callback nothing is reported and the orientation listener is not re-enabled.
        if(callback == null) {
            return;
        }

        if(result) {
            callback.onSuccess(snapshotFilePath);
            // The listener is re-enabled only after a successful save, after the callback has run.
            scanOrientationEventListener.enable();
        }else {
            callback.onFailure();
        }
    }
}
