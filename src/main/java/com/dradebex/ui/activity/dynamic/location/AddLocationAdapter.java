/*
 * Renders the picker's address list from a list shared with the activity, all with one layout. A
 * type-1 row shows only a fixed title; other rows show a title and an address, and every row's
 * check mark follows its selected flag. Binding records the last selected position it sees, and a
 * click on a different row first calls the registered OnItemClickListener, then moves the selected
 * flag and redraws.
 */
package com.dradebex.ui.activity.dynamic.location;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fish.tudou.R;
import com.dradebex.adapter.LoadMoreAdapter;
import com.dradebex.bean.LocationAddressBean;

import java.util.ArrayList;

public class AddLocationAdapter extends LoadMoreAdapter {


    /**
     * The same list object the activity fills, so the activity's edits appear after
     * notifyDataSetChanged.
     */
    private ArrayList<LocationAddressBean.Data> list;
    /**
     * Starts at 0, the fixed row, and changes only when a row whose data is selected gets bound;
     * clicks on this position are ignored.
     */
    private int currentSelectedPosition;

    public AddLocationAdapter(ArrayList<LocationAddressBean.Data> list) {
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolderImpl(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_location, parent, false);
        return new LocationViewHolder(inflate);
    }

    @Override
    public void onBindViewHolderImpl(@NonNull RecyclerView.ViewHolder holder, int position) {
        LocationViewHolder locationViewHolder = (LocationViewHolder) holder;
        locationViewHolder.initData(position);
    }

    @Override
    public int getItemCountImpl() {
        // Counts only the rows of the shared list.
        return list.size();
    }

    @Override
    public int getItemViewTypeImpl(int position) {
        // Every row uses the same layout; the type-1 row differs only in how initData fills it.
        return 0;
    }

    public class LocationViewHolder extends RecyclerView.ViewHolder{

        private TextView tv_location_title;
        private TextView tv_location_address;
        private LocationAddressBean.Data data;
        private ImageView iv_checked;
        /**
         * position and data are reset on each bind, so the click listener created once in the
         * constructor acts on the row currently shown.
         */
        private int position;

        public LocationViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_location_title = itemView.findViewById(R.id.tv_location_title);
            tv_location_address = itemView.findViewById(R.id.tv_location_address);
            iv_checked = itemView.findViewById(R.id.iv_checked);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(onItemClickListener != null){
                        // Tapping the row already recorded as selected does nothing.
                        if(currentSelectedPosition == position){
                            return;
                        }else{
                            // The callback runs before the flags change; in AddLocationActivity it
                            // sets the result and finishes.
                            onItemClickListener.itemClick(position);
                            data.setSelected(true);
                            // Clears the previous selection so only one row shows the check mark.
                            // A new search may have left fewer rows than that selection's index.
                            if (currentSelectedPosition < list.size()) list.get(currentSelectedPosition).setSelected(false);
                            notifyDataSetChanged();
                        }
                    }
                }
            });
        }

        public void initData(int position){
            this.position = position;
            data = list.get(position);
            // Type-1 rows hide the address and show a fixed label in a different colour.
            if(data.getType() == 1){
                tv_location_address.setVisibility(View.GONE);
                tv_location_title.setText("不显示位置");
                tv_location_title.setTextColor(tv_location_title.getContext().getResources().getColor(R.color.text_color_lan));
            }else{
                tv_location_address.setVisibility(View.VISIBLE);
                tv_location_title.setTextColor(tv_location_title.getContext().getResources().getColor(R.color.chat_list_title));
                tv_location_title.setText(data.getTitle());
                tv_location_address.setText(data.getAddress());
            }
            // Both visibility states are set explicitly because holders are reused for different
            // rows.
            if(data.isSelected()){
                currentSelectedPosition = position;
                iv_checked.setVisibility(View.VISIBLE);
            }else{
                iv_checked.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Stays null until set, and while it is null clicks do nothing.
     */
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void itemClick(int position);
    }
    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }
}
