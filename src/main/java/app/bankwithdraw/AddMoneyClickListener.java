/*
 * One click handler serves two buttons of AddMoneyDialog, chosen by kind: 0 just dismisses the
 * dialog, and any other value validates the typed amount and submits it. Submission builds an
 * AddMoneyOrder from the amount and the selected offer's type, shows the shared loader, enqueues
 * the request with AddMoneyCallback, then dismisses the dialog. Invalid input instead shows an
 * error string in the dialog and leaves it open.
 */
package app.bankwithdraw;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.obvemex.R;
import com.obvemex.remote.models.AddMoneyOrder;
import com.obvemex.remote.models.Offers;

import com.obvemex.ServiceProvider;
import com.obvemex.ui.Loader;
import kotlin.jvm.internal.Intrinsics;

public final class AddMoneyClickListener implements View.OnClickListener {
    /**
     * 0 selects the close action; any other value selects the submit path.
     */
    public final int kind;
    public final AddMoneyDialog owner;

    public AddMoneyClickListener(AddMoneyDialog addMoneyDialog, int i) {
        this.kind = i;
        this.owner = addMoneyDialog;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                Dialog dialog = this.owner;
                Intrinsics.checkNotNullParameter(dialog, "this$0");
                dialog.dismiss();
                return;
            default:
                AddMoneyDialog addMoneyDialog = this.owner;
                Intrinsics.checkNotNullParameter(addMoneyDialog, "this$0");
                TextView textView = addMoneyDialog.errorText;
                if (textView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("errorText");
                    throw null;
                }
                // 8 is View.GONE, so an earlier error is hidden before the input is validated
                // again.
                textView.setVisibility(8);
                AppCompatEditText appCompatEditText = addMoneyDialog.amountEdit;
                if (appCompatEditText == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("amountEdit");
                    throw null;
                }
                String valueOf = String.valueOf(appCompatEditText.getText());
                // Default error message, kept when the text is not a whole number and replaced
                // below when the text is too long.
                int i = R.string.should_be_int_error;
                // Text longer than seven characters is rejected before parsing, so at most 9999999
                // reaches parseInt and int cannot overflow; e.g. "12345678" gets the length error
                // without being parsed.
                if (valueOf.length() > 7) {
                    i = R.string.should_less_than_;
                } else {
                    try {
                        int parseInt = Integer.parseInt(valueOf);
                        // Zero and negatives such as "-5" parse without error, so they are
                        // rejected here with their own message.
                        if (parseInt <= 0) {
                            addMoneyDialog.showError(R.string.should_be_positive_error);
                            return;
                        }
                        Offers offers = addMoneyDialog.selectedOffer;
                        String type;
                        // When no offer is selected, or the offer's type is null, the literal text
                        // "null" is sent as the type.
                        if (offers == null || (type = offers.getType()) == null) {
                            type = "null";
                        }
                        AddMoneyOrder addMoneyOrder = new AddMoneyOrder(parseInt, type);
                        Loader loadingDialog = ServiceProvider.loader;
                        if (loadingDialog != null) {
                            loadingDialog.show();
                        }
                        // The request carries the stored user id and the fixed value 62. The
                        // callback keeps the dialog so it can open the payment link later.
                        ServiceProvider.retrofit.addMoney(ServiceProvider.prefs.getUserId(), 62, addMoneyOrder).enqueue(new AddMoneyCallback(addMoneyDialog));
                        // The dialog closes without waiting for the reply; later server errors
                        // reach the user only as toasts from the callback.
                        addMoneyDialog.dismiss();
                        return;
                    } catch (NumberFormatException unused) {
                        // not a whole number: reported with the integer error below
                    }
                }
                // Reached for text longer than seven characters or text that fails to parse, e.g.
                // "" or "12a".
                addMoneyDialog.showError(i);
                return;
        }
    }
}
