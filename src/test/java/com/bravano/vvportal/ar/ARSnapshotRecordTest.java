/*
 * Robolectric tests that drive the AR scan screen's photo and video buttons through to the
 * snapshot and record screens, check how the snapshot saving task rotates or rejects a picture,
 * and exercise the record screen's video player. A call to Unity is detected as a log line tagged
 * "UnityPlayer" that contains the method name. play() registers a 5 s clip with the media shadows
 * before building the record activity and captures the player shadow, so the player, record and
 * view fields are set only after play runs. The main looper is paused, so each test advances its
 * clock explicitly through idle.
 */
package com.bravano.vvportal.ar;

import static android.media.MediaMetadataRetriever.METADATA_KEY_DURATION;
import static android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT;
import static android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.bravano.vvportal.prefs.AppPreferences;
import com.dalvivo.cocoarsdk.COCOARSDK;
import com.dalvivo.cocoarsdk.entity.AroInfo;
import com.dalvivo.cocoarsdk.scan.ScanOrientationEventListener;
import com.dalvivo.cocoarsdk.scan.task.SaveSnapshotTask;
import com.dalvivo.cocoarsdk.scan.task.callback.TakeSnapshotCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.time.Duration;
import java.util.Map;
import java.util.TimeZone;

import cn.touchv.amrxa34.R;

@RunWith(RobolectricTestRunner.class)
public class ARSnapshotRecordTest {
    /**
     * Used by the helpers to build intents, grant permissions and read started activities.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled in by the create listener that play registers; null in tests that never call play.
     */
    private ShadowMediaPlayer player;
    private ActivityController<ARRecordActivity> record;
    private ScreenRecordVideoView view;

    /**
     * Moves the paused main looper's clock on by ms and runs every task due by then; idle(0) runs
     * only tasks already due.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Built with no intent extras and taken through create, start and resume before it is
     * returned.
     */
    private static ARScanActivity scanner() {
        return Robolectric.buildActivity(ARScanActivity.class).setup().get();
    }

    /** A click past the fast-click guard, posted work run. */
    private static void click(View v) {
        // A last click 1000 ms ago gives the guard a gap of one second, and idle(0) runs whatever
        // the click posted.
        AppPreferences.setLastClickTime(System.currentTimeMillis() - 1000);
        v.performClick();
        idle(0);
    }

    private static boolean unityGot(String method) {
        // Matches a substring anywhere in any logged message, and logs build up over the test, so
        // an earlier call also counts.
        return ShadowLog.getLogsForTag("UnityPlayer").stream().anyMatch(l -> l.msg.contains(method));
    }

    /**
     * Clicks the share button, reads the chooser the app started, and returns the intent wrapped
     * inside it.
     */
    private Intent shared(Activity a, int button) {
        // FileProvider caches its roots statically; each test has its own data folder.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        click(a.findViewById(button));
        // Consumes the started intent; if nothing was started this is null and the next line
        // throws.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertTrue((chooser.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** Opens the record screen on a 5 s clip the media shadows know. */
    private void play(Intent intent) {
        // The clip path comes from extra "1"; width, height and duration all get "5000", so the
        // retriever reports a 5000x5000 video lasting 5000 ms.
        String clip = intent.getStringExtra("1");
        for (int key : new int[]{METADATA_KEY_VIDEO_WIDTH, METADATA_KEY_VIDEO_HEIGHT, METADATA_KEY_DURATION}) {
            ShadowMediaMetadataRetriever.addMetadata(clip, key, "5000");
        }
        // MediaInfo(5000, 0) is a 5000 ms duration with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip), new ShadowMediaPlayer.MediaInfo(5000, 0));
        // Every player created after this stores its shadow, so the most recently created player
        // is the one tested.
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> player = shadow);
        record = Robolectric.buildActivity(ARRecordActivity.class, intent).setup();
        view = record.get().findViewById(R.id.ar_record_video_view);
        // The player view needs a surface texture before it plays, and surface() supplies one by
        // hand.
        surface();
    }

