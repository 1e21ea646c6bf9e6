/*
 * Shows the chat screen's emoji picker as an 8-column grid of section titles and emoji cells, and
 * keeps a per-account list of recently picked emoji. initView binds the views and calls
 * initEmoRecyView, which builds the full list from Emoparser's resource ids and loads the saved
 * recent list, stored as JSON in SharedPreferences. If that list is non-empty, a recent section is
 * put in front of the full one. Each click moves that emoji to the front of the recent list, trims
 * it to eight, saves it, and forwards the click to MessageRecyViewActivity2, which must host the
 * fragment for the casts to succeed.
 */
package com.dradebex.ui.fragment.chat.emoji;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.fish.tudou.R;
import com.dradebex.adapter.EmoImageAdapter;
import com.dradebex.app.IMApplication;
import com.dradebex.base.BaseFragment;
import com.dradebex.beans.EmoImageBean;
import com.dradebex.helper.Emoparser;
import com.dradebex.imservice.manager.IMLoginManager;
import com.dradebex.ui.activity.chat.MessageRecyViewActivity2;
import com.dradebex.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 消息界面的表情fragment
 */
public class EmojiFragment extends BaseFragment {

    @BindView(R.id.rcv)
    RecyclerView emo_recyview;

    @BindView(R.id.iv_emo_delete)
    ImageView iv_emo_delete;
    private EmoImageAdapter emoImageAdapter;

    /**
     * Recently used emoji, newest first; replaced by the parsed list in getSPRecentEmoList, then
     * changed and saved on each click.
     */
    List<EmoImageBean.EmoImage> recentEmoImageList = new ArrayList<>();

    public EmojiFragment() {
    }


    @Override
    public int getLayoutRes() {
        return R.layout.fragment_recycle_emoji;
    }

    @Override
    public void initView() {
        // Fills emo_recyview and iv_emo_delete from the root view; initEmoRecyView uses both, so
        // this has to come first.
        ButterKnife.bind(this, getView());
        initEmoRecyView();


    }

    @Override
    public void initData() {

    }

