/*
 * Shows one post in full. A list header holds the author, the text, the media, the likes and the
 * comment count, and paged comments sit below it, with a top bar and a bottom comment input around
 * them. onCreateView fills the header from the Dynamic it was given and sends the detail request
 * 211, and successHC then swaps in the server copy and calls refurbish. Likes, comments, replies
 * and deletions change the local Dynamic first and send a request afterwards, and setChange then
 * publishes a snapshot to MyApplication.dynamicMap. Taps on the input, the menu and the comment
 * adapter reach the private handler as messages 510 to 602, and server answers come back to
 * successHC by request code.
 */
package cn.pelderix.meetoftuhao.module.dynamic.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.Dynamic;
import cn.pelderix.meetoftuhao.bean.DynamicComment;
import cn.pelderix.meetoftuhao.bean.DynamicContentClickSpan;
import cn.pelderix.meetoftuhao.bean.Greet;
import cn.pelderix.meetoftuhao.bean.LongContentSection;
import cn.pelderix.meetoftuhao.bean.PhoneInfo;
import cn.pelderix.meetoftuhao.bean.Topics;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.json.JsonToObj;
import cn.pelderix.meetoftuhao.module.date.view.DateListDialog;
import cn.pelderix.meetoftuhao.module.date.view.DatePromptDialog;
import cn.pelderix.meetoftuhao.module.dynamic.adapter.DynamicDetailCommentAdapter;
import cn.pelderix.meetoftuhao.module.dynamic.adapter.DynamicMultiPictureAdapter;
import cn.pelderix.meetoftuhao.module.dynamic.bean.MultiPictureBean;
import cn.pelderix.meetoftuhao.module.dynamic.view.MeetDynamicDetailHeadView;
import cn.pelderix.meetoftuhao.module.dynamic.view.PhotoDetailDialog;
import cn.pelderix.meetoftuhao.module.user.activity.MeHomeActivity;
import cn.pelderix.meetoftuhao.module.user.activity.OthersHomeActivity;
import cn.pelderix.meetoftuhao.utils.MessageUtil;
import cn.pelderix.meetoftuhao.utils.MobclickAgentUtil;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Tool;
import cn.pelderix.meetoftuhao.view.DetailButtomScrollView;
import cn.pelderix.meetoftuhao.view.DetailListView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.nineoldandroids.animation.ObjectAnimator;

