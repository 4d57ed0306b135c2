/*
 * Shows a date's place read-only: title, place name and coordinates come from intent extras, the
 * address box is disabled and the confirm button hidden, so the shared map layout is used only for
 * viewing.
 */
package cn.pelderix.meetoftuhao.module.date.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;

/**
 * 约会地点的地图（extras "title"、"place"、"addressLatitude"、"addressLongitude"）。地图是渲染器，
 * 这里是它的平实替身：显示地点名和坐标
 */
public class DateMapActivity extends BaseDateActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yh_date_map);
        setTitleBar(getIntent().getStringExtra("title"));
        EditText placeEt = (EditText) findViewById(R.id.date_map_address_et);
        placeEt.setText(getIntent().getStringExtra("place"));
        placeEt.setEnabled(false);
        ((TextView) findViewById(R.id.date_map_coord_tx)).setText("纬度 "
                + getIntent().getDoubleExtra("addressLatitude", 0) + "，经度 "
                + getIntent().getDoubleExtra("addressLongitude", 0));
        findViewById(R.id.date_map_confirm_btn).setVisibility(View.GONE);
    }
}
