/*
 * Stand-in for the channel's API server (not the real server): routes of the catalogue (videos,
 * categories, team, shoots, reels, alerts), of views/likes/shares and of the search.
 */
package stubs.server;

import stubs.server.State.Alert;
import stubs.server.State.Credit;
import stubs.server.State.Reel;
import stubs.server.State.Video;

import java.time.Instant;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import static stubs.server.State.obj;

final class CatalogueApi {
    private static final List<String> SORTS = List.of("views", "recent", "oldest", "likes", "relevance");
    private static final List<String> REACTIONS = List.of("like", "love", "haha", "wow", "sad", "angry");
    private static final DateTimeFormatter FRENCH_DATE = DateTimeFormatter.ofPattern("d MMMM yyyy", Locale.FRENCH)
            .withZone(State.DATE.getZone());

    private CatalogueApi() { }

    static void register(ApiServer s, State st) {
        // ---- catalogue ----
        s.on("GET", "videos/featured", r -> videos(st, r, v -> v.featured == 1));
        s.on("GET", "videos/home", r -> videos(st, r, v -> v.home == 1));
        s.on("GET", "videos", r -> {
            // q also carries the sort ("views", "recent"); any other text filters titles and descriptions
            String q = r.s("q"), sort = r.s("sort");
            if (q != null && SORTS.contains(q)) { sort = q; q = null; }
            String text = State.norm(q);
            Long categoryId = r.optLong("category_id");
            List<Video> list = new ArrayList<>(st.cat.videos.stream()
                    .filter(v -> categoryId == null || v.categoryId == categoryId)
                    .filter(v -> State.norm(v.title + " " + v.description).contains(text)).toList());
            list.sort(order(sort));
            int page = Math.max(1, r.i("page", 1)), limit = Math.max(1, r.i("limit", 10));
            return obj("videos", page(list, page, limit).stream().map(v -> st.video(v, actorOrNull(r))).toList(),
                    "page", page, "total_pages", (list.size() + limit - 1) / limit, "total_items", list.size(),
                    "has_more", page * limit < list.size());
        });
        s.on("GET", "videos/{id}", r -> st.video(st.video(r.id), actorOrNull(r)));
        s.on("GET", "categories", r -> st.cat.categories.stream().map(c -> st.category(c, r.user)).toList());
        s.on("GET", "categories/{id}", r -> st.category(st.category(r.id), r.user));
        s.on("GET", "videos/{id}/stats", r -> st.engagement(st.video(r.id), actorOrNull(r)));
        s.on("GET", "videos/{id}/team", r -> st.video(r.id).team.stream().map(c -> c.id).distinct()
                .map(id -> st.member(st.member(id), r.user, false)).toList());

        // ---- engagement ----
        s.on("POST", "videos/{id}/view", r -> { Video v = st.video(r.id); v.views++; return st.engagement(v, actorOrNull(r)); });
        s.on("POST", "videos/{id}/like", r -> { Video v = st.video(r.id); v.likers.add(r.actor()); return st.engagement(v, r.actor()); });
        s.on("POST", "videos/{id}/unlike", r -> { Video v = st.video(r.id); v.likers.remove(r.actor()); return st.engagement(v, r.actor()); });
        s.on("POST", "videos/{id}/share", r -> { Video v = st.video(r.id); v.shares++; return st.engagement(v, actorOrNull(r)); });

        // ---- team ----
        s.on("GET", "team", r -> st.cat.team.stream().map(m -> st.member(m, r.user, false)).toList());
        s.on("GET", "team/{id}", r -> st.member(st.member(r.id), r.user, true));

        // ---- shoots: those not over yet, soonest first ----
        s.on("GET", "shoots/upcoming", r -> {
            long now = System.currentTimeMillis() / 1000;
            return obj("shoots", st.cat.shoots.stream()
                    .filter(x -> x.startsAt + 60L * (x.durationMinutes == null ? 0 : x.durationMinutes) > now)
                    .sorted(Comparator.comparingLong(x -> x.startsAt)).map(x -> st.shoot(x, r.user)).toList(),
                    "server_time", now);
        });
        s.onUser("POST", "shoots/{id}/subscribe", r -> remind(st, r, true));
        s.onUser("DELETE", "shoots/{id}/subscribe", r -> remind(st, r, false));

        // ---- reels: newest first; since_id keeps the pages anchored on the first reel loaded ----
        s.on("GET", "reels", r -> {
            Long since = r.optLong("since_id");
            List<Reel> list = st.cat.reels.stream().filter(x -> since == null || x.id <= since)
                    .sorted(Comparator.comparingLong((Reel x) -> x.id).reversed()).toList();
            return page(list, Math.max(1, r.i("page", 1)), Math.max(1, r.i("limit", 10))).stream()
                    .map(x -> st.reel(x, actorOrNull(r))).toList();
        });
        s.on("POST", "reels/{id}/view", r -> { Reel x = st.reel(r.id); x.views++; return obj("view_count", x.views); });
        s.on("POST", "reels/{id}/like", r -> {
            Reel x = st.reel(r.id);
            if (r.l("like") == 1) x.likers.add(r.actor()); else x.likers.remove(r.actor());
            return obj("liked", x.likers.contains(r.actor()), "like_count", x.likes + x.likers.size());
        });

        // ---- alerts: newest first ----
        s.on("GET", "alerts", r -> {
            List<Alert> list = st.cat.alerts.stream().sorted(Comparator.comparingInt((Alert a) -> a.hoursAgo)).toList();
            int page = Math.max(1, r.i("page", 1)), limit = Math.max(1, r.i("limit", 20));
            return obj("alerts", page(list, page, limit).stream().map(a -> st.alert(a, actorOrNull(r))).toList(),
                    "has_more", page * limit < list.size(), "server_time", System.currentTimeMillis() / 1000);
        });
        s.on("POST", "alerts/{id}/react", r -> {
            Alert a = st.alert(r.id);
            String reaction = r.has("reaction") ? r.s("reaction") : null;
            if (reaction == null) a.reactors.remove(r.actor());
            else if (!REACTIONS.contains(reaction)) throw ApiServer.invalid("Réaction inconnue");
            else a.reactors.put(r.actor(), reaction);
            return st.reactions(a, r.actor());
        });
        s.on("POST", "alerts/{id}/share", r -> { Alert a = st.alert(r.id); a.shareCount++; return obj("share_count", a.shareCount); });

        // ---- search ----
        s.on("GET", "search/discover", r -> {
            List<Video> shuffled = new ArrayList<>(st.cat.videos);
            Collections.shuffle(shuffled);
            return obj("trending", st.cat.videos.stream().sorted(order("views")).limit(10).map(v -> st.video(v, actorOrNull(r))).toList(),
                    "team", st.cat.team.stream().map(m -> st.member(m, r.user, false)).toList(),
                    "categories", st.cat.categories.stream().map(c -> st.category(c, r.user)).toList(),
                    "random", shuffled.stream().limit(6).map(v -> st.video(v, actorOrNull(r))).toList());
        });
        s.on("GET", "search/suggestions", r -> {
            String q = " " + words(r.s("q")).trim();
            return obj("categories", st.cat.categories.stream().filter(c -> words(c.name).contains(q)).limit(5)
                            .map(c -> st.category(c, r.user)).toList(),
                    "team", st.cat.team.stream().filter(m -> words(m.fullName()).contains(q)).limit(5)
                            .map(m -> st.member(m, r.user, false)).toList(),
                    "videos", st.cat.videos.stream().filter(v -> words(v.title).contains(q)).limit(5)
                            .map(v -> st.video(v, actorOrNull(r))).toList());
        });
        s.on("GET", "search/videos", r -> search(st, r));
    }

