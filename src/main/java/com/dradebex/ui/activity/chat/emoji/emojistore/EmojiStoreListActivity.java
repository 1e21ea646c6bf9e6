/*
 * Lists the emoji packs offered by the server and marks those the user already owns. The owned
 * packs are read once from the local database into myEmoBrief. The list comes from
 * getEmoBriefReq(1) and arrives as LOAD_ALL_EMOBRIEF_SUCCESS. Tapping a row's status button
 * requests adding a pack not yet owned. The add and delete success events edit myEmoBrief and
 * redraw, so each row's styling follows it. Tapping a row opens EmojiStoreActivity with that pack
 * as JSON, and the settings icon opens MyEmojiListActivity.
 */
package com.dradebex.ui.activity.chat.emoji.emojistore;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.GsonUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dradebex.base.BaseActivity;
import com.dradebex.db.DBInterface;
import com.dradebex.db.entity.EmoBriefEntity;
import com.dradebex.events.EmoBriefEvent;
import com.dradebex.imservice.manager.IMEmojiManager;
import com.dradebex.utils.GlideUtils;
import com.luck.picture.lib.decoration.RecycleViewDivider;
import com.whocttech.yujian.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情包商店界面
 */
public class EmojiStoreListActivity extends BaseActivity{

    @BindView(R.id.rcv)
    RecyclerView recyclerView;

    @BindView(R.id.tv_title)
    TextView tv_title;

    @BindView(R.id.iv_more)
    ImageView iv_more;

    @BindView(R.id.tv_store)
    TextView tv_store;

    @BindView(R.id.swipe_refresh_view)
    SwipeRefreshLayout swipe_refresh_view;

    private MyAdapter adapter;
    /**
     * Packs the user owns. contains reads it on each row bind, and the success events keep it
     * current.
     */
    private List<EmoBriefEntity> myEmoBrief = new ArrayList<>();


    @Override
    public int getLayoutRes() {
        return R.layout.activity_emoji_store_list;
    }

    @Override
    public void initData() {
        // Loaded before the first request so that rows drawn from the reply already show which
        // packs are owned.
        myEmoBrief = DBInterface.instance().loadAllEmoBrief();
        onRefresh();
    }

    @Override
    public void initView() {
        ButterKnife.bind(this);
        // Registered so the request replies reach onEventMainThread; onDestroy unregisters.
        EventBus.getDefault().register(this);
        tv_title.setText(getString(R.string.emo_store));
        iv_more.setImageResource(R.mipmap.emo_menu_setting);
        tv_store.setVisibility(View.GONE);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.VERTICAL));
        adapter = new MyAdapter();
        recyclerView.setAdapter(adapter);
        initLister();
    }

    private void initLister(){
        swipe_refresh_view.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipe_refresh_view.setRefreshing(true);
                EmojiStoreListActivity.this.onRefresh();
            }
        });
        // Only packs not in myEmoBrief send an add request. Tapping the button of an owned pack
        // does nothing.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.tv_status:
                        // position indexes the adapter's current data, the list set by the last
                        // LOAD_ALL_EMOBRIEF_SUCCESS.
                        EmoBriefEntity emoBriefEntity = (EmoBriefEntity) adapter.getData().get(position);
                        if (!contains(emoBriefEntity.getId())) {
                            showLoading("");
                            IMEmojiManager.instance().addEmoPkReq(emoBriefEntity);
                        }
                        break;
                    default:
                        break;
                }

            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                EmoBriefEntity emoBriefEntity = (EmoBriefEntity) adapter.getData().get(position);
                Intent intent = new Intent(EmojiStoreListActivity.this,EmojiStoreActivity.class);
                // Stored under the key "EmoBriefEntity", which EmojiStoreActivity reads and parses
                // back.
                intent.putExtra("EmoBriefEntity", GsonUtils.toJson(emoBriefEntity));
                startActivity(intent);
            }
        });
    }

    @Override
    public void onRefresh() {
        // No local cache is used for the list, so each refresh asks the server again.
        IMEmojiManager.instance().getEmoBriefReq(1);
    }


    @OnClick({R.id.iv_back, R.id.iv_more})
    public void onBtnClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_more:
                startActivity(new Intent(this, MyEmojiListActivity.class));
                break;
            default:
                break;
        }
    }


    /**
     * Every event stops both the spinner and the loading dialog, whichever case follows.
     */
    public void onEventMainThread(EmoBriefEvent event) {
        swipe_refresh_view.setRefreshing(false);
        hideLoading();
        EmoBriefEntity emoBriefEntity= event.getEmoBriefEntity();
        switch (event.getEvent()) {
            case LOAD_ALL_EMOBRIEF_SUCCESS:
                adapter.setNewData(event.getMsgList());
                break;
            case ADD_EMOJI_PK_SUCCESS:
                // Appended without a duplicate check. contains only asks whether any entry
                // matches, so a repeat changes nothing visible.
                myEmoBrief.add(emoBriefEntity);
                adapter.notifyDataSetChanged();
                break;
            case DEL_EMOJI_PK_SUCCESS:
                // Removes the first entry with a matching id, then breaks straight away, so
                // iteration does not continue over the changed list.
                for(EmoBriefEntity briefEntity : myEmoBrief){
                    if(briefEntity.getId()== emoBriefEntity.getId()){
                        myEmoBrief.remove(briefEntity);
                        break;
                    }
                }
                // A full redraw recomputes every row's status styling from the updated myEmoBrief.
                adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    class MyAdapter extends BaseQuickAdapter<EmoBriefEntity, BaseViewHolder> {

        public MyAdapter() {
            super(R.layout.item_emo_store_list);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, EmoBriefEntity item) {
            helper.setText(R.id.tv_title,item.getName());
            GlideUtils.load(getBaseContext(),item.getIcon_url(),(ImageView)helper.getView(R.id.img));
            TextView tv_status = helper.getView(R.id.tv_status);
            if(contains(item.getId())){
                tv_status.setTextColor(getBaseContext().getResources().getColor(R.color.assist2_text_color));
                tv_status.setBackgroundResource(R.drawable.corner_4dp_c7c9cc);
            }else{
                tv_status.setTextColor(getBaseContext().getResources().getColor(R.color.nav_text_select_color));
                tv_status.setBackgroundResource(R.drawable.corner_4dp_1dp_0391ff);
            }

            // Routes taps on tv_status to the onItemChildClick listener set in initLister.
            helper.addOnClickListener(R.id.tv_status);
        }
    }

    /**
     * Scans every owned entry without stopping early and returns true if any id matches. An empty
     * list gives false.
     */
    private boolean contains(int id){
        boolean contains = false;
        for(EmoBriefEntity briefEntity : myEmoBrief){
            if(briefEntity.getId()== id){
                contains = true;
            }
        }
        return contains;
    }

}
