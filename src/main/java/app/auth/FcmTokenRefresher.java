/*
 * Receives the FCM token once the token task succeeds and sends it to the server's refresh call
 * for the signed-up user. It carries the same sign-up body, dismiss callback and error callback
 * into the SignUpResponseCallback that handles the reply. SignUpRunner creates it and attaches it
 * as a token success listener through SuccessHandler kind 2.
 */
package app.auth;

import com.obvemex.remote.models.RefreshFCMBody;
import com.obvemex.remote.models.SignUpOrLogin;

import ge.Unit;
import nb.AppState;
import pe.Function0;
import pe.Function1;
import qe.Lambda;
import v2.Intrinsics;

public final class FcmTokenRefresher extends Lambda implements Function1 {
    public final Function0<Unit> $dismissLoader;
    public final Function1<String, Unit> $showError;
    public final SignUpOrLogin $signUpBody;

    public FcmTokenRefresher(SignUpOrLogin signUpOrLogin, Function0<Unit> function0, Function1<? super String, Unit> function1) {
        super(1);
        this.$signUpBody = signUpOrLogin;
        this.$dismissLoader = function0;
        this.$showError = (Function1<String, Unit>) function1;
    }

    @Override
    public Object invoke(Object obj) {
        // The token must be non-null; a null value fails this check with an exception before any
        // request is built.
        String str = (String) obj;
        SignUpOrLogin signUpOrLogin = this.$signUpBody;
        Intrinsics.checkNotNullExpressionValue(str, "fcm");
        Function0<Unit> function0 = this.$dismissLoader;
        Function1<String, Unit> function1 = this.$showError;
        Intrinsics.checkNotNullParameter(signUpOrLogin, "signUpBody");
        Intrinsics.checkNotNullParameter(function0, "dismissLoader");
        Intrinsics.checkNotNullParameter(function1, "showError");
        nb.AppState appState = nb.AppState.INSTANCE;
        // The call is enqueued, so invoke returns Unit at once and the reply is handled later on
        // the callback.
        nb.AppState.api().refreshFCMFunc(signUpOrLogin.getUserId(), 62, new RefreshFCMBody(str)).enqueue(new SignUpResponseCallback(function1, function0, signUpOrLogin));
        return Unit.INSTANCE;
    }
}
