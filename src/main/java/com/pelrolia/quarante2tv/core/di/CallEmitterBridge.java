package com.pelrolia.quarante2tv.core.di;

import com.pelrolia.quarante2tv.data.remote.ApiCallback;

import io.reactivex.rxjava3.core.CompletableEmitter;
import io.reactivex.rxjava3.core.CompletableOnSubscribe;
import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.core.SingleOnSubscribe;
import retrofit2.Call;

/** Transforme un {@link Call} en source de l'API reactive. Pour une source a valeur, l'appel
 *  est clone a chaque abonnement et l'abandon de l'abonnement annule l'appel reseau. Pour une
 *  source sans valeur, l'appel d'origine est lance tel quel. */
public final class CallEmitterBridge implements CompletableOnSubscribe, SingleOnSubscribe {
    public final Call call;
    public CallEmitterBridge(Call call) { this.call = call; }

    @Override
    public void subscribe(SingleEmitter emitter) {
        // Cloned because a Retrofit Call can be executed only once, which lets the source be
        // subscribed again.
        Call local = call.clone();
        // Cancelling the subscription cancels this clone's network request.
        emitter.setCancellable(() -> local.cancel());
        local.enqueue(new ApiCallback(emitter));
    }

    @Override
    public void subscribe(CompletableEmitter emitter) {
        ClearHistoryCallback callback = new ClearHistoryCallback(emitter);
        // Enqueues the original call, so this path can run only once per bridge.
        call.enqueue(callback);
    }
}
