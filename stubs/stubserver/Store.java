package stubserver;

import static stubserver.ApiServer.obj;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The API server stand-in's records (all in memory; callers hold the store's lock), its catalogue
 * (themes, goods, presents, price tiers), its settings, and the JSON views of its records under the
 * field names of the app's beans.
 */
final class Store {

    /** A registered user. */
    static final class U {
        long id, seen, regTime, vipUntil, glamour, worth;
        String token, name, phone, password, birthday, invitationCode, headUrl = "", signature = "";
        String province = "", city = "", district = "", homeProvince, homeCity, job, hobby;
        int sex, temperament;
        Integer emotionalState;
        Double lat, lng, height, weight;
        double coin, fcoin, ccoin;
        /** Bought a VIP tier that carries the phone-bill perk (return_phone_bill). */
        boolean billPerk;
        final Set<Long> follows = new LinkedHashSet<>(), blacks = new LinkedHashSet<>(), greeted = new LinkedHashSet<>();
        final Map<String, Double> signDays = new LinkedHashMap<>();
        final Map<String, Integer> daily = new HashMap<>();
        final List<String> billClaims = new ArrayList<>(), exchanges = new ArrayList<>();
        /** The cash coupons claimed (their ids) and their value in yuan, in all. */
        final Set<Long> coupons = new LinkedHashSet<>();
        double couponValue;
        /** The videos (their posts' ids) this user paid to watch. */
        final Set<Long> videos = new LinkedHashSet<>();
        /** The picture wall: type (0 picture, 1 video), path, the post it came with ("" none). */
        final List<String[]> pics = new ArrayList<>();

        boolean vip() {
            return vipUntil > System.currentTimeMillis();
        }

        int today(String kind) {
            Integer n = daily.get(LocalDate.now() + kind);
            return n == null ? 0 : n;
        }

        void bump(String kind) {
            daily.put(LocalDate.now() + kind, today(kind) + 1);
        }
    }

    static final class DateRec {
        long id, sponsor, created, themeId;
        String datetime, theme, address, dateType, img, video, city;
        int dateTypeId, payType, isLimit, byCar, status, browse;
        boolean deleted;
        Double lng, lat;
        final List<Reply> replies = new ArrayList<>();
        final List<Comment> comments = new ArrayList<>();
        final Set<Long> blockedBy = new LinkedHashSet<>(), reports = new LinkedHashSet<>();
    }

    /** A reply to a date: 0 waiting, 1 agreed, 4 not chosen; met: 1 met, 2 a no-show (the replier's word). */
    static final class Reply {
        long id, dateId, user, giftId, time;
        double coin;
        String content;
        int status, met;
    }

    /** A comment on a date (replyUser 0: none) or on a post. */
    static final class Comment {
        long id, user, replyUser, time;
        String content;
        int floor;
        final Set<Long> zans = new LinkedHashSet<>();
    }

    /** A post: type 0 text, 1 pictures, 2 video (as published); synced: its media went to the picture wall. */
    static final class Post {
        long id, user, time;
        int type, views;
        String content, video, videoImg;
        boolean synced;
        final List<String> imgs = new ArrayList<>(), topics = new ArrayList<>();
        final List<int[]> sizes = new ArrayList<>();
        final Set<Long> zans = new LinkedHashSet<>(), reports = new LinkedHashSet<>();
        final List<Comment> comments = new ArrayList<>();
    }

    /** A gift bought for someone: 0 waiting, 1 accepted, 2 declined (refunded), 3 returned at its deadline (until). */
    static final class Gift {
        long id, goods, from, to, until, time;
        double price;
        boolean coin;
        int state;
    }

    /** An order of a price tier; off: what the user's cash coupons took off its price (spent once it is paid). */
    static final class Order {
        String no;
        long user, tag;
        int payType;
        boolean paid;
        double off;
    }

    /** A voice call: 1 calling, 2 talking, 3 refused, 4 ended, 5 ended by the server. */
    static final class Call {
        long id, caller, callee, time;
        int state;
        boolean charged;
    }

    /** Catalogue rows: a theme, a goods item, a present, a VIP tier or a coin tier. */
    static final class Item {
        final long id;
        final String name, extra;
        final double a, b;
        final int level, sex, kind;
        /** A theme's address (theme_address); extra is its description. */
        String place = "";

