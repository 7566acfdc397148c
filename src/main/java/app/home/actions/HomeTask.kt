/*
 * Runs one of several jobs for a HomeActivity, chosen by the integer action code it was built
 * with. Action 0 downloads an update package into the public Downloads folder and posts progress
 * to the UI thread through ViewUpdater. It then posts action 3 to hide the progress dialog and
 * starts the package installer. Action 1 rebuilds the adapter list from the activity's tournaments
 * and filter, and shows or clears the empty-list dialog kept on the activity. Action 2 and any
 * unlisted code enqueue the same tournament request with different callbacks. Action 0 does
 * blocking network I/O, so it has to run off the main thread, while action 1 touches views and has
 * to run on it.
 */
package app.home.actions

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.FileProvider

import app.bankwithdraw.DismissDialogListener
import com.obvemex.ui.bot.GameState as FirstGameManager
import app.firstgame.ViewUpdater
import app.ludo.core.AppContextHolder as AppResources
import com.obvemex.ServiceProvider as AppState
import app.update.UpdateRunnables
import com.obvemex.R
import com.obvemex.ui.home.HomeActivity
import com.obvemex.ui.home.TournamentRefreshCallback

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

import kotlin.math.roundToInt

class HomeTask(val activity: HomeActivity, val action: Int) : Runnable {
    override fun run() {
        when (action) {
            // download the update package and open the installer
            0 -> {
                // The current time in the name gives each download its own file, so an earlier
                // package is never overwritten.
                val path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                    .path + "/AppUpdate-" + System.currentTimeMillis() + ".apk"
                val newFile = File(path)
                val uri: Uri
                // From API 24, passing a file URI to another app throws FileUriExposedException,
                // so a content URI is built instead; the authority must match a provider declared
                // in the manifest.
                if (Build.VERSION.SDK_INT >= 24) {
                    uri = FileProvider.getUriForFile(activity, "com.obvemex.provider", newFile)
                } else {
                    uri = Uri.fromFile(newFile)
                }

                val con = URL(AppState.prefs.updateUrl)
                    .openConnection() as HttpURLConnection
                try {
                    con.connect()
                    // Any status other than 200 counts as a failure, and the method returns before
                    // the file is opened; the finally block still disconnects.
                    if (con.responseCode != HttpURLConnection.HTTP_OK) {
                        activity.runOnUiThread(UpdateRunnables.DOWNLOAD_FAILED)
                        return
                    }
                    // contentLength is -1 when the server sends no length, and in that case no
                    // progress is reported.
                    val completeFileSize = con.contentLength
                    FileOutputStream(newFile).use { outputStream ->
                        con.inputStream.use { inputStream ->
                            val data = ByteArray(4096)
                            var total: Int = 0
                            var count: Int
                            while (inputStream.read(data).also { count = it } != -1) {
                                total += count
                                if (completeFileSize > 0) {
                                    // The Long multiply keeps total * 100 from overflowing Int on
                                    // large files; 2,048,000 of 8,192,000 bytes gives 25.
                                    val percent = (total * 100L / completeFileSize).toInt()
                                    // A runnable is posted for every chunk read, up to 4096 bytes
                                    // each, so the UI receives many updates.
                                    activity.runOnUiThread(ViewUpdater(activity, percent, 2))
                                }
                                outputStream.write(data, 0, count)
                            }
                        }
                    }
                } catch (e: IOException) {
                    // a failed connection, read or write ends the download as a refused one does
                    activity.runOnUiThread(UpdateRunnables.DOWNLOAD_FAILED)
                    return
                } finally {
                    con.disconnect()
                }

                // Both failure paths return earlier, so the dialog is hidden only after a complete
                // write.
                activity.runOnUiThread(HomeTask(activity, 3))

                // The read grant lets the installer open the content URI, and NEW_TASK starts it
                // as its own task.
                val intent = Intent(Intent.ACTION_VIEW).apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    setDataAndType(uri, "application/vnd.android.package-archive")
                }
                activity.startActivity(intent)
            }
            // apply the filters to the tournament list and show a notice when it is empty
            1 -> {
                // At onboarding step 1 only the first game is listed; if it is null, the adapter
                // keeps its current list.
                if (AppState.prefs.getOnboardStep() == 1) {
                    FirstGameManager.firstGame?.let {
                        activity.adapter.setNormalList(listOf(it))
                        activity.adapter.notifyDataSetChanged()
                    }
                } else {
                    activity.adapter.setNormalList(
                        activity.tournaments.filter {
                            if (activity.tournamentFilter.notSet()) {
                                return@filter true
                            }
                            val playerFilter = activity.tournamentFilter.playerFilter
                            val amountFilter = activity.tournamentFilter.amountFilter

                            val playersPerTable = it.playersPerTable
                            // The fee is rounded before it is compared, so 9.5 is tested as 10.
                            val fee = it.registrationFee.roundToInt()

                            // A filter that is not set is skipped, and when both are set an item
                            // must pass both.
                            return@filter if (playerFilter.notSet()) {
                                amountFilter.isFilter(fee)
                            } else if (amountFilter.notSet()) {
                                playerFilter.isFilter(playersPerTable)
                            } else {
                                playerFilter.isFilter(playersPerTable) && amountFilter.isFilter(fee)
                            }
                        })
                    activity.adapter.notifyDataSetChanged()
                }

                // This check runs after either branch, including the step-1 one.
                if (activity.adapter.itemCount == 0) {
                    // The null check keeps at most one dialog, and none appears before onboarding
                    // step 2.
                    if (activity.emptyListDialog == null && AppState.prefs.getOnboardStep() >= 2) {
                        activity.emptyListDialog = Dialog(activity).apply dialog@{
                            setContentView(R.layout.dialog_single_button)
                            window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                            setCancelable(true)
                            findViewById<TextView>(R.id.agreement_text).text = AppResources.appContext?.getResources()?.getString(R.string.empty_tournament_list_msg)
                            findViewById<TextView>(R.id.agree_button).apply {
                                text = AppResources.appContext?.getResources()?.getString(R.string.okay)
                                setOnClickListener(DismissDialogListener(this@dialog, 2))
                            }
                            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                            show()
                        }
                    }
                } else {
                    // Clearing the reference lets a new dialog be built the next time the list is
                    // empty.
                    activity.emptyListDialog?.dismiss()
                    activity.emptyListDialog = null
                }
            }
            // load the tournament list
            2 -> {
                activity.showLoading()

                // Shows the loading state first, then hands the result to TournamentListCallback.
                AppState.retrofit.listTournamentsFunc(AppState.prefs.getUserId(), 62).enqueue(TournamentListCallback(activity))
            }
            // hide the download progress dialog
            3 -> {
                activity.progressDialog.hide()
            }
            else -> AppState.retrofit.listTournamentsFunc(AppState.prefs.getUserId(), 62).enqueue(TournamentRefreshCallback(activity))
        }
    }
}
