/*
 * Binds a GIF image message received from another user into a chat row. A long press on the
 * sender's avatar passes the nick and id to the adapter's remind callback, and a tap opens the
 * user info screen. The nickname is shown only for session type 2 when it is non-empty.
 * DisplayUtil.setImageWithHeigth turns the message's ratio into a target width, height and flag,
 * and the flag chooses which sizing helper loads the GIF. Each helper sets the view to that size
 * and loads the full URL, with the shrink URL as a thumbnail. The revoke pass runs last and
 * compares the sender's id with the logged-in id.
 */
package com.dradebex.adapter.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.fish.tudou.R;
import com.dradebex.adapter.MessageRecyAdapter2;
import com.dradebex.bean.ImageRatioBean;
import com.dradebex.beans.UserInfo;
import com.dradebex.beans.message.ImageMessage;
import com.dradebex.imservice.manager.IMLoginManager;
import com.dradebex.utils.DisplayUtil;
import com.dradebex.utils.IMUIHelper;
import com.dradebex.utils.Logger;
import com.dradebex.widget.GifView;
import com.dradebex.widget.IMBaseImageView;

public class GifImageOtherMsgRenderViewHolder extends RecyclerView.ViewHolder {
    //头像
    public IMBaseImageView user_portrait;
    public TextView tv_name;
    public GifView GifimageView;
    public int viewType;
    private static Logger logger = Logger.getLogger(GifImageOtherMsgRenderViewHolder.class);
    public TextView tv_messamge_cancle;
    public RelativeLayout rl_text_render;

    /**
     * Finds each child view once. This layout has no failure marker, so received messages never
     * show one.
     */
    public GifImageOtherMsgRenderViewHolder(@NonNull View itemView) {
        super(itemView);
        viewType = viewType;
        GifimageView = (GifView) itemView.findViewById(R.id.message_image);
        user_portrait = (IMBaseImageView) itemView.findViewById(R.id.user_portrait);
        tv_name = (TextView) itemView.findViewById(R.id.name);
        tv_messamge_cancle = (TextView) itemView.findViewById(R.id.tv_messamge_cancle);
        rl_text_render = (RelativeLayout) itemView.findViewById(R.id.rl_text_render);
    }

