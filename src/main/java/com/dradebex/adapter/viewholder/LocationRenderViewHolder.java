/*
 * Holds the views of a location message row, resolving them by id once at construction: the
 * location render view, a GifView content area, a title, the revoke notice and its container. It
 * looks up the same ids as LocationOtherRenderViewHolder and has no binding logic of its own;
 * whoever binds the row sets the public fields.
 */
package com.dradebex.adapter.viewholder;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fish.tudou.R;
import com.dradebex.widget.GifView;
import com.dradebex.widget.message.LocationRenderView;

public class LocationRenderViewHolder extends RecyclerView.ViewHolder {
    public LocationRenderView locationRenderView;
    public RelativeLayout rl_text_render;
    public TextView tv_messamge_cancle;
    public int viewType;

    public GifView messageContent;
    public TextView tvTitle;

    public LocationRenderViewHolder(@NonNull View itemView) {
        super(itemView);
        this.viewType = viewType;
        // The casts require the views under these ids to be of these types; otherwise construction
        // throws, and an id missing from the layout leaves its field null.
        locationRenderView = (LocationRenderView)itemView. findViewById(R.id.location_render);
        messageContent =  (GifView)itemView.findViewById(R.id.message_content);
        tvTitle = (TextView)itemView.findViewById(R.id.tvTitle);
        tv_messamge_cancle=itemView.findViewById(R.id.tv_messamge_cancle);
        rl_text_render=itemView.findViewById(R.id.rl_text_render);
    }
}
