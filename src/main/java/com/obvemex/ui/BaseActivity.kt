/*
 * Base activity that, on every resume, becomes ServiceProvider's current activity, installs a game
 * launcher, registers with AlertDialogService until pause and wires up a ping indicator. A game
 * started here reports back through onActivityResult, which hands successful results to HomeModel
 * and restarts music.
 */
package com.obvemex.ui

import android.app.Activity
import android.content.Intent

import androidx.appcompat.app.AppCompatActivity

import com.bumptech.glide.Glide
import com.obvemex.R
import com.obvemex.ServiceProvider
import com.obvemex.service.Ping
import com.obvemex.ui.game.GameActivity
import com.obvemex.ui.home.HomeModel
import com.obvemex.ui.home.PingStatusView
import com.obvemex.utils.AlertDialogService
import com.obvemex.utils.SoundService

const val REQUEST_CODE = 101
const val EXIT_MSG = "exit_msg"
const val EXIT_CODE = "exit_code"

private const val TAG = "BaseActivity"

abstract class BaseActivity : AppCompatActivity() {
    val context = this

    override fun onResume() {
        super.onResume()
        ServiceProvider.currActivity = this

        // The launcher is replaced on each resume so games start from the visible activity, and
        // the isGameRunning check skips a second launch.
        ServiceProvider.startGameActivity = {
            if (!ServiceProvider.isGameRunning) {
                startActivityForResult(Intent(this, GameActivity::class.java), REQUEST_CODE)
                SoundService.stopMusic()
            }
        }

        AlertDialogService.register(this)

        try {
            // If the layout has no ping_status view, the null lookup throws on init() and the
            // catch skips the ping setup.
            val pingStatusView = findViewById<PingStatusView>(R.id.ping_status)
            pingStatusView.init()
            Ping.register { pingStatus ->
                runOnUiThread {
                    pingStatusView.setPingStatus(pingStatus, ServiceProvider.isGameRunning)
                }
            }
        } catch (e: Exception) {
        }
    }

    override fun onPause() {
        super.onPause()

        AlertDialogService.unregister(this)
    }

    override fun onDestroy() {
        super.onDestroy()

        Glide.get(this).clearMemory()

        System.runFinalization()
        Runtime.getRuntime().gc()
        System.gc()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                HomeModel.handleGameResult(this, data)
            }

            // Music restarts whatever the result code, because launching the game stopped it.
            SoundService.initMultipleMusic(this)
        }
    }
}
