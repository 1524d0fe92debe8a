/*
 * Tests ARViewModel's page loading against a local replacement server on port 8765 that serves
 * stubs/data and is started fresh for each test. load() observes the page LiveData, sends a
 * request JSON with the page id and key "k1", and spins the main looper for up to 10 s of real
 * time until a value is posted. The accessible flag is expected to follow the page id's position
 * against the page's limit.
 */
package com.bravano.vvportal.ar;

import android.os.Looper;

import com.bravano.vvportal.model.ArPageInfo;
import com.google.gson.JsonParseException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubserver.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ARViewModelTest {
    private ReplacementServer server;

    @Before
    public void startServer() {
        server = ReplacementServer.start(8765, new File("stubs/data"));
    }

    @After
    public void stopServer() {
        // The null check is needed because failedLoadsPostNull stops the server itself and clears
        // the field.
        if (server != null) server.stop();
    }

    /**
     * Loads the page with this id and returns what was posted, idling the main looper until then.
     */
    private static List<ArPageInfo> load(String id) throws InterruptedException {
        ARViewModel model = new ARViewModel();
        List<ArPageInfo> posted = new ArrayList<>();
        model.getPageData().observeForever(posted::add);
        model.loadPage("{\"id\":\"" + id + "\",\"key\":\"k1\"}");
        long deadline = System.currentTimeMillis() + 10_000;
        // Loading uses a real background thread, so real time is needed; if nothing is posted
        // within 10 s the list is empty and get(0) throws.
        while (posted.isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return posted;
    }

    @Test
    public void loadedPageIsParsedAndAccessibleWithinTheLimit() throws Exception {
        ArPageInfo page = load("ar102").get(0);
        // ar102's page has limit 2 and three media items, and the page counts as accessible.
        assertEquals(2, page.content.limit);
        assertEquals(3, page.content.mediaList.size());
        assertTrue(page.accessible);
    }

    @Test
    public void accessibilityComparesTheItemOrderWithTheLimit() throws Exception {
        assertTrue(load("ar101").get(0).accessible);
        assertFalse(load("ar103").get(0).accessible);
        // An id that is absent from the media list is not accessible.
        assertFalse("id not in the media list", load("ar109").get(0).accessible);
    }

    @Test
    public void failedLoadsPostNull() throws Exception {
        // An unknown id and an unreachable server each post exactly one null.
        assertEquals(Collections.singletonList(null), load("missing"));
        server.stop();
        server = null;
        assertEquals(Collections.singletonList(null), load("ar101"));
    }

    @Test
    public void loadingIsNotNotLoading() {
        ARViewModel model = new ARViewModel();
        // Once the main looper runs, state 3 makes isLoading true and isNotLoading false.
        model.setState(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(model.isLoading());
        assertFalse(model.isNotLoading());
    }

    @Test
    public void malformedRequestThrowsToTheCaller() {
        // A truncated request JSON throws straight from loadPage instead of posting null.
        assertThrows(JsonParseException.class, () -> new ARViewModel().loadPage("{\"id\":"));
    }
}
