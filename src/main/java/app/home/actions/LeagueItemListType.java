/*
 * Gson type token carrying the generic type List<? extends LeagueItem>, so a JSON array can be
 * read into LeagueItem objects despite type erasure.
 */
package app.home.actions;

import com.google.gson.reflect.TypeToken;
import com.obvemex.remote.models.LeagueItem;

import java.util.List;

public final class LeagueItemListType extends TypeToken<List<? extends LeagueItem>> {
}
