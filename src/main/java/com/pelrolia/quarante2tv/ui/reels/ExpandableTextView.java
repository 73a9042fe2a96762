package com.pelrolia.quarante2tv.ui.reels;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.util.AttributeSet;

import com.pelrolia.quarante2tv.R;

import callbacks.ExpandStateAction;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * {@link BaseTextView} that, when long, clamps itself to {@value #COLLAPSED_LINES} lines
 * followed by an inline "more" link; tapping that link expands the text (and appends a "less"
 * collapse action instead) via {@link ExpandToggleSpan}.
 *
 * <p>The expanded state lives outside this view — {@link ReelsAdapter} keeps a set of
 * expanded reel ids, and {@link #bind} restores this view into the matching state after
 * RecyclerView recycling.</p>
 */
public class ExpandableTextView extends AppCompatTextView {

    private static final int COLLAPSED_LINES = 2;
    public static final int STATE_COLLAPSED;

    static {
        STATE_COLLAPSED = 0;
    }

    private CharSequence full = "";
    private boolean expanded;
    private ExpandStateListener listener;

    public ExpandableTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // The tappable more/less label is a ClickableSpan, which only gets taps when a
        // LinkMovementMethod is set.
        setMovementMethod(LinkMovementMethod.getInstance());
        // A zero highlight colour keeps a tinted box from flashing behind the link when it is
        // tapped.
        setHighlightColor(0);
    }

    public static boolean isExpanded(final ExpandableTextView view) {
        return view.expanded;
    }

    public static void setExpanded(final ExpandableTextView view, final boolean expanded) {
        view.expanded = expanded;
    }

    public static ExpandStateListener getListener(final ExpandableTextView view) {
        return view.listener;
    }

    /**
     * Binds the full text plus its (externally tracked) expanded state. Safe to call repeatedly on the
     * same recycled view.
     *
     * @param text     the full text
     * @param expanded {@code true} to render the full text with a trailing collapse action
     * @param listener informed every time the user taps the more/less link
     */
    public final void bind(final String text, final boolean expanded, final ExpandStateAction listener) {
        this.full = text;
        this.expanded = expanded;
        this.listener = listener;
        updateText();
    }

    /**
     * Measures the full text at the view's inner width: if it fits in 2 lines, renders it as-is
     * (before the view has a width it only clamps to 2 lines); otherwise cuts it after the second
     * line and trims it back character by character until both the trimmed text and the trailing
     * "more" action fit on 2 lines.
     */
    public final void updateText() {
        // This is the inner text width, so padding is excluded. It is zero or negative until the
        // view has been laid out.
        int width = getWidth() - getTotalPaddingLeft() - getTotalPaddingRight();
        if (expanded) {
            // When expanded there is no line cap. Two spaces separate the full text from the
            // "less" label.
            setMaxLines(Integer.MAX_VALUE);
            SpannableStringBuilder b = new SpannableStringBuilder(full)
                    .append("  ")
                    .append(buildActionLabel(R.string.reels_less));
            setText(b);
            return;
        }
        if (width <= 0) {
            // Not measured yet: just clamp; onSizeChanged re-evaluates once the width is known.
            setMaxLines(COLLAPSED_LINES);
            setText(full);
            return;
        }
        // The cap is lifted here because the collapsed result is sized by trimming, not by
        // maxLines.
        setMaxLines(Integer.MAX_VALUE);
        if (buildLayout(full, width).getLineCount() <= COLLAPSED_LINES) {
            setText(full);
            return;
        }
        // This is the offset just past the second line. For example, if line two ends at index 87,
        // the cut is the first 87 characters.
        int end = buildLayout(full, width).getLineEnd(COLLAPSED_LINES - 1);
        CharSequence cut = full.subSequence(0, end);
        int trim = cut.length();
        while (trim > 0 && Character.isWhitespace(cut.charAt(trim - 1))) trim--;
        cut = cut.subSequence(0, trim);
        SpannableStringBuilder action = buildActionLabel(R.string.reels_more);
        SpannableStringBuilder b = new SpannableStringBuilder(cut).append("… ").append(action);
        // Each pass removes one character and then any trailing whitespace. An empty cut stops the
        // loop and leaves just "… " plus the label.
        while (cut.length() > 0 && buildLayout(b, width).getLineCount() > COLLAPSED_LINES) {
            cut = cut.subSequence(0, cut.length() - 1);
            trim = cut.length();
            while (trim > 0 && Character.isWhitespace(cut.charAt(trim - 1))) trim--;
            cut = cut.subSequence(0, trim);
            b = new SpannableStringBuilder(cut).append("… ").append(action);
        }
        setText(b);
    }

    /**
     * The layout uses the view's own paint, font padding and line spacing, so its line counts
     * match what the TextView draws.
     */
    public final StaticLayout buildLayout(final CharSequence text, final int width) {
        return StaticLayout.Builder.obtain(text, 0, text.length(), getPaint(), width)
                .setIncludePad(getIncludeFontPadding())
                .setLineSpacing(getLineSpacingExtra(), getLineSpacingMultiplier())
                .build();
    }

    /** Forces the collapsed 2-line clamp (used when the scrim is tapped). */
    public final void collapse() {
        // Nothing happens when the view is already collapsed, so no extra re-layout runs.
        if (!expanded) return;
        expanded = false;
        updateText();
    }

    @Override
    public final void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) {
            // Re-evaluate the clamp once the width changes.
            post(this::updateText);
        }
    }

    public final SpannableStringBuilder buildActionLabel(final int stringRes) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(getContext().getString(stringRes));
        // Each label gets a new toggle span that covers the whole label and is tied to this view.
        ssb.setSpan(new ExpandToggleSpan(this), 0, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }
}
