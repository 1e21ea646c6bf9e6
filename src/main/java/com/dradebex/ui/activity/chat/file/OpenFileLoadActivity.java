/*
 * Shows one file from a chat message and lets the user download, pause, resume or open it.
 * initView reads the FileMessage passed in the intent into fields. initData then asks
 * FileDownloader for the file's saved status and either shows the current progress or goes through
 * setFileDown. setFileDown uses isFileDownLoad to choose between pausing the running task and
 * opening the local copy, or downloading through FileDownloaderUtils if there is no local copy.
 * Start, pause, failure, progress and success come back on the main thread as
 * FileDownLoadMessageEvent, filtered by downLoadId, and update the button, the progress circle and
 * isFileDownLoad.
 */
package com.dradebex.ui.activity.chat.file;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fish.tudou.R;
import com.dradebex.base.BaseActivity;
import com.dradebex.beans.message.FileMessage;
import com.dradebex.events.FileDownLoadMessageEvent;
import com.dradebex.imservice.service.IMService;
import com.dradebex.utils.DownloadUtil;
import com.dradebex.utils.FileDownloaderUtils;
import com.dradebex.utils.FileUtil;
import com.dradebex.utils.Logger;
import com.dradebex.utils.OpenFileHelper;
import com.dradebex.utils.ToastUtils;
import com.dradebex.utils.download.DownloadListener;
import com.dradebex.utils.permission.KbPermission;
import com.dradebex.utils.permission.KbPermissionListener;
import com.dradebex.utils.permission.KbPermissionUtils;
import com.dradebex.widget.KbWithWordsCircleProgressBar;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import de.greenrobot.event.EventBus;

import java.io.File;

public class OpenFileLoadActivity extends BaseActivity implements View.OnClickListener {

    private static Logger logger = Logger.getLogger(OpenFileLoadActivity.class);
    @BindView(R.id.iv_left_back)
    ImageView ivLeftBack;
    @BindView(R.id.tv_left_text)
    TextView tvLeftText;
    @BindView(R.id.btn_finish)
    Button btnFinish;
    @BindView(R.id.tv_rigth_text)
    TextView tvRigthText;
    @BindView(R.id.iv_rigth_load)
    ImageView ivRigthLoad;
    @BindView(R.id.ll_title)
    LinearLayout llTitle;
    @BindView(com.c4g.ubc.R.id.iv_image)
    ImageView ivImage;
    @BindView(R.id.bt_button)
    Button btButton;
    @BindView(com.whocttech.yujian.R.id.circle_progress)
    KbWithWordsCircleProgressBar circleProgress;
    @BindView(R.id.fl_circle_progress)
    FrameLayout flCircleProgress;

    TextView tvFileName;
    TextView tvFileSize;
    IMService imService;
    /**
     * These are looked up again with findViewById in initView and point at the same views as the
     * bound ivImage, btButton, circleProgress and flCircleProgress.
     */
    private ImageView ivFileType;
    private Button mButtonStart;
    private KbWithWordsCircleProgressBar mCircleProgress;
    private FrameLayout mCircleProgressLayout;
    private boolean mIsBackground;
    private FileMessage fileMessage;
    /**
     * Starts at 0, is taken from the message, and is then replaced by the id returned when a
     * download starts; events for any other id are dropped.
     */
    private int downLoadId = 0;
    /**
     * True while a download is known to be running; it decides whether the main button pauses or
     * starts.
     */
    private boolean isFileDownLoad = false;
    String fileName;
    String fileSize;
    String fileLocalPath;
    String fileUrl;
    OpenFileHelper openFileHelper;
    /**
     * Taken from getFilePosition and passed unchanged to FileDownloaderUtils.
     */
    private int position;

    @Override
    public int getLayoutRes() {
        return R.layout.file_open_load_activity;
    }

    @Override
    public void initView() {
        changStatusIconCollor(true);
        ButterKnife.bind(this);
        // Subscribes with priority 100, so this screen gets download events before subscribers of
        // lower priority.
        EventBus.getDefault().register(this, 100);
        tvLeftText.setText(R.string.fiel_title);
        ivLeftBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        fileMessage = (FileMessage) getIntent().getSerializableExtra("fileMessage");
        // With no message in the intent, the name, size, path and url fields stay null.
        if (fileMessage != null) {
            fileName = fileMessage.getFileName();
            fileSize = fileMessage.getFileSizeStr();
            fileLocalPath = fileMessage.getLocalPath();
            fileUrl = fileMessage.getFileUrl();
            position = fileMessage.getFilePosition();
            downLoadId = fileMessage.getFileDownId();
        }

        tvFileName = (TextView) findViewById(R.id.tv_file_name);
        tvFileSize = (TextView) findViewById(R.id.tv_file_size);
        mCircleProgressLayout = (FrameLayout) findViewById(R.id.fl_circle_progress);
        mCircleProgress = (KbWithWordsCircleProgressBar) findViewById(com.whocttech.yujian.R.id.circle_progress);
        ivFileType = (ImageView) findViewById(com.c4g.ubc.R.id.iv_image);
        mButtonStart = (Button) findViewById(R.id.bt_button);
        openFileHelper = new OpenFileHelper(this);
        tvFileName.setText(fileName);
        tvFileSize.setText(getString(R.string.file_size) + "：" + fileSize);
        // Each tap of the main button goes through setFileDown.
        mButtonStart.setOnClickListener(v -> OpenFileLoadActivity.this.setFileDown());

    }

