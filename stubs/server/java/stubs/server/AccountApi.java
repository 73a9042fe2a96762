/*
 * Stand-in for the channel's API server (not the real server): routes of sign-in and sessions, the
 * account (profile, avatar, stats, export, deletion, sync) and of what each user keeps: watchlist,
 * history, playback progress, subscriptions, search history; contact messages and push events.
 * Sign-in takes the ID token of the sign-in stand-in: "stub-id-token:<uid>:<email>[:<provider>]".
 */
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import stubs.server.ApiServer.ApiError;
import stubs.server.ApiServer.Req;
import stubs.server.State.Comment;
import stubs.server.State.Session;
import stubs.server.State.User;
import stubs.server.State.Video;

import java.security.SecureRandom;
import java.time.Instant;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import static stubs.server.State.obj;

final class AccountApi {
    private static final SecureRandom RANDOM = new SecureRandom();

    private AccountApi() { }

    static void register(ApiServer s, State st) {
        // ---- sign-in and sessions: one session per user and device ----
        s.on("POST", "auth/firebase", r -> {
            String[] parts = String.valueOf(r.s("id_token")).split(":", 4);
            if (parts.length < 3 || !parts[0].equals("stub-id-token") || parts[1].isEmpty()) {
                throw new ApiError(401, "INVALID_TOKEN", "Jeton de connexion invalide");
            }
            User u = st.users.get(parts[1]);
            if (u == null) {
                u = new User();
                u.id = st.nextId++;
                u.uid = parts[1];
                u.email = parts[2].toLowerCase();
                u.provider = parts.length > 3 ? parts[3] : "password";
                u.createdAt = System.currentTimeMillis();
                st.users.put(u.uid, u);
            }
            if (u.displayName == null && r.has("name")) u.displayName = r.s("name").trim();
            String device = r.has("device_name") ? r.s("device_name") : "Appareil inconnu";
            String deviceId = r.deviceId != null ? r.deviceId : device;
            User owner = u;
            st.sessions.values().removeIf(x -> x.user == owner && deviceId.equals(x.deviceId));
            Session x = new Session();
            x.id = st.nextId++;
            x.token = HexFormat.of().formatHex(bytes());
            x.user = u;
            x.deviceId = deviceId;
            x.device = device;
            x.createdAt = x.lastUsedAt = System.currentTimeMillis();
            st.sessions.put(x.token, x);
            return obj("token", x.token, "user", st.user(u));
        });
        s.on("POST", "auth/logout", r -> {
            String token = r.has("token") ? r.s("token") : r.session != null ? r.session.token : null;
            return obj("logged_out", token != null && st.sessions.remove(token) != null);
        });
        s.onUser("GET", "me/sessions", r -> st.sessions.values().stream().filter(x -> x.user == r.user)
                .sorted(Comparator.comparingLong((Session x) -> x.lastUsedAt).reversed())
                .map(x -> obj("id", String.valueOf(x.id), "device", x.device, "last_used_at", x.lastUsedAt / 1000,
                        "is_current", x == r.session)).toList());
        s.onUser("DELETE", "me/sessions/{id}", r -> {
            Session x = st.sessions.values().stream().filter(y -> y.user == r.user && y.id == r.id).findFirst()
                    .orElseThrow(() -> ApiServer.notFound("Session"));
            st.sessions.remove(x.token);
            return obj("revoked", 1);
        });
        s.onUser("POST", "me/sessions/revoke-others", r -> {
            int before = st.sessions.size();
            st.sessions.values().removeIf(x -> x.user == r.user && x != r.session);
            return obj("revoked", before - st.sessions.size());
        });

        // ---- profile ----
        s.onUser("GET", "me", r -> st.user(r.user));
        s.onUser("POST", "me/profile", r -> {
            String name = r.has("display_name") ? r.s("display_name").trim() : "";
            if (name.isEmpty() || name.length() > 50) throw ApiServer.invalid("Le nom doit faire de 1 à 50 caractères");
            r.user.displayName = name;
            return st.user(r.user);
        });
        s.onUser("POST", "me/bio", r -> {
            String bio = r.has("bio") ? r.s("bio").trim() : "";
            if (bio.length() > 500) throw ApiServer.invalid("La bio ne doit pas dépasser 500 caractères");
            r.user.bio = bio.isEmpty() ? null : bio;
            return st.user(r.user);
        });
        s.onUser("POST", "me/avatar", r -> {
            byte[] image = r.files.values().stream().findFirst().orElseThrow(() -> ApiServer.invalid("Image manquante"));
            removeAvatar(st, r.user);
            String name = "avatar-" + r.user.id + "-" + st.nextId++ + ".jpg";
            st.uploads.put(name, image);
            r.user.avatarUrl = st.media(name);
            return st.user(r.user);
        });
        s.onUser("DELETE", "me/avatar", r -> { removeAvatar(st, r.user); return st.user(r.user); });
        s.onUser("GET", "me/stats", r -> stats(st, r.user));
        s.onUser("GET", "me/export", r -> new ApiServer.Raw(obj("success", true, "data", export(st, r.user))));
        s.onUser("DELETE", "me", r -> { delete(st, r.user); return obj("deleted", true); });
        s.onUser("POST", "me/sync", r -> {
            JsonObject body = r.json != null && r.json.isJsonObject() ? r.json.getAsJsonObject() : new JsonObject();
            if (body.has("progress") && body.get("progress").isJsonArray()) {
                for (JsonElement e : body.getAsJsonArray("progress")) {
                    JsonObject p = e.getAsJsonObject();
                    saveProgress(r.user, p.get("id").getAsLong(), p.get("position_ms").getAsLong(),
                            p.get("duration_ms").getAsLong(), p.get("updated_at").getAsLong());
                }
            }
            if (body.has("watchlist") && body.get("watchlist").isJsonArray()) {
                for (JsonElement e : body.getAsJsonArray("watchlist")) {
                    long id = e.getAsLong();
                    if (st.cat.videos.stream().anyMatch(v -> v.id == id)) r.user.watchlist.putIfAbsent(id, System.currentTimeMillis());
                }
            }
            return obj("progress", progress(r.user), "watchlist", new ArrayList<>(r.user.watchlist.keySet()));
        });

        // ---- watchlist, history, progress ----
        s.onUser("POST", "watchlist/{id}", r -> {
            r.user.watchlist.put(st.video(r.id).id, System.currentTimeMillis());
            return obj("watchlist", new ArrayList<>(r.user.watchlist.keySet()));
        });
        s.onUser("GET", "history", r -> history(r.user));
        s.onUser("POST", "history/{id}", r -> {
            long id = st.video(r.id).id;
            r.user.history.remove(id);
            r.user.history.put(id, r.has("viewed_at") ? r.l("viewed_at") : System.currentTimeMillis());
            return obj("count", r.user.history.size());
        });
        s.onUser("DELETE", "history/{id}", r -> obj("removed", r.user.history.remove(r.id) != null));
        s.onUser("DELETE", "history", r -> { r.user.history.clear(); return obj("count", 0); });
        s.onUser("GET", "progress", r -> progress(r.user));
        s.onUser("POST", "progress/{id}", r -> {
            saveProgress(r.user, st.video(r.id).id, r.l("position_ms"), r.has("duration_ms") ? r.l("duration_ms") : 0, r.l("updated_at"));
            return obj("position_ms", r.user.progress.get(r.id)[0]);
        });

        // ---- subscriptions ----
        s.onUser("POST", "subscriptions/categories/{id}", r -> subscribe(r.user.categorySubs, st.category(r.id).id, true));
        s.onUser("DELETE", "subscriptions/categories/{id}", r -> subscribe(r.user.categorySubs, r.id, false));
        s.onUser("POST", "subscriptions/team/{id}", r -> subscribe(r.user.teamSubs, st.member(r.id).id, true));
        s.onUser("DELETE", "subscriptions/team/{id}", r -> subscribe(r.user.teamSubs, r.id, false));
        s.onUser("GET", "subscriptions", r -> subscriptions(r.user));

        // ---- search history ----
        s.onUser("POST", "search/history", r -> {
            String term = r.has("term") ? r.s("term").trim() : "";
            if (term.isEmpty()) throw ApiServer.invalid("Recherche vide");
            r.user.searches.put(term, System.currentTimeMillis());
            return obj("count", r.user.searches.size());
        });
        s.onUser("DELETE", "search/history/item", r -> obj("removed", r.user.searches.remove(String.valueOf(r.s("term")).trim()) != null));
        s.onUser("DELETE", "search/history", r -> { r.user.searches.clear(); return obj("count", 0); });
        s.onUser("POST", "search/history/sync", r -> {
            if (r.has("snapshot")) {
                for (JsonElement e : JsonParser.parseString(r.s("snapshot")).getAsJsonArray()) {
                    JsonObject q = e.getAsJsonObject();
                    String term = q.has("term") ? q.get("term").getAsString().trim() : "";
                    if (!term.isEmpty()) r.user.searches.merge(term, q.has("searched_at") ? q.get("searched_at").getAsLong() : 0L, Math::max);
                }
            }
            return searches(r.user);
        });

        // ---- contact and push ----
        s.on("POST", "contact", r -> {
            for (String field : List.of("subject", "name", "email", "message")) {
                if (!r.has(field) || r.s(field).isBlank()) throw ApiServer.invalid("Champ " + field + " manquant");
            }
            if (!r.s("email").contains("@")) throw ApiServer.invalid("Adresse e-mail invalide");
            Map<String, Object> m = obj("id", st.nextId++, "user_id", r.user == null ? null : r.user.id, "received_at", System.currentTimeMillis());
            for (String field : List.of("subject", "name", "email", "message", "app_version", "device")) m.put(field, r.s(field));
            st.contactMessages.add(m);
            return obj("id", m.get("id"));
        });
        s.on("POST", "push/{id}/event", r -> {
            if (!List.of("shown", "open").contains(r.s("event"))) throw ApiServer.invalid("Événement inconnu");
            st.pushEvents.add(obj("push_id", r.id, "event", r.s("event"), "user_id", r.user == null ? null : r.user.id,
                    "device_id", r.deviceId, "at", System.currentTimeMillis()));
            return obj("push_id", r.id, "events", st.pushEvents.stream().filter(e -> e.get("push_id").equals(r.id)).count());
        });
    }

