/*
 * Lets the user pick a date place by typing an address, then returns it with coordinates. The box
 * starts with the current city, and the confirm button rejects an empty address. A background
 * thread then asks the platform Geocoder for one match, falling back to the app's stored location
 * when there is no match or the lookup throws. The result is set and the screen finished back on
 * the main thread.
 */
package cn.pelderix.meetoftuhao.module.date.activity;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import java.util.List;

/**
 * 选约会地点。地图是渲染器，这里是它的平实替身：输入地址，坐标由系统Geocoder按地址查，查不到用当前位置；
 * 确定后以RESULT_OK返回"address"、"address_latitude"、"address_longitude"（字符串）
 */
public class MapActivity extends BaseDateActivity {

    private EditText addressEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yh_date_map);
        setTitleBar("选择地点");
        addressEt = (EditText) findViewById(R.id.date_map_address_et);
        // Prefilled with the current city, so the user can confirm just that.
        addressEt.setText(MyApplication.getCity());
        findViewById(R.id.date_map_confirm_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String address = getText(addressEt);
                if (address.length() == 0) {
                    showToast("请填写地点");
                    return;
                }
                // The geocoder may ask the network, so it is asked off the main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Starts from the stored coordinates so every failure path still returns a
                        // location.
                        String lat = MyApplication.getLatitude(), lng = MyApplication.getLongitude();
                        try {
                            // Asks for at most one result and uses the first.
                            List<Address> found = new Geocoder(getThis()).getFromLocationName(address, 1);
                            if (found != null && !found.isEmpty()) {
                                // Coordinates are turned into strings, since all three extras are
                                // returned as strings.
                                lat = found.get(0).getLatitude() + "";
                                lng = found.get(0).getLongitude() + "";
                            }
                        } catch (Exception e) {
                            // no geocoder service: keep the current location
                        }
                        final Intent result = new Intent().putExtra("address", address)
                                .putExtra("address_latitude", lat).putExtra("address_longitude", lng);
                        // setResult and finish are run on the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setResult(RESULT_OK, result);
                                finish();
                            }
                        });
                    }
                }).start();
            }
        });
    }
}
