package app.home.actions;

import com.obvemex.remote.models.LeagueItem;

import java.util.List;

/**
 * Type token for deserialising a list of LeagueItem, since generic types are erased at runtime.
 */
public final class LeagueItemListType extends za.a_2<List<? extends LeagueItem>> {
}
