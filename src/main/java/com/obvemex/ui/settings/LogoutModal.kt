/*
 * Bottom sheet that asks the user to confirm logging out. Confirming runs handleLogout and then
 * restarts the app at the splash screen; declining only closes the sheet. handleLogout signs out
 * of Firebase, clears stored preferences apart from the sign-up screen choice, resets the locale
 * to the first configured language, and stops music when the music preference is on.
 */
package com.obvemex.ui.settings

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.firebase.auth.ktx.auth
import com.google.firebase.ktx.Firebase
import com.obvemex.R
import com.obvemex.ServiceProvider
import com.obvemex.ui.splash.SplashActivity
import app.ludo.core.AppContextHolder as LocaleManager
import com.obvemex.utils.SoundService

class LogoutModal : BottomSheetDialogFragment() {
	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		val view = inflater.inflate(R.layout.modal_logout, container, false)

		view.findViewById<TextView>(R.id.confirm_text).text = LocaleManager.getString(R.string.modal_logout_text)

		view.findViewById<TextView>(R.id.positive).apply {
			this.text = LocaleManager.getString(R.string.modal_logout_positive_text)
			setOnClickListener {
				handleLogout()
				Intent(ServiceProvider.appContext, SplashActivity::class.java).apply {
					// CLEAR_TASK together with NEW_TASK removes every existing activity, so Back
					// cannot return to screens that belonged to the logged-out session.
					flags = Intent.FLAG_ACTIVITY_NEW_TASK
					addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
					startActivity(this)
				}
			}
		}

		view.findViewById<TextView>(R.id.negative).apply {
			this.text = LocaleManager.getString(R.string.modal_logout_negative_text)
			setOnClickListener {
				dismiss()
			}
		}

		return view
	}
}

/**
 * It is a top-level function, so it can run without the sheet.
 */
fun handleLogout() {
	Firebase.auth.signOut()
	// The sign-up screen the server's config chose outlives the logout.
	val signUpScreen = ServiceProvider.prefs.signUpScreen
	ServiceProvider.prefs.clearSharePref()
	ServiceProvider.prefs.signUpScreen = signUpScreen
	// The first entry of the languages array acts as the default locale.
	LocaleManager.setLocale(
			ServiceProvider.appContext, ServiceProvider.appContext.resources.getStringArray(R.array.languages)[0]
	)
	if (ServiceProvider.prefs.music) {
		SoundService.stopMusic()
	}
}