    /** The words of a text, lower case without accents, each after a space: a query word matches a word start. */
    private static String words(String text) { return " " + State.norm(text).replaceAll("[^a-z0-9]+", " "); }

    static String actorOrNull(ApiServer.Req r) {
        try { return r.actor(); } catch (ApiServer.ApiError e) { return null; }
    }

    private static List<Map<String, Object>> videos(State st, ApiServer.Req r, Predicate<Video> keep) {
        return st.cat.videos.stream().filter(keep).sorted(order("recent")).map(v -> st.video(v, actorOrNull(r))).toList();
    }

    static <T> List<T> page(List<T> all, int page, int limit) {
        int from = Math.min(all.size(), (page - 1) * limit);
        return all.subList(from, Math.min(all.size(), from + limit));
    }

    static Comparator<Video> order(String sort) {
        Comparator<Video> recent = Comparator.comparingLong((Video v) -> v.publishedAt).reversed();
        if ("views".equals(sort)) return Comparator.comparingLong((Video v) -> v.views).reversed().thenComparing(recent);
        if ("likes".equals(sort)) return Comparator.comparingLong((Video v) -> v.likes + v.likers.size()).reversed().thenComparing(recent);
        if ("oldest".equals(sort)) return recent.reversed();
        return recent;
    }

