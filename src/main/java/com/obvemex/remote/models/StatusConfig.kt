package com.obvemex.remote.models

/**
 * Reply of the config request; config holds the server's settings for the app.
 */
data class StatusConfig(
    val config: Config = Config()
) : StatusResponse()

/**
 * The server's settings, copied into prefs at start (app/splash/ConfigCallback).
 */
data class Config(
    val enableRMG: Boolean = false,
    val firstWithdrawLimit: Int = 0,
    val secondWithdrawLimit: Int = 0,
    val hardUpdateAppVersion: Int = 0,
    val latestAppVersion: Int = 0,
    val queryPhoneNumber: String = "",
    val rulesVideo: String = "",
    val bankVerificationCharge: Float = 0f,
    val updateUrl: String = "",
    val bankList: List<Bank> = emptyList(),
    val enableReferAndEarn: Boolean = false,
    val referrerBonus: Int = 0,
    val refereeBonus: Int = 0,
    val tutorialVideos: List<TutorialVideo> = emptyList(),
    val networkPingIntervalInSecs: Int = 0,
    val networkStrength: NetworkStrength = NetworkStrength(0f, 0f, 0f),
    val signUpBonus: SignUpBonus = SignUpBonus(0, 0),
    val referralCodeInputTimeInDays: Int = 0,
    val referralRewardPercentage: Int = 0,
    val rushHourActive: Boolean = false,
    val serviceKeys: ServiceKeys = ServiceKeys(),
    /** Which sign-in AuthActivity shows: "google", or anything else for the phone (OTP) pages. */
    val signUpScreen: String = "google"
)
