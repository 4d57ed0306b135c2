package stubserver;

/** Test code only: lets time pass for the API server replacement's deadlines. */
public final class TestClock {
    private TestClock() {
    }

    /** Moves the gift's deadline to the past, as if its day went by unanswered. */
    public static void expireGift(ApiServer s, long giftId) {
        synchronized (s.db) {
            s.db.gifts.get(giftId).until = System.currentTimeMillis() - 1;
        }
    }
}
