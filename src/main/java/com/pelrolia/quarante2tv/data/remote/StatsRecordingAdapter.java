/*
 * Wraps Gson's Video2 deserialization so that every video parsed from a response seeds the shared
 * stats store with its like, view and share counts. Writing passes straight to the delegate.
 */
package com.pelrolia.quarante2tv.data.remote;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pelrolia.quarante2tv.model.Video2;

import java.io.IOException;

/**
 * Reads a Video2 through the delegate and records its server counts in the StatsCache, silently
 * (no listener refresh): the server values become the base that local changes start from.
 */
public final class StatsRecordingAdapter extends TypeAdapter<Video2> {

    private final VideoCallAdapterFactory factory;
    private final TypeAdapter<Video2> delegate;

    public StatsRecordingAdapter(VideoCallAdapterFactory factory, TypeAdapter<Video2> delegate) {
        this.factory = factory;
        this.delegate = delegate;
    }

    @Override
    public void write(JsonWriter out, Video2 value) throws IOException {
        delegate.write(out, value);
    }

    @Override
    public Video2 read(JsonReader in) throws IOException {
        Video2 video = delegate.read(in);
        // Only videos with a positive id are recorded, so a null result or an id of 0 leaves the
        // store untouched. The trailing false is the flag behind the silent recording.
        if (video != null && video.getId() > 0L) {
            VideoCallAdapterFactory.getStore(factory).setCounts(video.getId(), video.getLikeCount(),
                    video.getViewCount(), video.getShareCount(), false);
        }
        return video;
    }
}