    private static byte[] bytes() {
        byte[] b = new byte[24];
        RANDOM.nextBytes(b);
        return b;
    }

    private static Map<String, Object> subscribe(Set<Long> set, long id, boolean on) {
        if (on) set.add(id); else set.remove(id);
        return obj("id", id, "subscribed", on);
    }

    static Map<String, Object> subscriptions(User u) {
        return obj("category_ids", new ArrayList<>(u.categorySubs), "team_ids", new ArrayList<>(u.teamSubs),
                "shoot_ids", new ArrayList<>(u.shootSubs));
    }

    /** Keeps the newest position only (by updated_at). */
    static void saveProgress(User u, long videoId, long position, long duration, long updatedAt) {
        long[] old = u.progress.get(videoId);
        if (old == null || old[2] <= updatedAt) u.progress.put(videoId, new long[]{Math.max(0, position), duration, updatedAt});
    }

    static List<Map<String, Object>> progress(User u) {
        return u.progress.entrySet().stream().sorted((a, b) -> Long.compare(b.getValue()[2], a.getValue()[2]))
                .map(e -> obj("id", e.getKey(), "position_ms", e.getValue()[0], "duration_ms", e.getValue()[1],
                        "updated_at", e.getValue()[2])).toList();
    }

    static List<Map<String, Object>> history(User u) {
        return u.history.entrySet().stream().sorted((a, b) -> Long.compare(b.getValue(), a.getValue()))
                .map(e -> obj("id", e.getKey(), "viewed_at", e.getValue())).toList();
    }

