/*
 * Shared string keys and values for Intent extras, plus storage folder paths built once from the
 * external storage root when the class loads. A key only has to match between the code that writes
 * it and the code that reads it, so changing a value breaks that pairing. The path fields are
 * static but not final, and each derived path is concatenated during initialization, so
 * reassigning APP_DIR afterwards leaves RECORD_DIR and the others unchanged.
 */
package com.dradebex.config;

import android.os.Environment;

public class IntentConstant {
    public static final String SINGLE                = "single";
    public static final String GROUP = "group";
    public static final String GROUP_ID = "groupid";
    /**
     * Gas limits are kept as decimal strings; DEFAULT_GAS_LIMIT further down holds 44000, against
     * 144000 here for tokens.
     */
    public static final String DEFAULT_GAS_LIMIT_FOR_TOKENS = "144000";
    public static final String TRON_CHAIN = "trx";
    public static final String ETH_CHAIN = "eth";
    public static final String REDPACK_SEND_TYPE  = "1";  //红包发送
    public static final String UNBIND_PHONE       = "unBindphone";
    public static final String REGISTER_PHONE_NUMBER = "123143";
    public static final String REGISTER_PHONE_YANZH = "456845";

    public static final String LONG_TEXT = "1";
    public static final String IMAGE_DATA              = "image_data";
    public static final String GROUP_USER             = "groupuser";
    public static final String USER_EMO_RECENT_LIST = "userEmoRecentlist";
    public static final String FORWARDING  = "forwarding";  //转发
    public static final String MSG_ID  =  "msg_id";
    public static final String GROUP_AUDIT = "groupAudit";
    public static final String SMS_CODE       = "code";
    public static final String FRIENDUPDATA = "friendUpdata";
    public static final String MSG_SHRINK = "msg_shrink";
    public static final String IMAGE_WIDTH             = "image_width";
    public static final String IMAGE_HEIGHT            = "image_height";
    public static final String VIDEO_TIME             = "video_time";

    /**
     * This is evaluated once, when IntentConstant is first loaded, through
     * Environment.getExternalStorageDirectory(), and nothing recomputes it later.
     */
    public static String SD_CARD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * APP_DIR is the storage root itself, so every folder below sits directly under that root
     * rather than in a subfolder of its own.
     */
    public static String APP_DIR = SD_CARD_PATH;
    /**
     * Static initializers run in textual order, so APP_DIR must be declared above every path built
     * from it.
     */
    public static String RECORD_DIR = APP_DIR + "/record/";
    /**录音下载地址*/
    public static String RECORD_DOWNLOAD_DIR = APP_DIR + "/record/download/";
    /**视频下载地址*/
    public static String VIDEO_DOWNLOAD_DIR = APP_DIR + "/video/download/";
    /**图片目录*/
    public static  String IMAGE_BASE_DIR = APP_DIR +"/image/";
    /**
     * This path is built from IMAGE_BASE_DIR, so with a root of /storage/emulated/0 it becomes
     * /storage/emulated/0/image/download/.
     */
    public static  String IMAGE_DOWNLOAD_DIR = IMAGE_BASE_DIR + "download/";
    /**
     * Unlike the other folders, this one has no trailing slash, so callers must add the separator
     * before a file name.
     */
    public static String MEDIA_DIR = APP_DIR +"/media";
    /**文件下载地址 */
    public static String FILE_DOWNLOAD_DIR = APP_DIR + "/file/download/";
    /**崩溃日志目录**/
    public static String CRASH_LOG_DIR = APP_DIR + "/crash/";
    /**
     * Each suffix includes its leading dot, so it is appended straight to a base name, e.g.
     * RECORD_DIR + name + AAC gives .../record/name.aac.
     */
    public static final class FileSuffix {
        public static final String PNG = ".png";
        public static final String AAC = ".aac";
        public static final String M4A = ".m4a";
        public static final String AMR_NB = ".amr";
        public static final String JPG = ".jpg";
        public static final String BMP = ".bmp";
        public static final String APK = ".apk";
        public static final String THREE_3GPP = ".3gp";
        public static final String MP4=".mp4";
    }

