// Stand-in for afinal's FinalBitmap: loads an image URL into an ImageView, handing on to Picasso.
package net.tsz.afinal;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/**
 * Hands each display to Picasso, resizing centre-inside only when both limits are set; an empty
 * URL just sets any configured fail image.
 */
public class FinalBitmap {
	private final Context context;
	private int maxWidth, maxHeight, loadingImage, failImage;

	private FinalBitmap(Context context) {
		this.context = context.getApplicationContext();
	}

	public static FinalBitmap create(Context context) {
		return new FinalBitmap(context);
	}

	public FinalBitmap configBitmapMaxWidth(int width) {
		maxWidth = width;
		return this;
	}

	public FinalBitmap configBitmapMaxHeight(int height) {
		maxHeight = height;
		return this;
	}

	public FinalBitmap configLoadingImage(int resId) {
		loadingImage = resId;
		return this;
	}

	public FinalBitmap configLoadfailImage(int resId) {
		failImage = resId;
		return this;
	}

	public void display(View imageView, String url) {
		ImageView view = (ImageView) imageView;
		if (TextUtils.isEmpty(url)) {
			if (failImage != 0)
				view.setImageResource(failImage);
			return;
		}
		RequestCreator request = Picasso.with(context).load(url);
		if (loadingImage != 0)
			request.placeholder(loadingImage);
		if (failImage != 0)
			request.error(failImage);
		if (maxWidth > 0 && maxHeight > 0)
			request.resize(maxWidth, maxHeight).centerInside();
		request.into(view);
	}
}
