/*
 * Opens the bank dropdown list whenever its field gains focus, so the choices appear without
 * typing; losing focus does nothing.
 */
package app.bankwithdraw;

import android.view.View;
import android.widget.AutoCompleteTextView;

public final class DropDownFocusListener implements View.OnFocusChangeListener {
    public final AutoCompleteTextView dropDownView;

    public DropDownFocusListener(AutoCompleteTextView dropDownView) {
        this.dropDownView = dropDownView;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        AutoCompleteTextView bankDropdownView = this.dropDownView;
        if (hasFocus) {
            bankDropdownView.showDropDown();
        }

    }
}
