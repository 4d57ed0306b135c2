package cn.pelderix.meetoftuhao.module.pay.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * 支付宝支付：把服务端下好的订单串（rechargeUrl 回复里的 alipayURL）交给支付宝 SDK。PayTask.payV2 会阻塞，
 * 所以在子线程里调用；结果以广播告知付款页面：resultStatus 9000 发 action_order_payment_success，
 * 其它发 action_order_payment_failed（errCode 为 resultStatus，errString 为 memo），pay_type 都是 1。
 * Not an Activity: the pay screens build it with new and call Pay.
 */
public class AliPayActivity {

	private final Activity activity;

	public AliPayActivity(Activity activity) {
		this.activity = activity;
	}

	public void Pay(final String orderInfo) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
				final boolean paid = "9000".equals(result.get("resultStatus"));
				Intent intent = paid ? new Intent("action_order_payment_success")
						: new Intent("action_order_payment_failed").putExtra("errCode", result.get("resultStatus"))
								.putExtra("errString", result.get("memo")).putExtra("usewap", false);
				activity.sendBroadcast(intent.putExtra("pay_type", 1));
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(activity, paid ? "支付成功！" : "很抱歉，您似乎并未支付成功！", Toast.LENGTH_SHORT).show();
					}
				});
			}
		}).start();
	}
}
