/*
 * Sets up the app process. onCreate stores the application context, starts crash reporting, UI
 * config and the IM managers, creates a video proxy cache, and registers push only on two device
 * makers. It then starts IMService and brings up downloads, language, network, wallet, config,
 * identity verification, album and crash-guard libraries. A lifecycle callback counts started
 * activities so the login manager is told when the app goes to or leaves the background.
 * attachBaseContext and onConfigurationChanged keep the chosen or system locale in step. The
 * static getters return null until onCreate has run.
 */
package com.dradebex.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;

import com.alibaba.security.realidentity.RPVerify;
import com.c4g.ubc.UbcUtil;
import com.c4g.wallet.alipay.WalletSharedPreferences;
import com.danikula.videocache.HttpProxyCacheServer;
import com.dradebex.config.ComeOnConfigs;
import com.dradebex.crash.Cockroach;
import com.dradebex.crash.ExceptionHandler;
import com.dradebex.imservice.manager.IMAudioCallManager;
import com.dradebex.imservice.manager.IMHeartBeatManager;
import com.dradebex.imservice.manager.IMLoginManager;
import com.dradebex.imservice.manager.IMMessageManager;
import com.dradebex.imservice.manager.IMNotificationManager;
import com.dradebex.imservice.manager.IMReconnectManager;
import com.dradebex.imservice.manager.IMSessionManager;
import com.dradebex.imservice.manager.IMSocketManager;
import com.dradebex.imservice.manager.IMUnreadMsgManager;
import com.dradebex.imservice.service.IMService;
import com.dradebex.sp.LoginSp;
import com.dradebex.sp.SystemConfigSp;
import com.dradebex.utils.Logger;
import com.dradebex.utils.MediaLoader;
import com.dradebex.utils.multilingual.LanguageLocalListener;
import com.dradebex.utils.multilingual.LocalManageUtil;
import com.dradebex.utils.multilingual.MultiLanguage;
import com.dradebex.utils.multilingual.SPUtil;
import com.dradebex.widget.video.util.ComeOnUI;
import com.liulishuo.filedownloader.FileDownloader;
import com.sunchen.netbus.NetStatusBus;
import com.tencent.bugly.crashreport.CrashReport;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumConfig;

import java.util.Locale;

public class IMApplication extends BaseApp {
    private static Logger logger = Logger.getLogger(IMApplication.class);
    private static HttpProxyCacheServer proxy;
    private static Context mContext;
    /**
     * Raised in onActivityStarted and lowered in onActivityStopped; both callbacks run on the main
     * thread, so no lock is used.
     */
    private static int activityCounter = 0;//应用在前台的activity数量
    public static boolean gifRunning = true;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        CrashReport.initCrashReport(getApplicationContext(), "BUGLY_APP_ID", true);

        ComeOnUI.init(mContext, 0, ComeOnConfigs.getConfigs());
        // Assigned before the managers start and before the service is launched further down.
        IMService.ctx = getApplicationContext();
        initManagers();

        // Created after the managers; getProxy returns null if called earlier.
        proxy =  new HttpProxyCacheServer(this);

        if (android.os.Build.MANUFACTURER.equalsIgnoreCase("xiaomi") || android.os.Build.MANUFACTURER.equalsIgnoreCase("redmi")) {
            MiPushClient.registerPush(this, "MIPUSH_APP_ID", "MIPUSH_APP_KEY");
        }
        Intent intent = new Intent();
        intent.setClass(this, IMService.class);
        // From API 26 a background app must use startForegroundService, and the started service
        // has to call startForeground shortly after or the system stops it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }

        //文件下载
        FileDownloader.setupOnApplicationOnCreate(this);

        UbcUtil.init(this);

        //多国语言
        MultiLanguage.init(new LanguageLocalListener() {
            @Override
            public Locale getSetLanguageLocale(Context context) {
                return LocalManageUtil.getSetLanguageLocale(context);
            }
        });
        // Applies the locale returned by the listener above to the application's own resources.
        MultiLanguage.setApplicationLanguage(this);



        //网络状态广播
        NetStatusBus.getInstance().init(this);

