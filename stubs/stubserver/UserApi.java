package stubserver;

import static stubserver.ApiServer.fail;
import static stubserver.ApiServer.obj;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** The API server stand-in's accounts, profiles, locations, follows, blacklists and greetings. */
final class UserApi {
    private static final SecureRandom RANDOM = new SecureRandom();

    private UserApi() {
    }

    static void register(ApiServer s) {
        final Store db = s.db;
        s.on("getTimingTime", false, r -> obj("time1", Store.time(System.currentTimeMillis()), "time4", LocalDate.now().toString()));
        s.on("getRandomName", false, r -> {
            String[] a = {"安静的", "爱笑的", "快乐的", "温柔的", "阳光的", "勇敢的", "淡定的", "可爱的"};
            String[] b = {"小鹿", "橙子", "海风", "白云", "星星", "猫咪", "清风", "月亮"};
            List<String> names = new ArrayList<>();
            for (int n = 0; names.size() < 10 && n < 100; n++) {
                String name = a[RANDOM.nextInt(a.length)] + b[RANDOM.nextInt(b.length)] + (RANDOM.nextInt(90) + 10);
                boolean taken = names.contains(name);
                for (Store.U u : db.users.values()) taken |= name.equals(u.name);
                if (!taken) names.add(name);
            }
            return obj("list", names, "isOpenPhoneRegister", db.settings.get("isOpenPhoneRegister"),
                    "isOpenFemaleRegister", db.settings.get("isOpenFemaleRegister"), "same_date_sw",
                    db.settings.get("same_date_sw"), "same_city_sw", db.settings.get("same_city_sw"), "home_dynamic_sw", 1);
        });
        s.on("updateVersion", false, r -> obj("version", db.settings.get("version"), "description", db.settings.get("description"),
                "isMust", db.settings.get("isMust"), "app_url", db.settings.get("app_url")));
        s.on("newRegistVerification", false, r -> {
            String phone = phone(db, r);
            String code = String.valueOf(100000 + RANDOM.nextInt(900000));
            db.sms.put(phone, new String[] {code, String.valueOf(System.currentTimeMillis())});
            System.out.println("SMS to " + phone + ": " + code);
            return obj("msg", "验证码已发送");
        });
        s.on("akeyRegist", false, r -> account(db, create(db, r, null)));
        s.on("phoneRegist", false, r -> {
            String phone = phone(db, r);
            if (r.s("password").length() < 6) throw fail("密码至少6位");
            code(db, phone, r.s("code"));
            Store.U u = create(db, r, phone);
            u.password = r.s("password");
            return account(db, u);
        });
        s.on("login", false, r -> {
            for (Store.U u : db.users.values()) {
                if (r.s("phone").equals(u.phone) && u.password != null && u.password.equals(r.s("password"))) {
                    u.token = UUID.randomUUID().toString().replace("-", "");
                    return account(db, u);
                }
            }
            throw fail("手机号或密码错误");
        });
        s.on("bindPhone", true, r -> {
            Store.U u = r.me();
            String phone = phone(db, r);
            code(db, phone, r.s("code"));
            u.phone = phone;
            return obj("bind_phone_number", phone);
        });
        s.on("changePassword", true, r -> {
            Store.U u = r.me();
            if (u.password != null && !u.password.equals(r.s("old_password"))) throw fail("原密码错误");
            if (r.s("new_password").length() < 6) throw fail("密码至少6位");
            u.password = r.s("new_password");
            return null;
        });
        s.on("feedback", true, r -> {
            if (r.s("content").isEmpty()) throw fail("反馈内容不能为空");
            return report(db, r, "feedback", r.me().id);
        });
        s.on("updateUserInfo", true, r -> {
            Store.U u = r.me();
            if (r.has("name")) u.name = r.s("name");
            if (r.has("birthday")) u.birthday = r.s("birthday");
            if (r.has("height")) u.height = r.d("height", 0);
            if (r.has("weight")) u.weight = r.d("weight", 0);
            if (r.p.containsKey("job")) u.job = r.s("job");
            if (r.p.containsKey("hobby")) u.hobby = r.s("hobby");
            if (r.p.containsKey("signature")) u.signature = r.s("signature");
            if (r.has("emotionalState")) u.emotionalState = r.i("emotionalState", 0);
            if (r.has("city")) {
                u.homeProvince = r.s("province");
                u.homeCity = r.s("city");
            }
            return obj("user", db.user(u, u));
        });
        s.on("uploadPic", true, r -> {
            Store.U u = r.me();
            String path = save(db, r);
            u.pics.add(new String[] {"0", path, ""});
            return obj("type", 0, "imgUrl", r.base + path);
        });
        s.on("myMobile", true, r -> {
            Store.U u = r.me();
            return obj("bind_phone_number", u.phone == null ? "" : u.phone, "bind_guide",
                    u.phone == null ? db.settings.get("bind_guide") : 0, "bind_phone_content", "");
        });
        s.on("subInvitationCode", true, r -> {
            Store.U u = r.me();
            if (u.invitationCode != null) throw fail("已绑定过邀请码");
            u.invitationCode = invitation(db, r.s("code"), u.id);
            return null;
        });
        s.on("refreshMyDataConfig", true, r -> obj("user", db.user(r.me(), r.me()), "dataConfig", config(db, r.me(), r.base)));
        s.on("refreshMoney", true, r -> obj("coin", r.me().coin, "fcoin", r.me().fcoin));
        s.on("refreshBalance", true, r -> obj("coin", r.me().coin, "fcoin", r.me().fcoin, "Ccoin", r.me().ccoin));
        s.on("uploadGeo", true, r -> {
            Store.U u = r.me();
            if (r.has("latitude") && r.has("longitude")) {
                u.lat = r.d("latitude", 0);
                u.lng = r.d("longitude", 0);
            }
            u.province = r.s("province");
            u.city = r.s("city");
            u.district = r.s("district");
            return null;
        });
        s.on("uploadHead", true, r -> {
            Store.U u = r.me();
            u.headUrl = save(db, r);
            return obj("url", u.headUrl, "rctoken", String.valueOf(u.id));
        });
        s.on("UploadIMG", true, r -> {
            r.me();
            String name = save(db, r);
            return obj("file_name", name, "url", r.base + name);
        });
        s.on("viewUserInfo", true, r -> {
            Store.U v = r.viewer, u = db.user(r.l("target_id"));
            Map<String, Object> user = db.user(u, v);
            user.put("headimg_audit", 0);
            user.put("personaldata_audit", 0);
            List<Store.DateRec> ds = new ArrayList<>();
            for (Store.DateRec d : db.dates.values()) if (d.sponsor == u.id && !d.deleted) ds.add(0, d);
            Store.Post last = null;
            for (Store.Post p : db.posts.values()) if (p.user == u.id) last = p;
            List<String> gifts = new ArrayList<>();
            for (Store.Gift g : db.gifts.values()) if (g.to == u.id && g.state == 1) gifts.add(db.picture("goods"));
            Store.Reply pending = null;
            Store.DateRec pendingDate = null;
            for (Store.DateRec d : db.dates.values()) {
                for (Store.Reply rp : d.replies) {
                    if (v != null && d.sponsor == v.id && rp.user == u.id && rp.status == 0 && Store.status(d) == 0) {
                        pending = rp;
                        pendingDate = d;
                    }
                }
            }
            boolean pay = v != null && !v.vip() && v.today("agree") >= Store.AGREE_FREE;
            Store.Item wantGo = null;
            for (Store.DateRec d : ds) for (Store.Item t : db.themes) if (wantGo == null && t.id == d.themeId) wantGo = t;
            List<Map<String, Object>> pics = new ArrayList<>();
            for (String[] pic : u.pics) pics.add(obj("type", Integer.parseInt(pic[0]), "imgUrl", r.base + pic[1]));
            return obj("user", user, "dateNoAll", ds.size(), "lastDate", ds.isEmpty() ? null : db.date(ds.get(0), v),
                    "dynamic", last == null ? null : db.post(last, v, Long.MAX_VALUE), "pics", pics,
                    "giftImg", gifts, "giftNo", gifts.size(), "isBlack", v != null && v.blacks.contains(u.id) ? 1 : 0,
                    "isFollow", v != null && v.follows.contains(u.id) ? 1 : 0, "dateReplyId", pending == null ? 0 : pending.id,
                    "dateId", pendingDate == null ? 0 : pendingDate.id, "agreePay", pending != null && pay ? Store.AGREE_PRICE : 0.0,
                    "theme", wantGo == null ? null : db.theme(wantGo));
        });
        s.on("rongUserInfo", true, r -> {
            Store.U u = db.user(r.l("target_id"));
            return obj("userId", String.valueOf(u.id), "name", u.name, "headUrl", u.headUrl);
        });
        s.on("follow", true, r -> {
            Store.U me = r.me(), u = other(db, r);
            if (db.blocked(me, u)) throw fail("对方已将你拉黑，无法关注");
            me.follows.add(u.id);
            return obj("follow_status", u.follows.contains(me.id) ? 2 : 1);
        });
        s.on("cancleFollow", true, r -> {
            Store.U me = r.me(), u = other(db, r);
            me.follows.remove(u.id);
            return obj("follow_status", 0);
        });
        s.on("addBlack", true, r -> {
            Store.U me = r.me(), u = other(db, r);
            me.blacks.add(u.id);
            me.follows.remove(u.id);
            u.follows.remove(me.id);
            return null;
        });
        s.on("cancelBlack", true, r -> {
            r.me().blacks.remove(r.l("target_id"));
            return null;
        });
        s.on("impeach", true, r -> report(db, r, "user", other(db, r).id));
        s.on("myblacklist", true, r -> {
            List<Store.U> list = new ArrayList<>();
            for (Long id : r.me().blacks) list.add(db.users.get(id));
            return obj("list", db.users(list, r.me()));
        });
        s.on("fanslist", true, r -> {
            Store.U t = db.user(r.l("target_id"));
            List<Store.U> list = new ArrayList<>();
            for (Store.U u : db.users.values()) if (u.follows.contains(t.id)) list.add(u);
            return Store.page(db.users(list, r.viewer), r.page("pageFlag"), 20);
        });
        s.on("followslist", true, r -> {
            Store.U t = db.user(r.l("target_id"));
            Store.Item g = r.has("goods_id") ? db.find(db.goods, r.l("goods_id")) : null;
            List<Store.U> list = new ArrayList<>();
            for (Long id : t.follows) {
                Store.U u = db.users.get(id);
                if (g == null || g.sex == 2 || g.sex == u.sex) list.add(u);
            }
            return Store.page(db.users(list, r.viewer), r.page("pageFlag"), 20);
        });
        s.on("nerbyList", true, r -> {
            final Store.U v = r.viewer;
            List<Store.U> list = people(db, v, r.i("sex", 2), "");
            list.sort(Comparator.comparingDouble((Store.U u) -> u.lat == null || v == null || v.lat == null ? Double.MAX_VALUE
                    : Store.distance(u, v)).thenComparingLong(u -> -u.seen));
            return Store.page(db.users(list, v), r.page("pageFlag"), 20);
        });
        s.on("searchList", true, r -> {
            List<Store.U> list = people(db, r.viewer, r.i("sex", 2), r.s("key_word"));
            return Store.page(db.users(list, r.viewer), r.page("pageFlag"), 20);
        });
        s.on("getGuanxi", true, r -> {
            Store.U me = r.me(), u = other(db, r);
            int type = r.i("type", -1);
            if (type == 1) {
                if (db.blocked(me, u)) throw fail("对方已将你拉黑");
                db.relate(me.id, u.id, 1);
            } else if (type == 2) {
                if (db.blocked(me, u)) throw fail("对方已将你拉黑");
                if (db.relation(me.id, u.id) < 2) {
                    if (!me.vip() && me.today("chat") >= Store.CHAT_FREE) throw fail("今日免费聊天次数已用完");
                    me.bump("chat");
                    db.relate(me.id, u.id, 2);
                }
            }
            return obj("status", String.valueOf(db.relation(me.id, u.id)),
                    "isonline", System.currentTimeMillis() - u.seen < 60000 ? 1 : 0);
        });
        s.on("getSayHelloInfo", true, r -> {
            Store.U me = r.me(), u = other(db, r);
            if (db.blocked(me, u)) throw fail("对方已将你拉黑");
            int step = r.i("step", 1);
            me.greeted.add(u.id);
            db.relate(me.id, u.id, 1);
            if (step >= 2) {
                return obj("currentStep", step, "nextStep", 0, "messageContent", "很高兴认识你，我们聊聊吧~",
                        "messageExtra", greeting(0, null));
            }
            List<Map<String, Object>> options = new ArrayList<>();
            String[] o = {"你好呀", "认识一下吧", "在忙，稍后聊"};
            for (int i = 0; i < o.length; i++) options.add(obj("optionId", String.valueOf(i + 1), "optionContent", o[i], "title", o[i]));
            return obj("currentStep", 1, "nextStep", 2, "messageContent", "你好，我是" + me.name + "，可以认识一下吗？",
                    "messageExtra", greeting(2, options));
        });
        s.on("reportSayHelloAnswer", true, r -> report(db, r, "answer", other(db, r).id));
        s.on("GetWXMiniDiversion", true, r -> obj("app_id", db.settings.get("app_id"),
                "mini_apps_id", db.settings.get("mini_apps_id"), "jump_url", db.settings.get("jump_url")));
        s.on("getShareContent", true, r -> obj("ios_wechatpay", true, "ios_alipay", true));
    }

