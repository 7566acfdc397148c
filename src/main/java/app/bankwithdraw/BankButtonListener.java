/*
 * Click handler for the bank screen's two money buttons, chosen by kind. Kind 0 logs an "addMoney"
 * analytics event tagged from "bank" and opens a new AddMoneyDialog on the activity. Any other
 * kind logs "withdrawMoney" with no parameters and opens a WithdrawDialog. That dialog receives
 * the activity's fragment manager, the stored winnings, a RefreshAction as its confirm callback
 * and a WithdrawAction as its amount callback.
 */
package app.bankwithdraw;

import android.os.Bundle;
import android.view.View;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.obvemex.ui.bank.BankActivity;

import androidx.fragment.app.FragmentManager;

import com.google.firebase.analytics.ktx.ParametersBuilder;
import com.obvemex.ui.bank.RefreshAction;
import com.obvemex.ui.bank.WithdrawAction;
import com.obvemex.ServiceProvider;
import kotlin.jvm.internal.Intrinsics;

public final class BankButtonListener implements View.OnClickListener {
    /**
     * 0 selects add money; anything else selects withdraw.
     */
    public final int kind;
    public final FirebaseAnalytics analytics;
    public final BankActivity activity;

    public BankButtonListener(FirebaseAnalytics firebaseAnalytics, BankActivity bankActivity, int i) {
        this.kind = i;
        this.analytics = firebaseAnalytics;
        this.activity = bankActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                FirebaseAnalytics firebaseAnalytics = this.analytics;
                BankActivity bankActivity = this.activity;
                int i = BankActivity.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(firebaseAnalytics, "$firebaseAnalytics");
                Intrinsics.checkNotNullParameter(bankActivity, "this$0");
                ParametersBuilder bundleBuilder = new ParametersBuilder();
                bundleBuilder.param("from", "bank");
                // The event is logged before the dialog is built, so it is recorded even if
                // opening the dialog throws.
                firebaseAnalytics.logEvent("addMoney", bundleBuilder.getBundle());
                // A fresh dialog is created on every click; no instance is reused.
                new AddMoneyDialog(bankActivity).show();
                return;
            default:
                FirebaseAnalytics firebaseAnalytics2 = this.analytics;
                BankActivity bankActivity2 = this.activity;
                Intrinsics.checkNotNullParameter(firebaseAnalytics2, "$firebaseAnalytics");
                Intrinsics.checkNotNullParameter(bankActivity2, "this$0");
                ParametersBuilder bundleBuilder2 = new ParametersBuilder();
                firebaseAnalytics2.logEvent("withdrawMoney", bundleBuilder2.getBundle());
                FragmentManager supportFragmentManager = bankActivity2.getSupportFragmentManager();
                Intrinsics.checkNotNullExpressionValue(supportFragmentManager, "supportFragmentManager");
                RefreshAction refreshAction = new RefreshAction(bankActivity2);
                WithdrawAction withdrawAction = new WithdrawAction(bankActivity2);
                // Winnings are read at click time, so the dialog receives the value stored at that
                // moment.
                float winnings = ServiceProvider.prefs.getWinnings();
                // In the constructor the fourth argument becomes onConfirm and the fifth becomes
                // onAmountSelected.
                WithdrawDialog withdrawDialog = new WithdrawDialog(bankActivity2, supportFragmentManager, winnings, refreshAction, withdrawAction);
                // Touches outside the window no longer cancel the dialog.
                withdrawDialog.setCanceledOnTouchOutside(false);
                withdrawDialog.show();
                return;
        }
    }
}
