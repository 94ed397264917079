/*
 * Shows a camera entry screen whose camera button closes it and opens CameraDetailActivity, and
 * whose back button only closes it. On setup it resets a stored pay_status of "2" to "0" and logs
 * the value.
 */
package com.gartadex.camerascan.activitys

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.apkfuns.logutils.LogUtils
import com.gartadex.camerascan.R
import com.gartadex.camerascan.net.Api
import com.gartadex.lib_base.utils.SPUtil

class CameraActivity : BaseActivity() {
    companion object {
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, CameraActivity::class.java))
        }
    }

    override fun onBaseCreate(savedInstanceState: Bundle?) {
        initView()
    }

    private fun initView() {
        val payStatus: String? =
            SPUtil.getString(mContext, "pay_status", "pay_status_key")
        // Only the exact value "2" is changed to "0". Any other value, including a missing one, is
        // left as it is.
        if ("2" == payStatus) {
            SPUtil.save(mContext, "pay_status", "pay_status_key", "0")
        }
        LogUtils.e("payStatus========" + SPUtil.getString(mContext, "pay_status", "pay_status_key"))
        findViewById<ImageView>(R.id.backClick).setOnClickListener { finish() }
        findViewById<ImageView>(R.id.cameraClick).setOnClickListener {
            // Finishing before the start keeps this screen off the back stack, so leaving the
            // detail screen skips it.
            finish()
            CameraDetailActivity.startActivity(mContext)
        }
    }

    override fun onApiCreate(): Api? {
        return null
    }

    override fun getLayoutId(): Int {
        return R.layout.act_camera_layout
    }

    override fun getTitleView(): View? {
        return null
    }
}
