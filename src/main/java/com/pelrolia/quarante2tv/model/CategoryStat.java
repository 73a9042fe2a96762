/*
 * Gson-filled holder with public fields, used in the user statistics as the most-watched category
 * and its view count.
 */
package com.pelrolia.quarante2tv.model;

import com.google.gson.annotations.SerializedName;

/** Catégorie la plus regardée par l'utilisateur. */
public final class CategoryStat {

    @SerializedName("id")
    public long id;

    @SerializedName("name")
    public String name;

    @SerializedName("count")
    public long count;
}
