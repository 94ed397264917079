/*
 * Shows the devices found by WifiActivity. The JSON list in the "JSON" extra is decoded into
 * mDeviceList, and that same list backs a RecyclerAdapter whose rows show each device's name and
 * IP. Tapping a row serializes that one entry and opens ipMacDetailActivity. The detection button
 * closes this screen and starts a new scan.
 */
package com.gartadex.camerascan.activitys

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.gartadex.camerascan.R
import com.gartadex.camerascan.net.Api
import com.gartadex.camerascan.utils.RecyUtils
import com.gartadex.camerascan.utils.baserecycler.RecyclerAdapter
import com.gartadex.camerascan.utils.baserecycler.RecyclerViewHolder
import com.gartadex.camerascan.utils.core.devicescan.IP_MAC
import android.os.Bundle
import android.widget.ImageView

class WifiDetailActivity : BaseActivity() {
    override fun getTitleView(): View? {
        return findViewById<ConstraintLayout>(R.id.constraintLayout)
    }

    override fun getLayoutId(): Int {
        return R.layout.act_wifidetail_layout
    }

    private var ipMacAdapter: RecyclerAdapter<IP_MAC>? = null

    /**
     * The adapter and the click listener share this list, so a clicked row's position indexes the
     * same entry that is displayed.
     */
    private var mDeviceList: ArrayList<IP_MAC> = ArrayList()

    override fun onBaseCreate(savedInstanceState: Bundle?) {
        initView()
    }

    private fun initView() {
        findViewById<ImageView>(R.id.backClick).setOnClickListener {
            finish()
        }
        val json = intent.getStringExtra("JSON")
        // A TypeToken keeps the element type at runtime, which Gson needs to build IP_MAC objects
        // rather than generic maps.
        val listType = object : TypeToken<ArrayList<IP_MAC>>() {}.type
        val deviceList = Gson().fromJson<ArrayList<IP_MAC>>(json, listType)
        mDeviceList.addAll(deviceList)

        // The count includes the local device that WifiActivity always puts first, so it is at
        // least 1 for a list built there.
        findViewById<TextView>(R.id.numberTv).text = mDeviceList.size.toString()
        ipMacAdapter = object : RecyclerAdapter<IP_MAC>(mDeviceList) {
            override fun bindData(holder: RecyclerViewHolder?, item: IP_MAC?, position: Int) {
                holder?.setText(R.id.route_name, item?.mDeviceName)
                holder?.setText(R.id.ip_name, item?.mIp)


            }

            override fun getLayoutIdType(viewType: Int): Int {
                return R.layout.adapter_wifi
            }


        }
        RecyUtils.setRyLayoutManagerVer(findViewById(R.id.recyclerView), mContext)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = ipMacAdapter
        ipMacAdapter?.setOnItemClickListener(object : RecyclerAdapter.OnItemClickListener {
            override fun onItemClick(itemView: View?, pos: Int) {
                val json = Gson().toJson(mDeviceList[pos])
                ipMacDetailActivity.startActivity(mContext, json)
            }

        })
        findViewById<TextView>(R.id.detectionClick).setOnClickListener {
            // Finishing first lets the new WifiActivity replace this screen, and that activity
            // opens a fresh WifiDetailActivity when its scan ends.
            finish()
            WifiActivity.startActivity(mContext)
        }
    }

    override fun onApiCreate(): Api? {
        return null
    }

    companion object {
        fun startActivity(context: Context, json: String) {
            val intent = Intent(context, WifiDetailActivity::class.java)
            // The "JSON" key must match what initView reads.
            intent.putExtra("JSON", json)
            context.startActivity(intent)

        }
    }
}
