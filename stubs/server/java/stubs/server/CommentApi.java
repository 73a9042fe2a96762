/*
 * Stand-in for the channel's API server (not the real server): routes of the comments of videos and
 * reels (scope "reel"): pages, replies, likes, reports, deletion and hidden members.
 * Top-level comments come newest first (cursor = last id seen), replies oldest first.
 */
package stubs.server;

import stubs.server.ApiServer.ApiError;
import stubs.server.ApiServer.Req;
import stubs.server.State.Comment;
import stubs.server.State.User;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static stubs.server.State.obj;

final class CommentApi {
    private static final List<String> REASONS = List.of("spam", "harassment", "hate", "inappropriate", "other");

    private CommentApi() { }

    static void register(ApiServer s, State st) {
        s.on("GET", "videos/{id}/comments", r -> {
            String scope = scope(st, r);
            Long cursor = r.optLong("cursor");
            int limit = Math.max(1, r.i("limit", 20));
            List<Comment> all = st.comments.stream()
                    .filter(c -> c.scope.equals(scope) && c.target == r.id && State.visible(c, r.user)).toList();
            List<Comment> next = all.stream().filter(c -> c.parentId == 0 && (cursor == null || c.id < cursor))
                    .sorted(Comparator.comparingLong((Comment c) -> c.id).reversed()).toList();
            return obj("comments", next.stream().limit(limit).map(c -> st.comment(c, r.user)).toList(),
                    "total", all.size(), "has_more", next.size() > limit);
        });
        s.onUser("POST", "videos/{id}/comments", r -> {
            String scope = scope(st, r);
            String body = r.has("body") ? r.s("body").trim() : "";
            if (body.isEmpty() || body.length() > 1000) throw ApiServer.invalid("Le commentaire doit faire de 1 à 1000 caractères");
            Comment c = new Comment();
            if (r.has("parent_id")) {
                Comment replied = find(st, r.l("parent_id"));
                if (!replied.scope.equals(scope) || replied.target != r.id) throw ApiServer.invalid("Commentaire parent d'une autre vidéo");
                c.parentId = replied.parentId == 0 ? replied.id : replied.parentId; // replies stay one level deep
                c.replyTo = replied.author;
            }
            c.id = st.nextId++;
            c.scope = scope;
            c.target = r.id;
            c.body = body;
            c.author = r.user;
            c.createdAt = System.currentTimeMillis();
            st.comments.add(c);
            return st.comment(c, r.user);
        });
        s.on("GET", "comments/{id}/replies", r -> {
            Comment parent = find(st, r.id);
            Long cursor = r.optLong("cursor");
            int limit = Math.max(1, r.i("limit", 20));
            List<Comment> next = st.comments.stream().filter(c -> c.parentId == parent.id && State.visible(c, r.user)
                    && (cursor == null || c.id > cursor)).sorted(Comparator.comparingLong(c -> c.id)).toList();
            return obj("replies", next.stream().limit(limit).map(c -> st.comment(c, r.user)).toList(),
                    "has_more", next.size() > limit);
        });
        s.onUser("POST", "comments/{id}/like", r -> {
            Comment c = find(st, r.id);
            if (r.l("like") == 1) c.likers.add(r.user.id); else c.likers.remove(r.user.id);
            return obj("liked", c.likers.contains(r.user.id), "like_count", c.likers.size());
        });
        s.onUser("POST", "comments/{id}/report", r -> {
            Comment c = find(st, r.id);
            if (!REASONS.contains(r.s("reason"))) throw ApiServer.invalid("Motif de signalement inconnu");
            c.reports.put(r.user.id, r.s("reason"));
            return obj("reports", c.reports.size());
        });
        s.onUser("DELETE", "comments/{id}", r -> {
            Comment c = find(st, r.id);
            if (c.author != r.user) throw new ApiError(403, "FORBIDDEN", "Seul l'auteur peut supprimer ce commentaire");
            int before = st.comments.size();
            st.comments.removeIf(x -> x == c || x.parentId == c.id);
            return obj("deleted", before - st.comments.size());
        });
        s.onUser("GET", "comments/hidden-members", r -> obj("members", st.users.values().stream()
                .filter(u -> r.user.hidden.contains(u.id)).map(State::author).toList()));
        s.onUser("POST", "comments/hidden-members/{id}", r -> {
            User member = st.users.values().stream().filter(u -> u.id == r.id).findFirst().orElseThrow(() -> ApiServer.notFound("Membre"));
            if (member == r.user) throw ApiServer.invalid("Vous ne pouvez pas vous masquer");
            r.user.hidden.add(member.id);
            return obj("hidden", new ArrayList<>(r.user.hidden));
        });
        s.onUser("DELETE", "comments/hidden-members/{id}", r -> {
            r.user.hidden.remove(r.id);
            return obj("hidden", new ArrayList<>(r.user.hidden));
        });
    }

    /** "reel" comments hang on reels, the others on videos; the target must exist. */
    private static String scope(State st, Req r) {
        if ("reel".equals(r.s("scope"))) { st.reel(r.id); return "reel"; }
        st.video(r.id);
        return "video";
    }

    private static Comment find(State st, long id) {
        return st.comments.stream().filter(c -> c.id == id).findFirst().orElseThrow(() -> ApiServer.notFound("Commentaire"));
    }
}