    static List<Map<String, Object>> searches(User u) {
        return u.searches.entrySet().stream().sorted((a, b) -> Long.compare(b.getValue(), a.getValue()))
                .map(e -> obj("term", e.getKey(), "searched_at", e.getValue())).toList();
    }

    private static void removeAvatar(State st, User u) {
        if (u.avatarUrl != null) st.uploads.remove(u.avatarUrl.substring(u.avatarUrl.lastIndexOf('/') + 1));
        u.avatarUrl = null;
    }

    private static Map<String, Object> stats(State st, User u) {
        YearMonth month = YearMonth.now();
        long thisMonth = 0, seconds = 0;
        Map<Long, Long> perCategory = new HashMap<>();
        for (Map.Entry<Long, Long> e : u.history.entrySet()) {
            long at = e.getValue() < 100_000_000_000L ? e.getValue() * 1000 : e.getValue(); // seconds or ms
            if (YearMonth.from(Instant.ofEpochMilli(at).atZone(State.DATE.getZone())).equals(month)) thisMonth++;
            Video v = st.video(e.getKey());
            long[] p = u.progress.get(v.id);
            seconds += p != null ? p[0] / 1000 : v.duration;
            perCategory.merge(v.categoryId, 1L, Long::sum);
        }
        Map<String, Object> top = perCategory.entrySet().stream().max(Map.Entry.comparingByValue())
                .map(e -> obj("id", e.getKey(), "name", st.category(e.getKey()).name, "count", e.getValue())).orElse(null);
        return obj("videos_watched", u.history.size(), "videos_this_month", thisMonth, "watch_seconds", seconds,
                "subscriptions_count", u.categorySubs.size() + u.teamSubs.size(), "watchlist_count", u.watchlist.size(),
                "top_category", top);
    }

