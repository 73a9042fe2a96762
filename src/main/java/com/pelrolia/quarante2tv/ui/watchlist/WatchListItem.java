package com.pelrolia.quarante2tv.ui.watchlist;

import com.pelrolia.quarante2tv.model.PlaybackProgress;
import com.pelrolia.quarante2tv.model.Video2;
import com.pelrolia.quarante2tv.ui.common.DateUtils2;

import java.text.Normalizer;
import java.util.Locale;

/**
 * Une entrée de Ma liste : la vidéo, sa date d'ajout, sa progression de
 * lecture et les clés dérivées pour le tri et la recherche.
 *
 * La date de publication vient de timestampOnline, à défaut de releaseDate.
 */
public final class WatchListItem {

    public final Video2 video;
    public final long addedAt;                 // ms
    public final PlaybackProgress progress;
    public final long publishedAt;
    public final String searchKey;             // titre, catégorie et description, sans accents, en minuscules

    public WatchListItem(Video2 video, long addedAt, PlaybackProgress progress) {
        this.video=video;
        this.addedAt=addedAt;
        this.progress=progress;
        // A value of 0 or less means the date could not be parsed, so releaseDate is used instead.
        long parsed=DateUtils2.parseTimestamp(video.getTimestampOnline());
        this.publishedAt=parsed>0 ? parsed : DateUtils2.parseTimestamp(video.getReleaseDate());
        String raw=(video.getTitle()   != null ? video.getTitle() : "") + " " +
                (video.getCategory()    != null ? video.getCategory() : "") + " " +
                (video.getDescription() != null ? video.getDescription() : "");
        // NFD splits the accents into marks, which are then removed, so "Été" becomes "ete" and a
        // search matches with or without accents.
        this.searchKey=Normalizer.normalize(raw, Normalizer.Form.NFD)
                .replaceAll("\\p{M}+", "").toLowerCase(Locale.FRENCH).trim();
    }

    public final int getDuration() {
        Integer duration=video.getDuration();
        // A null duration becomes 0, which callers treat as unknown.
        return duration!=null ? duration : 0;
    }
}
