/*
 * Glide helper for circular images.
 */
package com.gartadex.camerascan.utils.baserecycler

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop

object GlideUtils {
    /** Loads the image centre-cropped into a circle. */
    fun loadRoundCenterImage(imageView: ImageView, url: String) {
        // CenterCrop runs first to fill the view's box, then CircleCrop cuts the circle, so images
        // that are not square are not squashed.
        Glide.with(imageView).load(url).transform(CenterCrop(), CircleCrop()).into(imageView)
    }
}
