/*
 * Supplies one page per DateTheme to a ViewPager. instantiateItem creates a fresh center-cropped
 * SimpleDraweeView and destroyItem removes it, so pages are never recycled. Clicks are not handled
 * here; each one is forwarded to the given handler as a message carrying the theme.
 */
package cn.pelderix.meetoftuhao.module.date.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import cn.pelderix.meetoftuhao.bean.DateTheme;
import cn.pelderix.meetoftuhao.utils.Tool;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 约会列表里推送主题的翻页：每页一张主题图，点击发消息34（obj为该主题）
 */
public class ThemePushPagerAdapter extends PagerAdapter {

    private final Context context;
    private final Handler handler;
    /**
     * Held by reference; getCount reads its size at call time.
     */
    private final List<DateTheme> themes;

    public ThemePushPagerAdapter(Context context, Handler handler, List<DateTheme> themes) {
        this.context = context;
        this.handler = handler;
        this.themes = themes;
    }

    @Override
    public int getCount() {
        return themes.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so an identity check is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final DateTheme theme = themes.get(position);
        SimpleDraweeView img = new SimpleDraweeView(context);
        img.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        // Tool.checkUrl runs on the raw image url before it is parsed.
        img.setImageURI(Uri.parse(Tool.checkUrl(theme.getImg_url())));
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.obtainMessage(34, theme).sendToTarget();
            }
        });
        // The page view has to be added to the container here; returning it without adding it
        // would leave the page blank.
        container.addView(img, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return img;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
