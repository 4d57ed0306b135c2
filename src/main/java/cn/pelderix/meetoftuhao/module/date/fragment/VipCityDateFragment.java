/*
 * Shows the members' date list as a server web page. The ApiRequest from
 * YhHttpInterface.vipDateList supplies both the url and the parameters, and the parameters are
 * sent as a form-encoded POST body instead of a query string.
 */
package cn.pelderix.meetoftuhao.module.date.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;

import frame.net.http.ApiRequest;

import java.util.Map;

/**
 * 会员的约会列表（约见面）：服务器的H5页面，带登录参数以表单POST打开
 */
public class VipCityDateFragment extends Fragment {

    public static VipCityDateFragment newInstance(int index) {
        return new VipCityDateFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView web = new WebView(getActivity());
        web.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        web.setWebViewClient(new WebViewClient());
        ApiRequest request = YhHttpInterface.vipDateList();
        Uri.Builder form = new Uri.Builder();
        // Uri.Builder percent-encodes each key and value, so the parameters {a=1, b=x y} become
        // a=1&b=x%20y.
        for (Map.Entry<String, ?> e : request.getParams().entrySet()) {
            form.appendQueryParameter(e.getKey(), String.valueOf(e.getValue()));
        }
        // getEncodedQuery returns null when no parameter was appended, and the body then falls
        // back to empty.
        String body = form.build().getEncodedQuery();
        web.postUrl(request.getUrl(), (body == null ? "" : body).getBytes());
        return web;
    }
}
