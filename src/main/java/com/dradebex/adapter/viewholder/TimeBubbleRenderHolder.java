/*
 * Shows a chat time separator whose text is DateUtil's relative description of a message time
 * given in seconds.
 */
package com.dradebex.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fish.tudou.R;
import com.dradebex.utils.DateUtil;

import java.util.Date;

public class TimeBubbleRenderHolder extends RecyclerView.ViewHolder {
    public int viewType;
    private TextView time_title;

    public TimeBubbleRenderHolder(@NonNull View itemView) {
        super(itemView);
        time_title = (TextView) itemView.findViewById(R.id.time_title);
    }

    public void setTime(Integer msgTime) {
        // Seconds are widened to long before scaling, because 1,700,000,000 * 1000 would overflow
        // an int. A null msgTime throws on unboxing.
        Date msgTimeDate = new Date(msgTime * 1000L);
        time_title.setText(DateUtil.getTimeDiffDesc(msgTimeDate));
    }
}
