/*
 * Bottom sheet that lets the user toggle player-count and entry-amount filters held in a
 * TournamentFilter, with a callback for the result. L inflates the layout, paints every option
 * button from filterState through bindFilterButtons, then attaches listeners: FilterClickListener
 * for clear and apply, and FilterToggleListener for the seven options. Each toggle listener
 * receives all seven buttons and this sheet, so it has every button and the shared filterState at
 * hand.
 */
package app.home.actions;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvemex.R;

public final class FilterSheet extends com.google.android.material.bottomsheet.b_2 {
  public final TournamentFilter filterState;
  /**
   * Callback that takes a TournamentFilter; FilterSheet itself only stores it.
   */
  public final pe.l_2<TournamentFilter, ge.k_2> onApply;

  public FilterSheet(TournamentFilter filterState, pe.l_2<? super TournamentFilter, ge.k_2> onApply) {
    this.filterState = filterState;
    this.onApply = (pe.l_2<TournamentFilter, ge.k_2>) onApply;
  }

  /**
   * Selected buttons get the selected background and one text colour, and unselected ones get the
   * other background and colour; the selection itself lives only in filterState, not in the view.
   */
  public static void applyButtonStyle(TextView button, boolean isSelected) {
    if (isSelected) {
      button.setBackgroundResource(R.drawable.selected_filter_bg);
      button.setTextColor(Color.parseColor("#FBBF27"));
    } else {
      button.setBackgroundResource(R.drawable.unselected_filter_bg);
      button.setTextColor(Color.parseColor("#9F1822"));
    }
  }

  /**
   * Paints all seven buttons in a fixed order, each from its own flag: two players, four players,
   * then the amount ranges 0-50, 51-200, 201-500, 501-2000 and 2001 upward.
   */
  public static void bindFilterButtons(TextView _2pButton, FilterSheet this$0, TextView _4pButton, TextView _0_50Button, TextView _51_200Button, TextView _201_500Button, TextView _501_2000Button, TextView _2001_Button) {
    v2.b_2.q(_2pButton, "_2pButton");
    FilterSheet.applyButtonStyle(_2pButton, this$0.filterState.playerFilter.twoPlayers);
    v2.b_2.q(_4pButton, "_4pButton");
    FilterSheet.applyButtonStyle(_4pButton, this$0.filterState.playerFilter.fourPlayers);
    v2.b_2.q(_0_50Button, "_0_50Button");
    FilterSheet.applyButtonStyle(_0_50Button, this$0.filterState.amountFilter.range0To50);
    v2.b_2.q(_51_200Button, "_51_200Button");
    FilterSheet.applyButtonStyle(_51_200Button, this$0.filterState.amountFilter.range51To200);
    v2.b_2.q(_201_500Button, "_201_500Button");
    FilterSheet.applyButtonStyle(_201_500Button, this$0.filterState.amountFilter.range201To500);
    v2.b_2.q(_501_2000Button, "_501_2000Button");
    FilterSheet.applyButtonStyle(_501_2000Button, this$0.filterState.amountFilter.range501To2000);
    v2.b_2.q(_2001_Button, "_2001_Button");
    FilterSheet.applyButtonStyle(_2001_Button, this$0.filterState.amountFilter.range2001Plus);
  }


  @Override
  public View L(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    v2.b_2.r(inflater, "inflater");
    View v = inflater.inflate(R.layout.modal_filter, container, false);

    ((TextView) v.findViewById(R.id.clear_all)).setOnClickListener((new FilterClickListener(this, 0)));
    ((TextView) v.findViewById(R.id.apply)).setOnClickListener((new FilterClickListener(this, 1)));
    TextView _2p = (TextView) v.findViewById(R.id.two_player);
    TextView _4p = (TextView) v.findViewById(R.id.four_player);
    // The views placeholder1 to placeholder5 are the five amount ranges, in ascending order.
    TextView _0_50 = (TextView) v.findViewById(R.id.placeholder1);
    TextView _51_200 = (TextView) v.findViewById(R.id.placeholder2);
    TextView _201_500 = (TextView) v.findViewById(R.id.placeholder3);
    TextView _501_2000 = (TextView) v.findViewById(R.id.placeholder4);
    TextView _2001_ = (TextView) v.findViewById(R.id.placeholder5);
    // Painting happens before the listeners are attached, so the sheet opens showing the state it
    // was given.
    FilterSheet.bindFilterButtons(_2p, this, _4p, _0_50, _51_200, _201_500, _501_2000, _2001_);
    // The last argument runs from 0 to 6 in the same order as bindFilterButtons, and it is the
    // only thing that differs between these seven listeners.
    _2p.setOnClickListener(new FilterToggleListener(this, _2p, _4p, _0_50, _51_200, _201_500, _501_2000, _2001_, 0));
    _4p.setOnClickListener(new FilterToggleListener(this, _2p, _4p, _0_50, _51_200, _201_500, _501_2000, _2001_, 1));
    _0_50.setOnClickListener(new FilterToggleListener(this, _2p, _4p, _0_50, _51_200, _201_500, _501_2000, _2001_, 2));
    _51_200.setOnClickListener(new FilterToggleListener(this, _2p, _4p, _0_50, _51_200, _201_500, _501_2000, _2001_, 3));
    _201_500.setOnClickListener(new FilterToggleListener(this, _2p, _4p, _0_50, _51_200, _201_500, _501_2000, _2001_, 4));
    _501_2000.setOnClickListener(new FilterToggleListener(this, _2p, _4p, _0_50, _51_200, _201_500, _501_2000, _2001_, 5));
    _2001_.setOnClickListener(new FilterToggleListener(this, _2p, _4p, _0_50, _51_200, _201_500, _501_2000, _2001_, 6));
    return v;
  }

}
