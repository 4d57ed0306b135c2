/*
 * Runs the feed and tab-bar jobs end to end under Robolectric. Posts, likes, comments, ads,
 * pictures and paid status are seeded through Jobs, AppStart.server() and TestBilling. The app is
 * then driven through the AppStart rule from the first tab, NearbyActivity, into the screens it
 * opens, and results are read back from the server as the signed-in user. The two login overloads
 * and the two feed overloads chain: login(name, phone) registers and then calls login(phone),
 * feed(tab) opens the list, and open taps a row to reach a post's detail. row, shown and texts
 * build every adapter position, so rows that are off screen count too.
 */
package cn.pelderix.meetoftuhao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.pelderix.meetoftuhao.module.base.activity.EmbedHtmlActivity;
import cn.pelderix.meetoftuhao.module.base.activity.HomeActivity;
import cn.pelderix.meetoftuhao.module.base.photoselector.ui.PhotoSelectorActivity;
import cn.pelderix.meetoftuhao.module.date.activity.DateListActivity;
import cn.pelderix.meetoftuhao.module.date.activity.DetailTestActivitiy;
import cn.pelderix.meetoftuhao.module.date.activity.PublishDateActivity;
import cn.pelderix.meetoftuhao.module.dynamic.activity.DynamicDetailActivity;
import cn.pelderix.meetoftuhao.module.dynamic.activity.DynamicMyselfActivity;
import cn.pelderix.meetoftuhao.module.dynamic.activity.DynamicPraiseActivity;
import cn.pelderix.meetoftuhao.module.dynamic.activity.DynamicTopicActivity;
import cn.pelderix.meetoftuhao.module.dynamic.activity.PublishDynamicActivity;
import cn.pelderix.meetoftuhao.module.freshfeel.activity.NearbyActivity;
import cn.pelderix.meetoftuhao.module.mall.activity.MallActivity;
import cn.pelderix.meetoftuhao.module.message.activity.NewsActivity;
import cn.pelderix.meetoftuhao.module.user.activity.BindInvitationCodeActivity;
import cn.pelderix.meetoftuhao.module.user.activity.MeHomeActivity;
import cn.pelderix.meetoftuhao.module.user.activity.MineActivity;
import cn.pelderix.meetoftuhao.module.user.activity.OthersHomeActivity;
import cn.pelderix.meetoftuhao.module.user.view.LocationCityDialog;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.TestBilling;

/** Jobs F1-F6 and T1: the feed in NearbyActivity and the tab bars, as they run from the start against the API server replacement. */
@RunWith(RobolectricTestRunner.class)
public class FeedJobsTest {
    /**
     * A new host per test instance. All taps and waits go through it.
     */
    @Rule
    public final AppStart host = new AppStart();

    /** The feed's tab of the first screen. */
    private Activity feed(String name, String phone) throws Exception {
        // The city step is settled before the feed tab is opened.
        Activity tab = Jobs.enter(host, name, phone, 1);
        Jobs.chooseCity(host);
        tab.findViewById(R.id.nearby_top_two_rb).performClick();
        host.run(1500);
        return tab;
    }

    /** Taps the banner's page at position; returns the screen it opens. */
    private Activity tapBanner(ViewPager banner, int position) {
        // Jumps without animation, so the wanted page is in place after a short wait.
        banner.setCurrentItem(position, false);
        host.run(200);
        for (int i = 0; i < banner.getChildCount(); i++) {
            View page = banner.getChildAt(i);
            // The page whose left edge equals the pager's scroll offset is the one in view. If
            // none matches, nothing is tapped, and the screen returned is whatever is on top.
            if (page.getLeft() == banner.getScrollX()) page.performClick();
        }
        return host.run(800);
    }

