/*
 * Gift picker sheet. The constructor keeps the balance; onCreate colors the sheet for the video or
 * the plain case, builds a four-column grid over the gifts list and starts the network load, whose
 * callback fills that list and redraws the grid. The grid's click handler and the send button
 * share the selected index: send checks it against the current list, then dismisses and hands that
 * GiftData to the listener. Recharge closes the sheet and opens the wallet screen.
 */
package com.dradebex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dradebex.beans.GiftBean;
import com.dradebex.beans.GiftData;
import com.dradebex.beans.WalletBalance;
import com.dradebex.constant.NetConstant;
import com.dradebex.ex.UserExKt;
import com.dradebex.net.RetrofitClient;
import com.dradebex.utils.ToastUtils;
import com.fish.tudou.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet with the gift grid (GET mall/gift) and the user's balance. "赠送" hands the chosen
 * gift to the listener; the caller checks the balance and consumes. isVideo is true from the
 * full-screen video screens, which get a dark sheet.
 */
public class GiftDialog extends Dialog {

    private final boolean isVideo;
    private final OnCallListener onCallListener;
    /**
     * Kept so a value given before onCreate is shown once the label exists; a null WalletBalance
     * counts as 0.
     */
    private int balance;
    private final List<GiftData> gifts = new ArrayList<>();
    /**
     * -1 means nothing is chosen. Any other value is an index into gifts, so it only means
     * something while that list is unchanged.
     */
    private int selected = -1;
    private TextView tvBalance;
    private RecyclerView.Adapter<GiftHolder> adapter;

    public GiftDialog(Context context, boolean isVideo, OnCallListener onCallListener, WalletBalance walletBalance) {
        super(context, R.style.BottomSheetStyle);
        this.isVideo = isVideo;
        this.onCallListener = onCallListener;
        this.balance = walletBalance == null ? 0 : walletBalance.getValue();
    }

    public interface OnCallListener {
        void onSelect(GiftData data);
    }

    public void setBalance(int balance) {
        this.balance = balance;
        // Before onCreate the label is null and only the field changes; onCreate then calls this
        // method to show the value.
        if (tvBalance != null) {
            tvBalance.setText("余额：" + balance);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.BOTTOM);
        setContentView(R.layout.dialog_gift);
        setCanceledOnTouchOutside(true);
        // The adapter below captures this color, so gift names match the balance label: white on
        // translucent black for video, dark grey on white otherwise.
        final int textColor = isVideo ? Color.WHITE : Color.parseColor("#222222");
        findViewById(R.id.ll_gift_root).setBackgroundColor(Color.parseColor(isVideo ? "#CC000000" : "#FFFFFF"));
        tvBalance = findViewById(R.id.tv_balance);
        tvBalance.setTextColor(textColor);
        setBalance(balance);

        RecyclerView rvGift = findViewById(R.id.rv_gift);
        rvGift.setLayoutManager(new GridLayoutManager(getContext(), 4));
        adapter = new RecyclerView.Adapter<GiftHolder>() {
            @NonNull
            @Override
            public GiftHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new GiftHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gift, parent, false));
            }

            @Override
            public void onBindViewHolder(@NonNull GiftHolder holder, int position) {
                GiftData gift = gifts.get(position);
                Glide.with(holder.itemView).load(gift.getUrl()).into(holder.ivGift);
                holder.tvName.setText(gift.getName());
                holder.tvName.setTextColor(textColor);
                holder.tvPrice.setText(gift.getPrice());
                // Only the item at selected is tinted. Every other item gets a transparent
                // background, which also clears any tint left on recycled views.
                holder.itemView.setBackgroundColor(position == selected ? Color.parseColor("#FF8A65") : Color.TRANSPARENT);
                holder.itemView.setOnClickListener(v -> {
                    // Uses the holder's current position and redraws all items so the old
                    // highlight clears. A holder no longer in the list gives -1, which send treats
                    // as no choice.
                    selected = holder.getAdapterPosition();
                    notifyDataSetChanged();
                });
            }

            @Override
            public int getItemCount() {
                return gifts.size();
            }
        };
        rvGift.setAdapter(adapter);

        findViewById(R.id.tv_recharge).setOnClickListener(v -> {
            dismiss();
            // The wallet screen, started by name.
            getContext().startActivity(new Intent().setClassName(getContext(),
                    "com.dradebex.ui.activity.mine.wallet.WalletActivity"));
        });
        findViewById(R.id.tv_send).setOnClickListener(v -> {
            // Rejects -1, and also an index past the end, for example after a reload has shortened
            // the list.
            if (selected < 0 || selected >= gifts.size()) {
                ToastUtils.show("请选择礼物");
                return;
            }
            // Dismisses first, so the listener runs with the sheet already closed.
            dismiss();
            onCallListener.onSelect(gifts.get(selected));
        });
        loadGifts();
    }

    @SuppressWarnings("unchecked")
    private void loadGifts() {
        // On success the list is cleared and refilled, so each load replaces the previous one; a
        // null bean or null content leaves the list empty. On failure only the error message is
        // shown and the list keeps what it had.
        RetrofitClient.getInstance().createBaseApi()
                .get(NetConstant.gift, GiftBean.class, UserExKt.getUserToken())
                .subscribe(bean -> {
                    gifts.clear();
                    // The result arrives untyped, hence the casts and the suppressed unchecked
                    // warning.
                    if (bean != null && ((GiftBean) bean).getContent() != null) {
                        gifts.addAll(((GiftBean) bean).getContent());
                    }
                    adapter.notifyDataSetChanged();
                }, error -> ToastUtils.show(((Throwable) error).getMessage()));
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Window window = getWindow();
        if (null == window) {
            return;
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.dimAmount = isVideo ? 0f : 0.4f;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
        window.setLayout(-1, -2);
    }

    static class GiftHolder extends RecyclerView.ViewHolder {
        final ImageView ivGift;
        final TextView tvName;
        final TextView tvPrice;

        GiftHolder(View itemView) {
            super(itemView);
            ivGift = itemView.findViewById(R.id.iv_gift);
            tvName = itemView.findViewById(R.id.tv_gift_name);
            tvPrice = itemView.findViewById(R.id.tv_gift_price);
        }
    }
}