        Item(long id, String name, String extra, double a, double b, int level, int sex, int kind) {
            this.id = id;
            this.name = name;
            this.extra = extra;
            this.a = a;
            this.b = b;
            this.level = level;
            this.sex = sex;
            this.kind = kind;
        }
    }

    long nextUser = 10001, seq = 1;
    final Map<Long, U> users = new LinkedHashMap<>();
    final Map<String, String[]> sms = new HashMap<>();
    final Map<Long, DateRec> dates = new LinkedHashMap<>();
    final Map<Long, Reply> replies = new HashMap<>();
    final Map<Long, Post> posts = new LinkedHashMap<>();
    final Map<Long, Gift> gifts = new LinkedHashMap<>();
    final Map<String, Order> orders = new HashMap<>();
    final Map<String, Integer> relations = new HashMap<>();
    final List<Call> calls = new ArrayList<>();
    final Map<String, Long> topics = new LinkedHashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    final List<Map<String, Object>> reports = new ArrayList<>();
    /** Relays: chat messages waiting per user, signalling events per account and when it last polled,
     * voice-channel members (uid: muted, last heard) and analytics counts. */
    final Map<Long, List<Map<String, Object>>> inbox = new HashMap<>();
    final Map<String, List<Map<String, Object>>> mailbox = new HashMap<>();
    final Map<String, Long> polled = new HashMap<>();
    final Map<String, Map<String, long[]>> channels = new HashMap<>();
    final Map<String, Integer> analytics = new HashMap<>();

    /** Themes: id, title, address, lng, lat, type. */
    final List<Item> themes = new ArrayList<>();
    /** Goods: id, name, brand, coin price or silver price (the other 0), level, sex (2 any), category. */
    final List<Item> goods = new ArrayList<>();
    /** Presents: id, name, silver price, type. */
    final List<Item> presents = new ArrayList<>();
    /** Price tiers: id, text, note, yuan, silver coins (or VIP days), phone-bill flag, kind 0 silver coins, 1 VIP. */
    final List<Item> tiers = new ArrayList<>();

    /**
     * The operator's settings, today's values the defaults; test code sets them through ApiServer. The ads (Ad fields)
     * among the banners of the feed and the date tab, and those among the dates; then, by reply key: whom the feed shows
     * its ads (adIsShow 0 all, 1 non-VIPs, 2 VIPs), the data config's switches (matchmaker_set; the first tab,
     * also in getRandomName: same_city_sw and same_date_sw; the mini-program prompt's
     * miniapps_diversion_config, mini_regist_config, mini_banner_config and mini_time_interval_list in minutes; the
     * live plug-in's bob_live_switch; the chat's handWriteFreeToChatNum and handWriteFreeToChatLimit), the mini-program
     * GetWXMiniDiversion opens (app_id, mini_apps_id, jump_url), whether myMobile makes a user without a phone bind one
     * (bind_guide 1) or lets the binding wait, the app version updateVersion offers (version,
     * description, isMust, app_url) and whether registration asks a man (isOpenPhoneRegister) or a woman
     * (isOpenFemaleRegister) for a phone (getRandomName); the cash coupon each user is handed in the data config
     * (cashcoupon_id, cashcoupon_value, cashcoupon_text) until claimed.
     */
    final List<Map<String, Object>> ads = new ArrayList<>(), adsPush = new ArrayList<>();
    final Map<String, Object> settings = obj("adIsShow", 0, "matchmaker_set", 0, "same_city_sw", 1, "same_date_sw", 1,
            "miniapps_diversion_config", false, "mini_regist_config", 0, "mini_banner_config", 0, "mini_time_interval_list", null,
            "bob_live_switch", false, "bind_guide", 1, "app_id", "wxoperatorapp", "mini_apps_id", "gh_operatormini", "jump_url", "pages/index/index",
            "handWriteFreeToChatNum", 0, "handWriteFreeToChatLimit", 0, "version", "0", "description", "", "isMust", false, "app_url", "",
            "isOpenPhoneRegister", true, "isOpenFemaleRegister", true);
    final Map<Long, Map<String, Object>> cashcoupons = new HashMap<>();
    /** The operator's matchmaker (红娘), whom the data config names (matchmaker_userid); no one's nearby list shows her. */
    final U matchmaker = new U();
    /** The address the call being answered reached this server at. */
    String base = "";

