/*
 * Abstract base screen that hosts an embedded UnityPlayer for AR scanning and bridges Unity and
 * Android. Unity calls the public onUnity* and related methods; most of them switch to the UI
 * thread and end in abstract on... hooks that a subclass implements. A scan starts in
 * onUnityTargetFound, which stores the marker data. The ARO info is then fetched into aroInfo by
 * startGetAROInfo, onFARGetAroInfo or showCameraOnAro. After that, a type "9" link is opened
 * directly, or startLoadAroTask queues a download on taskManager whose result returns through
 * loadModelCallback. Subclasses must call setContentView(int) first, because it creates
 * mUnityPlayer, textLayout and soundLayout, which most input, lifecycle and layout paths use
 * without null checks.
 */
package com.dalvivo.cocoarsdk.scan;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.dalvivo.cocoarsdk.COCOARSDK;
import com.dalvivo.cocoarsdk.R;
import com.dalvivo.cocoarsdk.entity.AroInfo;
import com.dalvivo.cocoarsdk.scan.task.Download3DAroTask;
import com.dalvivo.cocoarsdk.scan.task.DownloadAroTask;
import com.dalvivo.cocoarsdk.scan.task.DownloadImagesTask;
import com.dalvivo.cocoarsdk.scan.task.DownloadLinkImageTask;
import com.dalvivo.cocoarsdk.scan.task.DownloadSoundThumbnailTask;
import com.dalvivo.cocoarsdk.scan.task.GetAroInfoTask;
import com.dalvivo.cocoarsdk.scan.task.GetCameraOnAroInfoTask;
import com.dalvivo.cocoarsdk.scan.task.GetServerTimeTask;
import com.dalvivo.cocoarsdk.scan.task.GetVuforiaJsonTask;
import com.dalvivo.cocoarsdk.scan.task.SaveDeviceAroTask;
import com.dalvivo.cocoarsdk.scan.task.SaveSnapshotTask;
import com.dalvivo.cocoarsdk.scan.task.callback.HttpCallback;
import com.dalvivo.cocoarsdk.scan.task.callback.RecordCallBack;
import com.dalvivo.cocoarsdk.scan.task.callback.TakeSnapshotCallback;
import com.dalvivo.cocoarsdk.scan.task.callback.checkCallBack;
import com.dalvivo.cocoarsdk.scan.task.manager.TaskManager;
import com.dalvivo.cocoarsdk.scan.task.stanlly.StanllyOpenTask;
import com.dalvivo.cocoarsdk.scan.view.SoundLayout;
import com.dalvivo.cocoarsdk.scan.view.TextLayout;
import com.dalvivo.cocoarsdk.util.AppFileUtil;
import com.dalvivo.cocoarsdk.util.DeviceUtil;
import com.dalvivo.cocoarsdk.util.DialogUtil;
import com.dalvivo.cocoarsdk.util.FileUtil;
import com.dalvivo.cocoarsdk.util.LogUtil;
import com.dalvivo.cocoarsdk.util.StorageUtil;
import com.dalvivo.cocoarsdk.util.TimeUtil;
import com.unity3d.player.UnityPlayer;

import java.lang.ref.WeakReference;

public abstract class COCOARActivity extends AppCompatActivity implements TextLayout.Callbacks, SoundLayout.Callbacks {
    /**
     * Only setCameraDir writes this and only isBackCamera reads it, so it holds the last direction
     * requested here, not a value reported back by Unity.
     */
    private String currentCamera = CAMERA_BACK;
    private static final String CAMERA_BACK = "1";  //后置相机
    private static final String CAMERA_FRONT = "0";  //前置相机
    /**
     * markerJson and targetId are filled by onUnityTargetFound and sent by startGetAROInfo.
     * initParams and startScan reset both to "", so a later fetch never reuses an old marker.
     */
    private String markerJson;
    private String targetId;
    /**
     * Set by the info callbacks before any download starts. loadModelCallback,
     * onUnityLoadFinished, saveDeviceAro and the link branches read it and expect it to be
     * non-null.
     */
    public AroInfo aroInfo;
    /**
     * Set in onPause only while isCloudRecoInited is false, and cleared only by
     * handleCloudRecoInitDone when the screen is not paused. While it stays true, every onResume
     * asks Unity to reload the scene.
     */
    protected boolean isUnCloudInitedOnpause;//cloudReco没初始化时页面不可见,恢复时需要重新加载场景
    public boolean isArInited;
    private boolean isRecord;
    public boolean isCloudRecoInited;
    protected ScanOrientationEventListener scanOrientationEventListener;
    protected TextLayout textLayout;
    protected SoundLayout soundLayout;
    protected Context mContext;
    /**
     * When true, showCameraOnAro sends an empty time string; when false, it sends the current day
     * formatted by TimeUtil.
     */
    public boolean isEffectiveDate;
    public boolean isCameraOn;//是否是常驻型ar

    protected boolean isSnapAndRecord;
    /**
     * This class only ever sets it to true, in sendVideoPlayingStatus.
     */
    protected boolean isShareVideoPause;

