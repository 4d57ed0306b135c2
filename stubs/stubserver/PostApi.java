package stubserver;

import static stubserver.ApiServer.fail;
import static stubserver.ApiServer.obj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The API server stand-in's posts (dynamics): publishing, the feed, a user's posts, details, likes and comments. */
final class PostApi {
    private PostApi() {
    }

    static void register(ApiServer s) {
        final Store db = s.db;
        s.on("publishDynamic", true, r -> {
            Store.U u = r.me();
            Store.Post p = new Store.Post();
            p.id = db.id();
            p.user = u.id;
            p.time = System.currentTimeMillis();
            p.type = r.i("type", 0);
            p.content = r.s("content");
            p.video = r.has("video") ? r.s("video") : null;
            for (String i : r.s("imgs").split(",")) if (!i.trim().isEmpty()) p.imgs.add(i.trim());
            if (p.content.isEmpty() && p.imgs.isEmpty() && p.video == null) throw fail("内容不能为空");
            Matcher m = Pattern.compile("#([^#\\s]+)#").matcher(p.content);
            while (m.find()) {
                if (!db.topics.containsKey(m.group(1))) db.topics.put(m.group(1), db.id());
                if (!p.topics.contains(m.group(1))) p.topics.add(m.group(1));
            }
            db.posts.put(p.id, p);
            return obj("dynamic_id", p.id);
        });
        s.on("homeDynamic", true, r -> {
            Store.U v = r.viewer;
            int page = r.page("page");
            List<Map<String, Object>> rows = new ArrayList<>();
            Map<String, Integer> uses = new HashMap<>();
            for (Store.Post p : db.posts.values()) {
                if (db.blocked(db.users.get(p.user), v)) continue;
                rows.add(0, db.post(p, v, 0));
                for (String t : p.topics) uses.put(t, uses.containsKey(t) ? uses.get(t) + 1 : 1);
            }
            List<String> names = new ArrayList<>(uses.keySet());
            names.sort((a, b) -> uses.get(b) - uses.get(a));
            List<Map<String, Object>> topics = new ArrayList<>();
            for (String t : names.subList(0, Math.min(5, names.size()))) {
                topics.add(obj("topicID", db.topics.get(t), "topicContent", t, "topicImg", ""));
            }
            Map<String, Object> p = Store.page(rows, page, 10);
            return obj("notice", null, "topics", topics, "ads", new Object[0], "adIsShow", 0, "dynamicList",
                    obj("dynamics", p.get("list"), "hasNext", p.get("hasMore"), "page", page, "nextPage", page + 1));
        });
        s.on("dynamicMyself", true, r -> {
            long t = r.l("target_id", r.me().id);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Store.Post p : db.posts.values()) if (p.user == t) rows.add(0, db.post(p, r.viewer, 0));
            return Store.page(rows, r.page("pageFlag"), 10);
        });
        s.on("dynamicDetail", true, r -> {
            Store.Post p = post(db, r);
            if (r.b("first")) p.views++;
            return db.post(p, r.viewer, (int) Math.max(0, r.l("last_id", 0)));
        });
        s.on("dynamicZan", true, r -> {
            Store.Post p = post(db, r);
            if (r.i("type", 0) == 0) p.zans.add(r.me().id);
            else p.zans.remove(r.me().id);
            return obj("zanNo", p.zans.size());
        });
        s.on("dynamicComment", true, r -> {
            Store.Post p = post(db, r);
            if (r.s("content").isEmpty()) throw fail("评论内容不能为空");
            Store.Comment c = new Store.Comment();
            c.id = db.id();
            c.user = r.me().id;
            long back = r.l("back_user_id", 0);
            c.replyUser = db.users.containsKey(back) ? back : 0;
            c.content = r.s("content");
            c.time = System.currentTimeMillis();
            p.comments.add(c);
            return obj("comment_id", c.id);
        });
        s.on("dynamicDeleteComment", true, r -> {
            Store.U u = r.me();
            for (Store.Post p : db.posts.values()) {
                for (Store.Comment c : p.comments) {
                    if (c.id == r.l("comment_id")) {
                        if (c.user != u.id && p.user != u.id) throw fail("只能删除自己的评论");
                        p.comments.remove(c);
                        return null;
                    }
                }
            }
            throw fail("评论不存在");
        });
        s.on("dynamicImpeach", true, r -> {
            post(db, r).reports.add(r.me().id);
            return UserApi.report(db, r, "dynamic", r.l("dynamic_id"));
        });
        s.on("deleteDynamic", true, r -> {
            Store.Post p = post(db, r);
            if (p.user != r.me().id) throw fail("只能删除自己的动态");
            db.posts.remove(p.id);
            return null;
        });
    }

    private static Store.Post post(Store db, ApiServer.Req r) {
        Store.Post p = db.posts.get(r.l("dynamic_id"));
        if (p == null) throw fail("动态不存在");
        return p;
    }
}
