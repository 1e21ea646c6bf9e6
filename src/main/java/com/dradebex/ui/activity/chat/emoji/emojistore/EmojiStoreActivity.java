/*
 * Shows the detail page of one emoji pack and lets the user add or remove it. The pack arrives as
 * JSON in the launching intent and is parsed. Its cover, name and brief fill the header, and its
 * emojis fill a four-column grid. The grid is read from the local database first; when that gives
 * nothing, a server request goes out and GET_EMOJI_SUCCESS reruns the same read. The add/remove
 * button sends a request and changes only when the matching EmoBriefEvent arrives. initView must
 * run before initData, because the refresh uses the parsed entity and the adapter.
 */
package com.dradebex.ui.activity.chat.emoji.emojistore;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dradebex.base.BaseActivity;
import com.dradebex.db.DBInterface;
import com.dradebex.db.entity.EmoBriefEntity;
import com.dradebex.db.entity.EmojiEntity;
import com.dradebex.events.EmoBriefEvent;
import com.dradebex.events.EmojiEvent;
import com.dradebex.imservice.manager.IMEmojiManager;
import com.dradebex.utils.GlideUtils;
import com.dradebex.utils.ImageUtil;
import com.dradebex.utils.ScreenUtil;
import com.dradebex.utils.ToastUtils;
import com.whocttech.yujian.R;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 表情包详情
 */
public class EmojiStoreActivity extends BaseActivity{
    @BindView(R.id.tv_title)
    TextView tv_title;

    @BindView(R.id.img)
    ImageView img;

    @BindView(R.id.tv_name)
    TextView tv_name;

    @BindView(R.id.tv_brief)
    TextView tv_brief;

    @BindView(R.id.tv_add)
    TextView tv_add;

    @BindView(R.id.rcv)
    RecyclerView recyclerView;

    @BindView(R.id.swipe_refresh_view)
    SwipeRefreshLayout swipe_refresh_view;

    /**
     * Parsed from the intent in initView; its id keys every database query and server request on
     * this screen.
     */
    private EmoBriefEntity emoBriefEntity;
    private MyAdapter adapter;
    /**
     * Result of the latest database read of this pack's emojis, replaced on each refresh.
     */
    private List<EmojiEntity> list;

