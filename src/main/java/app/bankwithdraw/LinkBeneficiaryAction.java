/*
 * Zero-argument action that starts linking a verified bank account to the user. It shows the
 * dialog's loader, then sends the verification's account number, name and bank code, plus the name
 * of the dialog's selected bank, together with the stored user id and the fixed value 62.
 * BeneficiaryCallback handles the reply. The loader must already be set, which
 * WithdrawDialog.onCreate does; if it is not, invoke throws.
 */
package app.bankwithdraw;

import com.obvemex.remote.models.Beneficiary;
import com.obvemex.remote.models.Verification;

import com.obvemex.ServiceProvider;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import com.obvemex.ui.Loader;

public final class LinkBeneficiaryAction extends Lambda implements Function0 {
    public final WithdrawDialog dialog;
    public final Verification verification;

    public LinkBeneficiaryAction(WithdrawDialog withdrawDialog, Verification verification) {
        super(0);
        this.dialog = withdrawDialog;
        this.verification = verification;
    }

    @Override
    public Object invoke() {
        Loader loadingDialog = this.dialog.loader;
        if (loadingDialog != null) {
            loadingDialog.show();
            // selectedBank starts as the empty placeholder Bank, so if no bank has been chosen its
            // name is sent as it stands.
            ServiceProvider.retrofit.linkBeneficiary(ServiceProvider.prefs.getUserId(), 62, new Beneficiary(this.verification.getAccountNumber(), this.verification.getName(), this.verification.getBankCode(), this.dialog.selectedBank.getName())).enqueue(new BeneficiaryCallback(this.dialog, this.verification));
            return Unit.INSTANCE;
        }
        Intrinsics.throwUninitializedPropertyAccessException("loader");
        throw null;
    }
}
