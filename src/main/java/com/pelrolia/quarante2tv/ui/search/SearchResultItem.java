/*
 * An immutable holder for one suggestion row, with every field set once in the constructor.
 */
package com.pelrolia.quarante2tv.ui.search;

// Строка подсказки поиска: тип, текст, подзаголовок, картинка и связанные данные.
public final class SearchResultItem {

    public final SuggestionType type;
    public final String text;
    public final String subtitle;
    public final String imageUrl;
    /**
     * An untyped payload, so readers must cast it according to type.
     */
    public final Object payload;

    public SearchResultItem(SuggestionType type, String text, String subtitle, String imageUrl, Object payload) {
        this.type = type;
        this.text = text;
        this.subtitle = subtitle;
        this.imageUrl = imageUrl;
        this.payload = payload;
    }
}
