/*
 * Shows the emoji packs stored in the local database as a vertical list and lets the user remove
 * one or open the store. initView builds the list and its adapter and subscribes to EventBus.
 * initData then fills the adapter from DBInterface and attaches the row listeners, so it needs the
 * adapter to exist already. A remove tap only sends a delete request through IMEmojiManager and
 * shows a loading indicator. The row goes away later, when an EmoBriefEvent reporting success
 * reaches the main thread, and add-success events append rows the same way.
 */
package com.dradebex.ui.activity.chat.emoji.emojistore;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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

import java.util.List;

/**
 * 我的表情包
 */
public class MyEmojiListActivity extends BaseActivity {

    @BindView(com.fish.tudou.R.id.rcv)
    RecyclerView recyclerView;
    private MyAdapter adapter;
    @BindView(R.id.iv_more)
    ImageView iv_more;
    @BindView(com.c4g.ubc.R.id.tv_title)
    TextView tv_title;


    @Override
    public int getLayoutRes() {
        return com.fish.tudou.R.layout.activity_emoji_store_list;
    }

    @Override
    public void initData() {
        // Every stored pack is shown, and the adapter keeps this list so that later event handling
        // edits it in place.
        List<EmoBriefEntity> list = DBInterface.instance().loadAllEmoBrief();
        adapter.setNewData(list);
        initLister();
    }

    private void initLister() {

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int id = view.getId();
                // Only the status button of a row sends the delete; the list is not changed here
                // but waits for DEL_EMOJI_PK_SUCCESS.
                if (id == com.fish.tudou.R.id.tv_status) {
                    EmoBriefEntity emoBriefEntity = (EmoBriefEntity) adapter.getData().get(position);
                    showLoading("");
                    IMEmojiManager.instance().deletePkReq(emoBriefEntity);
                }
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                EmoBriefEntity emoBriefEntity = (EmoBriefEntity) adapter.getData().get(position);
                Intent intent = new Intent(MyEmojiListActivity.this, EmojiStoreActivity.class);
                // The tapped pack goes to the store screen as a JSON string under the key
                // EmoBriefEntity; the store button opens the same screen with no extra.
                intent.putExtra("EmoBriefEntity", GsonUtils.toJson(emoBriefEntity));
                startActivity(intent);
            }
        });
    }

    @Override
    public void initView() {

        ButterKnife.bind(this);

        EventBus.getDefault().register(this);

        tv_title.setText(getString(com.fish.tudou.R.string.my_emoji));

        // INVISIBLE rather than GONE keeps the header's layout space while the button stays
        // hidden.
        iv_more.setVisibility(View.INVISIBLE);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.VERTICAL));
        adapter = new MyAdapter();
        recyclerView.setAdapter(adapter);
    }

    @OnClick({R.id.iv_back, com.fish.tudou.R.id.tv_store})
    public void onBtnClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == com.fish.tudou.R.id.tv_store) {
            Intent intent = new Intent(MyEmojiListActivity.this, EmojiStoreActivity.class);
            startActivity(intent);
        }
    }

    public void onEventMainThread(EmoBriefEvent event) {
        // Any event, including ones this screen ignores, clears the loading indicator that a
        // remove tap showed.
        this.hideLoading();
        switch (event.getEvent()) {
            case ADD_EMOJI_PK_SUCCESS:

                EmoBriefEntity addedEntity = event.getEmoBriefEntity();

                // New packs are appended at the end of the list.
                adapter.getData().add(addedEntity);
                adapter.notifyDataSetChanged();
                break;

            case DEL_EMOJI_PK_SUCCESS:

                EmoBriefEntity emoBriefEntity = event.getEmoBriefEntity();
                for (EmoBriefEntity item : adapter.getData()) {
                    // Only the first row whose getId() equals the event entity's id is removed.
                    if (item.getId() == emoBriefEntity.getId()) {
                        adapter.getData().remove(item);
                        // Leaving the for-each loop right after remove keeps the iterator from
                        // stepping on the list it just changed, which would throw
                        // ConcurrentModificationException.
                        break;
                    }
                }
                adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView, so a destroyed activity stops receiving
        // events.
        EventBus.getDefault().unregister(this);
    }

    class MyAdapter extends BaseQuickAdapter<EmoBriefEntity, BaseViewHolder> {

        public MyAdapter() {
            super(com.fish.tudou.R.layout.item_emo_store_list);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, EmoBriefEntity item) {
            helper.setText(com.c4g.ubc.R.id.tv_title, item.getName());
            GlideUtils.load(MyEmojiListActivity.this.getBaseContext(), item.getIcon_url(), (ImageView) helper.getView(R.id.img));

            TextView textView = helper.getView(com.fish.tudou.R.id.tv_status);

            // Every row gets the same remove label, style and colour, whatever the entity holds.
            textView.setText(getString(com.fish.tudou.R.string.remove));
            textView.setBackgroundResource(com.fish.tudou.R.drawable.corner_4dp_f2f2f2);
            textView.setTextColor(getResources().getColor(com.fish.tudou.R.color.nav_text_select_color));
            // Registering tv_status as a child-click target routes its taps to the listener set in
            // initLister.
            helper.addOnClickListener((com.fish.tudou.R.id.tv_status));
        }
    }
}
