package cn.pelderix.meetoftuhao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.pelderix.meetoftuhao.module.base.activity.EmbedHtmlActivity;
import cn.pelderix.meetoftuhao.module.base.activity.HomeActivity;
import cn.pelderix.meetoftuhao.module.base.photoselector.ui.PhotoSelectorActivity;
import cn.pelderix.meetoftuhao.module.date.activity.DateListActivity;
import cn.pelderix.meetoftuhao.module.date.activity.DetailTestActivitiy;
import cn.pelderix.meetoftuhao.module.date.activity.PublishDateActivity;
import cn.pelderix.meetoftuhao.module.dynamic.activity.PublishDynamicActivity;
import cn.pelderix.meetoftuhao.module.freshfeel.activity.NearbyActivity;
import cn.pelderix.meetoftuhao.module.mall.activity.MallActivity;
import cn.pelderix.meetoftuhao.module.message.activity.NewsActivity;
import cn.pelderix.meetoftuhao.module.user.activity.BindInvitationCodeActivity;
import cn.pelderix.meetoftuhao.module.user.activity.MeHomeActivity;
import cn.pelderix.meetoftuhao.module.user.activity.MineActivity;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs F1-F6 and T1: the feed in NearbyActivity and the tab bars, as they run from the start against the API server replacement. */
@RunWith(RobolectricTestRunner.class)
public class FeedJobsTest {
    private final AppStart host = new AppStart();

    /** The phone's album: the pictures the test put on it, newest first. */
    public static class Album extends ContentProvider {
        static final MatrixCursor PICTURES = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            for (PICTURES.moveToPosition(-1); PICTURES.moveToNext(); ) c.addRow(new Object[] {PICTURES.getString(0)});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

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

    private Activity opens(View v, Class<?> screen, long ms) {
        v.performClick();
        Activity a = host.run(ms);
        assertTrue(a + " " + ShadowToast.getTextOfLatestToast(), screen.isInstance(a));
        return a;
    }

    @Test
    public void bottomTabsOpenTheirScreensTheVideoTabStaysHiddenAndTheTopTabsReadWhatTheyOpen() throws Exception {
        Activity tab = Jobs.enter(host, "T1明远", "13930000301", 1);
        assertTrue(tab instanceof NearbyActivity);
        assertEquals(View.GONE, tab.findViewById(R.id.main_bottom_video_btn).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.main_bottom_btn_placeholder).getVisibility());
        Activity dates = opens(tab.findViewById(R.id.main_bottom_btn1), DateListActivity.class, 1500);
        Activity news = opens(dates.findViewById(R.id.main_bottom_btn2), NewsActivity.class, 1500);
        Activity mine = opens(news.findViewById(R.id.main_bottom_btn4), MineActivity.class, 1500);
        opens(mine.findViewById(R.id.main_bottom_city_btn), NearbyActivity.class, 1500);

        Jobs.as(Jobs.me(), "createDate", "theme", "看电影", "date_type_id", "2", "dateType", "看电影", "datetime", "2030-06-01 19:00",
                "address", "南京西路2号", "payType", "0");
        host.top().findViewById(R.id.main_bottom_btn4).performClick();
        Activity home = opens(host.run(1200).findViewById(R.id.user_mine_personal_rl), MeHomeActivity.class, 1500);
        Activity list = opens(home.findViewById(R.id.user_me_home_date_rl), PublishDateActivity.class, 1500);
        Activity detail = opens(Jobs.row(list, R.id.dateList_item_nickName_tx, "T1明远"), DetailTestActivitiy.class, 2500);

        assertEquals("动态", ((TextView) detail.findViewById(R.id.top_mian_btn1)).getText().toString());
        assertEquals("约会", ((TextView) detail.findViewById(R.id.top_mian_btn2)).getText().toString());
        opens(detail.findViewById(R.id.top_mian_btn1), HomeActivity.class, 1500).finish();
        host.run(400);
        opens(detail.findViewById(R.id.top_mian_btn2), DateListActivity.class, 1500);
    }

    private static String picture(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getAbsolutePath();
    }

    @Test
    public void publishAPostWithTextATopicAndTwoAlbumPicturesSyncedToThePictureWall() throws Exception {
        Album.PICTURES.addRow(new Object[] {picture("f5a.png")});
        Album.PICTURES.addRow(new Object[] {picture("f5b.png")});
        Robolectric.setupContentProvider(Album.class, MediaStore.AUTHORITY);
        Activity tab = Jobs.enter(host, "F5明轩", "13930000311", 1);
        Activity publish = opens(tab.findViewById(R.id.datelist_publish_date_dong_rl), PublishDynamicActivity.class, 800);
        assertFalse(publish.findViewById(R.id.dynamic_publish_add_rl).isShown());
        ToggleButton sync = (ToggleButton) publish.findViewById(R.id.dynamic_publish_sync_tbtn);
        assertFalse(sync.isChecked());
        publish.findViewById(R.id.dynamic_publish_sync_rl).performClick();
        assertTrue(sync.isChecked());

        ((EditText) publish.findViewById(R.id.dynamic_publish_content_et)).setText("周末去看海 #周末#");
        AbsListView grid = (AbsListView) publish.findViewById(R.id.dynamic_publish_pic_gv);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.dynamic_publish_pic_item_img).performClick();
        host.run(300);
        Dialog chooser = ShadowDialog.getLatestDialog();
        ViewGroup rows = (ViewGroup) ((ViewGroup) chooser.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("从相册选择", ((TextView) rows.getChildAt(1)).getText().toString());
        rows.getChildAt(1).performClick();
        Activity album = host.run(800);
        assertTrue(album + "", album instanceof PhotoSelectorActivity);
        AbsListView photos = (AbsListView) album.findViewById(R.id.photo_selector_grid);
        for (int i = 0; i < 2; i++) photos.performItemClick(photos.getAdapter().getView(i, null, photos), i, i);
        album.findViewById(R.id.photo_selector_done).performClick();
        host.run(800);
        assertTrue(host.top() == publish);
        assertEquals(3, grid.getAdapter().getCount());

        publish.findViewById(R.id.dynamic_publish_publish_btn1).performClick();
        host.run(3000);

        JSONObject post = Jobs.as(Jobs.me(), "dynamicMyself").getJSONArray("list").getJSONObject(0);
        assertEquals(2, post.getInt("imgListSize"));
        assertEquals("#周末#", post.getJSONArray("toppic").getJSONObject(0).getString("topic_context"));
        JSONArray wall = Jobs.as(Jobs.me(), "viewUserInfo", "target_id", Jobs.me().getString("userId")).getJSONArray("pics");
        assertEquals(2, wall.length());
    }

    @Test
    public void aWomanWithoutAnInvitationCodeIsSentToBindOneBeforePublishing() throws Exception {
        Activity tab = Jobs.enter(host, "F5青禾", "13930000312", 0);
        tab.findViewById(R.id.datelist_publish_date_dong_rl).performClick();
        assertTrue(host.run(1000) instanceof BindInvitationCodeActivity);
    }
}
