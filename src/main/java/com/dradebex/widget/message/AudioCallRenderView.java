package com.dradebex.widget.message;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.fish.tudou.R;

/**
 * A call record in the chat; the adapter writes the record's text into getMessageContent().
 */
public class AudioCallRenderView extends BaseMsgRenderView {
    private TextView messageContent;

    public AudioCallRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        messageContent = findViewById(R.id.message_content);
    }

    public TextView getMessageContent() {
        return messageContent;
    }
}
