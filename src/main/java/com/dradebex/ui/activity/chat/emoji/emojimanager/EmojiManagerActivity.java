/*
 * Lets the user manage custom emoji in a four-column grid. Slot 0 of the list is a blank entity
 * that acts as the "add" button, and the stored emoji follow from index 1. Tapping add asks for
 * storage permission and opens a picker for a single image, which is uploaded unless its path is
 * already stored. The server's answers come back as EmojiEvent messages handled in
 * onEventMainThread. Edit mode, held in the checked flag that the adapter reads, shows check marks
 * for deleting or moving to the front. The ids list is filled when a delete is confirmed and read
 * again when the delete succeeds. initView must run before initData, because initLister attaches
 * listeners to the adapter that initView creates.
 */
package com.dradebex.ui.activity.chat.emoji.emojimanager;

import android.Manifest;
import android.annotation.SuppressLint;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.c4g.ubc.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dradebex.base.BaseActivity;
import com.dradebex.db.DBInterface;
import com.dradebex.db.entity.EmojiEntity;
import com.dradebex.dialog.EmojiDeleteDialog;
import com.dradebex.events.EmojiEvent;
import com.dradebex.imservice.manager.IMEmojiManager;
import com.dradebex.imservice.manager.IMMessageManager;
import com.dradebex.ui.activity.ablum.WeChatImagePicker;
import com.dradebex.utils.GetPhotoFromPhotoAlbum;
import com.dradebex.utils.GlideUtils;
import com.dradebex.utils.ImChatGlideEngine;
import com.dradebex.utils.ScreenUtil;
import com.dradebex.utils.ToastUtils;
import com.qingmei2.rximagepicker.core.RxImagePicker;
import com.qingmei2.rximagepicker_extension.MimeType;
import com.qingmei2.rximagepicker_extension_wechat.WechatConfigrationBuilder;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import de.greenrobot.event.EventBus;

import io.reactivex.functions.Action;

import java.util.ArrayList;
import java.util.List;

public class EmojiManagerActivity extends BaseActivity {


    @BindView(R.id.tv_title)
    TextView tv_title;

    @BindView(R.id.tv_right)
    TextView tv_right;

    @BindView(com.luck.picture.lib.R.id.tv_finish)
    TextView tv_finish;

    @BindView(com.fish.tudou.R.id.rcv)
    RecyclerView recyclerView;

    @BindView(com.fish.tudou.R.id.tv_delete)
    TextView tv_delete;

    @BindView(R.id.layout_bottom)
    FrameLayout layout_bottom;

    private MyAdapter adapter;

    WeChatImagePicker rxImagePicker;

    private EmojiDeleteDialog emojiDeleteDialog;

    @Override
    public void initView() {
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);

        // The picker is created from the WeChatImagePicker interface through RxImagePicker.
        rxImagePicker = RxImagePicker.INSTANCE.create(WeChatImagePicker.class);

        // Four columns, matching the item size computed in convert, which is the screen width
        // minus a margin, divided by 4.
        GridLayoutManager manager = new GridLayoutManager(this,4);
        recyclerView.setLayoutManager(manager);

