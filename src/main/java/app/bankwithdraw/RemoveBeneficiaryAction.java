/*
 * Runs when the user confirms removing the saved bank: it shows the dialog's loader and sends the
 * remove request for the current user asynchronously. RemoveBeneficiaryCallback later hides the
 * loader and updates the dialog from the reply.
 */
package app.bankwithdraw;

import com.obvemex.remote.RetrofitService;
import com.obvemex.remote.models.StatusResponse;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import com.obvemex.ui.Loader;
import retrofit2.Call;
import com.obvemex.ServiceProvider;

public final class RemoveBeneficiaryAction extends Lambda implements Function0 {
    public final WithdrawDialog owner;

    public RemoveBeneficiaryAction(WithdrawDialog dialogInstance) {
        super(0);
        this.owner = dialogInstance;
    }

    @Override
    public Object invoke() {
        Loader loader = this.owner.loader;

        loader.show();
        RetrofitService service = ServiceProvider.retrofit;
        String userId = ServiceProvider.prefs.getUserId();
        Call<StatusResponse> call = service.removeBeneficiary(userId, 62);
        call.enqueue(new RemoveBeneficiaryCallback(this.owner));
        return Unit.INSTANCE;
    }
}
