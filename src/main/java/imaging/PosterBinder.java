/*
 * Loads a video's thumbnail URL into an image view with Glide. The same placeholder is shown while
 * loading and when the load fails.
 */
package imaging;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.pelrolia.quarante2tv.R;
import com.pelrolia.quarante2tv.model.Video2;

/**
 * Loads a video's poster (card image, else featured image) into a card's ImageView.
 */
public final class PosterBinder {
    private PosterBinder() {}

    public static void bindPoster(ImageView view, Video2 video) {
        // Glide.with(view) ties the request to the view's lifecycle, and into(view) replaces any
        // earlier request on a recycled card.
        Glide.with(view)
                .load(video.getThumbnailUrl())
                .placeholder(R.drawable.bg_image_placeholder)
                .error(R.drawable.bg_image_placeholder)
                .into(view);
    }
}
