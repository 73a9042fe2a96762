/*
 * Holds the views of one alert card and wires all its clicks once, at creation. After that,
 * whoever sets the alert field calls bind to redraw the reactions and shares. Every click handler
 * reads the current alert field rather than a captured one. A recycled card therefore acts on the
 * alert it shows now, and ignores clicks while the field is null. The reaction bar is built in
 * code, with one tappable TextView for each reaction key.
 */
package com.pelrolia.quarante2tv.ui.alerts;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.media3.ui.AspectRatioFrameLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrolia.quarante2tv.R;
import com.pelrolia.quarante2tv.model.Post;

/**
 * Carte d'une alerte. Le bouton de réaction ouvre la barre des six émotions ; une émotion la
 * publie (la même une seconde fois la retire), « Partager » ouvre le partage.
 */
public final class AlertViewHolder extends RecyclerView.ViewHolder {
    /** Émojis des clés de {@link Post#REACTIONS}, dans le même ordre. */
    private static final String[] EMOJIS = {"👍", "❤️", "😂", "😮", "😢", "😡"};

    /** Alerte liée ; null une fois la carte recyclée. */
    public Post alert;
    public final TextView title;
    public final TextView body;
    public final TextView category;
    public final TextView time;
    public final ImageView icon;
    public final View iconRing;
    public final ImageView image;
    public final AspectRatioFrameLayout imageFrame;
    public final TextView reactEmoji;
    public final View urgent;
    final TextView reactCount;
    final TextView shareCount;
    final LinearLayout reactions;

    public AlertViewHolder(View itemView, AlertInteractionListener listener) {
        super(itemView);
        title = itemView.findViewById(R.id.alertTitle);
        body = itemView.findViewById(R.id.alertBody);
        category = itemView.findViewById(R.id.alertCategory);
        time = itemView.findViewById(R.id.alertTime);
        icon = itemView.findViewById(R.id.alertIcon);
        iconRing = itemView.findViewById(R.id.alertIconRing);
        image = itemView.findViewById(R.id.alertImage);
        imageFrame = itemView.findViewById(R.id.alertImageFrame);
        reactEmoji = itemView.findViewById(R.id.alertReactEmoji);
        urgent = itemView.findViewById(R.id.alertUrgent);
        reactCount = itemView.findViewById(R.id.alertReactCount);
        shareCount = itemView.findViewById(R.id.alertShareCount);
        reactions = itemView.findViewById(R.id.alertReactions);

        // Tapping either the emoji or the count opens or closes the bar. Picking a reaction hides
        // it again, and so does a full bind.
        View.OnClickListener togglePicker = v -> reactions.setVisibility(
                reactions.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        reactEmoji.setOnClickListener(togglePicker);
        reactCount.setOnClickListener(togglePicker);
        // Post.REACTIONS must not be longer than EMOJIS, because index i is used in both arrays.
        for (int i = 0; i < Post.REACTIONS.length; i++) {
            String key = Post.REACTIONS[i];
            TextView choice = new TextView(itemView.getContext());
            choice.setText(EMOJIS[i]);
            choice.setTextSize(24f);
            // 6 dp converted to pixels. At density 2 that is 12 px, and at 2.75 the value 16.5
            // rounds to 17.
            int pad = Math.round(6 * itemView.getResources().getDisplayMetrics().density);
            choice.setPadding(pad, pad, pad, pad);
            // The reaction key also serves as the accessibility label.
            choice.setContentDescription(key);
            choice.setOnClickListener(v -> {
                reactions.setVisibility(View.GONE);
                // Sends the key, not the emoji. The view model decides whether the reaction is set
                // or cleared.
                if (alert != null) listener.onReact(alert, key);
            });
            reactions.addView(choice, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        itemView.findViewById(R.id.alertShare).setOnClickListener(v -> {
            if (alert != null) listener.onShare(alert);
        });
    }

    /** Réactions et partages de l'alerte ; {@code social} : mise à jour seule, avec un rebond du bouton. */
    public void bind(Post a, boolean social) {
        String mine = a.getMyReaction();
        // A reaction that is not in REACTIONS gives -1 and is shown as if there were no reaction.
        int index = mine == null ? -1 : java.util.Arrays.asList(Post.REACTIONS).indexOf(mine);
        // With no reaction, the first emoji is shown as a placeholder: unselected, at 55% alpha.
        reactEmoji.setText(index >= 0 ? EMOJIS[index] : EMOJIS[0]);
        reactEmoji.setSelected(index >= 0);
        reactEmoji.setAlpha(index >= 0 ? 1f : 0.55f);
        reactCount.setText(String.valueOf(a.getReactionTotal()));
        shareCount.setText(String.valueOf(a.getShareCount()));
        // A social update leaves the bar as it is and plays a pop: the emoji jumps to 130% and
        // shrinks back over 220 ms. Cancelling first restarts the pop cleanly when updates arrive
        // quickly. A full bind closes the bar, so a recycled card never opens with another alert's
        // bar showing.
        if (social) {
            reactEmoji.animate().cancel();
            reactEmoji.setScaleX(1.3f);
            reactEmoji.setScaleY(1.3f);
            reactEmoji.animate().scaleX(1f).scaleY(1f).setDuration(220L).start();
        } else {
            reactions.setVisibility(View.GONE);
        }
    }
}
