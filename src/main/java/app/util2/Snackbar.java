package app.util2;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityManager;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.pelrolia.quarante2tv.R;
import com.google.android.material.snackbar.SnackbarContentLayout;
import com.google.firebase.messaging.b0_2;

/**
 * A transient bar showing a short message, optionally with a single action button.
 */
public final class Snackbar extends TransientBar {

  /**
   * Taken from the parent's context. updateTimeout uses it to adjust the timeout for
   * accessibility.
   */
  public final AccessibilityManager accessibilityManager;

  /**
   * Kept in step with the action button's visibility by setAction, and read by updateTimeout.
   */
  public boolean hasAction;

  public Snackbar(
      Context context,
      ViewGroup parent,
      SnackbarContentLayout content,
      SnackbarContentLayout content2) {
    super(context, parent, content, content2);
    accessibilityManager =
        (AccessibilityManager) parent.getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
  }

  /**
   * Makes a Snackbar to display a message.
   *
   * <p>Walks up the view tree from {@code view} looking for a {@link CoordinatorLayout} or the
   * content frame ({@link android.R.id#content}); otherwise the outermost {@link FrameLayout}
   * found is used.
   *
   * @param view The view to find a parent from.
   * @param text The text to show.
   * @param duration How long to display the message.
   * @return The Snackbar that was created
   */
  public static Snackbar makeWithText(View view, CharSequence text, int duration) {
    ViewGroup parent = null;
    // A CoordinatorLayout or the content frame ends the walk at once. Any other FrameLayout
    // overwrites parent, so the highest one reached wins.
    do {
      if (view instanceof CoordinatorLayout) {
        parent = (ViewGroup) view;
        break;
      }
      if (view instanceof FrameLayout) {
        if (view.getId() == android.R.id.content) {
          parent = (ViewGroup) view;
          break;
        }
        // Remember it as a fallback and keep walking up.
        parent = (ViewGroup) view;
      }
      if (view != null) {
        ViewParent viewParent = view.getParent();
        view = viewParent instanceof View ? (View) viewParent : null;
      }
    } while (view != null);
    // Also thrown when view is null, since the loop then ends without setting parent.
    if (parent == null) {
      throw new IllegalArgumentException(
          "No suitable parent found from the given view. Please provide a valid view.");
    }

    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    Context context = parent.getContext();

    final TypedArray a = context.obtainStyledAttributes(snackbarStyleAttrs);
    int backgroundOverlayColorAlpha = a.getResourceId(0, -1);
    int actionTextColorAlpha = a.getResourceId(1, -1);
    a.recycle();
    // Both style attributes must resolve. If either comes back as -1, the design layout is
    // inflated instead.
    final boolean useMaterialThemeColors =
        (backgroundOverlayColorAlpha != -1 && actionTextColorAlpha != -1);
    SnackbarContentLayout content =
        (SnackbarContentLayout)
            inflater.inflate(
                useMaterialThemeColors
                    ? R.layout.mtrl_layout_snackbar_include
                    : R.layout.design_layout_snackbar_include,
                parent,
                false);
    final Snackbar snackbar = new Snackbar(context, parent, content, content);
    ((SnackbarContentLayout) snackbar.view.getChildAt(0)).getMessageView().setText(text);
    snackbar.duration = duration;
    return snackbar;
  }

  /**
   * Makes a Snackbar to display a message given as a string resource.
   *
   * @param view The view to find a parent from.
   * @param resId The resource id of the string resource to use.
   * @param duration How long to display the message.
   * @return The Snackbar that was created
   */
  public static Snackbar makeFromResource(View view, int resId, int duration) {
    return makeWithText(view, view.getResources().getText(resId), duration);
  }

  /**
   * Sets the action to be displayed.
   *
   * @param resId String resource to display for the action
   * @param listener callback to be invoked when the action is clicked
   */
  public void setAction(int resId, View.OnClickListener listener) {
    CharSequence text = context.getText(resId);
    Button actionView = ((SnackbarContentLayout) view.getChildAt(0)).getActionView();
    // Empty text or a null listener hides the button and drops any old listener, so the bar counts
    // as having no action.
    if (TextUtils.isEmpty(text) || listener == null) {
      actionView.setVisibility(View.GONE);
      actionView.setOnClickListener(null);
      hasAction = false;
    } else {
      hasAction = true;
      actionView.setVisibility(View.VISIBLE);
      actionView.setText(text);
      actionView.setOnClickListener(new ClickAction(0, this, listener));
    }
  }

  /**
   * Hands this bar to the shared manager: refreshes the timeout if it is already showing,
   * otherwise queues it as the next one.
   */
  public void updateTimeout() {
    b0_2 manager = b0_2.v();
    int duration = this.duration;
    // -2 is passed through unchanged; any other duration may be adjusted.
    if (duration != -2) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        // The controls flag is added only when an action button is set.
        duration = accessibilityManager.getRecommendedTimeoutMillis(duration, (hasAction ? AccessibilityManager.FLAG_CONTENT_CONTROLS : 0) | AccessibilityManager.FLAG_CONTENT_ICONS | AccessibilityManager.FLAG_CONTENT_TEXT);
      } else {
        // Before Q, a bar with an action gets -2 under touch exploration, the same value left
        // untouched above.
        if (hasAction && accessibilityManager.isTouchExplorationEnabled()) {
          duration = -2;
        }
      }
    }
    ManagerCallback callback = this.callback;
    // Reads and writes of d and e are made while holding manager.b, as in MessageDispatcher.
    synchronized (manager.b) {
      if (!manager.D(callback)) {
        TimeoutRecord next = (TimeoutRecord) manager.e;
        // A queued record for this same callback is updated in place rather than replaced.
        if (next != null && next.ownerRef.get() == callback) {
          next.durationMillis = duration;
        } else {
          manager.e = new TimeoutRecord(duration, callback);
        }
        TimeoutRecord current = (TimeoutRecord) manager.d;
        if (current != null && manager.j(current, 4)) {
          return;
        }
        manager.d = null;
        manager.Q();
        return;
      }
      TimeoutRecord current = (TimeoutRecord) manager.d;
      current.durationMillis = duration;
      ((Handler) manager.c).removeCallbacksAndMessages(current);
      manager.O((TimeoutRecord) manager.d);
    }
  }

  public static final int[] snackbarStyleAttrs =
      new int[] {R.attr.snackbarButtonStyle, R.attr.snackbarTextViewStyle};
}
