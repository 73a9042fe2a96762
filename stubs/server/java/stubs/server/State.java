/*
 * Stand-in for the channel's API server (not the real server): the state the replacement keeps in
 * memory, i.e. the catalogue loaded from data/catalogue.json, users, sessions and comments, and the
 * JSON views of it that the app's model classes read.
 */
package stubs.server;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.Normalizer;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class State {
    static final long HOUR = 3_600_000L, DAY = 24 * HOUR;
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd").withZone(ZoneId.systemDefault());
    static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneId.systemDefault());

    // ---- catalogue (read from the data file with snake_case names) ----
    static final class Category { long id; String name, description, frequency, icon, coverImage; }

    static final class Member {
        long id; String firstName, lastName, role, bio, photoUrl; Integer memberSince;
        String fullName() { return (firstName + " " + lastName).trim(); }
    }

    static final class Credit { long id; String position; }

    static final class Video {
        long id, categoryId, views, likes, shares; int duration, daysAgo, featured, top, home, exclusive;
        String title, description, image, clip; List<Credit> team = new ArrayList<>();
        transient long publishedAt; transient Set<String> likers = new HashSet<>();
    }

    static final class Shoot {
        long id; Long categoryId; String title, description, coverImage, status, locationName, address, city;
        int inDays, hour, interested; Integer durationMinutes; Double latitude, longitude; boolean isPublic;
        List<Long> team = new ArrayList<>();
        transient long startsAt; // seconds
    }

    static final class Alert {
        long id; int hoursAgo, shareCount; boolean isUrgent; Map<String, Integer> reactions = new HashMap<>();
        String title, body, imageUrl, categoryLabel, categoryColor, categoryIconUrl;
        transient Map<String, String> reactors = new HashMap<>(); // actor -> reaction
    }

    static final class Reel {
        long id, categoryId, views, likes, shares; int daysAgo; String title, description, image;
        transient Set<String> likers = new HashSet<>();
    }

    static final class Catalogue {
        List<Category> categories; List<Member> team; List<Video> videos; List<Shoot> shoots; List<Alert> alerts; List<Reel> reels;
    }

    // ---- what users do ----
    static final class User {
        long id, createdAt; String uid, email, displayName, avatarUrl, provider, bio;
        final Map<Long, Long> watchlist = new LinkedHashMap<>(), history = new LinkedHashMap<>(); // video id -> time (ms)
        final Map<Long, long[]> progress = new HashMap<>(); // video id -> {position ms, duration ms, updated at}
        final Map<String, Long> searches = new HashMap<>(); // term -> searched at
        final Set<Long> categorySubs = new LinkedHashSet<>(), teamSubs = new LinkedHashSet<>(),
                shootSubs = new LinkedHashSet<>(), hidden = new LinkedHashSet<>();
        String actor() { return "u" + id; }
    }

    static final class Session { long id, createdAt, lastUsedAt; String token, deviceId, device; User user; }

    static final class Comment {
        long id, target, parentId, createdAt; String scope, body; User author, replyTo;
        final Set<Long> likers = new HashSet<>(); final Map<Long, String> reports = new HashMap<>();
    }

    final String base;
    final long startedAt = System.currentTimeMillis();
    final Catalogue cat;
    final Map<String, User> users = new LinkedHashMap<>();      // by sign-in uid
    final Map<String, Session> sessions = new LinkedHashMap<>(); // live sessions by token
    final List<Comment> comments = new ArrayList<>();
    final List<Map<String, Object>> contactMessages = new ArrayList<>(), pushEvents = new ArrayList<>();
    final Map<String, byte[]> uploads = new HashMap<>(); // avatars, served under media/
    long nextId = 1;

    State(Path dataFile, String base) throws IOException {
        this.base = base;
        Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
        cat = gson.fromJson(Files.readString(dataFile, StandardCharsets.UTF_8), Catalogue.class);
        for (Video v : cat.videos) v.publishedAt = startedAt - v.daysAgo * DAY;
        for (Shoot s : cat.shoots) {
            s.startsAt = LocalDate.now().plusDays(s.inDays).atTime(s.hour, 0).atZone(ZoneId.systemDefault()).toEpochSecond();
        }
    }

    static Map<String, Object> obj(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) m.put((String) keyValues[i], keyValues[i + 1]);
        return m;
    }

    /** Lower case without accents, for searching. */
    static String norm(String s) {
        return s == null ? "" : Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase();
    }

    String media(String name) { return name == null ? null : base + "media/" + name; }

    Video video(long id) { return cat.videos.stream().filter(v -> v.id == id).findFirst().orElseThrow(() -> ApiServer.notFound("Vidéo")); }
    Category category(long id) { return cat.categories.stream().filter(c -> c.id == id).findFirst().orElseThrow(() -> ApiServer.notFound("Catégorie")); }
    Member member(long id) { return cat.team.stream().filter(m -> m.id == id).findFirst().orElseThrow(() -> ApiServer.notFound("Membre")); }
    Shoot shoot(long id) { return cat.shoots.stream().filter(s -> s.id == id).findFirst().orElseThrow(() -> ApiServer.notFound("Tournage")); }
    Alert alert(long id) { return cat.alerts.stream().filter(a -> a.id == id).findFirst().orElseThrow(() -> ApiServer.notFound("Alerte")); }
    Reel reel(long id) { return cat.reels.stream().filter(r -> r.id == id).findFirst().orElseThrow(() -> ApiServer.notFound("Reel")); }

    long commentCount(String scope, long target) {
        return comments.stream().filter(c -> c.scope.equals(scope) && c.target == target).count();
    }

    // ---- JSON views (field names of the app's model classes) ----
    Map<String, Object> video(Video v, String actor) {
        List<Object> people = new ArrayList<>();
        Set<String> positions = new LinkedHashSet<>();
        for (Credit c : v.team) {
            people.add(obj("id", c.id, "name", member(c.id).fullName(), "position", c.position));
            positions.add(c.position);
        }
        String excerpt = v.description.length() > 80 ? v.description.substring(0, 80) + "…" : v.description;
        return obj("id", v.id, "is_featured", v.featured, "is_exclusive", v.exclusive, "is_top", v.top, "is_home", v.home,
                "featured_image", media(v.image), "featured_image_card", media(v.image), "duration", v.duration,
                "video_url", media(v.clip != null ? v.clip : "clip.mp4"), "title", v.title, "description", v.description, "excerpt", excerpt,
                "category", category(v.categoryId).name, "category_id", v.categoryId, "like_count", v.likes + v.likers.size(),
                "view_count", v.views, "comment_count", commentCount("video", v.id), "share_count", v.shares,
                "is_liked", v.likers.contains(actor) ? 1 : 0, "status", "publish",
                "release_date", DATE.format(Instant.ofEpochMilli(v.publishedAt)),
                "timestamp_online", DATE_TIME.format(Instant.ofEpochMilli(v.publishedAt)),
                "team_positions", positions, "team_people", people);
    }

    Map<String, Object> engagement(Video v, String actor) {
        return obj("id", v.id, "liked", v.likers.contains(actor), "like_count", v.likes + v.likers.size(),
                "share_count", v.shares, "view_count", v.views);
    }

    Map<String, Object> category(Category c, User u) {
        List<Video> episodes = cat.videos.stream().filter(v -> v.categoryId == c.id).toList();
        long last = episodes.stream().mapToLong(v -> v.publishedAt).max().orElse(0);
        return obj("id", c.id, "name", c.name, "description", c.description, "frequency", c.frequency,
                "icon", media(c.icon), "cover_image", media(c.coverImage), "image_url", media(c.coverImage),
                "episodes_count", episodes.size(),
                "last_episode_at", last == 0 ? null : DATE_TIME.format(Instant.ofEpochMilli(last)),
                "is_subscribed", u != null && u.categorySubs.contains(c.id));
    }

    Map<String, Object> member(Member m, User u, boolean withVideos) {
        int front = 0, behind = 0;
        List<Video> own = new ArrayList<>();
        for (Video v : cat.videos) {
            for (Credit c : v.team) {
                if (c.id != m.id) continue;
                if ("front".equals(c.position)) front++; else behind++;
                if (!own.contains(v)) own.add(v);
            }
        }
        List<String> positions = new ArrayList<>();
        if (front > 0) positions.add("front");
        if (behind > 0) positions.add("behind");
        Map<String, Object> j = obj("id", m.id, "first_name", m.firstName, "last_name", m.lastName, "full_name", m.fullName(),
                "role", m.role, "bio", m.bio, "photo_url", media(m.photoUrl), "videos_count", own.size(),
                "is_subscribed", u != null && u.teamSubs.contains(m.id), "positions", positions,
                "stats", obj("total", own.size(), "front", front, "behind", behind), "member_since", m.memberSince);
        if (withVideos) {
            own.sort((a, b) -> Long.compare(b.publishedAt, a.publishedAt));
            j.put("videos", own.stream().map(v -> video(v, u == null ? null : u.actor())).toList());
        }
        return j;
    }

    Map<String, Object> shoot(Shoot s, User u) {
        List<Object> team = s.team.stream().map(id -> (Object) obj("id", id, "full_name", member(id).fullName(),
                "photo_url", media(member(id).photoUrl))).toList();
        return obj("id", s.id, "title", s.title, "description", s.description, "cover_image", media(s.coverImage),
                "starts_at", s.startsAt, "duration_minutes", s.durationMinutes, "status", s.status,
                "location_name", s.locationName, "address", s.address, "city", s.city, "latitude", s.latitude,
                "longitude", s.longitude, "category_id", s.categoryId,
                "category_name", s.categoryId == null ? null : category(s.categoryId).name, "is_public", s.isPublic,
                "team", team, "is_reminded", u != null && u.shootSubs.contains(s.id), "interested_count", interested(s));
    }

    int interested(Shoot s) {
        return s.interested + (int) users.values().stream().filter(u -> u.shootSubs.contains(s.id)).count();
    }

    Map<String, Object> reactions(Alert a, String actor) {
        Map<String, Integer> counts = new LinkedHashMap<>(a.reactions);
        a.reactors.values().forEach(r -> counts.merge(r, 1, Integer::sum));
        return obj("reactions", counts, "reaction_total", counts.values().stream().mapToInt(Integer::intValue).sum(),
                "my_reaction", a.reactors.get(actor));
    }

    Map<String, Object> alert(Alert a, String actor) {
        Map<String, Object> j = obj("id", a.id, "title", a.title, "body", a.body, "image_url", media(a.imageUrl),
                "category_label", a.categoryLabel, "category_color", a.categoryColor,
                "category_icon_url", media(a.categoryIconUrl), "is_urgent", a.isUrgent,
                "published_at", (startedAt - a.hoursAgo * HOUR) / 1000, "share_count", a.shareCount);
        j.putAll(reactions(a, actor));
        return j;
    }

    Map<String, Object> reel(Reel r, String actor) {
        return obj("id", r.id, "title", r.title, "description", r.description, "featured_image", media(r.image),
                "video_url", media("clip.mp4"), "category", category(r.categoryId).name,
                "like_count", r.likes + r.likers.size(), "view_count", r.views, "comment_count", commentCount("reel", r.id),
                "share_count", r.shares, "is_liked", r.likers.contains(actor));
    }

    Map<String, Object> user(User u) {
        return obj("id", u.id, "email", u.email, "display_name", u.displayName, "avatar_url", u.avatarUrl,
                "provider", u.provider, "created_at", DATE_TIME.format(Instant.ofEpochMilli(u.createdAt)), "bio", u.bio);
    }

    static Map<String, Object> author(User u) {
        return u == null ? null : obj("id", u.id, "display_name", u.displayName, "avatar_url", u.avatarUrl);
    }

    Map<String, Object> comment(Comment c, User viewer) {
        long replies = comments.stream().filter(r -> r.parentId == c.id && visible(r, viewer)).count();
        return obj("id", c.id, "id_video", c.target, "parent_id", c.parentId == 0 ? null : c.parentId, "body", c.body,
                "created_at", c.createdAt, "like_count", c.likers.size(), "reply_count", replies,
                "liked", viewer != null && c.likers.contains(viewer.id), "is_mine", viewer != null && c.author == viewer,
                "author", author(c.author), "reply_to", author(c.replyTo));
    }

    /** Comments of members the viewer hid are left out for that viewer. */
    static boolean visible(Comment c, User viewer) { return viewer == null || !viewer.hidden.contains(c.author.id); }
}