    /**
     * 存放截图的回调
     */
    private TakeSnapshotCallback saveSnapshotCallback;
    /**
     * Set by startRecorder. It receives the started event from startRecord and the file path from
     * onUnityRecordingFinished, both on the UI thread.
     */
    private RecordCallBack recordCallBack;
    /**
     * Captured by takeSnapshot before the orientation listener is disabled, then handed to
     * SaveSnapshotTask when Unity returns the image.
     */
    private float snapshotDegree;
    /**
     * Checked by showCameraOnAro, startLoadAroTask, onFARGetAroInfo and handleCloudRecoInitDone;
     * it is true from onPause until the next onResume.
     */
    public boolean isOnPause;//onPause时不触发任何回调
    private Dialog webLinkDialog;
    /**
     * Static and weak, so a new instance can finish the previous one in onCreate without keeping
     * it from being collected.
     */
    private static WeakReference<Activity> arActivityRef;   //用于标记当前在显示ar页面
    /**
     * Static, so the value is shared by all instances. onUnityLoadFinished overwrites it on every
     * load, whether or not the load succeeded.
     */
    public static String loadedSceneName = "";
    /**
     * Defaults to opaque gray. setWebViewNavigateBarColor replaces it for every instance, because
     * the field is static.
     */
    public static int bottom_bar_color = Color.argb(255,81,81,81);
    /**
     * Created in initParams; every info and download task is queued through it, and stopDownload
     * stops it.
     */
    public TaskManager taskManager;

    /**
     * One shared callback for every download task queued in startLoadAroTask, and also called
     * directly for text or voice AROs that have no link image. On success it forces Portrait,
     * shows the text overlay for type "1" or the sound overlay for type "5" after a delay, and
     * notifies the subclass at once. Other types get only the subclass call.
     */
    private HttpCallback<AroInfo> loadModelCallback = new HttpCallback<AroInfo>() {
        @Override
        public void onSuccess(final AroInfo aroInfo) {
            FARUnityPlayerUtils.setScreenOrientation("Portrait");
            //此处延时留给Unity动画消失
            if (TextUtils.equals(COCOARActivity.this.aroInfo.aroType, "1")) { //文本
                // Only the overlay is delayed by 500 ms; onCOCOARDownloadAroSuccess below runs
                // right away, before the overlay appears.
                textLayout.postDelayed(() -> showTextLayoutWithInfo(), 500);
            } else if (TextUtils.equals(COCOARActivity.this.aroInfo.aroType, "5")) {//语音
                soundLayout.postDelayed(() -> showSoundLayoutWithInfo(), 500);
            }
            onCOCOARDownloadAroSuccess(aroInfo);
        }

        // Reads the activity's aroInfo field, not the onSuccess argument, so the field must
        // already hold the ARO being shown. Both info callbacks set it before calling
        // startLoadAroTask.
        private void showTextLayoutWithInfo() {
            textLayout.setCallbacks(COCOARActivity.this);
            textLayout.show(aroInfo.displayText, scanOrientationEventListener.orientation);
        }

        // Shows the sound player first. If a thumbnail URL exists, it queues
        // DownloadSoundThumbnailTask with the same soundLayout to fill it in; otherwise the layout
        // switches to its image-only state immediately.
        private void showSoundLayoutWithInfo() {
            soundLayout.setCallbacks(COCOARActivity.this);
            soundLayout.show(aroInfo.aroURL, scanOrientationEventListener.orientation);
            if (!TextUtils.isEmpty(aroInfo.thumbnailURL)) {
                DownloadSoundThumbnailTask soundTask = new DownloadSoundThumbnailTask();
                soundTask.context = mContext;
                soundTask.aroInfo = aroInfo;
                soundTask.soundLayout = soundLayout;
                soundTask.taskManager = taskManager;
                taskManager.addTask(soundTask);
            } else {
                soundLayout.showSoundOnlyImage();
            }
        }

        @Override
        public void onError(String message, int code) {
            onCOCOARDownloadAroError(code);
        }

        @Override
        public void onProgress(int progress) {
            onCOCOARDownloadProgress(progress);
        }
    };
    /**
     * Created only in setContentView(int). Every input, focus, configuration and lifecycle
     * override except onDestroy uses it without a null check.
     */
    private UnityPlayer mUnityPlayer;

    /**
     * 获取设备型号
     */
    public String getModel() {
        return Build.MODEL;
    }

    protected void getShareVideoState() {
        // Only sends a request to Unity; nothing is returned or stored here.
        FARUnityPlayerUtils.getVideoCurrentStatus();
    }


