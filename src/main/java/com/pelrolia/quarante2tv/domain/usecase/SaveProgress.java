/*
 * Turns a playback position into a progress write. The position and duration are clamped to zero
 * or more. If PlaybackProgress.shouldSaveProgress accepts them, a PlaybackProgress stamped with
 * the injected Clock is saved. Otherwise, once at least 5000 ms have played, the video is marked
 * completed and its offline copy is then removed. The chosen Completable is subscribed here with
 * no-op handlers, so the caller gets no result.
 */
package com.pelrolia.quarante2tv.domain.usecase;

import com.pelrolia.quarante2tv.model.PlaybackProgress;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.functions.Consumer;
import repository.OfflineCopyStore;
import repository.ProgressRepository;

/**
 * Sauvegarde la progression de lecture.
 * <p>
 * Une vidéo que la progression ne retient plus, après au moins 5 secondes
 * de lecture, est marquée comme terminée et sa copie hors ligne supprimée.
 */
public final class SaveProgress {

    private final ProgressRepository progress;
    private final OfflineCopyStore offlineCopies;
    private final Clock clock;

    public SaveProgress(
        ProgressRepository progress,
        OfflineCopyStore offlineCopies,
        Clock clock
    ) {
        this.progress = progress;
        this.offlineCopies = offlineCopies;
        this.clock = clock;
    }

    public static void deleteOfflineCopy(SaveProgress saveProgress, long videoId) {
        saveProgress.offlineCopies.remove(videoId);
    }

    public void saveProgress(
        long videoId,
        long positionMs,
        long durationMs
    ) {
        // Starts as a no-op, so a non-positive id, or a rejected position under 5000 ms, still
        // subscribes to something that just completes.
        Completable action = Completable.complete();

        if (videoId > 0) {
            // Negative inputs clamp to zero. For example, positionMs -300 becomes 0, which cannot
            // reach the 5000 ms completion branch.
            long safeDuration = Math.max(0, durationMs);
            long safePosition = Math.max(0, positionMs);

            if (PlaybackProgress.shouldSaveProgress(
                    safePosition,
                    safeDuration
                )
            ) {
                PlaybackProgress playbackProgress =
                    new PlaybackProgress(
                        safePosition,
                        safeDuration,
                        clock.getCurrentTimeMillis()
                    );

                // Only this branch stores a resumable position. The completion branch instead
                // passes the clamped duration to markCompleted.
                action = progress.saveProgress(
                    videoId,
                    playbackProgress
                );

            } else if (safePosition >= 5_000) {
                /*
                 * Vidéo considérée comme terminée : la copie
                 * téléchargée n'est plus nécessaire.
                 */
                Completable markCompleted = progress.markCompleted(videoId, safeDuration);
                Action deleteCopy = () -> deleteOfflineCopy(this, videoId);
                Completable deleteCopyStep = Completable.fromAction(deleteCopy);
                // andThen orders the two steps: the copy is removed only after markCompleted
                // completes, and if markCompleted fails the removal never runs.
                action = markCompleted.andThen(deleteCopyStep);
            }
        }

        Action onComplete = () -> {
        };
        Consumer<Throwable> onError = e -> {
        };
        // Subscribing starts the work. Both handlers are empty, so neither completion nor an error
        // is reported back.
        action.subscribe(onComplete, onError);
    }
}
