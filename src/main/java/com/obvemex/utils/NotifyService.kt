/*
 * Posts a tappable notification and schedules an exact wake-up alarm that broadcasts to
 * AlarmNotificationReceiver. Both wrap their intents in PendingIntents that use the request codes
 * from NotifyServiceKt and add the immutable flag where the platform offers it.
 */
package com.obvemex.utils

import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import androidx.core.app.NotificationCompat
import com.obvemex.R

object NotifyService {
    /**
     * FLAG_IMMUTABLE exists only from API 23, so older releases get no extra flag.
     */
    private val PENDING_INTENT_FLAG = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        PendingIntent.FLAG_IMMUTABLE
    else
        0

    /**
     * FLAG_ONE_SHOT lets the tap intent be used only once.
     */
    fun notifyWithIntent(context: Context, intent: Intent, title: String, body: String) {
        val pendingIntent = PendingIntent.getActivity(
            context,
            REQUEST_CODE,
            intent,
            PENDING_INTENT_FLAG or PendingIntent.FLAG_ONE_SHOT
        )

        val channelId = context.getString(R.string.default_notification_channel_id)
        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notificationBuilder = NotificationCompat.Builder(context, channelId)
            .setSmallIcon(R.drawable.dice_icon)
            .setContentTitle(title)
            .setContentText(body)
            .setStyle(NotificationCompat.BigTextStyle())
            .setAutoCancel(true)
            .setSound(defaultSoundUri)
            .setContentIntent(pendingIntent)

        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel's name is its id. Creating a channel that already exists changes
            // nothing, so calling this on every notification is harmless.
            val channel = NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_DEFAULT)
            notificationManager.createNotificationChannel(channel)
        }

        // The fixed id 0 means each new notification replaces the one shown before.
        notificationManager.notify(0, notificationBuilder.build())
    }

    fun setAlarm(context: Context, delay: Long) {
        val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // The fixed request code and identical intent, together with FLAG_UPDATE_CURRENT, yield
        // the same PendingIntent each time, so a new call replaces the pending alarm instead of
        // adding one.
        val pi = PendingIntent.getBroadcast(
            context,
            ALARM_REQUEST,
            Intent(context, AlarmNotificationReceiver::class.java),
            PENDING_INTENT_FLAG or PendingIntent.FLAG_UPDATE_CURRENT
        )

        // The delay is counted from wall-clock time now. From M on, the alarm also fires while the
        // device is idle in Doze.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay, pi)
        else
            am.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay, pi)
    }
}
