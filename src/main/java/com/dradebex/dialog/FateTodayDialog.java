/*
 * A centered dialog that shows fate entries in a three-column grid, each with a selection marker.
 * Every entry starts out selected. A tap on an entry flips its flag in the shared list and redraws
 * the grid. The chat-up button closes the dialog and passes the whole list, selected and
 * unselected, to the listener, which reads each entry's flag. The close icon closes the dialog
 * without a callback, and touches outside are ignored.
 */
package com.dradebex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fish.tudou.R;
import com.dradebex.beans.FateTodayBean;
import com.dradebex.utils.GlideUtils;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class FateTodayDialog extends Dialog {
    private Adapter adapter;
    private RecyclerView mRecyclerView;
    private List<FateTodayBean.Fate> fates;
    public OnCallListener onCallListener;

    public FateTodayDialog(Context context, List<FateTodayBean.Fate> fates, OnCallListener onCallListener) {
        super(context, R.style.CustomDialog);
        this.fates = fates;
        this.onCallListener = onCallListener;
        // Marks each entry selected in the caller's own list objects; a null list throws here.
        for (FateTodayBean.Fate item: fates){
            item.setSelect(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
        setContentView(R.layout.dialog_fate_today);
        setCanceledOnTouchOutside(false);

        mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        // Three columns, so 7 entries fill rows of 3, 3 and 1.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        adapter = new Adapter();
        mRecyclerView.setAdapter(adapter);
        // The adapter shows the same list object, so flags flipped in fates are exactly what the
        // grid draws.
        adapter.setNewData(fates);


        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        findViewById(R.id.tv_chat_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Closes the dialog before the callback; the listener has to be non-null.
                onCallListener.onSelect(fates);
            }
        });

        //选择事件
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // i indexes fates directly, because the adapter holds that same list with nothing
                // added ahead of it. notifyDataSetChanged rebinds every cell so convert redraws
                // the markers.
                fates.get(i).setSelect(!fates.get(i).getSelect());
                adapter.notifyDataSetChanged();
            }
        });


    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Window window = getWindow();
        if (null == window) {
            return;
        }
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // No dimAmount is set here, so the dim level comes from the style, unlike the bottom
        // sheets, which use 0.4.
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);
        setCanceledOnTouchOutside(false);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // Full width, with the height wrapping the content.
        getWindow().setLayout(-1, -2);
    }


    public interface OnCallListener {
        void onSelect(List<FateTodayBean.Fate> fates);
    }


    public void setOnCallListener(OnCallListener listener) {
        this.onCallListener = listener;
    }

    /**
     * Binds each entry's selection marker, avatar and nickname from the item_fate_today layout.
     */
    class Adapter extends BaseQuickAdapter<FateTodayBean.Fate, BaseViewHolder> {

        public Adapter() {
            super(R.layout.item_fate_today);
        }

        @Override
        protected void convert(@NonNull @NotNull BaseViewHolder holder, FateTodayBean.Fate item) {
            ImageView iv_select = holder.getView(R.id.iv_select);
            // The marker icon follows the entry's current flag, so it changes on the rebind that
            // follows a tap.
            iv_select.setImageResource(item.getSelect() ? R.mipmap.icon_circle_select : R.mipmap.icon_circle);
            // mContext is the adapter's own context field, used here to load the avatar image.
            GlideUtils.loadAvatar(mContext,item.getAvatar(),((ImageView)holder.getView(R.id.iv_avatar)));
            holder.setText(R.id.tv_name,item.getNick());
        }
    }
}
