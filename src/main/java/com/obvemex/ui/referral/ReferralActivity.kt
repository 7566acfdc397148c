package com.obvemex.ui.referral

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import androidx.viewpager2.widget.ViewPager2
import app.ludo.core.AppContextHolder as LocaleManager
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.obvemex.BuildConfig
import com.obvemex.R
import com.obvemex.ServiceProvider
import com.obvemex.remote.models.StatusReferralStats
import com.obvemex.ui.BaseActivity
import com.obvemex.ui.splash.SplashActivity
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Log tag for ReferralActivity.
 */
private const val TAG = "ReferralActivity"

/**
 * Refer-and-earn screen: three pages (earn, enter a code, how to) over the referral stats, which
 * are fetched once the earn and enter-code pages have their views, and again after a code is
 * applied. Opened from Settings and from a notification (`fromNotification`).
 */
class ReferralActivity : BaseActivity() {
    private val earnFragment = EarnFragment()
    private val enterCodeFragment = EnterCodeFragment()
    private val howToFragment = HowToFragment()
    private var statsRequested = false
    private var fromNotification = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_referral)
        fromNotification = intent.getBooleanExtra("fromNotification", false)

        val adapter = ViewPagerAdapter(this)
        adapter.addFragment(earnFragment)
        adapter.addFragment(enterCodeFragment)
        adapter.addFragment(howToFragment)
        val viewPager = findViewById<ViewPager2>(R.id.view_pager)
        // All three pages stay created, so the stats reach both pages that show them.
        viewPager.offscreenPageLimit = 2
        viewPager.adapter = adapter
        val titles = listOf(R.string.referral_tab_earn, R.string.referral_tab_enter_code, R.string.referral_tab_how_to)
        TabLayoutMediator(findViewById<TabLayout>(R.id.tab_layout), viewPager) { tab, position ->
            tab.text = LocaleManager.getString(titles[position])
        }.attach()
        findViewById<ImageView>(R.id.backButton).setOnClickListener { exitReferral() }
    }

    /**
     * Called by each page once its view exists; the stats are fetched the first time both the earn
     * and the enter-code pages are ready.
     */
    fun initReferralStats() {
        if (statsRequested || earnFragment.view == null || enterCodeFragment.view == null) {
            return
        }
        statsRequested = true
        setReferralStats()
    }

    /**
     * Fetches the referral stats and hands them to the pages.
     */
    fun setReferralStats() {
        ServiceProvider.retrofit.getReferralStats(ServiceProvider.prefs.userId, BuildConfig.VERSION_CODE)
            .enqueue(object : Callback<StatusReferralStats> {
                override fun onResponse(call: Call<StatusReferralStats>, response: Response<StatusReferralStats>) {
                    val stats = response.body() ?: return
                    if (!stats.status) {
                        ServiceProvider.toast(stats.reason)
                        return
                    }
                    earnFragment.setReferralStats(stats.referrBonusCount, stats.referredUsers)
                    enterCodeFragment.showEnterCode(stats.isInputCodeAvailable)
                    enterCodeFragment.setReferredMessage(stats.displayString)
                    enterCodeFragment.setCodeInputText()
                }

                override fun onFailure(call: Call<StatusReferralStats>, t: Throwable) {
                    ServiceProvider.toast(LocaleManager.getString(R.string.generic_error))
                }
            })
    }

    /**
     * Opened from a notification with no session running, the splash screen is started first so
     * the user does not land outside the app (as the wallet does).
     */
    private fun exitReferral() {
        if (fromNotification && !ServiceProvider.isAppRunning) {
            startActivity(Intent(this, SplashActivity::class.java))
        }
        finish()
    }

    override fun onBackPressed() {
        exitReferral()
    }
}
