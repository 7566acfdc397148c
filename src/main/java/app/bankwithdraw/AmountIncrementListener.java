/*
 * Click handler for the quick-add amount buttons of AddMoneyDialog: kind 0 adds 5000, kind 1 adds
 * 1000, and any other kind adds 200 to the dialog's running amount. Each case then writes the new
 * total into the amount field, moves the cursor to its end, asks the dialog to refresh its OK
 * button text, and notifies the offer adapter so the list is redrawn. The three branches differ
 * only in the increment.
 */
package app.bankwithdraw;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;

import kotlin.jvm.internal.Intrinsics;

public final class AmountIncrementListener implements View.OnClickListener {
    /**
     * Selects the increment: 0 gives 5000, 1 gives 1000, anything else gives 200.
     */
    public final int kind;
    public final AddMoneyDialog owner;
    /**
     * Offer list adapter that is told its data changed after every increment.
     */
    public final AddMoneyDialog.OfferAdapter adapter;

    public AmountIncrementListener(AddMoneyDialog addMoneyDialog, AddMoneyDialog.OfferAdapter offerAdapter, int i) {
        this.kind = i;
        this.owner = addMoneyDialog;
        this.adapter = offerAdapter;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                AddMoneyDialog addMoneyDialog = this.owner;
                ArrayAdapter arrayAdapter = this.adapter;
                Intrinsics.checkNotNullParameter(addMoneyDialog, "this$0");
                Intrinsics.checkNotNullParameter(arrayAdapter, "$adapter");
                // The total builds on the dialog's amount field and is not parsed from the edit
                // text; e.g. an amount of 1000 becomes 6000, and "6000" is written into the field.
                addMoneyDialog.amount += 5000;
                EditText editText = addMoneyDialog.amountEdit;
                if (editText != null) {
                    editText.setText(String.valueOf(addMoneyDialog.amount));
                    EditText editText2 = addMoneyDialog.amountEdit;
                    if (editText2 != null) {
                        // Setting the selection at the text length puts the cursor after the last
                        // digit, e.g. position 4 for "6000".
                        editText2.setSelection(String.valueOf(addMoneyDialog.amount).length());
                        // Called only after the new text is in place, so the button label reflects
                        // the new total.
                        addMoneyDialog.updateOkButtonText();
                        arrayAdapter.notifyDataSetChanged();
                        return;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("amountEdit");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("amountEdit");
                throw null;
            case 1:
                AddMoneyDialog addMoneyDialog2 = this.owner;
                ArrayAdapter arrayAdapter2 = this.adapter;
                Intrinsics.checkNotNullParameter(addMoneyDialog2, "this$0");
                Intrinsics.checkNotNullParameter(arrayAdapter2, "$adapter");
                // Same steps as the 5000 case with a step of 1000; e.g. 6000 becomes 7000.
                addMoneyDialog2.amount += 1000;
                EditText editText3 = addMoneyDialog2.amountEdit;
                if (editText3 != null) {
                    editText3.setText(String.valueOf(addMoneyDialog2.amount));
                    EditText editText4 = addMoneyDialog2.amountEdit;
                    if (editText4 != null) {
                        editText4.setSelection(String.valueOf(addMoneyDialog2.amount).length());
                        addMoneyDialog2.updateOkButtonText();
                        arrayAdapter2.notifyDataSetChanged();
                        return;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("amountEdit");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("amountEdit");
                throw null;
            default:
                AddMoneyDialog addMoneyDialog3 = this.owner;
                ArrayAdapter arrayAdapter3 = this.adapter;
                Intrinsics.checkNotNullParameter(addMoneyDialog3, "this$0");
                Intrinsics.checkNotNullParameter(arrayAdapter3, "$adapter");
                // Fallback step of 200 for every kind other than 0 and 1; e.g. 7000 becomes 7200.
                addMoneyDialog3.amount += 200;
                EditText editText5 = addMoneyDialog3.amountEdit;
                if (editText5 != null) {
                    editText5.setText(String.valueOf(addMoneyDialog3.amount));
                    EditText editText6 = addMoneyDialog3.amountEdit;
                    if (editText6 != null) {
                        editText6.setSelection(String.valueOf(addMoneyDialog3.amount).length());
                        addMoneyDialog3.updateOkButtonText();
                        arrayAdapter3.notifyDataSetChanged();
                        return;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("amountEdit");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("amountEdit");
                throw null;
        }
    }
}
