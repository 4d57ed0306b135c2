package cn.pelderix.meetoftuhao.module.mall.activity;

/**
 * 广告打开的商城（CityDateFragment、FindFragment 先设好 MyApplication.jumpMall）：同 MallActivity 的商品列表，
 * 不是从谁的主页来，送礼时先选一位好友。
 */
public class MallDetailActivity extends MallActivity {

	@Override
	protected void start() {
	}
}
