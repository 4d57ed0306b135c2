/*
 * Adds nothing to PresentAdapter2; the constructor forwards the context, handler and list
 * unchanged.
 */
package cn.pelderix.meetoftuhao.module.message.adapter;

import android.content.Context;
import android.os.Handler;

import cn.pelderix.meetoftuhao.bean.Present;

import java.util.List;

/**
 * 通话中的礼物列表适配器：与私聊的 PresentAdapter2 相同（选中状态存于 Present，getItem / setSelect）。
 */
public class PresentAdapter extends PresentAdapter2 {

	public PresentAdapter(Context context, Handler handler, List<Present> arrayList) {
		super(context, handler, arrayList);
	}
}
