/*
 * Renders a mixed list of section titles and emoji cells, choosing the view type from each entry's
 * runtime class. Views are built in code, not inflated: a grey TextView for a title and a
 * fixed-height ImageView for an emoji, both sized from the screen density. Binding sets the
 * drawable from emoId and a click handler that reports that id and the current adapter position to
 * the optional listener.
 */
package com.dradebex.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dradebex.beans.EmoImageBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat emoji grid: an EmoImageBean is a section title (view type 1, spans the row), an
 * EmoImageBean.EmoImage is one emoji cell (view type 2) whose emoId is its drawable.
 */
public class EmoImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int TYPE_TITLE = 1;
    public static final int TYPE_EMO = 2;

    public interface OnItemClickListener {
        void onItemClick(int emoId, int position);
    }

    private final Context context;
    /**
     * Entries must be EmoImageBean or EmoImageBean.EmoImage. Anything else is typed as an emoji
     * and fails the cast in onBindViewHolder.
     */
    private List<Object> list = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public EmoImageAdapter(Context context) {
        this.context = context;
    }

    public void setList(List<Object> list) {
        this.list = list == null ? new ArrayList<>() : list;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        return list.get(position) instanceof EmoImageBean ? TYPE_TITLE : TYPE_EMO;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Sizes are given in dp and converted to pixels, e.g. at density 3 an emoji cell is 120 px
        // high with 18 px padding.
        float density = context.getResources().getDisplayMetrics().density;
        View view;
        if (viewType == TYPE_TITLE) {
            TextView title = new TextView(context);
            title.setTextSize(13);
            title.setTextColor(0xFF888888);
            title.setPadding((int) (12 * density), (int) (8 * density), 0, (int) (4 * density));
            view = title;
        } else {
            ImageView image = new ImageView(context);
            int pad = (int) (6 * density);
            image.setPadding(pad, pad, pad, pad);
            image.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (40 * density)));
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            view = image;
        }
        // An empty anonymous subclass, since ViewHolder is abstract and no extra fields are
        // needed.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        Object item = list.get(position);
        if (item instanceof EmoImageBean) {
            ((TextView) holder.itemView).setText(((EmoImageBean) item).getTitle());
            ((TextView) holder.itemView).setGravity(Gravity.START);
            return;
        }
        final Integer emoId = ((EmoImageBean.EmoImage) item).getEmoId();
        ImageView image = (ImageView) holder.itemView;
        // An entry without an emoId becomes a blank cell that cannot be clicked. The listener is
        // cleared because the view may be recycled from a clickable cell.
        if (emoId == null) {
            image.setImageDrawable(null);
            image.setOnClickListener(null);
            return;
        }
        image.setImageResource(emoId);
        image.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(emoId, holder.getAdapterPosition());
            }
        });
    }
}