    /** Settings the replies carry. */
    static final int PUBLISH_FREE = 1, VIP_PUBLISH_FREE = 5, REPLY_FREE = 3, AGREE_FREE = 1, CHAT_FREE = 3;
    static final double PUBLISH_PRICE = 30, REPLY_PRICE = 20, AGREE_PRICE = 50, TALK_FCOIN = 10, VIDEO_FCOIN = 20;
    static final double BILL_FCOIN = 10000;

    Store() {
        matchmaker.id = 10000;
        matchmaker.name = "红娘";
        users.put(matchmaker.id, matchmaker);
        for (String kind : new String[] {"theme", "goods"}) files.put(kind + ".png", placeholder(kind));
        String[][] t = {{"看电影", "挑一部两个人都想看的新片，散场后边走边聊剧情。", "东城区电影院"},
            {"吃大餐", "找一家口碑好的餐厅，慢慢吃一顿，聊聊各自的口味。", "东城区美食街"},
            {"唱K", "订一间包厢，轮流点歌，合唱一首拉近距离。", "东城区KTV"},
            {"喝咖啡", "在安静的咖啡馆坐一下午，认识彼此最轻松的方式。", "东城区咖啡馆"},
            {"健身", "约在健身房一起运动，流汗之后更有话聊。", "朝阳区健身房"},
            {"逛街", "从街头逛到街尾，帮对方挑一件合适的小物。", "朝阳区商业街"},
            {"看展览", "去看一场展览，在作品前交换各自的想法。", "朝阳区美术馆"},
            {"短途旅行", "周末出城走走，看看风景，一天来回不累。", "北京近郊景区"}};
        for (int i = 0; i < t.length; i++) {
            Item theme = new Item(i + 1, t[i][0], t[i][1], 116.40 + i / 100.0, 39.90 + i / 100.0, 0, 2, 1);
            theme.place = t[i][2];
            themes.add(theme);
        }
        Object[][] g = {{"玫瑰", "花语", 0, 100, 1, 2, 1}, {"巧克力", "甜心", 0, 200, 2, 2, 1}, {"香水", "花语", 0, 990, 3, 0, 2},
            {"口红", "甜心", 0, 660, 3, 0, 2}, {"手表", "时光", 0, 1990, 5, 1, 3}, {"领带", "时光", 0, 490, 3, 1, 3},
            {"钻戒", "恒久", 0, 5200, 9, 2, 4}, {"跑车", "恒久", 0, 13140, 9, 2, 4}};
        for (int i = 0; i < g.length; i++) {
            Object[] r = g[i];
            goods.add(new Item(i + 1, (String) r[0], (String) r[1], (Integer) r[2], (Integer) r[3], (Integer) r[4], (Integer) r[5], (Integer) r[6]));
        }
        String[] p = {"棒棒糖", "爱心", "啤酒", "飞吻", "皇冠"};
        int[] pf = {10, 20, 50, 100, 500};
        for (int i = 0; i < p.length; i++) presents.add(new Item(i + 1, p[i], "", pf[i], 0, 0, 2, i < 3 ? 1 : 2));
        tiers.add(new Item(1, "60", "", 6, 60, 0, 0, 0));
        tiers.add(new Item(2, "300", "多送10%", 30, 330, 0, 0, 0));
        tiers.add(new Item(3, "980", "多送20%", 98, 1176, 0, 0, 0));
        tiers.add(new Item(101, "1个月会员", "", 30, 30, 0, 0, 1));
        tiers.add(new Item(102, "3个月会员", "送话费", 78, 90, 1, 0, 1));
        tiers.add(new Item(103, "12个月会员", "送话费", 258, 365, 1, 0, 1));
    }

    long id() {
        return seq++;
    }

    void queue(long to, Map<String, Object> message) {
        inbox.computeIfAbsent(to, k -> new ArrayList<>()).add(message);
    }

    U user(long id) {
        U u = users.get(id);
        if (u == null) throw ApiServer.fail("用户不存在");
        return u;
    }

    Item find(List<Item> list, long id) {
        for (Item i : list) if (i.id == id) return i;
        throw ApiServer.fail("商品不存在");
    }