        //钱包的
        WalletSharedPreferences.init(this);

        SystemConfigSp.instance().init(getApplicationContext());

        //实名认证
        RPVerify.init(this);

        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacksImpl());

        // 相册
        Album.initialize(AlbumConfig.newBuilder(this)
                .setAlbumLoader(new MediaLoader())
                .setLocale(Locale.getDefault())
                .build());
        //App崩溃
        Cockroach.install(this, new ExceptionHandler() {
            @Override
            protected void onUncaughtExceptionHappened(Thread thread, Throwable throwable) {
                // Logs the crashing thread with the throwable so the failure still shows up in the
                // logs.
                logger.e("AndroidRuntime", "--->CockroachException:" + thread + "<---", throwable);

            }

            @Override
            protected void onBandageExceptionHappened(Throwable throwable) {
                logger.e("AndroidRuntime", "--->CockroachException:" + "<---", throwable);

            }

            @Override
            protected void onEnterSafeMode() {

            }
        });

    }

    public static HttpProxyCacheServer getProxy(){
        return proxy;
    }
    public static Context getContext(){
        return mContext;
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Records the device locale before MultiLanguage.setLocal swaps in the app's chosen
        // locale, so the true system locale is kept.
        LocalManageUtil.saveSystemCurrentLanguage(base);
        super.attachBaseContext(MultiLanguage.setLocal(base));
    }

    //配置改变时，回调
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //用户改变系统语言的情况下能获取最新的Locale
        Locale systemLocal = SPUtil.getInstance(this).getSystemCurrentLocal();
        Locale sysLocal = MultiLanguage.getSystemLocal(newConfig);
        int selectLanguage = SPUtil.getInstance(this).getSelectLanguage();
        // 0 表示跟随系统语言
        if (selectLanguage == 0){
            // Compares the stored system locale with the new one: stored zh_CN and new en_US store
            // 1, while equal values store 0. This must run before the stored value is overwritten
            // below.
            if (!systemLocal.toString().equals(sysLocal.toString())){
                SPUtil.getInstance(this).putIntChangeSys(1);
            }else {
                SPUtil.getInstance(this).putIntChangeSys(0);
            }
        }
        // Overwrites the stored system locale only after the comparison above.
        LocalManageUtil.saveSystemCurrentLanguage(getApplicationContext(), newConfig);
        MultiLanguage.onConfigurationChanged(getApplicationContext());
    }

    /**
     * True exactly when no activity is between onStart and onStop.
     */
    public static boolean isAPPrunBackground() {
        logger.d("activityCounter==" + activityCounter);
        if(activityCounter == 0) {
            return true;
        } else {
            return false;
        }
    }

    private class ActivityLifecycleCallbacksImpl implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            activityCounter++;
            logger.e("activityCounter++:"+activityCounter);
            // Only the 0→1 step marks the app as foreground. When A opens B, B starts before A
            // stops, so the count goes 1→2→1 and never toggles the flag.
            if(activityCounter == 1){
                IMLoginManager.instance().setUserBackRunning(false);
            }

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            activityCounter--;
            logger.e("activityCounter--:"+activityCounter);
            // Only the 1→0 step marks the app as running in the background.
            if(activityCounter == 0){
                IMLoginManager.instance().setUserBackRunning(true);
            }

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };

    /**
     * 所有的 manager 初始化
     */
    public void initManagers(){
        Context ctx = getApplicationContext();
        // Login preferences are initialized before any manager starts; the managers are then
        // started one after another, socket manager first.
        LoginSp.instance().init(ctx);

        IMSocketManager.instance().onStartIMManager(ctx);
        IMLoginManager.instance().onStartIMManager(ctx);
        IMMessageManager.instance().onStartIMManager(ctx);
        IMSessionManager.instance().onStartIMManager(ctx);
        IMUnreadMsgManager.instance().onStartIMManager(ctx);
        IMNotificationManager.instance().onStartIMManager(ctx);
        IMReconnectManager.instance().onStartIMManager(ctx);
        IMHeartBeatManager.instance().onStartIMManager(ctx);
        IMAudioCallManager.instance().onStartIMManager(ctx);

    }


}
