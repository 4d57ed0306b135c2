/*
 * Narrows RecommendPlaceAdapter's constructor to a CreateDateActivity and adds no behaviour of its
 * own. The nested interface adds no methods, so any implementation of it is also a
 * RecommendPlaceAdapter.NotifyChangeClickTag.
 */
package cn.pelderix.meetoftuhao.module.date.adapter;

import android.os.Handler;

import cn.pelderix.meetoftuhao.bean.RecommendPlace;
import cn.pelderix.meetoftuhao.module.date.activity.CreateDateActivity;

import java.util.List;

/**
 * 发布约会的推荐地点列表，即RecommendPlaceAdapter（选中发111，确认发112）；发布页实现的回调接口是
 * RecommendPlaceAdapter回调接口的子接口
 */
public class MeetRecommendPlaceAdapter extends RecommendPlaceAdapter {

    public interface NotifyChangeClickTag extends RecommendPlaceAdapter.NotifyChangeClickTag {
    }

    public MeetRecommendPlaceAdapter(CreateDateActivity context, Handler handler, List<RecommendPlace> recommendPlaces) {
        super(context, handler, recommendPlaces);
    }
}
