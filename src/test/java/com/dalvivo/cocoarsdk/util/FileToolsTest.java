/*
 * Tests FileDownloader against the local server's /files/ path, then the TimeUtil conversions and
 * the FileUtil moves, renames and deletes. Every written file lives in a JUnit temporary folder.
 * fail runs a download that must fail into a fresh temp file and returns the downloader's errCode.
 */
package com.dalvivo.cocoarsdk.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.dalvivo.cocoarsdk.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FileToolsTest {
    @Rule
    public final ServerRule rule = new ServerRule();
    @Rule
    public final TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Served from stubs/data/files, so a download can be compared byte for byte with its source
     * file.
     */
    private static final String FILES = "http://localhost:8765/files/";

    private int fail(FileDownloader downloader, String url) throws IOException {
        assertFalse(downloader.download(url, tmp.newFile().getPath()));
        return downloader.errCode;
    }

    @Test
    public void downloaderFetchesWithProgress() throws IOException {
        FileDownloader downloader = new FileDownloader(app);
        List<Float> progress = new ArrayList<>();
        // Progress arrives as fractions, and the last one reported must be exactly 1.
        downloader.progress = progress::add;
        File out = tmp.newFile();
        assertTrue(downloader.download(FILES + "aro/sound1/sound.wav", out.getPath()));
        assertArrayEquals(Files.readAllBytes(new File("stubs/data/files/aro/sound1/sound.wav").toPath()), Files.readAllBytes(out.toPath()));
        assertEquals(1f, progress.get(progress.size() - 1), 0f);
    }

    @Test
    public void downloaderReportsErrorCodes() throws IOException {
        assertEquals(5001, fail(new FileDownloader(app), FILES + "missing.png"));
        // Nothing is expected to listen on port 8766, so a refused connection also reports 5001.
        assertEquals(5001, fail(new FileDownloader(app), "http://localhost:8766/closed.png"));
        FileDownloader cancelled = new FileDownloader(app);
        // Cancelling before the download starts makes it fail with errCode 0.
        cancelled.cancel();
        assertEquals(0, fail(cancelled, FILES + "aro/sound1/thumb.png"));
        // Registers "/" with 100 blocks, 10 free and 10 available, which is too little space, so
        // the download reports 5002.
        ShadowStatFs.registerStats("/", 100, 10, 10);
        assertEquals(5002, fail(new FileDownloader(app), FILES + "aro/sound1/thumb.png"));
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Without an active network the same refused address reports 5004 instead of 5001.
        assertEquals(5004, fail(new FileDownloader(app), "http://localhost:8766/closed.png"));
    }

    @Test
    public void timeConversions() {
        // 1:02:03 is 3600 + 120 + 3 = 3723 s, or 3723000 ms.
        assertEquals(3723000, TimeUtil.time2Msec("1:02:03"));
        assertEquals("01:02:03", TimeUtil.msec2HMS(3723000));
        // 999 ms is under a second and shows as 00:00:00.
        assertEquals("00:00:00", TimeUtil.msec2HMS(999));
        // 100 hours (360000000 ms) is capped at 99:99:99.
        assertEquals("99:99:99", TimeUtil.msec2HMS(360000000));
        assertEquals("05:07", TimeUtil.HMS2MS("00:05:07"));
        // One hour is capped at 59:59 in the minutes form.
        assertEquals("59:59", TimeUtil.msec2MS(3600000));
        assertEquals("2024/01/02", TimeUtil.translate("2024-01-02", "yyyy-MM-dd", "yyyy/MM/dd"));
        // Input that does not fit the source pattern gives null.
        assertNull(TimeUtil.translate("yesterday", "yyyy-MM-dd", "yyyy/MM/dd"));
        // compareTime is true when the first time is earlier and false when it is later.
        assertTrue(TimeUtil.compareTime("2024-01-02 09:59:59", "2024-01-02 10:00:00"));
        assertFalse(TimeUtil.compareTime("2024-01-02 10:00:01", "2024-01-02 10:00:00"));
        assertEquals("2024-01-02 10:00", TimeUtil.getTimeExceptSec("2024-01-02 10:00:59"));
        assertEquals("2024-01-02 10:00:59", TimeUtil.getTimeFormat("2024-01-02 10:00:59.123"));
    }

    @Test
    public void fileMoveRenameDelete() throws IOException {
        File root = tmp.newFolder();
        String src = root + "/src";
        assertTrue(FileUtil.createFold(src + "/sub"));
        Files.write(new File(src, "a.txt").toPath(), "A".getBytes());
        Files.write(new File(src, "sub/b.txt").toPath(), "B".getBytes());
        // The whole tree, including sub/b.txt, is moved, and the source folder is gone.
        assertTrue(FileUtil.moveDirectory(src, root + "/dst"));
        assertFalse(FileUtil.isExists(src));
        assertEquals("B", new String(Files.readAllBytes(new File(root, "dst/sub/b.txt").toPath())));

        // renameFile keeps the extension, so a.txt renamed to "c" becomes c.txt.
        File renamed = FileUtil.renameFile(new File(root, "dst/a.txt"), "c");
        assertEquals(new File(root, "dst/c.txt"), renamed);
        assertTrue(renamed.isFile());
        // A colon in the new name, or a source that does not exist, gives null.
        assertNull(FileUtil.renameFile(renamed, "bad:name"));
        assertNull(FileUtil.renameFile(new File(root, "dst/gone.txt"), "d"));
        Files.write(new File(root, "dst/plain").toPath(), "P".getBytes());
        // A file without an extension and a directory both take the bare new name.
        assertEquals(new File(root, "dst/e"), FileUtil.renameFile(new File(root, "dst/plain"), "e"));
        assertEquals(new File(root, "dst/folder"), FileUtil.renameFile(new File(root, "dst/sub"), "folder"));

        // Empties dst but keeps the folder itself.
        FileUtil.deleteFilesInFolder(root + "/dst");
        assertTrue(new File(root, "dst").isDirectory());
        assertEquals(0, new File(root, "dst").list().length);
        FileUtil.deleteFold(root.getPath());
        assertFalse(root.exists());
    }
}