    /**
     * 保存Unity生成的截图
     */
    public void onUnitySaveSnapshot(String tempFilePath) {
        // Unity calls this after takeSnapshot's takePhoto, and the task uses the callback and
        // degree stored then. Without a prior takeSnapshot, the callback is null and the degree is
        // 0. THREAD_POOL_EXECUTOR lets the save run in parallel instead of waiting on the serial
        // AsyncTask queue used by execute().
        SaveSnapshotTask saveSnapshotTask = new SaveSnapshotTask(saveSnapshotCallback);
        saveSnapshotTask.tempFilePath = tempFilePath;
        // True only when an ARO is loaded and its type is "1".
        saveSnapshotTask.isText = aroInfo != null && TextUtils.equals(aroInfo.aroType, "1");
        saveSnapshotTask.screenshotDegree = snapshotDegree;
        saveSnapshotTask.textLayoutRef = new WeakReference<>(textLayout);
        saveSnapshotTask.scanOrientationEventListener = scanOrientationEventListener;
        saveSnapshotTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * unity-onUnityRecordingFinished 视频录制完成
     */
    public void onUnityRecordingFinished(final String path) {
        // Posted so the recorder callback always runs on the UI thread, whatever thread Unity
        // calls from.
        runOnUiThread(() -> notifyRecorderPath(path));
    }

    private void notifyRecorderPath(String path) {
        if (recordCallBack != null) {
            recordCallBack.onRecorderPath(path);
        }
    }

    protected void deleteAroFile() {
        FileUtil.deleteFilesInFolder(COCOARSDK.getAroPath());
    }

    /**
     * unity-AR相机已启动
     */
    public void onARCameraStarted() {
        LogUtil.d("onARCameraStarted");
        runOnUiThread(() -> handleCameraStarted());
    }

    /**
     * unity-初始化AR结束
     */
    public void onUnityInitCloudRecoDone() {
        LogUtil.d("onInitARDone");
        runOnUiThread(() -> handleCloudRecoInitDone());
    }

    /**
     * Only logs; it changes no state and calls no subclass hook.
     */
    public void onUnityUpdateCloudRecoError(String message) {
        LogUtil.e("updateError:" + message);
    }

    /**
     * unity-初始化cloud reco失败
     */
    public void onUnityInitCloudRecoError(String msg) {
        LogUtil.e("initCloudRecoError");
        // Cleared before the UI-thread hop, so isCOCOARInitDone reports false immediately, even
        // before onCOCOARInitError runs.
        isCloudRecoInited = false;
        runOnUiThread(() -> handleCloudRecoInitError());
    }

    /**
     * unity-初始化vuforia完成
     */
    public void onUnityInitVuforiaDone() {
        LogUtil.d("onUnityInitVuforiaDone");
        runOnUiThread(()-> handleVuforiaInitDone());
    }

    /**
     * unity-初始化vuforia报错
     */
    public void onUnityInitVuforiaError(String msg) {
        LogUtil.e("onUnityInitVuforiaError->" + msg);
        int code = 0;
        // Code 2001 is chosen only when Unity reports exactly "INIT_ERROR" and camera permission
        // is not granted. Any other message, or "INIT_ERROR" with permission granted, gives 2002.
        if (TextUtils.equals(msg, "INIT_ERROR") && androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            //提示打开camera权限
            code = 2001;
        } else {
            code = 2002;
        }
        LogUtil.e(msg);
        // The lambda needs an effectively final copy of the code.
        final int finalCode = code;
        runOnUiThread(() -> handleArInitError(finalCode));
    }

    /**
     * unity-扫描到marker信息
     */
    public void onUnityTargetFound(String markerData, String trackTargetId) {
        //存起来markerData、targetId
        this.markerJson = markerData;
        // Stored for a later startGetAROInfo. Unlike most Unity entry points, the subclass
        // callback below runs on whatever thread Unity calls from, without posting to the UI
        // thread.
        this.targetId = trackTargetId;

        // 回调
        onCOCOARScanAroSuccess(markerData);
    }

    public void onUnityScanRequestStateChange(boolean state) {
        runOnUiThread(() -> notifyScanning(state));
    }

    public void onUnityLoadFinished(String currentScene, String sceneName) {
        // Stored on every call; rendering follows only when currentScene is "success".
        COCOARActivity.loadedSceneName = sceneName;
        if ("success".equals(currentScene)) {
            //不带地标自动开启识别
            if (TextUtils.equals(aroInfo.displayWay, "2")) {
                // Reads aroInfo without a check, so an ARO must have been fetched before Unity
                // reports a successful load.
                FARUnityPlayerUtils.setNotTracker();
            }
            // Read before Portrait is forced, so it shows whether the device was already upright.
            // If it was, rendering starts now; otherwise it waits 500 ms.
            int orientation = scanOrientationEventListener.orientation;
            FARUnityPlayerUtils.setScreenOrientation("Portrait");
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                scanOrientationEventListener.notifyOrientationChanged();
                FARUnityPlayerUtils.startRenderARO(aroInfo.magnification);
            } else {
                //非竖屏时延时等待切换为竖屏后再渲染
                new Handler().postDelayed(() -> applyOrientationAndRender(), 500);
            }
        }
    }

    /**
     * 通知方向变化并开始渲染ARO
     */
    private void applyOrientationAndRender() {
        // Runs on a plain Handler after the delay and reads aroInfo at that moment, so it renders
        // whatever ARO the field holds then.
        scanOrientationEventListener.notifyOrientationChanged();
        FARUnityPlayerUtils.startRenderARO(aroInfo.magnification);
    }


    /**
     * 接收视频播放进度
     */
    public void sendVideoPlayingPositionToAndroid(String positionStr) {
        // Expects "id&seconds". For example, "3&2.5" reports video "3" at 2500 ms, and "0&2.5"
        // reports position 0. A non-numeric seconds part is logged and nothing is reported. A
        // string without '&' makes index 1 of the split throw ArrayIndexOutOfBoundsException.
        int videoPosition = 0;
        String videoId = positionStr.split("&")[0];
        String videoSpace = positionStr.split("&")[1];

        float videoSeconds;
        try {
            videoSeconds = Float.parseFloat(videoSpace);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return;
        }

        if (!videoId.equals("0")) {
            // The cast truncates: 1.2345 s becomes 1234 ms.
            videoPosition = (int) (videoSeconds * 1000);
        } else {
            videoPosition = 0;
        }

        onCOCOARPlayingProgress(videoId, videoPosition);
    }