    /**
     * A greeting's message extra under the keys MessageUtil reads: a "sayhello" mail with the answer
     * options (none for the last step) and the extra an answer carries back, a "replayhello" mail
     * naming the greeter's next step (2: a quick reply; 0: none).
     */
    private static String greeting(int next, List<Map<String, Object>> options) {
        String answer = ApiServer.json(obj("extratype", "replayhello", "next_step", String.valueOf(next), "replay_extra", "{}"));
        Map<String, Object> m = obj("extratype", "sayhello", "isrbt", 0, "strategy_type", "0", "next_step", String.valueOf(next),
                "replay_extra", answer);
        if (options != null) m.put("replay_content", options);
        return ApiServer.json(m);
    }

    static Map<String, Object> report(Store db, ApiServer.Req r, String what, long id) {
        db.reports.add(obj("by", r.me().id, "what", what, "id", id, "params", new java.util.HashMap<>(r.p)));
        return null;
    }

    /** The target_id user, not the caller. */
    static Store.U other(Store db, ApiServer.Req r) {
        Store.U u = db.user(r.l("target_id"));
        if (u == r.viewer) throw fail("不能对自己操作");
        return u;
    }

    private static List<Store.U> people(Store db, Store.U v, int sex, String key) {
        List<Store.U> list = new ArrayList<>();
        for (Store.U u : db.users.values()) {
            if (u != v && u != db.matchmaker && !db.blocked(u, v) && (sex == 2 || u.sex == sex)
                    && (key.isEmpty() || u.name.contains(key) || String.valueOf(u.id).equals(key))) list.add(u);
        }
        return list;
    }

