package com.pelrolia.quarante2tv.utils;

import android.app.Application;
import android.util.Log;

import androidx.work.Configuration;

import com.pelrolia.quarante2tv.core.di.AppContainer;
import com.pelrolia.quarante2tv.data.auth.AccountRepository;
import com.pelrolia.quarante2tv.data.offline.OfflineDownloadStore;
import com.pelrolia.quarante2tv.data.subscriptions.SubscriptionRepository;
import com.pelrolia.quarante2tv.domain.usecase.SyncThrottle;
import com.pelrolia.quarante2tv.domain.usecase.SyncCallbacks;
import com.pelrolia.quarante2tv.push.NewEpisodeMessagingService;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.FirebaseApp;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.exceptions.UndeliverableException;
import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.IOException;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MyApplication extends Application implements Configuration.Provider {
    private static final String TAG = "MyApplication";
    public static final int DEFAULT_VALUE = 0;

    private AppContainer container;

    public final AppContainer getContainer() { return container; }

    /** WorkManager starts on demand with the default configuration (also where the startup provider did not run). */
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }

    @Override
    public final void onCreate() {
        // The container must exist before the lifecycle, account and subscription calls below, and
        // before subscribeInBackground reads it.
        super.onCreate();
        FirebaseApp.initializeApp(this);
        container = new AppContainer(this);
        container.initAccountLifecycle();
        RxJavaPlugins.setErrorHandler(MyApplication::onUndeliverableError);
        registerActivityLifecycleCallbacks(new ActivityTracker(this));

        // Initialisation du compte et des abonnements
        AccountRepository.getInstance(this).refreshProfile();
        SubscriptionRepository.getInstance(this).fetchSubscriptions(null);

        // Crée les canaux de notification et abonne l'app au sujet public
        NewEpisodeMessagingService.createNotificationChannels(this);
        // Subscribes to the "all" topic once the messaging token task succeeds.
        FirebaseMessaging.getInstance().subscribeToTopic("all");

        // A one-shot thread; shutdown lets the queued task finish and then releases the thread.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> subscribeInBackground(this));
        // Offline copies: expired ones are purged now, then every 12 h by the cleanup worker.
        executor.execute(() -> {
            OfflineDownloadStore store = OfflineDownloadStore.getInstance(this);
            store.purgeExpired();
            store.scheduleCleanup();
        });
        executor.shutdown();
    }

    /** Lance le rafraîchissement de la progression sur le planificateur d'arrière-plan. */
    public static void subscribeInBackground(MyApplication app) {
        // Reads app.container, so this must run after onCreate has assigned it.
        SyncThrottle refreshProgress = app.container.getRefreshProgress();
        SyncCallbacks syncTask = new SyncCallbacks(refreshProgress);
        Completable completable = Completable.defer(syncTask);
        Scheduler scheduler = Schedulers.io();
        Objects.requireNonNull(scheduler, "scheduler is null");
        // SyncCallbacks already records the outcome: nothing is left to do at the end.
        Action onComplete = () -> { };
        Consumer<Throwable> onError = error -> { };
        completable.subscribeOn(scheduler).subscribe(onComplete, onError);
    }

    /**
     * RxJava errors that no subscriber can receive. I/O and interrupt errors are dropped, the
     * others are logged with their cause.
     */
    static void onUndeliverableError(Throwable error) {
        if (error instanceof UndeliverableException && error.getCause() != null) {
            error = error.getCause();
        }
        if (error instanceof IOException || error instanceof InterruptedException) {
            return;
        }
        Log.w(TAG, "Erreur RxJava non livrable", error);
    }

}
