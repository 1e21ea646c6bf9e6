/*
 * Plays as an animation the GIF resource that a message's text maps to, below the sender and
 * status row that BaseMsgRenderView fills. Each render passes the content to Emoparser for a raw
 * resource id, reads that resource whole into a byte array and hands the bytes to the GIF view
 * found after inflation.
 */
package com.dradebex.widget.message;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dradebex.beans.UserInfo;
import com.dradebex.db.entity.MessageEntity;
import com.dradebex.helper.Emoparser;
import com.dradebex.widget.GifView;
import com.fish.tudou.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A big animated emoji in the chat: a text message whose content is one GIF emoji phrase, played
 * from the app's raw GIF resources.
 */
public class EmojiRenderView extends BaseMsgRenderView {
    private GifView messageContent;

    public EmojiRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        messageContent = findViewById(R.id.message_content);
    }

    @Override
    public void render(MessageEntity messageEntity, UserInfo userEntity, Context ctx) {
        super.render(messageEntity, userEntity, ctx);
        // With a resId of 0 nothing is loaded, and the GIF view keeps whatever it showed before.
        int resId = Emoparser.getInstance(ctx).getResIdByCharSequence(messageEntity.getContent());
        if (resId != 0 && messageContent != null) {
            try (InputStream in = ctx.getResources().openRawResource(resId)) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                // The resource is copied in 4096-byte chunks until read returns -1, because its
                // length isn't known beforehand.
                while ((n = in.read(buf)) != -1) {
                    bytes.write(buf, 0, n);
                }
                messageContent.setBytes(bytes.toByteArray());
            } catch (IOException e) {
                // On a read error setBytes is never called with partial data; the view is cleared
                // instead.
                messageContent.setImageDrawable(null);
            }
        }
    }

    public ImageView getMessageContent() {
        return messageContent;
    }
}