    /** The address of a kind's catalogue picture (theme, goods) on this server. */
    String picture(String kind) {
        return base + "/files/" + kind + ".png";
    }

    /** A catalogue picture (kind.png beside this class): a plain placeholder, one solid colour per kind. */
    private static byte[] placeholder(String kind) {
        try (java.io.InputStream in = Store.class.getResourceAsStream(kind + ".png")) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] b = new byte[1024];
            for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
            return out.toByteArray();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The pair's relation: 0 none, 1 one has reached out (greeting, reply), 2 contacts. */
    int relation(long a, long b) {
        Integer r = relations.get(Math.min(a, b) + ":" + Math.max(a, b));
        return r == null ? 0 : r;
    }

    void relate(long a, long b, int r) {
        if (r > relation(a, b)) relations.put(Math.min(a, b) + ":" + Math.max(a, b), r);
    }

    /** Whether either has blacklisted the other. */
    boolean blocked(U a, U b) {
        return a != null && b != null && (a.blacks.contains(b.id) || b.blacks.contains(a.id));
    }

    /** Takes amount from the coin (gold) or silver balance, or fails. */
    static void pay(U u, double amount, boolean coin) {
        if ((coin ? u.coin : u.fcoin) < amount) throw ApiServer.fail(coin ? "金币余额不足" : "银币余额不足");
        if (coin) u.coin -= amount;
        else u.fcoin -= amount;
    }

    static String time(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
    }

    static int level(long v) {
        return (int) Math.sqrt(v / 10.0);
    }

    /** A page of rows (pages count from 1): list, pageFlag (the next page), hasMore. */
    static Map<String, Object> page(List<?> rows, int page, int size) {
        int from = Math.min(rows.size(), (page - 1) * size), to = Math.min(rows.size(), from + size);
        return obj("list", new ArrayList<>(rows.subList(from, to)), "pageFlag", String.valueOf(page + 1), "hasMore", to < rows.size());
    }

    // ---- views under the beans' field names ----

    /**
     * User fields as v sees u (the last video on u's picture wall, video_id naming the post it came with, to pay for
     * unless v is u or has paid), u's own balances and codes only for u itself.
     */
    Map<String, Object> user(U u, U v) {
        long now = System.currentTimeMillis(), away = now - u.seen;
        long ex = u.sex == 0 ? u.glamour : u.worth;
        int fans = 0;
        for (U o : users.values()) if (o.follows.contains(u.id)) fans++;
        Map<String, Object> m = obj("userId", u.id, "name", u.name, "headUrl", u.headUrl, "headUrlSrc", u.headUrl, "sex", u.sex,
                "birthday", u.birthday, "signature", u.signature, "province", u.homeCity != null ? u.homeProvince : u.province,
                "city", u.homeCity != null ? u.homeCity : u.city, "district", u.district, "locProvince", u.province, "locCity", u.city,
                "height", u.height, "weight", u.weight, "job", u.job, "hobby", u.hobby, "emotionalState", u.emotionalState,
                "temperament", u.temperament, "credit", 100, "onlineType", away < 900000 ? 1 : away < 3600000 ? 2 : 3,
                "onlineTime", time(u.seen), "glamour", u.glamour, "worth", u.worth, "worthLevel", level(ex), "levelEx", ex,
                "levelNextEx", 10L * (level(ex) + 1) * (level(ex) + 1), "fansNo", fans, "followsNo", u.follows.size(),
                "vipLevel", u.vip() ? 1 : 0, "vip_endtime", u.vip() ? time(u.vipUntil) : "", "distance", distance(u, v));
        if (u.birthday != null && u.birthday.length() >= 10) {
            try {
                m.put("age", Period.between(LocalDate.parse(u.birthday.substring(0, 10)), LocalDate.now()).getYears());
            } catch (DateTimeParseException e) {
                // no age
            }
        }
        if (v != null && v != u) {
            boolean f = v.follows.contains(u.id);
            m.put("is_follow", f);
            m.put("followStatus", !f ? 0 : u.follows.contains(v.id) ? 2 : 1);
            m.put("hello_status", v.greeted.contains(u.id) ? 1 : 0);
            m.put("sayHelloStep", v.greeted.contains(u.id) ? 0 : 1);
            m.put("contact_status", relation(u.id, v.id));
        }
        String[] video = null;
        for (String[] pic : u.pics) if ("1".equals(pic[0])) video = pic;
        if (video != null) {
            Post p = posts.get(Long.parseLong(video[2]));
            String img = p.videoImg == null ? null : base + p.videoImg;
            m.put("video_id", p.id);
            m.put("video_url", base + video[1]);
            m.put("videoimg_url", img);
            m.put("blur_videoimg_url", img);
            m.put("video_need_pay", v == null || v == u || v.videos.contains(p.id) ? 0 : 1);
        }
        if (u == v) {
            m.put("coin", u.coin);
            m.put("fcoin", u.fcoin);
            m.put("copper_coin", u.ccoin);
            m.put("rcToken", String.valueOf(u.id));
            m.put("mobileNumber", u.phone);
            m.put("invitationCode", u.invitationCode);
        }
        return m;
    }

