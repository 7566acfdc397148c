/*
 * Builds a support query text for a history item from the query_text_wallet template and opens a
 * chat with it through BankActivity.openWhatsAppChat. It fills the same six template slots as
 * ShowTransferQuery. Here, slot 3 carries the item's registration id and slot 4 an empty string.
 * When the application context is missing, the template is null, so the text stays null while the
 * chat is still opened.
 */
package app.bankwithdraw;

import android.content.Context;
import android.content.res.Resources;

import com.obvemex.R;
import com.obvemex.remote.models.HistoryItem;
import com.obvemex.ui.bank.BankActivity;

import app.ludo.core.AppContextHolder;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import com.obvemex.ServiceProvider;

public final class ShowWalletQuery extends Lambda implements Function0 {
    public final BankActivity activity;
    public final HistoryItem item;

    @Override
    public Object invoke() {
        BankActivity bankActivity = this.activity;
        String queryText = null;
        Context context = AppContextHolder.appContext;
        Resources resources;
        String template = null;
        if (!(context == null || (resources = context.getResources()) == null)) {
            template = resources.getString(R.string.query_text_wallet);
        }
        if (template != null) {
            Object[] queryArgs = new Object[6];
            queryArgs[0] = this.item.getMessage();
            queryArgs[1] = ServiceProvider.prefs.getUserId();
            queryArgs[2] = this.item.getTournamentId();
            queryArgs[3] = this.item.getRegistrationId();
            // The empty string keeps the argument count at six, so the template's fifth
            // placeholder prints nothing instead of raising a missing-argument error.
            queryArgs[4] = "";
            queryArgs[5] = 62;
            queryText = String.format(template, queryArgs);
        }
        BankActivity.openWhatsAppChat(bankActivity, queryText);
        return Unit.INSTANCE;
    }

    public ShowWalletQuery(BankActivity bankActivity, HistoryItem historyItem) {
        super(0);
        this.activity = bankActivity;
        this.item = historyItem;
    }
}
