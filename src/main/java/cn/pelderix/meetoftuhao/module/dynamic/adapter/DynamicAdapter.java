/*
 * Binds each feed entry into a recycled DynamicItemView row for a paged list, choosing the layout
 * by the entry's dynamic type: topic-push cards, long text, video, multi-picture strips and
 * single-image kinds. getView first resets every optional part of the reused row, then turns on
 * only what the current type needs and installs fresh click listeners. Most taps post message 411
 * with the row position to the supplied Handler, while others start activities directly. Video
 * playback is driven by a per-item playVideo flag that a play tap sets and the next bind consumes,
 * and setList watches scrolling to stop the shared video view once its row leaves the screen.
 */
package cn.pelderix.meetoftuhao.module.dynamic.adapter;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.Dynamic;
import cn.pelderix.meetoftuhao.bean.DynamicContentClickSpan;
import cn.pelderix.meetoftuhao.bean.DynamicTopicPush;
import cn.pelderix.meetoftuhao.bean.PhoneInfo;
import cn.pelderix.meetoftuhao.bean.Topics;
import cn.pelderix.meetoftuhao.module.base.activity.HomeActivity;
import cn.pelderix.meetoftuhao.module.date.activity.DetailTestActivitiy;
import cn.pelderix.meetoftuhao.module.dynamic.activity.DynamicTopicActivity;
import cn.pelderix.meetoftuhao.module.dynamic.activity.PublishDynamicActivity;
import cn.pelderix.meetoftuhao.module.dynamic.bean.MultiPictureBean;
import cn.pelderix.meetoftuhao.module.dynamic.view.DynamicItemView;
import cn.pelderix.meetoftuhao.module.dynamic.view.HVListView;
import cn.pelderix.meetoftuhao.module.user.activity.MeHomeActivity;
import cn.pelderix.meetoftuhao.module.user.activity.OthersHomeActivity;
import cn.pelderix.meetoftuhao.utils.DownLoadVideoProgress;
import cn.pelderix.meetoftuhao.utils.Jump;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Tool;

import frame.base.PageListAdapter;
import frame.base.bean.PageList;
import frame.util.PrefUtil;
import frame.view.OnMyScrollListener;
import frame.view.OnMyScrollStateChangedListener;
import frame.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Extends PageListAdapter with items keyed by dynamic id; the caller's Handler receives row taps,
 * and setList must be called with the list for scroll-based video stopping to work.
 */
@TargetApi(14)
public class DynamicAdapter extends PageListAdapter<Dynamic> {
    /**
     * Index of the first visible list item, updated by the scroll listener installed in setList;
     * it stays 0 until then.
     */
    private int pFirst;
    /**
     * Number of visible items from the same scroll callback; together with pFirst it defines the
     * on-screen range checked when scrolling stops.
     */
    private int pCount;
    public RefreshListView listView;
    private Handler handler;
    /**
     * Height in pixels of each thumbnail in the multi-picture strip, fixed in the constructor from
     * the screen width.
     */
    private int hlvHeight;
    private PhoneInfo info;
    /**
     * Holder of the row being bound by the current getView call; it is overwritten on every call,
     * and isTopicPush reads it, so it must be set before that method runs.
     */
    private DynamicItemView itemView;
    /**
     * Topic text stored under newhome_topic_content, read only when the adapter lives in
     * DynamicTopicActivity; otherwise it is null, so no topic text equals it.
     */
    private String curTopicTip;

    public DynamicAdapter(Context context, Handler handler,
            PageList<Dynamic> data, String token) {
        super(context, data, token);
        this.handler = handler;
        info = MyApplication.phoneInfo;
        // Four thumbnails share the screen width less getDensityInt(78), plus getDensityInt(2).
        // With screenW 1080, getDensityInt(78) returning 234 and getDensityInt(2) returning 6,
        // this is 846 / 4 + 6 = 211 + 6 = 217, the integer division dropping the .5.
        hlvHeight = (info.screenW - info.getDensityInt(78)) / 4
                + info.getDensityInt(2);
        if (context instanceof DynamicTopicActivity) {
            curTopicTip = PrefUtil.getString("newhome_topic_content");
        }
    }

