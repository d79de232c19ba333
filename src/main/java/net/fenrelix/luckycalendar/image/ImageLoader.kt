/*
 * Loads an image into an ImageView through Glide. A null or empty URL falls back to the
 * R.mipmap.logo resource. loadUrl uses the application instance as context. loadWithContext
 * returns silently when the view or the context is null. loadTarget picks GIF or bitmap decoding
 * from the source's file extension.
 */
package net.fenrelix.luckycalendar.image

import android.content.Context
import android.text.TextUtils
import android.webkit.MimeTypeMap
import android.widget.ImageView

import com.bumptech.glide.Glide

import net.fenrelix.answer.BaseApplication
import net.fenrelix.core.R

object ImageLoader {

    fun loadUrl(url: String?, target: ImageView?) {
        loadWithContext(BaseApplication.instance, url, target)
    }

    fun loadWithContext(context: Context?, url: String?, target: ImageView?) {
        if (target == null) {
            return
        }
        if (context == null) {
            return
        }
        // The fallback is an Int resource id, so it always takes the bitmap path, because isGif
        // requires a String source.
        loadTarget(context, if (url.isNullOrEmpty()) R.mipmap.logo else url, target)
    }

    private fun loadTarget(context: Context?, source: Any, target: ImageView) {
        if (context == null) {
            return
        }
        val requestManager = Glide.with(context)
        // URLs ending in .gif are loaded as animated GIFs, everything else as bitmaps
        val isGif = source is String && TextUtils.equals(
            MimeTypeMap.getFileExtensionFromUrl(source.toString()).lowercase(),
            "gif"
        )
        if (isGif) {
            requestManager.asGif().load(source).into(target)
        } else {
            requestManager.asBitmap().load(source).into(target)
        }
    }
}
