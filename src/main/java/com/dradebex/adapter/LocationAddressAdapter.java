/*
 * Lists location results with a check mark on the single selected row, which starts as the first
 * row. The selection lives in each Data's selected flag. Binding a selected row records its
 * position in currentSelected. A click on an unchecked row clears the flag at currentSelected,
 * sets its own flag, redraws the list and reports the row to OnItemClickListener. setData swaps in
 * a new list and checks its first row again.
 */
package com.dradebex.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fish.tudou.R;
import com.dradebex.bean.LocationAddressBean;

import java.util.ArrayList;

public class LocationAddressAdapter extends RecyclerView.Adapter {
    /**
     * May be null; getItemCount then reports zero rows.
     */
    private ArrayList<LocationAddressBean.Data> data;
    private OnItemClickListener listener;

    /**
     * Only updated when a selected row is bound, so it holds the last bound checked row; the click
     * handler relies on it to clear the old selection.
     */
    private int currentSelected;

    public LocationAddressAdapter(ArrayList<LocationAddressBean.Data> data) {
        this.data = data;
        // The first row starts checked; on a null or empty list nothing is marked.
        if (data!=null && data.size()>0){
            data.get(0).selected=true;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_address, parent, false);
        final RecyclerView.ViewHolder viewHolder = new AddressViewHolder(inflate);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        AddressViewHolder viewHolder = (AddressViewHolder)holder;
        viewHolder.setData(position);
    }

    @Override
    public int getItemCount() {
        if (data!=null) {
            return data.size();
        }else {
            return 0;
        }
    }

    public class AddressViewHolder extends RecyclerView.ViewHolder{
        private TextView tv_location_name;
        private TextView tv_location_address;
        private ImageView iv_gou;
        private LinearLayout ll_select;

        public AddressViewHolder(@NonNull View itemView) {
            super(itemView);

            tv_location_name = itemView.findViewById( R.id.tv_location_name );
            tv_location_address = itemView.findViewById( R.id.tv_location_address );
            iv_gou = itemView.findViewById( R.id.iv_gou );
            ll_select = itemView.findViewById( R.id.ll_select );

        }

        public void setData(final int position){
            final LocationAddressBean.Data data = LocationAddressAdapter.this.data.get(position);

            tv_location_name.setText( data.title );
            tv_location_address.setText( data.address );
            // The click handler tests this visibility to tell whether the row is already selected,
            // so the check mark's visibility must follow the selected flag.
            if (data.selected){
                iv_gou.setVisibility( View.VISIBLE );
                currentSelected = position;
            }else {
                iv_gou.setVisibility( View.INVISIBLE );
            }

            ll_select.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click on the already checked row does nothing: with row 2 checked,
                    // clicking row 2 is ignored, while clicking row 4 clears row 2 and checks row
                    // 4.
                    if (iv_gou.getVisibility() == View.INVISIBLE){
                        LocationAddressAdapter.this.data.get(currentSelected).selected = false;
                        data.selected = true;
                        // Redraws every row so the old check mark disappears and currentSelected
                        // is set again on rebind.
                        notifyDataSetChanged();
                        if (listener != null) {
                            // The listener gets the clicked position and its Data only after the
                            // flags are updated.
                            listener.click( position,data );
                        }
                    }
                }
            } );
        }

    }

    public void setData(ArrayList<LocationAddressBean.Data> data){
        this.data = data;
        // Reset to 0 to match the first row being checked below.
        currentSelected = 0;
        if (data!=null && data.size()>0){
            data.get(0).selected=true;
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void click(int position,LocationAddressBean.Data data);
    }
}
