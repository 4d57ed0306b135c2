/*
 * Binds voice recharge packages to rows, each with a price button. A tap on the button posts
 * message 0x21 to the handler given at construction, with that row's PayTag as obj, so the owning
 * screen decides how to handle the purchase. notifyDataSetChanged(Vector) swaps in a new list and
 * redraws.
 */
package cn.pelderix.meetoftuhao.module.pay.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.PayTag;

import java.util.Vector;

public class RechargeVoiceAdapater extends BaseAdapter{
	
	private Vector<PayTag> list;
	private Handler handler;
	private Context context;
	
	
	/**
	 * 
	 * @param context
	 * @param list
	 * @param handler  the message type is 0x21
	 */
	
	public RechargeVoiceAdapater(Context context,Vector<PayTag> list,Handler handler){
		// A null list becomes an empty Vector, so getCount returns 0 instead of failing.
		this.list=list==null?new Vector<PayTag>():list;
		this.handler=handler;
		this.context=context;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled, and the Holder stored as the view's tag saves the findViewById
		// lookups on reuse.
		Holder holder=null;
		if (convertView==null) {
			holder=new Holder();
			convertView=LayoutInflater.from(context).inflate(R.layout.yh_pay_finance_recharge_voice_radio_item,null);
			holder.mFcoinNumTv=(TextView) convertView.findViewById(R.id.finance_recharge_voice_item_fcoin_num_tv);
			holder.mLimitTv=(TextView) convertView.findViewById(R.id.finance_recharge_voice_item_limit_tv);
			holder.mPriceBtn=(Button) convertView.findViewById(R.id.finance_recharge_voice_item_price_btn);
			convertView.setTag(holder);
		}else {
			holder=(Holder) convertView.getTag();
		}
		final PayTag tag=list.get(position);
		holder.mFcoinNumTv.setText(tag.getText()+"银币");
		if(!TextUtils.isEmpty(tag.getMsg())){
			holder.mLimitTv.setText("("+tag.getMsg()+")");
		}else {
			holder.mLimitTv.setText("");
		}
		holder.mPriceBtn.setText(tag.getPrice()+"元");
		// The listener is replaced on every bind, so a recycled button posts the tag of its
		// current row and not the one it was first built for. tag is final so the inner class can
		// capture it.
		holder.mPriceBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.obtainMessage(0x21,tag).sendToTarget();
			}
		});
		return convertView;
	}
	
	public void notifyDataSetChanged(Vector<PayTag> list) {
		this.list=list;
		super.notifyDataSetChanged();
	}
	
	private class Holder{
		public TextView mFcoinNumTv;
		public TextView mLimitTv;
		public Button mPriceBtn;
	}
}
