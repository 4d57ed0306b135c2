package cn.pelderix.meetoftuhao.module.mall.fragment;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.view.View;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.Goods;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.json.JsonToObj;
import cn.pelderix.meetoftuhao.module.mall.bean.JumpMall;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.list.BaseListFragment;
import frame.net.http.HttpResponse;
import frame.net.http.ApiRequest;
import frame.base.bean.PageList;
import frame.base.PageListAdapter;

@SuppressLint("ValidFragment")
public class MallDetailFragment extends BaseListFragment<Goods>{
	private int sex = 2;//性别
	private int sort;//排序
	private PageList<Goods> page;
	private Handler mHandler;

	public MallDetailFragment(){
		super();
	}
	
	public MallDetailFragment(PageListAdapter<Goods> adapter, int sort, int sex) {
		super(adapter);
		this.sex = sex;
		this.sort = sort;
	}

	@SuppressLint("ValidFragment")
	public MallDetailFragment(PageListAdapter<Goods> adapter, String str){
		super(adapter, str);
	}

	@Override
	public void doAfterFirstLoading() {
		dismissDialog();
		if(getAdapter().getPageList().size() == 0){
			nullTx.setVisibility(View.VISIBLE);
			nullTx.setText("没有相应的商品");
		}else{
			nullTx.setVisibility(View.GONE);
		}
	}
	
	@Override
	public ApiRequest getHttpRequestBean(String str) {
		int page = Integer.valueOf(str);
		JumpMall mall = MyApplication.jumpMall;
		if(mall.type == 1){
			return YhHttpInterface.seachCategoryGoods(mall.value, sort, sex, page, 1);
		}else if(mall.type == 2){
			return YhHttpInterface.seachBrandGoods(mall.value, sort, sex, page, 1);
		}else if(mall.type == 3){
			return YhHttpInterface.searchSpecialGoods(mall.value, sort, sex, page, 1);
		}
		return YhHttpInterface.searchSpecialGoods(mall.value, sort, sex, page, 1);
	}

	@Override
	public int layout() {
		return R.layout.yh_datelist_nearby_listview;
	}

	@Override
	public int listViewID() {
		return R.id.date_lv;
	}

	@Override
	public int nullTxViewID() {
		return R.id.date_lv_nullTx;
	}

	@Override
	public PageList<Goods> resultToPageList(HttpResponse res) {
		this.page = JsonToObj.jsonToPageGoods(res.getJson());
		return page;
	}
}