    /**
     * These three keys are mutable static strings, unlike the final keys around them; the value,
     * not the field name, is what must match on both sides.
     */
    public static String UI_PARAMS = "ilive_ui_params";
    public static String SOFT_KEY_BOARD_HEIGHT = "soft_key_board_height";
    public static String NAVIGATION_BAR_HEIGHT = "navigation_bar_height";
    public static final String MSG_PATH_GIF = "pathgif";
    public static final String MSG_COMEON = "msgConeon";
    public static final String SELF_MESSAGE = "self_message";

    public static final String UNIT_PRICE = "PER";
    public static final String USD_SYMBOL = "$";
    public static final String  COUNTRYCODE= "countrycode";
    public static final String  CITY     = "city";
    public static final String  LOCATIONINFO  = "LocationInfo";

    public static final String PHONENUMBER  = "phonenumber";
    public static final String  PREVIEW_TEXT_CONTENT = "content";
    public static final String  FRIEND_CIRCLE_ID = "friend_circle_id";
    public static final String  OWNERID = "ownerId";
    public static final String  FRIENDCIRCLE = "friendcircle";
    public static final String  WORLDCIRCLE = "worldcircle";
    public static final String  CAMERA_IMAGE_PATH = "camera_image_path";
    public static final String  CAMERA_VIDEO_PATH = "camera_video_path";

    public static final String  CAMERA_TYPE = "camera_type";
    public static final String  EXTRA_IMAGE_LIST  = "imagelist";
    public static final String  EXTRA_ADAPTER_NAME  = "adapter";
    public static final String  EXTRA_ALBUM_NAME  = "name";
    public static final String  EXTRA_DECIMALS  = "DECIMALS";
    public static final String STRANGER_USER_ENTITY= "STRANGER_USER_ENTITY";
    public static final String STRANGER_GROUP_ENTITY= "STRANGER_GROUP_ENTITY";
    public static final String CUR_MESSAGE  = "CUR_MESSAGE";
    //用户详情是哪里跳转过来的
    public static final String USER_DETAIL_PARAM = "FROM_PAGE";
    //用户详情/群详情里，是否来自陌生人
    public static final String KEY_USER_FROM        = "key_user_from";
    public static final String KEY_USER             = "userinfo";
    public static final String KEY_SESSION_KEY = "chat_session_key";
    //通过用户名/昵称定位部门
    public static final String KEY_LOCATE_DEPARTMENT = "key_locate_department";
    //选择部门页面, 是否要图片加文字的 confirm button.
    public static final String KEY_IS_IMAGE_CONTACT_AVATAR = "is_image_contact_avatar";
    //图片加文字的confirm button 的头像地址
    public static final String KEY_AVATAR_URL = "key_avatar_url";

    // 用户详情->加群, 界面需要的 下拉控件的权限值
    public static final String KEY_USER_GROUP_POWER = "userGroupPower";
    // 操作用户的id
    public static final String KEY_PEERID = "key_peerid";

    public static final String EXTRA_CHAT_USER_ID = "chat_user_id";

    // 加好友
    public static final String KEY_ADD_FRIEND = "addFriend";
    // 群或者用戶的id
    public static final String KEY_USERID = "key_userid";

    public static final String ITENT_DATA = "intent_data";



    //付款
    public static final String DEFAULT_GAS_LIMIT = "44000";

    /**
     * 登陆界面，输入密码, 返回 不进行自动退出.
     */
    public static final String KEY_LOGIN_NOT_AUTO = "login_not_auto";

    //跳转网页标题
    public static final String WEBVIEW_TITLE = "WEBVIEW_TITLE";
    //跳转网页地址
    public static final String WEBVIEW_URL = "WEBVIEW_URL";
}
