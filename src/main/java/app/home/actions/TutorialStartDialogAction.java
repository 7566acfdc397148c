/*
 * No-argument action that shows the tutorial start dialog on the home activity: a message with the
 * tutorial bonus filled in and a single agree button. Strings come from the resources of
 * AppContextHolder.appContext, and both texts are set to null when that context or its resources
 * are null. The button's click goes to DialogClickListener, which gets the dialog, the activity
 * and the button.
 */
package app.home.actions;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.TextView;

import com.obvemex.R;
import com.obvemex.ui.home.HomeActivity;

import com.obvemex.ServiceProvider;

import app.ludo.core.AppContextHolder;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class TutorialStartDialogAction extends Lambda<Unit> implements Function0<Unit> {
    public TutorialStartDialogAction(HomeActivity homeActivity) {
        super(0);
        this.activity = homeActivity;
    }

    @Override
    public Unit invoke() {
        String str;
        HomeActivity homeActivity = this.activity;
        Dialog dialog = new Dialog(homeActivity);
        dialog.setContentView(R.layout.dialog_tutorial_single_button);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(-1, -2);
        }
        // Back press and outside taps leave the dialog open; the agree button has the only
        // listener wired to it.
        dialog.setCancelable(false);
        TextView textView = dialog.findViewById(R.id.agreement_text);
        Context context = AppContextHolder.appContext;
        String str2 = null;
        Resources resources;
        str = (context == null || (resources = context.getResources()) == null) ? null : resources.getString(R.string.tutorial_start);
        if (str != null) {
            // The bonus from ServiceProvider.prefs is the single format argument; when the
            // template is missing, formatting is skipped and null is shown.
            str = String.format(str, ServiceProvider.prefs.getTutorialBonus());
        }
        textView.setText(str);
        TextView textView2 = dialog.findViewById(R.id.agree_button);
        Context context2 = AppContextHolder.appContext;
        if (context2 != null) {
            Resources resources2 = context2.getResources();
            if (resources2 != null) {
                str2 = resources2.getString(R.string.tutorial_start_ok);
            }
        }
        textView2.setText(str2);
        textView2.setOnClickListener(new DialogClickListener(dialog, homeActivity, textView2));
        Window window2 = dialog.getWindow();
        if (window2 != null) {
            // ColorDrawable(0) is fully transparent, so only the layout's own background shows.
            window2.setBackgroundDrawable(new ColorDrawable(0));
        }
        dialog.show();
        return Unit.INSTANCE;
    }

    public final HomeActivity activity;
}
