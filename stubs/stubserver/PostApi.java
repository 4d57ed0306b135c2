package stubserver;

import static stubserver.ApiServer.fail;
import static stubserver.ApiServer.obj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
            if (p.type == 1) {
                for (Map<String, String> i : ApiServer.objects(r.s("imgs"))) {
                    if (i.get("img") == null || i.get("img").isEmpty()) continue;
                    p.imgs.add(i.get("img"));
                    p.sizes.add(new int[] {size(i.get("width")), size(i.get("height"))});
                }
                if (p.imgs.isEmpty()) throw fail("请选择图片");
            } else if (p.type == 2) {
                if (!r.has("video")) throw fail("请选择视频");
                p.video = r.s("video");
                p.videoImg = r.has("video_img") ? r.s("video_img") : null;
            } else if (p.content.isEmpty()) {
                throw fail("内容不能为空");
            }
            for (String t : ApiServer.strings(r.s("topics"))) {
                if (t.replace("#", "").trim().isEmpty() || p.topics.contains(t)) continue;
                if (!db.topics.containsKey(t)) db.topics.put(t, db.id());
                p.topics.add(t);
            }
            p.synced = r.i("sync", 0) == 1 && p.type != 0;
            if (p.synced && p.type == 2) u.pics.add(new String[] {"1", p.video, String.valueOf(p.id)});
            for (String i : p.synced ? p.imgs : new ArrayList<String>()) u.pics.add(new String[] {"0", i, String.valueOf(p.id)});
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
                rows.add(0, db.post(p, v, Long.MAX_VALUE));
                for (String t : p.topics) uses.put(t, uses.containsKey(t) ? uses.get(t) + 1 : 1);
            }
            List<String> names = new ArrayList<>(uses.keySet());
            names.sort((a, b) -> uses.get(b) - uses.get(a));
            List<Map<String, Object>> topics = new ArrayList<>();
            for (String t : names.subList(0, Math.min(5, names.size()))) {
                topics.add(obj("topicID", db.topics.get(t), "topicContent", t, "topicImg", ""));
            }
            Map<String, Object> p = Store.page(rows, page, 10);
            return obj("notice", obj(), "topics", topics, "ads", new ArrayList<>(db.ads), "adIsShow", db.settings.get("adIsShow"), "dynamicList",
                    obj("dynamics", p.get("list"), "hasNext", p.get("hasMore"), "page", page, "nextPage", page + 1));
        });
        s.on("dynamicMyself", true, r -> {
            long t = r.l("target_id", r.me().id);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Store.Post p : db.posts.values()) if (p.user == t) rows.add(0, db.post(p, r.viewer, Long.MAX_VALUE));
            return Store.page(rows, r.page("pageFlag"), 10);
        });
        s.on("topicDynamic", true, r -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Store.Post p : db.posts.values()) {
                boolean in = false;
                for (String t : p.topics) in |= db.topics.get(t) == r.l("topic_id");
                if (in && !db.blocked(db.users.get(p.user), r.viewer)) rows.add(0, db.post(p, r.viewer, Long.MAX_VALUE));
            }
            return Store.page(rows, r.page("pageFlag"), 10);
        });
        s.on("dynamicZanList", true, r -> {
            List<Store.U> list = new ArrayList<>();
            for (Long id : post(db, r).zans) list.add(0, db.users.get(id));
            return Store.page(db.users(list, r.viewer), r.page("pageFlag"), 20);
        });
        s.on("dynamicDetail", true, r -> {
            Store.Post p = post(db, r);
            if (r.b("first")) p.views++;
            return db.post(p, r.viewer, r.l("last_id", Long.MAX_VALUE));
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
            r.me().pics.removeIf(pic -> pic[2].equals(String.valueOf(p.id)));
            return null;
        });
    }

    private static int size(String v) {
        try {
            return (int) Double.parseDouble(v);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static Store.Post post(Store db, ApiServer.Req r) {
        Store.Post p = db.posts.get(r.l("dynamic_id"));
        if (p == null) throw fail("动态不存在");
        return p;
    }
}
