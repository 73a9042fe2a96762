/*
 * Plain holder of a bottom-bar tab index; it is not a SessionEvent, so EventBus cannot carry it.
 */
package events;

/** Asks the main shell to select a bottom-bar tab (MainActivityInvokeHandler). */
public final class TabEvent {
    public final int tab;

    public TabEvent(int tab) {
        this.tab = tab;
    }
}