    protected abstract void onCOCOARPlayingProgress(String videoId, int position);

    /**
     * 根据video的status改变视频的状态
     */
    public void sendVideoPlayingStatus(String videoState) {
        // Only the exact state "PLAYING" has an effect: it sends "0" to changeVideoStatus and sets
        // isShareVideoPause. Every other state is ignored.
        if (videoState.equals("PLAYING")) {
            FARUnityPlayerUtils.changeVideoStatus("0");
            isShareVideoPause = true;
        }
    }

    //WebLink弹框返回键监听
    private boolean onWebLinkDialogKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Back is consumed whether or not the dialog exists, so it skips default cancel handling
        // and onCOCOARExternalLinkAroClicked is not called on this path.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webLinkDialog != null) {
                webLinkDialog.dismiss();
            }
            return true;
        }
        return false;
    }

    /**
     * 进入WebLink
     */
    private void onWebLinkConfirmed(String linkAddress, DialogInterface dialog, int which) {
        dialog.dismiss();
        // Any failure to start the view intent, such as no app able to handle the URI, is only
        // printed. The subclass still receives true afterwards.
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(linkAddress);
            intent.setData(content_url);
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        onCOCOARExternalLinkAroClicked(true);
    }

    /**
     * 取消进入WebLink
     */
    private void onWebLinkCancelled(DialogInterface dialog, int which) {
        dialog.dismiss();
        onCOCOARExternalLinkAroClicked(false);
    }

    protected abstract void onCOCOARExternalLinkAroClicked(boolean isOpen);

    /**
     * 获取常驻型AR的ARO信息
     */
    public void showCameraOnAro(final String aroId, final String markerId) {
        // Set even when the screen is paused and nothing is fetched, so isCameraOn reports the
        // request itself.
        isCameraOn = true;
        if (isOnPause) {
            return;
        }
        String time = isEffectiveDate ? "" : TimeUtil.formatDataDay(System.currentTimeMillis());

        // Handles the result like onFARGetAroInfo: type "9" is handled as a link inline, and other
        // types go to startLoadAroTask. Unlike openAroLink, an http link with openLinkMode other
        // than "0" shows the confirm dialog only when it does not contain the stanlly domain.
        // saveDeviceAro runs after either branch.
        GetCameraOnAroInfoTask getCameraOnAroInfoTask = new GetCameraOnAroInfoTask(
                aroId, markerId, time, taskManager, this, new HttpCallback<AroInfo>() {
            @Override
            public void onSuccess(AroInfo o) {
                aroInfo = o;
                onCOCOARGetAroSuccess(o);
                if (TextUtils.equals(COCOARActivity.this.aroInfo.aroType, "9")) {
                    String linkAddress = aroInfo.linkAddress;
                    // Taken only when the stanlly flag is "1" and the link contains the stanlly
                    // domain. checkUrl resolves the URL asynchronously, and onCOCOARStanllyAro
                    // fires right after the check is queued, before the real URL arrives.
                    if (TextUtils.equals(aroInfo.stanlly, "1") && linkAddress.contains(COCOARSDK.getStanllyDomain())) {
                        checkUrl(COCOARActivity.this, linkAddress, new checkCallBack() {
                            @Override
                            public void onFailed() {
                            }

                            @Override
                            public void onSuccess(String realUrl) {
                                try {
                                    FARUnityPlayerUtils.setScreenOrientation("Portrait");
                                    Intent webViewIntent = new Intent(COCOARActivity.this, WebViewActivity.class);
                                    webViewIntent.putExtra("link_address", realUrl);
                                    startActivity(webViewIntent);
                                    overridePendingTransition(0, 0);
                                    onCOCOARGoWebView();
                                } catch (Exception e) {
                                    // The fallback opens the unresolved linkAddress through the
                                    // system, not realUrl. An exception from this second
                                    // startActivity is not caught.
                                    e.printStackTrace();
                                    Intent intent = new Intent();
                                    intent.setAction("android.intent.action.VIEW");
                                    Uri content_url = Uri.parse(linkAddress);
                                    intent.setData(content_url);
                                    startActivity(intent);
                                }
                            }
                        });
                        onCOCOARStanllyAro();
                    } else {
                        if (!linkAddress.startsWith("http")) {
                            //如果不是http链接,交给系统打开
                            try {
                                Intent intent = new Intent();
                                intent.setAction("android.intent.action.VIEW");
                                Uri content_url = Uri.parse(linkAddress);
                                intent.setData(content_url);
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            //openLinkMode为0时使用内置浏览器打开,否则弹窗确认
                            if (TextUtils.equals("0", aroInfo.openLinkMode)) {
                                FARUnityPlayerUtils.setScreenOrientation("Portrait");
                                Intent webViewIntent = new Intent(mContext, WebViewActivity.class);
                                webViewIntent.putExtra("link_address", linkAddress);
                                startActivity(webViewIntent);
                                overridePendingTransition(0, 0);
                                onCOCOARGoWebView();
                            } else {
                                if (!linkAddress.contains(COCOARSDK.getStanllyDomain())) {
                                    showWebLinkDialog(linkAddress);
                                }
                            }
                        }
                    }
                    // A link ARO has nothing to download, so success is reported right after the
                    // link handling starts.
                    onCOCOARDownloadAroSuccess(aroInfo);
                } else {
                    startLoadAroTask(aroInfo);
                }
                saveDeviceAro();
            }

            @Override
            public void onError(String message, int code) {
                onCOCOARGetAroError(code);
            }

            @Override
            public void onProgress(int progress) {

            }
        });
        taskManager.addTask(getCameraOnAroInfoTask);
    }

    protected abstract void onCOCOARGoWebView();

    public boolean isCameraOn() {
        return isCameraOn;
    }

    protected void stopDownload() {
        if (taskManager != null) {
            taskManager.stop();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Finishes any previous AR screen still alive before this one initialises, so at most one
        // is live; the reference is replaced at the end of onCreate.
        if (arActivityRef != null && arActivityRef.get() != null) {
            arActivityRef.get().finish();
        }
        super.onCreate(savedInstanceState);
        mContext = this;
        initParams();
        // Server time is requested once per creation, using GetServerTimeTask's default execute().
        getServerTime();
        arActivityRef = new WeakReference<>(this);
    }

    /**
     * 每次扫码都保存aro
     */
    private void saveDeviceAro() {
        // 以C开头的aroId使用父aroId保存
        String childId = aroInfo.aroId;
        String parentId;
        // An id such as "C12" is saved under parentAroId, which onFARGetAroInfo copies into the
        // ARO; any other id is saved under itself. On the showCameraOnAro path, parentAroId is
        // whatever the fetched AroInfo carries.
        if (childId.startsWith("C")) {
            parentId = aroInfo.parentAroId;
        } else {
            parentId = childId;
        }
        new SaveDeviceAroTask().execute(parentId);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Checked because setContentView(int) may never have run. finish and onBackPressed also
        // call quit, so quit can be reached more than once.
        if (mUnityPlayer != null) {
            mUnityPlayer.quit();
        }
        if (scanOrientationEventListener != null) {
            scanOrientationEventListener.disable();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // ACTION_MULTIPLE事件交由Unity处理
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE) {
            // Other actions go through normal dispatch, which reaches the onKeyDown and onKeyUp
            // overrides below.
            return mUnityPlayer.injectEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        // Every generic motion event is forwarded, and Unity's result becomes this method's
        // result.
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is handled on release and never forwarded, so Unity does not see it. onBackPressed
        // quits Unity before closing the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public void finish() {
        // Unity is shut down before the screen finishes, whether the screen ends through finish or
        // through onCreate of a newer instance.
        mUnityPlayer.quit();
        super.finish();
    }

    public void pauseCamera() {
        FARUnityPlayerUtils.StopCamera();
    }

    protected abstract void onCameraStarted();

    /**
     * 开始录制
     */
    private void startRecord() {
        // Set before Unity is asked to record, so isRecording and stopRecorder see an active
        // recording at once.
        isRecord = true;
        //SDK_INT >= 23 且有麦克风权限时录制声音
        boolean micRecord = false;
        if (Build.VERSION.SDK_INT >= 23) {
            // Below API 23 micRecord stays false, so sound is never requested there.
            micRecord = checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
        }
        //开始录制
        FARUnityPlayerUtils.startRecord(String.valueOf(micRecord));
        if (recordCallBack != null) {
            recordCallBack.onRecorderStarted();
        }
    }

    /**
     * After prepareRecord, Unity calls this to begin the actual recording; the work is moved to
     * the UI thread.
     */
    public void onMicrophoneAuthorityFinish() {
        runOnUiThread(()->startRecord());
    }

    public static void checkUrl(Context context, String url, checkCallBack callback) {
        // Static helper that runs StanllyOpenTask with default execute(); the callback gets either
        // the resolved URL or onFailed.
        new StanllyOpenTask(context, url, callback).execute();
    }

    /**
     * 设置屏幕的方向
     * 1.如果是平板，则允许横竖屏切换
     * 2.如果是手机，则只允许是竖屏幕
     */
    private void initParams() {
        // onCreate runs this right after super.onCreate, so taskManager and the orientation
        // listener exist before any task or Unity callback can use them.
        taskManager = new TaskManager();
        scanOrientationEventListener = new ScanOrientationEventListener(this);
        scanOrientationEventListener.enable();
        // Every later rotation reaches applyOrientation through this listener.
        scanOrientationEventListener.setOnOrientationChangedListener(this::applyOrientation);
        //判断当前设备是平板还是手机
        int type = DeviceUtil.getDeviceType(this);
        // A device type of 1 locks the screen to portrait. Any other value lets the sensor choose
        // among all four orientations.
        if (type != 1) {
            //如果是平板
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        //默认赋值为空
        markerJson = "";
        targetId = "";
    }

    /**
     * 旋转回调
     *
     * @param orientation Configuration.ORIENTATION_PORTRAIT
     */
    private void applyOrientation(int orientation) {
        // The subclass hook runs first, then only visible overlays are re-laid out; hidden ones
        // take the current orientation when next shown.
        onOrientationChanged(orientation);
        if (textLayout.getVisibility() == View.VISIBLE) {
            textLayout.showView(orientation);
        }
        if (soundLayout.getVisibility() == View.VISIBLE) {
            soundLayout.showView(orientation);
        }
    }

    /**
     * 获取服务器当前时间
     */
    private void getServerTime() {
        new GetServerTimeTask().execute();
    }

    public void setCameraDir(boolean isBack) {
        if (isBack) {
            FARUnityPlayerUtils.setConvertCameraBack();
            currentCamera = CAMERA_BACK;
        } else {
            FARUnityPlayerUtils.setConvertCameraFront();
            currentCamera = CAMERA_FRONT;
        }
    }

    public boolean isBackCamera() {
        return currentCamera.equals(CAMERA_BACK);
    }

    public void startGetAROInfo() {
        // Sends the stored marker. After startScan, and before the next target is found, both
        // values are "". The task runs with default execute().
        new GetVuforiaJsonTask(this).execute(markerJson, targetId);
    }

    /**
     * 根据实际aro内容进行分流下载流程
     */
    public void startLoadAroTask(AroInfo data) {
        // While paused the ARO is dropped; nothing here stores it to retry on resume.
        if (isOnPause) return;
        // Dispatches by type. Text ("1") and voice ("5") skip downloading unless a link image
        // exists. "6", "3" and "7" use the 3D task. "100", "4" and "8" choose by imageNames. Any
        // other type starts nothing, and no callback fires.
        if (TextUtils.equals(data.aroType, "1") || TextUtils.equals(data.aroType, "5")) { //文本或是语音
            if (TextUtils.isEmpty(data.linkImage)) {
                loadModelCallback.onSuccess(data);
            } else {
                taskManager.addTask(new DownloadLinkImageTask(this, taskManager, data, loadModelCallback));
            }
            // Runs after the callback has been called or the link-image task has been queued, and
            // removes the folder for data.aroId.
            FileUtil.deleteFold(AppFileUtil.getAroFoldPath(data.aroId));
        } else if (TextUtils.equals(data.aroType, "6") || TextUtils.equals(data.aroType, "3") || TextUtils.equals(data.aroType, "7")) { //3D
            taskManager.addTask(new Download3DAroTask(this, taskManager, data, loadModelCallback));
        } else if (TextUtils.equals(data.aroType, "100") || TextUtils.equals(data.aroType, "4") || TextUtils.equals(data.aroType, "8")) {
            if (!TextUtils.isEmpty(data.imageNames)) {
                // For example, type "4" with non-empty imageNames uses DownloadImagesTask; with
                // empty imageNames it uses DownloadAroTask.
                taskManager.addTask(new DownloadImagesTask(this, taskManager, data, loadModelCallback));
            } else {
                taskManager.addTask(new DownloadAroTask(this, taskManager, data, loadModelCallback));
            }
        }
    }

    public void startScan() {
        // Resets to the back camera, hides the overlays and clears the stored marker before Unity
        // restarts scanning, so old results cannot be sent again.
        setCameraDir(true);
        isCameraOn = false;
        clear();
        markerJson = "";
        targetId = "";
        FARUnityPlayerUtils.restartScan();
    }

    /**
     * 关闭扫码
     */
    public void stopScan() {
        // Also hides the scan line and overlays, then stops Unity scanning; the stored marker is
        // kept, unlike in startScan.
        showScanline(false);
        clear();
        FARUnityPlayerUtils.stopScan();
    }

    /**
     * Stops scanning, audio and video and clears Unity's content before pausing the player.
     * unityResume restarts scanning, video and audio after resuming the player.
     */
    public void unityPause() {
        FARUnityPlayerUtils.stopScan();
        FARUnityPlayerUtils.pause3DAudio();
        FARUnityPlayerUtils.pauseVideo();
        FARUnityPlayerUtils.clear();
        mUnityPlayer.pause();
    }

    public void unityResume() {
        mUnityPlayer.resume();
        FARUnityPlayerUtils.restartScan();
        FARUnityPlayerUtils.resumeVideo();
        FARUnityPlayerUtils.play3DAudio();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isOnPause = true;
        // A pause before cloud recognition finishes marks the scene for reloading in onResume.
        if (!isCloudRecoInited) {
            isUnCloudInitedOnpause = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //1.恢复Unity,cloudReco未初始化时进入过后台则重新加载场景
        isOnPause = false;
        // Unity is resumed on every onResume; the scene is reloaded only when the screen was
        // paused before cloud recognition finished.
        mUnityPlayer.resume();
        if (isUnCloudInitedOnpause) {
            LogUtil.d("reloadScene");
            FARUnityPlayerUtils.reloadScene();
        }
        //2.恢复焦点
        new Handler().postDelayed(FARUnityPlayerUtils::setFocus, 1000);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A link dialog left open when the user left is dismissed on return, so the link must be
        // triggered again.
        if (webLinkDialog != null) {
            webLinkDialog.dismiss();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // hide is called only when the sound layout has a controller.
        if (soundLayout != null && soundLayout.controller != null) {
            soundLayout.hide();
        }
        mUnityPlayer.pause();
    }

    public void setScanLineColor(String color) {
        FARUnityPlayerUtils.setScanLineColor(color);
    }

    public void setWebViewNavigateBarColor(int bottom_bar_color){
        COCOARActivity.bottom_bar_color = bottom_bar_color;
    }

    public void takeSnapshot(TakeSnapshotCallback callback) {
        // The degree is captured before the listener is disabled, so a rotation during capture
        // cannot change it.
        snapshotDegree = scanOrientationEventListener.toDegrees;
        scanOrientationEventListener.disable();
        saveSnapshotCallback = callback;
        String snapshotPath = COCOARSDK.getSnapshotPath();
        // Creates the snapshot folder if it is missing. Unity writes into it and reports the file
        // through onUnitySaveSnapshot.
        if (!FileUtil.isExists(snapshotPath)) {
            FileUtil.createFold(snapshotPath);
        }

        FARUnityPlayerUtils.takePhoto(COCOARSDK.getSnapshotPath());
    }

    /**
     * 打开weblink的二级确认弹框
     *
     * @param linkAddress
     */
    private void showWebLinkDialog(final String linkAddress) {
        // Yes calls onWebLinkConfirmed and no calls onWebLinkCancelled; both dismiss the dialog
        // and then notify the subclass.
        webLinkDialog =
                DialogUtil.createConfirmDialog(mContext, null, getString(R.string.scan_weblink),
                        getString(R.string.yes),
                        getString(R.string.no),
                        (dialog, which) -> onWebLinkConfirmed(linkAddress, dialog, which),
                        (dialog, which) -> onWebLinkCancelled(dialog, which), -1);

        webLinkDialog.setOnKeyListener((dialog, keyCode, event) -> onWebLinkDialogKey(dialog, keyCode, event));
        webLinkDialog.setCanceledOnTouchOutside(false);
        webLinkDialog.show();

        // After show, the window width is set to the full display width.
        WindowManager.LayoutParams layoutParams = webLinkDialog.getWindow().getAttributes();
        layoutParams.width = webLinkDialog.getWindow().getWindowManager().getDefaultDisplay().getWidth();
        webLinkDialog.getWindow().setAttributes(layoutParams);
    }

    @Override
    public void onBackPressed() {
        mUnityPlayer.quit();
        super.onBackPressed();
    }

    public void startRecorder(RecordCallBack callBack) {
        this.recordCallBack = callBack;
        // Checks run in order: API level, then free storage (200 * 1024 = 204800 passed to
        // StorageUtil), then audio permission from API 23. Each failure notifies a non-null
        // callback and returns before anything is prepared.
        if (Build.VERSION.SDK_INT < 21) {
            if (callBack != null) {
                callBack.onDeviceNotSupported();
            }
            return;
        }

        if (!StorageUtil.isSDCardEnough(200 * 1024)) {
            if (callBack != null) {
                callBack.onStorageNotEnough();
            }
            return;
        }

        //如果完全没有音频权限，提示没有权限
        if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            if (callBack != null) {
                callBack.hasNoAudioPermission();
            }
            return;
        }

        //准备视频录制
        isRecord = false;
        String path = COCOARSDK.getRecordVideoPath();
        if (!FileUtil.isExists(path)) {
            FileUtil.createFold(path);
        }
        FARUnityPlayerUtils.prepareRecord(COCOARSDK.getRecordVideoPath());
    }

    public void stopRecorder() {
        // The flag is cleared first, so a second call is a no-op until recording starts again.
        if (isRecord) {
            isRecord = false;
            FARUnityPlayerUtils.stopRecord();
        }
    }

    public void showScanline(boolean isVisibility) {
        FARUnityPlayerUtils.showScanLine(isVisibility);
    }

    public boolean isRecording() {
        return isRecord;
    }

    private void clear() {
        // Needs the overlays created in setContentView(int). It ends by returning Unity to
        // AutoRotation, after loadModelCallback had forced Portrait.
        if (textLayout.getVisibility() == View.VISIBLE) {
            textLayout.hide(true);
        }
        if (soundLayout.getVisibility() == View.VISIBLE) {
            soundLayout.hide();
        }
        FARUnityPlayerUtils.setScreenOrientation("AutoRotation");
    }

    protected abstract void onCOCOARStanllyAro();

    protected abstract void onCOCOARInitDone();

    protected abstract void onCOCOARInitError(int code);

    public boolean isCOCOARInitDone() {
        // True from handleCloudRecoInitDone until onUnityInitCloudRecoError clears it.
        return isCloudRecoInited;
    }

    //每次执行该方法都会获取ARO信息
    public void onFARGetAroInfo(final String aroId,
                                final String markerId,
                                final String targetId,
                                final String parentAroId,
                                final String optionId) {
        // While paused the request is dropped and no callback fires.
        if (!isOnPause) {
            GetAroInfoTask task = new GetAroInfoTask(this, aroId, markerId, targetId, optionId, taskManager,
                    new HttpCallback<AroInfo>() {
                        @Override
                        public void onSuccess(AroInfo data) {
                            //将targetId,parentAroId,optionId三个数据复制进结构体，方便下载以及后续使用
                            data.targetId = targetId;
                            data.parentAroId = parentAroId;
                            data.optionId = optionId;
                            // The field is replaced before any hook runs, so the subclass,
                            // loadModelCallback and saveDeviceAro all see this ARO.
                            aroInfo = data;

                            onCOCOARGetAroSuccess(data);
                            //如果是link类型
                            if (TextUtils.equals(aroInfo.aroType, "9")) {
                                String linkAddress = aroInfo.linkAddress;
                                //先判断stanlly是否为1并且是否是stanlly域名下  其中需要一个跳到真实地址
                                if (TextUtils.equals(aroInfo.stanlly, "1") && linkAddress.contains(COCOARSDK.getStanllyDomain())) {
                                    //先去检测一下地址
                                    checkUrl(COCOARActivity.this, linkAddress, new checkCallBack() {
                                        @Override
                                        public void onFailed() {
                                        }

                                        @Override
                                        public void onSuccess(String realUrl) {
                                            //只要是stanlly链接都默认使用web打开
                                            try {
                                                FARUnityPlayerUtils.setScreenOrientation("Portrait");
                                                Intent webViewIntent = new Intent(COCOARActivity.this, WebViewActivity.class);
                                                webViewIntent.putExtra("link_address", realUrl);
                                                startActivity(webViewIntent);
                                                overridePendingTransition(0, 0);
                                                onCOCOARGoWebView();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                Intent intent = new Intent();
                                                intent.setAction("android.intent.action.VIEW");
                                                Uri content_url = Uri.parse(linkAddress);
                                                intent.setData(content_url);
                                                startActivity(intent);
                                            }
                                        }
                                    });
                                    //通知扫码到stanlly的链接
                                    onCOCOARStanllyAro();
                                }else {
                                    // Links that are not stanlly go through openAroLink.
                                    openAroLink(data);
                                }
                                // Link AROs report download success right away, as in
                                // showCameraOnAro.
                                onCOCOARDownloadAroSuccess(data);
                            } else {
                                startLoadAroTask(data);
                            }
                            saveDeviceAro();
                        }

                        @Override
                        public void onError(String message, int code) {
                            onCOCOARGetAroError(code);
                        }

                        @Override
                        public void onProgress(int progress) {

                        }
                    });
            taskManager.addTask(task);
        }
    }

    public void openAroLink(AroInfo data) {
        String linkAddress = data.linkAddress;
        if (!linkAddress.startsWith("http")) {
            //如果不是http链接,交给系统打开
            try {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(linkAddress);
                intent.setData(content_url);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            //如果openLinkMode=0: 无需弹窗警告，使用内置浏览器打开
            if (TextUtils.equals("0", data.openLinkMode)) {
                FARUnityPlayerUtils.setScreenOrientation("Portrait");
                Intent webViewIntent = new Intent(mContext, WebViewActivity.class);
                webViewIntent.putExtra("link_address", linkAddress);
                startActivity(webViewIntent);
                overridePendingTransition(0, 0);
                onCOCOARGoWebView();
            } else {
                //其他情况下，都会弹窗警告
                showWebLinkDialog(linkAddress);
            }
        }
    }

    /**
     * 得到AR第二级页面当数据
     *
     * @param data
     */
    protected abstract void onCOCOARGetAroSuccess(AroInfo data);

    protected abstract void onCOCOARGetAroError(int code);

    /**
     * 下载成功，但是还没有创建AR第二级页面
     */
    protected abstract void onCOCOARDownloadAroSuccess(AroInfo data);

    /**
     * 下载ar第二级页面中
     */
    protected abstract void onCOCOARDownloadProgress(int progress);

    protected abstract void onCOCOARDownloadAroError(int code);

    protected abstract void onCOCOARScanAroSuccess(String json);

    public abstract void onCOCOARScanAroFail(int code, String errorMsg);

    protected abstract void onCOCOARScanAroSuccess();

    protected abstract void onCOCOARScanning(boolean status);

    public void onOrientationChanged(int orientation) {

    }

    /**
     * ---------------  初始化整体的UI --------------
     */

    @Override
    public void setContentView(int layoutResId) {
        // The window pixel format is set before any Unity view is attached.
        getWindow().setFormat(PixelFormat.RGBX_8888);

        @SuppressLint("InflateParams") RelativeLayout coreView = (RelativeLayout) getLayoutInflater().inflate(R.layout.cocoar_unity_core, null);
        FrameLayout mUnityContainer = coreView.findViewById(R.id.unity_container);
        textLayout = coreView.findViewById(R.id.text_layout);
        soundLayout = coreView.findViewById(R.id.sound_layout);
        FrameLayout mOverlayContainer = coreView.findViewById(R.id.overlay_container);

        // The UnityPlayer is created and placed, full size, in the core layout's unity container.
        mUnityPlayer = new UnityPlayer(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mUnityContainer.addView(mUnityPlayer, params);
        // The final setContentView(coreView) resolves to the View overload, not this int overload,
        // so it does not recurse.
        addContentView(coreView, params);

        // The subclass layout is inflated into the overlay container inside the core layout, not
        // used as the whole content view.
        getLayoutInflater().inflate(layoutResId, mOverlayContainer);
        setContentView(coreView);
    }

    //----------------------------------以下是回调方法--------------------------------

    private void handleArInitError(int code) {
        onCOCOARInitError(code);
    }

    private void handleCloudRecoInitError() {
        // Cloud recognition failures are always reported as 2003, separate from the 2001 and 2002
        // codes of the engine init path.
        onCOCOARInitError(2003);
    }

    private void handleVuforiaInitDone() {
        // Only sets the flag; no subclass hook is called.
        isArInited = true;
    }

    private void handleCameraStarted() {
        onCameraStarted();
    }

    private void handleCloudRecoInitDone() {
        // The flag is set even while paused, but the subclass hook runs only when not paused; in
        // that case isUnCloudInitedOnpause stays true for onResume.
        isCloudRecoInited = true;
        //如果isOnPause执行了时候,不回调出去后去resume的时候在执行
        if (!isOnPause) {
            isUnCloudInitedOnpause = false;
            onCOCOARInitDone();
        }
    }

    private void notifyScanning(boolean status) {
        onCOCOARScanning(status);
    }
}
