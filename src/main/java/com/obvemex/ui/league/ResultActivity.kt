/*
 * Reads the rank and score extras from its starting Intent and formats each into its string
 * resource; the OK button finishes the activity.
 */
package com.obvemex.ui.league

import android.os.Bundle
import android.view.View
import android.widget.TextView

import app.ludo.core.AppContextHolder as LocaleManager
import com.obvemex.R
import com.obvemex.ui.BaseActivity

/**
 * Shows the rank and score the server gave a finished league game; closing it goes back to the
 * league screen.
 */
class ResultActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_result)

        // A missing extra shows as 0. A null string from LocaleManager makes the safe call yield
        // null, and the TextView then shows empty text.
        findViewById<TextView>(R.id.rank_value).text =
            LocaleManager.getString(R.string.league_result_rank)?.format(intent.getIntExtra("rank", 0))
        findViewById<TextView>(R.id.score_value).text =
            LocaleManager.getString(R.string.league_result_score)?.format(intent.getIntExtra("score", 0))

        findViewById<View>(R.id.ok_button).setOnClickListener {
            finish()
        }
    }
}
