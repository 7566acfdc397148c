/*
 * Withdrawal counterpart of RequestOrderData: it requests withdraw data using the stored user id,
 * the constant 62 and the item's transfer id. The asynchronous reply goes to a
 * WithdrawStatusCallback, which receives only the activity.
 */
package app.bankwithdraw;

import com.obvemex.remote.models.HistoryItem;
import com.obvemex.ui.bank.BankActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import com.obvemex.ServiceProvider;

public final class RequestWithdrawData extends Lambda implements Function0 {
    public final BankActivity activity;
    public final HistoryItem item;

    @Override
    public Object invoke() {
        ServiceProvider.retrofit.getWithdrawData(ServiceProvider.prefs.getUserId(), 62, this.item.getTransferId()).enqueue(new WithdrawStatusCallback(this.activity));
        return Unit.INSTANCE;
    }

    public RequestWithdrawData(HistoryItem historyItem, BankActivity bankActivity) {
        super(0);
        this.item = historyItem;
        this.activity = bankActivity;
    }
}
