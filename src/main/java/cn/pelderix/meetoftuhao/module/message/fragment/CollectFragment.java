/*
 * Shows the user's follow list with pull-to-refresh and paging. Each row shows an avatar, a name,
 * the latest private message from RongIM, and a voice-call button. HTTP requests go out through
 * YhHttpInterface and return to successHC or nullResultHC keyed by request code: 100 reloads page
 * one, 101 appends the next page, 114 removes an unfollowed user, and 331 answers a call request.
 * The inner CollectAdapter reads followsList directly, so each change to followsList is followed
 * by notifyDataSetChanged. A call runs from the row's button through balance checks,
 * PayFcoinPromptDialog and requestCallTalk to code 331, and the user field carries the callee
 * across these steps.
 */
package cn.pelderix.meetoftuhao.module.message.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.Agora;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.fragment.BaseFragment;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.json.JsonToObj;
import cn.pelderix.meetoftuhao.module.agoracall.activity.ChatSingleCallActivity;
import cn.pelderix.meetoftuhao.module.agoracall.agorautil.AgoraUtil;
import cn.pelderix.meetoftuhao.module.freshfeel.view.ISwipeRefreshLayout;
import cn.pelderix.meetoftuhao.module.pay.activity.RechargeVoiceActivity;
import cn.pelderix.meetoftuhao.module.pay.view.PayFcoinPromptDialog;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Tool;

import com.facebook.drawee.view.SimpleDraweeView;

import frame.analytics.EventReporter;
import frame.net.http.HttpResponse;
import frame.base.bean.PageList;

import io.rong.imkit.RongIM;
import io.rong.imkit.utilities.OptionsPopupDialog;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import org.json.JSONObject;

public class CollectFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {
    private View view;
    private ISwipeRefreshLayout collectSwipeList;
    private ListView collectList;
    private CollectAdapter collectAdapter;
    private LinearLayout collectListEmptyLayout;
    /**
     * Single data source for the list: copyFrom replaces it on refresh, addPage appends on paging,
     * and pageFlag holds the cursor for the next page.
     */
    private PageList<User> followsList = new PageList<>();
    /**
     * True while a code-101 page request is outstanding; cleared on both success and null result
     * so scrolling cannot fire duplicate page loads.
     */
    private boolean isloadMore;
    /**
     * Read once, when the fragment object is created.
     */
    private long userId = MyApplication.getUserId_2();
    /**
     * Row whose unfollow request (code 114) is in flight, so the success branch knows which entry
     * to remove.
     */
    private User deleteUser;
    /**
     * Callee picked by a row's call button; read by requestCallTalk and by the code-331 handler.
     */
    private User user;


    /**
     * The index argument is ignored; every call returns a fresh fragment with no arguments.
     */
    public static CollectFragment newInstance(int index) {
        CollectFragment fragFriend = new CollectFragment();
        return fragFriend;
    }

    private void initView() {
        collectSwipeList = (ISwipeRefreshLayout) view.findViewById(R.id.collect_swipe_list);
        collectList = (ListView) view.findViewById(R.id.collect_list);
        collectListEmptyLayout = (LinearLayout) view.findViewById(R.id.collect_list_empty_layout);
        collectAdapter = new CollectAdapter();
        collectList.setAdapter(collectAdapter);
        collectSwipeList.setOnRefreshListener(this);
        collectList.setOnScrollListener(this);
    }


