/*
 * A bottom-anchored, full-width dialog where the user either picks one recommended place from a
 * list or types a place into the text field, then presses the issue button. Row taps are posted as
 * message 111 to a handler that toggles the tapped place. Selecting clears every other place's
 * flag, puts the place's title in the field and locks typing; deselecting empties the field and
 * unlocks it. Each text change enables or disables the button depending on whether the field is
 * empty. Pressing the button sends the field text and the selected index to the registered
 * listener.
 */
package cn.pelderix.meetoftuhao.module.date.view;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.RecommendPlace;
import cn.pelderix.meetoftuhao.utils.Tool;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我要发布地点dialog
 */
public class CreateDateAddressDialog extends Dialog implements TextWatcher, View.OnClickListener {

    private LayoutInflater mInflater;
    private View view;
    private Window window = null;
    private ListView listView;
    private EditText addressEt;//约会地点
    private Button issueBtn;

    /**
     * A new list that holds the same RecommendPlace objects the caller passed in, so the selection
     * flags set here show on the caller's objects too.
     */
    private List<RecommendPlace> mRecommendPlaces;
    private MyAdapter mAdapter;
    /**
     * Holds the selected place's address, or null after a deselect; only the handler writes it.
     */
    private String address;

    /**
     * Only row clicks change this: the selected row's index, or -1 when none is selected.
     */
    private int position = -1;//点击位置
    public onIssueAddressClickListener addressClickListener;

    /**
     * Built with the no-argument constructor, so it handles messages on the looper of the thread
     * that creates the dialog.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 111:
                    RecommendPlace recommendPlace = (RecommendPlace) msg.obj;
                    // arg1 carries the row index captured in getView; it stays the selected index
                    // until a deselect resets it to -1.
                    position = msg.arg1;//获取点击位置
                    if (recommendPlace.isSelected()) {//选中变为未选中
                        recommendPlace.setSelected(false);
                        // Removing and then re-adding the same object at the same index leaves the
                        // list's order and size unchanged.
                        mRecommendPlaces.remove(position);
                        mRecommendPlaces.add(position, recommendPlace);
                        // Clearing the field fires afterTextChanged, which disables the issue
                        // button.
                        addressEt.setText("");
                        addressEt.setHint("选择或填写约会地点");
                        address = null;
                        addressEt.setText("");
                        // Restores normal text input, undoing the TYPE_NULL set when a place was
                        // chosen.
                        addressEt.setInputType(InputType.TYPE_CLASS_TEXT);
                        position = -1;
                    } else { //未选中变为选中
                        // Clears every flag and sets only the tapped one, so at most one place
                        // stays selected. Example: with row 1 selected, tapping row 3 clears row 1
                        // and sets row 3.
                        for (int i = 0; i < mRecommendPlaces.size(); i++) {
                            if (mRecommendPlaces.get(i).isSelected()) {
                                mRecommendPlaces.get(i).setSelected(false);
                            }
                            if (i == position) {
                                mRecommendPlaces.get(i).setSelected(true);
                            }
                        }
                        // Filling in the title fires afterTextChanged, which enables the button;
                        // the callback later receives this title, not the address.
                        addressEt.setText(recommendPlace.getThemeTitle());
                        address = recommendPlace.getAddress();
                        // TYPE_NULL turns off keyboard input, so the chosen title cannot be edited
                        // until the place is deselected.
                        addressEt.setInputType(InputType.TYPE_NULL);
                    }

                    // Redraws the rows so that each check icon matches its flag.
                    mAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    /**
     * dialog地点回调
     */
    public interface onIssueAddressClickListener {
        void onAddress(String address, int positon);
    }

