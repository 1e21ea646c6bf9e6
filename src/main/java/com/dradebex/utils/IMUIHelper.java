package com.dradebex.utils;

import android.content.Context;
import android.content.Intent;

import com.dradebex.beans.UserInfo;
import com.dradebex.db.entity.ComeonofficialMessageInfo;
import com.dradebex.events.SocketEvent;
import com.dradebex.ui.activity.chat.ComeonMessageActivity;
import com.dradebex.ui.activity.chat.MessageRecyViewActivity2;
import com.dradebex.ui.activity.chat.userInfo.UserInfoActivity;
import com.fish.tudou.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens the screens the chat lists lead to (a user's profile, a chat, the official messages) and
 * gives the text of a socket failure.
 */
public class IMUIHelper {

    /** The profile of user uid. */
    public static void openUserInfoActivity(Context context, int uid) {
        Intent intent = new Intent(context, UserInfoActivity.class);
        intent.putExtra("uid", uid);
        start(context, intent);
    }

    public static void openUserInfoActivity(Context context, UserInfo userInfo) {
        openUserInfoActivity(context, userInfo.getId());
    }

    /** The profile of user uid, from the chat lists ("查看资料"). */
    public static void openUserProfileActivity(Context context, int uid) {
        openUserInfoActivity(context, uid);
    }

    /**
     * The profile of user uid from a message of the given display type (7 a visiting card, 9 a
     * call record); the profile screen is the same whatever the type.
     */
    public static void openUserProfileActivity(Context context, int uid, int displayType) {
        openUserInfoActivity(context, uid);
    }

    /** The one-to-one chat of the session with the given user. */
    public static void openChatActivity(Context context, String sessionKey, UserInfo userInfo) {
        Intent intent = new Intent(context, MessageRecyViewActivity2.class);
        intent.putExtra("chat_session_key", sessionKey);
        intent.putExtra("userInfo", userInfo);
        start(context, intent);
    }

    /** The official messages of one sender (the session's latest message id). */
    public static void openChatComeonActivity(Context context, int latestMsgId, List<ComeonofficialMessageInfo> infoList) {
        Intent intent = new Intent(context, ComeonMessageActivity.class);
        intent.putExtra("chat_session_key", latestMsgId);
        intent.putExtra("msgConeon", new ArrayList<>(infoList));
        start(context, intent);
    }

    /** The text (a string resource) telling the user why the message server can't be reached. */
    public static int getSocketErrorTip(SocketEvent event) {
        switch (event) {
            case CONNECT_MSG_SERVER_FAILED:
                return R.string.connect_msg_server_failed;
            case REQ_MSG_SERVER_ADDRS_FAILED:
                return R.string.req_msg_server_addrs_failed;
            default:
                return R.string.socket_error_unexpected;
        }
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
