/*
 * Runnable that pushes a BankActivity's transactionHistory list into its TransactionHistoryAdapter
 * through setItems, which replaces the adapter's list and redraws every row. The kind value chosen
 * at construction selects a switch branch, and both branches do the same work.
 */
package app.bankwithdraw;

import com.obvemex.ui.bank.BankActivity;

import kotlin.jvm.internal.Intrinsics;

public final class AdapterRefresher implements Runnable {
    /**
     * Selects the branch in run: 0 takes the first case and every other value takes the default.
     */
    public final int kind;
    public final BankActivity activity;

    public AdapterRefresher(BankActivity activity, int i) {
        this.kind = i;
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Both kinds push the activity's current history list into its adapter.
        switch (this.kind) {
            case 0: {
                BankActivity bankActivity = this.activity;
                Intrinsics.checkNotNullParameter(bankActivity, "this$0");
                TransactionHistoryAdapter adapter = bankActivity.adapter;
                // If the activity's adapter field is still null, run throws an
                // uninitialized-property exception instead of skipping the refresh; the trailing
                // throw null is never reached.
                if (adapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("adapter");
                    throw null;
                }
                adapter.setItems(bankActivity.transactionHistory);
                return;
            }
            default: {
                BankActivity bankActivity = this.activity;
                Intrinsics.checkNotNullParameter(bankActivity, "this$0");
                TransactionHistoryAdapter adapter = bankActivity.adapter;
                if (adapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("adapter");
                    throw null;
                }
                adapter.setItems(bankActivity.transactionHistory);
                return;
            }
        }
    }
}
