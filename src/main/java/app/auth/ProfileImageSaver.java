/*
 * A single shared function object that SignUpRunner attaches, through SuccessHandler kind 1, to
 * the profile image download; it receives the byte array and returns Unit.
 */
package app.auth;

import android.util.Base64;

import com.obvemex.utils.Prefs;

import ge.Unit;
import nb.AppState;
import pe.Function1;
import qe.Lambda;
import v2.Intrinsics;

// Stores the downloaded profile image bytes as Base64 in the preferences.
public final class ProfileImageSaver extends Lambda implements Function1 {
    public static final ProfileImageSaver instance = new ProfileImageSaver();

    public ProfileImageSaver() {
        super(1);
    }

    @Override
    public Object invoke(Object obj) {
        byte[] bytes = (byte[]) obj;
        nb.AppState appState = nb.AppState.INSTANCE;
        Prefs prefs = nb.AppState.prefs();
        // Flag 0 is Base64.DEFAULT, which breaks the output into lines rather than producing one
        // unbroken string.
        String encoded = Base64.encodeToString(bytes, 0);
        Intrinsics.checkNotNullExpressionValue(encoded, "encodeToString(it, Base64.DEFAULT)");
        prefs.setImageBase64(encoded);
        return Unit.INSTANCE;
    }
}
