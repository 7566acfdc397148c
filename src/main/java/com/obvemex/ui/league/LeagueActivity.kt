package com.obvemex.ui.league

import android.content.Intent
import android.os.Bundle
import android.view.View

import com.google.android.material.tabs.TabLayout
import com.obvemex.R
import com.obvemex.ui.BaseActivity
import com.obvemex.ui.Loader

/**
 * Request code for results returned to this activity.
 */
const val REQUEST_CODE = 111

/**
 * The league screen: the league's details and its leaderboard, as two tabs over Model. It is opened
 * with the league's id in the "tournamentId" extra; "showLeaderboard" opens the leaderboard tab.
 */
class LeagueActivity : BaseActivity() {
    companion object {
        const val DEFAULT_INDEX = 0
    }

    private lateinit var tabs: TabLayout
    private lateinit var tournamentFragment: LeagueTournamentFragment
    private lateinit var leaderboardFragment: LeagueLeaderboardFragment
    private lateinit var loader: Loader

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_league)

        // The data of a league opened before is dropped, so it never shows under this one.
        Model.tournamentId = intent.getStringExtra("tournamentId") ?: ""
        Model.showLeaderboard = intent.getBooleanExtra("showLeaderboard", false)
        Model.fromGame = false
        Model.leagueItem = null
        Model.userRegistrations = null
        Model.leaderboard = null

        tournamentFragment = supportFragmentManager.findFragmentByTag("tournament") as LeagueTournamentFragment?
            ?: LeagueTournamentFragment()
        leaderboardFragment = supportFragmentManager.findFragmentByTag("leaderboard") as LeagueLeaderboardFragment?
            ?: LeagueLeaderboardFragment()
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.league_container, tournamentFragment, "tournament")
                .add(R.id.league_container, leaderboardFragment, "leaderboard")
                .commitNow()
        }

        tabs = findViewById(R.id.league_tabs)
        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                showTab(tab.position)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })
        selectTab()

        findViewById<View>(R.id.back_button).setOnClickListener {
            finish()
        }

        loader = Loader(this)
        load()
    }

    /**
     * Loads the league, then the user's entries, then the leaderboard, and shows them.
     */
    private fun load() {
        loader.show()
        Model.setTournamentData(Promise({
            Model.setUserRegistration(Promise({
                Model.setLeaderboard(Promise({ showData() }, { showData() }))
            }, { showData() }))
        }, { showData() }))
    }

    /**
     * The tabs read all three lists, so they are filled only once all three are there.
     */
    private fun showData() {
        loader.dismiss()
        if (Model.leagueItem == null || Model.userRegistrations == null || Model.leaderboard == null) return
        tournamentFragment.init()
        leaderboardFragment.init()
        selectTab()
    }

    private fun selectTab() {
        val index = if (Model.showLeaderboard) 1 else 0
        tabs.getTabAt(index)?.select()
        showTab(index)
    }

    private fun showTab(index: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        if (index == 1) {
            transaction.hide(tournamentFragment).show(leaderboardFragment)
        } else {
            transaction.hide(leaderboardFragment).show(tournamentFragment)
        }
        // The results can come in while the game's result screen covers this one.
        transaction.commitAllowingStateLoss()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Back from a league game: once its result has gone through, the leaderboard tab shows the
        // new entry. Either way the entries and the leaderboard are loaded again.
        if (requestCode == REQUEST_CODE) {
            Model.fromGame = true
            if (data?.getBooleanExtra("resultNotSend", true) == false) {
                Model.showLeaderboard = true
            }
            load()
        }
    }
}