    private void surface() {
        // A texture of size 9x16 is passed; idle(0) then runs the work the listener posts.
        view.textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 9, 16);
        idle(0);
    }

    private void play() {
        // The default clip is /clips/r.mp4 under extra "1", with 5 under extra "2".
        play(new Intent(app, ARRecordActivity.class).putExtra("1", "/clips/r.mp4").putExtra("2", 5));
    }

    /** A 40x20 PNG in the app's files, left half red, right half blue. */
    private File picture() throws Exception {
        Bitmap b = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLUE);
        // Only columns 0 to 19 are painted red, so look's sample column x = w/4 = 10 falls in the
        // red half of the unrotated picture.
        for (int x = 0; x < 20; x++) for (int y = 0; y < 20; y++) b.setPixel(x, y, Color.RED);
        // A fresh temp name on each call lets one test save several pictures.
        File f = File.createTempFile("snap", ".png", app.getFilesDir());
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    private String save(File f, float degree, boolean text) throws Exception {
        // An array, so the anonymous callback can write to it; it stays null if neither callback
        // runs.
        String[] result = {null};
        SaveSnapshotTask task = new SaveSnapshotTask(new TakeSnapshotCallback() {
            public void onSuccess(String path) { result[0] = path; }
            public void onFailure() { result[0] = "failed"; }
        });
        task.tempFilePath = f.getPath();
        task.screenshotDegree = degree;
        task.isText = text;
        // A reference with no referent, so a text snapshot has no layout to draw with.
        task.textLayoutRef = new WeakReference<>(null);
        task.scanOrientationEventListener = new ScanOrientationEventListener(app);
        // get() blocks until the task's work finishes; idle(0) then runs anything it posted to the
        // main looper before the result is read.
        task.execute().get();
        idle(0);
        return result[0];
    }

    /** Size, then the colours (r/b) of the top-left and bottom-left quarters. */
    private static String look(String path) {
        // Samples x = w/4 at y = h/4 and 3h/4: a 40x20 picture turned 90 degrees becomes 20x40 and
        // is sampled at (5,10) and (5,30); 'r' means red outweighs blue.
        Bitmap b = BitmapFactory.decodeFile(path);
        int w = b.getWidth(), h = b.getHeight();
        StringBuilder s = new StringBuilder(w + "x" + h + " ");
        for (int y : new int[]{h / 4, 3 * h / 4}) {
            int c = b.getPixel(w / 4, y);
            s.append(Color.red(c) > Color.blue(c) ? 'r' : 'b');
        }
        return s.toString();
    }

    private View find(int id) {
        return view.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) find(id)).getText().toString();
    }

    @Test
    public void photoButtonOpensTheSavedSnapshot() throws Exception {
        ARScanActivity scan = scanner();
        scan.aroInfo = new AroInfo();
        // The ARO type is set to "3" before the click.
        scan.aroInfo.aroType = "3";
        click(scan.findViewById(R.id.btn_ar_scan_camera_photo));
        assertTrue(unityGot("takePhoto"));
        scan.aroInfo = null; // the ARO may be gone by the time Unity answers
        // The executor runs the save task on the calling thread, so a single idle(0) finishes it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        scan.onUnitySaveSnapshot(picture().getPath());
        idle(0);

        // The snapshot screen is built from the intent the scanner started.
        Activity snap = Robolectric.buildActivity(ARSnapShotActivity.class, shadowOf(scan).getNextStartedActivity()).setup().get();
        assertNotNull(((BitmapDrawable) ((ImageView) snap.findViewById(R.id.snapshot_image)).getDrawable()).getBitmap());
        Intent send = shared(snap, R.id.snapshot_share);
        assertEquals("image/*", send.getType());
        // The image is shared as a content URI under the FileProvider authority.
        assertEquals("cn.touchv.amrxa34.fileprovider", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
    }

    @Test
    public void videoButtonRecordsAndOpensTheClip() {
        // Registers free space for "/"; without it, recorderRefusalsAreShown shows that the
        // no-storage toast appears.
        ShadowStatFs.registerStats("/", 100000, 100000, 100000);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ARScanActivity scan = scanner();
        click(scan.findViewById(R.id.btn_ar_scan_camera_video));
        assertTrue(unityGot("prepareRecord"));
        // Stands in for the end of the microphone prompt; startRecord is expected only after it.
        scan.onMicrophoneAuthorityFinish();
        assertTrue(unityGot("startRecord"));
        // 2.5 s on the looper clock, after which the recording controls must be visible.
        idle(2500);
        assertEquals(View.VISIBLE, scan.cgRecord.getVisibility());
        click(scan.findViewById(R.id.cpb_ar_record));
        assertTrue(unityGot("stopRecord"));
        String clip = COCOARSDK.getRecordVideoPath() + "clip.mp4";
        scan.onUnityRecordingFinished(clip);

        Intent shown = shadowOf(scan).getNextStartedActivity();
        // The scanner passes 2 under extra "2", whereas the default play() passes 5.
        assertEquals(2, shown.getIntExtra("2", -1));
        TimeZone zone = TimeZone.getDefault();
        // Asia/Kolkata has a half-hour offset, so if 5000 ms were formatted as a local time
        // instead of a duration it would read 05:30:05 rather than 00:05; the zone is restored in
        // finally.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            play(shown);
        } finally {
            TimeZone.setDefault(zone);
        }
        assertEquals("00:05", text(R.id.tv_ar_record_dur_time));
        assertEquals("video/*", shared(record.get(), R.id.btn_ar_record_share).getType());
    }

    @Test
    public void recorderRefusalsAreShown() {
        ARScanActivity scan = scanner();
        View video = scan.findViewById(R.id.btn_ar_scan_camera_video);
        click(video);
        // First refusal, with no free space registered: the no-storage toast.
        assertEquals(scan.getString(R.string.ar_scan_record_no_storage), ShadowToast.getTextOfLatestToast());
        ShadowStatFs.registerStats("/", 100000, 100000, 100000);
        click(video);
        // Storage is now available but RECORD_AUDIO was never granted: the no-audio toast.
        assertEquals(scan.getString(R.string.ar_scan_record_no_audio), ShadowToast.getTextOfLatestToast());
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is global, so it is forced to 20 for one click only and restored in finally.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 20);
        try {
            click(video);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertEquals(scan.getString(R.string.ar_scan_record_unsupported), ShadowToast.getTextOfLatestToast());
        // None of the three refusals reached Unity.
        assertFalse(unityGot("prepareRecord"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void snapshotTurnsBackOrFailsWithoutTextLayer() throws Exception {
        // 90 turns 40x20 into 20x40, blue on top; -90 gives red on top; 180 keeps the size and
        // moves blue to the left half; 45 leaves the picture unturned, so the left half is still
        // red.
        assertEquals("20x40 br", look(save(picture(), 90, false)));
        assertEquals("20x40 rb", look(save(picture(), -90, false)));
        assertEquals("40x20 bb", look(save(picture(), 180, false)));
        assertEquals("40x20 rr", look(save(picture(), 45, false)));
        File dropped = picture();
        // A text snapshot with no layout fails, and the temp picture is deleted.
        assertEquals("failed", save(dropped, 0, true));
        assertFalse(dropped.exists());
    }

    @Test
    public void closeAndBackReturn1001() {
        // The path names no file, yet the screen still opens and can be closed.
        Intent intent = new Intent(app, ARSnapShotActivity.class).putExtra("1", "/none.png");
        Activity a = Robolectric.buildActivity(ARSnapShotActivity.class, intent).setup().get();
        a.findViewById(R.id.snapshot_close).performClick();
        Activity b = Robolectric.buildActivity(ARSnapShotActivity.class, intent).setup().get();
        b.onBackPressed();
        play();
        click(record.get().findViewById(R.id.btn_ar_record_close));
        for (Activity left : new Activity[]{a, b, record.get()}) {
            // All three exits, close button, back press and record close, give result 1001.
            assertTrue(left.isFinishing());
            assertEquals(1001, shadowOf(left).getResultCode());
        }
    }

    @Test
    public void playPauseAndControlsHideByThemselves() {
        play();
        assertEquals(View.VISIBLE, view.largePlayButton.getVisibility());
        find(R.id.btn_ar_record_play).performClick();
        assertEquals(View.GONE, view.largePlayButton.getVisibility());
        // After 2100 ms of playback the controls have hidden themselves and the current time reads
        // "00:02".
        idle(2100);
        assertEquals(View.GONE, view.controlsView.getVisibility());
        assertEquals("00:02", text(R.id.tv_ar_record_cur_time));
        // Tapping the video shows the controls again.
        view.textureView.performClick();
        assertEquals(View.VISIBLE, view.controlsView.getVisibility());
        // A second press on the play button pauses and brings back the large play button.
        find(R.id.btn_ar_record_play).performClick();
        assertFalse(player.isReallyPlaying());
        assertEquals(View.VISIBLE, view.largePlayButton.getVisibility());
    }

    @Test
    public void seekGoesOnPlayingAndTheEndRewinds() {
        play();
        view.largePlayButton.performClick();
        SeekBar bar = (SeekBar) find(R.id.sb_ar_record);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        // Starting a drag pauses; stopping it seeks to the bar's 4000 ms and resumes.
        drag.onStartTrackingTouch(bar);
        assertFalse(player.isReallyPlaying());
        bar.setProgress(4000);
        drag.onStopTrackingTouch(bar);
        // 300 ms later it is playing at about 4.3 s, which shows as "00:04".
        idle(300);
        assertTrue(player.isReallyPlaying());
        assertEquals("00:04", text(R.id.tv_ar_record_cur_time));
        // One more second passes the 5000 ms end; completion rewinds the bar to 0 and shows the
        // large play button again.
        idle(1000);
        assertFalse(player.isReallyPlaying());
        assertEquals(0, bar.getProgress());
        assertEquals(View.VISIBLE, view.largePlayButton.getVisibility());
    }

    @Test
    public void playerErrorShowsOneDialogWhoseOkLeaves() {
        play();
        // Error what=1, extra=0 shows the server-error dialog.
        player.invokeErrorListener(1, 0);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.err_server), shadowOf(dialog).getMessage().toString());
        // A second error while the dialog is up makes no new dialog; the same instance is still
        // the latest.
        player.invokeErrorListener(1, 0);
        assertEquals(dialog, ShadowAlertDialog.getLatestAlertDialog());
        // Back dismisses the dialog and leaves the activity running.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(dialog.isShowing());
        assertFalse(record.get().isFinishing());

        // Once the dialog is dismissed, a new error shows one again, and its OK button ends the
        // screen with 1001.
        player.invokeErrorListener(1, 0);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals(1001, shadowOf(record.get()).getResultCode());
    }

    @Test
    public void playbackGoesOnWhereItWasAfterAStop() {
        play();
        find(R.id.btn_ar_record_play).performClick();
        idle(1500);
        // The activity is stopped and its surface destroyed and recreated, as on leaving the app
        // and coming back; playback must go on from 1500 ms or later.
        record.pause().stop();
        view.textureView.getSurfaceTextureListener().onSurfaceTextureDestroyed(null);
        surface();
        record.restart().resume();
        idle(100);
        assertTrue(player.isReallyPlaying());
        assertTrue(player.getCurrentPositionRaw() >= 1500);

        // The surface is destroyed again and the looper run on, so the work posted on that path
        // runs inside the test.
        view.textureView.getSurfaceTextureListener().onSurfaceTextureDestroyed(null);
        idle(300);
    }
}
