package com.gartadex.camerascan.utils.core.devicescan

/** A device on the network; two are the same device when their addresses are equal. */
class IP_MAC(var mIp: String, var mMac: String) {
    var mManufacture: String? = null
    var mDeviceName: String? = null

    override fun equals(other: Any?) = other is IP_MAC && other.mIp == mIp

    override fun hashCode() = mIp.hashCode()
}