    private void setFileDown() {

        /**
         * 文件写入权限
         */
        if (KbPermissionUtils.needRequestPermission()) {
            KbPermission.with(this)
                    .requestCode(100)
                    .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .callBack(new KbPermissionListener() {
                        @Override
                        public void onPermit(int requestCode, String... permission) {
                            if (isFileDownLoad) {
                                FileDownloader.getImpl().pause(downLoadId);
                                mButtonStart.setText(getString(R.string.go_on_download));
                            } else {
                                FileDownLoad();
                            }
                        }

                        @Override
                        public void onCancel(int requestCode, String... permission) {
                            KbPermissionUtils.goSetting(OpenFileLoadActivity.this);
                        }
                    }).send();
        } else {

            if (isFileDownLoad) {
                //当前文件正在下载
                FileDownloader.getImpl().pause(downLoadId);
                mButtonStart.setText(getString(R.string.go_on_download));
            } else {
                //当前文件未下载
                FileDownLoad();
            }

        }
    }

    @Override
    public void initData() {
        // Reads fileName and fileMessage set in initView, so fileMessage must be non-null by this
        // point.
        ivFileType.setImageResource(FileUtil.getFileTypeIcon(fileName));

        /**
         * 获取当前文件的下载状态
         */
        if (TextUtils.isEmpty(fileMessage.getFileDownPath()) || TextUtils.isEmpty(fileUrl)) {
            setFileDown();
        } else {
            byte status = FileDownloader.getImpl().getStatus(fileUrl, fileMessage.getFileDownPath());
            // Bytes so far and total bytes are read by the stored id, while the status is read by
            // url and path.
            long soFarBytes = FileDownloader.getImpl().getSoFar(fileMessage.getFileDownId());
            long totalBytes = FileDownloader.getImpl().getTotal(fileMessage.getFileDownId());
            // Fraction done; for example, 512 of 2048 bytes gives 0.25, shown below as 25 on the 0
            // to 100 circle.
            float progress = (float) soFarBytes / totalBytes;

            // Pending, started and connected are treated like a file not yet downloaded. Because
            // isFileDownLoad is still false, setFileDown opens or starts the file rather than
            // pausing it.
            if (status == FileDownloadStatus.pending || status == FileDownloadStatus.started || status == FileDownloadStatus.connected) {
                logger.d("还没有下载");
                setFileDown();
            } else {
                // If neither the finished file nor FileDownloader's temp file is on disk, the
                // saved status is ignored and setFileDown runs as it would for a new file.
                if (!new File(fileMessage.getFileDownPath()).exists() && !new File(FileDownloadUtils.getTempPath(fileMessage.getFileDownPath())).exists()) {
                    logger.d("文件不存在");
                    setFileDown();
                } else if (status == FileDownloadStatus.completed) {
                    logger.d("已经下载");
                    setFileDown();
                } else if (status == FileDownloadStatus.progress) {
                    //当前文件正在下载
                    mButtonStart.setText(getString(R.string.pause_download));
                    // Only this branch marks the task as running, so the next button tap pauses it
                    // instead of starting another download.
                    isFileDownLoad = true;
                    mCircleProgressLayout.setVisibility(View.VISIBLE);
                    mCircleProgress.setProgress((int) (progress * 100));

                } else if (status == FileDownloadStatus.paused) {
                    logger.d("暂停");
                    mButtonStart.setText(getString(R.string.go_on_download));
                    mCircleProgressLayout.setVisibility(View.VISIBLE);
                    mCircleProgress.setProgress((int) (progress * 100));
                    // With isFileDownLoad still false, this call goes straight on to FileDownLoad,
                    // so a paused task is resumed or the local file is opened as soon as the
                    // screen loads.
                    setFileDown();
                } else {
                    logger.d("还没有下载");
                    setFileDown();
                }
            }
        }

    }

    /**
     * 本地文件存在则打开，否则开始下载
     */
    private void FileDownLoad() {
        // An empty local path and a missing local file both fall through to a download from
        // fileUrl.
        if (!TextUtils.isEmpty(fileLocalPath)) {
            File f = new File(fileLocalPath);
            if (f.exists()) {
                openAndroidFile(fileLocalPath);
            } else {
                downloadVideo(fileUrl);
            }
        } else {
            downloadVideo(fileUrl);
        }
    }