    private static String phone(Store db, ApiServer.Req r) {
        String phone = r.s("phone");
        if (!phone.matches("1\\d{10}")) throw fail("手机号格式不正确");
        for (Store.U u : db.users.values()) if (phone.equals(u.phone)) throw fail("该手机号已注册");
        return phone;
    }

    /** Checks the code issued to phone (valid 10 minutes, used once). */
    private static void code(Store db, String phone, String code) {
        String[] c = db.sms.get(phone);
        if (c == null || !c[0].equals(code) || System.currentTimeMillis() - Long.parseLong(c[1]) > 600000) throw fail("验证码错误");
        db.sms.remove(phone);
    }

    private static String invitation(Store db, String code, long self) {
        try {
            Store.U u = db.users.get(Long.parseLong(code));
            if (u != null && u.id != self) return code;
        } catch (NumberFormatException e) {
            // not a code
        }
        throw fail("邀请码无效");
    }

    private static Store.U create(Store db, ApiServer.Req r, String phone) {
        String name = r.s("name");
        int sex = r.i("sex", -1);
        if (name.isEmpty()) throw fail("请填写昵称");
        if (sex != 0 && sex != 1) throw fail("请选择性别");
        String code = r.has("invitation_code") ? invitation(db, r.s("invitation_code"), 0) : null;
        Store.U u = new Store.U();
        u.id = db.nextUser++;
        u.token = UUID.randomUUID().toString().replace("-", "");
        u.name = name;
        u.sex = sex;
        u.birthday = r.s("birthday");
        u.phone = phone;
        u.invitationCode = code;
        u.regTime = u.seen = System.currentTimeMillis();
        db.users.put(u.id, u);
        return u;
    }