    /**
     * True when the pack is stored locally. It picks delete or add on a tap, is set from the
     * database in initView and is flipped only by the success events.
     */
    private boolean has;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_emoji_store;
    }

    /**
     * Pull-to-refresh shows the spinner and reruns the same load that initData runs.
     */
    private void initLister(){
        swipe_refresh_view.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipe_refresh_view.setRefreshing(true);
                EmojiStoreActivity.this.onRefresh();
            }
        });
    }

    @Override
    public void onRefresh() {
        // An empty result means this pack's emojis are not stored yet. In that case the spinner
        // stays on until onEventMainThread(EmojiEvent) clears it.
        list = DBInterface.instance().loadAllEmoji(emoBriefEntity.getId());
        if(list.size() == 0){
            IMEmojiManager.instance().getEmoReq(emoBriefEntity.getId());
        }else{
            // setNewData replaces the whole grid with the fresh list.
            adapter.setNewData(list);
            swipe_refresh_view.setRefreshing(false);

        }
    }

    @Override
    public void initView() {
        ButterKnife.bind(this);
        // Registered before any request is sent, so replies reach both onEventMainThread handlers;
        // onDestroy unregisters.
        EventBus.getDefault().register(this);
        String json = getIntent().getStringExtra("EmoBriefEntity");
        emoBriefEntity = IMEmojiManager.instance().parse(json);
        tv_title.setText(emoBriefEntity.getName());

        GlideUtils.load(getBaseContext(),emoBriefEntity.getCover_url(),img);
        tv_brief.setText(emoBriefEntity.getBrief());
        tv_name.setText(emoBriefEntity.getName());

        // When a pair comes back, the cover is stretched to screen width and its height keeps the
        // ratio imgs[1]/imgs[0]. For example, {2, 1} on a 1080-pixel screen gives 1080*1/2 = 540
        // pixels. On null the layout's own size stays.
        float imgs[] = ImageUtil.getSimpleImageUrl(emoBriefEntity.getCover_url());
        if(imgs != null){
            ViewGroup.LayoutParams layoutParams  = img.getLayoutParams();
            layoutParams.width = ScreenUtil.instance(this).getScreenWidth();
            layoutParams.height = (int)(ScreenUtil.instance(this).getScreenWidth() * imgs[1]/imgs[0]);
            img.setLayoutParams(layoutParams);
        }

        // A stored row for this id means the pack was already added.
        EmoBriefEntity emo = DBInterface.instance().queryEmoBrief(emoBriefEntity.getId());

        if(emo != null){
            has = true;
            tv_add.setText(getString(R.string.remove));
            tv_add.setBackgroundResource(R.drawable.corner_4dp_f2f2f2);
            tv_add.setTextColor(getResources().getColor(R.color.nav_text_select_color));
            // An owned pack gets the remove styling, but the button is hidden.
            tv_add.setVisibility(View.INVISIBLE);

        }else{
            has = false;
            tv_add.setText(getString(R.string.add));
            tv_add.setBackgroundResource(R.drawable.corner_4dp_0391ff);
            tv_add.setTextColor(getResources().getColor(R.color.white));
        }

        // Four columns match the divide-by-four cell sizing in MyAdapter.
        GridLayoutManager layoutManager = new GridLayoutManager(this,4);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MyAdapter();
        recyclerView.setAdapter(adapter);
        initLister();
    }

    @Override
    public void initData() {
        onRefresh();
    }

    /**
     * Every EmojiEvent stops the spinner. Only GET_EMOJI_SUCCESS reloads, and that reload reads
     * the rows the request produced.
     */
    public void onEventMainThread(EmojiEvent event) {
        swipe_refresh_view.setRefreshing(false);
        switch (event.getEvent()) {
            case GET_EMOJI_SUCCESS:
                onRefresh();
                break;
            default:
                break;
        }

    }

    public void onEventMainThread(EmoBriefEvent event) {
        // Dismisses the loading shown in onBtnClick whatever the outcome. An add failure falls to
        // default with nothing more shown.
        hideLoading();
        switch (event.getEvent()) {
            case DEL_EMOJI_PK_SUCCESS:
                tv_add.setText(getString(R.string.add));
                tv_add.setBackgroundResource(R.drawable.corner_4dp_0391ff);
                tv_add.setTextColor(getResources().getColor(R.color.white));
                has = false;
                break;
            case DEL_EMOJI_PK_FAIL:
                ToastUtils.show(getString(R.string.delete_fail));
                break;
            case ADD_EMOJI_PK_SUCCESS:
                tv_add.setText(getString(R.string.remove));
                tv_add.setBackgroundResource(R.drawable.corner_4dp_f2f2f2);
                tv_add.setTextColor(getResources().getColor(R.color.nav_text_select_color));
                has = true;
                tv_add.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }

    }

    @OnClick({R.id.iv_back, R.id.tv_add})
    public void onBtnClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_add:
                // The tap only sends the request; the label, colours and has change later in the
                // EmoBriefEvent handler.
                if(has){
                    showLoading("");
                    IMEmojiManager.instance().deletePkReq(emoBriefEntity);

                }else{
                    showLoading("");
                    IMEmojiManager.instance().addEmoPkReq(emoBriefEntity);

                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this the bus would keep delivering events to a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    class MyAdapter extends BaseQuickAdapter<EmojiEntity, BaseViewHolder> {

        public MyAdapter() {
            super(R.layout.item_emo_image3);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, EmojiEntity item) {
            ImageView iv_emo = helper.getView(R.id.iv_emo);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv_emo.getLayoutParams();
            // Each cell is square, with side (screen width - 120dp) / 4. On a 1080-pixel screen
            // where 120dp is 360 pixels, that is (1080 - 360) / 4 = 180. The cast assumes iv_emo
            // sits in a RelativeLayout.
            params.height = (ScreenUtil.instance(mContext).getScreenWidth() - ScreenUtil.instance(mContext).dip2px(120)) / 4;
            params.width = (ScreenUtil.instance(mContext).getScreenWidth() - ScreenUtil.instance(mContext).dip2px(120)) / 4;

            GlideUtils.load(getBaseContext(),item.getUrl(),iv_emo);
        }
    }

}
