/*
 * Base for paged list screens: it inflates the subclass layout, connects a RefreshListView to a
 * PageListAdapter, and turns refresh and load-more gestures into requests from getHttpRequestBean.
 * successHC routes each response by type code: 1 and 2 replace the list, 5 adds a page at the
 * head, and 3 appends the next page. With a cache key, init shows the cached page first through
 * CacheLoadTask and CacheResultHandler. The helper classes in this package use listView, adapter
 * and handler directly.
 */
package frame.list;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.net.NetUtil;

import cn.pelderix.meetoftuhao.R;

import frame.base.BaseFragment;
import frame.base.PageListAdapter;
import frame.base.bean.PageList;
import frame.net.http.ApiRequest;
import frame.net.http.HttpResponse;
import frame.util.LogUtils;
import frame.view.OnLoadMoreListener;
import frame.view.OnRefreshListener;
import frame.view.RefreshListView;

public abstract class BaseListFragment<T> extends BaseFragment {

	public RefreshListView listView;
	public  PageListAdapter<T> adapter;
	public View view;
	/**
	 * The type code that the pull-to-refresh listener sends. 2 replaces the list; a subclass can
	 * set 5 so refreshed pages go to the head.
	 */
	public int refreshCode =2;
	public TextView nullTx;
 
	Handler handler;
	 {
		 // Runs as an instance initializer, so the handler exists before any constructor body and
		 // binds to the constructing thread's Looper. CacheLoadTask posts its result here.
		 handler=new CacheResultHandler(this);
	 };
	  
	public   OnRefreshListener rf=new PullRefreshListener(this);
	/***
	 * 刷新成功后，数据没满，则不会加上加载更多的监听，但是数据满了，则加上加载更多的监听
	 */
	OnLoadMoreListener loadMoreListener=new LoadMoreListener(this);
	
	/***
	 * 缓存的key;
	 */
	String cachekey;
	
	@SuppressLint("WrongViewCast") 
	private void initView() {
		setNet = (TextView) listView.findViewById(R.id.j2);
		load_more = (TextView) listView.findViewById(R.id.j4);

		refresh_progress = (TextView) listView.findViewById(R.id.j3);

	}

	@Override
	public void successHC(HttpResponse response, int type) {
		switch (type) {
		case 1:
		case 2:
			if(response.getJson().optInt("ret")==0){
				PageList<T>  pageList= resultToPageList(response); 
				// refreshHeader runs before the adapter takes the new page. doAfterFirstLoading
				// runs after every successful type 1 or 2 response, not only the first one.
				refreshHeader();
				adapter.refreshPageList( pageList);
				refresh(pageList);
				doReFresh();
				doAfterFirstLoading();
			}else{
				showToast(response.getString("msg"));
				listView.onRefreshComplete();
			}
			break;
		case 5:
			if(response.getJson().optInt("ret")==0){
				PageList<T>  pageList= resultToPageList(response); 
				adapter.addPageListHead( pageList);
				refresh(  pageList);
				doReFresh();
				doAfterFirstLoading();
			}else{
				showToast(response.getString("msg"));
				listView.onRefreshComplete();
			}
			break;
		case 3:
			loadmore(response);
			LogUtils.log("加载", "" + response.getJson().toString());
			doLoadMore();
			break;
		}
		
	}

	private void loadmore(HttpResponse response) {
		PageList<T> pageList=resultToPageList(response);
		adapter.addPageList(pageList);
		listView.onLoadMoreComplete();
		// The load-more listener is attached again only while the page reports more data.
		// Otherwise load-more stays off until a later refresh turns it back on.
		if (pageList.hasMore()) {
			listView.setOnLoadListener(loadMoreListener);
		} else {  
			listView.setCanLoadMore(false);
		}
	} 
	
	public 	abstract  PageList<T>   resultToPageList(HttpResponse response);
	
