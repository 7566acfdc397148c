/*
 * Builds a bottom-sheet logout confirmation from the modal_logout layout with a message, a
 * positive button and a negative button, each labelled from string resources. Both buttons get a
 * LogoutModalClickListener bound to this fragment. The positive button uses action 0 and the
 * negative button uses action 1, so the listener decides what each tap does.
 */
package app.ui.settings;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.obvemex.R;

import app.ludo.core.AppContextHolder;
import kotlin.jvm.internal.Intrinsics;

public final class LogoutDialogFragment extends BottomSheetDialogFragment {

    /**
     * Set once to 0 in the static block below. LogoutModalClickListener reads it but never changes
     * it.
     */
    public static final int $stable;

    static {
        $stable = 0;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        View inflate = layoutInflater.inflate(R.layout.modal_logout, viewGroup, false);
        TextView textView = inflate.findViewById(R.id.confirm_text);
        Context appContext = AppContextHolder.appContext;
        Resources resources;
        // Text is looked up through the shared app context, not the fragment's own. If that
        // context or its resources is null, the label is set to null and shows no text.
        textView.setText((appContext == null || (resources = appContext.getResources()) == null) ? null : resources.getString(R.string.modal_logout_text));
        View findViewById2 = inflate.findViewById(R.id.positive);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(R.id.positive)");
        TextView textView2 = (TextView) findViewById2;
        Context appContext2 = AppContextHolder.appContext;
        textView2.setText((appContext2 == null || (resources = appContext2.getResources()) == null) ? null : resources.getString(R.string.modal_logout_positive_text));
        textView2.setOnClickListener(new LogoutModalClickListener(this, 0));
        View findViewById3 = inflate.findViewById(R.id.negative);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "findViewById(R.id.negative)");
        TextView textView3 = (TextView) findViewById3;
        Context appContext3 = AppContextHolder.appContext;
        textView3.setText((appContext3 == null || (resources = appContext3.getResources()) == null) ? null : resources.getString(R.string.modal_logout_negative_text));
        textView3.setOnClickListener(new LogoutModalClickListener(this, 1));
        return inflate;
    }
}
