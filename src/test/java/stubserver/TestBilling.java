package stubserver;

/**
 * Test code only: pays as the API server replacement itself never does. It marks orders paid and grants VIP days and
 * bought silver coins, reaching the server's store from its package.
 */
public final class TestBilling {
    private TestBilling() {
    }

    /** Makes the user a VIP for 30 days. */
    public static void markPaid(ApiServer s, long userId) {
        synchronized (s.db) {
            extendVip(s.db.users.get(userId), 30);
        }
    }

    /** Gives the user silver coins. */
    public static void grantFcoin(ApiServer s, long userId, double fcoin) {
        synchronized (s.db) {
            s.db.users.get(userId).fcoin += fcoin;
        }
    }

    /** Marks the order paid and delivers what it bought: its silver coins or VIP days (and the phone-bill perk). */
    public static void markOrderPaid(ApiServer s, String outTradeNo) {
        synchronized (s.db) {
            Store.Order o = s.db.orders.get(outTradeNo);
            if (o == null || o.paid) return;
            o.paid = true;
            Store.Item t = s.db.find(s.db.tiers, o.tag);
            Store.U u = s.db.users.get(o.user);
            if (t.kind == 0) u.fcoin += t.b;
            else extendVip(u, (int) t.b);
            u.billPerk |= t.level == 1;
        }
    }

    private static void extendVip(Store.U u, int days) {
        u.vipUntil = Math.max(u.vipUntil, System.currentTimeMillis()) + days * 86400000L;
    }
}
