/*
 * Shows one scanned device in detail: the JSON that WifiDetailActivity passes in the "JSON" extra
 * is decoded into a single IP_MAC, whose device name, IP and MAC fill three text views.
 */
package com.gartadex.camerascan.activitys

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.gson.Gson
import com.gartadex.camerascan.R
import com.gartadex.camerascan.net.Api
import com.gartadex.camerascan.utils.core.devicescan.IP_MAC

class ipMacDetailActivity : BaseActivity() {
    override fun getTitleView(): View? {
        return findViewById<ConstraintLayout>(R.id.constraintLayout)
    }

    override fun getLayoutId(): Int {
        return R.layout.act_ipmac_layout
    }

    override fun onBaseCreate(savedInstanceState: Bundle?) {
        val json = intent.getStringExtra("JSON")
        val ipMac = Gson().fromJson(json, IP_MAC::class.java)
        findViewById<TextView>(R.id.routeName).text = ipMac.mDeviceName
        findViewById<TextView>(R.id.ipName).text = ipMac.mIp
        findViewById<TextView>(R.id.macName).text = ipMac.mMac
    }

    override fun onApiCreate(): Api? {
        return null
    }

    companion object {
        fun startActivity(context: Context, json: String) {
            val intent = Intent(context, ipMacDetailActivity::class.java)
            // Callers pass one serialized IP_MAC, as WifiDetailActivity does with Gson().toJson of
            // the tapped row.
            intent.putExtra("JSON", json)
            context.startActivity(intent)
        }
    }
}
