package com.pelrolia.quarante2tv.ui.player;

import android.net.Uri;
import android.os.BaseBundle;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaTrack;

import hc.h0_2;
import hc.j0_2;

import java.util.ArrayList;

import l2.f0_2;
import l2.k0_2;
import l2.n0_2;
import l2.q0_2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Convertit entre un {@link k0_2} media3 et l'élément de file d'attente Cast, en transmettant aussi
 * les sous-titres comme pistes Cast.
 */
public final class CastMediaMapper {

    private final k2.n_2 delegate = new k2.n_2();

    public final k0_2 fromCastMedia(q9.q_2 queueItem) {
        return delegate.d(queueItem);
    }

    public final q9.q_2 toCastMedia(k0_2 item) {
        String mediaId = item.a;
        n0_2 metadata = item.d;
        f0_2 configuration = item.b;
        // A mime type is required because it selects the metadata type just below.
        if (configuration.b == null) {
            throw new IllegalArgumentException("The item must specify its mimeType");
        }
        // Type 3 when q0_2.k accepts the mime type, otherwise 1.
        q9.n_2 castMetadata = new q9.n_2(q0_2.k(configuration.b) ? 3 : 1);
        CharSequence title = metadata.a;
        if (title != null) {
            castMetadata.x("com.google.android.gms.cast.metadata.TITLE", title.toString());
        }
        CharSequence subtitle = metadata.f;
        if (subtitle != null) {
            castMetadata.x("com.google.android.gms.cast.metadata.SUBTITLE", subtitle.toString());
        }
        CharSequence artist = metadata.b;
        if (artist != null) {
            castMetadata.x("com.google.android.gms.cast.metadata.ARTIST", artist.toString());
        }
        CharSequence albumArtist = metadata.d;
        if (albumArtist != null) {
            castMetadata.x("com.google.android.gms.cast.metadata.ALBUM_ARTIST", albumArtist.toString());
        }
        CharSequence albumTitle = metadata.c;
        if (albumTitle != null) {
            castMetadata.x("com.google.android.gms.cast.metadata.ALBUM_TITLE", albumTitle.toString());
        }
        Uri artworkUri = metadata.m;
        if (artworkUri != null) {
            aa.a_2 artwork = new aa.a_2(artworkUri, 0, 0);
            castMetadata.a.add(artwork);
        }
        CharSequence composer = metadata.A;
        if (composer != null) {
            castMetadata.x("com.google.android.gms.cast.metadata.COMPOSER", composer.toString());
        }
        Integer discNumber = metadata.C;
        BaseBundle extras = castMetadata.b;
        if (discNumber != null) {
            int value = discNumber;
            q9.n_2.y(2, "com.google.android.gms.cast.metadata.DISC_NUMBER");
            extras.putInt("com.google.android.gms.cast.metadata.DISC_NUMBER", value);
        }
        Integer trackNumber = metadata.n;
        if (trackNumber != null) {
            int value = trackNumber;
            q9.n_2.y(2, "com.google.android.gms.cast.metadata.TRACK_NUMBER");
            extras.putInt("com.google.android.gms.cast.metadata.TRACK_NUMBER", value);
        }
        String uri = configuration.a.toString();
        // An empty media id falls back to the content URI as the Cast content id.
        String contentId = mediaId.equals("") ? uri : mediaId;
        String mimeType = configuration.b;
        JSONObject customData = new JSONObject();
        try {
            // The whole item is also sent as JSON in customData. A JSON error becomes an unchecked
            // exception.
            customData.put("mediaItem", k2.n_2.a(item));
            JSONObject playerConfig = k2.n_2.b(item);
            if (playerConfig != null) {
                customData.put("exoPlayerConfig", playerConfig);
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        String customDataJson = customData.toString();
        MediaInfo info = new MediaInfo(contentId, 1, mimeType, castMetadata, -1L, null, null, customDataJson, null, null, null,
                null, -1L, null, uri, null, null);
        // When there are no subtitles or no queue media, this item is returned unchanged.
        q9.q_2 queueItem = new de.c_2(info).r();
        f0_2 localConfiguration = item.b;
        MediaInfo queueInfo = queueItem.a;
        if (queueInfo != null && localConfiguration != null) {
            j0_2 subtitles = localConfiguration.g;
            if (!subtitles.isEmpty()) {
                // Chaque sous-titre devient une piste texte Cast ; la première marquée par défaut est activée.
                ArrayList<MediaTrack> tracks = new ArrayList<>();
                h0_2 iterator = subtitles.listIterator(0);
                // Track ids start at 1 and follow subtitle order, so tracks.get(i) matches
                // subtitles.get(i).
                long trackId = 1L;
                while (iterator.hasNext()) {
                    l2.j0_2 subtitleConfig = (l2.j0_2) iterator.next();
                    long nextId = trackId + 1L;
                    String subtitleUri = subtitleConfig.a.toString();
                    String subtitleMimeType = subtitleConfig.b;
                    String language = subtitleConfig.c;
                    String label = subtitleConfig.f;
                    // The label is used as the track name, and the language is used when there is
                    // no label.
                    String name = label != null ? label : language;
                    tracks.add(new MediaTrack(trackId, 1, subtitleUri, subtitleMimeType, name, language, 1, null, null));
                    trackId = nextId;
                }
                String queueContentId = queueInfo.w();
                int streamType = queueInfo.b;
                // The stream type must lie in -1..2, and the duration must be 0 or more, or
                // exactly -1.
                if (streamType < -1 || streamType > 2) {
                    throw new IllegalArgumentException("invalid stream type");
                }
                String contentType = queueInfo.c;
                q9.n_2 queueMetadata = queueInfo.d;
                long duration = queueInfo.e;
                if (duration < 0L && duration != -1L) {
                    throw new IllegalArgumentException("Invalid stream duration");
                }
                JSONObject queueCustomData = queueInfo.D;
                String queueCustomDataJson = queueCustomData == null ? null : queueCustomData.toString();
                // The media info is rebuilt with the track list. Here the content URL argument is
                // null, unlike the first MediaInfo.
                MediaInfo infoWithTracks = new MediaInfo(queueContentId, streamType, contentType, queueMetadata, duration, tracks,
                        null, queueCustomDataJson, null, null, null, null, -1L, null, null, null, null);
                long[] activeTrackIds = new long[0];
                for (int i = 0; i < tracks.size(); i++) {
                    // Bit 1 of the subtitle flags marks a default track. Only the first such track
                    // is activated, and none if no subtitle has the flag.
                    if ((((l2.j0_2) subtitles.get(i)).d & 1) != 0) {
                        activeTrackIds = new long[]{tracks.get(i).a};
                        break;
                    }
                }
                de.c_2 builder = new de.c_2(infoWithTracks);
                ((q9.q_2) ((q9.q_2) builder.b).v.b).s = activeTrackIds;
                return builder.r();
            }
        }
        return queueItem;
    }
}
