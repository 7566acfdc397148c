/*
 * Declares only a file-private string constant, visible to no other file.
 */
package com.obvemex.ui.referral

private const val TAG = "EarnFragment"