    @Override
    public String getDefaulePageFlag() {
        // The first page request uses flag 0.
        return "0";
    }

    @Override
    public String getItemKey(Dynamic item) {
        // Items are keyed by their dynamic id as a string, so two entries with the same id share a
        // key.
        return item.getDynamicId() + "";
    }

    @Override
    public String getPageFlag() {
        // Later pages use the flag held by the current page list.
        return getPageList().pageFlag;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        itemView = null;
        // A null view means no recycled row is available, so a new holder is built and stored as
        // the view's tag; otherwise the holder saved earlier is reused.
        if (v == null) {
            itemView = new DynamicItemView(context);
            v = itemView.view;
            v.setTag(itemView);
        } else {
            itemView = (DynamicItemView) v.getTag();
        }
        final Dynamic d = get(position);
        // Handler, position and entry are pushed into the holder on every bind because a recycled
        // holder still carries the previous row's values.
        itemView.setHandler(handler);
        itemView.setPosition(position);
        itemView.setDynamic(d);

        // Topic-push entries (type 400) show only their own card, so the rest of the binding is
        // skipped for them.
        if (isTopicPush(d)) {
            return v;
        }

        itemView.setComment(d.getComments(), d.getCommentNo(), d.getUser()
                .getUserId());
        itemView.setCommentClick();
        itemView.setZanClick(d.getIsZan());
        itemView.setUser(d.getUser());

        itemView.zanNoTx.setText(d.getZanNo() + "");
        itemView.looktext.setText(d.getViewNo() + "");
        // The comment-preview area shows only when there is at least one comment and content audit
        // is not switched on in dataConfig; a null dataConfig counts as not switched on.
        if (d.getCommentNo() > 0) {
            itemView.commentTx.setText(d.getCommentNo() + "条评论");
            itemView.commentQuLy
            	.setVisibility(MyApplication.dataConfig != null && MyApplication.dataConfig.isContentAudit() ? View.GONE : View.VISIBLE);
        } else {
        	itemView.commentQuLy.setVisibility(View.GONE);
        }
        itemView.commentNoTx.setText(d.getCommentNo() + "");
        itemView.timeTx.setText(d.getCreateTime());
        itemView.nameTx.setText(d.getUser().getName());

        // Every optional part is hidden, the progress text reset and the video view stopped before
        // the type switch below, so a recycled row never shows media from the entry it displayed
        // before.
        itemView.contentRl.setVisibility(View.VISIBLE);
        itemView.longTextRl.setVisibility(View.GONE);
        itemView.imgRl.setVisibility(View.GONE);
        itemView.hListView.setVisibility(View.GONE);
        itemView.picRl.setVisibility(View.GONE);
        itemView.videoImg.setVisibility(View.GONE);
        itemView.playBtn.setVisibility(View.GONE);
        itemView.videoTx.setVisibility(View.GONE);
        itemView.videoPb.setVisibility(View.GONE);
        if (itemView.videoSv != null)
            itemView.videoSv.setVisibility(View.GONE);
        itemView.videoTx.setText("0%");
        if (itemView.videoSv != null)
            itemView.videoSv.stop();
        // Null or empty content hides the text view; otherwise it is shown, either plain or with
        // clickable spans.
        if (d.getContent() != null && !d.getContent().equals("")) {
            itemView.contentTx.setVisibility(View.VISIBLE);
            // Spans are built when there is a non-empty replacement string or a topic list; when
            // both are absent the raw content is set as is.
            if ((d.getContent_replace() != null && !d.getContent_replace()
                    .equals("")) || d.getToppic() != null) {// 替换
                String content = d.getContent();
                List<Integer> indexs = new ArrayList<Integer>();
                // Offsets are taken from the text before the placeholder is replaced. Each span
                // then starts at that offset, moved by the length change of the earlier
                // replacements, and covers the replacement's length. For example, a
                // placeholder at 0 replaced by "Tom" gives a span from 0 to 3.
                Pattern p = Pattern.compile("@REPLACE_CONTENT@");
                Matcher m = p.matcher(content);
                while (m.find()) {
                    indexs.add(m.start());
                }
                // When the replacement is empty the placeholder stays in the text and no
                // placeholder spans are added, though topic spans still are.
                if (d.getContent_replace() != null
                        && d.getContent_replace().length() > 0) {
                    content = d.getContent()
                            .replace("@REPLACE_CONTENT@", d.getContent_replace());
                }
                SpannableString ss = new SpannableString(content);
                if (indexs .size() > 0 && d.getContent_replace() != null
                        && d.getContent_replace().length() > 0) {
	                // With placeholders at 5 and 30 and the replacement "Tom", the first span
	                // covers 5 to 8 and the second starts at 30 + 1 * (3 - 17) = 16, covering 16
	                // to 19.
	                for (int i = 0; i < indexs.size(); i++) {
	                    int start = indexs.get(i) + i
	                            * (d.getContent_replace().length() - "@REPLACE_CONTENT@".length());
	                    ss.setSpan(
	                            new DynamicContentClickSpan(context, d, Color
	                                    .parseColor("#6a8694"), null),
	                            start, start
	                                    + d.getContent_replace().length(),
	                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	                }
                }
                // Topic positions are searched in the text after replacement, so they line up with
                // the string the spans are applied to.
                if (d.getToppic() != null) {
                for (final Topics topics : d.getToppic()) {
                    List<Integer> tops = new ArrayList<Integer>();
                    String topicText = topics.getTopic_context();
                    // Collects every non-overlapping occurrence: for content "#a# x #a#" and topic
                    // "#a#" the offsets are 0 and 6, and the search stops when indexOf returns -1.
                    for (int s = 0; content.contains(topicText);) {
                        int i = content.indexOf(topicText, s);
                        if (i < 0)
                            break;
                        tops.add(i);
                        s = i + topicText.length();// 找到之后，则从该i位置加下一个字符串长度的位置开始找；
                    }
                    if (tops.size() > 0) {
                        for (int i = 0; i < tops.size(); i++) {
                            // The topic equal to the one this page already shows gets a span with
                            // no Topics attached; every other topic gets its Topics object. Both
                            // use the same color.
                            if(topics.getTopic_context().equals(curTopicTip)){
                                ss.setSpan(
                                        new DynamicContentClickSpan(
                                                context, d,
                                                context.getResources().getColor(R.color.text_subject_color), null),
                                        tops.get(i),tops.get(i) + topicText.length(),
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }else{
                                ss.setSpan(
                                        new DynamicContentClickSpan(
                                                context, d,
                                                context.getResources().getColor(R.color.text_subject_color), topics),
                                        tops.get(i),tops.get(i) + topicText.length(),
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                    }
                }
                }
                itemView.contentTx.setText(ss);
            } else {
                itemView.contentTx.setText(d.getContent());
            }
            // The holder is copied to a final local because the field is replaced by the next
            // getView call before the delayed task runs.
            final DynamicItemView rowView = itemView;
            // The line count is read 200 ms later because TextView.getLineCount returns 0 until
            // the text has been laid out; more than six lines shows the ellipsis marker.
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (rowView.contentTx.getLineCount() > 6) {
                        rowView.ellipsisTx.setVisibility(View.VISIBLE);
                    } else {
                        rowView.ellipsisTx.setVisibility(View.GONE);
                    }
                }

            }, 200);
        } else {
            itemView.contentTx.setVisibility(View.GONE);
        }
        // Tool.checkUrl is applied to each image URL before parsing, here and in the branches
        // below.
        itemView.headImg.setImageURI(Uri.parse(Tool.checkUrl(d.getUser()
                .getHeadUrl())));
        System.out.println(d.getImg2() + "有了" + d.getImg());
        // The listener reads get(position) at tap time rather than the captured entry, and does
        // nothing when no user is logged in.
        itemView.headImg.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (MyApplication.user == null) {
                    return;
                }
                Intent intent = new Intent();
                // Ids are compared as strings; the viewer's own id opens MeHomeActivity, while any
                // other id is stored under othersHome_userId before OthersHomeActivity opens.
                if (("" + get(position).getUser().getUserId())
                        .equals(MyApplication.user.getUserId() + "")) {
                    intent.setClass(context, MeHomeActivity.class);
                    context.startActivity(intent);
                } else {
                    PrefUtil.putLong("othersHome_userId", get(position)
                            .getUser().getUserId());
                    intent.setClass(context, OthersHomeActivity.class);
                    context.startActivity(intent);
                }
            }
        });

