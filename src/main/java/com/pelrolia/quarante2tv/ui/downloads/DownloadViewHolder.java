/*
 * Caches the child views of one inflated download row so DownloadsAdapter can rebind them without
 * looking them up again. The constructor resolves each field once by id from the row root, and
 * only the adapter's bind step writes text, visibility, listeners and progress into them.
 */
package com.pelrolia.quarante2tv.ui.downloads;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrolia.quarante2tv.R;
import com.google.android.material.progressindicator.LinearProgressIndicator;

public final class DownloadViewHolder extends RecyclerView.ViewHolder {

    final ImageView thumb;
    final ImageView play;
    final ImageView more;
    final TextView title;
    final TextView meta;
    final TextView duration;
    final TextView expiry;
    final TextView status;
    final LinearProgressIndicator progress;

    public DownloadViewHolder(@NonNull View root) {
        super(root);
        thumb = root.findViewById(R.id.downloadThumb);
        play = root.findViewById(R.id.downloadPlay);
        more = root.findViewById(R.id.downloadMore);
        title = root.findViewById(R.id.downloadTitle);
        meta = root.findViewById(R.id.downloadMeta);
        duration = root.findViewById(R.id.downloadDuration);
        expiry = root.findViewById(R.id.downloadExpiry);
        status = root.findViewById(R.id.downloadStatus);
        // findViewById returns null when the layout lacks an id, and the adapter uses all nine
        // fields without null checks, so the row layout must define every one of these ids.
        progress = root.findViewById(R.id.downloadProgress);
    }
}
