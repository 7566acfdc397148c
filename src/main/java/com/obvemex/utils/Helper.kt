/*
 * Top-level helpers for rendering HTML on old and new API levels, formatting amounts and
 * durations, opening links, copying to the clipboard, and keeping a device id in files in the
 * public Documents and Downloads folders. For the id, getDeviceId asks getReadFilepath for the
 * newest matching file and reads it with readFile. If that gives nothing, it falls back to
 * ANDROID_ID and has storeDeviceId write it to both folders under the current epoch, so later
 * reads find it. Failures along this path are logged to Firebase analytics instead of being
 * thrown.
 */
package com.obvemex.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.Settings
import android.text.Html
import android.text.Spanned
import android.util.Log
import android.view.View.GONE
import android.view.View.VISIBLE
import androidx.core.text.HtmlCompat
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.analytics.ktx.logEvent
import com.google.firebase.ktx.Firebase
import com.obvemex.Application
import com.obvemex.R
import com.obvemex.ServiceProvider
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.Locale
import kotlin.math.abs
import kotlin.math.round
import kotlin.math.roundToInt

/**
 * On N and later the compact HTML mode is passed; older releases only have the one-argument form.
 */
fun getHtmlText(text: String): Spanned {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        Html.fromHtml(text, HtmlCompat.FROM_HTML_MODE_COMPACT)
    } else {
        @Suppress("DEPRECATION")
        Html.fromHtml(text)
    }
}

/**
 * Renders the localized string for resId in the same way as getHtmlText.
 */
fun getHtmlFromResource(resId: Int): Spanned {
    val text = LocaleManager.getString(resId)

    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        Html.fromHtml(text, HtmlCompat.FROM_HTML_MODE_COMPACT)
    } else {
        @Suppress("DEPRECATION")
        Html.fromHtml(text)
    }
}

/**
 * readFile reads at most this many bytes, so a longer stored id comes back cut to 16 bytes, and
 * any unfilled positions stay zero bytes.
 */
const val SECURE_ID_LEN = 16
private const val TAG = "Helper"

// Returns the path of the newest stored device id file in Documents or Downloads, or "" if none exists.
fun getReadFilepath(): String {
    // Makes sure both folders exist before they are scanned.
    createDirs()

    // The captured digits are the millisecond epoch that storeDeviceId puts into the name.
    val pattern = Regex("AndroidBootImage(\\d+).png")
    // The nested function closes over these two vars, so the maximum spans both folders. Because
    // the test is a strict >, a tie keeps the Documents file, which is scanned first.
    var max_epoch = 0L
    var max_epoch_file = ""

    fun getDeviceIdFilepath(dir: File) {
        dir.toString().let { path ->
            File(path).listFiles()?.forEach { f ->
                val fname = f.name
                pattern.matchEntire(fname)?.also {
                    // A digit run too long for Long throws NumberFormatException; both callers
                    // catch it.
                    val epoch = it.groupValues[1].toLong()
                    if (epoch > max_epoch) {
                        max_epoch = epoch
                        max_epoch_file = f.absolutePath
                    }
                }
            }
        }
    }

    getDeviceIdFilepath(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS))
    getDeviceIdFilepath(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS))

    return max_epoch_file
}

/**
 * mkdir creates only the last path level, and any failure is ignored.
 */
fun createDirs() {
    fun createDirOrDoNothing(dir: File) {
        try {
            if (!dir.exists())
                dir.mkdir()
        } catch (e: Exception) {}
    }

    createDirOrDoNothing(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS))
    createDirOrDoNothing(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS))
}

/**
 * A value within 0.009 of a whole number prints with no decimals, e.g. 12.004 gives "12" while
 * 12.5 gives "12.50". format uses the default locale's decimal separator.
 */
fun getCurrency(c: Float): String {
    return if (abs(c - round(c)) < 0.009)
        "%.0f".format(c)
    else
        "%.2f".format(c)
}
fun getCurrency2(c: Float): String {
    return if (abs(c - round(c)) < 0.009)
        "₦ %.0f".format(c)
    else
        "₦ %.2f".format(c)
}

/**
 * Same test, but with one decimal place, e.g. 2.0 gives "2" and 3.4 gives "3.4".
 */
fun getCurrencySingle(c: Float): String {
    return if (abs(c - round(c)) < 0.009)
        "%.0f".format(c)
    else
        "%.1f".format(c)
}

/**
 * Any exception while locating or reading the file counts as not stored.
 */
fun isDeviceIdStored(): Boolean {
    return try {
        val filepath = getReadFilepath()
        !(filepath.isBlank() || (readFile(filepath) == ""))
    } catch (e: Exception) {
        false
    }
}

