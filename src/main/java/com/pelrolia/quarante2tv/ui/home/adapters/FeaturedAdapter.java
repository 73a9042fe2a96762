/*
 * Supplies pages of featured videos from a ListAdapter diffed by a shared DiffItemCallback. Each
 * page is inflated from item_featured_page, and its views are looked up once when the holder is
 * created. On bind, the video's featured image is loaded with Glide and the title becomes the
 * image's content description.
 */
package com.pelrolia.quarante2tv.ui.home.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.DiffUtil;

import com.pelrolia.quarante2tv.R;
import com.pelrolia.quarante2tv.model.Video2;
import com.pelrolia.quarante2tv.ui.comments.DiffItemCallback;

public final class FeaturedAdapter extends ListAdapter<Video2, FeaturedViewHolder> {
    public FeaturedAdapter() { super(DIFF); }

    @NonNull
    @Override
    public FeaturedViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_featured_page, parent, false);
        FeaturedViewHolder holder = new FeaturedViewHolder(view);
        holder.image = view.findViewById(R.id.imgFeatured);
        holder.title = view.findViewById(R.id.txtFeaturedTitle);
        holder.likeCount = view.findViewById(R.id.txtPagerLikeCount);
        holder.viewCount = view.findViewById(R.id.txtPagerViewCount);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull FeaturedViewHolder holder, int position) {
        Video2 video = getItem(position);
        
        // Set content description for accessibility
        String accessibilityDesc = video.getTitle();
        // The title serves as the image's description so screen readers announce the video; a null
        // title clears the description.
        holder.image.setContentDescription(accessibilityDesc);
        
        // Use Glide with placeholder for faster perceived loading
        String imageUrl = video.getFeaturedImage();
        // The same placeholder is used while loading and on failure; calling into() on a reused
        // view replaces any earlier request for that view, so a recycled page does not flash the
        // previous image.
        com.bumptech.glide.Glide.with(holder.image.getContext())
                .load(imageUrl)
                .placeholder(R.drawable.bg_image_placeholder)
                .error(R.drawable.bg_image_placeholder)
                .into(holder.image);
    }

    private static final DiffUtil.ItemCallback DIFF = new DiffItemCallback(3);
}
