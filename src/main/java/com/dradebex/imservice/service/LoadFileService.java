/*
 * Uploads one file message in the background: it asks the upload endpoint for an assigned target
 * URL, sends the local file's bytes there, and reports the outcome on the default EventBus. The
 * message passes from the intent extra through postAndUpload into uploadFile. uploadFile stores
 * the returned remote URL on the message before posting FILE_UPLOAD_SUCCESS. An empty or null
 * result, or any exception, posts FILE_UPLOAD_FAILD with the same message instead.
 */
package com.dradebex.imservice.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dradebex.beans.message.FileMessage;
import com.dradebex.config.UrlConstant;
import com.dradebex.events.MessageEvent;
import com.dradebex.imservice.callback.Packetlistener;
import com.dradebex.utils.FileUtil;
import com.dradebex.utils.Logger;
import com.dradebex.utils.MoGuHttpClient;

import de.greenrobot.event.EventBus;

import java.io.File;

/**
与LoadImageService、LoadVideoService、相似
 */
public class LoadFileService extends IntentService {

	private static Logger logger = Logger
			.getLogger(LoadFileService.class);

	private Context context;

	public LoadFileService() {
		super("LoadFileService");
	}

	public LoadFileService(String name) {
		super(name);
	}

	@Override
	public synchronized void onHandleIntent(Intent intent) {
		// The sender must store a serialized FileMessage under this exact key; IntentService runs
		// each intent in turn on its worker thread.
		final FileMessage messageInfo = (FileMessage) intent.getSerializableExtra("com.fish.tudou.upload.file.intent");
		postAndUpload(messageInfo);
	}
	// handle method
	private void postAndUpload(FileMessage messageInfo) {
		String dirurl = UrlConstant.getUpLoadUrl();
		logger.d("dirurl文件==" + dirurl);
		//获取fids
		MoGuHttpClient httpClient = new MoGuHttpClient();
		// The returned address is the upload target, not the uploaded file's URL; uploadFile
		// receives it unchanged.
		final String fileUrl = httpClient.getDirAssignUrl(dirurl);
		logger.d("fileUrl==" + fileUrl);
		uploadFile(messageInfo,fileUrl);
	}
	private void uploadFile(final FileMessage messageInfo,final String fileUrl){
		try {
			File f = new File(messageInfo.getLocalPath());
			MoGuHttpClient httpClient = new MoGuHttpClient();
			String imgPath = messageInfo.getLocalPath();
			// The file name is the text after the last slash, so "/sdcard/docs/report.pdf" sends
			// "report.pdf"; a path with no slash gives index -1+1 = 0 and sends the whole path.
			String fileUrl_ = httpClient.uploadFile(fileUrl, f.getPath(), FileUtil.File2byte(imgPath), imgPath.substring(imgPath.lastIndexOf("/")+1), new Packetlistener() {
				@Override
				public void onSuccess(Object response) {

				}

				@Override
				public void onFaild() {

				}

				@Override
				public void onTimeout() {

				}
				@Override
				public void progress(long currentBytes, long totalBytes,boolean done) {
					super.progress(currentBytes, totalBytes,done);
					logger.e("progress1"+currentBytes+":"+totalBytes);
					// Each progress report is copied onto the message, so its upload progress
					// tracks currentBytes out of totalBytes.
					messageInfo.upLoadProgress(currentBytes, totalBytes);
				}
			});
			logger.d("file upload fileUrl = " + fileUrl_);
			if (TextUtils.isEmpty(fileUrl_)) {
				EventBus.getDefault().post(
						new MessageEvent(MessageEvent.Event.FILE_UPLOAD_FAILD,
								messageInfo));
			} else {
				messageInfo.setFileUrl(fileUrl_);
				EventBus.getDefault().post(
						new MessageEvent(MessageEvent.Event.FILE_UPLOAD_SUCCESS,
								messageInfo));
			}
		} catch (Exception e) {
			EventBus.getDefault().post(
					new MessageEvent(MessageEvent.Event.FILE_UPLOAD_FAILD,
							messageInfo));
			logger.e(e.getMessage());
		}
	}
}