    List<Map<String, Object>> users(List<U> list, U v) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (U u : list) out.add(user(u, v));
        return out;
    }

    /** Metres between the two users' last locations, 0 when either is unknown. */
    static double distance(U a, U b) {
        if (a == null || b == null || a.lat == null || b.lat == null) return 0;
        return distance(a.lat, a.lng, b.lat, b.lng);
    }

    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double p = Math.PI / 180, x = Math.sin((lat2 - lat1) * p / 2), y = Math.sin((lng2 - lng1) * p / 2);
        return Math.round(2 * 6371000 * Math.asin(Math.sqrt(x * x + Math.cos(lat1 * p) * Math.cos(lat2 * p) * y * y)));
    }

    /** A date's status: stored (0 open, 1 agreed, 4 deleted), or 3 once its day has passed. */
    static int status(DateRec d) {
        if (d.deleted) return 4;
        if (d.status == 0 && d.datetime != null && d.datetime.length() >= 10
                && d.datetime.substring(0, 10).compareTo(LocalDate.now().toString()) < 0) return 3;
        return d.status;
    }

    /** A reply's state in the lists and the detail: 0 waiting, 1 agreed, 8 agreed and the day come (to confirm),
     * 3 met, 9 a no-show, 4 over (not chosen, or the date ended first). */
    static int replyStatus(Reply rp, DateRec d) {
        if (rp.status == 1) {
            boolean come = d.datetime != null && d.datetime.length() >= 10
                    && d.datetime.substring(0, 10).compareTo(LocalDate.now().toString()) <= 0;
            return rp.met == 1 ? 3 : rp.met == 2 ? 9 : come ? 8 : 1;
        }
        return rp.status == 0 && status(d) == 0 ? 0 : 4;
    }

    Reply replyOf(DateRec d, U v) {
        for (Reply r : d.replies) if (v != null && r.user == v.id) return r;
        return null;
    }

    /** AppointmentMessage fields of the date as v sees it (no comments). */
    Map<String, Object> date(DateRec d, U v) {
        Reply mine = replyOf(d, v);
        double coin = 0;
        for (Reply r : d.replies) coin += r.coin;
        Item theme = null;
        for (Item t : themes) if (t.id == d.themeId) theme = t;
        boolean free = v == null || v.vip() || v.today("reply") < REPLY_FREE;
        return obj("dateID", d.id, "sponsor", user(users.get(d.sponsor), v), "createDateTime", time(d.created).substring(0, 16),
                "dateTime", d.datetime, "payType", d.payType, "dateType", d.dateType, "dateTypeID", d.dateTypeId,
                "content", d.theme, "theme", d.theme, "isLimit", d.isLimit, "address", d.address, "addressLongitude", d.lng,
                "addressLatitude", d.lat, "isReply", mine == null ? 0 : 1, "dateStatus", status(d), "isDelete", d.deleted ? 1 : 0,
                "hasVideo", d.video == null || d.video.isEmpty() ? 0 : 1, "videoPath", d.video, "dateImgURL", d.img, "isByCar", d.byCar,
                "dateAudit", 0, "themeID", d.themeId, "coin", (long) coin, "browseNum", d.browse, "replyNum", d.replies.size(),
                "commentNum", d.comments.size(), "needPay", free ? 0.0 : REPLY_PRICE,
                "myReplyStatus", mine == null ? null : replyStatus(mine, d), "myReplyId", mine == null ? null : mine.id,
                "myReplyGiftId", mine == null ? null : mine.giftId, "themeList", theme == null ? null : new Object[] {theme(theme)});
    }

    List<Map<String, Object>> dates(List<DateRec> list, U v) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (DateRec d : list) out.add(date(d, v));
        return out;
    }

    /** Comments bean fields (replyUser_id -1: a comment that replies to no one). */
    Map<String, Object> comment(Comment c, U v) {
        U r = users.get(c.replyUser);
        return obj("commentID", c.id, "commentPeople", user(users.get(c.user), v), "content", c.content, "floor", c.floor,
                "time", time(c.time), "replyUser_id", r == null ? -1 : c.replyUser, "replyUserName", r == null ? null : r.name,
                "isZan", v != null && c.zans.contains(v.id) ? 1 : 0, "zanNum", c.zans.size());
    }

    /** DateTheme bean fields; hot_num counts the theme's dates, has_nodes whether its single-theme page lists any. */
    Map<String, Object> theme(Item t) {
        int hot = 0;
        for (DateRec d : dates.values()) if (d.themeId == t.id && !d.deleted) hot++;
        return obj("theme_id", t.id, "theme_title", t.name, "theme_address", t.place, "img_url", picture("theme"), "hot_num", hot,
                "is_new", false, "is_hot", hot >= 3, "has_nodes", hot > 0, "themeType", t.kind);
    }

    /** Goods bean fields. */
    Map<String, Object> goods(Item g, long id) {
        return obj("id", id, "name", g.name, "imgUrl", picture("goods"), "priceCoin", g.a, "priceFcoin", g.b, "level", g.level, "sex", g.sex);
    }

    /** Dynamic bean fields (dynamicType 0 video, 1 pictures, 2 text), with up to 10 comments older than lastId, newest first. */
    Map<String, Object> post(Post p, U v, long lastId) {
        List<Map<String, Object>> files = new ArrayList<>(), zans = new ArrayList<>(), cs = new ArrayList<>(), tops = new ArrayList<>();
        for (int i = 0; i < p.imgs.size(); i++) {
            files.add(obj("imgUrl", p.imgs.get(i), "imgSmallUrl", p.imgs.get(i), "imgWidth", p.sizes.get(i)[0], "imgHeight", p.sizes.get(i)[1]));
        }
        List<Long> likers = new ArrayList<>(p.zans);
        for (int i = likers.size() - 1; i >= 0 && zans.size() < 6; i--) zans.add(user(users.get(likers.get(i)), v));
        long last = 0;
        boolean more = false;
        for (int i = p.comments.size() - 1; i >= 0; i--) {
            Comment c = p.comments.get(i);
            if (c.id >= lastId) continue;
            if (cs.size() == 10) {
                more = true;
                break;
            }
            U cu = users.get(c.user), back = users.get(c.replyUser);
            cs.add(obj("commentId", c.id, "userId", String.valueOf(c.user), "name", cu.name, "headUrl", cu.headUrl, "type", "1",
                    "content", c.content, "createTime", time(c.time), "backUserId", back == null ? null : String.valueOf(back.id),
                    "backUserName", back == null ? null : back.name));
            last = c.id;
        }
        for (String t : p.topics) tops.add(obj("topic_id", topics.get(t), "topic_context", t, "topic_img", ""));
        String img = p.type == 2 ? p.videoImg : p.imgs.isEmpty() ? null : p.imgs.get(0);
        int[] size = p.type == 1 && !p.sizes.isEmpty() ? p.sizes.get(0) : new int[2];
        return obj("dynamicId", p.id, "user", user(users.get(p.user), v), "dynamicType", p.type == 2 ? 0 : p.type == 1 ? 1 : 2,
                "content", p.content, "createTime", time(p.time), "img", img, "img2", img, "imgW", size[0], "imgH", size[1],
                "img2W", size[0], "img2H", size[1], "imgListSize", p.imgs.size(), "imgFileList", files, "video", p.video,
                "viewNo", p.views, "commentNo", p.comments.size(), "isZan", v != null && p.zans.contains(v.id), "zanNo", p.zans.size(),
                "zanlList", zans, "comments", cs, "hasNext", more, "last_id", last, "toppic", tops, "dynamicAudit", 0,
                "tag_id", p.synced ? p.id : null);
    }
}
