/*
 * Casts owner to AuthActivity on every click and asks the system for the read and write external
 * storage permissions under request code 3.
 */
package listeners;

import android.view.View;

import com.obvemex.ui.auth.AuthActivity;

/**
 * Click listener named by AuthActivity; kind 2 is its Google sign-in button, which asks for the
 * storage permissions with request code 3. AuthActivity.onRequestPermissionsResult starts the
 * Google sign-in once they are granted.
 */
public final class ClickDispatcher implements View.OnClickListener {
    public final Object owner;
    public final int kind;

    public ClickDispatcher(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        // The cast throws ClassCastException when owner is not an AuthActivity.
        AuthActivity activity = (AuthActivity) this.owner;
        activity.requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE"}, 3);
    }
}
