/*
 * Dialog for withdrawing winnings to a bank account, with two states decided by whether a bank
 * code and account number are stored in prefs. Without them, the OK button shows the verify label,
 * the bank picker and account field are editable, and the amount area is hidden. With them, it
 * shows the withdraw label, those inputs are locked and dimmed, and the amount area and
 * clear-details link appear. onCreate binds the views, restores the stored bank and account, and
 * wires the buttons to BankWithdrawClickListener. refreshButtons reapplies the state whenever the
 * stored details change, as BeneficiaryCallback does after a successful link.
 */
package app.bankwithdraw;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowMetrics;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.obvemex.R;
import com.obvemex.remote.models.Bank;
import com.obvemex.ui.bank.WithdrawMoneyDialogKt;
import com.obvemex.utils.Prefs;

import java.util.Iterator;

import com.obvemex.ServiceProvider;
import app.ludo.core.AppContextHolder;
import app.ludo.core.AppUtils;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import com.obvemex.ui.Loader;
import kotlin.math.MathKt;

public final class WithdrawDialog extends Dialog {
    public final FragmentManager fragmentManager;
    /**
     * View fields stay null until onCreate binds them. Methods that touch them, such as
     * refreshButtons or showError, throw UninitializedPropertyAccessException if called before the
     * dialog is first shown.
     */
    public TextView okButton;
    public TextView cancelButton;
    public View amountContainer;
    public TextView deleteBank;
    public AutoCompleteTextView bankCodeSpinner;
    public EditText accountNumberEdit;
    public EditText amountEdit;
    public TextView errorText;
    /**
     * Set from the constructor's last argument; it is called with an Integer.
     */
    public final Function1<Integer, Unit> onAmountSelected;
    /**
     * Invoked by BeneficiaryCallback after each link response, whatever its status.
     */
    public final Function0<Unit> onConfirm;
    /**
     * Holds an empty placeholder Bank until onCreate finds a stored match, so reading its name
     * gives the placeholder's value instead of failing on null.
     */
    public Bank selectedBank;
    /**
     * Final, so it keeps the value passed at creation while the dialog is open.
     */
    public final float winnings;
    /**
     * Created in onCreate and shared with LinkBeneficiaryAction and BeneficiaryCallback, which
     * show it before the link request and dismiss it on the reply.
     */
    public Loader loader;

    public WithdrawDialog(Context context, FragmentManager fragmentManager, float f, Function0<Unit> function0, Function1<? super Integer, Unit> amountSelected) {
        super(context);
        this.fragmentManager = fragmentManager;
        this.winnings = f;
        this.onConfirm = function0;
        // The cast only narrows the static type from the wildcard; callers pass Integer values.
        this.onAmountSelected = (Function1<Integer, Unit>) amountSelected;
        // Placeholder built from two empty strings, replaced in onCreate when a stored bank code
        // matches.
        this.selectedBank = new Bank("", "");
    }

    /**
     * Both stored values must pass isStringSet; if either one fails, the dialog stays in its
     * verify state.
     */
    public final boolean hasBankDetails() {
        return WithdrawMoneyDialogKt.isStringSet(ServiceProvider.prefs.getBankCode()) && WithdrawMoneyDialogKt.isStringSet(ServiceProvider.prefs.getAccountNumber());
    }

    /**
     * Supplies the number shown in the amount hint: the first-withdraw limit while isFirstWithdraw
     * is true, otherwise the second limit.
     */
    public final int withdrawLimit() {
        boolean firstWithdraw = ServiceProvider.prefs.isFirstWithdraw();
        Prefs prefs = ServiceProvider.prefs;
        return firstWithdraw ? prefs.getFirstWithdrawLimit() : prefs.getSecondWithdrawLimit();
    }

