package com.pelrolia.quarante2tv.ui.category;

/** Actions du header (abonnement). */
public interface CategoryActions {
}
