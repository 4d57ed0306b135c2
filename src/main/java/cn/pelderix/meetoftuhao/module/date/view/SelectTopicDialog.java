/*
 * A centred, full-width dialog that offers eight date topics and a close icon. The constructor
 * inflates the layout, sizes the window and creates the shared click listener, then init looks up
 * every view and attaches that listener. A topic tap passes a label and a fixed integer code to
 * the listener given to setSelectListener, then dismisses the dialog. The close icon only
 * dismisses. A listener must be set before any topic is tapped, because onClick calls it without
 * checking.
 */
package cn.pelderix.meetoftuhao.module.date.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;

public class SelectTopicDialog extends Dialog {

	private View view ;
	private TextView foodTx,movieTx,shoppingTx,barTx,singTx,sportTx,holidayTx,otherTx;
	private ImageView closeImg;
	private MyOnClickListener clickListener;
	
	private onSelectListener selectListener;
	
	private Window window = null;
	/**
	 * The view is inflated with a null parent, so its root layout params do not size the dialog;
	 * the window is given full width and content height here instead. A tap outside cancels the
	 * dialog.
	 */
	public SelectTopicDialog(Context context, int theme) {
		super(context, theme);
		setCanceledOnTouchOutside(true);
		view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.date_list_select_topic_dialog, null);
		setContentView(view);
		window = getWindow();
		window.setGravity(Gravity.CENTER);
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// This must run before init(), because init attaches this listener to every view;
		// otherwise they would all receive null.
		clickListener = new MyOnClickListener();
		init();
	}
	
	private void init(){
		foodTx = (TextView)view.findViewById(R.id.select_topic_food_tx);
		movieTx = (TextView)view.findViewById(R.id.select_topic_movie_tx);
		shoppingTx = (TextView)view.findViewById(R.id.select_topic_shopping_tx);
		barTx = (TextView)view.findViewById(R.id.select_topic_bar_tx);
		singTx = (TextView)view.findViewById(R.id.select_topic_sing_tx);
		sportTx = (TextView)view.findViewById(R.id.select_topic_sport_tx);
		holidayTx = (TextView)view.findViewById(R.id.select_topic_holiday_tx);
		otherTx = (TextView)view.findViewById(R.id.select_topic_other_tx);
		closeImg = (ImageView)view.findViewById(R.id.select_topic_close);
		
		foodTx.setOnClickListener(clickListener);
		movieTx.setOnClickListener(clickListener);
		shoppingTx.setOnClickListener(clickListener);
		barTx.setOnClickListener(clickListener);
		singTx.setOnClickListener(clickListener);
		sportTx.setOnClickListener(clickListener);
		holidayTx.setOnClickListener(clickListener);
		otherTx.setOnClickListener(clickListener);
		closeImg.setOnClickListener(clickListener);
	}
	
	
	public class MyOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// One listener serves all nine views, so the view id picks the branch. For example,
			// the food text reports code 1 and the holiday text reports code 15.
			switch (v.getId()) {
			case R.id.select_topic_food_tx:
				selectListener.onSelectType("美食", 1); //这里得到code
				dismiss();
				break;
			case R.id.select_topic_movie_tx:
				selectListener.onSelectType("电影", 2);//这里得到code
				dismiss();
				break;
			case R.id.select_topic_shopping_tx:
				selectListener.onSelectType("逛街", 13);//这里得到code
				dismiss();
				break;
			case R.id.select_topic_bar_tx:
				selectListener.onSelectType("泡吧", 6);//这里得到code
				dismiss();
				break;
			case R.id.select_topic_sing_tx:
				selectListener.onSelectType("唱歌", 3);//这里得到code
				dismiss();
				break;
			case R.id.select_topic_sport_tx:
				selectListener.onSelectType("运动", 4);//这里得到code
				dismiss();
				break;
			case R.id.select_topic_holiday_tx:
				selectListener.onSelectType("度假", 15);//这里得到code
				dismiss();
				break;
			// The "other" topic reports code 0.
			case R.id.select_topic_other_tx:
				selectListener.onSelectType("其他", 0);//这里得到code
				dismiss();
				break;
			// Closing skips the callback, so the caller hears nothing when the user backs out.
			case R.id.select_topic_close:
				dismiss();
				break;

			default:
				break;
			}
		}
		
	}


	public onSelectListener getSelectListener() {
		return selectListener;
	}

	public void setSelectListener(onSelectListener selectListener) {
		this.selectListener = selectListener;
	}


	/**
	 * The code is boxed as Integer, so the callback receives an object rather than a primitive.
	 */
	public interface onSelectListener{
		public void onSelectType(String name,Integer code);
	}
}
