package com.dalvivo.cocoarsdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.ReplacementServer;

/**
 * Runs the replacement server on the settings' port around each test, with room on the storage
 * StorageUtil measures, and waits for background work.
 */
public class ServerRule extends ExternalResource {
    public ReplacementServer server;

    @Override
    protected void before() {
        ShadowStatFs.registerStats("/", 1_000_000, 1_000_000, 1_000_000);
        server = ReplacementServer.start(8765, new File("stubs/data"));
    }

    @Override
    protected void after() {
        server.stop();
    }

    /**
     * Runs the main looper (its clock 100 ms on per round) until the condition holds; fails after
     * about 20 s of real time (the app's clock is Robolectric's).
     */
    public static void await(BooleanSupplier condition) {
        for (int round = 0; !condition.getAsBoolean(); round++) {
            if (round > 2000) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
