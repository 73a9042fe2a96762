/*
 * Checks that the home data preload, started after the splash screen is created, delivers a
 * complete snapshot from the stub API server. The callback handed to HomeDataLoader.tryStart
 * stores the snapshot in an AtomicReference. The test polls that reference while it drains the
 * main looper, then checks the featured list, the home list, the first category, and the trending
 * and recent rows against the server's data.
 */
package com.pelrolia.quarante2tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pelrolia.quarante2tv.activities.SplashActivity;
import com.pelrolia.quarante2tv.model.Video2;
import com.pelrolia.quarante2tv.ui.home.HomeDataLoader;
import com.pelrolia.quarante2tv.ui.home.HomeSnapshot;

import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.ApiServer;

/** The splash's home preload (HomeDataLoader) against the server replacement (stubs/server). */
@RunWith(RobolectricTestRunner.class)
public class HomePreloadTest {

    /**
     * Keeps the order of the list, so a comparison against List.of(...) checks both which videos
     * are present and the order they are in.
     */
    private static List<Long> ids(List<Video2> videos) {
        return videos.stream().map(Video2::getId).toList();
    }

    /** Before the app starts: the app builds its API client at start, with the base URL set then. */
    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once for the class and before any activity is built, so the base URL the app reads
        // at start already points at this server.
        ApiServer.startShared(Paths.get("stubs/server/data"));
    }

    @Test
    public void splashPreloadsFeaturedHomeCategoriesAndSortedLists() throws Exception {
        // Only create() runs on the splash, which is enough to set up the app as it is on launch;
        // the preload under test is then started explicitly.
        Robolectric.buildActivity(SplashActivity.class).create();
        // Handed over when the six requests are done, as the home screen gets it.
        AtomicReference<HomeSnapshot> loaded = new AtomicReference<>();
        HomeDataLoader.tryStart(loaded::set);
        // Waits at most 10 s of wall-clock time. Each pass runs the main-looper tasks the network
        // threads have posted, so the snapshot callback can fire, then sleeps 20 ms so those
        // background threads can progress.
        for (long end = System.currentTimeMillis() + 10_000; loaded.get() == null && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        HomeSnapshot home = loaded.get();
        assertNotNull("the preload did not finish", home);
        assertNull(home.error);
        assertEquals(List.of(1L, 2L, 4L), ids(home.featured));
        assertEquals(List.of(1L, 2L, 3L, 4L, 5L), ids(home.homeVideos));
        assertEquals("Reportages", home.categories.get(0).getName());
        // A row holds 10 (the catalogue has more videos, older and less viewed than 1-8).
        assertEquals(10, home.trending.size());
        // Each trending entry must have at least as many views as the next one, e.g. 900, 900, 450
        // passes and 450, 900 fails.
        for (int i = 1; i < home.trending.size(); i++) {
            assertTrue(home.trending.get(i - 1).getViewCount() >= home.trending.get(i).getViewCount());
        }
        // Only the first eight ids are compared, because the row also holds older videos after ids
        // 1 to 8.
        assertEquals(List.of(1L, 2L, 3L, 4L, 5L, 6L, 7L, 8L), ids(home.recent).subList(0, 8));
    }
}
