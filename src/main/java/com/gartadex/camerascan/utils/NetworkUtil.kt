package com.gartadex.camerascan.utils

import android.content.Context
import java.net.Inet4Address
import java.net.InterfaceAddress
import java.net.NetworkInterface

/** The Wi-Fi interface, named wlan0 as on Android. Where there is none, the answers are empty. */
object NetworkUtil {
    fun getWifiInterface(): NetworkInterface? = NetworkInterface.getByName("wlan0")

    fun getWifiAddress(): InterfaceAddress? =
        getWifiInterface()?.interfaceAddresses?.firstOrNull { it.address is Inet4Address }

    fun getLocalIp(): String = getWifiAddress()?.address?.hostAddress ?: ""

    fun getLocalMac(context: Context): String =
        getWifiInterface()?.hardwareAddress?.joinToString(":") { "%02x".format(it) } ?: ""
}
