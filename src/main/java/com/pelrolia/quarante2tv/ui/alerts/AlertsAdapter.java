/*
 * Turns a list of posts into flat rows for a RecyclerView: one header, a date row each time the
 * day changes between consecutive alerts, one card per alert and a footer. Every row carries a
 * stable id, so RecyclerView keeps item identity across setAlerts calls. The footer shows the
 * pagination state pushed by setLoadState, and refreshSocial rebinds only the social part of one
 * card through a payload. Image aspect ratios are read from a static map keyed by URL, so a card's
 * frame can be sized before its image loads.
 */
package com.pelrolia.quarante2tv.ui.alerts;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.pelrolia.quarante2tv.R;
import com.pelrolia.quarante2tv.model.Post;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Adaptateur du fil d'alertes — modèle au plat : une liste de {@link AlertListItem} (en-tête,
 * lignes « date », cartes d'alerte, pied). Garde en cache les ratios d'image et notifie les
 * mises à jour de réactions en partiel.
 */
public final class AlertsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Row kinds returned by getItemViewType. onCreateViewHolder inflates a different layout for
     * each kind, and any unknown value falls back to an alert card.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_DATE = 1;
    private static final int TYPE_ALERT = 2;
    private static final int TYPE_FOOTER = 3;

    /**
     * Used when no ratio is cached for an image URL, giving a frame 16 units wide for every 9
     * units high.
     */
    private static final float DEFAULT_IMAGE_RATIO = 16f / 9f;
    // Bornes du ratio d'image.
    private static final float MIN_IMAGE_RATIO = 0.8f;
    private static final float MAX_IMAGE_RATIO = 3f;

    private final AlertInteractionListener listener;
    private final List<AlertListItem> rows = new ArrayList<>();

    // État du pied de liste (pagination).
    private boolean loadingMore;
    /**
     * All footer flags start false, so the footer shows the up-to-date text until setLoadState
     * says otherwise.
     */
    private boolean moreFailed;
    private boolean hasMore;

    public AlertsAdapter(AlertsAdapterListener listener) {
        this.listener = listener;
        // Stable ids let RecyclerView match rows by id rather than by position, which is why each
        // row kind below gets its own id.
        setHasStableIds(true); // identifiants stables
    }

    /**
     * Static accessor that returns the same listener instance passed to the constructor.
     */
    public static AlertInteractionListener getListener(AlertsAdapter adapter) {
        return adapter.listener;
    }

    /** Ratio (largeur / hauteur) par URL d'image. */
    private static final Map<String, Float> IMAGE_RATIOS = new HashMap<>();

    /**
     * The map is static, so ratios are shared by every adapter instance and kept for the life of
     * the process. Callers receive the live map, not a copy.
     */
    public static Map<String, Float> getImageRatios() {
        return IMAGE_RATIOS;
    }

    // Identifiants stables : les lignes autres que les alertes reçoivent des id négatifs dédiés.
    private static final long ID_HEADER = -1;
    private static final long ID_FOOTER = -2;
    /**
     * Each date row's id is this base minus its day key, so two different day keys give two
     * different ids.
     */
    private static final long ID_DATE_BASE = -1_000_000_000L; // moins la clé du jour

    /** Remplace le jeu d'alertes affiché. */
    public void setAlerts(List<Post> items) {
        // The rows are rebuilt from scratch on each call. With an empty input the list holds only
        // the header and the footer.
        rows.clear();
        // En-tête, une ligne de date à chaque changement de jour, puis le pied.
        rows.add(new AlertListItem(TYPE_HEADER, null, 0L, ID_HEADER));
        // Starting from Integer.MIN_VALUE makes the first alert open a date row. Example: alerts
        // on days A, A, B give header, date A, alert, alert, date B, alert, footer, which is seven
        // rows. Date rows follow the input order, so the caller's ordering decides the grouping.
        int lastDay = Integer.MIN_VALUE;
        for (Post a : items) {
            int d = AlertUtils.dayKey(a.getPublishedAtMillis());
            if (d != lastDay) {
                rows.add(new AlertListItem(TYPE_DATE, null, a.getPublishedAtMillis(), ID_DATE_BASE - d));
                lastDay = d;
            }
            rows.add(new AlertListItem(TYPE_ALERT, a, 0L, a.getId()));
        }
        rows.add(new AlertListItem(TYPE_FOOTER, null, 0L, ID_FOOTER));
        // A full notify is used because the whole row list may have changed shape.
        notifyDataSetChanged();
    }

    @Override public int getItemCount() { return rows.size(); }
    @Override public int getItemViewType(int position) { return rows.get(position).type; }
    @Override public long getItemId(int position) { return rows.get(position).id; }

    /**
     * Libère les images et l'animation quand la vue est recyclée.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Only alert cards hold images and an animation; other holders need no cleanup.
        if (holder instanceof AlertViewHolder) {
            AlertViewHolder ah = (AlertViewHolder) holder;
            ah.alert = null; // garde anti-recyclage pour le ratio asynchrone
            // Clearing the Glide targets cancels pending loads, so a late image cannot land in a
            // holder that has been reused for another alert.
            Glide.with(ah.image).clear(ah.image);
            Glide.with(ah.icon).clear(ah.icon);
            ah.reactEmoji.animate().cancel();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inf = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case TYPE_HEADER:
                return new PlaceholderViewHolder(inf.inflate(R.layout.view_alerts_header, parent, false));
            case TYPE_DATE:
                return new DateHeaderViewHolder(inf.inflate(R.layout.item_alert_date, parent, false));
            case TYPE_FOOTER:
                return new FooterViewHolder(inf.inflate(R.layout.item_alert_footer, parent, false));
            case TYPE_ALERT:
            default:
                return new AlertViewHolder(inf.inflate(R.layout.item_alert, parent, false), listener);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AlertListItem row = rows.get(position);
        if (holder instanceof DateHeaderViewHolder) {
            DateHeaderViewHolder dh = (DateHeaderViewHolder) holder;
            long ms = row.millis;
            Context ctx = dh.itemView.getContext();
            // isToday drives the pill style, the colour and the dot; the label below compares the
            // same day keys separately.
            boolean isToday = AlertUtils.dayKey(ms) == AlertUtils.dayKey(System.currentTimeMillis());

            String label;
            int day = AlertUtils.dayKey(ms);
            if (day == AlertUtils.dayKey(System.currentTimeMillis())) {
                label = ctx.getString(R.string.alert_today);
            } else if (day == AlertUtils.dayKey(System.currentTimeMillis() - 86_400_000L)) {
                label = ctx.getString(R.string.alert_yesterday);
            } else {
                label = new SimpleDateFormat("d MMMM yyyy", Locale.FRENCH).format(new Date(ms));
            }

            // Labels are upper-cased with the French locale, matching the date format.
            dh.date.setText(label.toUpperCase(Locale.FRENCH));
            dh.date.setBackgroundResource(isToday
                    ? R.drawable.bg_alert_date_pill_today : R.drawable.bg_alert_date_pill);
            dh.date.setTextColor(isToday ? 0xFF66FFA6
                    : ctx.getColor(R.color.overlay_light_80));
            dh.date.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    isToday ? R.drawable.bg_alert_today_dot : 0, 0, 0, 0);
            return;
        }

        if (holder instanceof FooterViewHolder) {
            FooterViewHolder fh = (FooterViewHolder) holder;
            // Spinner pendant un chargement ou tant qu'il reste des pages sans échec ;
            // texte « réessayer » après un échec, « à jour » quand tout est chargé.
            boolean showSpinner = loadingMore || (hasMore && !moreFailed);
            fh.spinner.setVisibility(showSpinner ? View.VISIBLE : View.GONE);
            boolean showText = moreFailed || !hasMore;
            fh.text.setVisibility(showText ? View.VISIBLE : View.GONE);

            if (moreFailed) {
                // échec -> réessayer
                fh.text.setText(R.string.alert_more_retry);
                fh.text.setClickable(true);
                fh.text.setOnClickListener(v -> listener.onRetryMoreRequested());
            } else {
                // -> « à jour », non cliquable
                fh.text.setText(R.string.alert_up_to_date);
                fh.text.setClickable(false);
                fh.text.setBackground(null);
                fh.text.setOnClickListener(null);
            }
            // The action background is set after the branch because the other branch clears the
            // background, so every bind leaves the footer with the background that matches its
            // state.
            if (moreFailed) fh.text.setBackgroundResource(R.drawable.bg_alert_action);
            return;
        }

        if (!(holder instanceof AlertViewHolder)) return;
        Post a = row.alert;
        // A card row without a post binds nothing.
        if (a == null) return;
        AlertViewHolder ah = (AlertViewHolder) holder;
        ah.alert = a; // garde anti-recyclage pour le ratio asynchrone
        // Default accent, used when the post has no category colour or when Color.parseColor
        // rejects the string.
        int color = 0xFF66FFA6;
        String colorHex = a.getCategoryColor();
        if (colorHex != null) {
            try {
                color = Color.parseColor(colorHex);
            } catch (IllegalArgumentException ignored) {
                // couleur invalide : on garde la couleur par défaut
            }
        }
        ah.iconRing.setBackgroundTintList(ColorStateList.valueOf(color));
        ah.category.setText(a.getCategoryLabel());
        ah.category.setTextColor(color);

        // Icône de catégorie.
        String iconUrl = a.getCategoryIconUrl();
        // Without an icon URL, any pending load is cleared before the fallback icon is set, so a
        // late load cannot overwrite it.
        if (iconUrl != null) {
            Glide.with(ah.icon).load(iconUrl)
                    .circleCrop()
                    .error(R.drawable.ic_notifications_24)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(ah.icon);
        } else {
            Glide.with(ah.icon).clear(ah.icon);
            ah.icon.setImageResource(R.drawable.ic_notifications_24);
        }

        ah.urgent.setVisibility(a.isUrgent() ? View.VISIBLE : View.GONE);
        ah.title.setText(a.getTitle());
        // getTitle and getBody must return non-null here, since isEmpty is called on them
        // directly; an empty value hides its view.
        ah.title.setVisibility(a.getTitle().isEmpty() ? View.GONE : View.VISIBLE);
        ah.body.setText(a.getBody());
        ah.body.setVisibility(a.getBody().isEmpty() ? View.GONE : View.VISIBLE);
        ah.time.setText(new SimpleDateFormat("HH:mm", Locale.FRENCH).format(new Date(a.getPublishedAtMillis())));

        String imageUrl = a.getImageUrl();
        ah.imageFrame.setVisibility(imageUrl != null ? View.VISIBLE : View.GONE);
        if (imageUrl != null) {
            // The alert id and the URL are handed to the image callback together with the holder.
            long alertId = a.getId();
            Float r = IMAGE_RATIOS.get(imageUrl);
            // The frame is sized before the load starts, using the cached ratio or the 16:9
            // default for a URL not seen yet.
            ah.imageFrame.setAspectRatio(r != null ? r : DEFAULT_IMAGE_RATIO);
            Glide.with(ah.image).load(imageUrl)
                    .fitCenter()
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .listener(new AlertImageCallback(ah, alertId, imageUrl))
                    .into(ah.image);
        } else {
            Glide.with(ah.image).clear(ah.image);
        }

        // false marks a full bind, as opposed to the payload path, which passes true.
        ah.bind(a, false);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // A partial rebind needs the social payload, an alert card holder and a post on that row.
        // Anything else, including an empty payload list, runs the full bind.
        if (payloads.contains(PAYLOAD_SOCIAL)
                && holder instanceof AlertViewHolder && rows.get(position).alert != null) {
            AlertViewHolder ah = (AlertViewHolder) holder;
            ah.bind(rows.get(position).alert, true);
        } else {
            onBindViewHolder(holder, position);
        }
    }

    /** Rafraîchit uniquement réactions + partages d'une alerte (payload partiel, image conservée). */
    public void refreshSocial(long alertId) {
        // Linear search over the rows for the card with this alert id; if none matches, nothing is
        // notified.
        int pos = -1;
        for (int i = 0; i < rows.size(); i++) {
            AlertListItem it = rows.get(i);
            if (it.type == TYPE_ALERT && it.id == alertId) { pos = i; break; }
        }
        // The payload reaches the three-argument onBindViewHolder, which rebinds reactions and
        // shares but not the image.
        if (pos >= 0) notifyItemChanged(pos, PAYLOAD_SOCIAL);
    }

    /** Payload : met à jour uniquement réactions + partages, sans retoucher l'image. */
    private static final Object PAYLOAD_SOCIAL = new Object();

    /** Reflète l'état de chargement dans le pied de liste. */
    public void setLoadState(boolean loadingMore, boolean moreFailed, boolean hasMore) {
        // Returns early when nothing changed, so repeated calls with the same flags do not rebind
        // the footer.
        if (this.loadingMore == loadingMore && this.moreFailed == moreFailed && this.hasMore == hasMore) return;
        this.loadingMore = loadingMore;
        this.moreFailed = moreFailed;
        this.hasMore = hasMore;
        // After setAlerts the footer is the last row. Before the first setAlerts the rows are
        // empty, so only the flags are stored.
        if (!rows.isEmpty()) notifyItemChanged(rows.size() - 1);
    }
}
