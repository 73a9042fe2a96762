// Stand-in for androidx.media3.cast.MediaItemConverter (media3-cast is not served by the registry):
// converts between a Media3 MediaItem and a Cast MediaQueueItem.
package androidx.media3.cast;

import androidx.media3.common.MediaItem;

import com.google.android.gms.cast.MediaQueueItem;

public interface MediaItemConverter {
    MediaQueueItem toMediaQueueItem(MediaItem mediaItem);

    MediaItem toMediaItem(MediaQueueItem mediaQueueItem);
}
