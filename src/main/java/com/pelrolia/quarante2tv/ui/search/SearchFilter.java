/*
 * Holds the filter values chosen on the search filter sheet and gives them value semantics so two
 * states can be compared. copy builds a separate instance with its own scope set, so edits to one
 * never reach the other. activeCount and hasActiveFilters both treat null, DatePeriod.ALL and
 * "relevance" as unset, but they differ on scope.
 */
package com.pelrolia.quarante2tv.ui.search;

import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;

/** Applied filter state with defaults equal to "no filter". */
public final class SearchFilter {
    public static final String DURATION_LONG = "long";
    public static final String DURATION_MEDIUM = "medium";
    public static final String DURATION_SHORT = "short";
    public static final String ROLE_DIRECTOR = "behind";
    public static final String ROLE_PRESENTER = "front";
    public static final String SCOPE_CATEGORY = "category";
    public static final String SCOPE_DATE = "date";
    public static final String SCOPE_DESCRIPTION = "description";
    public static final String SCOPE_TEAM = "team";
    public static final String SCOPE_TITLE = "title";
    public static final String SORT_LIKES = "likes";
    public static final String SORT_OLDEST = "oldest";
    public static final String SORT_RECENT = "recent";
    public static final String SORT_RELEVANCE = "relevance";
    public static final String SORT_VIEWS = "views";

    /** "yyyy-MM-dd" for n days ago. */
    public static String formatDaysAgo(int days) {
        java.util.Calendar cal = java.util.Calendar.getInstance();
        cal.add(java.util.Calendar.DAY_OF_YEAR, -days);
        return new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(cal.getTime());
    }

    /**
     * Null means no category. categoryName and teamName are copied but left out of equals and
     * hashCode, so filters that differ only in names compare equal.
     */
    public Long categoryId;
    public String categoryName;
    public String duration;
    /**
     * The custom bounds are compared and copied, but neither counter looks at them on their own.
     */
    public long customFrom;
    public long customTo;
    public Long teamId;
    public String teamName;

    /** Active search-scope toggles: any of SCOPE_TITLE/DESCRIPTION/TEAM/CATEGORY/DATE. */
    public final Set<String> scope = new LinkedHashSet<>();

    /** ROLE_PRESENTER/ROLE_DIRECTOR or null. */
    public String role;

    public DatePeriod period = DatePeriod.ALL;

    /** one of the SORT_* constants. */
    public String sort = "relevance";

    public final int activeCount() {
        int count = 0;
        if (!scope.isEmpty()) count++;
        if (categoryId != null) count++;
        // Team and role share one count. For example, scope {title}, teamId 3, role front and sort
        // likes give 1+1+1+1 = 4.
        if (teamId != null || role != null) count++;
        if (period != DatePeriod.ALL) count++;
        if (duration != null) count++;
        // Calling equals on the constant makes a null sort count as active rather than throwing.
        if (!"relevance".equals(sort)) count++;
        return count;
    }

    public final SearchFilter copy() {
        SearchFilter c = new SearchFilter();
        c.scope.addAll(this.scope);
        c.categoryId = this.categoryId;
        c.categoryName = this.categoryName;
        c.teamId = this.teamId;
        c.teamName = this.teamName;
        c.role = this.role;
        c.period = this.period;
        c.customFrom = this.customFrom;
        c.customTo = this.customTo;
        c.duration = this.duration;
        c.sort = this.sort;
        return c;
    }

    /**
     * Unlike activeCount, scope is not checked. A filter with only a scope toggle returns false
     * here, while activeCount returns 1.
     */
    public final boolean hasActiveFilters() {
        return categoryId != null
                || teamId != null
                || role != null
                || period != DatePeriod.ALL
                || duration != null
                || !"relevance".equals(this.sort);
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SearchFilter)) {
            return false;
        }
        SearchFilter other = (SearchFilter) o;
        // Uses the null-safe Objects.equals for nullable fields; sort is called directly, so this
        // object's sort must be non-null.
        return scope.equals(other.scope) && Objects.equals(categoryId, other.categoryId) && Objects.equals(teamId, other.teamId)
                && Objects.equals(role, other.role) && period == other.period && customFrom == other.customFrom
                && customTo == other.customTo && Objects.equals(duration, other.duration) && sort.equals(other.sort);
    }

    @Override
    public final int hashCode() {
        // Hashes exactly the fields equals compares, so equal filters always get equal hashes, as
        // hash-based collections require.
        return Objects.hash(scope, categoryId, teamId, role, period, customFrom, customTo, duration, sort);
    }
}
