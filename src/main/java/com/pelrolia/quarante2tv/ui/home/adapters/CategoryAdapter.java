/*
 * Shows categories as clickable tiles from a ListAdapter whose list changes are diffed by a shared
 * DiffItemCallback. Each row is inflated from item_category with a press effect, then bound with
 * the category name and a Glide-loaded thumbnail. A tap builds a CategoryFragment that carries the
 * category id and name. It then pauses the hosting HomeFragment and adds the new fragment over the
 * activity's content root on the back stack, so pressing back returns to the home screen that
 * stays underneath.
 */
package com.pelrolia.quarante2tv.ui.home.adapters;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.DiffUtil;

import com.pelrolia.quarante2tv.R;
import com.pelrolia.quarante2tv.model.Category;
import com.pelrolia.quarante2tv.ui.category.CategoryFragment;
import com.pelrolia.quarante2tv.ui.comments.DiffItemCallback;
import com.pelrolia.quarante2tv.ui.common.ViewUtils;
import com.pelrolia.quarante2tv.ui.home.HomeFragment;
import com.pelrolia.quarante2tv.ui.home.HomeItemCallbacks;

public final class CategoryAdapter extends ListAdapter<Category, CategoryViewHolder> {

    /**
     * Typed as CategoryClickListener but assigned a HomeItemCallbacks in the constructor, which
     * compiles only because HomeItemCallbacks is a subtype; the click handler casts it back to
     * reach the host fragment.
     */
    private final CategoryClickListener listener;

    public CategoryAdapter(HomeItemCallbacks listener) {
        super(DIFF);
        this.listener = listener;
    }

    @NonNull
    @Override
    public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_category, parent, false);
        ViewUtils.applyPressEffect(view);
        CategoryViewHolder holder = new CategoryViewHolder(view);
        // The icon and name views are looked up once per holder here, so binding never has to
        // search the view tree.
        holder.icon = view.findViewById(R.id.iv_category_icon);
        holder.name = view.findViewById(R.id.tv_category_name);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryViewHolder holder, int position) {
        Category category = getItem(position);
        // A null name shows as empty text, so a recycled row does not keep the previous category's
        // name.
        holder.name.setText(category.getName() != null ? category.getName() : "");
        // Use Glide with placeholder for category thumbnails
        com.bumptech.glide.Glide.with(holder.icon.getContext())
                .load(category.getImageUrl())
                .placeholder(R.drawable.bg_image_placeholder)
                .error(R.drawable.bg_image_placeholder)
                .into(holder.icon);
        // The listener is replaced on each bind so it captures this row's category; a recycled
        // holder would otherwise open the category it showed before.
        holder.itemView.setOnClickListener(view -> {
            if (listener != null) {
                HomeFragment host = ((HomeItemCallbacks) listener).fragment;
                long categoryId = category.getId();
                String categoryName = category.getName();
                Fragment fragment = new CategoryFragment();
                Bundle args = new Bundle();
                args.putLong("arg_category_id", categoryId);
                // The name is stored as returned, so a null name reaches CategoryFragment as null
                // even though the row displayed empty text.
                args.putString("arg_category_name", categoryName);
                fragment.setArguments(args);

                // The host is paused before the transaction is built and committed.
                host.pauseForNavigation();
                FragmentManager fm = host.requireActivity().getSupportFragmentManager();

                androidx.fragment.app.FragmentTransaction ft = fm.beginTransaction();
                ft.setReorderingAllowed(true);
                // The category enters with overlay_enter while the home screen gets no exit
                // animation; when popped, the home screen gets none and the category leaves with
                // overlay_exit.
                ft.setCustomAnimations(R.anim.overlay_enter, R.anim.overlay_none,
                      R.anim.overlay_none, R.anim.overlay_exit);
                // 1 = add operation
                ft.add(android.R.id.content, fragment, "category_fullscreen");
                // Recording the add on the back stack is what lets back pop the overlay off the
                // content root.
                ft.addToBackStack("category");
                ft.commit();
            }
        });
    }

    private static final DiffUtil.ItemCallback DIFF = new DiffItemCallback(2);
}
