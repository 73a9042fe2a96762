/*
 * Forwards each SessionApi method it overrides unchanged to a wrapped SessionApi. Arguments pass
 * straight through and results come back as they are. It adds no state, checks or ordering of its
 * own, so its behavior is entirely that of the delegate.
 */
package app.session;

import android.os.Bundle;

import java.util.List;
import java.util.Map;

import va.SessionApi;

public final class ForwardingSession extends BaseSession {
    /**
     * Set once in the constructor without a null check, so a null delegate fails only when the
     * first call is forwarded.
     */
    public final SessionApi delegate;

    public ForwardingSession(SessionApi delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void sendCommand(String command, String origin, Bundle extras) {
        this.delegate.sendCommand(command, origin, extras);
    }

    @Override
    public final void setExtras(Bundle extras) {
        this.delegate.setExtras(extras);
    }

    @Override
    public final void unsubscribe(String id) {
        this.delegate.unsubscribe(id);
    }

    @Override
    public final void subscribe(String id) {
        this.delegate.subscribe(id);
    }

    @Override
    public final void sendEvent(String origin, String event, Bundle extras) {
        this.delegate.sendEvent(origin, event, extras);
    }

    /**
     * The raw List is returned without copying, so callers get whatever collection the delegate
     * hands back, and changes to it reach the delegate's data if it shares that collection.
     */
    @Override
    public final List getChildren(String parent, String filter) {
        return this.delegate.getChildren(parent, filter);
    }

    @Override
    public final int getItemCount(String parent) {
        return this.delegate.getItemCount(parent);
    }

    @Override
    public final Map getOptions(String parent, String filter, boolean includeAll) {
        // The raw Map is returned without copying, and includeAll is passed on as given.
        return this.delegate.getOptions(parent, filter, includeAll);
    }

    @Override
    public final String getPackageName() {
        return this.delegate.getPackageName();
    }

    @Override
    public final String getSessionTag() {
        return this.delegate.getSessionTag();
    }

    @Override
    public final String getCallingPackage() {
        return this.delegate.getCallingPackage();
    }

    @Override
    public final String getToken() {
        return this.delegate.getToken();
    }

    /**
     * Exceptions thrown by the delegate reach the caller unchanged, since nothing here catches
     * them.
     */
    @Override
    public final long getTimestamp() {
        return this.delegate.getTimestamp();
    }
}
