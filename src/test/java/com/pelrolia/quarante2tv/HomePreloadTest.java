package com.pelrolia.quarante2tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.pelrolia.quarante2tv.data.remote.ApiClient;
import com.pelrolia.quarante2tv.data.repo.RepoCallback;
import com.pelrolia.quarante2tv.data.repo.VideoRepository;
import com.pelrolia.quarante2tv.model.Category;
import com.pelrolia.quarante2tv.model.Video2;

import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.server.ApiServer;

/**
 * The splash's home preload: the VideoRepository calls of HomeDataLoader.load (featured, home,
 * categories, sorted by views and by date) against the server replacement (stubs/server).
 * They need no app start, hence the plain Application.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HomePreloadTest {
    private VideoRepository repo;

    @Before
    public void setUp() throws Exception {
        ApiServer.startShared(Paths.get("stubs/server/data"));
        repo = new VideoRepository(ApiClient.getApiService(RuntimeEnvironment.getApplication()));
    }

    /** Runs one repository call and waits for what its callback receives. */
    private static List<?> load(Consumer<RepoCallback> call) throws Exception {
        CompletableFuture<List<?>> result = new CompletableFuture<>();
        call.accept(new RepoCallback() {
            @Override public void onSuccess(Object data) { result.complete((List<?>) data); }
            @Override public void onError(String message, Throwable error) { result.completeExceptionally(new AssertionError(message, error)); }
        });
        return result.get(10, TimeUnit.SECONDS);
    }

    @SuppressWarnings("unchecked")
    private static List<Long> ids(List<?> videos) {
        return ((List<Video2>) videos).stream().map(Video2::getId).toList();
    }

    @SuppressWarnings("unchecked")
    @Test
    public void homePreloadGetsFeaturedHomeCategoriesAndSortedLists() throws Exception {
        assertEquals(List.of(1L, 2L, 4L), ids(load(repo::loadFeatured)));
        assertEquals(List.of(1L, 2L, 3L, 4L, 5L), ids(load(repo::loadHomeVideos)));
        List<Category> categories = (List<Category>) load(repo::loadCategories);
        assertEquals("Reportages", categories.get(0).getName());
        assertEquals(2, categories.get(0).getEpisodesCount());

        List<Video2> trending = (List<Video2>) load(cb -> repo.loadVideos(10, null, "views", cb));
        assertEquals(8, trending.size());
        for (int i = 1; i < trending.size(); i++) {
            assertTrue(trending.get(i - 1).getViewCount() >= trending.get(i).getViewCount());
        }
        assertEquals(List.of(1L, 2L, 3L, 4L, 5L, 6L, 7L, 8L), ids(load(cb -> repo.loadVideos(10, null, "recent", cb))));
        assertEquals(List.of(1L, 5L), ids(load(cb -> repo.loadVideos(10, 1L, "recent", cb))));
    }
}
