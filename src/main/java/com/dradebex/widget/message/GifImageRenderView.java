/*
 * Shows a GIF chat bubble. The static inflater picks the sender-side or receiver-side layout,
 * onFinishInflate binds the GifView, and render chooses a source that setGIFShow hands to Glide. A
 * local file path wins when it names an existing file; otherwise the first comma-separated entry
 * of the message URL is loaded.
 */
package com.dradebex.widget.message;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.fish.tudou.R;
import com.dradebex.beans.UserInfo;
import com.dradebex.beans.message.ImageMessage;
import com.dradebex.db.entity.MessageEntity;
import com.dradebex.widget.GifView;

import java.io.File;

public class GifImageRenderView extends BaseMsgRenderView {
    private Context mContext;
    private GifView messageContent;

    public GifView getMessageContent() {
        return messageContent;
    }

    public static GifImageRenderView inflater(Context ctx, ViewGroup parent,
                                          boolean isMine) {
        int resource = R.layout.tt_other_gifimage_message_item;
        if (isMine) {
            resource = R.layout.tt_mine_gifimage_message_item;
        }
        // The cast holds only if the chosen layout's root element is a GifImageRenderView. With
        // attachToRoot false, the view comes back unattached to parent.
        GifImageRenderView messageRenderView = (GifImageRenderView) LayoutInflater
                .from(ctx).inflate(resource, parent, false);
        messageRenderView.setMine(isMine);
        return messageRenderView;
    }

    public GifImageRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Kept for Glide.with in setGIFShow.
        mContext=context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Must run before render, because setGIFShow loads into messageContent.
        messageContent = (GifView) findViewById(R.id.message_image);
    }
    @Override
    public void render(MessageEntity messageEntity, UserInfo loginUser,
                       Context ctx) {
        super.render(messageEntity, loginUser, ctx);
        ImageMessage imageMessage = (ImageMessage) messageEntity;
        String od=imageMessage.getUrl();
        // Only the first comma-separated entry is used. For example, "a.gif,b.gif" loads "a.gif",
        // and a URL without commas is used whole.
        String[] url=od.split(",");
        String path=imageMessage.getPath();
        // A non-empty path that no longer exists on disk falls back to the remote URL, as does an
        // empty or null path.
        if(!TextUtils.isEmpty(path)) {
            if (!fileIsExists(path)) {
                setGIFShow(url[0]);
            } else {
                setGIFShow(path);
            }
        } else {
            setGIFShow(url[0]);
        }
    }

    /**
     * Glide shows the same banner drawable both while loading and on error.
     */
    public void setGIFShow(String path){
        //设置加载gif图片
        Glide.with(mContext)
                .asGif()
                .load(path)//gif图片地址
                .placeholder(R.drawable.banner_default)
                .error(R.drawable.banner_default)
                .into(messageContent);
    }

    /**
     * Returns false when the file is missing or when building or checking it throws. Only true
     * means the path can be loaded locally.
     */
    private boolean fileIsExists(String strFile)
    {
        try
        {
            File f=new File(strFile);
            if(!f.exists())
            {
                return false;
            }

        }
        catch (Exception e)
        {
            return false;
        }

        return true;
    }
    @Override
    public void msgFailure(MessageEntity messageEntity) {
        super.msgFailure(messageEntity);
    }
    public void setMine(boolean isMine) {
        this.isMine = isMine;
    }

    public void setParentView(ViewGroup parentView) {
        this.parentView = parentView;
    }
}
