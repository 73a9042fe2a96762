/*
 * Session event carrying the stored account of the signed-in user after its profile changed;
 * subscribers read the new values from profile.
 */
package events;

import com.pelrolia.quarante2tv.model.UserAccount;

/** The profile of the signed-in user changed (posted by ProfileRepository once it is stored). */
public final class ProfileUpdated implements SessionEvent {
    public final UserAccount profile;

    public ProfileUpdated(UserAccount profile) {
        this.profile = profile;
    }
}
