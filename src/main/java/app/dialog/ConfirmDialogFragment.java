/*
 * Inflates the confirmation layout, fills the message either as plain text or as parsed HTML, and
 * labels the two buttons from a ConfirmText. The positive button gets a ConfirmButtonListener with
 * action 0 and the negative one action 1. The listeners hold the fragment and call its public
 * callback fields, then dismiss it.
 */
package app.dialog;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.obvemex.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

/**
 * Bottom sheet with a message and two buttons, wired to the given positive and negative callbacks.
 * An instance the system recreates has lost them and closes at once.
 */
public final class ConfirmDialogFragment extends BottomSheetDialogFragment {
    public final ConfirmText content;
    public final boolean html;
    public final Function0<Unit> positiveCallback;
    public final Function0<Unit> negativeCallback;

    /**
     * This constructor takes no arguments: content and the positive callback are null, and the
     * negative callback only returns Unit.
     */
    public ConfirmDialogFragment() {
        this(null, false, null, () -> Unit.INSTANCE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        View view = inflater.inflate(R.layout.modal_confirm, container, false);
        if (this.html) {
            Spanned spanned;
            // The flags overload of Html.fromHtml exists from API 24; older versions use the
            // single-argument form.
            if (Build.VERSION.SDK_INT >= 24) {
                spanned = Html.fromHtml(this.content.text, 63);
            } else {
                spanned = Html.fromHtml(this.content.text);
            }

            TextView confirmText = view.findViewById(R.id.confirm_text);
            confirmText.setText(spanned);
        } else {
            ((TextView) view.findViewById(R.id.confirm_text)).setText(this.content.text);
        }

        View found = view.findViewById(R.id.positive);
        // Throws at view creation if the layout has no positive view, rather than failing later at
        // click time.
        Intrinsics.checkNotNullExpressionValue(found, "findViewById(R.id.positive)");
        TextView button = (TextView) found;
        button.setText(this.content.positiveText);
        // Action 0 selects the positive callback in ConfirmButtonListener; any non-zero value,
        // here 1, selects the negative one.
        button.setOnClickListener(new ConfirmButtonListener(this, 0));
        found = view.findViewById(R.id.negative);
        Intrinsics.checkNotNullExpressionValue(found, "findViewById(R.id.negative)");
        button = (TextView) found;
        button.setText(this.content.negativeText);
        button.setOnClickListener(new ConfirmButtonListener(this, 1));
        return view;
    }

    public ConfirmDialogFragment(ConfirmText content, boolean html, Function0<Unit> positive, Function0<Unit> negative) {
        super();
        // Only negative is null-checked; content and positive may be null, as the no-argument
        // constructor passes them.
        Intrinsics.checkNotNullParameter(negative, "negative");
        this.content = content;
        this.html = html;
        this.positiveCallback = positive;
        this.negativeCallback = negative;
    }
}