        // An audit value of 1 shows the audit label; any other value hides it.
        itemView.auditTv.setVisibility(d.getDynamicAudit() == 1 ? View.VISIBLE : View.GONE);
        // Listeners from the previous bind are cleared so a kind that sets none does not keep a
        // stale one, and the progress text's tag is reset to -1.
        itemView.img.setOnClickListener(null);
        itemView.playBtn.setOnClickListener(null);
        itemView.allRL.setOnClickListener(null);
        itemView.videoTx.setTag("-1");
        System.out.println(d.getDynamicType() + "为多少");
        // The dynamic type picks the layout: -2 long text, 0 video, 1 multiple pictures, and 2 to
        // 6 other kinds; any other value keeps the text-only layout set above.
        switch (d.getDynamicType()) {
        case -2:// 长文本
            // Long text hides the normal content area and shows only a title made from the
            // content.
            itemView.contentRl.setVisibility(View.GONE);
            itemView.longTextRl.setVisibility(View.VISIBLE);
            if (d.getContent() != null) {
                itemView.longTextTitle.setText(d.getContent());
            }
            break;
        case 0:// 视频
            itemView.imgRl.setVisibility(View.VISIBLE);
            itemView.videoImg.setVisibility(View.VISIBLE);
            itemView.playBtn.setVisibility(View.VISIBLE);
            // Tapping the playing surface rebinds the list; the reset near the top of getView then
            // stops and hides it, since the play flag was already cleared.
            if (itemView.videoSv != null) {
                itemView.videoSv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DynamicAdapter.this.notifyDataSetChanged();
                    }
                });
            }
            itemView.img.setImageURI(Uri.parse(Tool.checkUrl(d.getImg())));
            itemView.img.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (MyApplication.user == null) {
                        return;
                    }
                    handler.obtainMessage(411, position)
                            .sendToTarget();
                }
            });
            itemView.allRL.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (MyApplication.user == null) {
                        return;
                    }
                    handler.obtainMessage(411, position)
                            .sendToTarget();
                }
            });
            // On API 14 and later a logged-out user is sent to login; otherwise every entry's
            // playVideo is cleared, only this one is set, and the list rebinds so the flag is
            // consumed below. Older systems get a dialog instead.
            itemView.playBtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (Build.VERSION.SDK_INT >= 14) {
                        if (MyApplication.user == null) {
                            Jump.jumpForLoginToBack(context,
                                    HomeActivity.class, "goBackOnlyFinish",
                                    true);
                        } else {
                            for (int i = 0; i < getPageList().size(); i++) {
                                get(i).playVideo = false;
                            }
                            get(position).playVideo = true;
                            notifyDataSetChanged();
                        }
                    } else {
                        new AlertDialog
                                .Builder(context)
                                .setTitle(null)
                                .setMessage(
                                        "您的安卓系统是"
                                                + android.os.Build.VERSION.RELEASE
                                                + "，4.0版以下不支持部分视频功能的使用。")
                                .setPositiveButton("确定", null).show();
                    }
                }
            });
            // The flag is cleared as soon as it is read, so download and playback start only on
            // the bind right after the tap, not on later rebinds.
            if (get(position).playVideo
                    && Build.VERSION.SDK_INT >= 14) {
                get(position).playVideo = false;
                // The tag is position + 1; the scroll-state listener in setList compares this
                // value with the visible range.
                itemView.videoSv.setTag(position + 1);
                itemView.playBtn.setVisibility(View.GONE);
                // The second argument is the video URL with the position and the word video
                // appended.
                DownLoadVideoProgress downLoadVideoProgress = new DownLoadVideoProgress(
                        d.getVideo(), d.getVideo() + position + "video");
                downLoadVideoProgress.setCoverDown(itemView.videoTx,
                        itemView.videoSv, itemView.videoPb);
            }
            break;
        case 1:// 多图
            // Nothing in this branch is shown when the picture list is null or empty.
            List<MultiPictureBean> i = d.getImgFileList();
            if (i != null && !i.isEmpty()) {
                itemView.img.setImageURI(Uri.parse(Tool.checkUrl(i
                        .get(0).getImgUrl())));
                itemView.imgRl.setVisibility(View.VISIBLE);
                itemView.hListView.setVisibility(View.VISIBLE);
                int selectIndex = 0;
                // With several pictures the strip is one stride per picture, capped at the screen
                // width, which turns on scrolling. With hlvHeight 217 and getDensityInt(8)
                // returning 24, the stride is 241; five pictures need 1205, above a 1080 screen,
                // so the width becomes 1080.
                if (i.size() != 1) {
                    int itemStripW = hlvHeight + info.getDensityInt(8);
                    int w = itemStripW * i.size();
                    if (w > info.screenW) {
                        w = info.screenW;
                        itemView.hListView.setIsNeedScroll(true);
                    } else {
                        itemView.hListView.setIsNeedScroll(false);
                    }
                    itemView.hListView.getLayoutParams().width = w;
                    itemView.hListView.getLayoutParams().height = hlvHeight;
                    int pdp9 = info.getDensityInt(9);
                    Tool.setViewMargins(itemView.hListView, 0, pdp9, 0, pdp9);
                    // The first checked picture becomes the selection; with none checked it stays
                    // 0.
                    for (int j = 0; j < i.size(); j++) {
                        if (i.get(j).isCheck()) {
                            selectIndex = j;
                            break;
                        }
                    }
                } else {
                    // A single picture collapses the strip to zero height and zero margins,
                    // leaving only the large image.
                    itemView.hListView.getLayoutParams().height = 0;
                    Tool.setViewMargins(itemView.hListView, 0, 0, 0, 0);
                }
                // The selected picture is marked checked, so a list with no checked entry gets its
                // first one checked.
                i.get(selectIndex).setCheck(true);

                // A new strip adapter is made on every bind with the large image view, the picture
                // list and the thumbnail size.
                DynamicMultiPictureAdapter adapter = new DynamicMultiPictureAdapter(
                        context, itemView.img, i, hlvHeight);
                itemView.hListView.setAdapter(adapter);
                // When the selection is past the fourth thumbnail the strip scrolls so the
                // selection sits third from the left: for selectIndex 5 and a stride of 241 the
                // offset is 241 * 3 = 723.
                if (selectIndex > 3) {
                    itemView.hListView.scrollTo((hlvHeight + info
                            .getDensityInt(8)) * (selectIndex - 2));
                }
                itemView.allRL.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (MyApplication.user == null) {
                            return;
                        }
                        handler.obtainMessage(411,
                                position).sendToTarget();
                    }
                });
                itemView.img.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (MyApplication.user == null) {
                            return;
                        }
                        handler.obtainMessage(411,
                                position).sendToTarget();
                    }
                });
            }
            break;
        // Kind 2 only makes the whole row tappable.
        case 2:
            itemView.allRL.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (MyApplication.user == null) {
                        return;
                    }
                    handler.obtainMessage(411, position)
                            .sendToTarget();
                }
            });
            break;
        case 3:
            // Kind 3 shows the single picture only when an image URL is present; tapping it posts
            // message 411.
            if (d.getImg() != null && !d.getImg().equals("")) {
                itemView.picRl.setVisibility(View.VISIBLE);
                itemView.picImg.setImageURI(Uri.parse(Tool.checkUrl(d
                        .getImg())));
                itemView.picImg.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (MyApplication.user == null) {
                            return;
                        }
                        handler.obtainMessage(411, position)
                                .sendToTarget();
                    }
                });
            }
            break;
        case 4:
            // Kind 4 shows the picture without checking the URL and gives it an empty listener in
            // place of any listener left by a recycled row.
            itemView.picRl.setVisibility(View.VISIBLE);
            itemView.picImg.setImageURI(Uri.parse(Tool.checkUrl(d
                    .getImg())));
            itemView.picImg.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            });
            break;
        case 5:// 预约
            // Kind 5 needs an image; both the large image and the picture open DetailTestActivitiy
            // after storing the entry's tag id under appointmentID and dynamic under pageTag.
            if (d.getImg() != null && !d.getImg().equals("")) {
                itemView.img.setImageURI(Uri.parse(Tool.checkUrl(d
                        .getImg())));
                itemView.img.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PrefUtil.putLong("appointmentID", get(position)
                                .getTag_id());
                        PrefUtil.putString("pageTag", "dynamic");
                        Intent intent = new Intent();
                        intent.setClass(context, DetailTestActivitiy.class);
                        context.startActivity(intent);
                    }
                });
                itemView.picRl.setVisibility(View.VISIBLE);
                itemView.picImg.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        PrefUtil.putLong("appointmentID", get(position)
                                .getTag_id());
                        PrefUtil.putString("pageTag", "dynamic");
                        Intent intent = new Intent();
                        intent.setClass(context, DetailTestActivitiy.class);
                        context.startActivity(intent);
                    }
                });
                // A video URL also shows the video marker; the picture gets the same image either
                // way.
                if (d.getVideo() != null && !d.getVideo().equals("")) {
                    itemView.videoImg.setVisibility(View.VISIBLE);
                    itemView.picImg.setImageURI(Uri.parse(Tool.checkUrl(d
                            .getImg())));
                } else {
                    itemView.picImg.setImageURI(Uri.parse(Tool.checkUrl(d
                            .getImg())));
                }
            }
            break;
        case 6:
            // Kind 6 shows the picture only when an image URL is present, with an empty listener
            // on it.
            if (d.getImg() != null && !d.getImg().equals("")) {
                itemView.picRl.setVisibility(View.VISIBLE);
                itemView.picImg.setImageURI(Uri.parse(Tool.checkUrl(d
                        .getImg())));
                itemView.picImg.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    }
                });
            }
            break;
        }
        // These four listeners are set for every kind after the switch; each posts message 411
        // with the position when a user is logged in.
        itemView.longTextRl.setOnClickListener(new OnClickListener(){

            @Override
            public void onClick(View v) {
                if (MyApplication.user == null) {
                    return;
                }
                handler.obtainMessage(411, position)
                        .sendToTarget();
            }
        });
        itemView.contentRl.setOnClickListener(new OnClickListener(){

            @Override
            public void onClick(View v) {
                if (MyApplication.user == null) {
                    return;
                }
                handler.obtainMessage(411, position)
                        .sendToTarget();
            }
        });
        itemView.topRl.setOnClickListener(new OnClickListener(){

            @Override
            public void onClick(View v) {
                if (MyApplication.user == null) {
                    return;
                }
                handler.obtainMessage(411, position)
                        .sendToTarget();
            }
        });
        // A tap on the text is ignored when the static DynamicContentClickSpan.clickTime lies
        // within 500 ms of now, in either direction since the absolute difference is used.
        itemView.contentTx.setOnClickListener(new OnClickListener(){

            @Override
            public void onClick(View v) {
                long curTime = System.currentTimeMillis();
                long clickTime = DynamicContentClickSpan.clickTime;
                if (Math.abs(clickTime - curTime) >= 500) {
                    if (MyApplication.user == null) {
                        return;
                    }
                    handler.obtainMessage(411, position)
                            .sendToTarget();
                }
            }
        });
        return v;
    }

    /**
     * Switches the current holder between the normal row and the topic-push card and returns true
     * only for type 400. Both visibilities are reset first because the row may be recycled from
     * the other kind.
     */
    private boolean isTopicPush(final Dynamic dynamic) {
        itemView.allRL.setVisibility(View.VISIBLE);
        itemView.topicPushRl.setVisibility(View.GONE);
        if (dynamic.getDynamicType().intValue() == 400) {
            itemView.allRL.setVisibility(View.GONE);
            itemView.topicPushRl.setVisibility(View.VISIBLE);
            final DynamicTopicPush topicPush = dynamic.getTopicPush();
            itemView.topicPushPic.setImageURI(Uri.parse(Tool
                    .checkUrl(topicPush.getBackground_img())));
            if (topicPush.getTopic_content() != null) {
                itemView.topicPushContent.setText(topicPush.getTopic_content());
            }
            if (topicPush.getTopic_description() != null) {
                itemView.topicPushDescription.setText(topicPush
                        .getTopic_description());
            }
            itemView.topicPushTipLl.setVisibility(View.GONE);
            // The ask style needs both a button text and the color red; anything else gets the
            // join-topic style and text.
            if (topicPush.getButton_content() != null
                    && "red".equals(topicPush.getButton_color())) {
                itemView.topicPushBtn
                        .setBackgroundResource(R.drawable.topic_btn_ask);
                itemView.topicPushBtn.setText("提问");
            } else {
                itemView.topicPushBtn
                        .setBackgroundResource(R.drawable.topic_btn_release);
                itemView.topicPushBtn.setText("参与话题");
            }
            // Logged-out users are sent to login; others open PublishDynamicActivity with the
            // topic content as an extra.
            itemView.topicPushBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (MyApplication.user == null) {
                        Jump.jumpForLoginToBack(context, HomeActivity.class,
                                "goBackOnlyFinish", true);
                    } else {
                        Intent intent = new Intent(context,
                                PublishDynamicActivity.class);
                        intent.putExtra("PublishDynamic", "DynamicTopic");
                        intent.putExtra("topic_content",
                                topicPush.getTopic_content());
                        context.startActivity(intent);
                    }
                }
            });
            // Tapping the card stores the topic id under newhome_topicsId and the content under
            // newhome_topic_content, the key the constructor reads inside DynamicTopicActivity,
            // then opens that activity.
            itemView.topicPushRl.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    PrefUtil.putLong("newhome_topicsId",
                            topicPush.getTopic_id());
                    PrefUtil.putString("newhome_topic_content",
                            topicPush.getTopic_content());
                    Intent i = new Intent(context, DynamicTopicActivity.class);
                    context.startActivity(i);
                }
            });
            return true;
        }
        return false;
    }

    /**
     * Keeps the list and installs two listeners on it; until this runs pFirst and pCount stay 0
     * and scrolling never stops the shared video.
     */
    public void setList(RefreshListView listView) {
        this.listView = listView;
        this.listView.setOnMyScroll(new OnMyScrollListener() {
            @Override
            public void onMyScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {
                pFirst = firstVisibleItem;
                pCount = visibleItemCount;
            }
        });
        this.listView.setOnMyScrollStateChanged(new OnMyScrollStateChangedListener() {
            @Override
            public void onMyScrollStateChanged(AbsListView view, int scrollState) {
                // Acts only when scrolling stops and the shared video view is playing: its tag,
                // set to position + 1 at bind time, is checked against pFirst to pFirst + pCount -
                // 1. With pFirst 3 and pCount 4 the range is 3 to 6, so tag 8 stops the video and
                // rebinds the list.
                if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                    if (DownLoadVideoProgress.videoView11 != null && DownLoadVideoProgress.videoView11.isPlaying()) {
                        int index = (Integer) DownLoadVideoProgress.videoView11.getTag();
                        if (index < pFirst || index > pFirst + pCount - 1) {
                            DownLoadVideoProgress.videoView11.stop();
                            DynamicAdapter.this.notifyDataSetChanged();
                        }
                    }
                }
            }
        });
    }

}
