/*
 * Turns each settings row into one action. Clear cache runs CacheUtils.cleanInternalCache and then
 * shows a toast. The feedback, privacy and profile rows each open their own screen, and back
 * finishes this one. The screen makes no network requests, so onApiCreate returns null.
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
import com.gartadex.camerascan.utils.CacheUtils
import com.gartadex.lib_base.utils.ToastUtil

/**
 * Settings list: profile, clear cache, feedback, privacy page and back.
 */
class SettingActivity : BaseActivity() {
    companion object {
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, SettingActivity::class.java))
        }
    }

    override fun onBaseCreate(savedInstanceState: Bundle?) {
        initView()
    }

    private fun initView() {
        findViewById<TextView>(R.id.clearClick).setOnClickListener {
            // The success toast follows right after the call, and no result from the call is
            // checked.
            CacheUtils.cleanInternalCache(mContext)
            ToastUtil.showShort(mContext, "清理成功")
        }
        findViewById<TextView>(R.id.feedbackClick).setOnClickListener {
            FeedBackActivity.startActivity(
                mContext
            )
        }
        findViewById<TextView>(R.id.privacyClick).setOnClickListener {
            // The privacy screen is opened with 0 as its second argument.
            PrivacyActivity.startActivity(
                mContext,0
            )
        }
        // Edits made on the profile screen come back here when that screen finishes after a
        // successful save.
        findViewById<TextView>(R.id.mineClick).setOnClickListener { EditMineDataActivity.startActivity(mContext) }
        findViewById<ImageView>(R.id.backClick).setOnClickListener { finish() }
    }

    override fun onApiCreate(): Api? {
        return null
    }

    override fun getLayoutId(): Int {
        return R.layout.act_setting_layout
    }

    override fun getTitleView(): View? {
        return null
    }
}
