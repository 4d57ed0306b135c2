/*
 * Returns every held picture, with no per-picture selection as in IMKit's preview.
 */
package io.rong.imkit.plugin.image;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.util.ArrayList;

/**
 * Stand-in for RongCloud IMKit's picture preview (outside code, not served): shows the pictures of
 * PictureSelectorActivity.PicItemHolder; "发送" returns result code 1 with their Uris in
 * Intent.EXTRA_RETURN_RESULT and "sendOrigin" from the 原图 box.
 */
public class PicturePreviewActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ArrayList<Uri> uris = new ArrayList<>();
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        if (PictureSelectorActivity.PicItemHolder.itemList != null) {
            for (PictureSelectorActivity.PicItem item : PictureSelectorActivity.PicItemHolder.itemList) {
                // item.uri is read as a file path.
                uris.add(Uri.fromFile(new File(item.uri)));
                ImageView image = new ImageView(this);
                image.setImageURI(uris.get(uris.size() - 1));
                root.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
            }
        }
        final CheckBox origin = new CheckBox(this);
        origin.setText("原图");
        Button send = new Button(this);
        send.setText("发送");
        send.setOnClickListener(v -> {
            setResult(1, new Intent().putParcelableArrayListExtra(Intent.EXTRA_RETURN_RESULT, uris)
                    .putExtra("sendOrigin", origin.isChecked()));
            finish();
        });
        root.addView(origin);
        root.addView(send);
        setContentView(root);
    }
}