    public void onBindImageOtherMsg(GifImageOtherMsgRenderViewHolder gifViewHolder,ImageMessage imageMessage, UserInfo userEntity, Context context, MessageRecyAdapter2.OnReqMemberInfoCallback onReqMemberInfoCallback) {
        // The listeners are replaced on every bind so that a recycled row acts on its current
        // sender rather than an earlier one.
        UserInfo finalUserEntity = userEntity;
        gifViewHolder.user_portrait.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                onReqMemberInfoCallback.remind(finalUserEntity.getNick(),finalUserEntity.getId());
                // Returning true consumes the long press, so the tap listener does not also open
                // the user info screen.
                return true;
            }
        });
        gifViewHolder.user_portrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IMUIHelper.openUserInfoActivity(context, finalUserEntity);
            }
        });
        // An empty avatar is still passed on so the recycled view drops its previous image.
        if (!TextUtils.isEmpty(userEntity.getAvatar())) {
            gifViewHolder.user_portrait.setCorner(5);
            gifViewHolder.user_portrait.setImageUrl(userEntity.getAvatar());
        } else {
            gifViewHolder.user_portrait.setImageUrl(userEntity.getAvatar());
        }
        //群聊时显示昵称
        if(imageMessage.getSessionType()== 2&&!TextUtils.isEmpty(userEntity.getNick())) {
            gifViewHolder.tv_name.setVisibility(View.VISIBLE);
            gifViewHolder.tv_name.setText(userEntity.getNick());
        }else{
            gifViewHolder.tv_name.setVisibility(View.GONE);
        }
        logger.d("imageMessage==Gif==" + imageMessage.toString());
        String url = imageMessage.getUrl();
        // The ratio bean carries both the target size and the flag; both branches copy its width
        // and height into the view unchanged.
        ImageRatioBean ratioBean= DisplayUtil.setImageWithHeigth(context,imageMessage.getRatio());
        logger.d("ratioBean==Gif==" + ratioBean.toString());
        if(ratioBean.getBlooen()){
            setImageViewWidth(gifViewHolder,url,imageMessage.getShrinkUrl(),ratioBean);
        }else {
            setImageViewHeigth(gifViewHolder,url,imageMessage.getShrinkUrl(),ratioBean);

        }
        cancleMsgVisible(tv_messamge_cancle, rl_text_render, imageMessage.getIsCancleMsg(), userEntity);
    }

    /**
     * The same revoke swap as for sent messages, except that it compares getId() with the login id
     * and formats the notice with the nick.
     */
    private void cancleMsgVisible(TextView tv_messamge_cancle, RelativeLayout rl_text_render, boolean isCancleMsg, UserInfo userEntity) {
        if (isCancleMsg) {
            int loginId = IMLoginManager.instance().getLoginId();
            if (userEntity.getId() != loginId) {
                tv_messamge_cancle.setText(String.format(tv_messamge_cancle.getContext().getString(R.string.one_revoke_a_massage), userEntity.getNick()));
            }
            //撤回的消息隐藏内容
            if (rl_text_render != null) {
                rl_text_render.setVisibility(View.GONE);
            }
            //显示撤回提示
            if (tv_messamge_cancle != null) {
                tv_messamge_cancle.setVisibility(View.VISIBLE);
            }

        } else {
            if (rl_text_render != null) {
                rl_text_render.setVisibility(View.VISIBLE);
            }
            if (tv_messamge_cancle != null) {
                tv_messamge_cancle.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Runs only when the URL differs from the tag, so a rebind of the same URL keeps the current
     * size and image. The view's layout params are set to the ratio size first, and override()
     * then makes Glide decode at exactly that size. While the full GIF loads, the shrink GIF is
     * shown as the thumbnail, and the placeholder and error drawables cover an empty view and a
     * failed load. The tag is set to the URL after the request starts.
     */
    private void setImageViewWidth(GifImageOtherMsgRenderViewHolder gifViewHolder, String url,String shrink,ImageRatioBean ratioBean) {
        if (!url.equals(gifViewHolder.GifimageView.getTag())) {
            ViewGroup.LayoutParams layoutParams = GifimageView.getLayoutParams();
            //先得到wxh
            layoutParams.width=ratioBean.getWidth();
            layoutParams.height=ratioBean.getHeight();
            //重新绘制widthxheight
            GifimageView.setLayoutParams(layoutParams);
            RequestBuilder<GifDrawable> resource = Glide.with(GifimageView.getContext())
                    .asGif()
                    .load(shrink);
            //原图
        RequestBuilder
            requestBuilder = Glide.with(gifViewHolder.GifimageView.getContext())
                    .asGif()
                    .load(url)
                    .placeholder(R.drawable.banner_default)
                    .error(R.drawable.banner_default)
                    .override(layoutParams.width,layoutParams.height)
                    .thumbnail(resource);
            requestBuilder.into(gifViewHolder.GifimageView);
            gifViewHolder.GifimageView.setTag(url);
        }
    }
    /**
     * Follows the same steps as setImageViewWidth: it skips when the tag matches, sizes the view
     * from the ratio bean, loads the full URL at that size with the shrink URL as the thumbnail,
     * and then stores the URL as the tag.
     */
    private void setImageViewHeigth(GifImageOtherMsgRenderViewHolder gifViewHolder, String url, String shrink,ImageRatioBean ratioBean) {
        if (!url.equals(gifViewHolder.GifimageView.getTag())) {
            ViewGroup.LayoutParams layoutParams = GifimageView.getLayoutParams();
            //先得到wxh
            layoutParams.width=ratioBean.getWidth();
            layoutParams.height=ratioBean.getHeight();
            //重新绘制widthxheight
            GifimageView.setLayoutParams(layoutParams);
            RequestBuilder<GifDrawable> resource = Glide.with(GifimageView.getContext())
                    .asGif()
                    .load(shrink);
            //原图
            RequestBuilder
                    requestBuilder = Glide.with(gifViewHolder.GifimageView.getContext())
                    .asGif()
                    .load(url)
                    .placeholder(R.drawable.banner_default)
                    .error(R.drawable.banner_default)
                    .override(layoutParams.width,layoutParams.height)
                    .thumbnail(resource);
            requestBuilder.into(gifViewHolder.GifimageView);
            gifViewHolder.GifimageView.setTag(url);
        }
    }

}
