/*
 * Registers with Gson as a factory that acts only on the Video2 type and returns null for every
 * other type, so Gson keeps looking at its other factories. For Video2 it wraps the adapter Gson
 * would otherwise use in a StatsRecordingAdapter and passes that adapter this factory too.
 * getStore exposes the StatsCache given at construction.
 */
package com.pelrolia.quarante2tv.data.remote;

import com.pelrolia.quarante2tv.core.stats.StatsCache;
import com.pelrolia.quarante2tv.model.Video2;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

public final class VideoCallAdapterFactory implements TypeAdapterFactory {

    private final StatsCache store;

    public VideoCallAdapterFactory(StatsCache store) {
        this.store = store;
    }

    public static StatsCache getStore(VideoCallAdapterFactory factory) {
        return factory.store;
    }

    @Override
    public final TypeAdapter create(Gson retrofit, TypeToken returnType) {
        // On ne traite que les appels de type Video2
        if (!Video2.class.equals(returnType.getRawType())) return null;

        // Récupère l'adaptateur délégué pour un Video2
        TypeAdapter delegate = retrofit.getDelegateAdapter(this, returnType);
        return new StatsRecordingAdapter(this, delegate);
    }

}