// Writes the id to a timestamped file in both Documents and Downloads.
fun storeDeviceId(data: String, location: String) {
    // Both copies share one epoch, so they carry the same name suffix, and getReadFilepath then
    // prefers the Documents copy.
    val epoch = System.currentTimeMillis();

    // Each folder is tried on its own, so a failed write to Documents still lets Downloads be
    // written. The caller's location string goes into the analytics event.
    fun writeToFileOrDoNothing(dir: File) {
        try {
            writeFile(dir.toString()+"/AndroidBootImage${epoch}.png", data)
        } catch (e: Exception) {
            if (Application.d) {
                Log.d(TAG, "error storeDeviceId: ${e.localizedMessage}")
            }
            Firebase.analytics.logEvent("storeDeviceId") {
                param("userId", ServiceProvider.prefs.userId)
                param("data", data)
                param("errorMsg", (e.localizedMessage ?: ""))
                param("location", location)
            }
        }
    }

    writeToFileOrDoNothing(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS))
    writeToFileOrDoNothing(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS))
}

fun getDeviceId(context: Context): String {
    try {
        val filepath = getReadFilepath();
        if (filepath.isNotBlank()) {
            val result = readFile(filepath)
            if (result != "") {
                return result
            }

            Firebase.analytics.logEvent("getDeviceId") {
                param("userId", ServiceProvider.prefs.userId)
                param("reason", "empty result")
            }
        }
    } catch (e: Exception) {
        if (Application.d) {
            Log.d(TAG, "error getDeviceId: ${e.localizedMessage}")
        }
        Firebase.analytics.logEvent("getDeviceId") {
            param("userId", ServiceProvider.prefs.userId)
            param("error", (e.localizedMessage ?: ""))
        }
    }

    // Reached when no file exists, a read failed or the result was empty. The id is then written
    // to file so the next call can read it, and it is returned even if both writes fail.
    val id = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
    storeDeviceId(id, "getDeviceId")
    return id
}

@Throws(IOException::class)
fun writeFile(filepath: String, data: String) {
    // FileOutputStream replaces any existing content of the file.
    val file = File(filepath);
    val fos = FileOutputStream(file)
    fos.write(data.encodeToByteArray())
    fos.close()
}

@Throws(IOException::class)
fun readFile(filepath: String): String {
    val file = File(filepath)
    val fis = FileInputStream(file)
    val buffer = ByteArray(SECURE_ID_LEN)
    // A single read call is made, and String(buffer) decodes with the platform default charset.
    fis.read(buffer, 0, SECURE_ID_LEN)
    fis.close()
    return String(buffer)
}

fun getVisibility(p: Boolean) = if (p) VISIBLE else GONE

/**
 * Tries the Telegram app package first. If no activity handles that, it starts a plain VIEW intent
 * for the same link without a resolve check.
 */
fun openTelegram(context: Context) {
    val references = "https://t.me/examplechannel";
    var intent = Intent(Intent.ACTION_VIEW).apply {
        `package` = "org.telegram.messenger"
        data = Uri.parse(references)
    }

    if (intent.resolveActivity(context.packageManager) != null) {
        context.startActivity(intent);
    } else {
        intent = Intent(Intent.ACTION_VIEW, Uri.parse(references))
        context.startActivity(intent)
    }
}

fun openURL(context: Context, url: String) {
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
    // When nothing can handle the URL, a toast is shown instead of starting the activity.
    if (intent.resolveActivity(context.packageManager) != null) {
        context.startActivity(intent)
    } else {
        ServiceProvider.toast("Unable to open url")
    }
}

fun copyToClipboard(ctx: Context, key: String, value: String) {
    val clipboard = ctx.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    val clip = ClipData.newPlainText(key, value)
    clipboard.setPrimaryClip(clip)

    // The key, not the value, fills the copied_toast format argument.
    ServiceProvider.toast(LocaleManager.getString(R.string.copied_toast)?.format(key))
}

fun getCurrentUserReferralAmount(): Int {
    return ServiceProvider.prefs.referrerBonus
}

/**
 * Shows only the two largest units. For example, 3,725,000 ms is 1h 2m 5s and gives "01h:02m",
 * while 90,061,000 ms gives "01d:01h".
 */
fun formatMilliseconds(milliseconds: Long): String {
    val seconds = (milliseconds / 1000)
    val minutes = (seconds / 60)
    val hours = (minutes / 60)
    val days = (hours / 24)
    val remainingHours =  (hours % 24)
    val remainingMinutes = (minutes % 60)
    val remainingSeconds = ( seconds % 60)
    return when {
        days > 0 -> "%02dd:%02dh".format(days, remainingHours)
        hours > 0 -> "%02dh:%02dm".format(remainingHours, remainingMinutes)
        else -> "%02dm:%02ds".format(remainingMinutes, remainingSeconds)
    }
}

/**
 * True if the string contains '=', starts with '_', or is exactly 10 characters that uppercasing
 * leaves unchanged. So "AB12CD34EF" passes and "ab12cd34ef" does not.
 */
fun shouldReferCall(referralStr: String) =
        referralStr.contains("=")
            ||
        (referralStr.isNotEmpty() && referralStr[0] == '_')
            ||
        (referralStr.length == 10 && referralStr.uppercase(Locale.getDefault()) == referralStr)

/**
 * Percent rounded to the nearest whole number, e.g. 1 of 3 gives 33. A total of 0 makes the float
 * infinite or NaN, and roundToInt throws on NaN.
 */
fun formatProgress(curr: Int, total: Int) = (curr.toFloat() * 100 / total).roundToInt()
