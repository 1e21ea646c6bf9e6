/*
 * Keeps the message-server connection alive by sending a heartbeat every 12 seconds while the
 * service is bound. onBind starts the timer, and each tick sends an empty IMHeartBeat request
 * through IMSocketManager. A failed or timed-out reply calls onMsgServerDisconn. releaseSocket
 * cancels and clears the shared timer and task; it runs from onDestroy and after a send throws.
 */
package com.dradebex.imservice.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import com.fish.tudou.protobuf.IMOther;
import com.dradebex.imservice.callback.Packetlistener;
import com.dradebex.imservice.manager.IMSocketManager;
import com.dradebex.utils.Logger;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 定时发送心跳包的服务
 */
public class SocketService extends Service {

	private static Logger logger = Logger.getLogger(SocketService.class);
	private SocketBinder sockerBinder = new SocketBinder();
	public class SocketBinder extends Binder{
		public SocketService getService(){
			return SocketService.this;
		}
	}
	@Override
	public IBinder onBind(Intent intent) {
		sendBeatData();
		return sockerBinder;
	}

	@Override
	public void onCreate() {
		super.onCreate();

	}
	private Timer timer = new Timer();
	private TimerTask task;

	// 每12秒发送一次心跳包
	private void sendBeatData(){
		if(null == timer){
			timer = new Timer();
		}
		if(null == task){
			task = new TimerTask() {
				@Override
				public void run() {
					try {
						sendHeartBeatPacket();
					} catch (Exception e) {
						// A failed send cancels the task and the timer and sets both to null, then
						// sendBeatData builds new ones so that beats resume.
						releaseSocket();
						e.printStackTrace();
						sendBeatData();
					}
				}
			};
		}

		// 12 * 1000 = 12000 ms: the first beat waits one full period after binding, and later
		// beats use the Timer's fixed-delay timing.
		timer.schedule(task, 12 * 1000,12 * 1000);
	}

	public void sendHeartBeatPacket(){
		logger.d("heartbeat#reqSendHeartbeat");

		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// A partial wake lock keeps the CPU running during the send call. It is released in
		// finally, so a throwing sendRequest still lets the device sleep and the exception reaches
		// the timer task's catch.
		PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "mogujie_heartBeat_wakelock");
		wl.acquire();
		try {
			IMOther.IMHeartBeat imHeartBeat = IMOther.IMHeartBeat.newBuilder().build();
			int sid = 7;
			int cid = 1793;
			IMSocketManager.instance().sendRequest(imHeartBeat, sid, cid, new Packetlistener(3000L) {
				@Override
				public void onSuccess(Object response) {
					logger.d("heartbeat#心跳成功，链接保活");
				}

				@Override
				public void onFaild() {
					logger.w("heartbeat#心跳包发送失败");
					IMSocketManager.instance().onMsgServerDisconn();
				}

				@Override
				public void onTimeout() {
					logger.w("heartbeat#心跳包发送超时");
					IMSocketManager.instance().onMsgServerDisconn();
				}
			});
			logger.d("heartbeat#send packet to server");
		}
		finally {
			wl.release();
		}
	}

	private void releaseSocket(){
		if(task != null){
			task.cancel();
			task = null;
		}
		if(timer != null){
			// purge then cancel drops queued tasks and stops the timer thread; a cancelled Timer
			// cannot schedule again, hence the null, so sendBeatData builds a new one.
			timer.purge();
			timer.cancel();
			timer = null;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i("SocketService","onDestroy");
		releaseSocket();
	}
}
