// Stand-in for androidx.media3.cast.DefaultMediaItemConverter (media3-cast is not served by the registry):
// a MediaItem becomes a Cast media (content id = media id, or the URI; URL, MIME type, title) that also
// carries the item in its custom data, so that toMediaItem can read the same item back.
package androidx.media3.cast;

import android.net.Uri;

import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.MimeTypes;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaQueueItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Puts only the id, URI, MIME type and title into the custom data, so toMediaItem gets back no
 * artist and no DRM settings; the library converter also carries the DRM configuration.
 */
public final class DefaultMediaItemConverter implements MediaItemConverter {

    @Override
    public MediaQueueItem toMediaQueueItem(MediaItem mediaItem) {
        MediaItem.LocalConfiguration config = mediaItem.localConfiguration;
        if (config == null || config.mimeType == null) {
            throw new IllegalArgumentException("The item must specify its mimeType");
        }
        String uri = config.uri.toString();
        com.google.android.gms.cast.MediaMetadata metadata = new com.google.android.gms.cast.MediaMetadata(
                MimeTypes.isAudio(config.mimeType) ? com.google.android.gms.cast.MediaMetadata.MEDIA_TYPE_MUSIC_TRACK
                        : com.google.android.gms.cast.MediaMetadata.MEDIA_TYPE_MOVIE);
        CharSequence title = mediaItem.mediaMetadata.title;
        if (title != null) metadata.putString(com.google.android.gms.cast.MediaMetadata.KEY_TITLE, title.toString());
        CharSequence artist = mediaItem.mediaMetadata.artist;
        if (artist != null) metadata.putString(com.google.android.gms.cast.MediaMetadata.KEY_ARTIST, artist.toString());
        JSONObject item = new JSONObject();
        JSONObject customData = new JSONObject();
        try {
            item.put("mediaId", mediaItem.mediaId);
            item.put("uri", uri);
            item.put("mimeType", config.mimeType);
            if (title != null) item.put("title", title.toString());
            customData.put("mediaItem", item);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        MediaInfo info = new MediaInfo.Builder(mediaItem.mediaId.isEmpty() ? uri : mediaItem.mediaId)
                .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                .setContentType(config.mimeType)
                .setContentUrl(uri)
                .setMetadata(metadata)
                .setCustomData(customData)
                .build();
        return new MediaQueueItem.Builder(info).build();
    }

    @Override
    public MediaItem toMediaItem(MediaQueueItem mediaQueueItem) {
        MediaInfo info = mediaQueueItem.getMedia();
        JSONObject customData = info == null ? null : info.getCustomData();
        JSONObject item = customData == null ? null : customData.optJSONObject("mediaItem");
        if (item == null) {
            throw new IllegalArgumentException("The queue item carries no media item");
        }
        return new MediaItem.Builder()
                .setMediaId(item.optString("mediaId"))
                .setUri(Uri.parse(item.optString("uri")))
                .setMimeType(item.optString("mimeType", null))
                .setMediaMetadata(new MediaMetadata.Builder().setTitle(item.optString("title", null)).build())
                .build();
    }
}