    private static Map<String, Object> remind(State st, ApiServer.Req r, boolean on) {
        State.Shoot x = st.shoot(r.id);
        if (on) r.user.shootSubs.add(x.id); else r.user.shootSubs.remove(x.id);
        return obj("is_reminded", on, "interested_count", st.interested(x));
    }

    /** Every word of q must be found in one of the scoped fields; matched_in tells which fields matched. */
    private static Map<String, Object> search(State st, ApiServer.Req r) {
        List<String> words = Arrays.stream(words(r.s("q")).trim().split(" ")).filter(w -> !w.isEmpty()).toList();
        Set<String> scope = new LinkedHashSet<>(r.has("scope") ? Arrays.asList(r.s("scope").split(",")) : List.of());
        if (scope.isEmpty()) scope.addAll(List.of("title", "description", "team", "category"));
        Long categoryId = r.optLong("category_id"), teamId = r.optLong("team_id");
        String role = r.s("role"), from = r.s("from"), to = r.s("to"), duration = r.s("duration"), sort = r.s("sort");
        List<Video> found = new ArrayList<>();
        Map<Video, List<String>> matched = new HashMap<>();
        Map<Video, Integer> score = new HashMap<>();
        for (Video v : st.cat.videos) {
            String date = State.DATE.format(Instant.ofEpochMilli(v.publishedAt));
            if (categoryId != null && v.categoryId != categoryId) continue;
            if (teamId != null && v.team.stream().noneMatch(c -> c.id == teamId && (role == null || role.equals(c.position)))) continue;
            if (teamId == null && role != null && v.team.stream().noneMatch(c -> role.equals(c.position))) continue;
            if (from != null && date.compareTo(from) < 0 || to != null && date.compareTo(to) > 0) continue;
            // durations: short under 5 min, medium 5 to 20 min, long over 20 min
            if ("short".equals(duration) && v.duration >= 300 || "medium".equals(duration) && (v.duration < 300 || v.duration > 1200)
                    || "long".equals(duration) && v.duration <= 1200) continue;
            Map<String, String> fields = new LinkedHashMap<>();
            fields.put("title", v.title);
            fields.put("description", v.description);
            fields.put("team", String.join(" ", v.team.stream().map((Credit c) -> st.member(c.id).fullName()).toList()));
            fields.put("category", st.category(v.categoryId).name);
            fields.put("date", date + " " + FRENCH_DATE.format(Instant.ofEpochMilli(v.publishedAt)));
            fields.keySet().retainAll(scope);
            List<String> in = new ArrayList<>();
            boolean all = words.stream().allMatch(w -> fields.values().stream().anyMatch(f -> words(f).contains(" " + w)));
            if (!all) continue;
            int points = 0;
            for (Map.Entry<String, String> f : fields.entrySet()) {
                long hits = words.stream().filter(w -> words(f.getValue()).contains(" " + w)).count();
                if (hits > 0) in.add(f.getKey());
                points += hits * (f.getKey().equals("title") ? 3 : f.getKey().equals("description") ? 1 : 2);
            }
            found.add(v);
            matched.put(v, in);
            score.put(v, points);
        }
        Comparator<Video> c = order(sort);
        if (sort == null || "relevance".equals(sort)) c = Comparator.comparingInt((Video v) -> score.get(v)).reversed().thenComparing(order("recent"));
        found.sort(c);
        int page = Math.max(1, r.i("page", 1)), limit = Math.max(1, r.i("limit", 20));
        List<Map<String, Object>> views = new ArrayList<>();
        for (Video v : page(found, page, limit)) {
            Map<String, Object> j = st.video(v, actorOrNull(r));
            j.put("matched_in", matched.get(v));
            views.add(j);
        }
        return obj("videos", views, "total_items", found.size(), "page", page, "has_more", page * limit < found.size());
    }
}
