package com.pelrolia.quarante2tv.model;

public class Category {

    @le.b_2("id")
    private long id;

    @le.b_2("name")
    private String name;

    @le.b_2("icon")
    private String icon;

    @le.b_2("episodes_count")
    private int episodesCount;

    public final long getId() { return id; }

    /**
     * A missing name reads as "".
     */
    public final String getName() { return name != null ? name : ""; }

    /**
     * A blank icon becomes null, but a kept icon is not trimmed.
     */
    public final String getIcon() { return icon != null && !icon.trim().isEmpty() ? icon : null; }

    public final int getEpisodesCount() { return episodesCount; }
}
