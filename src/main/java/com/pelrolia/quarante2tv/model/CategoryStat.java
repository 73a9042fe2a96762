package com.pelrolia.quarante2tv.model;

/** Catégorie la plus regardée par l'utilisateur. */
public final class CategoryStat {

    @le.b_2("id")
    public long id;

    @le.b_2("name")
    public String name;

    /**
     * Number of views counted for this category.
     */
    @le.b_2("count")
    public long count;
}
