/*
 * A chat-style image bubble that loads a remote or local picture through the shared Universal
 * Image Loader instance and resizes its own layout params to the loaded bitmap's aspect ratio.
 * Loading only starts while the view is attached: onAttachedToWindow sets isAttachedOnWindow and
 * replays setImageUrl, and onDetachedFromWindow clears the flag and cancels any pending display
 * task. Callers either call setImageUrl directly, or call setAllurl and then imageViewLoadShow.
 * Each load listener forwards started, failed, cancelled and completed events to the optional
 * ImageLoaddingCallback, and the completed event carries the disk-cache file path.
 */
package com.dradebex.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fish.tudou.R;
import com.dradebex.utils.DisplayUtil;
import com.dradebex.utils.FileUtil;
import com.dradebex.utils.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

@SuppressLint("AppCompatCustomView")
public class BubbleImageView extends ImageView {
	/**
	 * Address for setImageUrl; when it is set empty, setImageUrl replaces it with httpUrl, so
	 * afterwards it may hold the fallback.
	 */
	protected String imageUrl = null;
	/**
	 * Used only as the fallback in setImageUrl when imageUrl is empty.
	 */
	protected String httpUrl = null;
	/**
	 * The address that imageViewLoadShow actually loads when the main image is not yet in the disk
	 * cache.
	 */
	protected String thumbUrl = null;
	/**
	 * Local file path that imageViewLoadShow prefers over imageUrl, but only if the file exists.
	 */
	protected String path = null;
	protected int radio = 0;
	/**
	 * Gates every load: while false, both load methods show the default placeholder drawable
	 * instead.
	 */
	protected boolean isAttachedOnWindow = false;
	private Context mContext;

	/**
	 * Optional receiver of load events; the layout resizing in onLoadingComplete also only runs
	 * when this is non-null.
	 */
	protected BubbleImageView.ImageLoaddingCallback imageLoaddingCallback ;
	public String getImageUrl() {
		return imageUrl;
	}
	public BubbleImageView(Context context) {
		super(context);
		mContext = context;
	}

	public BubbleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	public BubbleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public void setImageLoaddingCallback(BubbleImageView.ImageLoaddingCallback imageLoaddingCallback) {
		this.imageLoaddingCallback = imageLoaddingCallback;
	}

