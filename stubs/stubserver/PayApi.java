package stubserver;

import static stubserver.ApiServer.fail;
import static stubserver.ApiServer.obj;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The API server stand-in's coins: sign-ins, goods and gifts, presents, phone-bill perks, paid calls, and
 * orders. A billing stand-in: every order stays unpaid (checkOrderStat answers NOTPAY); it has no way to pay,
 * only test code marks an order paid.
 */
final class PayApi {
    private PayApi() {
    }

    static void register(ApiServer s) {
        final Store db = s.db;
        s.on("Sign", true, r -> {
            Store.U u = r.me();
            LocalDate today = LocalDate.now();
            if (u.signDays.containsKey(today.toString())) throw new ApiServer.Fail(2, "今日已签到");
            double gift = 10 * Math.min(7, run(u, today.minusDays(1)) + 1);
            u.signDays.put(today.toString(), gift);
            u.fcoin += gift;
            return obj("msg", "签到成功，获得" + (int) gift + "银币", "giftkind", 0, "giftnum", gift, "giftname", "银币", "gift_img", "");
        });
        s.on("SignLog", true, r -> {
            Store.U u = r.me();
            LocalDate today = LocalDate.now();
            boolean signed = u.signDays.containsKey(today.toString());
            int streak = run(u, signed ? today : today.minusDays(1));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (LocalDate d = today.with(DayOfWeek.MONDAY); rows.size() < 7; d = d.plusDays(1)) {
                Double got = u.signDays.get(d.toString());
                long ahead = d.toEpochDay() - today.toEpochDay() + (signed ? 0 : 1);
                double gift = got != null ? got : ahead >= 0 ? 10 * Math.min(7, streak + ahead) : 10;
                rows.add(obj("is_today", d.equals(today), "is_sign", got == null ? 0 : 1, "giftnum", gift));
            }
            return obj("list", rows, "sign_num", u.signDays.size());
        });
        s.on("buyGoods", true, r -> {
            Store.U u = r.me(), t = UserApi.other(db, r);
            if (db.blocked(u, t)) throw fail("对方已将你拉黑");
            Store.Gift g = gift(db, u, t, r.l("goods_id"), r.i("pay", 1) == 1);
            Store.Reply rp = db.replies.get(r.l("reply_id", 0));
            if (rp != null && rp.user == u.id) rp.giftId = g.id;
            return obj("worth_level", Store.level(u.sex == 0 ? u.glamour : u.worth), "end_timgstamp", g.until, "gift_id", g.id,
                    "coin", u.coin, "fcoin", u.fcoin);
        });
        s.on("handleAcceptGift", true, r -> {
            Store.U u = r.me();
            Store.Gift g = db.gifts.get(r.l("goods_id"));
            if (g != null && g.to == u.id && g.state == 3) throw fail("礼物已过期");
            if (g == null || g.to != u.id || g.state != 0) throw fail("礼物不存在或已处理");
            if (!r.b("accept")) {
                giveBack(db, g, 2);
            } else {
                g.state = 1;
                charm(u, (long) value(db.find(db.goods, g.goods)));
            }
            long charm = u.sex == 0 ? u.glamour : u.worth;
            return obj("user_level", Store.level(charm), "worthcharm", charm);
        });
        s.on("getRecommendGifts", true, r -> {
            Store.U t = db.user(r.l("target_id"));
            List<Store.Item> cheap = new ArrayList<>(db.goods);
            cheap.sort(Comparator.comparingDouble(PayApi::value));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Store.Item g : cheap) if (rows.size() < 4 && (g.sex == 2 || g.sex == t.sex)) rows.add(db.goods(g, g.id));
            return obj("list", rows);
        });
        s.on("seachCategoryGoods", true, r -> goods(db, r, 0));
        s.on("seachBrandGoods", true, r -> goods(db, r, 1));
        s.on("searchSpecialGoods", true, r -> goods(db, r, 2));
        s.on("myGift", true, r -> received(db, r, true));
        s.on("myPackage", true, r -> received(db, r, false));
        s.on("requestPresentConfig", true, r -> {
            int type = r.i("price_type", 0);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Store.Item p : db.presents) {
                if (type <= 0 || p.kind == type) {
                    rows.add(obj("id", String.valueOf(p.id), "name", p.name, "imgUrl", "", "type", p.kind, "fCoin", (int) p.a));
                }
            }
            return obj("is_enable", true, "list", rows);
        });
        s.on("requestSendPresent", true, r -> {
            Store.U u = r.me(), t = UserApi.other(db, r);
            if (db.blocked(u, t)) throw fail("对方已将你拉黑");
            Store.Item p = db.find(db.presents, r.l("present_id"));
            Store.pay(u, p.a, false);
            charm(t, (long) p.a / 10);
            return obj("user_fcoin", u.fcoin);
        });
        s.on("videoPayfcoin", true, r -> {
            Store.U u = r.me();
            Store.Post p = db.posts.get(r.l("video_id"));
            if (p == null || p.type != 2 || !p.synced) throw fail("视频不存在");
            if (!u.videos.contains(p.id)) Store.pay(u, Store.VIDEO_FCOIN, false);
            u.videos.add(p.id);
            return obj("fcoin", u.fcoin);
        });
        s.on("receiveCashcoupon", true, r -> {
            if (!r.me().coupons.add(r.l("cashcoupon_id"))) throw fail("已领取过该优惠券");
            Map<String, Object> c = db.cashcoupons.remove(r.me().id);
            if (c != null) r.me().couponValue += Double.parseDouble(String.valueOf(c.get("cashcoupon_value")));
            return null;
        });
        s.on("rechargeTag", true, r -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Store.Item t : db.tiers) {
                if (t.kind == 0) {
                    rows.add(obj("id", t.id, "text", t.name, "text2", t.name, "price", String.valueOf((int) t.a), "msg", t.extra,
                            "type", 0, "tab", "", "isselect", rows.isEmpty(), "is_before_vip", 0, "return_phone_bill", false));
                }
            }
            return obj("pay_tag", rows);
        });
        s.on("vipPriceConfig", true, r -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            double off = coupon(db, r.me());
            for (Store.Item t : db.tiers) {
                if (t.kind == 1) {
                    rows.add(obj("id", t.id, "text", t.name, "text2", t.extra, "type", 1, "isselect", rows.isEmpty(),
                            "recommend", t.id == 102 ? 1 : 0, "price_rmb", t.a - Math.min(t.a, off), "return_phone_bill", t.level, "isFree", 0, "isGive", 0));
                }
            }
            List<String> names = new ArrayList<>();
            for (Store.U u : db.users.values()) if (!u.billClaims.isEmpty()) names.add(u.name);
            Object[] privileges = {
                obj("title", "畅聊特权", "content", new Object[] {"不限次数与喜欢的人聊天", "同意约会不限次数"}),
                obj("title", "约会特权", "content", new Object[] {"应约不限次数", "每天免费发布" + Store.VIP_PUBLISH_FREE + "次约会"}),
                obj("title", "话费特权", "content", new Object[] {"会员每月签到满10天可领话费"})};
            return obj("vipTag", rows, "phoneBillName", names, "privileges", privileges);
        });
        s.on("rechargeUrl", true, r -> {
            Store.U u = r.me();
            Store.Item t = db.find(db.tiers, r.l("tag_id"));
            Store.Order o = new Store.Order();
            o.no = "O" + System.currentTimeMillis() + db.id();
            o.user = u.id;
            o.tag = t.id;
            o.payType = r.i("pay_type", 1);
            o.off = t.kind == 1 ? Math.min(t.a, coupon(db, u)) : 0;
            db.orders.put(o.no, o);
            Map<String, Object> data = o.payType == 2
                    ? obj("appid", "", "partnerid", "", "prepayid", o.no, "package", "Sign=WXPay",
                            "noncestr", UUID.randomUUID().toString().replace("-", ""), "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", "")
                    : obj("alipayURL", "out_trade_no=" + o.no + "&subject=" + t.name + "&total_amount=" + (t.a - o.off));
            return obj("orderData", data, "out_trade_no", o.no, "use_other_pay", 0);
        });
        s.on("checkOrderStat", true, r -> {
            Store.Order o = db.orders.get(r.s("out_trade_no"));
            if (o == null || o.user != r.me().id) throw fail("订单不存在");
            return obj("stat", o.paid ? "SUCCESS" : "NOTPAY");
        });
        s.on("returnPayMsg", true, r -> UserApi.report(db, r, "payment", r.l("pay_type", 0)));
        s.on("phoneBill", true, r -> {
            Store.U u = r.me();
            LocalDate first = LocalDate.now().withDayOfMonth(1);
            int tasks = 0;
            for (String d : u.signDays.keySet()) if (d.startsWith(first.toString().substring(0, 7))) tasks++;
            boolean claimed = u.billClaims.contains(first.toString().substring(0, 7));
            LocalDate from = claimed ? first.plusMonths(1) : first;
            return obj("status", !u.vip() ? 4 : !u.billPerk ? 5 : claimed ? 2 : tasks < 10 ? 3 : 1, "start_date", from.toString(),
                    "end_date", from.plusMonths(1).minusDays(1).toString(), "phone_num", u.phone == null ? "0" : u.phone,
                    "task_count", Math.min(10, tasks), "all_task_count", 10);
        });
        s.on("collarCalls", true, r -> {
            Store.U u = r.me();
            String month = LocalDate.now().toString().substring(0, 7);
            int tasks = 0;
            for (String d : u.signDays.keySet()) if (d.startsWith(month)) tasks++;
            if (!u.vip() || !u.billPerk || tasks < 10 || u.billClaims.contains(month)) throw fail("当前不可领取话费");
            if (!r.s("phone").matches("1\\d{10}")) throw fail("手机号格式不正确");
            u.billClaims.add(month);
            return obj("msg", "领取成功，话费将充值到" + r.s("phone"));
        });
        s.on("fcoinToPhoneBill", true, r -> {
            Store.U u = r.me();
            String month = LocalDate.now().toString().substring(0, 7);
            if (!r.s("phone").matches("1\\d{10}")) throw fail("手机号格式不正确");
            if (u.exchanges.contains(month)) throw new ApiServer.Fail(5, "本月你已兑换过话费");
            if (!u.exchanges.isEmpty()) throw new ApiServer.Fail(4, "最多可以兑换10元话费");
            Store.pay(u, Store.BILL_FCOIN, false);
            u.exchanges.add(month);
            return obj("msg", "兑换成功，10元话费将充值到" + r.s("phone"), "user_fcoin", u.fcoin);
        });
        s.on("requestCallTalk", true, r -> {
            Store.U u = r.me(), t = db.user(r.l("target_id"));
            Map<String, Object> m = obj("fcoin", u.fcoin, "ccoin", u.ccoin, "agora_operation", 0);
            String why = db.blocked(u, t) ? "对方已将你拉黑" : t != u && busy(db, t) ? "对方正忙，请稍后再拨!"
                    : u.fcoin + u.ccoin < Store.TALK_FCOIN ? "余额不足，请先充值" : null;
            if (why != null) {
                m.put("msg", why);
                return m;
            }
            for (Store.Call c : db.calls) if ((c.caller == u.id || c.callee == u.id) && c.state < 3) c.state = 5;
            Store.Call c = new Store.Call();
            c.id = db.id();
            c.caller = u.id;
            c.callee = t.id;
            c.state = 1;
            c.time = System.currentTimeMillis();
            db.calls.add(c);
            m.putAll(agora(c));
            m.put("agora_operation", 1);
            return m;
        });
        s.on("requestAgoraState", true, r -> {
            Store.U u = r.me();
            Store.Call c = null;
            for (Store.Call o : db.calls) if (o.caller == u.id || o.callee == u.id) c = o;
            if (c == null) throw fail("没有通话");
            int st = r.i("state", 0);
            if (c.state < 3 && (st == 1 || st == 2)) c.state = Math.max(c.state, st);
            else if (c.state < 3 && st >= 3 && st <= 5) c.state = st;
            long secs = r.l("duration", 0);
            if (c.state >= 3 && secs > 0 && !c.charged) {
                c.charged = true;
                Store.U caller = db.users.get(c.caller);
                caller.fcoin -= Math.min(caller.fcoin, Math.ceil(secs / 60.0) * Store.TALK_FCOIN);
            }
            return agora(c);
        });
        s.on("requestWakeUp", true, r -> {
            Store.U u = r.me(), t = db.user(r.l("account"));
            db.queue(t.id, obj("type", "push_service", "senderName", u.name, "pushTitle", "语音来电",
                    "pushContent", u.name + "邀请你语音通话", "pushData", "", "extra", ""));
            return null;
        });
    }

    /** Agora bean fields of the call; the accounts are the user ids. */
    private static Map<String, Object> agora(Store.Call c) {
        return obj("agora_state", c.state, "agora_channel", "call_" + c.id, "agora_user_account", String.valueOf(c.caller),
                "agora_person_account", String.valueOf(c.callee));
    }

    private static boolean busy(Store db, Store.U u) {
        for (Store.Call c : db.calls) {
            if ((c.caller == u.id || c.callee == u.id)
                    && (c.state == 2 || c.state == 1 && System.currentTimeMillis() - c.time < 60000)) return true;
        }
        return false;
    }

    /** What the user's claimed cash coupons still take off a VIP order: their value less what paid orders took off. */
    private static double coupon(Store db, Store.U u) {
        double left = u.couponValue;
        for (Store.Order o : db.orders.values()) if (o.user == u.id && o.paid) left -= o.off;
        return Math.max(0, left);
    }

    /** Days signed in a row, ending on day. */
    private static int run(Store.U u, LocalDate day) {
        int n = 0;
        for (LocalDate d = day; u.signDays.containsKey(d.toString()); d = d.minusDays(1)) n++;
        return n;
    }

    /** A goods item's worth in gold coins (10 silver coins make one). */
    private static double value(Store.Item g) {
        return g.a > 0 ? g.a : g.b / 10;
    }

    /** Receiving adds charm: glamour for women (sex 0), worth for men. */
    private static void charm(Store.U u, long v) {
        if (u.sex == 0) u.glamour += v;
        else u.worth += v;
    }

    /** Buys goods for to (coin: with gold coins, else silver); the gift waits 24 hours for an answer. */
    static Store.Gift gift(Store db, Store.U from, Store.U to, long goodsId, boolean coin) {
        Store.Item item = db.find(db.goods, goodsId);
        Store.Gift g = new Store.Gift();
        g.price = coin ? item.a : item.b;
        if (g.price <= 0) throw fail(coin ? "该礼物需用银币购买" : "该礼物需用金币购买");
        Store.pay(from, g.price, coin);
        from.worth += (long) value(item);
        g.id = db.id();
        g.goods = item.id;
        g.from = from.id;
        g.to = to.id;
        g.coin = coin;
        g.time = System.currentTimeMillis();
        g.until = g.time + 86400000L;
        db.gifts.put(g.id, g);
        return g;
    }

    /** Returns each gift left unanswered past its deadline (state 3), as a declined one is. */
    static void returnLate(Store db) {
        long now = System.currentTimeMillis();
        for (Store.Gift g : db.gifts.values()) if (g.state == 0 && g.until < now) giveBack(db, g, 3);
    }

    /** Gives the sender a gift's price back and takes away the worth its purchase added. */
    private static void giveBack(Store db, Store.Gift g, int state) {
        g.state = state;
        Store.U from = db.users.get(g.from);
        if (g.coin) from.coin += g.price;
        else from.fcoin += g.price;
        from.worth -= (long) value(db.find(db.goods, g.goods));
    }

    /** Goods by category id (by 0), brand (1) or name (2), for a sex, sorted (1 cheapest first, 2 dearest). */
    private static Map<String, Object> goods(Store db, ApiServer.Req r, int by) {
        String v = r.s("value");
        int sex = r.i("sex", 2), sort = r.i("sort", 0);
        List<Store.Item> list = new ArrayList<>();
        for (Store.Item g : db.goods) {
            boolean hit = v.isEmpty() || (by == 0 ? String.valueOf(g.kind).equals(v) : by == 1 ? v.equals(g.extra) : g.name.contains(v));
            if (hit && (sex == 2 || g.sex == 2 || g.sex == sex)) list.add(g);
        }
        if (sort == 1) list.sort(Comparator.comparingDouble(PayApi::value));
        if (sort == 2) list.sort(Comparator.comparingDouble(g -> -value(g)));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Store.Item g : list) rows.add(db.goods(g, g.id));
        return Store.page(rows, r.page("page"), 20);
    }

    /** Gifts the person received: accepted ones, or (package) all still held, waiting ones included. */
    private static Map<String, Object> received(Store db, ApiServer.Req r, boolean accepted) {
        long t = r.l("target_id", r.me().id);
        int cat = r.i("category", 0);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Store.Gift g : db.gifts.values()) {
            Store.Item item = db.find(db.goods, g.goods);
            if (g.to == t && (g.state == 1 || !accepted && g.state == 0) && (cat <= 0 || item.kind == cat)) rows.add(0, db.goods(item, g.id));
        }
        return Store.page(rows, r.page("page"), 20);
    }

}
