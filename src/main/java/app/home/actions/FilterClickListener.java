package app.home.actions;

import android.view.View;

import v2.Intrinsics;

/**
 * Type 0 delivers a freshly built default filter, which resets all choices. Any other type
 * delivers the sheet's current filterState. Both dismiss the sheet afterwards.
 */
public final class FilterClickListener implements View.OnClickListener {

    // The fragment that this listener is attached to
    public final FilterSheet fragment;

    public final int type;
    /**
     * Constructor for the FilterClickListener class.
     * It initializes the fragment property with the provided FilterSheet instance.
     *
     * @param fragment The FilterSheet instance to be associated with this listener.
     */
    public FilterClickListener(FilterSheet fragment, int type) {
        this.fragment = fragment;
        this.type = type;
    }

  @Override
    public final void onClick(View v) {
        FilterSheet fragment = this.fragment;
        switch (type) {
            case 0:

                Intrinsics.checkNotNullParameter(fragment, "this$0");
        this.fragment.onApply.invoke(new TournamentFilter(null, null, 3));
                this.fragment.dismiss();
                return;
            default:
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                // The same filterState object is passed on, so later toggles on this sheet would
                // also change what the receiver holds.
                fragment.onApply.invoke(fragment.filterState);
                fragment.dismiss();
                return;
        }
    }
}