    @Override
    public void onClick(View v) {

        int i = v.getId();
        if (i == R.id.left_btn) {
            finish();
        }

    }

    /**
     * 打开文件
     */

    public void openAndroidFile(String filepath) {
        // Nothing is opened once the activity is finishing.
        if (isFinishing()) {
            return;
        }
        Intent intent = new Intent();
        // On API 24 and up, a VM policy built with no detections replaces whatever StrictMode VM
        // policy was set before.
        if (Build.VERSION.SDK_INT >= 24) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }
        File file = new File(filepath);
        // Whatever the file type, the path is handed to DownloadUtil.installApk.
        DownloadUtil.installApk(OpenFileLoadActivity.this, file);
    }

    /**
     * The parameter shadows the fileUrl field, so the cleaning below changes only this local copy.
     */
    private void downloadVideo(String fileUrl) {

        logger.d("fileUrl11==" + fileUrl);

        // The markers are stripped only when all eight appear together; if any one is missing, the
        // url is used as given apart from a leading colon.
        if (fileUrl.contains("@") && fileUrl.contains("{") && fileUrl.contains("&") && fileUrl.contains("~") && fileUrl.contains("#") && fileUrl.contains("$") && fileUrl.contains("^") &&
                fileUrl.contains("FILE")) {
            fileUrl = fileUrl.replace("@", "").replace("{", "").replace("&", "").replace("~", "").replace("#", "").replace("$", "").replace("^", "").replace("FILE", "");
        }

        // A single leading colon is dropped, so ':abc' is downloaded as 'abc'.
        if (fileUrl.startsWith(":")) {
            String url = fileUrl.substring(1);
            fileDownloader(url);
        } else {
            fileDownloader(fileUrl);
        }
    }

    public void fileDownloader(String url) {
        logger.d("fileUrl22==" + url);

        // A maximum of 100 matches the percent values later passed to setProgress.
        mCircleProgress.setMaxProgress(100);

        // The returned id replaces downLoadId so later events can be matched, and the screen
        // follows the task through FileDownLoadMessageEvent rather than this listener.
        downLoadId = FileDownloaderUtils.fileDownloader(position,
                fileMessage,
                new DownloadListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void paused(int progress) {
                    }

                    @Override
                    public void onProgress(int progress) {
                    }

                    @Override
                    public void onFinish(String localPath) {
                    }

                    @Override
                    public void onFailure(String erroInfo) {
                    }
                });


    }

    // receive messages
    public void onEventMainThread(FileDownLoadMessageEvent fileDownloaderEvent) {
        // Events that arrive while the activity is closing are ignored.
        if (isFinishing()) {
            return;
        }
        FileDownLoadMessageEvent.Event type = fileDownloaderEvent.getEvent();

        FileMessage fileDownloaderInfo = fileDownloaderEvent.getFileDownloaderInfo();
        // Events for other downloads arrive on the same bus, so only the task whose id matches
        // downLoadId is handled.
        if (fileDownloaderInfo.getFileDownId() != downLoadId) {
            return;
        }
        switch (type) {
            case FILE_DOWNLOAD_START://下载开始
                isFileDownLoad = true;
                mButtonStart.setText(getString(R.string.pause_download));
                break;
            case FILE_DOWNLOAD_PAUSED://下载暂停，可能后续会继续下载
                isFileDownLoad = false;
                // The button label is left as setFileDown set it, which already shows the resume
                // text after a pause.
                break;
            case FILE_DOWNLOAD_FAILD://下载失败
                isFileDownLoad = false;
                mButtonStart.setText(getString(R.string.open_app));
                ToastUtils.showToast(getString(R.string.download_fail));
                break;
            case FILE_DOWNLOAD_SUCCESS://下载成功
                isFileDownLoad = false;
                mButtonStart.setText(getString(R.string.open_app));
                // The circle is hidden and the file is opened from the event's download path, not
                // from fileLocalPath.
                mCircleProgressLayout.setVisibility(View.INVISIBLE);
                openAndroidFile(fileDownloaderInfo.getFileDownPath());

                break;
            case FILE_DOWNLOAD_PROGRESS://下载进度条
                mCircleProgressLayout.setVisibility(View.VISIBLE);
                mCircleProgress.setProgress(fileDownloaderInfo.getProgress());
                break;
        }

    }

    /**
     * 设置顶部状态栏图标颜色
     *
     * @param setDark 是否设置为暗色
     */
    public void changStatusIconCollor(boolean setDark) {
        // Below Android 6.0 this method does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // android 6.0
            View decorView = getWindow().getDecorView();
            if (null != decorView) {
                int vis = decorView.getSystemUiVisibility();
                if (setDark) {
                    // The light-status-bar flag gives dark icons. OR and AND-NOT change only this
                    // bit and keep the other visibility flags.
                    vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
                decorView.setSystemUiVisibility(vis);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in initView.
        EventBus.getDefault().unregister(this);
    }
}
