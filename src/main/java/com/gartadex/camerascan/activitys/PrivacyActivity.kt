/*
 * Policy screen that takes a type from its intent extras; its back arrow closes it.
 */
package com.gartadex.camerascan.activitys

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.gartadex.camerascan.R
import com.gartadex.camerascan.net.Api

/** Shows a policy text; type 0 is the privacy policy. */
class PrivacyActivity : BaseActivity() {
    companion object {
        fun startActivity(context: Context, type: Int) {
            context.startActivity(Intent(context, PrivacyActivity::class.java).putExtra("type", type))
        }
    }

    override fun onBaseCreate(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.backClick).setOnClickListener { finish() }
        // A missing extra also reads as 0; any other type leaves contentTv with whatever text the
        // layout gives it.
        if (intent.getIntExtra("type", 0) == 0) {
            findViewById<TextView>(R.id.contentTv).setText(R.string.privacy_policy)
        }
    }

    /**
     * No requests are made here, so api, if ever touched, falls back to a plain Api.
     */
    override fun onApiCreate(): Api? = null

    override fun getLayoutId() = R.layout.act_privacy_layout

    override fun getTitleView(): View? = null
}
