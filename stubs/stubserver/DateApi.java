/*
 * Registers date-related request handlers on the given ApiServer; each one reads request
 * parameters, reads or changes the shared in-memory Store (dates, replies, comments, coin balances
 * and daily counters), and returns a map built with obj, a page from Store.page, or null. The one
 * exception is vipDateList, which writes an HTML page into the request instead.
 */
package stubserver;

import static stubserver.ApiServer.fail;
import static stubserver.ApiServer.obj;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** The API server stand-in's dates: publishing, lists, details, replies, agreeing, comments and themes. */
final class DateApi {
    private DateApi() {
    }

    static void register(ApiServer s) {
        final Store db = s.db;
        s.on("createDate", true, r -> {
            Store.U u = r.me();
            boolean over = u.today("publish") >= (u.vip() ? Store.VIP_PUBLISH_FREE : Store.PUBLISH_FREE);
            if (over && !u.vip()) throw fail("今日发布次数已用完，开通会员可继续发布");
            if (r.s("datetime").isEmpty() || r.s("address").isEmpty()) throw fail("请填写约会时间和地点");
            if (over) Store.pay(u, Store.PUBLISH_PRICE, false);
            Store.DateRec d = new Store.DateRec();
            d.id = db.id();
            d.sponsor = u.id;
            d.created = System.currentTimeMillis();
            d.themeId = r.l("themeId", 0);
            d.dateTypeId = r.i("date_type_id", 0);
            d.theme = r.s("theme");
            d.isLimit = r.i("is_limit", 0);
            d.datetime = r.s("datetime");
            d.address = r.s("address");
            d.lng = r.has("address_longitude") ? (Double) r.d("address_longitude", 0) : u.lng;
            d.lat = r.has("address_latitude") ? (Double) r.d("address_latitude", 0) : u.lat;
            d.dateType = r.s("dateType");
            d.payType = r.i("payType", 0);
            d.byCar = r.i("by_car", 0);
            d.img = r.has("img_url") ? r.s("img_url") : r.has("img_name") ? r.s("img_name") : "";
            d.video = r.s("video_url");
            d.city = u.city;
            db.dates.put(d.id, d);
            u.bump("publish");
            return obj("date_id", d.id, "coin", u.coin, "fcoin", u.fcoin);
        });
        s.on("publishAgain", true, r -> {
            Store.DateRec d = own(db, r);
            d.datetime = r.s("datetime");
            d.isLimit = r.i("is_limit", d.isLimit);
            d.status = 0;
            return null;
        });
        s.on("deleteDate", true, r -> {
            Store.U u = r.me();
            Store.DateRec d = date(db, r);
            if (r.i("type", 0) == 0) {
                if (d.sponsor != u.id) throw fail("只能删除自己的约会");
                d.deleted = true;
                for (Store.Reply rp : d.replies) close(db, rp);
            } else {
                Store.Reply rp = db.replies.get(r.l("reply_id", 0));
                if (rp == null || rp.user != u.id || rp.dateId != d.id) throw fail("应约不存在");
                if (rp.status == 1) throw fail("对方已同意，不能取消");
                close(db, rp);
                d.replies.remove(rp);
                db.replies.remove(rp.id);
            }
            return null;
        });
        s.on("blockDate", true, r -> {
            date(db, r).blockedBy.add(r.me().id);
            return null;
        });
        s.on("reportDate", true, r -> {
            date(db, r).reports.add(r.me().id);
            return UserApi.report(db, r, "date", r.l("date_id"));
        });
        s.on("sameCityYH", true, r -> {
            Store.U v = r.viewer;
            int sex = r.i("sex", 2), type = r.i("date_type", -1);
            String city = r.s("filter_city");
            List<Store.DateRec> list = new ArrayList<>();
            for (Store.DateRec d : db.dates.values()) {
                Store.U sp = db.users.get(d.sponsor);
                if (d.deleted || v != null && d.blockedBy.contains(v.id) || db.blocked(sp, v)) continue;
                if ((sex == 2 || sp.sex == sex) && (type < 0 || d.dateTypeId == type)
                        && (city.isEmpty() || d.city == null || d.city.isEmpty() || city.equals(d.city))) list.add(0, d);
            }
            Map<String, Object> p = Store.page(db.dates(list, v), r.page("page"), 10);
            return obj("ams", p.get("list"), "nextPage", r.page("page") + 1, "hasNext", p.get("hasMore"),
                    "themePush", new Object[0], "adsPush", new ArrayList<>(db.adsPush));
        });
        s.on("myUnderwayDate", true, r -> {
            long t = r.l("target_id", r.me().id);
            List<Store.DateRec> list = new ArrayList<>();
            for (Store.DateRec d : db.dates.values()) {
                int st = Store.status(d);
                if (d.sponsor == t && !d.deleted && (r.b("all") || st == 0 || st == 1)) list.add(0, d);
            }
            return Store.page(db.dates(list, r.viewer), r.page("pageFlag"), 10);
        });
        s.on("createDateList", true, r -> {
            Store.U u = r.me();
            int cond = r.i("condition", 0);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Store.DateRec d : db.dates.values()) {
                int st = Store.status(d), row = st <= 1 ? 0 : st == 2 ? 2 : 3, fresh = 0;
                for (Store.Reply rp : d.replies) if (rp.status == 0) fresh++;
                if (d.sponsor == u.id && (cond == 0 || cond == 1 && row == 0 || cond == 2 && row != 0)) {
                    rows.add(0, obj("status", row, "newReplyNumbe", fresh, "isScored", 0, "date", db.date(d, u)));
                }
            }
            return Store.page(rows, r.page("pageFlag"), 10);
        });
        s.on("replyDateList", true, r -> {
            Store.U u = r.me();
            int cond = r.i("condition", 0);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Store.DateRec d : db.dates.values()) {
                Store.Reply rp = db.replyOf(d, u);
                if (rp == null) continue;
                int st = Store.replyStatus(rp, d);
                if (cond == 0 || cond == 1 && (st == 0 || st == 1 || st == 8) || cond == 2 && (st == 3 || st == 4 || st == 9)) {
                    rows.add(0, obj("status", st, "date", db.date(d, u)));
                }
            }
            return Store.page(rows, r.page("pageFlag"), 10);
        });
        s.on("detaiData", true, r -> {
            Store.U v = r.viewer;
            Store.DateRec d = date(db, r);
            if (r.b("first")) d.browse++;
            Map<String, Object> m = db.date(d, v);
            if (r.has("latitude") && r.has("longitude") && v != null && db.users.get(d.sponsor).lat != null) {
                Store.U sp = db.users.get(d.sponsor);
                ((Map<String, Object>) m.get("sponsor")).put("distance",
                        Store.distance(r.d("latitude", 0), r.d("longitude", 0), sp.lat, sp.lng));
            }
            m.putAll(comments(db, d, v, Long.MAX_VALUE, Math.max(1, r.i("size", 10))));
            List<Store.Comment> hot = new ArrayList<>();
            for (Store.Comment c : d.comments) if (!c.zans.isEmpty()) hot.add(c);
            hot.sort((a, b) -> b.zans.size() - a.zans.size());
            List<Map<String, Object>> hotRows = new ArrayList<>();
            for (Store.Comment c : hot.subList(0, Math.min(3, hot.size()))) hotRows.add(db.comment(c, v));
            m.put("hotComments", hotRows);
            Store.Reply mine = db.replyOf(d, v);
            List<Store.U> replyers = new ArrayList<>();
            for (Store.Reply rp : d.replies) replyers.add(db.users.get(rp.user));
            Store.Gift g = mine == null ? null : db.gifts.get(mine.giftId);
            m.put("replyData", obj("replyMessage", mine == null ? null : obj("replyId", String.valueOf(mine.id),
                    "gift", g == null ? null : db.goods(db.find(db.goods, g.goods), g.id)), "replyerList", db.users(replyers, v)));
            return m;
        });
        s.on("detailLoadMore", true, r -> comments(db, date(db, r), r.viewer, r.l("last_id", Long.MAX_VALUE), 10));
        s.on("addComment", true, r -> comment(db, r, r.l("reply_user_id", -1)));
        s.on("detailReplyComment", true, r -> comment(db, r, r.l("reply_user_id", -1)));
        s.on("zan", true, r -> {
            Store.U u = r.me();
            for (Store.DateRec d : db.dates.values()) {
                for (Store.Comment c : d.comments) {
                    if (c.id == r.l("comment_id") && !c.zans.remove(u.id)) c.zans.add(u.id);
                    if (c.id == r.l("comment_id")) return obj("zanNum", c.zans.size());
                }
            }
            throw fail("评论不存在");
        });
        s.on("confirmDate", true, r -> {
            Store.U u = r.me();
            Store.DateRec d = date(db, r);
            Store.U sp = db.users.get(d.sponsor);
            if (sp == u) throw fail("不能应约自己");
            if (Store.status(d) != 0) throw fail("该约会已不能应约");
            if (db.replyOf(d, u) != null) throw fail("已应约过此次约会，不能再次应约");
            if (db.blocked(u, sp)) throw fail("对方已将你拉黑");
            double coin = Math.max(0, r.d("coin", 0));
            boolean paid = r.i("pay", 0) == 1 && !r.has("goods_id") && coin >= Store.REPLY_PRICE;
            if (!u.vip() && u.today("reply") >= Store.REPLY_FREE && !paid) throw fail("今日应约次数已用完，开通会员可继续应约");
            Store.Reply rp = new Store.Reply();
            Store.pay(u, coin, !paid);
            if (r.has("goods_id")) {
                try {
                    rp.giftId = PayApi.gift(db, u, sp, r.l("goods_id"), r.i("pay", 1) == 1).id;
                } catch (ApiServer.Fail e) {
                    u.coin += coin;
                    throw e;
                }
            }
            rp.id = db.id();
            rp.dateId = d.id;
            rp.user = u.id;
            rp.coin = paid ? 0 : coin;
            rp.content = r.s("content");
            rp.time = System.currentTimeMillis();
            d.replies.add(rp);
            db.replies.put(rp.id, rp);
            u.bump("reply");
            db.relate(u.id, sp.id, 1);
            List<Store.U> replyers = new ArrayList<>();
            for (Store.Reply o : d.replies) replyers.add(db.users.get(o.user));
            return obj("reply_id", rp.id, "coin", u.coin, "fcoin", u.fcoin, "replyerList", db.users(replyers, u));
        });
        s.on("agree", true, r -> {
            Store.U u = r.me();
            Store.Reply rp = db.replies.get(r.l("reply_id"));
            Store.DateRec d = rp == null ? null : db.dates.get(rp.dateId);
            if (d == null || d.sponsor != u.id) throw fail("应约不存在");
            if (rp.status != 0 || Store.status(d) != 0) throw fail("该应约已处理");
            if (!u.vip() && u.today("agree") >= Store.AGREE_FREE) {
                double pay = r.d("pay", 0), deduction = r.d("deduction_coin", 0);
                if (pay + deduction / 10 < Store.AGREE_PRICE) throw fail("今日免费同意次数已用完，开通会员或付费同意");
                if (u.coin < pay || u.fcoin < deduction) throw fail("余额不足");
                u.coin -= pay;
                u.fcoin -= deduction;
            }
            u.bump("agree");
            rp.status = 1;
            d.status = 1;
            u.coin += rp.coin;
            for (Store.Reply o : d.replies) if (o != rp) close(db, o);
            db.relate(u.id, rp.user, 2);
            return obj("reply_id", rp.id, "coin", u.coin, "fcoin", u.fcoin);
        });
        s.on("confirmMeet", true, r -> {
            Store.DateRec d = date(db, r);
            Store.Reply rp = db.replyOf(d, r.me());
            if (rp == null || Store.replyStatus(rp, d) != 8) throw fail(rp != null && rp.met > 0 ? "已确认过" : "约会还不能确认");
            int type = r.i("type", 0);
            if (type != 1 && type != 2) throw fail("参数错误：type");
            rp.met = type;
            d.status = type == 1 ? 2 : 3;
            return null;
        });
        s.on("vipDateList", true, r -> {
            Store.U u = r.me();
            List<Store.DateRec> ds = new ArrayList<>(db.dates.values());
            Collections.reverse(ds);
            StringBuilder b = new StringBuilder();
            for (Store.DateRec d : u.vip() ? ds : new ArrayList<Store.DateRec>()) {
                Store.U sp = db.users.get(d.sponsor);
                if (Store.status(d) != 0 || sp == u || db.blocked(sp, u) || d.blockedBy.contains(u.id)
                        || !u.city.isEmpty() && d.city != null && !d.city.isEmpty() && !u.city.equals(d.city)) continue;
                b.append("<p><b>").append(html(sp.name)).append("</b> ").append(html(d.dateType)).append("：").append(html(d.theme))
                        .append("<br>").append(html(d.datetime)).append(" ").append(html(d.address)).append("</p>");
            }
            r.html = "<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"></head><body>"
                    + "<h3>约见面</h3>" + (b.length() > 0 ? b : u.vip() ? "<p>暂无约会</p>" : "<p>开通会员即可查看</p>") + "</body></html>";
            return null;
        });
        s.on("DateTheme", false, r -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Store.Item t : db.themes) rows.add(db.theme(t));
            return Store.page(rows, r.page("page"), 20);
        });
        s.on("getSingleThemeChild", false, r -> {
            Store.Item t = db.find(db.themes, r.l("theme_id"));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Store.DateRec d : db.dates.values()) {
                if (d.themeId == t.id && !d.deleted) rows.add(0, obj("img_url", d.img.isEmpty() ? db.picture("theme") : d.img, "themeid", t.id));
            }
            return obj("themeTitle", t.name, "themeTitleImg", db.picture("theme"), "themeDesc", t.extra, "pageList", Store.page(rows, r.page("page"), 10));
        });
        s.on("sameThemeDate", true, r -> {
            int sex = r.i("sex", 2);
            List<Store.DateRec> list = new ArrayList<>();
            for (Store.DateRec d : db.dates.values()) {
                if (d.themeId == r.l("theme_id") && !d.deleted && (sex == 2 || db.users.get(d.sponsor).sex == sex)) list.add(0, d);
            }
            return Store.page(db.dates(list, r.viewer), r.page("page"), 10);
        });
        s.on("getRecommendPlace", true, r -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Store.Item t : db.themes) {
                rows.add(obj("themeId", t.id, "themeTitle", t.name, "address", t.place, "imgURL", db.picture("theme"),
                        "longitude", t.a, "latitude", t.b));
            }
            return obj("list", rows);
        });
        s.on("getWantGolist", true, r -> {
            Store.U t = db.user(r.l("target_id"));
            List<Map<String, Object>> rows = new ArrayList<>();
            List<Long> seen = new ArrayList<>();
            for (Store.DateRec d : db.dates.values()) {
                if (d.sponsor == t.id && d.themeId > 0 && !seen.contains(d.themeId)) {
                    seen.add(d.themeId);
                    Store.Item th = db.find(db.themes, d.themeId);
                    rows.add(obj("theme_id", th.id, "theme_title", th.name, "city", d.city, "img_url", d.img.isEmpty() ? db.picture("theme") : d.img));
                }
            }
            Collections.reverse(rows);
            return Store.page(rows, r.page("page"), 10);
        });
    }

    private static String html(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static Store.DateRec date(Store db, ApiServer.Req r) {
        Store.DateRec d = db.dates.get(r.l("date_id"));
        if (d == null) throw fail("约会不存在");
        return d;
    }

    private static Store.DateRec own(Store db, ApiServer.Req r) {
        Store.DateRec d = date(db, r);
        if (d.sponsor != r.me().id || d.deleted) throw fail("只能操作自己的约会");
        return d;
    }

    /** Ends a waiting reply that was not chosen: its coins go back. */
    private static void close(Store db, Store.Reply rp) {
        if (rp.status != 0) return;
        rp.status = 4;
        db.users.get(rp.user).coin += rp.coin;
    }

    /** Newest first, the comments older than lastId: listComments and hasNext. */
    private static Map<String, Object> comments(Store db, Store.DateRec d, Store.U v, long lastId, int size) {
        List<Map<String, Object>> rows = new ArrayList<>();
        boolean more = false;
        for (int i = d.comments.size() - 1; i >= 0; i--) {
            Store.Comment c = d.comments.get(i);
            if (c.id >= lastId) continue;
            if (rows.size() == size) {
                more = true;
                break;
            }
            rows.add(db.comment(c, v));
        }
        return obj("listComments", rows, "hasNext", more);
    }

    private static Map<String, Object> comment(Store db, ApiServer.Req r, long replyUser) {
        Store.U u = r.me();
        Store.DateRec d = date(db, r);
        if (r.s("content").isEmpty()) throw fail("评论内容不能为空");
        Store.Comment c = new Store.Comment();
        c.id = db.id();
        c.user = u.id;
        c.replyUser = replyUser > 0 && db.users.containsKey(replyUser) ? replyUser : 0;
        c.content = r.s("content");
        c.time = System.currentTimeMillis();
        c.floor = d.comments.size() + 1;
        d.comments.add(c);
        return obj("comment_id", c.id, "floor", c.floor);
    }
}
