package io.rong.imkit.plugin.image;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * Stand-in for RongCloud IMKit's picture picker (outside code, not served): hands over to the
 * system's picker and returns the chosen pictures as Uris in Intent.EXTRA_RETURN_RESULT.
 */
public class PictureSelectorActivity extends Activity {
    /** One picture: its file path. */
    public static class PicItem {
        String uri;
    }

    /** The pictures PicturePreviewActivity shows. */
    public static class PicItemHolder {
        public static ArrayList<PicItem> itemList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                    .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true), 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        ArrayList<Uri> picked = new ArrayList<>();
        if (resultCode == RESULT_OK && data != null) {
            for (int i = 0; data.getClipData() != null && i < data.getClipData().getItemCount(); i++) {
                picked.add(data.getClipData().getItemAt(i).getUri());
            }
            if (picked.isEmpty() && data.getData() != null) {
                picked.add(data.getData());
            }
        }
        setResult(picked.isEmpty() ? RESULT_CANCELED : RESULT_OK,
                new Intent().putParcelableArrayListExtra(Intent.EXTRA_RETURN_RESULT, picked));
        finish();
    }
}
