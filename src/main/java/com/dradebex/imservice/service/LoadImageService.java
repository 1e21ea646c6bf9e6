/*
 * Uploads an image message, or short-circuits messages that already point at an mp4. For an mp4 it
 * packs url, path, ratio and a seconds field into the path and posts VIDEO_UPLOAD_SUCCESS without
 * any network call. Otherwise reqloadImgUrl obtains two assigned upload URLs. setUrlIImage then
 * either sends a GIF file unchanged to one of them, or sends a reduced thumbnail to one and the
 * original bytes to the other. Outcomes go out on the default EventBus, using the FORMAP event
 * variants when the message's isForMap flag is set.
 */
package com.dradebex.imservice.service;

import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.dradebex.beans.message.ImageMessage;
import com.dradebex.config.UrlConstant;
import com.dradebex.events.MessageEvent;
import com.dradebex.helper.PhotoHelper;
import com.dradebex.sp.SystemConfigSp;
import com.dradebex.utils.FileUtil;
import com.dradebex.utils.Logger;
import com.dradebex.utils.MoGuHttpClient;

import de.greenrobot.event.EventBus;

import java.io.File;

/**
 * 上传图片服务
 * use {@link IntentService}
 */
public class LoadImageService extends IntentService {

	private static Logger logger = Logger
			.getLogger(LoadImageService.class);


	public LoadImageService() {
		super("LoadImageService");
	}

	@Override
	public synchronized void onHandleIntent(Intent intent) {

		ImageMessage messageInfo = (ImageMessage) intent.getSerializableExtra("com.mogujie.tt.upload.image.intent");
		// && binds tighter than ||, so either a non-null url or a non-null path ending in "mp4"
		// selects this branch.
		if (messageInfo.getUrl() != null && messageInfo.getUrl().endsWith("mp4")
				|| (messageInfo.getPath() != null && messageInfo.getPath().endsWith("mp4"))){

			int du = (int) (messageInfo.duration/1000);
			// duration is in milliseconds and is cut to whole seconds, padded with a leading zero
			// below ten, so 7400 ms gives ",00:07" and 12000 ms gives ",00:12".
			messageInfo.setPath(messageInfo.getUrl()+","+messageInfo.getPath()+","+messageInfo.getRatio()+",00:"+(du<10?"0"+du:du));

            EventBus.getDefault().post(new MessageEvent(MessageEvent.Event.VIDEO_UPLOAD_SUCCESS,messageInfo));
        }else {
            try {
                reqloadImgUrl(messageInfo, "");
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
	}

	private void setUrlIImage(ImageMessage messageInfo, String url,String slUrl) {
		String result = null;
		String ysResult = null;

		Bitmap bitmap = null;
		String GIFString = "";
		String ysBitmap = "";

		boolean isGif = false;
		try {
			 File file = new File(messageInfo.getPath());
			// Only an existing file with a "gif" extension, in any letter case, takes the GIF
			// path; it is uploaded once, as-is, so no thumbnail is made.
			if (file.exists() && FileUtil.getExtensionName(messageInfo.getPath()).toLowerCase().equals("gif")) {
				isGif = true;

				MoGuHttpClient httpClient = new MoGuHttpClient();
				SystemConfigSp.instance().init(getApplicationContext());

				ysResult = httpClient.uploadImage5(url, FileUtil.File2byte(messageInfo.getPath()), messageInfo.getPath());
			} else {
				bitmap = PhotoHelper.setBitmapShrink(messageInfo
						.getPath());
				MoGuHttpClient httpClient = new MoGuHttpClient();
				//二进制流
				byte[] data=null;

				// The shrunk bitmap is reduced again and encoded; these bytes become the thumbnail
				// sent to slUrl, while the full image is read again from disk for url.
				bitmap = PhotoHelper.getZoomImage(bitmap, 10);

				data = PhotoHelper.bitmapToByteArray(bitmap, false);

                ysBitmap = httpClient.uploadImage5(slUrl, data, messageInfo.getPath());

                result= httpClient.uploadImage5(url,
						FileUtil.File2byte(messageInfo.getPath()), messageInfo.getPath());
				logger.i("imageUrl", result);

			}
			if (isGif) {
				if (TextUtils.isEmpty(ysResult)) {
					logger.i("upload image faild,cause by result is empty/null");

					EventBus.getDefault().post(
							new MessageEvent(
									MessageEvent.Event.IMAGE_UPLOAD_FAILD,
									messageInfo));

				} else {
					logger.i("upload image succcess,imageUrl is %s", ysResult);

					String imageUrl = ysResult;
					messageInfo.setUrl(imageUrl);
					messageInfo.setShrinkUrl(GIFString);
					EventBus.getDefault().post(
							new MessageEvent(
									MessageEvent.Event.IMAGE_UPLOAD_SUCCESS,
									messageInfo));
				}
			} else {
				// Failure is reported if either upload is empty.
				if (TextUtils.isEmpty(result) || TextUtils.isEmpty(ysBitmap)) {

					if(messageInfo.isForMap){
						EventBus.getDefault().post(
								new MessageEvent(
										MessageEvent.Event.IMAGE_UPLOAD_FORMAP_FAILD,
										messageInfo));
					}else {
						EventBus.getDefault().post(
								new MessageEvent(
										MessageEvent.Event.IMAGE_UPLOAD_FAILD,
										messageInfo));
					}

				} else {
					// The ratio comes from the final reduced bitmap as width over height times
					// 100, truncated: 540 by 960 gives 0.5625*100 = 56.
					int ratio= (int) (Float.valueOf(bitmap.getWidth())/Float.valueOf(bitmap.getHeight())*100);
					messageInfo.setShrinkUrl(ysBitmap);
					messageInfo.setRatio(ratio);
					messageInfo.setUrl(result);
					if(messageInfo.isForMap){
						EventBus.getDefault().post(
								new MessageEvent(
										MessageEvent.Event.IMAGE_UPLOAD_FORMAP_SUCCESS,
										messageInfo));
					}else {
						EventBus.getDefault().post(
								new MessageEvent(
										MessageEvent.Event.IMAGE_UPLOAD_SUCCESS,
										messageInfo));
					}


				}
			}

		} catch (Exception e) {
			// Exceptions always post the plain IMAGE_UPLOAD_FAILD, even when isForMap is set.
			EventBus.getDefault()
					.post(new MessageEvent(
							MessageEvent.Event.IMAGE_UPLOAD_FAILD, messageInfo));
			logger.e(e.getMessage());
		}
	}

	private void reqloadImgUrl(ImageMessage imageMessage, String type)
			throws InterruptedException {
		String dirurl = UrlConstant.getUpLoadUrl();
		// 获取fids
		MoGuHttpClient httpClient = new MoGuHttpClient();
		// The first assignment is for the thumbnail and the second for the full image;
		// setUrlIImage takes them as (url, slUrl), the reverse of the order of these lines.
		String slImageUrl = httpClient.getDirAssignUrl(dirurl);
		String imageUrl = httpClient.getDirAssignUrl(dirurl);
		logger.d("dirurl==" + dirurl);
		logger.d("imageUrl==" + imageUrl);

		setUrlIImage(imageMessage, imageUrl, slImageUrl);

	}

}
