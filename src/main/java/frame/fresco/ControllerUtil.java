/*
 * Builds a Fresco controller for a drawee view from an image URI, asking the image pipeline to
 * decode at the given width and height.
 */
package frame.fresco;

import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * Fresco controllers that decode an image down to the size it is shown at.
 */
public class ControllerUtil {

	public static DraweeController createResizeController(SimpleDraweeView view, Uri uri, int width, int height) {
		ImageRequestBuilder request = ImageRequestBuilder.newBuilderWithSource(uri);
		// A zero or negative width or height skips resizing, so the image decodes at full size.
		if (width > 0 && height > 0) request.setResizeOptions(new ResizeOptions(width, height));
		// Passing the view's current controller lets Fresco reuse it rather than build a new one.
		return Fresco.newDraweeControllerBuilder().setImageRequest(request.build())
				.setOldController(view.getController()).build();
	}
}
