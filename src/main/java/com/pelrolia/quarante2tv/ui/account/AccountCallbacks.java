package com.pelrolia.quarante2tv.ui.account;

import android.content.Intent;
import android.net.Uri;
import android.text.format.Formatter;
import android.widget.TextView;

import androidx.activity.result.ActivityResultCallback;

import com.pelrolia.quarante2tv.R;
import com.pelrolia.quarante2tv.utils.CacheUtils;

/**
 * Callback sink for the {@link AccountActivity} screen: the avatar picker result, the
 * data-export result and the cache-size results. For cache sizes, {@code mode} 0 updates
 * the clear-cache row subtitle; any other mode reports a finished cache clear.
 */
public final class AccountCallbacks implements ActivityResultCallback<Uri>, ExportDoneCallback {

    /** Which behaviour this instance carries (see the class doc). */
    public final int mode;
    public final AccountActivity activity;

    public AccountCallbacks(AccountActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onActivityResult(Uri obj) {
        // The picker result is cast straight to Uri.
        AccountActivity.saveAvatar(this.activity, (Uri) obj);
    }

    public void onExportResult(String error, Intent share) {
        AccountActivity activity = this.activity;
        // Nothing is shown when the screen is closing, so no dialog or toast appears after it
        // leaves.
        if (activity.isFinishing()) return;
        activity.setBusy(false);
        if (share != null) {
            activity.startActivity(share);
            return;
        }
        // Falls back to the generic export error when no message is given.
        activity.showToast(error == null ? activity.getString(R.string.account_error_export) : error);
    }

    public void onCacheSize(long bytes) {
        AccountActivity activity = this.activity;
        int m = mode;
        if (m == 0) {
            if (activity.isFinishing()) return;
            TextView sub = activity.findViewById(R.id.rowClearCache).findViewById(R.id.rowSubtitle);
            // Sizes under 1024 bytes count as empty, so a few stray bytes still read as an empty
            // cache.
            sub.setText(bytes < 1024 ? activity.getString(R.string.account_clear_cache_empty) : activity.getString(R.string.account_clear_cache_subtitle, Formatter.formatShortFileSize(activity, bytes)));
        } else {
            if (activity.isFinishing()) return;
            activity.setBusy(false);
            // After a clear, the size is measured again with mode 0 so the subtitle shows the new
            // value.
            CacheUtils.computeCacheSizeAsync(activity, new AccountCallbacks(activity, 0));
            activity.showToast(activity.getString(R.string.account_cache_cleared, Formatter.formatShortFileSize(activity, bytes)));
        }
    }
}
