package cn.pelderix.meetoftuhao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.pelderix.meetoftuhao.module.base.activity.EmbedHtmlActivity;
import cn.pelderix.meetoftuhao.module.mall.activity.MallActivity;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Jobs F1-F6: the feed in NearbyActivity, as it runs from the start against the API server replacement. */
@RunWith(RobolectricTestRunner.class)
public class FeedJobsTest {
    private final AppStart host = new AppStart();

    /** The feed's tab of the first screen. */
    private Activity feed(String name, String phone) throws Exception {
        Activity tab = Jobs.enter(host, name, phone, 1);
        Jobs.chooseCity(host);
        tab.findViewById(R.id.nearby_top_two_rb).performClick();
        host.run(1500);
        return tab;
    }

    /** Taps the banner's page at position; returns the screen it opens. */
    private Activity tapBanner(ViewPager banner, int position) {
        banner.setCurrentItem(position, false);
        host.run(200);
        for (int i = 0; i < banner.getChildCount(); i++) {
            View page = banner.getChildAt(i);
            if (page.getLeft() == banner.getScrollX()) page.performClick();
        }
        return host.run(800);
    }

    @Test
    public void bannerAdsTheOperatorSetShowOnTheFeedAndATapOpensEachOnesTarget() throws Exception {
        String page = AppStart.server().url() + "/files/summer.html";
        AppStart.server().addAd(3, "礼物商城", "", "7", "", 0);
        AppStart.server().addAd(6, "夏日活动", "", page, "", 0);
        Activity tab = feed("阿帆", "13910000001");

        ViewPager banner = (ViewPager) tab.findViewById(R.id.yh_newhome_ad_rl);
        assertTrue(banner.isShown());
        int pages = banner.getAdapter().getCount(); // the ads, the last and the first again around them; ours last

        Activity mall = tapBanner(banner, pages - 3);
        assertTrue(mall + " " + ShadowToast.getTextOfLatestToast(), mall instanceof MallActivity);
        assertEquals(Long.valueOf(7), MyApplication.jumpMall.id);
        mall.finish();
        host.run(300);

        Activity web = tapBanner(banner, pages - 2);
        assertTrue(String.valueOf(web), web instanceof EmbedHtmlActivity);
        assertEquals(page, web.getIntent().getStringExtra("html"));
    }
}