import frame.base.BaseFragment;
import frame.analytics.EventReporter;
import frame.net.http.HttpResponse;
import frame.image.ImageUtil;
import frame.util.PrefUtil;
import frame.util.LogUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class DynamicDetailFragment extends BaseFragment {

	public Button sendBtn;
	public EditText editText;
	private DetailListView listView;
	private MeetDynamicDetailHeadView headView;
	private String dynamicId;
	private int position;
	LinearLayout backLy;
	LinearLayout back1Ly;
	LinearLayout topRightLy;
	private PhoneInfo info;
	private View view;
	private DynamicDetailCommentAdapter adapter; // 评论详情适配器
	private RelativeLayout coverRl; // 键盘弹出时的遮罩层
	private RelativeLayout unclickRl;
	private TextView unclickTx;
	private ProgressBar unclickPb;
	/**
	 * The post on screen. It is replaced by the server copy on request 211 and by msg.obj on
	 * message 601, and the comment adapter built in refurbish gets this same object, so edits made
	 * here show after a notify.
	 */
	private Dynamic dynamic;
	/**
	 * Reply target. Message 511 or initCommentContent sets it, and the send button reads it
	 * whenever the input's tag is not "-1".
	 */
	DynamicComment comment1;
	/**
	 * Comment chosen for deletion by message 512; the confirm listener removes this exact object
	 * from the comment list.
	 */
	DynamicComment comment2;
	/**
	 * Receives what=1 after a successful greeting; it stays null when the no-argument constructor
	 * is used.
	 */
	private Handler activityHandler;
	/**
	 * Besides counting the inserted long-text rows, it is the index where user comments start: 0
	 * normally, or the section count plus one marker row. New comments are inserted here, and
	 * setChange copies from here.
	 */
	private int oticount; // 评论列表前插入的长文内容条数
	/**
	 * Only the delayed runnable in openSoftInput sets this to true. closeSoftInput and the layout
	 * listener clear it, so a close asked for in the first 100 ms does nothing.
	 */
	private boolean kbflag; // 判断键盘是否打开
	private PhotoDetailDialog detailDialog;
	/**
	 * Height of the horizontal thumbnail strip, worked out once in the two-argument constructor
	 * and reused for the strip's size and scroll steps.
	 */
	private int hListViewHeight;
	private DynamicMultiPictureAdapter dmpAdapter;
	private RelativeLayout topRl;
	private SimpleDraweeView headImg;
	private TextView nameTx;
	private ImageView sexImg;
	private TextView loveStateTx;
	private TextView sexTx;
	private TextView temperamentTx;
	private DateListDialog dateListDialog;
	private LinearLayout sayhelloBtn;
	private TextView sayhelloTv;
	private ImageView sayhelloImg;
	private boolean isFromOther; // 是否是从其他页面跳转过来
	/**
	 * When present, initCommentContent opens the input as a reply to this user once the detail has
	 * loaded.
	 */
	private User initReplyUser; // 从新动态页面传过来的用户
	/**
	 * Copied from msg.arg1 of message 511 and used by scrollList; message 510 resets it to 0.
	 */
	private int scrollPosition; // 当前页面滑到的位置
	private int scrollOffset; // 当前页面滑到的位置偏移量
	/**
	 * Request code passed to startActivityForResult when the author's avatar opens another user's
	 * home page.
	 */
	private final int REQUEST_CODE = 200;
	private ConcurrentHashMap<String, Object> relationMap;
	/**
	 * Greeting data parsed on a successful request 118; handler case 1 reads its next step.
	 */
	private Greet greet;
	private int viewTop;
	private int headerDistance;
	private boolean isPositioned = true;
	private boolean isSendSuccess;
	/**
	 * Kept so regainFocus can remove the previous watcher before adding a new one, leaving at most
	 * one watcher on the input.
	 */
	private TextWatcher sendWatcher;

	/**
	 * No-argument constructor for re-creation by the framework; dynamic is then read in
	 * onCreateView from the bundle written by onSaveInstanceState.
	 */
	public DynamicDetailFragment() {
		super();
	}

	// 初始化页面数据
	private void initCommentContent() {
		// Runs after the detail response has been applied. When the activity passed a reply user,
		// it builds a DynamicComment holding only that user's id and name and makes it comment1,
		// so the send button posts a reply to that user.
		if (initReplyUser != null) {
			DynamicComment replyComment = new DynamicComment();
			replyComment.setUserId(initReplyUser.getUserId() + "");
			replyComment.setName(initReplyUser.getName());
			comment1 = replyComment;
			coverRl.setVisibility(View.VISIBLE);
			editText.setFocusable(true);
			editText.requestFocus();
			// The tag "1" is replaced by the user id on the next line; any tag other than "-1"
			// makes the send button post a reply.
			editText.setTag("1");
			editText.setHint("回复" + initReplyUser.getName() + ":");
			editText.setTag(initReplyUser.getUserId());
			openSoftInput();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {

				}
			}, 500);
		}
	}

	/**
	 * Set on the list through listView.listener in initListView. Every branch sets topRl to GONE,
	 * so the top bar stays hidden while scrolling, whatever part of the header is visible.
	 */
	private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

			if (headView.view.getParent() != null) {
				if (headView.headRl != null) {
					Rect rect = new Rect();
					headView.headRl.getLocalVisibleRect(rect);
					int top = rect.top;
					int bottom = rect.bottom;
					if (top > 135) {
						topRl.setVisibility(View.GONE);
					} else {
						topRl.setVisibility(View.GONE);
					}
				}
			} else {
				topRl.setVisibility(View.GONE);
			}
		}
	};

	// 顶部栏淡入淡出
	Runnable run = new Runnable() {
		@Override
		public void run() {
			if (Math.abs(viewTop) > headerDistance) {
				topRl.setVisibility(View.GONE);
				ObjectAnimator animator = ObjectAnimator.ofFloat(topRl, "alpha", 0.0f, 1.0f);
				animator.setDuration(1000);
				animator.start();
			} else {
				ObjectAnimator animator = ObjectAnimator.ofFloat(topRl, "alpha", 1.0f, 0.0f);
				animator.setDuration(1500);
				animator.start();
				topRl.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * Strip height is the screen width minus getDensityInt(78), divided by four, plus
	 * getDensityInt(2). For example, with screenW 1080 and those calls returning 234 and 6: (1080
	 * - 234) / 4 = 211 in integer division, plus 6 gives 217.
	 */
	public DynamicDetailFragment(Dynamic dynamic, Handler activityHandler) {
		super();
		this.dynamic = dynamic;
		this.activityHandler = activityHandler;
		info = MyApplication.phoneInfo;
		int densityInt = info.getDensityInt(78);
		int densityInt2 = info.getDensityInt(2);
		int w = info.screenW;
		w = w - densityInt;
		w /= 4;
		hListViewHeight = w + densityInt2;
	}

	public String getDynamicId() {
		return dynamicId;
	}

	public void setDynamicId(String dynamicId) {
		this.dynamicId = dynamicId;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// On re-creation through the no-argument constructor, the post comes from the bundle saved
		// in onSaveInstanceState.
		if (dynamic == null)
			dynamic = (Dynamic) savedInstanceState.getSerializable("bundle_dynamic");

		DetailButtomScrollView.distanceValue = 0;
		view = inflater.inflate(R.layout.meet_dynamic_detail_list, container,
				false);

		// Both back areas finish the activity. Failure paths (nullResultHC and a failed 211) swap
		// back1Ly in for backLy.
		backLy = (LinearLayout) view.findViewById(R.id.dynamic_detail_back_ly);
		backLy.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		back1Ly = (LinearLayout) view
				.findViewById(R.id.dynamic_detail_back11_ly);
		back1Ly.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		topRightLy = (LinearLayout) view
				.findViewById(R.id.user_dynamic_detail_top_right_ly);
		// The menu offers delete on the user's own post and report on others', and it opens only
		// once the post's user is known.
		topRightLy.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dynamic.getUser() != null) {
					PopupWindow initPopupWindow = initPopupWindow(dynamic.getUser().getUserId());
					initPopupWindow.showAsDropDown(topRightLy);
				}
			}
		});
		listView = (DetailListView) view.findViewById(R.id.listview);
		sendBtn = (Button) view.findViewById(R.id.dynamic_detail_send_btn);
		editText = (EditText) view.findViewById(R.id.dynamic_detail_editText);
		// Tag "-1" marks top-level comment mode. The field starts unfocusable, so a first tap
		// reaches this click listener instead of raising the keyboard on its own.
		editText.setTag("-1");
		editText.setFocusable(false);
		editText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtils.log("onClick", "" + kbflag);
				// If the keyboard is thought to be open, the tap is left to the field; otherwise
				// message 510 switches to comment mode and opens the keyboard.
				if (!kbflag) {
					Message m = handler.obtainMessage(510);
					m.sendToTarget();
				}
			}
		});

		unclickRl = (RelativeLayout) view.findViewById(R.id.unclick_rl);
		unclickTx = (TextView) view.findViewById(R.id.unclick_tx);
		unclickPb = (ProgressBar) view.findViewById(R.id.unclick_pb);
		// setOnClickListener makes the view clickable even with a null listener, so the loading
		// overlay absorbs touches meant for the views beneath it while it is shown.
		unclickRl.setOnClickListener(null);
		unclickRl.setVisibility(View.GONE);
		coverRl = (RelativeLayout) view
				.findViewById(R.id.dynamic_detail_cover_rl);
		// The cover is visible only while composing, and tapping it closes the keyboard.
		coverRl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtils.log("coverRl", "coverRl    " + kbflag);
				closeSoftInput();
			}
		});

		// The header becomes list position 0, so the first comment row is position 1; successHC
		// relies on this in setSelectionFromTop(1, ...). Adding the header before any adapter is
		// set keeps addHeaderView valid on older platform versions.
		headView = new MeetDynamicDetailHeadView(getActivity());
		listView.addHeaderView(headView.view);
		listView.setAdapter(null);
		initListView();

		initTopView();
		setSayHelloEvent();
		detailDialog = new PhotoDetailDialog(getActivity(), null, false);
		// Without a user the header gets no data yet, and the media areas stay hidden until the
		// detail response calls refurbish.
		if (dynamic != null && dynamic.getUser() != null) {
			refurbish0();
		} else {
			headView.longTextPicRl.setVisibility(View.GONE);
			headView.imgRl.setVisibility(View.GONE);
			headView.hListView.setVisibility(View.GONE);
		}
		headView.commentBtnLy.setOnClickListener(new OnClickListener() { // 评论按钮

					@Override
					public void onClick(View v) {
						// A non-VIP user may open the input only on their own post. Anyone else
						// gets a toast whose text depends on isHideVipServiceEntrance.
						if (!MyApplication.isActualVip()) {
							if (!(dynamic != null
									&& dynamic.getUser() != null && dynamic
									.getUser().getUserId()
									.longValue() == MyApplication.user
									.getUserId().longValue())) {
								showToast(MyApplication.dataConfig
										.isHideVipServiceEntrance() ? "评论功能暂未开放"
										: "评论目前仅开放给会员使用");
								return;
							}
						}
						Message m = handler.obtainMessage(510);
						m.sendToTarget();
					}
				});
		headView.lookTx.setText(dynamic.getViewNo() + "");

		// 键盘收起时隐藏遮罩层
		final View activityRootView = view.findViewById(R.id.rl);
		// Runs on every layout of the root. While kbflag is set, it measures how much of the root
		// view's height the visible window frame leaves out.
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
				new OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						if (kbflag) {
							Rect r = new Rect();

							// r会填充数据为当前软件应用程序可用显示的大小，不包括任何内置装饰物的大小（如标题栏，已显示的小部件等）
							activityRootView.getWindowVisibleDisplayFrame(r);

							// 获取屏幕的高度
							int screenHeight = activityRootView.getRootView()
									.getHeight();

							// 此处就是用来获取键盘的高度的，
							// 在键盘没有弹出的时候 此高度为0 键盘弹出的时候为一个正数
							int heightDifference = screenHeight
									- (r.bottom - r.top);
							// A gap under 100 pixels counts as the keyboard being closed: with a
							// root 1920 high, a frame from 0 to 1900 gives 20 and resets the cover
							// and flag, while a frame from 0 to 1100 gives 820 and keeps them.
							if (heightDifference < 100) {
								coverRl.setVisibility(View.GONE);
								kbflag = false;
							}
						}
					}
				});

		sendBtn.setOnClickListener(new OnClickListener() { // 评论发送按钮

					@Override
					public void onClick(View v) { // 发送评论
						// The text is trimmed and then flattened by handelInput, so input made
						// only of spaces and newlines becomes empty and is refused with a toast.
						String content = handelInput(editText.getText()
								.toString().trim());
						if (!content.equals("")) {
							// This check has no exception for the author, unlike the comment
							// button above.
							if (!MyApplication.isActualVip()) {
								showToast(MyApplication.dataConfig
										.isHideVipServiceEntrance() ? "评论功能暂未开放"
										: "评论目前仅开放给会员使用");
								return;
							}
							// Tag "-1" sends a top-level comment as request 111; any other tag
							// sends a reply to comment1's user as request 112.
							if (editText.getTag().equals("-1")) {
								// 评论
								YhHttpInterface.dynamicComment(
										dynamic.getDynamicId(), content, null)
										.send(getThis(), 111);
								// The comment is shown before the server answers. It goes in at
								// index oticount, first among user comments and after any
								// long-text rows, and it has no comment id until the 111 or 112
								// answer fills one in.
								DynamicComment comment = new DynamicComment();
								comment.setType("1");
								comment.setContent(content);
								comment.setName(MyApplication.user.getName());
								comment.setUserId(MyApplication.user
										.getUserId() + "");
								comment.setHeadUrl(MyApplication.user
										.getHeadUrl());
								comment.setCreateTime("刚刚");
								dynamic.getComments().add(oticount, comment);
								dynamic.setCommentNo(dynamic.getCommentNo() + 1);
								adapter.notifyDataSetChanged();
								headView.setComment(dynamic.getCommentNo());
								closeSoftInput();
								editText.setText("");
								// Publishes the changed count and first comments so other screens
								// reading MyApplication.dynamicMap can match this one.
								setChange();
							} else {
								YhHttpInterface.dynamicComment(
										dynamic.getDynamicId(), content,
										comment1.getUserId()).send(getThis(), 112);
								DynamicComment comment = new DynamicComment();
								comment.setType("1");
								comment.setContent(content);
								comment.setName(MyApplication.user.getName());
								comment.setUserId(MyApplication.user
										.getUserId() + "");
								comment.setHeadUrl(MyApplication.user
										.getHeadUrl());
								comment.setBackUserId(comment1.getUserId());
								comment.setBackUserName(comment1.getName());
								comment.setCreateTime("刚刚");
								dynamic.getComments().add(oticount, comment);
								dynamic.setCommentNo(dynamic.getCommentNo() + 1);
								headView.setComment(dynamic.getCommentNo());
								adapter.notifyDataSetChanged();
								closeSoftInput();
								editText.setText("");
								setChange();
							}
						} else {

							showToast("评论不可为空");
						}
					}
				});

		// The like is toggled locally first. The count moves by one, and the current user is
		// removed from the liker list or put at its front.
		headView.zanll.setOnClickListener(new OnClickListener() { // 点赞

					@Override
					public void onClick(View v) {
						if (dynamic.getIsZan()) {
							dynamic.setIsZan(false);
							dynamic.setZanNo(dynamic.getZanNo() - 1);
							for (int i = 0; i < dynamic.getZanlList().size(); i++) {
								if (dynamic.getZanlList().get(i).getUserId()
										.longValue() == MyApplication
										.getUserId_2().longValue()) {
									dynamic.getZanlList().remove(i);
								}
							}
						} else {
							dynamic.setIsZan(true);
							dynamic.setZanNo(dynamic.getZanNo() + 1);
							User user = new User();
							user.setUserId(MyApplication.getUserId_2());
							user.setName(MyApplication.user.getName());
							user.setHeadUrl(MyApplication.user.getHeadUrl());
							dynamic.getZanlList().add(0, user);
						}
						headView.setZan(dynamic.getZanlList(),
								dynamic.getZanNo(), dynamic.getDynamicId());
						// Type -2 posts also refresh the comment adapter after a like, which other
						// types skip.
						if (dynamic.getDynamicType() == -2) {
							adapter.notifyDataSetChanged();
						}
						listView.requestLayout();
						if (dynamic.getIsZan()) {
							headView.zanBtn
									.setImageResource(R.drawable.yh_dynamic_item_zan2);
						} else {
							headView.zanBtn
									.setImageResource(R.drawable.yh_dynamic_item_zan1);
						}
						setChange();
						// The request goes 100 ms later and reads isZan at that moment: it sends 0
						// when the post is now liked and 1 when it is not. onPause clears handler
						// callbacks, so a pause inside that window drops it.
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								if (dynamic.getIsZan()) {
									YhHttpInterface.dynamicZan(
											dynamic.getDynamicId(), 0).send(
											getThis(), 113);
								} else {
									YhHttpInterface.dynamicZan(
											dynamic.getDynamicId(), 1).send(
											getThis(), 113);
								}
							}
						}, 100);
					}
				});

		// The overlay stays up until request 211 succeeds; the request also carries the post's
		// linked id and type.
		unclickRl.setVisibility(View.VISIBLE);

		YhHttpInterface.dynamicDetail(dynamic.getDynamicId(), null, true,
				dynamic.getLinkedId(), dynamic.getLinkedType()).send(getThis(),
				211);

		return view;
	}

	// 评论显示设置
	private void commentChange() {
		// The area counts every list entry, long-text rows included, so a type -2 post with
		// sections shows the comment area even with no user comments.
		if (dynamic != null && dynamic.getComments().size() != 0) {
			headView.commentLy.setVisibility(View.VISIBLE);
			headView.noCommentTx.setVisibility(View.GONE);
			headView.commentNumTx.setText(dynamic.getCommentNo() + "");
		} else {
			headView.noCommentTx.setVisibility(View.VISIBLE);
		}
	}

	// 初始化listview
	private void initListView() {
		// Each page request sends the last_id cursor from the previous answer and comes back as
		// 212. With no next page, the footer is closed at once.
		listView.setOnLoadListener(new DetailListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() { // 滚动到底部加载更多
				if (dynamic.getHasNext()) {
					YhHttpInterface.dynamicDetail(dynamic.getDynamicId(),
							dynamic.getLast_id(), false, null, null).send(
							getThis(), 212);
				} else {
					listView.onLoadMoreComplete();
				}
			}
		});
		listView.setCanLoadMore(true);
		listView.setCanRefresh(false);
		listView.setOnRefreshListener(null);
		listView.listener = onScrollListener;
	}
	
	// 初始化更多菜单
	private PopupWindow initPopupWindow(final Long userId) {
		// Built fresh on each tap. The tapped item posts 602 (delete, which asks first) for the
		// post's owner or 601 (report, sent at once) for anyone else, with the current dynamic as
		// msg.obj.
		View menuView = LayoutInflater.from(getActivity()).inflate(
				R.layout.yh_dynamic_pop, null, false);
		final PopupWindow popwin = new PopupWindow(menuView,
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		LinearLayout layout = (LinearLayout) menuView
				.findViewById(R.id.dynamic_pop_ll);
		TextView tx = (TextView) menuView.findViewById(R.id.dynamic_pop_tx);
		if (userId.longValue() == MyApplication.getUserId_2().longValue()) {
			tx.setText("删除");
		} else {
			tx.setText("举报");
		}
		popwin.setBackgroundDrawable(new BitmapDrawable());
		popwin.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
		layout.setOnClickListener(new OnClickListener() { // 举报或删除

					@Override
					public void onClick(View v) {
						popwin.dismiss();
						if (userId.longValue() == MyApplication.getUserId_2()
								.longValue()) {
							Message msg = handler.obtainMessage(602, dynamic);
							msg.sendToTarget();
						} else {
							Message msg = handler.obtainMessage(601, dynamic);
							msg.sendToTarget();
						}
					}
				});
		return popwin;
	}

	/**
	 * Only looks up the top bar's views. It runs in onCreateView so that initTopData and
	 * isSayHello, which both write to these fields, find them set.
	 */
	private void initTopView() {
		topRl = (RelativeLayout) view.findViewById(R.id.dynamic_detail_top_ry);
		headImg = (SimpleDraweeView) view.findViewById(R.id.dynamic_datail_head_img);
		nameTx = (TextView) view.findViewById(R.id.dynamic_detail_name_tx);
		sexImg = (ImageView) view.findViewById(R.id.dynamic_detail_sex_img);
		loveStateTx = (TextView) view
				.findViewById(R.id.dynamic_detail_love_state_tx);
		sexTx = (TextView) view.findViewById(R.id.dynamic_detail_sex_tx);
		temperamentTx = (TextView) view
				.findViewById(R.id.dynamic_detail_temperament_tx);
		sayhelloBtn = (LinearLayout) view
				.findViewById(R.id.dynamic_detail_sayhello_btn);
		sayhelloImg = (ImageView) view
				.findViewById(R.id.dynamic_detail_sayhello_img);
		sayhelloTv = (TextView) view.findViewById(R.id.dynamic_detail_sayhello_tv);
	}

	// 处理顶部数据
	private void initTopData() {

		// Called only from refurbish, after the server copy arrives; it copies the author's
		// details into the top bar.
		headImg.setImageURI(Uri.parse(Tool.checkUrl(dynamic.getUser()
				.getHeadUrl())));
		// The user's own avatar opens MeHomeActivity. Another user's id is stored under
		// "othersHome_userId" before OthersHomeActivity opens, and ids are compared as decimal
		// strings. Nothing happens when no user is logged in.
		headImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				if (MyApplication.user != null) {
					if ((dynamic.getUser().getUserId() + "")
							.equals(MyApplication.user.getUserId().longValue() + "")) {
						intent.setClass(getActivity(), MeHomeActivity.class);
						getActivity().startActivity(intent);
					} else {
						PrefUtil.putLong("othersHome_userId", dynamic.getUser().getUserId().longValue());
						intent.setClass(getActivity(), OthersHomeActivity.class);
						getActivity().startActivityForResult(intent, REQUEST_CODE);
					}
				}
			}
		});
		nameTx.setText(dynamic.getUser().getName());
		// 0 picks the woman icon; any other value picks the man icon.
		if (dynamic.getUser().getSex() == 0) {
			sexImg.setImageResource(R.drawable.meet_icon_woman);
		} else {
			sexImg.setImageResource(R.drawable.meet_icon_man);
		}
		sexTx.setText(dynamic.getUser().getAge() + "");
		// A nonzero value indexes MyApplication.temperament directly; 0 and null leave the text
		// empty.
		if (dynamic.getUser().getTemperament() == null || 
				dynamic.getUser().getTemperament() == 0) {
			temperamentTx.setText("");
		} else {
			temperamentTx.setText(MyApplication.temperament[dynamic.getUser()
					.getTemperament()]);
		}
		// The greeting button appears only on other users' posts.
		if (dynamic != null && dynamic.getUser() != null
				&& dynamic.getUser().getUserId().longValue() != MyApplication.user
						.getUserId().longValue()) {
			sayhelloBtn.setVisibility(View.VISIBLE);
			sayhelloBtn.setOnClickListener(new OnClickListener() { // 打招呼

						@Override
						public void onClick(View v) {
							// A greeting is requested only while the step is set and not 0; step 0
							// is the already-greeted state.
							if (dynamic.getUser().getSayHelloStep() != null && dynamic.getUser().getSayHelloStep() != 0) {
								MobclickAgentUtil.onEventSayHello();
								requestSayHelloInfo();
							}
						}
					});
		} else {
			sayhelloBtn.setVisibility(View.GONE);
		}
		// Step 0 switches both greeting buttons to the disabled greeted look through isSayHello;
		// any other step restores the active button.
		if (dynamic.getUser().getSayHelloStep() != null
 && dynamic.getUser().getSayHelloStep() == 0) {
			isSayHello();
		}else {
			sayhelloImg.setImageResource(R.drawable.dynamic_icon_sayhi);
			sayhelloTv.setText("打招呼");
			sayhelloTv.setTextColor(Color.parseColor("#ffffff"));
			sayhelloBtn
					.setBackgroundResource(R.drawable.meet_home_dynamics_item_btn_bg2);
			sayhelloBtn.setEnabled(true);
		}
		// Values 1 to 5 each show a fixed label; 0, any other value and null hide the label.
		if (dynamic.getUser().getEmotionalState() != null) {
			loveStateTx.setVisibility(View.VISIBLE);
			switch (dynamic.getUser().getEmotionalState()) {
			case 1:
				loveStateTx.setText("单身");
				break;
			case 2:
				loveStateTx.setText("恋爱");
				break;
			case 3:
				loveStateTx.setText("已婚");
				break;
			case 4:
				loveStateTx.setText("离异");
				break;
			case 5:
				loveStateTx.setText("保密");
				break;
			case 0:
			default:
				loveStateTx.setVisibility(View.GONE);
				break;
			}
		} else {
			loveStateTx.setVisibility(View.GONE);
		}
	}

	/**
	 * Reads the activity's intent extras before onCreateView runs. isFromOther changes how request
	 * 211 merges pictures, and initReplyUser opens a reply once the detail loads.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		isFromOther = activity.getIntent().getBooleanExtra("from_other", false);
		initReplyUser =  (User) activity.getIntent().getSerializableExtra("reply_user_from_new_dynamic");
	}

	// 将换行替换为空格，并合并连续的空格
	protected String handelInput(String input) {
		// Example: "a\n\n  b" first becomes "a    b" and then "a b".
		input = input.replace('\n', ' ');
		input = input.replaceAll(" {2,}", " ");
		return input;
	}

	// 打开键盘
	private void openSoftInput() {
		// Focus is taken right away, but the keyboard is shown only after 100 ms, and kbflag turns
		// true only then.
		LogUtils.log("", "键盘打开");
		regainFocus();
		handler.postDelayed(new Runnable() { // 打开键盘
					@Override
					public void run() {
						InputMethodManager imm = (InputMethodManager) getActivity()
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.showSoftInput(editText,
								InputMethodManager.SHOW_FORCED);
						imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
								InputMethodManager.HIDE_IMPLICIT_ONLY);
						kbflag = true;
					}
				}, 100);
	}

	private void regainFocus() {
		// Makes the field focusable and focuses it, then swaps the text watcher that greys the
		// send button while the input is empty and colours it otherwise.
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
		editText.requestFocusFromTouch();
		editText.removeTextChangedListener(sendWatcher);
		sendWatcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (TextUtils.isEmpty(editText.getText().toString())) {
					sendBtn.setTextColor(Color.parseColor("#CCCCCC"));
				} else {
					sendBtn.setTextColor(Color.parseColor("#FAC34D"));
				}
			}
		};
		editText.addTextChangedListener(sendWatcher);
	}

	// 关闭键盘
	public void closeSoftInput() {
		// Acts only while kbflag is set, because toggleSoftInput flips the keyboard's state and
		// would open a keyboard that is already closed.
		if (kbflag) {
			LogUtils.log("closeSoftInput", "closeSoftInput");
			coverRl.setVisibility(View.GONE);
			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
			kbflag = false;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		LogUtils.log("onPause", "onPause");
		// Focus moves to the root view, and every pending handler callback is dropped: the delayed
		// keyboard opening, the like request and the list scroll. Video stops, and type 0 posts
		// show the play button again.
		view.requestFocus();
		handler.removeCallbacksAndMessages(null);
		if (headView.videoSv != null) {
			headView.videoSv.stop();
			if (dynamic != null && dynamic.getDynamicType() != null
					&& dynamic.getDynamicType() == 0) {
				headView.playBtn.setVisibility(View.VISIBLE);
			}
		}
        closeSoftInput();
	}

	@Override
	public void onResume() {
		super.onResume();
	}



	/**
	 * refurbish0 runs first because it inserts any long-text rows and sets oticount before the
	 * adapter is built over the same list. initTopData runs last, for the top bar.
	 */
	void refurbish() {
		refurbish0();
		headView.setComment(dynamic.getCommentNo());
		headView.setZan(dynamic.getZanlList(), dynamic.getZanNo(),
				dynamic.getDynamicId());
		// A new adapter is made on each call and given the same dynamic and the handler, which is
		// how message 511 and 512 data can reach this fragment.
		adapter = new DynamicDetailCommentAdapter(getActivity(), dynamic,
				handler, dynamic.getUser().getUserId());
		listView.setAdapter(adapter);
		if (dynamic.getIsZan()) {
			headView.zanBtn
					.setImageResource(R.drawable.yh_dynamic_item_zan2);
		} else {
			headView.zanBtn
					.setImageResource(R.drawable.yh_dynamic_item_zan1);
		}
		// 处理打招呼
		if (dynamic.getUser().getSayHelloStep() != null
				&& dynamic.getUser().getSayHelloStep() == 0) {
			isSayHello();
		} else {
			headView.sayHelloImg
					.setImageResource(R.drawable.near_icon_sayhi);
			headView.sayHelloText.setText("打招呼");
			headView.sayHelloText.setTextColor(Color
					.parseColor("#ffffff"));
			headView.sayHelloLy
					.setBackgroundResource(R.drawable.meet_home_dynamics_item_btn_bg2);
			headView.sayHelloLy.setEnabled(true);
		}
		// Updates the comment area after the adapter is set; the marital status and sex views
		// follow.
		commentChange();
		// 处理单身和性别
		if (dynamic.getUser().getEmotionalState() != null) {
			headView.userMaritalStatus.setVisibility(View.VISIBLE);
			headView.sexView.setVisibility(View.VISIBLE);
			switch (dynamic.getUser().getEmotionalState()) {
			case 1:
				headView.userMaritalStatus.setText("单身");
				break;
			case 2:
				headView.userMaritalStatus.setText("恋爱");
				break;
			case 3:
				headView.userMaritalStatus.setText("已婚");
				break;
			case 4:
				headView.userMaritalStatus.setText("离异");
				break;
			case 5:
				headView.userMaritalStatus.setText("保密");
				break;
			case 0:
			default:
				headView.userMaritalStatus.setVisibility(View.GONE);
				break;
			}
		} else {
			headView.userMaritalStatus.setVisibility(View.GONE);
			headView.sexView.setVisibility(View.GONE);
		}
		initTopData();
	}

	// data与headview的某些数据
	void refurbish0() {
		headView.setUser(dynamic.getUser());
		headView.timeTx.setText(dynamic.getCreateTime());
		// Empty or null content hides the text view. Plain text is used only when there is neither
		// a replacement string nor a topic list; otherwise spans are built.
		if (dynamic.getContent() == null || dynamic.getContent().equals("")) {
			headView.contentTx.setVisibility(View.GONE);
		} else {
			headView.contentTx.setVisibility(View.VISIBLE);
			if ((dynamic.getContent_replace() == null || dynamic
					.getContent_replace().equals(""))
					&& dynamic.getToppic() == null) {
				headView.contentTx.setText(dynamic.getContent());
			} else {
				String contentString = dynamic.getContent();
				List<Integer> firstPosList = new ArrayList<Integer>();
				Pattern p = Pattern.compile("@REPLACE_CONTENT@");
				Matcher m = p.matcher(contentString);
				while (m.find()) {
					int firstIndex = m.start();
					firstPosList.add(firstIndex);
				}
				// Positions are found in the original text before replacement and shifted by the
				// length change of earlier replacements. Each span covers the replacement's
				// length. For example, "hi @REPLACE_CONTENT@"
				// with "Tom" gets a span from 3 to 6 in "hi Tom".
				if (dynamic.getContent_replace() != null && dynamic.getContent_replace().length() > 0) {
					contentString = dynamic.getContent().replace(
							"@REPLACE_CONTENT@", dynamic.getContent_replace());
				}
				
				SpannableString ss = new SpannableString(contentString);
				// Replacement spans are added only when the marker was found and the replacement
				// is not empty.
				if (firstPosList.size() > 0 && dynamic.getContent_replace() != null && dynamic.getContent_replace().length() > 0) {
				for (int k = 0; k < firstPosList.size(); k++) {
					int start = firstPosList.get(k) + k * (dynamic.getContent_replace().length() - "@REPLACE_CONTENT@".length());
					ss.setSpan(
							new DynamicContentClickSpan(getActivity(), dynamic,
									Color.parseColor("#6a8694"),null),start,
									start+ dynamic.getContent_replace().length(),
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				}
				// Each occurrence of each topic's text in the final string gets a span that
				// carries that Topics. The search resumes after each match, so "#run# and #run#"
				// with topic "#run#" gets spans at 0 to 5 and 10 to 15.
				if (dynamic.getToppic() != null) {
				for (Topics toppic : dynamic.getToppic()) {
					List<Integer> lists = new ArrayList<Integer>();
					String contentTopic = toppic.getTopic_context();
					int fromIndex = 0;
					while (contentString.contains(contentTopic)) {
						int i = contentString.indexOf(contentTopic, fromIndex);
						if (i < 0) {
							break;
						} else {
							lists.add(i);
						}
						fromIndex = i + contentTopic.length();
					}
					if (lists.size() > 0) {
					for (int k = 0; k < lists.size(); k++) {
						ss.setSpan(
								new DynamicContentClickSpan(getActivity(),
										dynamic, getResources().getColor(R.color.meet_text_color),toppic),lists.get(k),
										lists.get(k)
												+ contentTopic.length(),
												Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					}
				}
				}
				headView.contentTx.setText(ss);
			}
		}
		// All three media areas are hidden first, and the type switch shows only the ones it
		// fills; types other than -2, 0 and 1 show no media.
		headView.longTextPicRl.setVisibility(View.GONE);
		headView.imgRl.setVisibility(View.GONE);
		headView.hListView.setVisibility(View.GONE);
		headView.headImg.setImageURI(Uri.parse(Tool.checkUrl(dynamic.getUser()
				.getHeadUrl())));
		headView.headImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				if (MyApplication.user != null) {
					if ((dynamic.getUser().getUserId() + "")
							.equals(MyApplication.user.getUserId().longValue() + "")) {
						intent.setClass(getActivity(), MeHomeActivity.class);
						getActivity().startActivity(intent);
					} else {
						PrefUtil.putLong("othersHome_userId", dynamic.getUser().getUserId().longValue());
						intent.setClass(getActivity(), OthersHomeActivity.class);
						getActivity().startActivityForResult(intent, REQUEST_CODE);
					}
				}
			}
		});

		switch (dynamic.getDynamicType()) {
		// Each long section is inserted at the front of the comment list as a type "2" entry,
		// followed by one type "3" entry. With 3 sections, entries 0 to 2 are sections, entry 3 is
		// the marker, and oticount becomes 4. With no sections, oticount keeps its value.
		case -2:
			headView.longTextPicRl.setVisibility(View.VISIBLE);
			headView.longTextPic.setImageURI(Uri.parse(Tool.checkUrl(dynamic
					.getImg())));
			if (dynamic.getLongContents() != null
					&& dynamic.getLongContents().size() > 0) {
				final int size = dynamic.getLongContents().size();
				for (int i = 0; i < size; i++) {
					LongContentSection longContentSection = dynamic
							.getLongContents().get(i);
					DynamicComment comment = new DynamicComment();
					comment.setType("2");
					comment.setLongSection(longContentSection);
					dynamic.getComments().add(i, comment);
				}
				DynamicComment comment = new DynamicComment();
				comment.setType("3");
				dynamic.getComments().add(size, comment);
				oticount = size + 1;
			}
			break;
		// One image plus the video, which setVideo gets together with this fragment's position;
		// the time text is set again after setVideo.
		case 0:
			headView.imgRl.setVisibility(View.VISIBLE);
			headView.img.setImageURI(Uri.parse(Tool.checkUrl(dynamic.getImg())));
			
			headView.setVideo(dynamic.getVideo(), position);
			headView.timeTx.setText(dynamic.getCreateTime());
			
			break;
		case 1:
			final List<MultiPictureBean> imgFileList = dynamic
			.getImgFileList();
			if (imgFileList != null && !imgFileList.isEmpty()) {
				headView.imgRl.setVisibility(View.VISIBLE);
				// More than one picture shows the thumbnail strip; a single picture gets a sized
				// request in the else branch.
				if (imgFileList.size() != 1) {
					headView.hListView.setVisibility(View.VISIBLE);
					// Each thumbnail slot is the strip height plus getDensityInt(8). With a height
					// of 217 and 24 extra, a slot is 241: 4 pictures need 964, which fits a 1080
					// screen without scrolling, while 5 need 1205, so the width is capped at 1080
					// and scrolling is turned on.
					int h = info.getDensityInt(8);
					int hlvw = hListViewHeight + h;
					int count = imgFileList.size();
					int w2Total = count * hlvw;
					int screenW = info.screenW;
					if (w2Total <= screenW) { // 不超过一全屏
						headView.hListView.setIsNeedScroll(false);
					} else {
						w2Total = screenW;
						headView.hListView.setIsNeedScroll(true);
					}
					headView.hListView.getLayoutParams().width = w2Total;
					headView.hListView.getLayoutParams().height = hListViewHeight;
					int pos = 0;
					int isCheckPos = 0;
					// The first picture marked checked becomes the large image. When none is
					// marked, index 0 is chosen and marked so that a selection always exists.
					for (pos = 0; pos < imgFileList.size(); pos++) { // 当前点击放大的图
						MultiPictureBean imgUrl = imgFileList.get(pos);
						if (imgUrl.isCheck()) {
							isCheckPos = pos;
							break;
						}
					}
					imgFileList.get(isCheckPos).setCheck(true);
					// The adapter is created once and given headView.img; later calls only notify
					// it.
					if (dmpAdapter == null) {
						dmpAdapter = new DynamicMultiPictureAdapter(getActivity(),
								headView.img,imgFileList,hListViewHeight);
						headView.hListView.setAdapter(dmpAdapter);
						// Beyond the fourth thumbnail, the strip scrolls so the checked one is in
						// view: index 5 with 241-pixel slots scrolls to 3 * 241 = 723.
						if (isCheckPos > 3) {
							headView.hListView.scrollTo((isCheckPos - 2) * (hlvw));
						}
					} else {
						dmpAdapter.notifyDataSetChanged();
					}
				} else {
					// The height follows the picture's aspect ratio at screen width and never goes
					// below the screen width: 800x600 gives 810, raised to 1080, and 600x1200
					// gives 2160. Unknown sizes give 0 and therefore a square.
					int w2 = (int) imgFileList.get(0).getImgWidth();
					int h2 = (int) imgFileList.get(0).getImgHeight();
					int maybeHeight = 0;
					if (w2 > 0 && h2 > 0) {
						maybeHeight = info.screenW * h2 / w2;
					}
					int finalW = info.screenW;
					if (maybeHeight < info.screenW) {
						maybeHeight = info.screenW;
					}
					int finalH = maybeHeight;
					final Uri uriSmall = Uri.parse(Tool.checkUrl(imgFileList.get(0)
							.getImgSmallUrl()));
					Uri uri = Uri.parse(Tool.checkUrl(imgFileList.get(0)
							.getImgUrl()));
					BasePostprocessor redMeshPostprocessor = new BasePostprocessor() {
						@Override
						public String getName() {
							return "redMeshPostprocessor";
						}

						@Override
						public void process(Bitmap bmp) {
							// Bitmaps larger than the device's maximum texture size are scaled.
							// Each side that is too large becomes maxSize, and a side that fits
							// becomes half the screen size. The result is set on headView.img
							// on the main thread.
							if (bmp.getWidth() > MyApplication.phoneInfo.maxTextureSize
									|| bmp.getHeight() > MyApplication.phoneInfo.maxTextureSize) {
								LogUtils.log("process", "w | h too large");
								int screenW = MyApplication.phoneInfo.screenW / 2;
								int screenH = MyApplication.phoneInfo.screenH / 2;
								int maxSize = MyApplication.phoneInfo.maxTextureSize;
								final Bitmap bitmap = ImageUtil.scaleBitmap(bmp,
										bmp.getWidth() > maxSize ? maxSize
												: screenW,
												bmp.getHeight() > maxSize ? maxSize
														: screenH);
								if (bitmap != null) {
									headView.img.post(new Runnable() {
										@Override
										public void run() {
											headView.img.setImageBitmap(bitmap);
										}
									});
								}

							}
						}
					};

					ImageRequest request = ImageRequestBuilder
							.newBuilderWithSource(uri)
							.setPostprocessor(redMeshPostprocessor)
							.setResizeOptions(
									new ResizeOptions(finalW / 2, finalH / 2))
									.build();
					BaseControllerListener<ImageInfo> controllerListener = new BaseControllerListener<ImageInfo>() {
						@Override
						public void onFailure(String id, Throwable throwable) {
							headView.img.setImageURI(uriSmall);
						}
					};
					AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
							.setControllerListener(controllerListener)
							.setLowResImageRequest(ImageRequest.fromUri(uriSmall))
							.setImageRequest(request)
							.setOldController(headView.img.getController()).build();
					headView.img.setController(controller);
				}
				// The checked index is looked up again when the image is tapped, rather than
				// reused from setup, and the photo dialog opens at that picture.
				headView.img.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						int isCheckPos = 0;
						for (int pos = 0; pos < imgFileList.size(); pos++) { // 当前点击放大的图
							MultiPictureBean imgUrl = imgFileList.get(pos);
							if (imgUrl.isCheck()) {
								isCheckPos = pos;
								break;
							}
						}
						detailDialog.setPhotoList(isCheckPos, imgFileList);
						detailDialog.show();
					}
				});
			}
			break;
		}
	}

	// 评论 回复之后调用
	void refurbish1() {
		adapter.notifyDataSetChanged(dynamic.getComments());
	}

	/**
	 * Whatever the request code, an empty result stops the spinner and swaps in the alternate back
	 * button.
	 */
	@Override
	public void nullResultHC(int requestCode) {
		super.nullResultHC(requestCode);
		back1Ly.setVisibility(View.VISIBLE);
		backLy.setVisibility(View.GONE);
		unclickPb.setVisibility(View.GONE);
	}

	@Override
	public void successHC(HttpResponse result, int requestCode) {
		super.successHC(result, requestCode);
		JSONObject jo = result.getJson();
		switch (requestCode) {
		// On success, the activity handler gets what=1, both buttons turn to the greeted state,
		// and the parsed greeting is sent to the author through MessageUtil with this handler and
		// code 1.
		case 118: // 打招呼
			dismissDialog();
			if (jo.optInt("ret") == 0) {
				showToast("打招呼成功");
				if (activityHandler != null)
					activityHandler.obtainMessage(1).sendToTarget();
				 handleSayHelloStateLayout();
				 greet = JsonToObj.jsonToSayHelloInfo(result.getJson());
				 MessageUtil.sendCommonMessage(greet.getMessageContent(),
						 dynamic.getUser().getUserId().longValue()+"", greet.getMessageExtra(), handler, 1);
				 EventReporter.reportInitiateQA();
			}else {
				showToast(result.getJson().optString("msg"));
			}
			break;
		case 114:
			dismissDialog();
			if (jo.optInt("ret") == 0) {
				showToast("举报成功");
			} else {
				showToast(jo.optString("msg"));
			}
			break;
		// After a successful delete, the post is left in MyApplication.deDynamic and the activity
		// finishes.
		case 115:
			dismissDialog();
			if (jo.optInt("ret") == 0) {
				showToast("删除成功");
				MyApplication.deDynamic = dynamic;
				getActivity().finish();
			} else {
				showToast(jo.optString("msg"));
			}
			break;
		// Gives the server's comment_id to the entry at oticount if it still has none, which is
		// the entry added by the send button unless another has since been inserted there. The
		// list then puts the first row after the header getDensityInt(50) from the top.
		case 111:
			if (jo.optInt("ret") == 0) {
				showToast("评论成功");
				if(dynamic.getComments().size() > 0 && dynamic.getComments().get(oticount).getCommentId() == null)
					dynamic.getComments().get(oticount).setCommentId(jo.optLong("comment_id"));
				if (isPositioned) {
					listView.setSelectionFromTop(1, MyApplication.phoneInfo.getDensityInt( 50));
				}
				commentChange();
			} else {
				showToast(jo.optString("msg"));
			}
			break;
		case 112:
			if (jo.optInt("ret") == 0) {
				showToast("回复成功");
				if(dynamic.getComments().size() > 0 && dynamic.getComments().get(oticount).getCommentId() == null)
					dynamic.getComments().get(oticount).setCommentId(jo.optLong("comment_id"));
				if (isPositioned) {
					listView.setSelectionFromTop(1, MyApplication.phoneInfo.getDensityInt( 50));
				}
			} else {
				showToast(jo.optString("msg"));
			}
			break;
		// Success hides the overlay and parses the full post. The local copy's picture data is
		// merged in before it replaces dynamic.
		case 211:
			if (jo.optInt("ret") == 0) {
				unclickRl.setVisibility(View.GONE);
				Dynamic dynamic = JsonToObj.jsonToDynamicDetail(jo);
				// Coming from another page, the new picture whose URL matches the local first
				// picture is marked checked and gets the local small URL, so the detail opens on
				// that picture with its thumbnail already known.
				if (isFromOther) {
					if (dynamic.getImgFileList() != null
							&& !dynamic.getImgFileList().isEmpty()) {
						if (this.dynamic.getImgFileList() != null ? !this.dynamic
								.getImgFileList().isEmpty() : false) {
							String imgUrl = this.dynamic.getImgFileList().get(0)
									.getImgUrl();
							String imgSmallUrl = this.dynamic.getImgFileList()
									.get(0).getImgSmallUrl();
							if (!TextUtils.isEmpty(imgUrl)
									&& !TextUtils.isEmpty(imgSmallUrl)) {
								for (int i = 0; i < dynamic.getImgFileList()
										.size(); i++) {
									MultiPictureBean multiPictureBean = dynamic
											.getImgFileList().get(i);
									if (imgUrl.equals(multiPictureBean
											.getImgUrl())) {
										multiPictureBean.setCheck(true);
										multiPictureBean
												.setImgSmallUrl(imgSmallUrl);
										break;
									}
								}
							}
						}
					}
				} else {
					// Otherwise a non-empty local picture list replaces the server's list.
					if (this.dynamic.getImgFileList() != null ? !this.dynamic
							.getImgFileList().isEmpty() : false) {
						dynamic.setImgFileList(this.dynamic.getImgFileList());
					}
				}

				// The order matters: the field is replaced, refurbish rebuilds the views and
				// adapter, and only then can initCommentContent open a reply.
				this.dynamic = dynamic;
				refurbish();
				initCommentContent();
			} else {
				showToast(jo.optString("msg"));
				back1Ly.setVisibility(View.VISIBLE);
				backLy.setVisibility(View.GONE);
				unclickPb.setVisibility(View.GONE);
			}
			break;
		// Appends the new page to the current post and carries its next-page flag and cursor
		// forward for the next load.
		case 212: // 加载更多
			listView.onLoadMoreComplete();
			if (jo.optInt("ret") == 0) {
				Dynamic dynamic = JsonToObj.jsonToDynamicDetail(jo);
				DynamicDetailFragment.this.dynamic.getComments().addAll(dynamic.getComments());
				DynamicDetailFragment.this.dynamic.setHasNext(dynamic.getHasNext());
				DynamicDetailFragment.this.dynamic.setLast_id(dynamic.getLast_id());
				refurbish1();
			} else {
				showToast(jo.optString("msg"));
			}
			break;
		}
	}

	/**
	 * Private handler for this fragment. It is passed to the comment adapter and to MessageUtil,
	 * and onPause clears all its pending work.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 124: // 视频转换进度
				headView.videoTx.setText(msg.obj + "");
				// The text shows the progress value as received and hides once it reads "100".
				if ((msg.obj + "").equals("100")) {
					headView.videoTx.setVisibility(View.GONE);
				}
				break;
			// The greeting's next step is written into the per-user relation cache. A missing
			// cache entry is created with defaults ("3" online type, "2" next step, "2" sex when
			// unknown); an existing one is updated with the same values.
			case 1:
				User user = dynamic.getUser();
				if (user != null && greet != null) {
					greet.getCurrentStep();
					Integer nextStep = greet.getNextStep();

					String userId = "" + user.getUserId().longValue();
					relationMap = MessageUtil.getRelationMap(userId);
					if (relationMap == null) {
						relationMap = new ConcurrentHashMap<String, Object>();
						relationMap.put(
								"other_user_online",
								user.getOnlineType() == null ? "3" : user.getOnlineType() + "");
						relationMap.put("contact_state", "0");
						relationMap.put(
								"next_step",
								nextStep == null ? "2" : nextStep + "");
						relationMap.put("is_active", true);
						relationMap.put("other_user_sex", user.getSex() == null ? "2" : user.getSex() + "");
						MessageUtil.putCache(userId, relationMap);
					} else {
						MessageUtil.updateRelationMap(
								userId,
								null,
								nextStep == null ? "2" : nextStep + "",
								true,
								user.getOnlineType() == null ? "3" : user.getOnlineType() + "",
								(user.getSex() == null ? "2" : user.getSex() + ""), null, null,null);
					}
					MessageUtil.updateRelationMap(userId,1);
					// Fetches at most 2 recent private messages with the author; when fewer than 2
					// come back, the private conversation is removed.
					RongIM.getInstance().getLatestMessages(
							Conversation.ConversationType.PRIVATE, userId, 2,
							new RongIMClient.ResultCallback<List<io.rong.imlib.model.Message>>() {

								@Override
								public void onError(RongIMClient.ErrorCode errorCode) {
								}

								@Override
								public void onSuccess(List<io.rong.imlib.model.Message> msgList) {
									if (msgList != null && msgList.size() > 1) {
									} else {
										RongIM.getInstance().removeConversation(
												Conversation.ConversationType.PRIVATE,
												user.getUserId() + "", null);
									}
								}
							});
				}
				break;
			// Switches the input to top-level comment mode and resets scrollPosition.
			case 510: // 点击评论按钮
				coverRl.setVisibility(View.VISIBLE);
				editText.setFocusable(true);
				editText.requestFocus();
				editText.setHint("输入评论的内容");
				editText.setTag("-1");
				openSoftInput();
				scrollPosition = 0;
				handler.postDelayed(new Runnable() {
							@Override
							public void run() {

							}

						}, 500);
				break;
			// Switches to reply mode for the comment in msg.obj; arg1 and arg2 give the row to
			// scroll to and its offset, which scrollList applies after the keyboard opens.
			case 511: // 评论人回复 或其他用户回复
				comment1 = (DynamicComment) msg.obj;
				coverRl.setVisibility(View.VISIBLE);
				editText.setFocusable(true);
				editText.requestFocus();
				editText.setTag("1");
				editText.setHint("回复" + comment1.getName() + ":");
				editText.setTag(comment1.getUserId());
				openSoftInput();
				scrollPosition = msg.arg1;
				scrollOffset = msg.arg2;
				
				scrollList();
				handler.postDelayed(new Runnable() {
							@Override
							public void run() {

							}

						}, 500);
				break;
			// One dialog is kept and reused. Confirming sends request 333 and removes the comment
			// and one from the count at once, without waiting for the answer.
			case 512:
				comment2 = (DynamicComment) msg.obj;
				if (dateListDialog == null) {
					dateListDialog = new DateListDialog(getActivity(),
							R.style.Dialog);
				}
				if (!dateListDialog.isShowing()) {
					dateListDialog.SetcustomTx("删除");
					dateListDialog
							.setListDialogClickListener(new DateListDialog.onDateListDialogClickListener() {

								@Override
								public void onClickListener() {
									YhHttpInterface.dynamicDeleteComment(
											comment2.getCommentId()).send(
											getThis(), 333);
									dynamic.setCommentNo(dynamic.getCommentNo() - 1);
									dynamic.getComments().remove(comment2);
									adapter.notifyDataSetChanged();
									headView.setComment(dynamic.getCommentNo());
									setChange();
									commentChange();
								}
							});
					dateListDialog.show();
				}
				break;
			// Takes the post from msg.obj, which initPopupWindow sets to the current dynamic, and
			// sends the report as request 114.
			case 601: // 动态举报
				dynamic = (Dynamic) msg.obj;
				showMyProgressDialog(null);
				YhHttpInterface.dynamicImpeach(dynamic.getDynamicId()).send(
						getThis(), 114);
				break;
			case 602: // 动态删除
				// 删除提示框
				final DatePromptDialog promptDialog = new DatePromptDialog(
						getActivity(), R.style.Dialog);
				promptDialog.setPromptTx("是否删除此动态？");
				// When tag_id is positive, the warning names linked videos for type 0 or linked
				// photos for type 1; confirming sends request 115.
				if (dynamic.getTag_id() != null
						&& dynamic.getTag_id() > 0) {
					if (dynamic.getDynamicType() == 0) {
						promptDialog.setPromptTx("删除此动态会同步删除相关联的视频");
					} else if (dynamic.getDynamicType() == 1) {
						promptDialog.setPromptTx("删除此动态会同步删除相关联的相片");
					}
				}
				promptDialog.cancelBtn.setText("取消");
				promptDialog.confirmBtn.setText("删除");
				promptDialog
						.setConfirmClickListener(new DatePromptDialog.onConfirmClickListener() {
							@Override
							public void onClickListener() {
								promptDialog.dismiss();
								showMyProgressDialog(null);
								YhHttpInterface.deleteDynamic(
										dynamic.getDynamicId(), 1).send(
										getThis(), 115);
							}
						});
				promptDialog.cancelBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						promptDialog.dismiss();
					}
				});
				promptDialog.show();
				break;

			}
		}
	};

	/**
	 * Snapshot for MyApplication.dynamicMap holding the likes and up to six user comments,
	 * skipping the long-text rows. With oticount 4 and 12 entries, it copies entries 4 to 9; with
	 * 7 entries, it copies 4 to 6.
	 */
	private void setChange() {
		if (MyApplication.dynamicMap == null) {
			MyApplication.dynamicMap = new ConcurrentHashMap<>();
		}
		Dynamic dy = new Dynamic();
		ArrayList<DynamicComment> aryList = new ArrayList<DynamicComment>();
		final int size = dynamic.getComments().size();
		int end = size > oticount + 6 ? oticount + 6 : size;
		for (int i = oticount; i < end; i++) {
			aryList.add(dynamic.getComments().get(i));
		}
		dy.setDynamicId(dynamic.getDynamicId());
		dy.setZanNo(dynamic.getZanNo());
		dy.setZanlList(dynamic.getZanlList());
		dy.setIsZan(dynamic.getIsZan());
		dy.setCommentNo(dynamic.getCommentNo());
		dy.setComments(aryList);
		MyApplication.dynamicMap.put(dynamic.getDynamicId(), dy);
	}

	/**
	 * Runs in onCreateView with the post as first given. The click listener reads the dynamic
	 * field at click time, so once request 211 lands it uses the server copy.
	 */
	private void setSayHelloEvent() {
		if (dynamic != null && dynamic.getUser() != null
				&& dynamic.getUser().getUserId().longValue() != MyApplication.user
						.getUserId().longValue()) {
			headView.sayHelloLy.setVisibility(View.VISIBLE);
			headView.sayHelloLy.setOnClickListener(new OnClickListener() { // 打招呼

						@Override
						public void onClick(View v) {
							if (dynamic.getUser().getSayHelloStep() != null && dynamic.getUser().getSayHelloStep() != 0) {
								
								MobclickAgentUtil.onEventSayHello();
								requestSayHelloInfo();
							}
						}
					});
		} else {
			headView.sayHelloLy.setVisibility(View.GONE);
		}
	}

	/**
	 * Setting isStop on the download object ends the video download when the fragment stops.
	 */
	@Override
	public void onStop() {
		super.onStop();
		if (headView.downLoadVideo != null) { // 关闭下载线程
			headView.downLoadVideo.isStop = true;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (headView.videoSv != null) {
			headView.videoSv.stop();
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("bundle_dynamic", dynamic);
	}

	/**
	 * scroll list
	 */
	private void scrollList(){
		// Runs 400 ms after message 511, after the keyboard opening posted at 100 ms. The row's
		// top is set at the list height minus the offset, so with a list 1500 high and an offset
		// of 300, the row starts 1200 from the top.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				int listHeight = listView.getMeasuredHeight();
				listView.setSelectionFromTop(scrollPosition, listHeight - scrollOffset);
			}
		}, 400);
		
	}

	/**
	 * 处理打招呼对应的不同状态
	 */
	protected void handleSayHelloStateLayout() {
		// 动态打招呼请求成功，更新手动状态
		if (dynamic != null && dynamic.getUser() != null) {
			// Marks the author as greeted locally; with the step now 0, the check below applies
			// isSayHello.
			dynamic.getUser().setSayHelloStep(0);
			if (dynamic.getUser().getSayHelloStep() != null && dynamic.getUser().getSayHelloStep() == 0) {
				isSayHello();
			} else {
				headView.sayHelloImg
						.setImageResource(R.drawable.dynamic_btn_sayhi_nor);
				headView.sayHelloText.setText("打招呼");
				headView.sayHelloText.setTextColor(Color
						.parseColor("#FE5251"));
				headView.sayHelloLy
						.setBackgroundResource(R.drawable.meet_home_dynamics_item_btn_bg);
				headView.sayHelloLy.setEnabled(true);
			}
		}
	}
	
	/**
	 * 已经发送过打招呼
	 */
	public void isSayHello() {
		// Shows the greeted state on both the header button and the top-bar button, and disables
		// both so they can't be tapped again.
		headView.sayHelloImg.setVisibility(View.GONE);
		headView.sayHelloImg
				.setImageResource(R.drawable.dynamic_btn_sayhi_pre);
		headView.sayHelloText.setText("已打招呼");
		headView.sayHelloText.setTextColor(Color
				.parseColor("#AAAAAA"));
		headView.sayHelloLy
				.setBackgroundResource(R.drawable.meet_home_dynamics_item_btn_pre_bg);
		headView.sayHelloLy.setEnabled(false);
		sayhelloImg.setVisibility(View.GONE);
		sayhelloImg.setImageResource(R.drawable.dynamic_btn_sayhi_pre);
		sayhelloTv.setText("已打招呼");
		sayhelloTv.setTextColor(Color.parseColor("#AAAAAA"));
		sayhelloBtn.setBackgroundResource(R.drawable.meet_home_dynamics_item_btn_pre_bg);
		sayhelloBtn.setEnabled(false);
	}
	
	/**
	 * request say hello info
	 */
	protected void requestSayHelloInfo() {
		// The request answers as code 118, and that branch of successHC dismisses this progress
		// dialog.
		if (dynamic.getUser() != null) {
			showMyProgressDialog("obtain_sayHello_info");
			// A null sex is sent as "2", as in the greeting handler. The tag ties the progress
			// dialog to this request.
			YhHttpInterface.getSayHelloInfo(dynamic.getUser().getUserId().longValue()+"", (dynamic.getUser().getSex() == null ? "2" : dynamic.getUser().getSex().intValue()+""), dynamic.getUser().getSayHelloStep()).send(getThis(), 118, "obtain_sayHello_info");
		}
	}

}