        adapter = new MyAdapter();
        recyclerView.setAdapter(adapter);
    }

    private void initLister()
    {
        // Fires for iv_emo, which convert registers as a child click target. Position 0 starts the
        // add flow, and any other position flips that emoji's check state whether or not edit mode
        // is on; the mark is only visible in edit mode.
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            if(position == 0) {
                AndPermission.with(this)
                        .permission(Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .requestCode(0)
                        .callback(new PermissionListener() {
                            @Override
                            public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                                // The picker allows one image only, with no camera capture and
                                // images only. onNext stores the file path, onError shows a toast,
                                // and the Action runs on completion.
                                rxImagePicker.openGallery(EmojiManagerActivity.this, new WechatConfigrationBuilder(MimeType.INSTANCE.ofImage(), false)
                                        .capture(false)
                                        .maxSelectable(1)
                                        .countable(false)
                                        .showSingleMediaType(true)
                                        .imageEngine(new ImChatGlideEngine())
                                        .spanCount(4)
                                        .build())
                                        .subscribe(result -> imageAndVideoUri = GetPhotoFromPhotoAlbum.getRealPathFromUri(EmojiManagerActivity.this, result.getUri()), t -> ToastUtils.showToast(getString(com.fish.tudou.R.string.pls_choose_picture)),new Action()
                                        {

                                            @Override
                                            public void run() throws Exception {
                                                // Uploads only when a path was obtained and the
                                                // database has no emoji with that path. Otherwise,
                                                // including when the path is null, the "already
                                                // added" toast is shown.
                                                if (imageAndVideoUri != null && DBInterface.instance().queryEmojiPath(imageAndVideoUri)==null)
                                                    IMMessageManager.instance().addImageEmo(imageAndVideoUri);
                                                else
                                                    ToastUtils.show(getString(com.fish.tudou.R.string.aleardy_add));

                                            }});
                            }

                            @Override
                            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                                // If the storage permission is denied, only a toast is shown and
                                // the picker is not opened.
                                ToastUtils.showToast(getString(com.fish.tudou.R.string.picture_jurisdiction));
                            }
                        }).start();

            }
            else
            {
                // The cast is needed because the lambda receives the raw BaseQuickAdapter type.
                EmojiEntity emojiEntity = (EmojiEntity) adapter.getData().get(position);

                emojiEntity.setCheck(!emojiEntity.isCheck());
                adapter.notifyItemChanged(position);
            }
        });
        adapter.setOnItemClickListener((BaseQuickAdapter adapter, View view, int position) -> {

        });

    }

    @Override
    public void initData() {

        initLister();
        List<EmojiEntity> list = DBInterface.instance().loadAllEmoji(0);
        // Puts the blank add-button entity at index 0. Every later step assumes real emoji start
        // at index 1.
        list.add(0,new EmojiEntity()) ;
        adapter.setNewData(list);
    }

    @OnClick({com.whocttech.yujian.R.id.iv_back,com.fish.tudou.R.id.tv_delete,com.luck.picture.lib.R.id.tv_finish,R.id.tv_right,com.fish.tudou.R.id.tv_move})
    @SuppressLint("ResourceAsColor")
    public void onBtnClick(View v)
    {
        switch (v.getId())
        {
            case com.whocttech.yujian.R.id.iv_back:
                finish();
                break;

            case com.fish.tudou.R.id.tv_delete:
                // The dialog is created once and reused, and its confirm listener is replaced on
                // each tap.
                if(emojiDeleteDialog==null)
                    emojiDeleteDialog=new  EmojiDeleteDialog(this);
                emojiDeleteDialog.setOnCallListener(()->
                {
                    // Collects the emoIds of checked items into the field, so that
                    // DEL_EMOJI_SUCCESS deletes the same ids locally. If nothing is checked, it
                    // returns before showing loading or sending a request.
                    ids.clear();
                    ids = new ArrayList<>();
                    for(EmojiEntity emojiEntity : adapter.getData())
                    {
                        if(emojiEntity.isCheck()) {
                            ids.add(emojiEntity.getEmoId());
                        }
                    }
                    if(ids.size()==0)
                        return;
                    // The loading indicator is hidden by either DEL_EMOJI_SUCCESS or
                    // DEL_EMOJI_FAIL.
                    showLoading("");
                    IMEmojiManager.instance().deleteReq(ids);

                });
                emojiDeleteDialog.show();
                break;
            case com.luck.picture.lib.R.id.tv_finish:
            case R.id.tv_right:
                // Both buttons toggle edit mode. All checks are cleared first, so entering or
                // leaving the mode always starts with nothing selected.
                for(EmojiEntity emojiEntity : adapter.getData()) {
                    emojiEntity.setCheck(false);
                }
                 if(checked) {
                     checked = false;
                     layout_bottom.setVisibility(View.GONE);
                     tv_finish.setVisibility(View.INVISIBLE);
                     tv_right.setVisibility(View.VISIBLE);
                 }
                 else {
                     checked = true;
                     layout_bottom.setVisibility(View.VISIBLE);
                     tv_finish.setVisibility(View.VISIBLE);
                     tv_right.setVisibility(View.INVISIBLE);
                 }
                adapter.notifyDataSetChanged();

            break;
            case com.fish.tudou.R.id.tv_move:
                ids.clear();
                ids = new ArrayList<>();

                 // A size of two or less means the add slot plus at most one emoji, so there is
                 // nothing to reorder.
                 if(adapter.getData().size() <= 2)  return;
                // 将选中的表情依次移到最前（添加按钮之后）
                for(int i = adapter.getData().size() -1 ;i>=1;i--) {
                   EmojiEntity emojiEntity = adapter.getData().get(i);
                   if(emojiEntity.isCheck())
                   {
                       // Each moved item gets an updated value one higher than the item currently
                       // at index 1 and is saved to the database.
                       int time = adapter.getData().get(1).getUpdated();
                       emojiEntity.setUpdated(time+1);
                       adapter.getData().remove(emojiEntity);
                       adapter.getData().add(1,emojiEntity);
                       DBInterface.instance().insertOrUpdateEmoji(emojiEntity);
                       emojiEntity.setCheck(false);
                       i = adapter.getData().size();
                   }
                }
                adapter.notifyDataSetChanged();
                // Other subscribers are told to reload their emoji lists.
                EventBus.getDefault().post(new EmojiEvent(EmojiEvent.Event.UPDATE_EMOJI));
                break;
        }
    }

    /**
     * Edit-mode flag. convert reads it to decide whether check marks are shown.
     */
    private boolean checked = false;
    /**
     * Server ids of the emoji in the last confirmed delete request.
     */
    private List<Integer> ids = new ArrayList<>();

    /**
     * EventBus calls this on the main thread for each posted EmojiEvent, while the activity is
     * registered between initView and onDestroy.
     */
    public void onEventMainThread(EmojiEvent event) {
        switch (event.getEvent())
        {
            case ADD_EMOJI_SUCCESS:
                // A newly added emoji goes in right after the add slot.
                adapter.addData(1,event.getEmojiEntity());
                break;

            case DEL_EMOJI_SUCCESS:
                hideLoading();
                for(Integer id : ids)
                DBInterface.instance().deleteEmoji(id);
                // After each removal, i goes back to 0 and the loop increments it to 1, rescanning
                // the list. For example, [add,A,B] with both checked removes A and then B.
                for(int i=0;i<adapter.getData().size();i++) {
                    EmojiEntity emojiEntity = adapter.getData().get(i);
                    if(emojiEntity.isCheck()==true)
                    {
                        adapter.getData().remove(emojiEntity);
                        i=0;
                    }
                }
                adapter.notifyDataSetChanged();
                EventBus.getDefault().post(new EmojiEvent(EmojiEvent.Event.UPDATE_EMOJI));
                break;
            case DEL_EMOJI_FAIL:
                // On failure the checks and the ids list are left as they were.
                hideLoading();
                ToastUtils.show(getString(com.fish.tudou.R.string.delete_fail));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public int getLayoutRes() {
        return com.fish.tudou.R.layout.activity_emoji_manager;
    }

    @Override
    public boolean isShowTitle() {
        return false;
    }

    /**
     * Holds the file path from the latest picker result. onComplete reads it.
     */
    String imageAndVideoUri;



    class MyAdapter extends BaseQuickAdapter<EmojiEntity, BaseViewHolder>
    {

        public MyAdapter() {
            super(com.fish.tudou.R.layout.item_emo_image2);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, EmojiEntity item) {
            ImageView iv_emo = (ImageView) helper.getView(com.fish.tudou.R.id.iv_emo);

            // Slot 0 shows the fixed add icon, and the other slots load the emoji image from its
            // URL.
            if(helper.getAdapterPosition()!=0)
            GlideUtils.load(getBaseContext(),item.getUrl(), iv_emo);
            else
            iv_emo.setImageResource(com.fish.tudou.R.mipmap.icon_emoji_manager_add);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv_emo.getLayoutParams();
            // Square cells: for example, with a screen width of 1080 and dip2px(20) returning 60,
            // each side is (1080 − 60) / 4 = 255 pixels.
            params.height = (ScreenUtil.instance(mContext).getScreenWidth() - ScreenUtil.instance(mContext).dip2px(20)) / 4;
            params.width = (ScreenUtil.instance(mContext).getScreenWidth() - ScreenUtil.instance(mContext).dip2px(20)) / 4;
            iv_emo.setLayoutParams(params);

            // Check marks appear only in edit mode and never on the add slot.
            if (checked&&helper.getAdapterPosition()!=0 ) {
                helper.setVisible(com.fish.tudou.R.id.img_check, true);

            } else {
                helper.setVisible(com.fish.tudou.R.id.img_check, false);

            }

            if (item.isCheck()) {
                helper.setImageResource(com.fish.tudou.R.id.img_check, com.fish.tudou.R.drawable.check);
            } else {
                helper.setImageResource(com.fish.tudou.R.id.img_check, com.fish.tudou.R.drawable.uncheck);
            }

            // Makes taps on the image reach the child click listener set in initLister.
            helper.addOnClickListener(com.fish.tudou.R.id.iv_emo);
        }
    }

}
