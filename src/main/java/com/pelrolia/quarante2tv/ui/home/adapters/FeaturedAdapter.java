package com.pelrolia.quarante2tv.ui.home.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.a1_2;
import androidx.recyclerview.widget.y_2;

import com.pelrolia.quarante2tv.R;
import com.pelrolia.quarante2tv.model.Video2;
import com.pelrolia.quarante2tv.ui.comments.DiffItemCallback;

/**
 * Pager adapter for featured videos; it binds only the image and its description.
 */
public final class FeaturedAdapter extends a1_2<Video2, FeaturedViewHolder> {
    public FeaturedAdapter() { super(DIFF); }

    @NonNull
    @Override
    public FeaturedViewHolder v(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_featured_page, parent, false);
        FeaturedViewHolder holder = new FeaturedViewHolder(view);
        holder.image = view.findViewById(R.id.imgFeatured);
        holder.title = view.findViewById(R.id.txtFeaturedTitle);
        // Like and view counts are looked up here but never filled in by t().
        holder.likeCount = view.findViewById(R.id.txtPagerLikeCount);
        holder.viewCount = view.findViewById(R.id.txtPagerViewCount);
        return holder;
    }

    @Override
    public void t(@NonNull FeaturedViewHolder holder, int position) {
        Video2 video = G(position);
        
        // Set content description for accessibility
        String accessibilityDesc = video.getTitle();
        // The title is used as the image's content description; a null title leaves the
        // description null.
        holder.image.setContentDescription(accessibilityDesc);
        
        // Use Glide with placeholder for faster perceived loading
        String imageUrl = video.getFeaturedImage();
        // The same placeholder is used while loading and on error, so a failed load never leaves
        // the image blank.
        com.bumptech.glide.b_2.d(holder.image.getContext())
                .o(imageUrl)
                .m(R.drawable.bg_image_placeholder)
                .g(R.drawable.bg_image_placeholder)
                .D(holder.image);
    }

    /**
     * Passes 3 to DiffItemCallback, which differs from the other adapters.
     */
    private static final y_2 DIFF = new DiffItemCallback(3);
}