 	/**
 	 * Stores the URL and, if the view is attached, starts a rounded, memory- and disk-cached
 	 * RGB_565 load into this view; otherwise it only shows the placeholder. onAttachedToWindow
 	 * calls this again, so setting the URL early still loads it later.
 	 */
 	public void setImageUrl(String imageUrl) {
 		this.imageUrl = imageUrl;
 		// Empty covers both null and "", so either falls back to httpUrl when that is non-empty.
 		if (TextUtils.isEmpty(this.imageUrl)) {
 			if (!TextUtils.isEmpty(this.httpUrl)) {
 				this.imageUrl = this.httpUrl;
			}
		}
		if (this.isAttachedOnWindow) {
			if (!TextUtils.isEmpty(this.imageUrl)) {
				ImageAware imageAware = new ImageViewAware(this, false);
				// RGB_565 drops the alpha channel to use less memory per pixel, and
				// RoundedBitmapDisplayer(10) rounds the corners with a radius of 10.
				ImageLoaderUtil.getImageLoaderInstance().displayImage(this.imageUrl, imageAware,
						new DisplayImageOptions.Builder()
								.displayer(new RoundedBitmapDisplayer(10))
								.cacheInMemory(true)
								.cacheOnDisk(true)
								.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
								.bitmapConfig(Bitmap.Config.RGB_565)
								.build(), new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						if (BubbleImageView.this.imageLoaddingCallback != null) {
							// The callback receives the disk-cache file path for the URI rather
							// than the URI itself.
							String path = ImageLoaderUtil.getImageLoaderInstance().getDiskCache().get(imageUri).getPath();
							ViewGroup.LayoutParams params = getLayoutParams();
							// Landscape: the height is fixed at 80dp and the width is scaled by
							// the ratio in hundredths. For a 200x100 bitmap with dip2px(80)
							// returning 160, the ratio gives 200, so the width is 160*200/100 =
							// 320 and the height is 160.
							if (loadedImage.getWidth() > loadedImage.getHeight()) {
								int standardDp = DisplayUtil.dip2px(mContext,80);
								int trnsfromDp = (int)((Float.valueOf(loadedImage.getWidth()) / Float.valueOf(loadedImage.getHeight())) * 100);
								params.width = standardDp*trnsfromDp/100;
								params.height = DisplayUtil.dip2px(mContext,80);
							} else if (loadedImage.getWidth() < loadedImage.getHeight()) {
								int standardDp = DisplayUtil.dip2px(mContext,150);
								int trnsfromDp = (int)((Float.valueOf(loadedImage.getWidth()) / Float.valueOf(loadedImage.getHeight())) * 150);
								params.width = standardDp*trnsfromDp/150;
								if (standardDp*130/trnsfromDp > DisplayUtil.dip2px(mContext,150)) {
									params.height = DisplayUtil.dip2px(mContext,150);
								} else {
									params.height = standardDp*130/trnsfromDp;
								}
							} else {
								// Square bitmaps get a fixed 120dp by 120dp box.
								params.width = DisplayUtil.dip2px(mContext,120);
								params.height = DisplayUtil.dip2px(mContext,120);
							}
							BubbleImageView.this.imageLoaddingCallback.onLoadingComplete(path, view,
									loadedImage);
						}
					}

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						super.onLoadingStarted(imageUri, view);
						if (BubbleImageView.this.imageLoaddingCallback != null) {
							BubbleImageView.this.imageLoaddingCallback.onLoadingStarted(imageUri,
									view);
						}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						super.onLoadingCancelled(imageUri, view);
						if (BubbleImageView.this.imageLoaddingCallback != null) {
							BubbleImageView.this.imageLoaddingCallback.onLoadingCanceled(imageUri,
									view);
						}
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						super.onLoadingFailed(imageUri, view, failReason);
						if (BubbleImageView.this.imageLoaddingCallback != null) {
							BubbleImageView.this.imageLoaddingCallback.onLoadingFailed(imageUri,
									view);
						}
					}

				});
			}
		} else {
			// Shown whenever the view is detached, even if a URL is set.
			setImageResource(R.drawable.tt_message_image_default);
		}
	}

	/**
	 * Chooses path if that file exists, otherwise imageUrl. A thumbnail load is issued only when
	 * the chosen source has no existing disk-cache file; if that file exists, this method loads
	 * nothing. Callers fill the fields first via setAllurl.
	 */
	public void imageViewLoadShow() {
		String thirdUrl;
		if (!TextUtils.isEmpty(this.path) && FileUtil.isFileExist(this.path)) {
			thirdUrl = this.path;
		} else {
			thirdUrl = this.imageUrl;
		}
		if (this.isAttachedOnWindow) {
			if (!TextUtils.isEmpty(thirdUrl)) {
				ImageAware imageAware = new ImageViewAware(this, false);
				// The disk cache is looked up by the chosen source string, which may be a local
				// path rather than a URL.
				String disk = ImageLoaderUtil.getImageLoaderInstance().getDiskCache().get(thirdUrl).getPath();
				if (TextUtils.isEmpty(disk) || !FileUtil.isFileExist(disk)) {
					// The thumbnail is loaded, not the chosen source, so the bubble shows thumbUrl
					// until the full image is cached elsewhere.
					ImageLoaderUtil.getImageLoaderInstance().displayImage(this.thumbUrl, imageAware,
							new DisplayImageOptions.Builder()
									.displayer(new RoundedBitmapDisplayer(10))
									.cacheInMemory(true)
									.cacheOnDisk(true)
									.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
									.bitmapConfig(Bitmap.Config.RGB_565)
									.build(), new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view, loadedImage);
							if (BubbleImageView.this.imageLoaddingCallback != null) {
								String path = ImageLoaderUtil.getImageLoaderInstance().getDiskCache().get(imageUri).getPath();
								ViewGroup.LayoutParams params = getLayoutParams();
								// Same aspect-ratio sizing as in setImageUrl, applied to the
								// thumbnail's bitmap.
								if (loadedImage.getWidth() > loadedImage.getHeight()) {
									int standardDp = DisplayUtil.dip2px(mContext, 80);
									int trnsfromDp = (int) ((Float.valueOf(loadedImage.getWidth()) / Float.valueOf(loadedImage.getHeight())) * 100);
									params.width = standardDp * trnsfromDp / 100;
									params.height = DisplayUtil.dip2px(mContext, 80);
								} else if (loadedImage.getWidth() < loadedImage.getHeight()) {
									int standardDp = DisplayUtil.dip2px(mContext, 150);
									int trnsfromDp = (int) ((Float.valueOf(loadedImage.getWidth()) / Float.valueOf(loadedImage.getHeight())) * 150);
									params.width = standardDp * trnsfromDp / 150;
									if (standardDp * 130 / trnsfromDp > DisplayUtil.dip2px(mContext, 150)) {
										params.height = DisplayUtil.dip2px(mContext, 150);
									} else {
										params.height = standardDp * 130 / trnsfromDp;
									}
								} else {
									params.width = DisplayUtil.dip2px(mContext, 120);
									params.height = DisplayUtil.dip2px(mContext, 120);
								}
								BubbleImageView.this.imageLoaddingCallback.onLoadingComplete(path, view, loadedImage);
							}
						}

						@Override
						public void onLoadingStarted(String imageUri, View view) {
							super.onLoadingStarted(imageUri, view);
							if (BubbleImageView.this.imageLoaddingCallback != null) {
								BubbleImageView.this.imageLoaddingCallback.onLoadingStarted(imageUri, view);
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
							super.onLoadingCancelled(imageUri, view);
							if (BubbleImageView.this.imageLoaddingCallback != null) {
								BubbleImageView.this.imageLoaddingCallback.onLoadingCanceled(imageUri, view);
							}
						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							super.onLoadingFailed(imageUri, view, failReason);
							if (BubbleImageView.this.imageLoaddingCallback != null) {
								BubbleImageView.this.imageLoaddingCallback.onLoadingFailed(imageUri, view);
							}
						}

					});
				}
			}
		} else {
			setImageResource(R.drawable.tt_message_image_default);
		}
	}
	
	/**
	 * The flag must be set before setImageUrl runs, or the replay would only show the placeholder
	 * again.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		this.isAttachedOnWindow = true;
		setImageUrl(imageUrl);
	}

	public String getHttpUrl() {
		return httpUrl;
	}

	public void setHttpUrl(String httpUrl) {
		this.httpUrl = httpUrl;
	}

	/**
	 * Only stores the four values and starts no load; radio is stored but neither load method
	 * reads it.
	 */
	public void setAllurl(String path,String imageUrl,String thumbUrl,int radio) {
		this.path = path;
		this.imageUrl = imageUrl;
		this.thumbUrl = thumbUrl;
		this.radio = radio;
	}
	/**
	 * Clearing the flag makes later setImageUrl calls show the placeholder until the view is
	 * attached again.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		this.isAttachedOnWindow = false;
		// Cancels the loader's pending display task for this view, so a load that finishes late is
		// not shown in a detached view.
		ImageLoaderUtil.getImageLoaderInstance().cancelDisplayTask(this);
	}

	/**
	 * Note the differing spelling: the loader's onLoadingCancelled is forwarded to
	 * onLoadingCanceled here.
	 */
	public interface ImageLoaddingCallback {
		public void onLoadingStarted(String imageUri, View view);

		public void onLoadingFailed(String imageUri, View view);

		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage);

		public void onLoadingCanceled(String imageUri, View view);
	}
	
}
