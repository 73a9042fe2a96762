/*
 * Device-side downloaded copies; remove drops the copy of one video.
 */
package repository;

/** The downloaded copies of videos. */
public interface OfflineCopyStore {

    void remove(long videoId);
}
