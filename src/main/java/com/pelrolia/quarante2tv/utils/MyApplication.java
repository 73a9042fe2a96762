package com.pelrolia.quarante2tv.utils;

import android.app.Application;

import com.pelrolia.quarante2tv.core.di.AppContainer;
import com.pelrolia.quarante2tv.data.auth.AccountRepository;
import com.pelrolia.quarante2tv.data.subscriptions.SubscriptionRepository;
import com.pelrolia.quarante2tv.domain.usecase.RefreshProgressUseCase;
import com.pelrolia.quarante2tv.domain.usecase.SyncCallbacks;
import com.pelrolia.quarante2tv.push.NewEpisodeMessagingService;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.p_2;

import ed.t1_2;

import h6.k0_2;

import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import xe.j;

public class MyApplication extends Application {
    private static final String TAG = "MyApplication";
    public static final int DEFAULT_VALUE = 0;

    private AppContainer container;

    public final AppContainer getContainer() { return container; }

    @Override
    public final void onCreate() {
        // The container must exist before the lifecycle, account and subscription calls below, and
        // before subscribeInBackground reads it.
        super.onCreate();
        l8.a_2.a(this);
        container = new AppContainer(this);
        container.initAccountLifecycle();
        t1_2.a = new b9.e_2(28);
        registerActivityLifecycleCallbacks(new ActivityTracker(this));

        // Initialisation du compte et des abonnements
        AccountRepository.getInstance(this).refreshProfile();
        SubscriptionRepository.getInstance(this).fetchSubscriptions(null);

        // Crée les canaux de notification et abonne l'app au sujet public
        NewEpisodeMessagingService.createNotificationChannels(this);
        // Subscribes to the "all" topic once the messaging token task succeeds.
        FirebaseMessaging.getInstance().h.onSuccessTask(new p_2("all", 0));

        // A one-shot thread; shutdown lets the queued task finish and then releases the thread.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> subscribeInBackground(this));
        executor.shutdown();
    }

    /** Lance le rafraîchissement de la progression sur le planificateur d'arrière-plan. */
    public static void subscribeInBackground(MyApplication app) {
        // Reads app.container, so this must run after onCreate has assigned it.
        RefreshProgressUseCase refreshProgress = app.container.getRefreshProgress();
        SyncCallbacks syncTask = new SyncCallbacks(refreshProgress);
        ef.c_2 completable = new ef.c_2(syncTask, 2);
        j scheduler = pf.e_2.a;
        Objects.requireNonNull(scheduler, "scheduler is null");
        b9.e_2 onComplete = new b9.e_2(26);
        b9.e_2 onError = new b9.e_2(27);
        xe.c_2 observer = new df.a_2(0, onError, onComplete);
        try {
            ef.j subscribeOnObserver = new ef.j(observer, completable);
            observer.b(subscribeOnObserver);
            ye.b_2 scheduledTask = scheduler.b(subscribeOnObserver);
            bf.a_2 taskSlot = subscribeOnObserver.b;
            bf.b_2.d(taskSlot, scheduledTask);
        } catch (NullPointerException e) {
            // A NullPointerException is rethrown as is so it is not wrapped a second time.
            throw e;
        } catch (Throwable e) {
            k0_2.N(e);
            t1_2.M(e);
            // Other failures are reported, then rethrown as a NullPointerException carrying the
            // original cause.
            NullPointerException wrapped = new NullPointerException("Actually not, but can't pass out an exception otherwise...");
            wrapped.initCause(e);
            throw wrapped;
        }
    }

}