    private void initEmoRecyView() {


        iv_emo_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MessageRecyViewActivity2) getActivity()).deleteEmoji();
            }
        });
        emoImageAdapter = new EmoImageAdapter(getContext());
        // Turns off change animations so items updated through notifyItemChanged are redrawn
        // without the default cross-fade.
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) emo_recyview.getItemAnimator();
        itemAnimator.setSupportsChangeAnimations(false);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 8);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // 标题占满一行，表情占一格
                switch (emoImageAdapter.getItemViewType(position)) {
                    // Type 1 is a title row spanning all 8 columns; type 2 is an emoji taking one
                    // column, giving 8 emoji per row.
                    case 1:
                        return 8;
                    case 2:
                        return 1;
                    default:
                        return -1;
                }
            }
        });

        emo_recyview.setLayoutManager(gridLayoutManager);
        emo_recyview.setAdapter(emoImageAdapter);

        List<Object> objects = getEmoList();
        // Must run before the size check below, since it swaps recentEmoImageList for the stored
        // list.
        getSPRecentEmoList();
        // With a stored recent list the adapter gets the recent title, the recent emoji, then the
        // full section; otherwise it gets only the full section.
        if (recentEmoImageList.size() > 0) {
            List<Object> objectsRecent = getRecentEmoList(recentEmoImageList);
            emoImageAdapter.setList(objectsRecent);
        } else {
            emoImageAdapter.setList(objects);
        }

        emoImageAdapter.setOnItemClickListener(new EmoImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int emoId, int position) {
                // The recent list is updated and saved here, but the adapter's list is not
                // rebuilt, so the new order shows the next time initEmoRecyView runs.
                setAddRecentEmoList(emoId, recentEmoImageList);
                ((MessageRecyViewActivity2) getActivity()).emojiOnItemClick(emoId, position);
            }


        });
    }

    /**
     * Moves emoId to the front of the recent list, removing an earlier entry with the same id,
     * then keeps at most eight. Example: with eight saved ids, picking a new one gives nine after
     * the insert at 0, and subList(8, 9).clear() drops the oldest. The passed list is changed in
     * place, saved and returned.
     */
    private List<EmoImageBean.EmoImage> setAddRecentEmoList(int emoId, List<EmoImageBean.EmoImage> recentEmoImageList) {
        EmoImageBean.EmoImage emoImage = new EmoImageBean.EmoImage();
        emoImage.setEmoId(emoId);
        if (recentEmoImageList.size() > 0) {
            for (int i = 0; i < recentEmoImageList.size(); i++) {
                EmoImageBean.EmoImage image = recentEmoImageList.get(i);
                if (image.getEmoId() == emoId) {
                    recentEmoImageList.remove(image);
                }
            }
            recentEmoImageList.add(0, emoImage);
        } else {
            recentEmoImageList.add(emoImage);
        }
        //限制最近使用8个
        if (recentEmoImageList.size() > 8) {
            recentEmoImageList.subList(8, recentEmoImageList.size()).clear();
        }
        setSPRecentEmoList(recentEmoImageList);
        return recentEmoImageList;
    }

    private void getSPRecentEmoList() {
        SharedPreferences sp = SPUtils.getPreferences(IMApplication.getContext());
        // The key starts with the login id, so each account keeps its own list; when nothing is
        // stored the default is empty and the field keeps its current list.
        String toJSONString = sp.getString(IMLoginManager.instance().getLoginId() + "userEmoRecentlist", "");
        if (!TextUtils.isEmpty(toJSONString)) {
            recentEmoImageList = JSON.parseArray(toJSONString, EmoImageBean.EmoImage.class);
        }
    }

    /**
     * Builds a recent title plus the recent emoji and puts them in front of a freshly built full
     * list, so a recently used emoji appears in both sections.
     */
    @NotNull
    private List<Object> getRecentEmoList(List<EmoImageBean.EmoImage> recentEmoImageList) {
        List<Object> objects = getEmoList();
        List<Object> objectsrecent = new ArrayList<>();
        EmoImageBean emoImageBean = new EmoImageBean();
        emoImageBean.setTitle("最近表情");
        objectsrecent.add(emoImageBean);
        if (recentEmoImageList != null && recentEmoImageList.size() > 0) {
            for (EmoImageBean.EmoImage emoImage : recentEmoImageList) {
                objectsrecent.add(emoImage);
            }
        }
        objects.addAll(0, objectsrecent);
        return objects;
    }

    private void setSPRecentEmoList(List<EmoImageBean.EmoImage> recentEmoImageList) {
        String toJSONString = JSON.toJSONString(recentEmoImageList);
        SharedPreferences sp = SPUtils.getPreferences(IMApplication.getContext());
        // commit() writes synchronously and returns only once the value is stored.
        sp.edit().putString(IMLoginManager.instance().getLoginId() + "userEmoRecentlist", toJSONString).commit();
    }

    /**
     * Returns the all-emoji title followed by one EmoImage per resource id; the same items are
     * also set as the title bean's own list. A null or empty id array yields just the title.
     */
    @NotNull
    private List<Object> getEmoList() {
        int[] emoResIdList = Emoparser.getInstance(getContext()).getResIdList();
        List<Object> objects = new ArrayList<>();
        EmoImageBean emoImageBean = new EmoImageBean();
        emoImageBean.setTitle(getString(R.string.all_emoji));
        objects.add(emoImageBean);
        List<EmoImageBean.EmoImage> EmoImageList = new ArrayList<>();
        if (emoResIdList != null && emoResIdList.length > 0) {
            for (int emoId : emoResIdList) {
                EmoImageBean.EmoImage emoImage = new EmoImageBean.EmoImage();
                emoImage.setEmoId(emoId);
                EmoImageList.add(emoImage);
                objects.add(emoImage);
            }
        }
        emoImageBean.setEmoImageList(EmoImageList);
        return objects;
    }


}
