/*
 * Drives a new Phone in each test, because JUnit makes a new instance per test. The tests tap
 * through the main screen and check the top activity, the last toast, the dialog or the stored
 * preferences. Payment follows the PayTask.resultStatus each test sets, and the After method
 * resets it to "6001", which PayActivity treats as a failure.
 */
package com.gartadex.camerascan

import android.os.Build
import android.os.Looper
import com.alipay.sdk.app.PayTask
import com.gartadex.camerascan.activitys.CameraActivity
import com.gartadex.camerascan.activitys.CameraDetailActivity
import com.gartadex.camerascan.activitys.EditMineDataActivity
import com.gartadex.camerascan.activitys.PayActivity
import com.gartadex.camerascan.activitys.PayProtocolActivity
import com.gartadex.camerascan.activitys.PrivacyActivity
import com.gartadex.camerascan.activitys.WifiDetailActivity
import com.gartadex.lib_base.utils.SPUtil
import com.otaliastudios.cameraview.CameraView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/** The features that need no backend, driven as the start's driver drives them. */
@RunWith(RobolectricTestRunner::class)
class FeaturesTest {
    private val phone = Phone()
    private fun stored(name: String) = SPUtil.getString(phone.app, name, name + "_key")
    private fun store(name: String, value: String) = SPUtil.save(phone.app, name, name + "_key", value)

    @After
    fun unpaid() {
        PayTask.resultStatus = "6001"
    }

    @Test
    fun permissionGateAsksAndToastsOnDenial() {
        // Denying the prompt gives the denial toast. Allowing it from the Wi-Fi button leaves the
        // main screen with no dialog, and a later camera tap, now permitted but unpaid, must show
        // a dialog.
        phone.launch().tap("cameraClick").permissions(false)
        assertEquals("您没有给予必要权限,部分功能无法使用", phone.toast)
        phone.tap("wifiClick").permissions(true)
        assertEquals(MainActivity::class.java, phone.top.javaClass)
        assertNull(phone.dialog)
        phone.tap("cameraClick")
        assertTrue(phone.dialog!!.isShowing)
    }

    @Test
    fun paidUserOpensTheFeatureAtOnce() {
        phone.grant()
        // pay_status "1" is what JudgeUtils reads as paid, so the tap skips the dialog.
        store("pay_status", "1")
        phone.launch().tap("cameraClick")
        assertEquals(CameraActivity::class.java, phone.top.javaClass)
    }

    @Test
    fun payScreenFailsUnpaidAndStoresAPaidAnswer() {
        phone.grant()
        // With the default failing status nothing is stored; after switching to "9000", both the
        // pay_status and command files hold "1".
        phone.launch().tap("cameraClick").tap("pay_click").tap("payClick").wait(2000) { phone.toast != null }
        assertEquals("支付失败", phone.toast)
        assertEquals(null, stored("pay_status"))
        phone.tap("protocolClick")
        assertEquals(PayProtocolActivity::class.java, phone.top.javaClass)
        phone.tap("backClick")
        PayTask.resultStatus = "9000"
        phone.tap("payClick").wait(2000) { phone.top !is PayActivity }
        assertEquals("1", stored("pay_status"))
        assertEquals("1", stored("command"))
    }

    @Test
    fun rewardAdOpensTheFeatureTappedLast() {
        phone.grant()
        // The ad button opens whichever feature was tapped last. After a Wi-Fi tap and back, it
        // opens the camera; after a Wi-Fi tap with no connection, it only shows a toast.
        phone.launch().tap("wifiClick").back().tap("cameraClick").tap("advertising_click")
        assertEquals(CameraActivity::class.java, phone.top.javaClass)
        phone.back().tap("wifiClick").tap("advertising_click")
        assertEquals("请先连接wifi", phone.toast)
        assertEquals(MainActivity::class.java, phone.top.javaClass)
    }

    @Test
    fun cameraResetsPayStatusTwoAndRunsThePreview() {
        phone.grant()
        // A pay_status of "2" is expected to become "0" once the ad path is used.
        store("pay_status", "2")
        phone.launch().tap("cameraClick").tap("advertising_click")
        assertEquals("0", stored("pay_status"))
        phone.tap("cameraClick")
        val camera = phone.view("camera") as CameraView
        phone.wait(5000) { camera.isOpened }
        assertEquals(CameraDetailActivity::class.java, phone.top.javaClass)
        assertTrue(camera.isOpened)
        // Home must close the camera, returning must reopen it, and back must close it and return
        // to the main screen.
        phone.home()
        assertFalse(camera.isOpened)
        phone.wait(5000) { camera.isOpened }
        assertTrue(camera.isOpened)
        phone.tap("backClick").wait(5000) { !camera.isOpened }
        assertFalse(camera.isOpened)
        assertEquals(MainActivity::class.java, phone.top.javaClass)
    }

    @Test
    fun settingsClearCacheAndOpenTheirPages() {
        // A cache file is written first so the clear button can be seen deleting it.
        val cached = File(phone.app.cacheDir, "img").apply { writeText("x") }
        phone.launch().tap("settingClick").tap("clearClick")
        assertEquals("清理成功", phone.toast)
        assertFalse(cached.exists())
        phone.tap("privacyClick")
        assertEquals(phone.app.getString(R.string.privacy_policy), phone.text("contentTv"))
        phone.tap("backClick").tap("feedbackClick").tap("submitClick")
        assertEquals("请输入反馈内容", phone.toast)
        phone.tap("backClick").tap("mineClick")
        assertEquals(EditMineDataActivity::class.java, phone.top.javaClass)
    }

    @Test
    fun wifiScanListsThisDeviceFirstAndOpensADevice() {
        phone.grant()
        store("pay_status", "1")
        phone.launch().tap("wifiClick")
        assertEquals("请先连接wifi", phone.toast)
        assertEquals(MainActivity::class.java, phone.top.javaClass)
        // Before Wi-Fi is on, the scan refuses with a toast. Once it is on, the list is expected
        // to hold just this device, whose row shows Build.MODEL.
        phone.wifi(true)
        phone.tap("wifiClick").wait(8000) { phone.top is WifiDetailActivity }
        assertEquals("1", phone.text("numberTv"))
        phone.row("recyclerView", 0)
        assertEquals(Build.MODEL, phone.text("routeName"))
    }

    @Test
    fun secondBackWithinThreeSecondsCloses() {
        val home = phone.launch().back().top
        assertEquals("再按一次退出", phone.toast)
        // Exactly 3000 ms after the first back counts as too late, so the next back only starts a
        // new window and the back after it closes the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000))
        phone.back()
        assertFalse(home.isFinishing)
        phone.back()
        assertTrue(home.isFinishing)
    }
}
