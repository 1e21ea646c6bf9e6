/*
 * Each instance shows one emoji package in a four-column grid, read from the database by load().
 * Package 0 gets a blank entry at the front that draws as the manager button. Any other package
 * with nothing stored asks the server once. Add, delete, get and update events reload the grid.
 * The EventBus registration made in initView is undone in onDestroyView.
 */
package com.dradebex.ui.fragment.chat.emoji;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dradebex.base.BaseFragment;
import com.dradebex.db.DBInterface;
import com.dradebex.db.entity.EmojiEntity;
import com.dradebex.events.EmojiEvent;
import com.dradebex.imservice.manager.IMEmojiManager;
import com.dradebex.ui.activity.chat.MessageRecyViewActivity2;
import com.dradebex.ui.activity.chat.emoji.emojimanager.EmojiManagerActivity;
import com.dradebex.utils.GlideUtils;
import com.fish.tudou.R;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * A page of the chat's emoji panel with picture emoji: package 0 is the user's own, led by the
 * cell that opens the emoji manager; any other id is an added pack. A tap sends the picture.
 */
public class EmojiImageFragment extends BaseFragment {

    /**
     * The arguments key that carries the package id.
     */
    private static final String PKG_ID = "pkgId";

    private int pkgId;
    private MyAdapter adapter;
    /** A pack's emoji are asked of the server once, when none are stored yet. */
    private boolean requested;

    /**
     * The package id travels in the fragment's arguments, where getPkgId reads it.
     */
    public static EmojiImageFragment newInstance(int pkgId) {
        EmojiImageFragment fragment = new EmojiImageFragment();
        Bundle args = new Bundle();
        args.putInt(PKG_ID, pkgId);
        fragment.setArguments(args);
        return fragment;
    }

    public int getPkgId() {
        return getArguments().getInt(PKG_ID);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_recycle_emoji;
    }

    @Override
    public void initView() {
        // Cached here because load, the click listener and the adapter all need it.
        pkgId = getPkgId();
        // This grid has no delete key.
        getView().findViewById(R.id.iv_emo_delete).setVisibility(View.GONE);
        RecyclerView recyclerView = getView().findViewById(R.id.rcv);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        adapter = new MyAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((BaseQuickAdapter a, View view, int position) -> {
            // In package 0, position 0 is the blank entry that load puts first, so it opens the
            // manager instead of sending.
            if (pkgId == 0 && position == 0) {
                startActivity(new Intent(getActivity(), EmojiManagerActivity.class));
            } else {
                ((MessageRecyViewActivity2) getActivity()).sendEmojiImage(adapter.getData().get(position));
            }
        });
        EventBus.getDefault().register(this);
        load();
    }

    @Override
    public void initData() {

    }

    private void load() {
        List<EmojiEntity> list = DBInterface.instance().loadAllEmoji(pkgId);
        // Only one request per fragment instance. The reply arrives as GET_EMOJI_SUCCESS and calls
        // load again. If the server has nothing, requested stops a second request.
        if (pkgId != 0 && list.isEmpty() && !requested) {
            requested = true;
            IMEmojiManager.instance().getEmoReq(pkgId);
        }
        if (pkgId == 0) {
            // Puts the blank placeholder first, which shifts the stored emoji by one. For example,
            // the first stored emoji is at position 1.
            list.add(0, new EmojiEntity());
        }
        adapter.setNewData(list);
    }

    /**
     * By EventBus naming, this runs on the main thread, so load can touch the adapter directly.
     */
    public void onEventMainThread(EmojiEvent event) {
        switch (event.getEvent()) {
            case ADD_EMOJI_SUCCESS:
            case DEL_EMOJI_SUCCESS:
            case GET_EMOJI_SUCCESS:
            case UPDATE_EMOJI:
                // Each of these events reloads the whole package from the database.
                load();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    class MyAdapter extends BaseQuickAdapter<EmojiEntity, BaseViewHolder> {

        MyAdapter() {
            super(R.layout.item_emo_image3);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, EmojiEntity item) {
            ImageView iv_emo = helper.getView(R.id.iv_emo);
            // The manager cell is found by its adapter position, because the placeholder entity
            // carries no url.
            if (pkgId == 0 && helper.getAdapterPosition() == 0) {
                iv_emo.setImageResource(R.mipmap.icon_emoji_manager_add);
            } else {
                GlideUtils.load(getContext(), item.getUrl(), iv_emo);
            }
        }
    }
}