    @Test
    public void bannerAdsTheOperatorSetShowOnTheFeedAndATapOpensEachOnesTarget() throws Exception {
        String page = AppStart.server().url() + "/files/summer.html";
        AppStart.server().addAd(false, 3, "礼物商城", "", "7", "", 0);
        AppStart.server().addAd(false, 6, "夏日活动", "", page, "", 0);
        Activity tab = feed("阿帆", "13910000001");

        ViewPager banner = (ViewPager) tab.findViewById(R.id.yh_newhome_ad_rl);
        assertTrue(banner.isShown());
        // With the two ads added here and no others, the count is 4, so the mall ad sits at
        // pages-3 (position 1) and the web ad at pages-2 (position 2).
        int pages = banner.getAdapter().getCount(); // the ads, the last and the first again around them; ours last

        Activity mall = tapBanner(banner, pages - 3);
        assertTrue(mall + " " + ShadowToast.getTextOfLatestToast(), mall instanceof MallActivity);
        // The mall ad's target "7" must reach the app's static jumpMall as its id.
        assertEquals(Long.valueOf(7), MyApplication.jumpMall.id);
        mall.finish();
        host.run(300);

        Activity web = tapBanner(banner, pages - 2);
        assertTrue(String.valueOf(web), web instanceof EmbedHtmlActivity);
        // The web ad's URL must be passed to the page under the "html" extra.
        assertEquals(page, web.getIntent().getStringExtra("html"));
    }

