package com.obvemex.utils

import com.bumptech.glide.load.model.GlideUrl

/**
 * Images whose URLs differ only in their query string share one cache entry.
 */
class GlideBaseUrlCacheKey(private val url: String) : GlideUrl(url) {
    // Cache by the URL without its query string
    override fun getCacheKey(): String{
        return url.split("?")[0]
    }
}
