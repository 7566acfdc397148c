package app.home.actions;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.obvemex.R;
import com.obvemex.remote.models.Tournament;

import app.ludo.core.AppResources;
import app.ludo.core.AppUtils;
import r3.StringFormatting;
import v2.Intrinsics;

import java.util.List;

/**
 * This class represents a bottom sheet dialog for displaying winnings details of a tournament.
 */
public final class WinningsBottomSheet extends BottomSheetDialogFragment {

    // Tournament object containing the winning details
    public final Tournament tournament;

    /**
     * Constructor for WinningsBottomSheet.
     *
     * @param tournament The tournament containing the winnings details.
     */

    public WinningsBottomSheet(Tournament tournament) {
        this.tournament = tournament;
    }


    /**
     * This method is called to have the fragment instantiate its user interface view.
     *
     * @param inflater           The LayoutInflater object that can be used to inflate any views in the fragment.
     * @param container          If non-null, this is the parent view that the fragment's UI should be attached to. The fragment should not add the view itself, but this can be used to generate the LayoutParams of the view.
     * @param savedInstanceState If non-null, this fragment is being re-constructed from a previous saved state as given here.
     * @return Return the View for the fragment's UI.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // Indexes 0 and 1 are always read, and 2 and 3 as well for four-player tables. The list
        // must hold at least that many entries, or a get call throws.
        List<Float> winnings = tournament.getWinnings();

        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.modal_winnings, container, false);

        String firstText = AppResources.getString(R.string.modal_winnings_distribution_first);
        ((TextView) root.findViewById(R.id.first_winning)).setText(firstText != null
                ? StringFormatting.format(new Object[]{AppUtils.formatDecimal(winnings.get(0))}, 1, firstText,
                "format(this, *args)") : null);

        String secondText = AppResources.getString(R.string.modal_winnings_distribution_second);
        ((TextView) root.findViewById(R.id.second_winning)).setText(secondText != null
                ? StringFormatting.format(new Object[]{AppUtils.formatDecimal(winnings.get(1))}, 1, secondText,
                "format(this, *args)") : null);

        // Any table size other than 4 shows only the first and second prizes plus the two-player
        // refund text. The third and fourth rows keep whatever visibility the layout gives them.
        if (tournament.getPlayersPerTable() != 4) {
            // The two-player refund text reuses the refund_policy_4 view, so both table sizes
            // share one text slot.
            TextView refundPolicyText = root.findViewById(R.id.refund_policy_4);
            refundPolicyText.setText(AppResources.getString(R.string.modal_winnings_refund_policy_2));
            refundPolicyText.setVisibility(View.VISIBLE);
            return root;
        }

        String thirdText = AppResources.getString(R.string.modal_winnings_distribution_third);
        ((TextView) root.findViewById(R.id.third_winning)).setText(thirdText != null
                ? StringFormatting.format(new Object[]{AppUtils.formatDecimal(winnings.get(2))}, 1, thirdText,
                "format(this, *args)") : null);

        String fourthText = AppResources.getString(R.string.modal_winnings_distribution_fourth);
        ((TextView) root.findViewById(R.id.fourth_winning)).setText(fourthText != null
                ? StringFormatting.format(new Object[]{AppUtils.formatDecimal(winnings.get(3))}, 1, fourthText,
                "format(this, *args)") : null);

        // These place rows and their divider lines are made visible only for four-player tables.
        root.findViewById(R.id.third_place_layout).setVisibility(View.VISIBLE);
        root.findViewById(R.id.after_third_line).setVisibility(View.VISIBLE);
        root.findViewById(R.id.fourth_place_layout).setVisibility(View.VISIBLE);
        root.findViewById(R.id.after_fourth_line).setVisibility(View.VISIBLE);

        TextView refundPolicyText = root.findViewById(R.id.refund_policy_4);
        // The four-player refund text takes five values in this order: three from the 3p
        // distribution, then two from the 2p distribution. Each list must hold at least that many
        // entries.
        List<Float> distribution3Players = tournament.getWinningsDistribution().get3p();
        List<Float> distribution2Players = tournament.getWinningsDistribution().get2p();

        String refundText = AppResources.getString(R.string.modal_winnings_refund_policy_4);
        refundPolicyText.setText(refundText != null
                ? StringFormatting.format(new Object[]{AppUtils.formatDecimal(distribution3Players.get(0)),
                        AppUtils.formatDecimal(distribution3Players.get(1)),
                        AppUtils.formatDecimal(distribution3Players.get(2)),
                        AppUtils.formatDecimal(distribution2Players.get(0)),
                        AppUtils.formatDecimal(distribution2Players.get(1))}, 5, refundText,
                "format(this, *args)") : null);
        refundPolicyText.setVisibility(View.VISIBLE);

        return root;
    }
}