    /**
     * Taps, waits ms, and asserts the result is an instance of the given screen class. Subclasses
     * pass as well.
     */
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
        // Both the video button and its placeholder must be gone from the bottom bar.
        assertEquals(View.GONE, tab.findViewById(R.id.main_bottom_video_btn).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.main_bottom_btn_placeholder).getVisibility());
        Activity dates = opens(tab.findViewById(R.id.main_bottom_btn1), DateListActivity.class, 1500);
        Activity news = opens(dates.findViewById(R.id.main_bottom_btn2), NewsActivity.class, 1500);
        Activity mine = opens(news.findViewById(R.id.main_bottom_btn4), MineActivity.class, 1500);
        // Mine's city button leads back to the first tab.
        opens(mine.findViewById(R.id.main_bottom_city_btn), NearbyActivity.class, 1500);

        // The date is created on the server for the signed-in user, so it shows in this user's own
        // date list.
        Jobs.as(Jobs.me(), "createDate", "theme", "看电影", "date_type_id", "2", "dateType", "看电影", "datetime", "2030-06-01 19:00",
                "address", "南京西路2号", "payType", "0");
        host.top().findViewById(R.id.main_bottom_btn4).performClick();
        Activity home = opens(host.run(1200).findViewById(R.id.user_mine_personal_rl), MeHomeActivity.class, 1500);
        Activity list = opens(home.findViewById(R.id.user_me_home_date_rl), PublishDateActivity.class, 1500);
        // Jobs.row finds the list's row by the text in the given view id, here the user's own
        // nickname.
        Activity detail = opens(Jobs.row(list, R.id.dateList_item_nickName_tx, "T1明远"), DetailTestActivitiy.class, 2500);

        assertEquals("动态", ((TextView) detail.findViewById(R.id.top_mian_btn1)).getText().toString());
        assertEquals("约会", ((TextView) detail.findViewById(R.id.top_mian_btn2)).getText().toString());
        // The first top button opens HomeActivity, which is finished so the detail is on top again
        // for the second button.
        opens(detail.findViewById(R.id.top_mian_btn1), HomeActivity.class, 1500).finish();
        host.run(400);
        opens(detail.findViewById(R.id.top_mian_btn2), DateListActivity.class, 1500);
    }

    private static String picture(String name) throws Exception {
        // Writes a 40×30 PNG into the app's cache dir. The path is handed to Jobs.album, which
        // seeds the photo picker.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getAbsolutePath();
    }

    @Test
    public void publishAPostWithTextATopicAndTwoAlbumPicturesSyncedToThePictureWall() throws Exception {
        Jobs.album(picture("f5a.png"), picture("f5b.png"));
        Activity tab = Jobs.enter(host, "F5明轩", "13930000311", 1);
        Activity publish = opens(tab.findViewById(R.id.datelist_publish_date_dong_rl), PublishDynamicActivity.class, 800);
        // The add area is hidden before any picture is chosen.
        assertFalse(publish.findViewById(R.id.dynamic_publish_add_rl).isShown());
        ToggleButton sync = (ToggleButton) publish.findViewById(R.id.dynamic_publish_sync_tbtn);
        assertFalse(sync.isChecked());
        // Tapping the sync row, not the toggle itself, must switch the sync on.
        publish.findViewById(R.id.dynamic_publish_sync_rl).performClick();
        assertTrue(sync.isChecked());

        ((EditText) publish.findViewById(R.id.dynamic_publish_content_et)).setText("周末去看海 #周末#");
        AbsListView grid = (AbsListView) publish.findViewById(R.id.dynamic_publish_pic_gv);
        // The grid's first cell opens a chooser dialog.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.dynamic_publish_pic_item_img).performClick();
        host.run(300);
        Dialog chooser = ShadowDialog.getLatestDialog();
        // The options are children of the content view's first child, and the second one (index 1)
        // must be the album entry.
        ViewGroup rows = (ViewGroup) ((ViewGroup) chooser.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("从相册选择", ((TextView) rows.getChildAt(1)).getText().toString());
        rows.getChildAt(1).performClick();
        Activity album = host.run(800);
        assertTrue(album + "", album instanceof PhotoSelectorActivity);
        AbsListView photos = (AbsListView) album.findViewById(R.id.photo_selector_grid);
        // Selects the first two album photos, as a user tapping grid items.
        for (int i = 0; i < 2; i++) photos.performItemClick(photos.getAdapter().getView(i, null, photos), i, i);
        album.findViewById(R.id.photo_selector_done).performClick();
        host.run(800);
        assertTrue(host.top() == publish);
        // After the two pictures are chosen, the grid holds three cells.
        assertEquals(3, grid.getAdapter().getCount());

        publish.findViewById(R.id.dynamic_publish_publish_btn1).performClick();
        host.run(3000);

        JSONObject post = Jobs.as(Jobs.me(), "dynamicMyself").getJSONArray("list").getJSONObject(0);
        // The server stores two images, and the topic is parsed from the text's #周末# marker.
        assertEquals(2, post.getInt("imgListSize"));
        assertEquals("#周末#", post.getJSONArray("toppic").getJSONObject(0).getString("topic_context"));
        JSONArray wall = Jobs.as(Jobs.me(), "viewUserInfo", "target_id", Jobs.me().getString("userId")).getJSONArray("pics");
        // Because sync was on, the user's picture wall holds the same two pictures.
        assertEquals(2, wall.length());
    }

    @Test
    public void aWomanWithoutAnInvitationCodeIsSentToBindOneBeforePublishing() throws Exception {
        // The woman is registered through enter with 0 and has no invitation code, so publishing
        // sends her to bind one.
        Activity tab = Jobs.enter(host, "F5青禾", "13930000312", 0);
        tab.findViewById(R.id.datelist_publish_date_dong_rl).performClick();
        assertTrue(host.run(1000) instanceof BindInvitationCodeActivity);
    }


    /** The texts of a view and all below it, shown or not (a row built by its adapter). */
    private static List<String> texts(View v, List<String> out) {
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        return out;
    }

    /** The row of a list that shows the given text, as its adapter builds it (listeners bound); null if none. */
    private static View row(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (texts(row, new ArrayList<String>()).contains(text)) return row;
        }
        return null;
    }

    /** The texts starting with prefix in the rows that the list holds, top down. */
    private static List<String> shown(ListView list, String prefix) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            for (String t : texts(list.getAdapter().getView(i, null, list), new ArrayList<String>())) if (t.startsWith(prefix)) out.add(t);
        }
        return out;
    }

    /** The user's swipes up to the list's end. */
    private void scrollToEnd(ListView list) {
        // At most ten swipes of one list height each, stopping once the adapter's last position is
        // visible. The final wait lets a page load come in.
        for (int i = 0; i < 10 && list.getLastVisiblePosition() < list.getAdapter().getCount() - 1; i++) {
            list.scrollListBy(list.getHeight());
            host.run(100);
        }
        host.run(800);
    }

    /** A registered user logs in from the splash; with no location fix she chooses 北京市. The first tab. */
    private Activity login(String phone) throws Exception {
        Activity tab = Jobs.login(host, phone);
        // The toast in the message shows why login stopped elsewhere.
        assertTrue(tab + " " + ShadowToast.getTextOfLatestToast(), tab instanceof NearbyActivity);
        Dialog city = ShadowDialog.getLatestDialog();
        // The city list is tapped only when the latest dialog is the city picker and it still
        // shows.
        if (city instanceof LocationCityDialog && city.isShowing()) ((ListView) city.findViewById(R.id.city_dialog_city_lv)).performItemClick(null, 0, 0);
        host.run(1000);
        return tab;
    }

    /** A woman registered on the server logs in. */
    private Activity login(String name, String phone) throws Exception {
        // Registers her on the server first, then runs the plain login flow.
        Jobs.party(name, phone, 0);
        return login(phone);
    }

    /** The feed's list, opened from the first tab's top bar. */
    private ListView feed(Activity tab) {
        // The top bar's second button switches the first tab to the feed. The list is read from
        // the same activity.
        tab.findViewById(R.id.nearby_top_two_rb).performClick();
        host.run(1500);
        return (ListView) tab.findViewById(R.id.list);
    }

    private static String post(JSONObject poster, String content) throws Exception {
        // Publishes a text-only post, type "0", as the poster through the server, and returns its
        // id.
        return Jobs.as(poster, "publishDynamic", "type", "0", "content", content).getString("dynamic_id");
    }

    private static JSONObject detailOf(String id) throws Exception {
        // The detail is read as the signed-in user, so isZan reflects that user's own like.
        return Jobs.as(Jobs.me(), "dynamicDetail", "dynamic_id", id);
    }

    /** A post's detail, opened from its row in the feed. */
    private Activity open(ListView feed, String content) {
        // Taps a freshly built row found by exact content text.
        row(feed, content).performClick();
        Activity detail = host.run(1500);
        assertTrue(detail instanceof DynamicDetailActivity);
        return detail;
    }

    @Test
    public void theFeedShowsCachedThenFreshPostsAndPagesToTheLastPage() throws Exception {
        JSONObject poster = Jobs.party("阿山", "13950000101", 1);
        // Twelve posts, with %02d giving 山间动态01 through 山间动态12 in publish order.
        for (int i = 1; i <= 12; i++) post(poster, String.format("山间动态%02d", i));
        Activity tab = login("小溪", "13950000102");
        ListView list = feed(tab);
        List<String> first = shown(list, "山间动态");
        // The first page holds ten posts, newest first.
        assertEquals(10, first.size());
        assertEquals("山间动态12", first.get(0));

        scrollToEnd(list);
        List<String> all = shown(list, "山间动态");
        assertEquals(12, all.size());
        assertEquals("山间动态01", all.get(11));
        // Keeps paging, up to twenty rounds, until the 没有更多了 toast shows.
        for (int i = 0; i < 20 && !"没有更多了".equals(ShadowToast.getTextOfLatestToast()); i++) scrollToEnd(list);
        assertEquals("没有更多了", ShadowToast.getTextOfLatestToast());

        // A post made after the feed has loaded, so the next launch can show whether it appears at
        // once or only after a refresh.
        post(poster, "刚发的新动态");
        for (int i = 0; i < 2; i++) tab.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertNull(host.run(1500)); // back twice: the app is closed
        host.open(host.launch());
        // Polls up to 400 times 40 ms, about 16 s, until some top activity holds the feed list.
        for (int i = 0; i < 400 && (host.top() == null || host.top().findViewById(R.id.list) == null); i++) host.run(40);
        list = (ListView) host.top().findViewById(R.id.list); // the feed page is built beside the first one
        // Right after relaunch the list shows the earlier posts and not the new one.
        assertEquals("山间动态12", shown(list, "山间动态").get(0));
        assertEquals(0, shown(list, "刚发的新动态").size());
        host.run(1500);
        assertTrue(host.top() instanceof NearbyActivity);
        // After the refresh wait the new post is present once.
        assertEquals(1, shown(list, "刚发的新动态").size());
    }

    @Test
    public void aPostIsLikedUnlikedAndItsPosterGreetedFromTheFeed() throws Exception {
        JSONObject poster = Jobs.party("阿海", "13950000103", 1);
        String id = post(poster, "周末去爬山吗");
        ListView list = feed(login("小汐", "13950000104"));

        // The first tap on the like area likes the post, and the second, on a rebuilt row, unlikes
        // it.
        row(list, "周末去爬山吗").findViewById(R.id.yh_home_dynamics_item_zan_ly).performClick();
        host.run(500);
        assertTrue(detailOf(id).getBoolean("isZan"));
        row(list, "周末去爬山吗").findViewById(R.id.yh_home_dynamics_item_zan_ly).performClick();
        host.run(500);
        assertFalse(detailOf(id).getBoolean("isZan"));
        // After unliking, the like count is back to zero.
        assertEquals(0, detailOf(id).getInt("zanNo"));

        row(list, "周末去爬山吗").findViewById(R.id.yh_home_dynamics_item_sayhello_btn).performClick();
        host.run(1500);
        assertEquals("打招呼成功", ShadowToast.getTextOfLatestToast());
        // After the greeting, the poster's profile as seen by this user reports sayHelloStep 0.
        assertEquals(0, Jobs.as(Jobs.me(), "viewUserInfo", "target_id", poster.getString("userId")).getJSONObject("user").getInt("sayHelloStep"));
    }

    @Test
    public void aNonVipsCommentOnAPostIsRefused() throws Exception {
        String id = post(Jobs.party("阿江", "13950000105", 1), "新开的书店不错");
        Activity detail = open(feed(login("小荷", "13950000106")), "新开的书店不错");

        // Both opening the comment box and sending must raise the members-only toast.
        detail.findViewById(R.id.dynamic_head_comment_btn_ly).performClick();
        host.run(300);
        assertEquals("评论目前仅开放给会员使用", ShadowToast.getTextOfLatestToast());
        ((EditText) detail.findViewById(R.id.dynamic_detail_editText)).setText("我也想去");
        detail.findViewById(R.id.dynamic_detail_send_btn).performClick();
        host.run(500);
        assertEquals("评论目前仅开放给会员使用", ShadowToast.getTextOfLatestToast());
        // Nothing may be stored: the comment count stays zero.
        assertEquals(0, detailOf(id).getInt("commentNo"));
    }

    @Test
    public void aVipLikesCommentsRepliesAndDeletesHerCommentAndHerPost() throws Exception {
        JSONObject poster = Jobs.party("阿河", "13950000107", 1);
        String id = post(poster, "看我新拍的照片");
        // The poster's own comment gives the viewer a comment to reply to.
        Jobs.as(poster, "dynamicComment", "dynamic_id", id, "content", "欢迎评论");
        JSONObject me = Jobs.party("小莲", "13950000108", 0);
        // Marking her paid lets her comment.
        TestBilling.markPaid(AppStart.server(), me.getLong("userId"));
        String mine = post(me, "我的第一条动态");
        Activity tab = login("13950000108");
        ListView feed = feed(tab);
        Activity detail = open(feed, "看我新拍的照片");

        detail.findViewById(R.id.dynamic_head_zan_ll).performClick();
        host.run(500);
        assertTrue(detailOf(id).getBoolean("isZan"));

        detail.findViewById(R.id.dynamic_head_comment_btn_ly).performClick();
        host.run(300);
        EditText text = (EditText) detail.findViewById(R.id.dynamic_detail_editText);
        text.setText("拍得真好");
        detail.findViewById(R.id.dynamic_detail_send_btn).performClick();
        host.run(800);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        ListView comments = (ListView) detail.findViewById(R.id.listview);
        // Tapping a comment aims the next send at its author, so the following send is a reply.
        row(comments, "欢迎评论").findViewById(R.id.dynamic_comment_item_ll).performClick();
        host.run(300);
        text.setText("谢谢分享");
        detail.findViewById(R.id.dynamic_detail_send_btn).performClick();
        host.run(800);
        assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
        JSONArray stored = detailOf(id).getJSONArray("comments");
        // Newest first: the reply, then her comment, then the poster's own.
        assertEquals(3, stored.length());
        assertEquals("谢谢分享", stored.getJSONObject(0).getString("content"));
        // The reply's backUserId must be the poster, whose comment was tapped.
        assertEquals(poster.getString("userId"), stored.getJSONObject(0).getString("backUserId"));
        assertEquals("拍得真好", stored.getJSONObject(1).getString("content"));

        // Tapping her own comment opens a dialog, and its custom entry deletes it.
        row(comments, "拍得真好").findViewById(R.id.dynamic_comment_item_ll).performClick();
        host.run(300);
        ShadowDialog.getLatestDialog().findViewById(R.id.date_list_dialog_custom_tx).performClick();
        host.run(800);
        stored = detailOf(id).getJSONArray("comments");
        assertEquals(2, stored.length());
        // The reply stays, so deleting a comment leaves replies made to others in place.
        assertEquals("谢谢分享", stored.getJSONObject(0).getString("content"));

        detail.finish();
        host.run(500);
        detail = open(feed, "我的第一条动态");
        // The detail's top-right opens a popup, its entry asks for confirmation, and confirming
        // deletes the post.
        detail.findViewById(R.id.user_dynamic_detail_top_right_ly).performClick();
        host.run(300);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.dynamic_pop_ll).performClick();
        host.run(300);
        ShadowDialog.getLatestDialog().findViewById(R.id.date_prompt_dialog_confirm_btn).performClick();
        host.run(1000);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // After deleting, the app returns to the tab.
        assertTrue(host.top() == tab);
        // The server no longer finds the post.
        assertEquals("动态不存在", detailOf(mine).getString("msg"));
    }

    @Test
    public void aUsersPostsAPostsLikersAndATopicsPostsOpenFromAPost() throws Exception {
        JSONObject poster = Jobs.party("阿林", "13950000109", 1);
        // The topic is sent both inside the text and as a JSON array in topics.
        String id = Jobs.as(poster, "publishDynamic", "type", "0", "content", "#周末去哪# 推荐香山", "topics", "[\"#周末去哪#\"]")
                .getString("dynamic_id");
        post(poster, "第二条：去颐和园");
        // Two other users like the post, so the likers page has two avatars.
        Jobs.as(Jobs.party("小静", "13950000110", 0), "dynamicZan", "dynamic_id", id, "type", "0");
        Jobs.as(Jobs.party("小雅", "13950000111", 0), "dynamicZan", "dynamic_id", id, "type", "0");
        Activity detail = open(feed(login("小诗", "13950000112")), "#周末去哪# 推荐香山");

        detail.findViewById(R.id.dynamic_head_zan_users_ll).performClick();
        Activity likers = host.run(1500);
        assertTrue(likers instanceof DynamicPraiseActivity);
        ListView rows = (ListView) likers.findViewById(R.id.nearby_lv);
        // In the first row after the headers, the second avatar shows and the third stays
        // invisible, which matches two likers.
        View avatars = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
        assertEquals(View.VISIBLE, avatars.findViewById(R.id.dynamic_praise_second_rl).getVisibility());
        assertEquals(View.INVISIBLE, avatars.findViewById(R.id.dynamic_praise_third_rl).getVisibility());
        likers.finish();
        host.run(500);

        TextView content = (TextView) detail.findViewById(R.id.dynamic_head_content_tx);
        ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class)[0].onClick(content);
        Activity topic = host.run(1500);
        assertTrue(topic instanceof DynamicTopicActivity);
        ListView topicPosts = (ListView) topic.findViewById(R.id.topics_lv);
        assertTrue(row(topicPosts, "#周末去哪# 推荐香山") != null);
        // The topic page lists the tagged post and not the poster's untagged one.
        assertNull(row(topicPosts, "第二条：去颐和园"));
        topic.finish();
        host.run(500);

        detail.findViewById(R.id.dynamic_head_img).performClick();
        Activity home = host.run(2000);
        assertTrue(home instanceof OthersHomeActivity);
        home.findViewById(R.id.user_others_home_dynamic_ly).performClick();
        Activity posts = host.run(1500);
        assertTrue(posts instanceof DynamicMyselfActivity);
        // An empty prefix collects every text of the poster's post list, and both posts must be
        // among them.
        List<String> his = shown((ListView) posts.findViewById(R.id.topics_lv), "");
        assertTrue(his.toString(), his.contains("#周末去哪# 推荐香山") && his.contains("第二条：去颐和园"));
    }
}
