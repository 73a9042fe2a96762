/*
 * Converts between media3 items and Cast queue items through DefaultMediaItemConverter.
 * Cast-to-media3 conversion is passed through unchanged. Media3-to-Cast conversion uses the
 * default result, then, when the item carries subtitle configurations, rebuilds the MediaInfo with
 * one Cast text track per subtitle and sets the active track ids.
 */
package com.pelrolia.quarante2tv.ui.player;

import androidx.media3.cast.DefaultMediaItemConverter;
import androidx.media3.cast.MediaItemConverter;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaTrack;

import com.google.android.gms.cast.MediaQueueItem;

import java.util.ArrayList;

import androidx.media3.common.MediaItem;
import java.util.List;

import org.json.JSONObject;

/**
 * Convertit entre un {@link MediaItem} media3 et l'élément de file d'attente Cast, en transmettant aussi
 * les sous-titres comme pistes Cast.
 */
public final class CastMediaMapper implements MediaItemConverter {

    /**
     * Does the base conversion in both directions; this class only extends the outgoing result.
     */
    private final DefaultMediaItemConverter delegate = new DefaultMediaItemConverter();

    @Override
    public final MediaItem toMediaItem(MediaQueueItem queueItem) {
        return delegate.toMediaItem(queueItem);
    }

    @Override
    public final MediaQueueItem toMediaQueueItem(MediaItem item) {
        MediaQueueItem queueItem = delegate.toMediaQueueItem(item);
        MediaItem.LocalConfiguration localConfiguration = item.localConfiguration;
        MediaInfo queueInfo = queueItem.getMedia();
        // With no media info, no local configuration or no subtitles, the default queue item is
        // returned unchanged.
        if (queueInfo != null && localConfiguration != null) {
            List<MediaItem.SubtitleConfiguration> subtitles = localConfiguration.subtitleConfigurations;
            if (!subtitles.isEmpty()) {
                // Chaque sous-titre devient une piste texte Cast ; la première marquée par défaut est activée.
                ArrayList<MediaTrack> tracks = new ArrayList<>();
                java.util.ListIterator<MediaItem.SubtitleConfiguration> iterator = subtitles.listIterator(0);
                // Track ids start at 1 and follow list order, so three subtitles get ids 1, 2 and
                // 3.
                long trackId = 1L;
                while (iterator.hasNext()) {
                    MediaItem.SubtitleConfiguration subtitleConfig = iterator.next();
                    long nextId = trackId + 1L;
                    String subtitleUri = subtitleConfig.uri.toString();
                    String subtitleMimeType = subtitleConfig.mimeType;
                    String language = subtitleConfig.language;
                    String label = subtitleConfig.label;
                    // The label falls back to the language when it is null; both can be null.
                    String name = label != null ? label : language;
                    tracks.add(new MediaTrack.Builder(trackId, MediaTrack.TYPE_TEXT).setContentId(subtitleUri).setContentType(subtitleMimeType).setName(name).setLanguage(language).setSubtype(MediaTrack.SUBTYPE_SUBTITLES).build());
                    trackId = nextId;
                }
                String queueContentId = queueInfo.getContentId();
                int streamType = queueInfo.getStreamType();
                // Stream types outside -1..2 throw IllegalArgumentException before any builder is
                // used.
                if (streamType < -1 || streamType > 2) {
                    throw new IllegalArgumentException("invalid stream type");
                }
                String contentType = queueInfo.getContentType();
                com.google.android.gms.cast.MediaMetadata queueMetadata = queueInfo.getMetadata();
                long duration = queueInfo.getStreamDuration();
                // Of the negative durations, only -1 is accepted; for example, -5 throws.
                if (duration < 0L && duration != -1L) {
                    throw new IllegalArgumentException("Invalid stream duration");
                }
                JSONObject queueCustomData = queueInfo.getCustomData();
                // MediaInfo is rebuilt so it can carry the tracks, copying the content id, stream
                // type, content type, metadata, duration and custom data from the default result.
                MediaInfo infoWithTracks = new MediaInfo.Builder(queueContentId).setStreamType(streamType).setContentType(contentType)
                        .setMetadata(queueMetadata).setStreamDuration(duration).setMediaTracks(tracks).setCustomData(queueCustomData).build();
                // An empty array leaves every track off; index i matches both lists, so a default
                // flag on the second subtitle yields {2}.
                long[] activeTrackIds = new long[0];
                for (int i = 0; i < tracks.size(); i++) {
                    if ((subtitles.get(i).selectionFlags & 1) != 0) {
                        activeTrackIds = new long[]{tracks.get(i).getId()};
                        break;
                    }
                }
                return new MediaQueueItem.Builder(infoWithTracks).setActiveTrackIds(activeTrackIds).build();
            }
        }
        return queueItem;
    }
}
