package com.gartadex.camerascan

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start: launches the app and plays the actions of the file named by -Dactions, one a line
 * (tap ID, type ID TEXT, row ID N, back, home, allow, deny, wifi on|off, pick FILE, wait MS, screen).
 * Not part of the test suite; run.sh starts it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Driver {
    @Test
    fun play() {
        val phone = Phone()
        var screens = 0
        println("launch")
        phone.launch()
        for (line in File(System.getProperty("actions")).readLines().map { it.trim() }.filter { it.isNotEmpty() }) {
            println("> $line")
            val words = line.split(" ", limit = 3)
            when (words[0]) {
                "tap" -> phone.tap(words[1])
                "type" -> phone.type(words[1], words.getOrElse(2) { "" })
                "row" -> phone.row(words[1], words[2].toInt())
                "back" -> phone.back()
                "home" -> phone.home()
                "allow", "deny" -> phone.permissions(words[0] == "allow")
                "wifi" -> { phone.wifi(words[1] == "on"); phone.settle() }
                "pick" -> phone.pick(File(words[1]).absolutePath)
                "wait" -> phone.wait(words[1].toLong())
                "screen" -> phone.screen(File("target/screens/${++screens}.png").absoluteFile)
                else -> println("  unknown action")
            }
        }
    }
}
