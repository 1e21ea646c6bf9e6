package com.dradebex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.fish.tudou.R;

/**
 * Tells the user the balance is too low for the gift and offers the wallet to top up.
 */
public class NotEnoughDialog extends Dialog {

    private final int balance;

    public NotEnoughDialog(Context context, int balance) {
        super(context, R.style.BottomSheetStyle);
        this.balance = balance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_not_enough);
        setCanceledOnTouchOutside(true);
        ((TextView) findViewById(R.id.tv_not_enough)).setText("余额不足（当前余额：" + balance + "），请先充值");
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.tv_recharge).setOnClickListener(v -> {
            dismiss();
            // The wallet screen, started by name.
            getContext().startActivity(new Intent().setClassName(getContext(),
                    "com.dradebex.ui.activity.mine.wallet.WalletActivity"));
        });
    }
}
