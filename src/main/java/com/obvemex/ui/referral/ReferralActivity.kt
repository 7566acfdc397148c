package com.obvemex.ui.referral

/**
 * Log tag for ReferralActivity.
 */
private const val TAG = "ReferralActivity"
