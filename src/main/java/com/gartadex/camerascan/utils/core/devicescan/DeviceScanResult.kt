/*
 * Receives each device that DeviceScanManager finds, on the main thread.
 */
package com.gartadex.camerascan.utils.core.devicescan

interface DeviceScanResult {
    fun deviceScanResult(ip_mac: IP_MAC?)
}