    /** The registration and login reply: token, chat token and the user's fields. */
    private static Map<String, Object> account(Store db, Store.U u) {
        Map<String, Object> m = obj("token", u.token, "rctoken", String.valueOf(u.id));
        m.putAll(db.user(u, u));
        return m;
    }

    /** Stores the request's "file" and returns its path on this server. */
    static String save(Store db, ApiServer.Req r) {
        byte[] b = r.files.get("file");
        if (b == null || b.length == 0) throw fail("请选择文件");
        String n = String.valueOf(r.fileNames.get("file")), ext = n.lastIndexOf('.') >= 0 ? n.substring(n.lastIndexOf('.')) : "";
        String name = UUID.randomUUID().toString().replace("-", "") + ext.replaceAll("[^.A-Za-z0-9]", "");
        db.files.put(name, b);
        return "/files/" + name;
    }

    /**
     * UserDataConfig fields of the user: today's limits and counts, prices and switches (the operator's among them),
     * the operator's matchmaker (matchmaker_userid), the cash coupon handed to the user (cashcoupon) until claimed;
     * this server is the live host.
     */
    static Map<String, Object> config(Store db, Store.U u, String base) {
        boolean vip = u.vip();
        Map<String, Object> m = obj("agora_account", String.valueOf(u.id), "publishLimitToday", vip ? Store.VIP_PUBLISH_FREE : Store.PUBLISH_FREE,
                "publishedNumToday", u.today("publish"), "publishPrivilegePrice", Store.PUBLISH_PRICE,
                "replyLimitToday", vip ? -1 : Store.REPLY_FREE, "replyNumToday", u.today("reply"), "replyPrivilegePrice", Store.REPLY_PRICE,
                "freeToAgreeLimitToday", vip ? -1 : Store.AGREE_FREE, "freeToAgreeNumToday", u.today("agree"),
                "agreePrivilegePrice", Store.AGREE_PRICE, "freeToChatLimitToday", vip ? -1 : Store.CHAT_FREE,
                "freeToChatNumToday", u.today("chat"), "home_dynamic_sw", 1, "matchmaker_userid", db.matchmaker.id,
                "talk_config", true, "audio_talk_pay_fcoin", Store.TALK_FCOIN, "audio_talk_pay_timeunit", 60,
                "video_payment_fcoin", Store.VIDEO_FCOIN, "copper_coin_sw", 0, "present_is_close", 0, "helloGiftSwitch", 1,
                "contentAudit", false, "vipOpenH5DateList", true, "bob_live_host", base.substring(7), "s_sth_cg", 1, "a_sth_cg", 1,
                "helloVipText", "开通会员即可与TA畅聊", "placeVipText", "开通会员即可与TA畅聊", "dateVipText", "开通会员即可与TA畅聊",
                "replyDateText", "我很有兴趣赴约，怎么联系你。", "agreeDateText", "我同意了你的应约", "helloGiftText", "送TA一份礼物吧",
                "wantToGotext", "我也想去", "wanToGoMessageText", "一起去吧", "cashcoupon", db.cashcoupons.get(u.id));
        for (String k : new String[] {"matchmaker_set", "same_city_sw", "same_date_sw", "miniapps_diversion_config", "mini_regist_config",
            "mini_banner_config", "mini_time_interval_list", "bob_live_switch", "handWriteFreeToChatNum", "handWriteFreeToChatLimit"}) m.put(k, db.settings.get(k));
        return m;
    }
}
