/*
 * Builds the label arrays for the long-press menu of chat messages, with one method per message
 * kind. For messages this side sent, the status and the message's age decide whether the first
 * entry offers recall or delete. Received messages always get delete. Text messages add a copy
 * entry, the other kinds return only the first entry, and itemsHongbao returns delete alone
 * whatever the message.
 */
package com.dradebex.utils;

import android.content.Context;

import com.fish.tudou.R;
import com.dradebex.db.entity.MessageEntity;

public class MsgPopupWindowUtils {

    /**
     * For sent messages, statuses 1 and 2 give delete and status 3 defers to isRecallMessage. Any
     * other status leaves recall at its initial value. The result is {first entry, copy label}.
     */
    public static String[] itemsText(Context ctx, MessageEntity msg, boolean isSend) {
        int msgStatus = msg.getStatus();
        String recall = "";
        if (isSend) {
            switch (msgStatus) {
                case 1:
                    recall = ctx.getString(R.string.delete);
                    break;
                case 2:
                    recall = ctx.getString(R.string.delete);
                    break;
                case 3:
                    //超过两分钟则无法撤回
                    recall = isRecallMessage(ctx, msg, isSend);
                    break;
            }
        } else {
            recall = ctx.getString(R.string.delete);
        }
        String[] items = new String[]{recall, ctx.getString(R.string.copy_message)};
        return items;
    }

    /**
     * Same status rules as itemsText, but the array holds only the first entry.
     */
    public static String[] itemsImage(Context ctx, MessageEntity msg, boolean isSend) {
        int msgStatus = msg.getStatus();
        String recall = "";
        if (isSend) {
            switch (msgStatus) {
                case 1:
                    recall = ctx.getString(R.string.delete);
                    break;
                case 2:
                    recall = ctx.getString(R.string.delete);
                    break;
                case 3:
                    //超过两分钟则无法撤回
                    recall = isRecallMessage(ctx, msg, isSend);
                    break;
            }
        } else {
            recall = ctx.getString(R.string.delete);
        }
        String[] items = new String[]{recall};
        return items;
    }

    /**
     * Same rules and single-entry result as itemsImage.
     */
    public static String[] itemsImageEmoji(Context ctx, MessageEntity msg, boolean isSend) {
        int msgStatus = msg.getStatus();
        String recall = "";
        if (isSend) {
            switch (msgStatus) {
                case 1:
                    recall = ctx.getString(R.string.delete);
                    break;
                case 2:
                    recall = ctx.getString(R.string.delete);
                    break;
                case 3:
                    //超过两分钟则无法撤回
                    recall = isRecallMessage(ctx, msg, isSend);
                    break;
            }
        } else {
            recall = ctx.getString(R.string.delete);
        }
        String[] items = new String[]{recall};
        return items;
    }

    /**
     * Same rules and single-entry result as itemsImage.
     */
    public static String[] itemsAudio(Context ctx, MessageEntity msg, boolean isSend) {
        int msgStatus = msg.getStatus();
        String recall = "";
        if (isSend) {
            switch (msgStatus) {
                case 1:
                    recall = ctx.getString(R.string.delete);
                    break;
                case 2:
                    recall = ctx.getString(R.string.delete);
                    break;
                case 3:
                    //超过两分钟则无法撤回
                    recall = isRecallMessage(ctx, msg, isSend);
                    break;
            }
        } else {
            recall = ctx.getString(R.string.delete);
        }
        String[] items = new String[]{recall};
        return items;
    }


    /**
     * Same rules and single-entry result as itemsImage.
     */
    public static String[] itemsVisiting(Context ctx, MessageEntity msg, boolean isSend) {
        int msgStatus = msg.getStatus();
        String recall = "";
        if (isSend) {
            switch (msgStatus) {
                case 1:
                    recall = ctx.getString(R.string.delete);
                    break;
                case 2:
                    recall = ctx.getString(R.string.delete);
                    break;
                case 3:
                    //超过两分钟则无法撤回
                    recall = isRecallMessage(ctx, msg, isSend);
                    break;
            }
        } else {
            recall = ctx.getString(R.string.delete);
        }
        String[] items = new String[]{recall};
        return items;
    }

    /**
     * Ignores status, age and direction, and the only entry is delete.
     */
    public static String[] itemsHongbao(Context ctx, MessageEntity msg, boolean isSend) {
        String[] items = new String[]{ctx.getString(R.string.delete)};
        return items;
    }

    /**
     * Compares the message's created time against now, both in epoch seconds, using a 120-second
     * window.
     */
    private static String isRecallMessage(Context ctx, MessageEntity msg, boolean isSend) {
        String recall;
        if (isSend) {
            int msgTime = msg.getCreated();
            int recallTime = 120;
            int currentTime = (int) (System.currentTimeMillis() / 1000);
            // Only an age strictly over 120 seconds gives delete. With created 1000, now 1120
            // gives an age of 120 and still offers recall, while now 1121 gives 121 and offers
            // delete.
            if (currentTime - msgTime > recallTime) {
                //超过两分钟则无法撤回
                recall = ctx.getString(R.string.delete);
            } else {
                recall = ctx.getString(R.string.recall_message);
            }
        } else {
            // Reached only when isSend is false, which the callers in this class never pass.
            recall = ctx.getString(R.string.delete);
        }
        return recall;
    }
}
