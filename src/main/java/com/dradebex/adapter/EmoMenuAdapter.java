/*
 * Shows a row of sticker-menu icons: three fixed icons at positions 0 to 2, followed by one icon
 * per EmoBriefEntity loaded through GlideUtils. The cell whose adapter position equals current
 * gets a rounded background, and every other cell gets a transparent one. Callers therefore set
 * current and then refresh the list. Clicks report the raw adapter position, so an entry's list
 * index is position minus 3. add and remove change the list and then redraw every cell.
 */
package com.dradebex.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fish.tudou.R;
import com.dradebex.db.entity.EmoBriefEntity;
import com.dradebex.utils.GlideUtils;

import java.util.ArrayList;
import java.util.List;

public class EmoMenuAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * The constructor replaces this with the caller's list, so add and remove change that same
     * list object.
     */
    private List<EmoBriefEntity> images=new ArrayList<>();
    private OnItemClickListener mItemClickListener;
    /**
     * This is an adapter position, not a list index; the default 1 highlights the second fixed
     * icon.
     */
    private int current=1;

    /**
     * Only stores the value; the highlight changes on the next bind, for example after
     * notifyDataSetChanged.
     */
    public void setCurrent(int current) {
        this.current = current;
    }

    public EmoMenuAdapter(Context context, List<EmoBriefEntity> images) {
        this.context = context;
        this.images = images;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_emo_menu_image, parent, false);
        final RecyclerView.ViewHolder viewHolder = new ViewHolder(inflate);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder)holder;
        viewHolder.initData(position);
    }

    @Override
    public int getItemCount() {
        // Three fixed cells come before the entries, so 2 entries give 5 cells.
        return images.size() + 3;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        private ImageView imageView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.iv_emo);

        }

        public void initData(int position){
            if (position==0){
                imageView.setImageResource(R.mipmap.emo_menu_add);
            }else if (position==1){
                imageView.setImageResource(R.mipmap.chat_stickers);
            }else if (position==2){
                imageView.setImageResource(R.mipmap.emo_menu_like);
            }else {
                // Position 3 maps to images index 0, position 4 to index 1, and so on.
                GlideUtils.load(context,images.get(position-3).getIcon_url(),imageView);
            }

            if (position==current){
                imageView.setBackgroundResource(R.drawable.corner_8dp_fff);
            }else {
                // A fully transparent colour clears any highlight a recycled view still carries
                // from an earlier bind.
                imageView.setBackgroundColor(Color.parseColor("#00000000"));
            }
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // type is always 0 here; position is the adapter position, so the receiver
                    // subtracts 3 to reach an entry.
                    mItemClickListener.onItemClick(0,position);
                }
            });

        }
    }

    /**
     * 移除
     */
    public void remove(int pakId) {
        // Removes only the first entry whose id equals pakId; break ends the loop right after that
        // removal.
        for (EmoBriefEntity emoBriefEntity: images) {
            if (emoBriefEntity.getId()==pakId){
                images.remove(emoBriefEntity);
                break;
            }
        }
        notifyDataSetChanged();
    }
    /**
     * Appends after the existing entries, so the new icon lands at adapter position images.size()
     * + 2 once added.
     */
    public void add(EmoBriefEntity emoBriefEntity) {
        images.add(emoBriefEntity);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int type,int position);
    }
}
