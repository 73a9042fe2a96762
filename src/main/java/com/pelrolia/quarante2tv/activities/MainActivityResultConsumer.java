/*
 * RxJava consumer for both outcomes of loading a video: action 0 receives the Video2 and opens it
 * in MainActivity, and any other action receives the error Throwable and shows the
 * unavailable-video message.
 */
package com.pelrolia.quarante2tv.activities;

import android.widget.Toast;

import com.pelrolia.quarante2tv.R;
import com.pelrolia.quarante2tv.model.Video2;

public final class MainActivityResultConsumer implements io.reactivex.rxjava3.functions.Consumer {
    public final int action;
    public final MainActivity activity;

    public MainActivityResultConsumer(MainActivity activity, int n2) {
        this.action = n2;
        this.activity = activity;
    }

    @Override
    public final void accept(Object object) {
        int n2 = this.action;
        MainActivity activity = this.activity;
        switch (n2) {
        case 0: {
            Video2 video2 = (Video2)object;
            String k = MainActivity.EXTRA_FROM_SPLASH;
            // A result can arrive after the activity has started finishing or has been destroyed;
            // these checks stop it from opening a video on a closed screen.
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                MainActivity.openVideo(activity, video2);
            }
            return;
        }
        default: {
            Throwable throwable = (Throwable)object;
            String k = MainActivity.EXTRA_FROM_SPLASH;
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                // The literal 1 is Toast.LENGTH_LONG.
                Toast.makeText(activity, R.string.shared_video_unavailable, 1).show();
            }
            return;
        }
        }
    }
}
