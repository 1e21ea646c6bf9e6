/*
 * Turns a system chat message into styled text. The JSON between fixed start and end markers holds
 * an extData array of segments, and each segment is appended in order with an optional color and,
 * for some parse types, a tap action. A running offset ties each span to its segment. On any
 * parsing error the remaining raw text is appended instead, so callers always get a builder back.
 */
package com.dradebex.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.dradebex.beans.UserInfo;
import com.dradebex.events.TaskEvent;
import com.dradebex.ui.activity.chat.MessageRecyViewActivity2;
import com.dradebex.ui.activity.chat.order.MediaOrderActivity;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 解析系统信息格式
 */
public class SystemMsgUtil {
    public static SpannableStringBuilder getMessage(Context context, String content) {
        SpannableStringBuilder s_content = new SpannableStringBuilder();
        try {
            // Drops as many leading characters as the start marker has, without checking that they
            // match; if the end marker is missing, indexOf gives -1 and substring throws, sending
            // control to the catch with the prefix-stripped text.
            content = content.substring("&$#@~^@CUSTOM[{:".length());
            content = content.substring(0, content.indexOf(":}]&$~@#@"));
            // 获得到的数据生成一个json对象
            JSONObject json = new JSONObject(content);
            JSONArray array = json.getJSONArray("extData");
            // Start offset of the current segment in s_content; for example, segments "Hi " and
            // "Tom" get spans 0..3 and 3..6.
            int index = 0;
            for (int i = 0; i < array.length(); i++) {
                final String message = array.getJSONObject(i).getString("message");
                // getString throws when a key is absent, so every segment needs message, highlight
                // and parse_type; an empty highlight means no color, and a value Color.parseColor
                // cannot read throws into the catch.
                String highlight = array.getJSONObject(i).getString("highlight");
                final int parse_type = array.getJSONObject(i).getInt("parse_type");
                s_content.append(message);
                if (!TextUtils.isEmpty(highlight)) {
                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor(highlight));
                    s_content.setSpan(foregroundColorSpan, index, index + message.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (parse_type == 1 || parse_type == 2) {
                    // extra is itself a JSON string and is parsed again for each field read; only
                    // parse types 1 and 2 read it.
                    int jump_type = new JSONObject(array.getJSONObject(i).getString("extra")).getInt("jump_type");
                    if (jump_type == 0) {
                        // Jump type 0 finishes the chat screen and posts TaskEvent.TO_MAIN; the
                        // click casts the context to MessageRecyViewActivity2, so any other
                        // Context throws ClassCastException on tap, outside this try.
                        ClickableSpan span = new ClickableSpan() {
                            @Override
                            public void onClick(@NonNull View widget) {
                                ((MessageRecyViewActivity2) context).finish();
                                EventBus.getDefault().post(TaskEvent.TO_MAIN);
                            }

                            // Skipping super drops ClickableSpan's default link color and
                            // underline, so the segment keeps its highlight color.
                            @Override
                            public void updateDrawState(@NonNull TextPaint ds) {
                                ds.setUnderlineText(false);
                            }
                        };
                        s_content.setSpan(span, index, index + message.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else if (jump_type == 1) {
                        final int uid = new JSONObject(array.getJSONObject(i).getString("extra")).getInt("uid");
                        ClickableSpan span = new ClickableSpan() {
                            @Override
                            public void onClick(@NonNull View widget) {
                                IMUIHelper.openUserInfoActivity(context, uid);
                            }

                            @Override
                            public void updateDrawState(@NonNull TextPaint ds) {
                                ds.setUnderlineText(false);
                            }
                        };
                        s_content.setSpan(span, index, index + message.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else if (jump_type == 2) {
                        // The order fields are read at parse time and captured by the span, so a
                        // tap needs no further parsing.
                        final int uid = new JSONObject(array.getJSONObject(i).getString("extra")).getInt("uid");
                        final String orderNo = new JSONObject(array.getJSONObject(i).getString("extra")).getString("orderNo");
                        final int giftConsume = new JSONObject(array.getJSONObject(i).getString("extra")).getInt("giftConsume");
                        ClickableSpan span = new ClickableSpan() {
                            @Override
                            public void onClick(@NonNull View widget) {
                                Intent intent = new Intent(context, MediaOrderActivity.class);
                                // Only the id is set on this UserInfo before it is passed to the
                                // order screen.
                                UserInfo lonelyInfo = new UserInfo();
                                lonelyInfo.setId(uid);
                                intent.putExtra("from_System", true);
                                intent.putExtra("userInfo", lonelyInfo);
                                intent.putExtra("orderNo", orderNo);
                                intent.putExtra("giftAmount", giftConsume);
                                context.startActivity(intent);
                            }

                            @Override
                            public void updateDrawState(@NonNull TextPaint ds) {
                                ds.setUnderlineText(false);
                            }
                        };
                        s_content.setSpan(span, index, index + message.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                // Advanced after every segment, styled or not, so later spans stay aligned.
                index += message.length();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Segments appended before the error stay, so a failure mid-array leaves them followed
            // by content as trimmed so far.
            s_content.append(content);
        }
        return s_content;
    }


}
