/*
 * Shows official notices through a BaseAdapter backed by one internal list, which loadHistoryList
 * refills. getView reuses convertView when one is given and rebinds every field, including hiding
 * the picture when a notice has none, so recycled rows keep no old content. Item ids are plain
 * positions.
 */
package com.dradebex.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dradebex.db.entity.ComeonofficialMessageInfo;
import com.dradebex.utils.DateUtil;
import com.dradebex.widget.IMBaseImageView;
import com.fish.tudou.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The official team's notices: time, sender avatar and name, text and an optional picture.
 */
public class ComeonMessageAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Final and owned here. loadHistoryList copies the caller's entries in, so later changes to
     * the caller's list show only after another call.
     */
    private final List<ComeonofficialMessageInfo> list = new ArrayList<>();

    public ComeonMessageAdapter(Context context) {
        this.context = context;
    }

    /** Shows the given notices in place of the ones shown before. */
    public void loadHistoryList(List<ComeonofficialMessageInfo> historyList) {
        list.clear();
        if (historyList != null) {
            list.addAll(historyList);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ComeonofficialMessageInfo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // No view holder is kept, so every field is looked up with findViewById on each call.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_comeon_message, parent, false);
        ComeonofficialMessageInfo info = list.get(position);
        ((TextView) view.findViewById(R.id.tv_time)).setText(
                DateUtil.getTimeDiffDesc(new Date(info.getTime() * 1000L)));
        ((TextView) view.findViewById(R.id.tv_name)).setText(info.getNick_name());
        ((TextView) view.findViewById(R.id.tv_text)).setText(info.getText());
        IMBaseImageView avatar = view.findViewById(R.id.iv_avatar);
        avatar.setImageUrl(info.getUel_headportrait());
        IMBaseImageView photo = view.findViewById(R.id.iv_photo);
        boolean hasPhoto = !TextUtils.isEmpty(info.getUrl_photo());
        // Visibility is set both ways because a reused view may come from a row that had a
        // picture.
        photo.setVisibility(hasPhoto ? View.VISIBLE : View.GONE);
        if (hasPhoto) {
            photo.setImageUrl(info.getUrl_photo());
        }
        return view;
    }
}
