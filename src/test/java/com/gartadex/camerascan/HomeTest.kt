/*
 * Robolectric test that launching the app leaves MainActivity on top, with the expected label in
 * the first child of the cameraClick view group.
 */
package com.gartadex.camerascan

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    @Test
    fun startOpensTheHomeScreen() {
        val phone = Phone().launch()
        assertEquals(MainActivity::class.java, phone.top.javaClass)
        assertEquals("摄像头检测", (phone.view("cameraClick") as android.view.ViewGroup).getChildAt(0).let { (it as android.widget.TextView).text })
    }
}
