/*
 * Kotlin one-argument callback that takes a Filter, stores its clone() on the home activity, then
 * has the activity apply that filter and refresh its tournament list.
 */
package app.home.actions;

import com.obvemex.ui.home.Filter;
import com.obvemex.ui.home.HomeActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class ConfigUpdateHandler extends Lambda<Unit> implements Function1<Filter, Unit> {
    public ConfigUpdateHandler(HomeActivity homeActivity) {
        super(1);
        this.activity = homeActivity;
    }

    @Override
    public Unit invoke(Filter obj) {
        Filter tournamentFilter2 = obj;
        // The activity keeps the clone() result, not the passed Filter object itself.
        this.activity.tournamentFilter = tournamentFilter2.clone();
        this.activity.applyFilter();
        this.activity.refreshTournaments();
        return Unit.INSTANCE;
    }

    public final HomeActivity activity;
}
