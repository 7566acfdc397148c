/*
 * No-argument action that asks the server for one history item's order data and hands the
 * asynchronous reply to a DepositStatusCallback bound to the same activity and item. It sends the
 * stored user id, the constant 62 and the item's order id, and enqueue runs the call off the
 * calling thread.
 */
package app.bankwithdraw;

import com.obvemex.remote.models.HistoryItem;
import com.obvemex.ui.bank.BankActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import com.obvemex.ServiceProvider;

public final class RequestOrderData extends Lambda implements Function0 {
    public final BankActivity activity;
    public final HistoryItem item;

    @Override
    public Object invoke() {
        ServiceProvider.retrofit.getOrderData(ServiceProvider.prefs.getUserId(), 62, this.item.getOrderId()).enqueue(new DepositStatusCallback(this.activity, this.item));
        return Unit.INSTANCE;
    }

    public RequestOrderData(HistoryItem historyItem, BankActivity bankActivity) {
        super(0);
        this.item = historyItem;
        this.activity = bankActivity;
    }
}
