/*
 * Scans the Wi-Fi subnet using a 32-thread pool, waits up to four seconds, then parses the
 * kernel's ARP table on a worker thread and posts each device to the result on the main thread.
 * stopScan, or a new startScan, replaces the pool, which drops a running scan's late results.
 */
package com.gartadex.camerascan.utils.core.devicescan

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.gartadex.camerascan.utils.NetworkUtil
import java.io.File
import java.net.InetAddress
import java.nio.ByteBuffer
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread

/**
 * Probes every address of the Wi-Fi subnet, then reports each device that the kernel's ARP table
 * holds for the Wi-Fi interface. Without a Wi-Fi interface nothing is probed.
 */
class DeviceScanManager {
    private var pool: ExecutorService? = null

    fun startScan(context: Context, result: DeviceScanResult) {
        val wifi = NetworkUtil.getWifiInterface() ?: return
        val address = NetworkUtil.getWifiAddress() ?: return
        val own = ByteBuffer.wrap(address.address.address).int
        // Example: prefix 24 gives a mask of -256, whose inverse is 255, so hosts 1 to 254 are
        // probed and this device's own address is skipped; a prefix of 31 or 32 leaves no host to
        // probe.
        val mask = -1 shl (32 - address.networkPrefixLength)
        val pool = Executors.newFixedThreadPool(32)
        this.pool = pool
        val main = Handler(Looper.getMainLooper())
        thread {
            for (host in 1 until mask.inv()) {
                val ip = (own and mask) + host
                if (ip != own) pool.execute {
                    val target = InetAddress.getByAddress(ByteBuffer.allocate(4).putInt(ip).array())
                    // The reply is ignored; the probe only serves to make the system resolve the
                    // address into the ARP table.
                    target.isReachable(wifi, 0, 300)
                }
            }
            pool.shutdown()
            pool.awaitTermination(4, TimeUnit.SECONDS)
            // The ARP table is read even if some probes are still running after the wait. A result
            // is posted only while this pool is still the current one, so stopScan or a newer scan
            // silences it.
            for (device in readArp(wifi.name)) main.post { if (this.pool === pool) result.deviceScanResult(device) }
        }
    }

    fun stopScan() {
        pool?.shutdownNow()
        pool = null
    }

    /**
     * Skips the header line and keeps rows for this interface whose flags are not 0x0, taking the
     * first column as the address and the fourth as the hardware address. The name lookup can
     * block, and here it runs on the worker thread before anything is posted.
     */
    private fun readArp(device: String) = File("/proc/net/arp").readLines().drop(1)
        .map { it.trim().split(Regex("\\s+")) }
        .filter { it.size >= 6 && it[5] == device && it[2] != "0x0" }
        .map { IP_MAC(it[0], it[3]).apply { mDeviceName = InetAddress.getByName(mIp).canonicalHostName } }
}
