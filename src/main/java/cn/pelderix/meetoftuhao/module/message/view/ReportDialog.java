/*
 * Shows a dialog for reporting a named object: a grid of reason tags whose first entry is a
 * heading, a free-text field and a confirm button. Tapping a tag selects it alone and records its
 * text in mReason, and tapping the selected tag clears it. Confirm refuses to proceed with no
 * reason chosen; otherwise it passes the reason and the typed text to the listener, if one is set,
 * and dismisses the dialog.
 */
package cn.pelderix.meetoftuhao.module.message.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.utils.Tool;

import java.util.ArrayList;
import java.util.List;

public class ReportDialog extends Dialog {

	public interface OnReportClickListener {
		public void onReportClick(String reasone, String content);
	}

	/**
	 * One grid entry's text and whether it is the chosen reason; after any tap at most one entry
	 * is selected.
	 */
	private class ReportReason {
		String tag = "";
		boolean isSelect = false;
	}

	/**
	 * Text of the selected tag, or empty when none is chosen; the confirm button checks this
	 * value, not the views.
	 */
	private String mReason = "";

	private class ReasonAdapter extends BaseAdapter {
		private List<ReportReason> mList = new ArrayList<ReportReason>();

		public ReasonAdapter() {
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int pos, View view, ViewGroup viewGroup) {
			// A new TextView is built on every call and the recycled view is ignored, so selection
			// state lives only in mList.
			final TextView view1 = new TextView(mCt);
			view1.setLayoutParams(new ViewGroup.LayoutParams(Tool.dp2px(mCt, 75),
					Tool.dp2px(mCt, 30)));
			view1.setText(mList.get(pos).tag);
			view1.setText(mList.get(pos).tag);
			// Position 0 is the heading, styled as plain text; its click handler returns at once.
			if (pos == 0) {
				view1.setGravity(Gravity.START | Gravity.CENTER);
				view1.setBackgroundColor(Color.WHITE);
				view1.setTextColor(Color.parseColor("#3F454B"));
				view1.setTextSize(15);

			} else {
				view1.setGravity(Gravity.CENTER);
				view1.setBackgroundResource(R.drawable.report_dialog_reasone_item_bg);
				view1.setTextSize(14);

				// Selected tags get white text and unselected ones grey.
				int[][] states = new int[][] {
						new int[] { android.R.attr.state_selected }, // selected
						new int[] {} // default

				};
				int[] colors = new int[] { Color.parseColor("#FFFFFF"),
						Color.parseColor("#666666") };

				ColorStateList colorStateList = new ColorStateList(states, colors);
				view1.setTextColor(colorStateList);
				// After a 50 ms delay the stored selection is applied, so a view rebuilt by
				// notifyDataSetChanged shows the current choice.
				view1.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (view1 != null) {
							view1.setSelected(mList.get(pos).isSelect);
						}
					}
				}, 50);
			}

			view1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (pos == 0)
						return;
					// Tapping the selected tag clears it in place; tapping another marks only that
					// index and redraws the grid, so the previous choice loses its highlight.
					if (v.isSelected()) {
						mReason = "";
						mList.get(pos).isSelect = false;
						v.setSelected(mList.get(pos).isSelect);
					} else {
						for (int i = 0; i < mList.size(); i++) {
							mList.get(i).isSelect = i == pos;
						}
						mReason = mList.get(pos).tag;
						ReasonAdapter.this.notifyDataSetChanged();
					}
				}
			});
			return view1;
		}

		/**
		 * Replaces the list contents and redraws; initReason calls it once with every tag.
		 */
		public void resetDao(List<ReportReason> data) {
			if (mList != null) {
				mList.clear();
			} else {
				mList = new ArrayList<>();
			}
			mList.addAll(data);

			notifyDataSetChanged();
		}
	}

	private Context mCt;

	/**
	 * The first entry is the heading shown at position 0, and the rest are selectable reasons.
	 */
	private final String[] tags = { "举报原因：", "代孕", "酒托", "钱财欺骗", "资料虚假", "其他" };

	private EditText mInputResone;
	private OnReportClickListener mListener;
	private TextView mConfirmBtn;
	private GridView mReasone;
	private String mReportObjectName;

	private TextView mObjName;

	public ReportDialog(@NonNull Context context, String reportObjectName) {
		super(context, R.style.TaProgressDialog);
		this.mCt = context;
		this.mReportObjectName = reportObjectName;
		initView();
	}

	private void initReason() {
		List<ReportReason> data = new ArrayList<>();
		for (int i = 0; i < tags.length; i++) {
			ReportReason r1 = new ReportReason();
			r1.tag = tags[i];
			r1.isSelect = false;
			data.add(r1);
		}
		ReasonAdapter adapter = new ReasonAdapter();
		adapter.resetDao(data);
		mReasone.setAdapter(adapter);
	}

	private void initView() {
		View contentView = LayoutInflater.from(mCt).inflate(
				R.layout.report_dialog_layout, null);
		setContentView(contentView);

		Window window = this.getWindow();
		// Full width, height fitted to content, centered on screen.
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.CENTER);

		mObjName = (TextView) contentView.findViewById(R.id.report_name);
		mReasone = (GridView) contentView.findViewById(R.id.report_reason_layout);
		mInputResone = (EditText) contentView.findViewById(R.id.report_explanation_input);
		mConfirmBtn = (TextView) contentView.findViewById(R.id.report_confirm);
		mObjName.setText(mReportObjectName);
		mConfirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// mReason is empty until a tag is tapped and again after the selected tag is
				// tapped a second time.
				if (TextUtils.isEmpty(mReason)) {
					Toast.makeText(mCt, "请选择举报原因...", Toast.LENGTH_SHORT).show();
					return;
				}
				if (mListener != null)
					mListener.onReportClick(mReason, mInputResone.getText().toString());
				dismiss();
			}
		});

		// Called last because it sets the adapter on mReasone, which is found just above.
		initReason();
	}

	/**
	 * Without a listener, confirm only dismisses the dialog once a reason is chosen.
	 */
	public void setOnReprotClickListener(OnReportClickListener l) {
		this.mListener = l;
	}
}
