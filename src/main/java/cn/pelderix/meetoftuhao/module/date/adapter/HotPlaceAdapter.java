/*
 * Renders a paged list of HotPlace items as one full-width image per row, with PageListAdapter
 * supplying paging and item lookup. The adapter reports "1" as the first page flag and afterwards
 * the PageList's current pageFlag. Rows are keyed by theme id, and tapping a row opens
 * DateThemeDetailActivity with that id through Jump.jumpBefore.
 */
package cn.pelderix.meetoftuhao.module.date.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import cn.pelderix.meetoftuhao.bean.HotPlace;
import cn.pelderix.meetoftuhao.module.date.activity.DateThemeDetailActivity;
import cn.pelderix.meetoftuhao.utils.Jump;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Tool;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import frame.base.PageListAdapter;
import frame.base.bean.PageList;

/**
 * 单个主题下的地点列表：每行一张地点图（宽高710:300），点击打开该地点的主题详情
 */
public class HotPlaceAdapter extends PageListAdapter<HotPlace> {

    public HotPlaceAdapter(Context context, PageList<HotPlace> pageList) {
        super(context, pageList);
    }

    @Override
    public String getDefaulePageFlag() {
        // The flag of the first page; later flags are read from the PageList.
        return "1";
    }

    @Override
    public String getPageFlag() {
        return getPageList().pageFlag;
    }

    @Override
    public String getItemKey(HotPlace place) {
        // Concatenating with "" turns the numeric theme id into the string key.
        return place.getThemeid() + "";
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each row is a bare image view, so a recycled convertView is reused as is and only its
        // image and click target change.
        SimpleDraweeView img = (SimpleDraweeView) convertView;
        if (img == null) {
            img = new SimpleDraweeView(context);
            img.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
            // The height multiplies before dividing so integer division keeps the ratio: screenW
            // 1080 gives 1080*300/710 = 456 px, whereas 300/710 alone would be 0.
            img.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    MyApplication.phoneInfo.screenW * 300 / 710));
        }
        final HotPlace place = get(position);
        img.setImageURI(Uri.parse(Tool.checkUrl(place.getImg_url())));
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Jump.jumpBefore(context, DateThemeDetailActivity.class, "theme_id", place.getThemeid() + "");
            }
        });
        return img;
    }
}
