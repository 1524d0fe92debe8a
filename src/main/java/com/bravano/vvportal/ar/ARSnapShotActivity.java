/*
 * Shows an image decoded from a file path carried in the launching intent, with share and close
 * buttons over it. onCreate reads the path first, then decodes and displays it, then wires the
 * buttons. Share hands the same path to FileShareHelper with an image MIME type. Close and the
 * system back key both set result code 1001 and finish, so the caller gets the same result either
 * way.
 */
package com.bravano.vvportal.ar;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import cn.touchv.amrxa34.R;

import com.bravano.vvportal.util.FileShareHelper;
import com.bravano.vvportal.util.ClickUtil;

public class ARSnapShotActivity extends AppCompatActivity {

    private ImageView shareBtn;
    private ImageView closeBtn;
    private String imagePath;

    private void onShareClick() {
        // Returns without sharing when ClickUtil reports a fast click, so a quick double tap
        // starts one share and not two.
        if (ClickUtil.isFastClick()) return;
        FileShareHelper.shareFile(imagePath, "image/*");
    }

    private void onCloseClick() {
        setResult(1001);
        finish();
    }

    /**
     * Routed through onCloseClick so a back press also sets result 1001 before finishing.
     */
    @Override
    public void onBackPressed() {
        onCloseClick();
    }

    private void onShareButtonClick(View view) {
        onShareClick();
    }

    private void onCloseButtonClick(View view) {
        onCloseClick();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_snapshot);

        // Must run before initViews, which decodes the file at imagePath.
        initParams();

        initViews();

        bindClickListeners();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initParams() {
        imagePath = getIntent().getStringExtra("1");
    }

    private void initViews() {
        ImageView snapshotImg = findViewById(R.id.snapshot_image);
        shareBtn = findViewById(R.id.snapshot_share);
        closeBtn = findViewById(R.id.snapshot_close);

        // BitmapFactory.decodeFile returns null when the file is missing or undecodable, and the
        // ImageView then shows nothing.
        Bitmap src = BitmapFactory.decodeFile(imagePath);
        snapshotImg.setImageBitmap(src);
    }

    private void bindClickListeners() {
        shareBtn.setOnClickListener(v -> onShareButtonClick(v));
        closeBtn.setOnClickListener(v -> onCloseButtonClick(v));
    }
}
