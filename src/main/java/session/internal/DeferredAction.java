/*
 * Runnable that acts on its target ClientExtensionsParcel when run: action type 0 calls runSync,
 * and any other type calls updateSyncState(false).
 */
package session.internal;

public final class DeferredAction implements Runnable {

    public final int actionType;
    public final ClientExtensionsParcel target;


    public DeferredAction(ClientExtensionsParcel target, int actionType) {
        this.actionType = actionType;
        this.target = target;
    }

    public final void run() {
        switch (actionType) {
            case 0:
                target.runSync();
                break;
            default:
                target.updateSyncState(false);
                break;
        }
    }
}
