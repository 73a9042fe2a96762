/*
 * Wraps a platform accessibility collection-item info object as a plain Object, exposed through
 * NodeInfoHolder and ValueHolder; obtain builds it from row and column position, spans, and
 * heading and selected flags.
 */
package app.accessibility;

import android.view.accessibility.AccessibilityNodeInfo;

import holders.ValueHolder;

public final class CollectionItemInfoWrapper implements NodeInfoHolder, ValueHolder {
    /**
     * Stored untyped, so callers of get must cast it back.
     */
    public final Object info;

    public CollectionItemInfoWrapper(Object obj) {
        this.info = obj;
    }

    public static CollectionItemInfoWrapper obtain(int rowIndex, int rowSpan, int columnIndex, int columnSpan, boolean heading, boolean selected) {
        AccessibilityNodeInfo.CollectionItemInfo obtain = AccessibilityNodeInfo.CollectionItemInfo.obtain(rowIndex, rowSpan, columnIndex, columnSpan, heading, selected);
        return new CollectionItemInfoWrapper(obtain);
    }

    @Override
    public Object get() {
        return this.info;
    }
}