    /**
     * Always asks for page "1" under code 100, whose result replaces the whole list.
     */
    private void loadData() {
        collectSwipeList.setRefreshing(true);
        YhHttpInterface.followslist(userId, "1", null).send(this, 100);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redrawing makes each visible row query RongIM again, so the latest-message text is
        // current after returning to this screen.
        collectAdapter.notifyDataSetChanged();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is cached on the fragment, so inflation, initView and the first load
        // run once per instance.
        if (view == null) {
            view = inflater.inflate(R.layout.yh_base_collect_frag, container, false);
            initView();
            loadData();
        }
        // The cached view may still be attached to an earlier container; Android throws if a view
        // that already has a parent is added again, so it is detached first.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    @Override
    public void successHC(HttpResponse response, int requestCode) {
        JSONObject jsonObject = response.getJson();
        switch (requestCode) {
            case 100: //刷新列表
                collectSwipeList.onComplete();
                // ret 0 means success; any other value shows the server's msg as a toast and
                // leaves the list unchanged.
                if (jsonObject.optInt("ret") == 0) {
                    PageList<User> list = JsonToObj.jsonToPersonList(response.getJson());
                    followsList.copyFrom(list);
                    // getCount reads followsList, so after the copy an empty result shows the
                    // empty layout and a non-empty one hides it; both branches redraw.
                    if (collectAdapter.getCount() == 0) {
                        collectAdapter.notifyDataSetChanged();
                        collectListEmptyLayout.setVisibility(View.VISIBLE);
                    } else {
                        collectListEmptyLayout.setVisibility(View.GONE);
                        collectAdapter.notifyDataSetChanged();
                    }
                } else {
                    showToast(jsonObject.optString("msg"));
                }
                break;
            case 101: //加载更多
                isloadMore = false;
                if (jsonObject.optInt("ret") == 0) {
                    PageList<User> list = JsonToObj.jsonToPersonList(response.getJson());
                    followsList.addPage(list);
                    collectAdapter.notifyDataSetChanged();
                } else {
                    showToast(jsonObject.optString("msg"));
                }
                break;
            case 114: //删除
                dismissDialog();
                if (jsonObject.optInt("ret") == 0) {
                    // Removes the user captured at long-press from the local list without
                    // reloading from the server.
                    followsList.remove(deleteUser);
                    collectAdapter.notifyDataSetChanged();
                } else {
                    showToast(response.getJson().optString("msg"));
                }
                break;
            case 331: //P2P通话
                dismissDialog();
                JSONObject object = response.getJson();
                if (object.optInt("ret") == 0) {
                    // agora_operation 1 means the peer answered; any other value is handled as not
                    // connected.
                    if (object.optInt("agora_operation") == 1) {//接通
                        EventReporter.reportAudioTalkMatchSuccessed();
                        Agora agora = JsonToObj.jsonToAgoraTalk(response.getJson());
                        // When caller and callee accounts match, the return leaves the method,
                        // skipping the fcoin refresh below and super.successHC.
                        if (TextUtils.equals(agora.getAgora_user_account(),agora.getAgora_person_account())) {
                            showToast("不能呼叫自己");
                            return;
                        }
                        user.setVip_call_type(1);
                        // Extras are passed as key/value pairs: the callee, the call info, an
                        // audio delay flag set to false and signaling code 1002.
                        jump(ChatSingleCallActivity.class, "showCallUserInfo", user, "showCallAgoraInfo", agora, "bool_audio_talk_delay", false, "key_signaling", 1002);
                    } else {//不接通
                        EventReporter.reportAudioTalkMatchFailed();
                        String msg  = object.optString("msg");
                        showToast(TextUtils.isEmpty(msg)? "对方正忙，请稍后再拨!" : msg);
                    }
                    // A fcoin field in the reply refreshes the stored balance in both the
                    // connected and the not-connected branch.
                    if (!object.isNull("fcoin")) {
                        MyApplication.refreshCurrentBalance(null, object.optDouble("fcoin"));
                    }
                } else {
                    showToast(  "当前通话出现异常,请稍后重试");
                    // Reports the call state under code 110; no case here handles 110, so its
                    // reply only reaches super.successHC.
                    YhHttpInterface.requestAgoraState(2, 4, System.currentTimeMillis(), 0, 0).send(getThis(), 110, "requestAgoraState");
                }
                break;
        }
        // Runs after the code-specific handling for every code; the self-call return above is the
        // one path that skips it.
        super.successHC(response, requestCode);
    }

    @Override
    public void nullResultHC(int requestCode) {
        // When a request returns no result, the spinner for code 100 is stopped and the paging
        // flag for code 101 is reset so a later scroll can retry.
        super.nullResultHC(requestCode);
        switch (requestCode) {
            case 100:
                collectSwipeList.onComplete();
                break;
            case 101:
                isloadMore = false;
                break;
        }
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        //  滚动到最后一行时请求加载更多数据
        if (scrollState == SCROLL_STATE_IDLE && absListView.getLastVisiblePosition() == absListView.getCount() - 1 && followsList.hasMore() && !isloadMore) {
            // Reached only when scrolling stops with the last row visible, the server reported
            // more pages and no page request is pending; e.g. 20 rows with last visible position
            // 19 triggers it.
            isloadMore = true;
            // Sends the pageFlag from the previous response as the cursor for the next page.
            YhHttpInterface.followslist(userId, followsList.pageFlag, null).send(this, 101);
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {

    }

    /**
     * Reads followsList live through getList on every call, with no copy of its own.
     */
    class CollectAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return followsList.getList().size();
        }

        @Override
        public Object getItem(int position) {
            return followsList.getList().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.yh_collect_item_layout, null);
                viewHolder = new ViewHolder();
                viewHolder.collectItemHead = (SimpleDraweeView) convertView.findViewById(R.id.collect_item_head);
                viewHolder.collectItemName = (TextView) convertView.findViewById(R.id.collect_item_name);
                viewHolder.collectItemMessage = (TextView) convertView.findViewById(R.id.collect_item_message);
                viewHolder.collectItemCall = (ImageView) convertView.findViewById(R.id.collect_item_call);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Final so the async RongIM callback and the listeners below see this row's user.
            final User user = (User) getItem(position);

            viewHolder.collectItemHead.setImageURI(Tool.checkUrl(user.getHeadUrl()));
            viewHolder.collectItemName.setText(user.getName());
            // Tags the message view with its current user so a late RongIM callback can tell
            // whether the row has since been recycled.
            viewHolder.collectItemMessage.setTag(user);

            // A user without an id is looked up with an empty target id.
            RongIM.getInstance().getConversation(Conversation.ConversationType.PRIVATE, user.getUserId() != null ? user.getUserId().toString() : "", new RongIMClient.ResultCallback<Conversation>() {
                @Override
                public void onSuccess(Conversation conversation) {
                    // The row now shows a different user, so this result is dropped instead of
                    // overwriting that user's text.
                    if (viewHolder.collectItemMessage.getTag() != user) {
                        return;
                    }
                    if (conversation != null) {
                        MessageContent messageContent = conversation.getLatestMessage();
                        // Text messages show their content; image, voice and rich content show
                        // fixed labels, and any other type or no message shows an empty line.
                        if (messageContent instanceof TextMessage) {
                            TextMessage textMessage = (TextMessage) messageContent;
                            viewHolder.collectItemMessage.setText(textMessage.getContent());
                        } else if (messageContent instanceof ImageMessage) {
                            viewHolder.collectItemMessage.setText("[图片]");
                        } else if (messageContent instanceof VoiceMessage) {
                            viewHolder.collectItemMessage.setText("[语音]");
                        } else if (messageContent instanceof RichContentMessage) {
                            viewHolder.collectItemMessage.setText("[多媒体]");
                        } else {
                            viewHolder.collectItemMessage.setText("");
                        }
                    } else {
                        viewHolder.collectItemMessage.setText("");
                    }
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    if (viewHolder.collectItemMessage.getTag() != user) {
                        return;
                    }
                    viewHolder.collectItemMessage.setText("");
                }
            });

            // Visibility follows the talk config at bind time; the click handler checks the config
            // again before calling.
            viewHolder.collectItemCall.setVisibility(AgoraUtil.isOpenTalkConfig()? View.VISIBLE : View.GONE);
            viewHolder.collectItemCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checks run in order: VIP, then talk config, then fcoin against
                    // audio_talk_pay_fcoin; e.g. a price of 10 passes with fcoin 10 but gives
                    // dialog type 2 with fcoin 9.
                    if (MyApplication.isActualVip()) {
                        if (AgoraUtil.isOpenTalkConfig()) {
                            if (MyApplication.user.getFcoin() >= MyApplication.dataConfig.getAudio_talk_pay_fcoin()) {
                                // Stored so requestCallTalk and the code-331 reply know whom to
                                // call.
                                CollectFragment.this.user = user;
                                showCallTalkDialog(1, 1);
                            } else {
                                EventReporter.reportAudioTalkEnterCoinBlock();
                                showCallTalkDialog(2, 1);
                            }
                        } else {
                            showToast("抱歉，语音功能正在维护");
                        }
                    } else {
                        showToast("语音通话目前仅开放给会员使用");
                    }
                }
            });


            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CollectFragment.this.startActivity(new Intent().setFlags(Intent.
                            FLAG_ACTIVITY_NEW_TASK).setData(Uri.parse("rong://" + MyApplication.getInstance().getPackageName()).buildUpon()
                            .appendPath("conversation").appendPath(Conversation.ConversationType.PRIVATE.getName().toLowerCase())
                            .appendQueryParameter("targetId", user.getUserId() + "").appendQueryParameter("title", user.getName()).build()));
                }
            });

            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // There is only one option, so the clicked index is not checked.
                    OptionsPopupDialog.newInstance(getActivity(), new String[]{"删除"}).setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
                        @Override
                        public void onOptionsItemClicked(int which) {
                            CollectFragment.this.deleteUser = user;
                            showMyProgressDialog("follow");
                            // The reply returns as code 114, where dismissDialog closes the
                            // "follow" progress dialog and deleteUser is removed.
                            YhHttpInterface.cancleFollow(deleteUser.getUserId()).send(getThis(), 114, "follow");
                        }
                    }).show();
                    // Returning true consumes the long press, so the row's normal click does not
                    // fire as well.
                    return true;
                }
            });


            return convertView;
        }

        class ViewHolder {
            private SimpleDraweeView collectItemHead;
            private TextView collectItemName;//消息来自的用户
            private TextView collectItemMessage;//消息内容
            private ImageView collectItemCall;
        }
    }

    @Override
    protected void lazyLoad() {
        // Only redraws; data is loaded once in onCreateView and by pull-to-refresh.
        collectAdapter.notifyDataSetChanged();
    }


    /**
     * Type 1 asks to confirm the call and type 2 reports a low balance; callType is passed through
     * to requestCallTalk, and every caller here passes 1.
     */
    private void showCallTalkDialog(final int type, final int callType){//1 拨打电话2 余额不足
        PayFcoinPromptDialog dialog = new PayFcoinPromptDialog(getActivity(), type);
        dialog.setOnDialogClickListener(new PayFcoinPromptDialog.OnDialogClickListener() {
            @Override
            public void onExit() {
                dialog.dismiss();
            }

            @Override
            public void onStay() {
                // Type 1 requests the call with charge 0 and type 2 opens the recharge screen; the
                // dismiss after the switch also closes the dialog for any other type.
                switch (type){
                    case 1:
                        requestCallTalk(callType, 0);
                        dialog.dismiss();
                        break;
                    case 2:
                        jump(RechargeVoiceActivity.class,  "int_jump_class_after_buy_coin_success", 1);
                        dialog.dismiss();
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void requestCallTalk(int callType, int charge){
        // When AgoraOnline is false nothing happens: no progress dialog, no request and no toast.
        if (AgoraUtil.AgoraOnline()) {
            showMyProgressDialog("requestCallTalk");
            // The "requestCallTalk" progress dialog stays up until the code-331 reply calls
            // dismissDialog.
            YhHttpInterface.requestCallTalk(user.getUserId(), callType, charge).send(getThis(), 331, "requestCallTalk");
        }
    }
}
