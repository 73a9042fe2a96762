/*
 * Measures and clears the app's cache: the entries it handles are the direct children of the
 * internal and external cache directories, except any named offline. Both public operations queue
 * their work on one shared background thread, gather the entries with listClearableEntries, walk
 * each tree with sizeOf and, when clearing, deleteRecursively, then post a byte count to
 * callbacks.onCacheSize on the main thread. For a size query that count is the current total. For
 * a clear it is the space freed.
 */
package com.pelrolia.quarante2tv.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.pelrolia.quarante2tv.ui.account.AccountActivity;
import com.pelrolia.quarante2tv.ui.account.AccountCallbacks;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Gestion du cache de l'application : taille, liste et suppression des
 * fichiers des répertoires de cache, hors dossier « offline ».
 *
 * <p>Les traitements s'exécutent hors du thread principal ; le résultat est
 * rendu sur le thread principal.
 */
public abstract class CacheUtils {
    /** Dossier de cache conservé lors du vidage. */
    private static final String KEEP = "offline";

    /**
     * One worker thread, so a size query and a clear run one after the other in the order they
     * were queued, never at the same time.
     */
    private static final ExecutorService IO = Executors.newSingleThreadExecutor();

    public static void computeCacheSizeAsync(Context context, AccountCallbacks callbacks) {
        // The queued task keeps only the application context, not the caller's context.
        Context applicationContext = context.getApplicationContext();
        Handler handler = new Handler(Looper.getMainLooper());
        IO.execute(() -> {
            long total = 0L;
            for (Object entry : listClearableEntries(applicationContext)) total += sizeOf((File) entry);
            // Copied into a variable that is never reassigned so the posted lambda can capture it.
            long size = total;
            handler.post(() -> callbacks.onCacheSize(size));
        });
    }

    /**
     * Depth-first: children go before their directory, because File.delete cannot remove a
     * directory that still has entries. For a plain file, listFiles returns null, so only the file
     * itself is deleted.
     */
    public static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    /** Entrées des caches interne et externe, sauf le dossier {@code offline}. */
    public static ArrayList listClearableEntries(Context context) {
        ArrayList entries = new ArrayList<>();
        // getExternalCacheDir can return null when external storage is unavailable. That case is
        // skipped below.
        File[] cacheDirs = {context.getCacheDir(), context.getExternalCacheDir()};
        for (int i = 0; i < 2; i++) {
            File cacheDir = cacheDirs[i];
            File[] children;
            if (cacheDir == null) {
                children = null;
            } else {
                children = cacheDir.listFiles();
            }
            if (children != null) {
                int length = children.length;
                for (int j = 0; j < length; j++) {
                    File child = children[j];
                    // The offline name is checked only on direct children of each cache directory.
                    if (!"offline".equals(child.getName())) {
                        entries.add(child);
                    }
                }
            }
        }
        return entries;
    }

    public static void clearCacheAsync(AccountActivity activity, AccountCallbacks callbacks) {
        Context applicationContext = activity.getApplicationContext();
        Handler handler = new Handler(Looper.getMainLooper());
        IO.execute(() -> {
            // Renvoie la place libérée.
            long freed = 0L;
            // Each entry is measured before it is deleted. Once it is gone, sizeOf would find
            // neither a file nor a listing and would count 0.
            for (Object entry : listClearableEntries(applicationContext)) {
                freed += sizeOf((File) entry);
                deleteRecursively((File) entry);
            }
            long size = freed;
            handler.post(() -> callbacks.onCacheSize(size));
        });
    }

    /**
     * A file counts its length, and a directory counts the sum of its contents. A directory with
     * files of 100 and 250 bytes gives 350. An unreadable directory, where listFiles returns null,
     * counts 0.
     */
    public static long sizeOf(File file) {
        if (file.isFile()) {
            return file.length();
        }
        File[] children = file.listFiles();
        long total = 0L;
        if (children != null) {
            for (File child : children) {
                total += sizeOf(child);
            }
        }
        return total;
    }
}
