/*
 * No-argument action that copies one history item's payment link to the clipboard under the label
 * "paymentLink", using the given activity as the context, and returns Unit so it fits wherever a
 * Function0 is expected.
 */
package app.bankwithdraw;

import com.obvemex.remote.models.HistoryItem;
import com.obvemex.ui.bank.BankActivity;

import app.ludo.core.AppUtils;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.util.Objects;

public final class CopyPaymentLinkAction extends Lambda implements Function0 {
    public final BankActivity activity;
    public final HistoryItem item;

    @Override
    public Object invoke() {
        BankActivity bankActivity = this.activity;
        // Fails fast with a NullPointerException if the action was built with a null activity,
        // before any clipboard work.
        Objects.requireNonNull(bankActivity);
        AppUtils.copyToClipboard(bankActivity, "paymentLink", this.item.getPaymentLink());
        return Unit.INSTANCE;
    }

    public CopyPaymentLinkAction(BankActivity activity, HistoryItem historyItem) {
        super(0);
        this.activity = activity;
        this.item = historyItem;
    }
}
