/*
 * Replaces the chat library's input bar with custom picture, emoticon, send, voice-panel and
 * camera buttons, which initView wires up and onClick dispatches. initData reads the conversation
 * type and target from the fragment URI, and onClick ignores every button while no target is
 * known. Opening the emoticon or voice panel hides the other panel and the soft keyboard. A photo
 * goes requestCamera, then onActivityResult code 3, then the preview screen, then code 4, then
 * onImageResult. The hold-to-talk label is driven by the handler, which shares stopRecord and
 * timeCount with onVoiceInputToggleTouch.
 */
package cn.pelderix.meetoftuhao.module.message.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.module.message.adapter.IMessageListAdapter;

import frame.listener.NoDoubleClickListener;

import io.rong.common.RLog;
import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imkit.emoticon.EmoticonTabAdapter;
import io.rong.imkit.emoticon.IEmoticonTab;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.mention.RongMentionManager;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.plugin.ImagePlugin;
import io.rong.imkit.plugin.image.PicturePreviewActivity;
import io.rong.imkit.plugin.image.PictureSelectorActivity;
import io.rong.imkit.utilities.PermissionCheckUtil;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MentionedInfo;
import io.rong.message.TextMessage;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class IConversationFragment extends ConversationFragment implements View.OnClickListener {

    /**
     * Set only by initPlugins, when the extension's first plugin is an ImagePlugin; while it is
     * null, the picture button does nothing.
     */
    private ImagePlugin imagePlugin;
    private RongExtension rongExtension;
    private ViewGroup mContainerLayout;
    private ImageView pictureIv,emoticonIv;
    private View sendIv,mVoiceToggleLayout,mYhPhotographToggle;
    private Button mYhVoiceInputToggle;
    private View mRecordToggle;//语音
    private TextView sendTv;
    private EmoticonTabAdapter mEmotionTabAdapter;
    private EditText mEditText;
    private Conversation.ConversationType mConversationType;
    private String targetId;
    private List<IExtensionModule> mExtensionModuleList;
    /**
     * A file URI for the photo the camera writes, kept so the result handler can read its path
     * after the camera returns.
     */
    private Uri mTakePictureUri;
    /**
     * Set on finger release or cancel; the handler's next tick sees it, resets the label and stops
     * rescheduling.
     */
    private boolean stopRecord;
    /**
     * Seconds elapsed in the current hold; the handler increments it once per tick.
     */
    private int timeCount;
    /**
     * Called on every onResume with no null check, so the host must set it before the fragment
     * first resumes.
     */
    private InflateComplete inflateComplete;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The views exist only after super has inflated the layout, and initData needs
        // rongExtension from initView, so this order is required.
        initView(view);
        initData();
    }

    private void initView(View view) {
        rongExtension = (RongExtension) view.findViewById(R.id.rc_extension);
        mContainerLayout = (ViewGroup) rongExtension.findViewById(R.id.rc_container_layout);
        mEditText = (EditText) rongExtension.findViewById(R.id.rc_edit_text);
        pictureIv = (ImageView) view.findViewById(R.id.yh_rc_picture_toggle);
        pictureIv.setOnClickListener(new NoDoubleClickListener(this));
        emoticonIv = (ImageView) view.findViewById(R.id.yh_rc_emoticon_toggle);
        emoticonIv.setOnClickListener(new NoDoubleClickListener(this));
        sendIv = view.findViewById(R.id.yh_rc_send_toggle);
        sendTv = (TextView) view.findViewById(R.id.yh_rc_send_toggle_text);
        sendIv.setOnClickListener(new NoDoubleClickListener(this));
        //语音
        mRecordToggle = view.findViewById(R.id.yh_rc_record_toggle);
        mRecordToggle.setOnClickListener(new NoDoubleClickListener(this));
        mYhVoiceInputToggle = (Button) view.findViewById(R.id.yh_rc_audio_input_toggle);
        mYhPhotographToggle = view.findViewById(R.id.yh_rc_photograph_toggle);//照相
        // The listener returns false so the button still gets its normal touch handling after the
        // timer logic runs.
        mYhVoiceInputToggle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                onVoiceInputToggleTouch(view,motionEvent);
                return false;
            }
        });
        mYhPhotographToggle.setOnClickListener(new NoDoubleClickListener(this));
        mVoiceToggleLayout = view.findViewById(R.id.yh_rc_voice_toggle_layout);
    }

    private void initData(){
        // The URI's last segment names the type, so a segment such as "private" becomes PRIVATE;
        // Locale.US keeps the upper-casing independent of the device language.
        mConversationType = Conversation.ConversationType.valueOf(getUri().getLastPathSegment().toUpperCase(Locale.US));
        targetId = getUri().getQueryParameter("targetId");
        mExtensionModuleList=RongExtensionManager.getInstance().getExtensionModules();
        mEmotionTabAdapter=new EmoticonTabAdapter();
        initEmoticonTabs();
        initPlugins();
    }
    private void initEmoticonTabs() {
        for (IExtensionModule module : mExtensionModuleList) {
            List<IEmoticonTab> emoticonTabs = module.getEmoticonTabs();
            // Each module's tabs are registered under its class name; the adapter is bound to a
            // view only later, when the emoticon button is first pressed.
            mEmotionTabAdapter.initTabs(emoticonTabs, module.getClass().getCanonicalName());
        }
    }
    private void initPlugins() {
        List<IPluginModule> pluginModules = rongExtension.getPluginModules();
        if (pluginModules!=null&&pluginModules.size()!=0){
            try {
                // Only the first plugin is tried; if the cast fails, the exception is swallowed
                // and imagePlugin stays null.
                imagePlugin=(ImagePlugin) pluginModules.get(0);
            }catch (Exception e){

            }
        }
    }

    @Override
    public void onVoiceInputToggleTouch(View v, MotionEvent event) {
        super.onVoiceInputToggleTouch(v, event);
        // A press shows "0:00" and schedules the first tick one second later; releasing only sets
        // the flag, so the label resets on the following tick, up to a second later.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            stopRecord = false;
            mYhVoiceInputToggle.setText("0:00");
            // A quick re-press restarts the count instead of starting a second tick chain.
            handler.removeMessages(1);
            timeCount = 0;
            handler.sendEmptyMessageDelayed(1,1000);
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
            stopRecord = true;
        }
    }

    /**
     * Every message dispatched here counts as one tick, and a running tick schedules the next one,
     * so the label updates roughly once a second until stopRecord is set.
     */
    Handler handler=new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (!stopRecord) {
                timeCount++;
                String value = "0:00";
                // Formats seconds as m:ss, for example 5 gives "0:05", 42 gives "0:42", 65 gives
                // m=1 and s=5, giving "1:05", and 75 gives "1:15".
                if (timeCount < 60) {
                    if (timeCount < 10) {
                        value = "0:" + (timeCount < 10 ? "0" + timeCount : timeCount);
                    } else {
                        value = "0:" + (timeCount > 9 ? "" + timeCount : timeCount);
                    }
                } else {
                    int m = timeCount / 60;
                    int s = timeCount % 60;
                    if (s < 10) {
                        value = m + ":0" + s;
                    } else {
                        value = m + ":" + s;
                    }
                }
                mYhVoiceInputToggle.setText(value);
                handler.sendEmptyMessageDelayed(1, 1000);
            } else {
                timeCount = 0;
                mYhVoiceInputToggle.setText("按住说话");
            }
        }
    };

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        super.onScrollStateChanged(view, scrollState);
        // Any drag or fling of the message list closes both custom panels; an idle state leaves
        // them as they are.
        if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
        {
            hideEmoticonBoard();
            hideVoiceToggleBoard();
        }
    }

    @Override
    public void onEditTextClick(EditText et) {
        // Tapping the input box closes the custom panels; unlike the neighbouring overrides, this
        // one does not call the inherited handler.
        hideEmoticonBoard();
        hideVoiceToggleBoard();
    }
    @Override
    public void onSwitchToggleClick(View v, ViewGroup rootView) {
        super.onSwitchToggleClick(v, rootView);
        hideEmoticonBoard();
        hideVoiceToggleBoard();
    }


    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        super.onTextChanged(s, start, before, count);
        // The send button accepts clicks only while the box has text; a box holding only spaces
        // still enables it, and the send handler then drops the text.
        if (s == null || s.length() == 0) {
                sendIv.setClickable(false);
                sendTv.setEnabled(false);

        } else {
                sendIv.setClickable(true);
                sendTv.setEnabled(true);
        }
    }

    private void setEmoticonBoard(){
        // The first press binds the tab adapter into the extension view before showing it; later
        // presses toggle its visibility.
        if (mEmotionTabAdapter.isInitialized()) {
            if (mEmotionTabAdapter.getVisibility() == View.VISIBLE) {
                mEmotionTabAdapter.setVisibility(View.GONE);
                mEditText.clearFocus();
            } else {
                mEmotionTabAdapter.setVisibility(View.VISIBLE);
                // Showing the board focuses the input so picked emoticons go into it, and hides
                // the keyboard and voice panel so they do not overlap the board.
                mContainerLayout.setSelected(true);
                mEditText.requestFocus();
                hideInputKeyBoard();
                hideVoiceToggleBoard();

            }
        } else {
            mEmotionTabAdapter.bindView(rongExtension);
            mEmotionTabAdapter.setVisibility(View.VISIBLE);
            mContainerLayout.setSelected(true);
            mEditText.requestFocus();
            hideInputKeyBoard();
            hideVoiceToggleBoard();
        }
    }

    public InflateComplete getInflateComplete() {
        return inflateComplete;
    }

    public void setInflateComplete(InflateComplete inflateComplete) {
        this.inflateComplete = inflateComplete;
    }

    public interface InflateComplete{
        void onInflateComplete();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Lets the host act once the fragment is visible, for example after it is shown again.
        inflateComplete.onInflateComplete();
    }

    @Override
    public void onClick(View view) {
        // Without a target no message can be addressed, so every button is ignored until the URI
        // supplies targetId.
        if (TextUtils.isEmpty(targetId)){
            return;
        }
        String content;
       switch (view.getId()){
           case R.id.yh_rc_emoticon_toggle://处理表情按钮
               setEmoticonBoard();
               break;
           case R.id.yh_rc_picture_toggle://相册点击
               // The storage permission check comes first; if it is not yet granted, the plugin is
               // not opened on this click.
               if (imagePlugin!=null&&PermissionCheckUtil.requestPermissions(this, new String[]{"android.permission.READ_EXTERNAL_STORAGE"})) {
                   imagePlugin.onClick(this,rongExtension);
               }
               break;
           case R.id.yh_rc_send_toggle://发送消息
              // The box is cleared before the content is checked, so text made only of spaces is
              // discarded and never sent.
              content=mEditText.getText().toString();
               mEditText.getText().clear();
               mEditText.setText("");
               if (!TextUtils.isEmpty(content)&& !TextUtils.isEmpty(content.trim())){
                   TextMessage textMessage=TextMessage.obtain(content);
                   // Attaches any mention state the mention manager reports for this send.
                   MentionedInfo mentionedInfo= RongMentionManager.getInstance().onSendButtonClick();
                   if (mentionedInfo!=null){
                       textMessage.setMentionedInfo(mentionedInfo);
                   }
                   io.rong.imlib.model.Message message=io.rong.imlib.model.Message.obtain(targetId,mConversationType,textMessage);
                   // Sends with no push content, push data or callback, so this code sees neither
                   // success nor failure.
                   RongIM.getInstance().sendMessage(message,(String)null,(String)null,(IRongCallback.ISendMessageCallback)null);
               }else {
                   RLog.e("ConversationFragment", "text content must not be null");
               }
               break;
           case R.id.yh_rc_record_toggle://语音
               // The record button toggles the voice panel, and opening it closes the emoticon
               // board and keyboard first.
               if (mVoiceToggleLayout.getVisibility() == View.VISIBLE)
               {
                   hideVoiceToggleBoard();
               }else {
                   hideEmoticonBoard();
                   hideInputKeyBoard();
                   showVoiceToggleBoard();
               }
               break;
           case R.id.yh_rc_photograph_toggle://照相
               // Request code 100 ties a later permission grant back to the camera in
               // onRequestPermissionsResult.
               if (PermissionCheckUtil.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                       100))
               {
                   requestCamera();
               }
               break;
       }
    }
    protected void requestCamera() {
        // Photos go to the public Pictures directory, which is created if absent, under a name
        // made of the current milliseconds plus ".jpg".
        File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!file.exists()){
            file.mkdirs();
        }
        String dateString = Long.toString(System.currentTimeMillis());
        String pictureName = dateString + ".jpg";
        File PHOTO_DIR = new File(file,pictureName);
        mTakePictureUri=Uri.fromFile(PHOTO_DIR);
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        // Finds every activity that can handle the capture intent, so each can be granted access
        // to the output URI.
        List<ResolveInfo> resolveList = getActivity().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        Uri photoUri = null;
        try{
            // The authority is the app package name followed by the library's string resource; if
            // the provider cannot map the file, the flow stops with a RuntimeException.
            photoUri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + getString(R.string.rc_authorities_fileprovider), PHOTO_DIR);
        }catch (Exception e){
            e.printStackTrace();
            throw new RuntimeException("Please check IMKit Manifest FileProvider config.");
        }

        for(ResolveInfo resolveInfo : resolveList){
            String packageName = resolveInfo.activityInfo.packageName;
            // Grants read and write access to each camera app that matched, since the content URI
            // is not otherwise accessible to them.
            getActivity().grantUriPermission(packageName, photoUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            getActivity().grantUriPermission(packageName, photoUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT,photoUri);
        // Request code 3 routes the camera's result back to the first case in onActivityResult.
        startActivityForResult(intent, 3);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode)
        {
            case 3:
                if (resultCode == Activity.RESULT_OK && mTakePictureUri != null)
                {
                    // The preview screen reads its images from this static list, so it is replaced
                    // with a single entry for the new photo before launch.
                    PictureSelectorActivity.PicItemHolder.itemList = new ArrayList<>();
                    PictureSelectorActivity.PicItem item = new PictureSelectorActivity.PicItem();
                    Class<?> semiClass = item.getClass();
                    try
                    {
                        // The item's "uri" field is private, so it is set by reflection to the
                        // photo's file path; if that fails, the error is printed, the preview is
                        // not opened, and the gallery scan below still runs.
                        Field field = semiClass.getDeclaredField("uri");
                        field.setAccessible(true);
                        field.set(item, mTakePictureUri.getPath());
                        PictureSelectorActivity.PicItemHolder.itemList.add(item);
                        Intent intent = new Intent(getActivity(), PicturePreviewActivity.class);
                        startActivityForResult(intent, 4);
                    }
                    catch (NoSuchFieldException e1)
                    {
                        e1.printStackTrace();
                    }
                    catch (IllegalAccessException e1)
                    {
                        e1.printStackTrace();
                    }

                    //通知图库更新
                    MediaScannerConnection.scanFile(getActivity(), new String[] { mTakePictureUri.getPath() }, null,
                            new MediaScannerConnection.OnScanCompletedListener()
                            {
                                public void onScanCompleted(String path, Uri uri)
                                {

                                }
                            });
                }
                break;

            case 4:
                // The preview reports a send with result code 1; "sendOrigin" chooses whether the
                // full-size image is sent, and the returned list goes to the inherited
                // onImageResult.
                if (resultCode == 1)
                {
                    boolean isFull = data.getBooleanExtra("sendOrigin", false);
                    onImageResult(data.getParcelableArrayListExtra(Intent.EXTRA_RETURN_RESULT), isFull);
                }
                break;

            default:
                // Any other request code, including those the chat library uses, gets the
                // inherited handling.
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 100: {
                // Only the first permission of the result is checked; a grant restarts the camera
                // flow, and a denial shows a toast.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (permissions[0].equals(Manifest.permission.CAMERA)) {
                        requestCamera();
                    }
                } else {
                    Toast.makeText(getActivity(), getString(R.string.rc_permission_grant_needed), Toast.LENGTH_SHORT).show();
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Lets the host close every input panel at once, such as when leaving the screen.
     */
    public void hideBoard(){
        hideVoiceToggleBoard();
        hideEmoticonBoard();
        hideInputKeyBoard();
    }

    private void hideVoiceToggleBoard() {
        mVoiceToggleLayout.setVisibility(View.GONE);
    }

    private void hideInputKeyBoard() {
        // The window token of the input box is used to hide the keyboard of the window that holds
        // it.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }
    private void hideEmoticonBoard() {
        mEmotionTabAdapter.setVisibility(View.GONE);
    }

    private void showInputKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mEditText, 0);
    }

    private void showVoiceToggleBoard() {
        mVoiceToggleLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public MessageListAdapter onResolveAdapter(Context context) {
        // Supplies this app's own message list adapter in place of the library default.
        return new IMessageListAdapter(context);
    }

}
