/*
 * Builds the conversation screen in code instead of inflating IMKit's layouts, so only the views
 * made here exist, and each gets an app id only when the app defines one of that name. It reloads
 * the latest 200 messages on each resume or observer call, and does not page in older history as
 * the user scrolls.
 */
package io.rong.imkit.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.rong.common.RLog;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.plugin.ImagePlugin;
import io.rong.imkit.utilities.PermissionCheckUtil;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for RongCloud IMKit's conversation screen (outside code, not served): the messages of
 * the conversation in its uri (rong://&lt;package&gt;/conversation/&lt;type&gt;?targetId=) drawn by
 * the adapter from onResolveAdapter, and under them the input bar (RongExtension): voice toggle,
 * text box, emoticon and send toggles, album and camera, the app's call, gift and reply buttons,
 * and the hold-to-talk panel. Its views carry the ids the app looks up by name (rc_*, yh_rc_*,
 * yh_chat_bottom_*) when the app defines them. Opening the screen clears the unread count; typing
 * in the text box is reported to the partner (sendTypingStatus).
 */
public class ConversationFragment extends Fragment implements AbsListView.OnScrollListener {
    private Uri uri;
    private MessageListAdapter adapter;
    private RongExtension extension;
    private EditText editText;
    private View voicePanel;
    private MediaRecorder recorder;
    private File voiceFile;
    private long voiceStart;
    private final Runnable refresh = this::refresh;

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
        if (adapter != null && isResumed()) {
            refresh();
        }
    }

    public MessageListAdapter getMessageAdapter() {
        return adapter;
    }

    public MessageListAdapter onResolveAdapter(Context context) {
        return new MessageListAdapter(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getActivity();
        RongIM.init(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        ListView list = new ListView(context);
        list.setDivider(null);
        list.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        list.setOnScrollListener(this);
        adapter = onResolveAdapter(context);
        list.setAdapter(adapter);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(inputBar(context));
        return root;
    }

    private View inputBar(Context context) {
        extension = id(new RongExtension(context), "rc_extension");
        LinearLayout input = new LinearLayout(context);
        ImageView voiceToggle = id(icon(context, android.R.drawable.ic_btn_speak_now), "yh_rc_record_toggle");
        LinearLayout box = id(new LinearLayout(context), "rc_container_layout");
        editText = id(new EditText(context), "rc_edit_text");
        box.addView(editText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        FrameLayout send = id(new FrameLayout(context), "yh_rc_send_toggle");
        send.addView(id(label(context, "发送"), "yh_rc_send_toggle_text"));
        input.addView(voiceToggle);
        input.addView(box, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        input.addView(id(icon(context, android.R.drawable.btn_star), "yh_rc_emoticon_toggle"));
        input.addView(send);
        LinearLayout tools = new LinearLayout(context);
        ImageView album = id(icon(context, android.R.drawable.ic_menu_gallery), "yh_rc_picture_toggle");
        tools.addView(album);
        tools.addView(id(icon(context, android.R.drawable.ic_menu_camera), "yh_rc_photograph_toggle"));
        LinearLayout call = new LinearLayout(context);
        call.addView(id(icon(context, android.R.drawable.ic_menu_call), "yh_chat_bottom_voice_iv"));
        call.addView(id(label(context, ""), "yh_chat_bottom_voice_tv"));
        tools.addView(button(context, "yh_chat_bottom_voice_btn", call));
        tools.addView(button(context, "yh_chat_bottom_gift_btn", label(context, "礼物")));
        tools.addView(button(context, "yh_chat_bottom_reply_btn", label(context, "快捷回复")));
        LinearLayout panel = id(new LinearLayout(context), "yh_rc_voice_toggle_layout");
        Button hold = id(new Button(context), "yh_rc_audio_input_toggle");
        hold.setText("按住说话");
        panel.addView(hold, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        panel.setVisibility(View.GONE);
        voicePanel = panel;
        extension.addView(input);
        extension.addView(tools);
        extension.addView(panel);

        voiceToggle.setOnClickListener(v -> onSwitchToggleClick(v, extension));
        editText.setOnClickListener(v -> onEditTextClick(editText));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) { // the partner sees that the user is typing
                    RongIM.getInstance().sendTypingStatus(type(), uri.getQueryParameter("targetId"), "RC:TxtMsg");
                }
                ConversationFragment.this.onTextChanged(s, start, before, count);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        send.setOnClickListener(v -> {
            String text = editText.getText().toString();
            editText.setText("");
            if (!text.trim().isEmpty()) {
                send(TextMessage.obtain(text));
            }
        });
        album.setOnClickListener(v -> {
            if (PermissionCheckUtil.requestPermissions(this, new String[]{"android.permission.READ_EXTERNAL_STORAGE"})) {
                extension.getPluginModules().get(0).onClick(this, extension);
            }
        });
        hold.setOnTouchListener((v, event) -> {
            onVoiceInputToggleTouch(v, event);
            return false;
        });
        return extension;
    }

    /** Gives v the app's id of that name, if the app has one. */
    private <V extends View> V id(V v, String name) {
        int id = v.getResources().getIdentifier(name, "id", v.getContext().getPackageName());
        if (id != 0) {
            v.setId(id);
        }
        return v;
    }

    private static ImageView icon(Context context, int drawable) {
        ImageView v = new ImageView(context);
        v.setImageResource(drawable);
        return v;
    }

    private static TextView label(Context context, String text) {
        TextView v = new TextView(context);
        v.setText(text);
        v.setPadding(16, 16, 16, 16);
        return v;
    }

    private RelativeLayout button(Context context, String name, View content) {
        RelativeLayout v = id(new RelativeLayout(context), name);
        v.addView(content);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        RongIMClient.addObserver(refresh);
        refresh();
    }

    @Override
    public void onPause() {
        RongIMClient.removeObserver(refresh);
        super.onPause();
    }

    private Conversation.ConversationType type() {
        return Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.US));
    }

    private void refresh() {
        if (uri == null || adapter == null) {
            return;
        }
        final String targetId = uri.getQueryParameter("targetId");
        // The 200 newest come back newest first and are reversed so the list reads oldest to
        // newest. Nothing fetches messages older than these.
        RongIM.getInstance().getLatestMessages(type(), targetId, 200, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                Collections.reverse(messages);
                adapter.setMessages(messages);
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                adapter.setMessages(Collections.<Message>emptyList());
            }
        });
        RongIM.getInstance().getConversation(type(), targetId, new RongIMClient.ResultCallback<Conversation>() {
            @Override
            public void onSuccess(Conversation c) {
                if (c != null && c.getUnreadMessageCount() > 0) {
                    RongIM.getInstance().clearMessagesUnreadStatus(type(), targetId, null);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
            }
        });
    }

    private void send(MessageContent content) {
        RongIM.getInstance().sendMessage(Message.obtain(uri.getQueryParameter("targetId"), type(), content), null, null,
                (IRongCallback.ISendMessageCallback) null);
    }

    /**
     * Both scroll callbacks do nothing here, so scrolling to the top loads no more history.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    public void onEditTextClick(EditText editText) {
    }

    /** The voice toggle: shows or hides the hold-to-talk panel. */
    public void onSwitchToggleClick(View v, ViewGroup rootView) {
        voicePanel.setVisibility(voicePanel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /** Hold to talk: records while pressed, sends on release (a second at least), drops on cancel. */
    public void onVoiceInputToggleTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            try {
                voiceFile = new File(getActivity().getCacheDir(), "voice_" + System.currentTimeMillis() + ".amr");
                recorder = new MediaRecorder();
                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                recorder.setOutputFile(voiceFile.getPath());
                recorder.prepare();
                recorder.start();
                voiceStart = SystemClock.elapsedRealtime();
            } catch (Exception e) {
                RLog.e("ConversationFragment", "record: " + e);
                recorder = null;
            }
        } else if (recorder != null && (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)) {
            int seconds = (int) ((SystemClock.elapsedRealtime() - voiceStart) / 1000);
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                seconds = 0;
            }
            recorder.release();
            recorder = null;
            if (event.getAction() == MotionEvent.ACTION_UP && seconds > 0) {
                send(VoiceMessage.obtain(Uri.fromFile(voiceFile), seconds));
            } else {
                voiceFile.delete();
            }
        }
    }

    /** Sends the pictures. */
    public void onImageResult(List<Uri> selectedMedias, boolean origin) {
        for (int i = 0; selectedMedias != null && i < selectedMedias.size(); i++) {
            send(ImageMessage.obtain(selectedMedias.get(i), origin));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == ImagePlugin.REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            onImageResult(data.<Uri>getParcelableArrayListExtra(Intent.EXTRA_RETURN_RESULT), data.getBooleanExtra("sendOrigin", false));
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** Back is not used here. */
    public boolean onBackPressed() {
        return false;
    }
}
