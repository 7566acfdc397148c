/*
 * Loads images into ImageViews through Glide with the application context. Each image is scaled
 * centerInside and decoded as RGB_565, which uses fewer bytes per pixel than ARGB_8888. The
 * overloads take a base64 string, a resource id, or a resource id with caching off.
 */
package com.obvemex.utils

import android.util.Base64
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.obvemex.ServiceProvider

object GlideUtils {

    @JvmStatic
    fun glideImage(stringData: String, view: ImageView) {
        Glide.with(ServiceProvider.appContext).asBitmap()
            .centerInside()
            .format(DecodeFormat.PREFER_RGB_565)
            .load(Base64.decode(stringData, 0))
            .into(view)
    }

    @JvmStatic
    fun glideImage(resId: Int, view: ImageView) {
        Glide.with(ServiceProvider.appContext).load(resId)
            .centerInside()
            .format(DecodeFormat.PREFER_RGB_565)
            .into(view)

    }

    @JvmStatic
    fun glideImage(resId: Int, view: ImageView, skip: Boolean) {
        Glide.with(ServiceProvider.appContext).load(resId)
            .centerInside()
            .format(DecodeFormat.PREFER_RGB_565)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .skipMemoryCache(true)
            .into(view)

    }

}