    private static Map<String, Object> export(State st, User u) {
        return obj("user", st.user(u),
                "sessions", st.sessions.values().stream().filter(x -> x.user == u).map(x -> obj("device", x.device,
                        "created_at", x.createdAt, "last_used_at", x.lastUsedAt)).toList(),
                "watchlist", new ArrayList<>(u.watchlist.keySet()), "history", history(u), "progress", progress(u),
                "liked_videos", st.cat.videos.stream().filter(v -> v.likers.contains(u.actor())).map(v -> v.id).toList(),
                "search_history", searches(u), "subscriptions", subscriptions(u),
                "hidden_members", new ArrayList<>(u.hidden),
                "comments", st.comments.stream().filter(c -> c.author == u).map(c -> obj("id", c.id, "scope", c.scope,
                        "video_id", c.target, "body", c.body, "created_at", c.createdAt)).toList(),
                "exported_at", System.currentTimeMillis());
    }

    /** Deletes the user with all it left: sessions, comments (and their replies), likes, reactions. */
    private static void delete(State st, User u) {
        st.users.values().remove(u);
        st.sessions.values().removeIf(x -> x.user == u);
        Set<Long> gone = st.comments.stream().filter(c -> c.author == u).map(c -> c.id).collect(Collectors.toSet());
        st.comments.removeIf(c -> c.author == u || gone.contains(c.parentId));
        for (Comment c : st.comments) {
            c.likers.remove(u.id);
            if (c.replyTo == u) c.replyTo = null;
        }
        st.cat.videos.forEach(v -> v.likers.remove(u.actor()));
        st.cat.reels.forEach(x -> x.likers.remove(u.actor()));
        st.cat.alerts.forEach(a -> a.reactors.remove(u.actor()));
        st.users.values().forEach(other -> other.hidden.remove(u.id));
        removeAvatar(st, u);
    }
}
