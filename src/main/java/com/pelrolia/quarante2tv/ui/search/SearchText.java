/*
 * Client-side search text helpers that fold text to lowercase without accents, split a query into
 * at most five unique tokens, and match those tokens back into displayed text. Matches become
 * bold, coloured spans, or a short context window around the first match. normalize keeps exactly
 * one char per input char, so an index found in the normalized copy is also valid in the original
 * text; highlight and snippet rely on this to place spans and cut windows. Tokens passed in must
 * already be normalized, as tokenize produces them. All members are static and hold no mutable
 * state.
 */
package com.pelrolia.quarante2tv.ui.search;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;

/** Normalisation / tokenisation / surlignement / snippet côté client. */
public abstract class SearchText {

    /**
     * Cap on the tokens kept by tokenize; further words in a longer query are skipped.
     */
    private static final int MAX_TOKENS = 5;

    /** Lowercase + suppression des diacritiques. */
    public static String normalize(String text) {
        // Null yields an empty string, so callers can search the result without checks.
        if (text == null) return "";
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            if (c > 0x7F) {
                String decomposed = Normalizer.normalize(String.valueOf(c), Normalizer.Form.NFD);
                // NFD splits an accented letter into its base letter followed by combining marks;
                // keeping only the first char (e.g. 'é' becomes 'e') drops the accent without
                // changing the string length.
                c = decomposed.isEmpty() ? c : decomposed.charAt(0);
            }
            chars[i] = Character.toLowerCase(c);
        }
        return new String(chars);
    }

    /** Découpe en tokens normalisés, uniques, plafonnés à 5. */
    public static ArrayList tokenize(String query) {
        ArrayList tokens = new ArrayList<>();
        if (query == null) return tokens;
        // Trimming first keeps split from yielding a leading empty part; a blank query ends with
        // an empty list.
        String normalized = normalize(query).trim();
        for (String part : normalized.split("\\s+")) {
            // Worked case: "Le  chat le Chien a b c" normalizes to "le  chat le chien a b c"; the
            // double space splits as one, the second "le" is a duplicate, and "c" arrives once
            // [le, chat, chien, a, b] are held, so it is skipped.
            if (part.isEmpty() || tokens.contains(part) || tokens.size() >= MAX_TOKENS) continue;
            tokens.add(part);
        }
        return tokens;
    }

    /** Surligne chaque token (déjà normalisé) dans {@code source} — couleur d’accent + gras. */
    public static SpannableString highlight(String source, List<String> tokens) {
        String text = source != null ? source : "";
        SpannableString out = new SpannableString(text);
        if (tokens.isEmpty() || text.isEmpty()) return out;
        // Matching runs on the normalized copy, so the token "ete" also marks "Été"; the indices
        // apply to the original because normalize preserves length.
        String hay = normalize(text);
        for (String token : tokens) {
            int from = 0;
            int idx;
            // Resuming at the end of each match skips overlapping repeats of the same token, while
            // spans from different tokens may overlap.
            while ((idx = hay.indexOf(token, from)) >= 0) {
                int end = idx + token.length();
                out.setSpan(new ForegroundColorSpan(HIGHLIGHT), idx, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                out.setSpan(new StyleSpan(Typeface.BOLD), idx, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                from = end;
            }
        }
        return out;
    }

    /**
     * Snippet contextuel : ~30 caractères avant le premier token, 120 au total, coupé à l'espace,
     * préfixé/suffixé de « … », surligné. {@code null} si aucun token ne tombe dans le texte.
     */
    public static SpannableString snippet(String raw, List<String> tokens) {
        if (raw == null || tokens.isEmpty()) return null;
        String clean = raw.replaceAll("\\s+", " ").trim();
        String hay = normalize(clean);
        int min = -1;
        for (String token : tokens) {
            int idx = hay.indexOf(token);
            // The window is anchored on the earliest match among all tokens, not on the first
            // token listed.
            if (idx >= 0 && (min < 0 || idx < min)) min = idx;
        }
        if (min < 0) return null;

        // Worked case: an earliest match at 50 gives start 20; if the first space at or after 20
        // is at 24, start becomes 25, so the window begins on a whole word. If that space lies
        // past the match, start stays mid-word.
        int start = Math.max(0, min - 30);
        if (start > 0) {
            int sp = clean.indexOf(' ', start);
            if (sp >= 0 && sp < min) start = sp + 1;
        }
        // With start 25 in a 300-char text, end is 145; if the last space at or before 145 is at
        // 140 and after the match, end becomes 140. Otherwise the cut stays mid-word, so the match
        // is kept.
        int end = Math.min(clean.length(), start + SNIPPET_LENGTH);
        if (end < clean.length()) {
            int sp = clean.lastIndexOf(' ', end);
            if (sp > min) end = sp;
        }
        String window = clean.substring(start, end).trim();
        // Ellipses mark only the sides that were cut; highlight searches this final text again, so
        // the spans account for the added prefix.
        String text = (start > 0 ? "… " : "") + window + (end < clean.length() ? " …" : "");
        return highlight(text, tokens);
    }

    /** Jointure « A, B, C ». */
    public static String join(ArrayList items) {
        StringBuilder sb = new StringBuilder();
        // Each item is cast to String; an empty list gives an empty string.
        for (Object item : items) {
            if (sb.length() > 0) sb.append(", ");
            sb.append((String) item);
        }
        return sb.toString();
    }

    /**
     * Colour int given to ForegroundColorSpan for matched text.
     */
    private static final int HIGHLIGHT = -10027098;

    /**
     * Maximum window length in chars for snippet, before ellipses are added.
     */
    private static final int SNIPPET_LENGTH = 120;
}