	@Override
	public void nullResultHC(int type) {
		super.nullResultHC(type);
		// An empty result closes both the header and the footer, because either kind of request
		// may have been pending.
		listView.onRefreshComplete();
		listView.onLoadMoreComplete();
		
	}

	public abstract int listViewID();

	public abstract int nullTxViewID();

	private TextView setNet, refresh_progress, load_more;

	public boolean doInitFlag = false   ;
	public  BaseListFragment() {
	
	}
	
	public BaseListFragment(PageListAdapter<T> adapter) {
		// An adapter argument makes onCreateView call init by itself. With the no-argument
		// constructor, a subclass must call init after onCreateView has set listView.
		doInitFlag = true  ;
		this.adapter = adapter;
	}
	public BaseListFragment(PageListAdapter<T> adapter, String cachekey) {
		doInitFlag = true  ;
		this.adapter = adapter;
		this.cachekey = cachekey;
	}
	
	@Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
	}

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
		view = inflater.inflate( layout(), container, false );
		listView = (RefreshListView) view.findViewById( listViewID() );
		nullTx = (TextView) view.findViewById( nullTxViewID() );
		initView();
		addTopView();
		listView.setAdapter(adapter);
		initList();
		if (doInitFlag) {
			init(adapter, cachekey);
		}
		return view;
	}
	
	public RefreshListView getListView() {
		if (listView == null)
			return null;
		return listView;
	}

	public abstract int layout();

	public void setAdapter(PageListAdapter<T> adapter) {
		this.adapter = adapter;
		listView.setAdapter(this.adapter);
	}

	public PageListAdapter<T> getAdapter() {
		return adapter;
	}

	public boolean isTest() {
		return false;
	}

	public void init(PageListAdapter<T> adapter ) {
		init(adapter, null);
	}

	public void init(PageListAdapter<T> adapter, String cachekey) {
		this.adapter = adapter;
		this.cachekey = cachekey;
		listView.setAdapter(this.adapter);
		// With a cache key, CacheResultHandler starts the first network load after showing the
		// cache. Without one, doBeforeFirstLoading runs and the first page is requested right
		// away.
		if (this.cachekey != null ) {
			new CacheLoadTask(this).start(this, "getCache");
		}

		else {
			doBeforeFirstLoading();

			if (NetUtil.checkNetworkState(getActivity())) {
				startThread(adapter.getDefaulePageFlag(), "refresh", 1);
			} else {
				// With no network, the refresh header is closed 200 ms later on a new Handler and
				// no request is sent.
				new Handler().postDelayed(new InitStopRefreshRunnable(this), 200);
				LogUtils.log("cccccccccccccccccccc", "cccccccccccccccccc");
				showCenterToast("无网络连接");
			}
		}
	}

	public void initList() {
		LogUtils.log("initList","initList");
		listView.resetState();
		listView.setOnRefreshListener( rf);
        listView.setCanRefresh( true );
        listView.setCanLoadMore( false );
	}

	public void refresh(PageList<T> pageList) {
		listView.onRefreshComplete();
		if(pageList.hasMore()){
			  listView.setOnLoadListener(loadMoreListener);
			  listView.setCanLoadMore( true );
		} else {
			listView.setCanLoadMore( false );
		}
       
        listView.setCanRefresh( true );
       
	}

	public void addTopView() {
	}
	
	public void refreshHeader (){
		
	}

	public abstract ApiRequest getHttpRequestBean(String pageFlag);
  
	public void startThread(String pageFlag, String pagename, int type) {
		// The pagename ("refresh" or "loadmore") is the string the listeners later pass to
		// stopRunThread, so both sides must use the same names.
		getHttpRequestBean(pageFlag).send(this, type, pagename);
	}

	public void doReFresh() {

	}

	public void doLoadMore(   ) {

	}

	public void doBeforeFirstLoading() {

	}

	public void doAfterFirstLoading() {
		
	}

	 
}
