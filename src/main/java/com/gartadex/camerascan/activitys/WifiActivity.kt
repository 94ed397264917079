/*
 * Finds devices on the current Wi-Fi network and passes them to a list screen. On creation this
 * phone is added to mDeviceList first. If Wi-Fi is connected, a DeviceScanManager then adds found
 * devices to the same list through a callback. After a fixed wait the list is turned into JSON,
 * WifiDetailActivity is opened with it and this screen closes, with onDestroy stopping the scan.
 * Without Wi-Fi it only shows a toast and closes.
 */
package com.gartadex.camerascan.activitys

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import com.apkfuns.logutils.LogUtils
import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.gartadex.camerascan.R
import com.gartadex.camerascan.net.Api
import com.gartadex.camerascan.utils.NetworkUtil
import com.gartadex.camerascan.utils.core.devicescan.DeviceScanManager
import com.gartadex.camerascan.utils.core.devicescan.DeviceScanResult
import com.gartadex.camerascan.utils.core.devicescan.IP_MAC
import com.gartadex.lib_base.utils.ToastUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class WifiActivity : BaseActivity() {
    override fun getTitleView(): View? {
        return null
    }

    override fun getLayoutId(): Int {
        return R.layout.act_wifi_layout
    }


    override fun onBaseCreate(savedInstanceState: Bundle?) {
        initView()
        initData()

    }

    /**
     * Created only in the connected branch of initData, so it stays null when Wi-Fi is off, which
     * is why onDestroy checks it before stopping.
     */
    private var manager: DeviceScanManager? = null
    var mDeviceList = ArrayList<IP_MAC>()
    private fun initData() {
        val networkConnected = isWifiConnected(mContext)
        val ip = NetworkUtil.getLocalIp()
        val mac = NetworkUtil.getLocalMac(this)
        // This phone is always the first entry, so the count shown later includes it even when the
        // scan finds nothing.
        val localDevice = IP_MAC(ip, mac)
        localDevice.mManufacture = Build.MANUFACTURER
        localDevice.mDeviceName = Build.MODEL
        mDeviceList.add(localDevice)

        if (networkConnected) {
            manager = DeviceScanManager()
            manager!!.startScan(mContext, object : DeviceScanResult {
                override fun deviceScanResult(ip_mac: IP_MAC?) {
                    // ArrayList.contains compares with IP_MAC.equals, so a device reported twice
                    // is listed once, and null results are dropped.
                    if (!mDeviceList.contains(ip_mac) && ip_mac != null) {
                        mDeviceList.add(ip_mac)
                        LogUtils.e("utils=====" + mDeviceList.size)
                    }
                }
            })
            // Give the scan 5 seconds, then show the collected devices
            lifecycleScope.launch(Dispatchers.Default) {
                delay(5000)
                withContext(Dispatchers.Main) {
                    // Only devices reported within the wait are serialized here. Callbacks
                    // arriving later, until onDestroy stops the scan, are never passed on.
                    val json = Gson().toJson(mDeviceList)
                    WifiDetailActivity.startActivity(mContext, json)
                    finish()
                }
            }
        } else {
            ToastUtil.showShort(mContext, "请先连接wifi")
            finish()
        }


    }

    private fun initView() {
        ImmersionBar.with(this).init()
        findViewById<ImageView>(R.id.backClick).setOnClickListener {
            finish()
        }
    }

    override fun onApiCreate(): Api? {
        return null
    }


    /**
     * Reads the state of the Wi-Fi network type only, so a mobile-data connection counts as not
     * connected.
     */
    fun isWifiConnected(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
        //获取WIFI连接的信息
        return wifiInfo!!.isConnected
    }

    companion object{
        fun startActivity(context:Context){
            val intent=Intent(context,WifiActivity::class.java)
            context.startActivity(intent)
        }
    }
    override fun onDestroy() {
        super.onDestroy()
        if (manager != null) {
            manager?.let {
                it.stopScan()
            }

        }
    }


}
