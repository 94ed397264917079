/*
 * Pay screen: the pay button runs an Alipay PayTask on a worker thread and judges its result back
 * on the UI thread, while the other buttons close the screen or open the payment protocol.
 */
package com.gartadex.camerascan.activitys

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alipay.sdk.app.PayTask
import com.gartadex.camerascan.R
import com.gartadex.camerascan.net.Api
import com.gartadex.lib_base.utils.SPUtil
import com.gartadex.lib_base.utils.ToastUtil
import kotlin.concurrent.thread

/**
 * Pays for the features. A paid answer ("9000") stores the pay status and the command flag, so
 * that later starts confirm the VIP with the backend.
 */
class PayActivity : BaseActivity() {
    companion object {
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, PayActivity::class.java))
        }
    }

    override fun onBaseCreate(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.backClick).setOnClickListener { finish() }
        findViewById<TextView>(R.id.protocolClick).setOnClickListener { PayProtocolActivity.startActivity(mContext) }
        findViewById<TextView>(R.id.payClick).setOnClickListener { pay() }
    }

    private fun pay() {
        // payV2 blocks until the payment flow ends, so it runs on its own thread, and the toasts
        // and finish go through runOnUiThread.
        thread {
            // The order string fixes the subject and a total_amount of 6.00.
            val result = PayTask(this).payV2("subject=camerascan&total_amount=6.00", true)
            runOnUiThread {
                // Any other resultStatus, including a missing one, counts as failed and stores
                // nothing, so pay_status keeps whatever value it had.
                if ("9000" == result["resultStatus"]) {
                    SPUtil.save(mContext, "pay_status", "pay_status_key", "1")
                    SPUtil.save(mContext, "command", "command_key", "1")
                    ToastUtil.showShort(mContext, "支付成功")
                    finish()
                } else {
                    ToastUtil.showShort(mContext, "支付失败")
                }
            }
        }
    }

    override fun onApiCreate(): Api? = null

    override fun getLayoutId() = R.layout.act_pay_layout

    override fun getTitleView(): View? = null
}
