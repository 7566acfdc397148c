/*
 * Supplies ViewPager2 with fragments in the order they were added; createFragment hands back the
 * stored instance instead of building a new one.
 */
package com.obvemex.ui.referral

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

class ViewPagerAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {
	private val fragmentList = mutableListOf<Fragment>()

	override fun getItemCount(): Int = fragmentList.size

	override fun createFragment(position: Int): Fragment = fragmentList[position]

	fun addFragment(fragment: Fragment) {
		fragmentList.add(fragment)
	}
}
