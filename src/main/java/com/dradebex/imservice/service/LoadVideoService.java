/*
 * Uploads a video message in two parts, its cover image and its video file, each to its own
 * assigned upload URL. postVideoAndImage requests the two targets in order and hands them to
 * uploadImageVideo, which reads each file fully into memory and sends it. Only when both returned
 * URLs are non-empty are they stored on the message and VIDEO_UPLOAD_SUCCESS posted. Any other
 * result, or an exception, posts VIDEO_UPLOAD_FAILD.
 */
package com.dradebex.imservice.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;

import com.dradebex.beans.message.VideoMessage;
import com.dradebex.config.UrlConstant;
import com.dradebex.events.MessageEvent;
import com.dradebex.utils.FileUtil;
import com.dradebex.utils.Logger;
import com.dradebex.utils.MoGuHttpClient;

import de.greenrobot.event.EventBus;

import java.io.File;

/**
与LoadImageService、LoadFileService、相似

 */
public class LoadVideoService extends IntentService {

	private static Logger logger = Logger
			.getLogger(LoadVideoService.class);

	private Context context;

	public LoadVideoService() {
		super("LoadVideoService");
	}

	public LoadVideoService(String name) {
		super(name);
	}

	@Override
	public synchronized void onHandleIntent(Intent intent) {
		// The sender must store a serialized VideoMessage under this key.
		final VideoMessage messageInfo = (VideoMessage) intent.getSerializableExtra("com.fish.tudou.upload.video.intent");
		postVideoAndImage(messageInfo);
	}

	// handle method
	private void postVideoAndImage(VideoMessage messageInfo) {
		String dirurl = UrlConstant.getUpLoadUrl();
		// 获取fids
		MoGuHttpClient httpClient = new MoGuHttpClient();
		// The first assigned URL takes the cover image and the second the video; swapping these
		// lines would swap where each part is sent.
		String imageUrl = httpClient.getDirAssignUrl(dirurl);
		String videoUrl = httpClient.getDirAssignUrl(dirurl);
		logger.d("dirurl==" + dirurl);
		logger.d("imageUrl==" + imageUrl);
		uploadImageVideo(messageInfo, imageUrl, videoUrl);
	}

	private void uploadImageVideo(final VideoMessage messageInfo,
			final String imageUrl, final String videoUrl) {

		try {
			File imageFile = new File(messageInfo.getImagePath());
			MoGuHttpClient httpClient = new MoGuHttpClient();
			String imgPath = messageInfo.getImagePath();
			String vidioPath=messageInfo.getVideoPath();
			String folder=Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsoluteFile()+ "/" + "comeon"+"/imager/";

			// Both parts go through uploadVideo with the text after the last slash as the file
			// name; the video upload still runs when the image upload returned empty.
			String imageUrl_ = httpClient.uploadVideo(imageUrl, FileUtil.File2byte(imgPath), imgPath.substring(imgPath.lastIndexOf("/")+1));
			String videoUrl_ = httpClient.uploadVideo(videoUrl, FileUtil.File2byte(vidioPath), vidioPath.substring(vidioPath.lastIndexOf("/")+1));

			logger.d("video upload imageUrl = " + imageUrl_);
			logger.d("video upload videoUrl = " + videoUrl_);
			if (TextUtils.isEmpty(imageUrl_) || TextUtils.isEmpty(videoUrl_)) {
				EventBus.getDefault().post(
						new MessageEvent(MessageEvent.Event.VIDEO_UPLOAD_FAILD,
								messageInfo));
			} else {
				// The two remote URLs are only written together, so this method never leaves a
				// message with one set and not the other.
				messageInfo.setImageUrl(imageUrl_);
				messageInfo.setVideoUrl(videoUrl_);
				EventBus.getDefault().post(
						new MessageEvent(MessageEvent.Event.VIDEO_UPLOAD_SUCCESS,
								messageInfo));
			}
		} catch (Exception e) {
			EventBus.getDefault().post(
					new MessageEvent(MessageEvent.Event.VIDEO_UPLOAD_FAILD,
							messageInfo));
			logger.e(e.getMessage());
		}

	}

}
