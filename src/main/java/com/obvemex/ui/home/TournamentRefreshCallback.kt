/*
 * Handles each reply to the lobby's tournament request and keeps the polling loop alive.
 * onResponse and onFailure both end in repost, which requeues activity.pendingRunnable on
 * activity.handler.
 */
package com.obvemex.ui.home

import com.obvemex.remote.models.ListTournaments
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import kotlin.random.Random

/**
 * The lobby's periodic refresh (HomeTask 4): the new list replaces the old (a refused reply keeps
 * it), and the next refresh is posted MIN_TIME..MAX_TIME later, after a failure too.
 */
class TournamentRefreshCallback(private val activity: HomeActivity) : Callback<ListTournaments> {
    override fun onResponse(call: Call<ListTournaments>, response: Response<ListTournaments>) {
        // A null body or a status of false skips the update.
        response.body()?.takeIf { it.status }?.let {
            activity.tournaments.clear()
            activity.tournaments.addAll(it.tournamentList)
            activity.refreshTournaments()
        }
        repost()
    }

    override fun onFailure(call: Call<ListTournaments>, t: Throwable) {
        repost()
    }

    private fun repost() {
        // A destroyed activity gets no repost, which ends the loop.
        if (activity.isDestroyed) return
        activity.pendingRunnable?.let {
            // Removing before posting keeps at most one queued copy of the runnable.
            activity.handler.removeCallbacks(it)
            activity.handler.postDelayed(it, Random.nextLong(MIN_TIME, MAX_TIME))
        }
    }
}
