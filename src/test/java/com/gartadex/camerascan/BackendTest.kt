/*
 * Drives the app through Phone against a backend whose state is read back from the JSON file named
 * by the backend.data property. The tests check both the screens and what the server recorded.
 * server rereads that file on each call, and stored reads the value under name plus _key in the
 * preferences file called name, the same layout that PayActivity and JudgeUtils use.
 */
package com.gartadex.camerascan

import android.graphics.Bitmap
import android.provider.Settings
import android.widget.ImageView
import com.alipay.sdk.app.PayTask
import com.gartadex.camerascan.activitys.CameraActivity
import com.gartadex.camerascan.activitys.EditMineDataActivity
import com.gartadex.camerascan.activitys.FeedBackActivity
import com.gartadex.lib_base.utils.SPUtil
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The features that talk to the stand-in server that run.sh starts with src/test/backend-data.json. */
@RunWith(RobolectricTestRunner::class)
class BackendTest {
    private fun server() = JsonParser.parseString(File(System.getProperty("backend.data")).readText()).asJsonObject
    private fun stored(phone: Phone, name: String) = SPUtil.getString(phone.app, name, name + "_key")

    @Test
    fun startAfterAPaidPurchaseAsksTheServerForVip() {
        val phone = Phone("vip-phone")
        phone.grant()
        // A paid purchase first sets pay_status to "1". The status is then made failing and
        // pay_status forced to "0", so only the server's VIP answer at the next launch can bring
        // "1" back.
        PayTask.resultStatus = "9000"
        phone.launch().tap("cameraClick").tap("pay_click").tap("payClick").wait(2000) { phone.top is MainActivity }
        PayTask.resultStatus = "6001"
        SPUtil.save(phone.app, "pay_status", "pay_status_key", "0")
        phone.launch().wait(3000) { stored(phone, "pay_status") == "1" }
        phone.tap("cameraClick")
        assertEquals(CameraActivity::class.java, phone.top.javaClass)
        // A new ANDROID_ID changes the blueId sent with every request, and the test expects the
        // next launch to set pay_status back to "0".
        Settings.Secure.putString(phone.app.contentResolver, Settings.Secure.ANDROID_ID, "phone-1")
        phone.launch().wait(3000) { stored(phone, "pay_status") == "0" }
        assertEquals("0", stored(phone, "pay_status"))
    }

    @Test
    fun feedbackReachesTheServer() {
        val phone = Phone().launch().tap("settingClick").tap("feedbackClick")
        // nanoTime makes the text unique, so the server check matches only this run's feedback.
        val text = "反馈 ${System.nanoTime()}"
        phone.type("feedbackEdit", text).tap("submitClick").wait(3000) { phone.top !is FeedBackActivity }
        assertEquals("提交成功", phone.toast)
        assertTrue(server()["feedback"].toString().contains(text))
    }

    @Test
    fun profileLoadsSavesWithThePickedAvatarAndExits() {
        val phone = Phone("profile-phone").launch().tap("settingClick").tap("mineClick")
        val head = phone.view("headImg") as ImageView
        phone.wait(3000) { head.drawable != null }
        assertEquals(R.drawable.head_def_img, shadowOf(head.drawable).createdFromResId)
        val avatar = File(phone.app.filesDir, "avatar.png")
        // An 8 by 8 PNG is written so that the stored upload can be compared with it by byte
        // length.
        avatar.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        phone.tap("headClick").pick(avatar.path).type("usernameEdit", "Bob").tap("saveClick")
        phone.wait(3000) { phone.top !is EditMineDataActivity }
        assertEquals("修改成功", phone.toast)
        val profile = server()["profiles"].asJsonObject["profile-phone"].asJsonObject
        // The introduction field was left empty and must reach the server as an empty string, and
        // the avatar file under media must have the picked file's length.
        assertEquals("", profile["introduction"].asString)
        assertEquals(avatar.length(), File(File(System.getProperty("backend.data")).parent, "media/" + profile["avatar"].asString).length())
        phone.tap("mineClick").wait(3000) { phone.text("usernameEdit") == "Bob" }
        assertEquals("Bob", phone.text("usernameEdit"))
        // A token is stored first so the test can see exit remove it.
        SPUtil.save(phone.app, "apptoken", "apptoken_key", "token")
        phone.tap("exitClick")
        assertEquals(null, stored(phone, "apptoken"))
        assertEquals(MainActivity::class.java, phone.top.javaClass)
    }

    @Test
    fun accountCancellationChecksTheCredentialsFirst() {
        val phone = Phone().launch().tap("settingClick").tap("mineClick").tap("logoutClick").tap("affClick")
        assertEquals("请输入账号密码", phone.toast)
        // pay_status is set to "1" here so the final check shows the cancellation resetting it to
        // "0".
        SPUtil.save(phone.app, "pay_status", "pay_status_key", "1")
        // With a wrong password, the test expects a dialog to remain instead of the flow
        // finishing.
        phone.type("userNameEdit", "alice").type("passwordEdit", "wrong").tap("affClick").wait(1500)
        assertNotNull(phone.dialog)
        phone.type("passwordEdit", "secret").tap("affClick").wait(3000) { phone.top is MainActivity }
        assertTrue(phone.toast!!.startsWith("账号注销申请已提交"))
        assertEquals("0", stored(phone, "pay_status"))
        assertEquals("[\"alice\"]", server()["cancelled"].toString())
    }
}