    public CreateDateAddressDialog(Context context, int themeResId, List<RecommendPlace> recommendPlaceList) {
        super(context, themeResId);
        mInflater = LayoutInflater.from(context);
        //获取自定义Dialog布局中的控件
        view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_createdate_address, null);
        setContentView(view);
        //获得dialog的window窗口
        window = getWindow();
        //设置dialog在屏幕底部
        window.setGravity(Gravity.BOTTOM);
        //设置dialog宽高
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mRecommendPlaces = new ArrayList<>();
        // recommendPlaceList must not be null, because ArrayList.addAll throws
        // NullPointerException on null.
        mRecommendPlaces.addAll(recommendPlaceList);
        // Runs after setContentView and the list copy, since init reads both view and
        // mRecommendPlaces.
        init();
    }


    /**
     * 初始化界面控件
     */
    private void init() {
        addressEt = (EditText) view.findViewById(R.id.createdate_address_et);
        listView = (ListView) view.findViewById(R.id.createdate_address_lv);
        issueBtn = (Button) view.findViewById(R.id.createdate_address_issue_btn);
        //顯示列表
        if (mRecommendPlaces != null && mRecommendPlaces.size() > 0) {
            initLv();
        } else {
            listView.setVisibility(View.GONE);
        }

        // Before the first text change, the button's state comes from the layout, not from this
        // code.
        addressEt.addTextChangedListener(this);
        issueBtn.setOnClickListener(this);
    }


    /**
     * 初始化listview
     */
    private void initLv() {
        mAdapter = new MyAdapter();
        listView.setAdapter(mAdapter);
        listView.setVisibility(View.VISIBLE);
        // The flags live on the caller's objects, so this starts each dialog with nothing
        // selected, even if the same places were selected in an earlier one.
        for (int i = 0; i < mRecommendPlaces.size(); i++) {
            if (mRecommendPlaces.get(i).isSelected()) {
                mRecommendPlaces.get(i).setSelected(false);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

        // The button is enabled exactly when the field is non-empty, whether the text was typed or
        // filled in from a selected place.
        if (s.toString().equals("")) {//没有输入地点 || 没有選中
            issueBtn.setEnabled(false);
            issueBtn.setBackgroundResource(R.drawable.meet_btn_cancle_shape);
        } else {//有輸入地點或選中
            issueBtn.setEnabled(true);
            issueBtn.setBackgroundResource(R.drawable.meet_btn_issue_bg);
        }
    }

    /**
     * 设置接口回调
     */
    public void setOnClickListener(onIssueAddressClickListener onItemClickListener) {
        this.addressClickListener = onItemClickListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.createdate_address_issue_btn:
                // The callback gets the field text, which is the title when a place is chosen,
                // plus the selected index. addressClickListener must be set before the button
                // is pressed.
                if (!TextUtils.isEmpty(addressEt.getText().toString())) {
                    addressClickListener.onAddress(addressEt.getText().toString(), position);
                }
                break;
        }
    }

    /**
     * Reads the outer mRecommendPlaces directly, so replacing that field changes what the list
     * shows.
     */
    private class MyAdapter extends BaseAdapter {

        public class HolderView {
            private RelativeLayout addressRl;
            private SimpleDraweeView placeImg;
            private TextView titleTx;
            private ImageView chooseImg;
        }

        @Override
        public int getCount() {
            return mRecommendPlaces.size();
        }

        @Override
        public Object getItem(int position) {
            return mRecommendPlaces.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            HolderView holderView;
            // Recycled rows reuse the HolderView stored in their tag, so controls are inflated and
            // looked up only for new rows.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                convertView = inflater.inflate(R.layout.createdate_address_listview_item, null);
                holderView = new HolderView();
                holderView.addressRl = (RelativeLayout) convertView.findViewById(R.id.createdate_address_item_rl);
                holderView.placeImg = (SimpleDraweeView) convertView.findViewById(R.id.createdate_address_item_img);
                holderView.titleTx = (TextView) convertView.findViewById(R.id.createdate_address_item_title);
                holderView.chooseImg = (ImageView) convertView.findViewById(R.id.createdate_address_item_choose_img);
                convertView.setTag(holderView);
            } else {
                holderView = (HolderView) convertView.getTag();
            }

            final RecommendPlace recommendPlace = mRecommendPlaces.get(position);

            holderView.titleTx.setText(recommendPlace.getThemeTitle());
            if (recommendPlace.isSelected()) {
                holderView.chooseImg.setImageResource(R.drawable.issuedate_btn_choose2_pre);
            } else {
                holderView.chooseImg.setImageResource(R.drawable.issuedate_btn_choose2_nor);
            }

            // Set again on every bind, so a recycled row reports its current position and place.
            holderView.addressRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Puts the row index in arg1 and the place in obj, which is what the handler
                    // reads for message 111.
                    handler.obtainMessage(111, position, 0, recommendPlace).sendToTarget();
                }
            });
            holderView.placeImg.setImageURI(Uri.parse(Tool.checkUrl(recommendPlace.getImgURL())));
            return convertView;
        }

        /**
         * Assigns the outer dialog's list field and redraws the list; the selected index is not
         * reset here.
         */
        public void notifyDataSetChanged(List<RecommendPlace> recommendPlaces) {
            mRecommendPlaces = recommendPlaces;
            this.notifyDataSetChanged();
        }
    }


}
