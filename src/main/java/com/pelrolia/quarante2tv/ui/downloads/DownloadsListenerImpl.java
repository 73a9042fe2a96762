/*
 * Holds the DownloadsFragment that the adapter's static helpers reach by casting their listener to
 * this type.
 */
package com.pelrolia.quarante2tv.ui.downloads;

public final class DownloadsListenerImpl implements DownloadsListener {

    final DownloadsFragment fragment;

    public DownloadsListenerImpl(DownloadsFragment fragment) {
        this.fragment = fragment;
    }
}