    public final void refreshButtons() {
        // Read once so that every view below follows the same answer.
        boolean hasBankDetails = hasBankDetails();
        TextView textView = this.okButton;
        if (textView != null) {
            // E.g. with no stored account the OK button gets the verify label; with both values
            // stored it gets the withdraw label.
            int i = !hasBankDetails ? R.string.verify_text : R.string.withdraw_text;
            Resources resources;
            Context context = AppContextHolder.appContext;
            // With no application context held, the label is set to null text.
            textView.setText((context == null || (resources = context.getResources()) == null) ? null : resources.getString(i));
            View view = this.amountContainer;
            if (view != null) {
                // The amount entry and the clear link are visible only once details exist;
                // AppUtils.toVisibility turns the flag into a visibility value.
                view.setVisibility(AppUtils.toVisibility(hasBankDetails));
                TextView textView2 = this.deleteBank;
                if (textView2 != null) {
                    textView2.setVisibility(AppUtils.toVisibility(hasBankDetails));
                    AutoCompleteTextView autoCompleteTextView = this.bankCodeSpinner;
                    if (autoCompleteTextView != null) {
                        // The bank and account inputs are editable only while no details are
                        // stored.
                        autoCompleteTextView.setEnabled(!hasBankDetails);
                        EditText editText = this.accountNumberEdit;
                        if (editText != null) {
                            editText.setEnabled(!hasBankDetails);
                            // Locked inputs are dimmed to 60% opacity; editable ones stay fully
                            // opaque.
                            float f = hasBankDetails ? 0.6f : 1.0f;
                            AutoCompleteTextView autoCompleteTextView2 = this.bankCodeSpinner;
                            if (autoCompleteTextView2 != null) {
                                autoCompleteTextView2.setAlpha(f);
                                EditText editText2 = this.accountNumberEdit;
                                if (editText2 != null) {
                                    editText2.setAlpha(f);
                                    return;
                                }
                                // Each missing view throws at this point, so onCreate must have
                                // bound every view before this method runs.
                                Intrinsics.throwUninitializedPropertyAccessException("accountNumberEdit");
                                throw null;
                            }
                            Intrinsics.throwUninitializedPropertyAccessException("bankCodeSpinner");
                            throw null;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("accountNumberEdit");
                        throw null;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("bankCodeSpinner");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("deleteBank");
                throw null;
            }
            Intrinsics.throwUninitializedPropertyAccessException("amountContainer");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("okButton");
        throw null;
    }

    /**
     * Looks up a string resource through the application context and shows it in the error line.
     * If no context is held, nothing changes, including the line's visibility.
     */
    public final void showErrorResource(int i) {
        Resources resources;
        Context context = AppContextHolder.appContext;
        String string = (context == null || (resources = context.getResources()) == null) ? null : resources.getString(i);
        if (string != null) {
            TextView textView = this.errorText;
            if (textView != null) {
                textView.setText(string);
                TextView textView2 = this.errorText;
                if (textView2 != null) {
                    // 0 is View.VISIBLE.
                    textView2.setVisibility(0);
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("errorText");
                    throw null;
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("errorText");
                throw null;
            }
        }
    }

    /**
     * Shows server text exactly as received. A null argument clears the text but still makes the
     * error line visible.
     */
    public final void showError(String str) {
        TextView textView = this.errorText;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("errorText");
            throw null;
        }
        textView.setText(str);
        TextView textView2 = this.errorText;
        if (textView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("errorText");
            throw null;
        }
        textView2.setVisibility(0);
    }

    @Override // android.app.Dialog
    public void onCreate(Bundle bundle) {
        Bank bank;
        Resources resources;
        Resources resources2;
        String string;
        Resources resources3;
        super.onCreate(bundle);
        setContentView(R.layout.dialog_transaction);
        // Linear search for the first stored bank whose code equals the stored bank code. bank
        // ends as null when nothing matches or the list is empty.
        Iterator<Bank> it = ServiceProvider.prefs.getBanks().iterator();
        while (true) {
            if (!it.hasNext()) {
                bank = null;
                break;
            }
            bank = it.next();
            Bank bank2 = bank;
            if (Intrinsics.areEqual(bank2.getCode(), ServiceProvider.prefs.getBankCode())) {
                break;
            }
        }
        Bank bank3 = bank;
        // When nothing matched, selectedBank keeps its empty placeholder.
        if (bank3 != null) {
            this.selectedBank = bank3;
        }
        // Every view is bound here, before any code below reads the fields; a missing id fails the
        // non-null check immediately.
        View findViewById = findViewById(R.id.cancel_button);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(R.id.cancel_button)");
        this.cancelButton = (TextView) findViewById;
        View findViewById2 = findViewById(R.id.ok_button);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(R.id.ok_button)");
        this.okButton = (TextView) findViewById2;
        View findViewById3 = findViewById(R.id.amount_container);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "findViewById(R.id.amount_container)");
        this.amountContainer = findViewById3;
        View findViewById4 = findViewById(R.id.bank_spinner);
        Intrinsics.checkNotNullExpressionValue(findViewById4, "findViewById(R.id.bank_spinner)");
        this.bankCodeSpinner = (AutoCompleteTextView) findViewById4;
        View findViewById5 = findViewById(R.id.account_number_edit);
        Intrinsics.checkNotNullExpressionValue(findViewById5, "findViewById(R.id.account_number_edit)");
        this.accountNumberEdit = (EditText) findViewById5;
        View findViewById6 = findViewById(R.id.amount_edit);
        Intrinsics.checkNotNullExpressionValue(findViewById6, "findViewById(R.id.amount_edit)");
        this.amountEdit = (EditText) findViewById6;
        View findViewById7 = findViewById(R.id.error_text);
        Intrinsics.checkNotNullExpressionValue(findViewById7, "findViewById(R.id.error_text)");
        this.errorText = (TextView) findViewById7;
        View findViewById8 = findViewById(R.id.delete_bank);
        Intrinsics.checkNotNullExpressionValue(findViewById8, "findViewById(R.id.delete_bank)");
        this.deleteBank = (TextView) findViewById8;
        Context context = getContext();
        Intrinsics.checkNotNullExpressionValue(context, "context");
        // The loader is built on this dialog's own context and used for the link request.
        this.loader = new Loader(context, false);
        EditText editText = this.amountEdit;
        String str = null;
        if (editText != null) {
            Context context2 = AppContextHolder.appContext;
            String string2 = (context2 == null || (resources3 = context2.getResources()) == null) ? null : resources3.getString(R.string.withdraw_limit);
            // The hint fills the withdraw_limit pattern's format specifier with withdrawLimit();
            // with no application context the hint is null.
            editText.setHint(string2 != null ? String.format(string2, new Object[]{Integer.valueOf(withdrawLimit())}) : null);
            EditText editText2 = this.accountNumberEdit;
            if (editText2 != null) {
                Context context3 = AppContextHolder.appContext;
                if (!(context3 == null || (resources2 = context3.getResources()) == null)) {
                    str = resources2.getString(R.string.unable_to_change_bank_details);
                }
                // The account field's hint comes from the unable_to_change_bank_details resource,
                // or is null when no context is held.
                editText2.setHint(str);
                TextView textView = findViewById(R.id.amount_label);
                Context context4 = AppContextHolder.appContext;
                textView.setText((context4 == null || (resources = context4.getResources()) == null) ? null : resources.getString(R.string.amount_text));
                final AutoCompleteTextView autoCompleteTextView = this.bankCodeSpinner;
                if (autoCompleteTextView != null) {
                    // screen height in pixels, 1000 when it can't be measured
                    Integer num = 1000;
                    // API 30 and above read the current window bounds; older versions fill
                    // DisplayMetrics from the default display.
                    if (Build.VERSION.SDK_INT >= 30) {
                        Window window = getWindow();
                        WindowManager windowManager = window != null ? window.getWindowManager() : null;
                        WindowMetrics currentWindowMetrics = windowManager != null ? windowManager.getCurrentWindowMetrics() : null;
                        Rect rect = currentWindowMetrics != null ? currentWindowMetrics.getBounds() : null;
                        if (rect != null) {
                            num = Integer.valueOf(rect.height());
                        }
                    } else {
                        DisplayMetrics displayMetrics = new DisplayMetrics();
                        Window window2 = getWindow();
                        WindowManager windowManager2 = window2 != null ? window2.getWindowManager() : null;
                        Display defaultDisplay = windowManager2 != null ? windowManager2.getDefaultDisplay() : null;
                        if (defaultDisplay != null) {
                            defaultDisplay.getMetrics(displayMetrics);
                        }
                        // If no display was found, the metrics object stays unfilled, so
                        // heightPixels is 0 and the drop-down height below also becomes 0.
                        num = Integer.valueOf(displayMetrics.heightPixels);
                    }
                    // The drop-down gets 40% of the measured height, rounded: e.g. 2000 px gives
                    // 800 px, and the 1000 fallback gives 400 px.
                    autoCompleteTextView.setDropDownHeight(MathKt.roundToInt(0.4f * (num != null ? num.intValue() : 1000)));
                    Context context5 = getContext();
                    Intrinsics.checkNotNullExpressionValue(context5, "context");
                    // The adapter lists every stored bank using the bank_item row layout.
                    BankAdapter bankAdapter = new BankAdapter(context5, R.layout.bank_item, ServiceProvider.prefs.getBanks());
                    autoCompleteTextView.setAdapter(bankAdapter);
                    // Shows the matched bank's name, or the placeholder's name when nothing
                    // matched.
                    autoCompleteTextView.setText(this.selectedBank.getName());
                    autoCompleteTextView.setOnItemClickListener(new BankItemClickListener(this));
                    autoCompleteTextView.setOnFocusChangeListener(new DropDownFocusListener(autoCompleteTextView));
                    bankAdapter.getFilter().filter("");
                    EditText editText3 = this.accountNumberEdit;
                    if (editText3 != null) {
                        // Prefills the account field with the stored account number.
                        editText3.setText(ServiceProvider.prefs.getAccountNumber());
                        TextView textView2 = this.cancelButton;
                        if (textView2 != null) {
                            Context context6 = AppContextHolder.appContext;
                            textView2.setText((context6 == null || (resources = context6.getResources()) == null) ? null : resources.getString(R.string.cancel_text));
                            // BankWithdrawClickListener kinds used here: 0 for cancel, 1 for the
                            // clear-details link, 2 for the OK button.
                            textView2.setOnClickListener(new BankWithdrawClickListener(this, 0));
                            TextView textView3 = this.deleteBank;
                            if (textView3 != null) {
                                Context context7 = AppContextHolder.appContext;
                                // The clear_info text is parsed as HTML so that markup in the
                                // resource is rendered as styling.
                                str = (context7 == null || (resources = context7.getResources()) == null) ? null : resources.getString(R.string.clear_info);
                                Spanned fromHtml;
                                // API 24 and above take a mode flag, where 63 is
                                // FROM_HTML_MODE_COMPACT as the check message records; older
                                // versions use the one-argument form.
                                if (Build.VERSION.SDK_INT >= 24) {
                                    fromHtml = Html.fromHtml(str, 63);
                                    string = "fromHtml(\n        text,\n…M_HTML_MODE_COMPACT\n    )";
                                } else {
                                    fromHtml = Html.fromHtml(str);
                                    string = "fromHtml(text)";
                                }
                                Intrinsics.checkNotNullExpressionValue(fromHtml, string);
                                textView3.setText(fromHtml);
                                textView3.setOnClickListener(new BankWithdrawClickListener(this, 1));
                                TextView textView4 = this.okButton;
                                if (textView4 != null) {
                                    textView4.setOnClickListener(new BankWithdrawClickListener(this, 2));
                                    // Final step: with all views bound, it applies the verify or
                                    // withdraw state.
                                    refreshButtons();
                                    return;
                                }
                                Intrinsics.throwUninitializedPropertyAccessException("okButton");
                                throw null;
                            }
                            Intrinsics.throwUninitializedPropertyAccessException("deleteBank");
                            throw null;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("cancelButton");
                        throw null;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("accountNumberEdit");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("bankCodeSpinner");
                throw null;
            }
            Intrinsics.throwUninitializedPropertyAccessException("accountNumberEdit");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("amountEdit");
        throw null;
    }

    @Override // android.app.Dialog
    public void show() {
        // super.show runs onCreate on the first show, so the views and window exist before the
        // styling below.
        super.show();
        Window window = getWindow();
        if (window != null) {
            // A transparent window background means only the layout's own drawables are visible.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        Window window2 = getWindow();
        if (window2 != null) {
            // -1 is MATCH_PARENT and -2 is WRAP_CONTENT, so the dialog spans the full width and
            // its height fits the content.
            window2.setLayout(-1, -2);
        }
    }
}
