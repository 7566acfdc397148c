package app.home.actions;

import android.widget.TextView;

import v2.Intrinsics;

/**
 * This class represents a click listener for the filter buttons.
 * It takes a FilterSheet instance as a parameter in its constructor.
 * The listener holds references to the seven TextView buttons that represent the filter options.
 * This class implements the View.OnClickListener interface to handle click events.
 *
 * @property fragment The FilterSheet instance associated with this listener.
 * @property labelOne The first TextView button.
 * @property labelTwo The second TextView button.
 * @property labelThree The third TextView button.
 * @property labelFour The fourth TextView button.
 * @property labelFive The fifth TextView button.
 * @property labelSix The sixth TextView button.
 * @property labelSeven The seventh TextView button.
 */
public final class FilterToggleListener implements android.view.View.OnClickListener{
    /**
     * Clicks mutate fragment.filterState in place. Callers see the change only through the apply
     * path that hands that state on.
     */
    public final FilterSheet fragment;
    public final TextView labelOne;
    public final TextView labelTwo;
    public final TextView labelThree;
    public final TextView labelFour;
    public final TextView labelFive;
    public final TextView labelSix;
    public final TextView labelSeven;

    public final int type;
    /**
     * Constructor for the FilterToggleListener class.
     *
     * @param fragment The FilterSheet instance associated with this listener.
     * @param labelOne The first TextView button.
     * @param labelTwo The second TextView button.
     * @param labelThree The third TextView button.
     * @param labelFour The fourth TextView button.
     * @param labelFive The fifth TextView button.
     * @param labelSix The sixth TextView button.
     * @param labelSeven The seventh TextView button.
     */
    public FilterToggleListener(FilterSheet fragment, android.widget.TextView labelOne, android.widget.TextView labelTwo, android.widget.TextView labelThree, android.widget.TextView labelFour, android.widget.TextView labelFive, android.widget.TextView labelSix, android.widget.TextView labelSeven, int type) {
        this.fragment = fragment;
        this.labelOne = labelOne;
        this.labelTwo = labelTwo;
        this.labelThree = labelThree;
        this.labelFour = labelFour;
        this.labelFive = labelFive;
        this.labelSix = labelSix;
        this.labelSeven = labelSeven;
        this.type = type;
    }

    @Override
    public final void onClick(android.view.View v) {
      FilterSheet fragment = this.fragment;
        TextView labelOne = this.labelOne;
        TextView labelTwo = this.labelTwo;
        TextView labelThree = this.labelThree;
        TextView labelFour = this.labelFour;
        TextView labelFive = this.labelFive;
        TextView labelSix = this.labelSix;
        TextView labelSeven =this.labelSeven;

            // The type picks which flag to flip: 0 is two players, 1 is four players, and 2 to 5
            // are the amount ranges from lowest upward. Any other value flips the 2001-plus range.
            switch (type) {
                case 0:
                    Intrinsics.checkNotNullParameter(fragment, "this$0");
                    fragment.filterState.playerFilter.twoPlayers = true ^ fragment.filterState.playerFilter.twoPlayers;
                    // All seven buttons are rebound after each toggle, so every label reflects the
                    // mutated state, not just the clicked one.
                    FilterSheet.bindFilterButtons(labelOne, fragment, labelTwo, labelThree, labelFour, labelFive, labelSix, labelSeven);


                    break;
                case 1:
                    Intrinsics.checkNotNullParameter(fragment, "this$0");
                    fragment.filterState.playerFilter.fourPlayers = true ^ fragment.filterState.playerFilter.fourPlayers;
                    FilterSheet.bindFilterButtons(labelOne, fragment, labelTwo, labelThree, labelFour, labelFive, labelSix, labelSeven);

                    break;
                case 2:
                    Intrinsics.checkNotNullParameter(fragment, "this$0");
                    fragment.filterState.amountFilter.range0To50 = true ^ fragment.filterState.amountFilter.range0To50;
                    FilterSheet.bindFilterButtons(labelOne, fragment, labelTwo, labelThree, labelFour, labelFive, labelSix, labelSeven);

                    break;
                case 3:
                    Intrinsics.checkNotNullParameter(fragment, "this$0");
                    fragment.filterState.amountFilter.range51To200 = true ^ fragment.filterState.amountFilter.range51To200;
                    FilterSheet.bindFilterButtons(labelOne, fragment, labelTwo, labelThree, labelFour, labelFive, labelSix, labelSeven);

                    break;
                case 4:
                    Intrinsics.checkNotNullParameter(fragment, "this$0");
                    fragment.filterState.amountFilter.range201To500 = true ^ fragment.filterState.amountFilter.range201To500;
                    FilterSheet.bindFilterButtons(labelOne, fragment, labelTwo, labelThree, labelFour, labelFive, labelSix, labelSeven);

                    break;
                case 5:
                    Intrinsics.checkNotNullParameter(fragment, "this$0");
                    fragment.filterState.amountFilter.range501To2000 = true ^ fragment.filterState.amountFilter.range501To2000;
                    FilterSheet.bindFilterButtons(labelOne, fragment, labelTwo, labelThree, labelFour, labelFive, labelSix, labelSeven);

                    break;
                default:
                    Intrinsics.checkNotNullParameter(fragment, "this$0");
                    fragment.filterState.amountFilter.range2001Plus = true ^ fragment.filterState.amountFilter.range2001Plus;
                    FilterSheet.bindFilterButtons(labelOne, fragment, labelTwo, labelThree, labelFour, labelFive, labelSix, labelSeven);

                    break;
            }        return;
    }
}
