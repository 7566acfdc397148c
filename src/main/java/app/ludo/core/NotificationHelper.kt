package app.ludo.core

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import androidx.core.app.NotificationCompat
import com.obvemex.R

object NotificationHelper {
	var pendingIntentFlags = 0
	init{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			pendingIntentFlags = PendingIntent.FLAG_IMMUTABLE
		}
	}
	fun showNotification(context: Context, intent: Intent, title: String, message: String) {
		val pendingIntent = PendingIntent.getActivity(context, 123, intent, PendingIntent.FLAG_ONE_SHOT or pendingIntentFlags)
		val channelId = context.getString(R.string.default_notification_channel_id)
		val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
		val notificationBuilder = NotificationCompat.Builder(context, channelId)
			.setSmallIcon(R.drawable.dice_icon)
			.setContentTitle(title)
			.setContentText(message)
			.setStyle(NotificationCompat.BigTextStyle())
			.setAutoCancel(true)
			.setSound(defaultSoundUri)
			.setContentIntent(pendingIntent)

		val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			val channel = NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_DEFAULT)
			notificationManager.createNotificationChannel(channel)
		}
		notificationManager.notify(0, notificationBuilder.build())
	}
}
