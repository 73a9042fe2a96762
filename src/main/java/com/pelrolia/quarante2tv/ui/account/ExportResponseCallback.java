/*
 * First stage of the data export. It checks the API response, then either passes the body to a
 * background worker or reports an error to the ExportDoneCallback with a null share intent.
 */
package com.pelrolia.quarante2tv.ui.account;

import android.content.Context;
import android.os.Handler;

import com.pelrolia.quarante2tv.R;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The API responded: on success process the body on a background "data-export" thread;
 * on any failure report the localized error message.
 */
public final class ExportResponseCallback implements Callback<ResponseBody> {

    final ExportDoneCallback done;
    final String failure;
    final Context app;
    final Handler main;

    /**
     * accountActivity is stored as the ExportDoneCallback and cast back to AccountCallbacks when
     * reporting; str is the message reported for a failed export.
     */
    public ExportResponseCallback(AccountCallbacks accountActivity, String str, Context appContext, Handler handler) {
        this.done = accountActivity;
        this.failure = str;
        this.app = appContext;
        this.main = handler;
    }

    @Override
    public final void onResponse(Call<ResponseBody> apiCall, Response<ResponseBody> response) {
        ResponseBody body = response.body();
        if (response.isSuccessful() && body != null) {
            Context appContext = this.app;
            Handler handler = this.main;
            ExportDoneCallback callback = this.done;
            String str = this.failure;
            // The body goes to BackgroundTask kind 0 on a new thread named data-export, together
            // with the handler, callback and failure text. This method returns without reporting
            // anything itself.
            new Thread(new BackgroundTask(body, appContext, handler, callback, str, 0), "data-export").start();
            return;
        }
        ((AccountCallbacks) this.done).onExportResult(this.failure, null);
    }

    /**
     * A call with no response at all is reported with the network error string, not the export
     * failure text.
     */
    @Override
    public final void onFailure(Call<ResponseBody> apiCall, Throwable th) {
        ((AccountCallbacks) this.done).onExportResult(this.app.getString(R.string.auth_error_network), null);
    }
}
