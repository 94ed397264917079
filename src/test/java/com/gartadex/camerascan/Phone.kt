/*
 * Simulates a device for Robolectric tests: the constructor sets the device id, one camera with a
 * low-quality recording profile, and wifi off, and launch starts the launcher activity. Phone
 * keeps its own back stack of ActivityControllers plus the set of those currently resumed. Each
 * user action goes through act, which runs the action and then settle, so the next step sees the
 * resulting screen. settle drains the main looper, builds newly started activities, tears down
 * finishing ones and resumes the new top. launch must come first, since top, view and the actions
 * read stack.last(), which throws on an empty stack.
 */
package com.gartadex.camerascan

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.hardware.Camera
import android.media.CamcorderProfile
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.provider.Settings
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowCamcorderProfile
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * Plays the phone's part under Robolectric: a phone with a camera and a device id, that launches the
 * app's launcher activity, follows the activities it starts and finishes, and does what a user does.
 */
class Phone(deviceId: String = "phone-1") {
    val app = RuntimeEnvironment.getApplication()
    /**
     * Activities in start order, with the last one on screen; only start adds to it and only
     * settle removes from it.
     */
    private val stack = ArrayList<ActivityController<out Activity>>()
    /**
     * Controllers resumed and not paused since; the Boolean returned by add and remove lets each
     * pause or resume run once per change.
     */
    private val resumed = HashSet<ActivityController<out Activity>>()
    val top: Activity get() = stack.last().get()
    val toast: String? get() = ShadowToast.getTextOfLatestToast()?.toString()
    /**
     * A dismissed dialog gives null, so it no longer takes precedence over the activity in view
     * lookups.
     */
    val dialog get() = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    init {
        // The app reads this value as ANDROID_ID, so two Phones with different ids look like two
        // devices.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, deviceId)
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo())
        // Lets code asking for camera 0 at QUALITY_LOW find a profile.
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_LOW,
            ShadowCamcorderProfile.createProfile(0, CamcorderProfile.QUALITY_LOW, 2, 2, 1000000, 30, 1280, 720, 3, 96000, 44100, 1))
        wifi(false)
    }

    /**
     * The !! throws if the package has no launcher activity; apply returns this Phone for
     * chaining.
     */
    fun launch() = apply { start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!) }

    private fun start(intent: Intent) {
        // The old top is paused only if still resumed, so a top already paused by home() is not
        // paused twice.
        stack.lastOrNull()?.let { if (resumed.remove(it)) it.pause() }
        // The class comes from the intent's component, which is why settle sends only intents with
        // a component here.
        val controller = Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent)
        stack.add(controller)
        // setup runs create, start, postCreate, resume and visible in order.
        controller.setup()
        resumed.add(controller)
    }

    /** Runs the main looper and follows started and finished activities until nothing changes. */
    fun settle() {
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            // Reading nextStartedActivity also removes it from the queue, so each intent is
            // handled once.
            val next = shadowOf(app).nextStartedActivity
            if (next != null) {
                // Intents without a component are only logged, and no activity is built for them.
                if (next.component == null) {
                    println("  -> system: ${next.action}")
                } else {
                    println("  -> starts ${next.component!!.shortClassName}")
                    start(next)
                }
                // Loops back to idle, because the new activity may post work or start others.
                continue
            }
            val finished = stack.filter { it.get().isFinishing }
            for (controller in finished) {
                println("  -> closes ${controller.get().javaClass.simpleName}")
                // Example: A started B and B called finish; B is paused, stopped, destroyed and
                // dropped, then A is resumed below.
                if (resumed.remove(controller)) controller.pause()
                controller.stop().destroy()
                stack.remove(controller)
            }
            if (stack.isNotEmpty() && resumed.add(stack.last())) stack.last().resume()
            // A pass that closed something loops again, since closing may post more work; returns
            // only after a pass where nothing started or finished.
            if (finished.isEmpty()) return
        }
    }

    fun view(name: String): View {
        val id = app.resources.getIdentifier(name, "id", app.packageName)
        // An unknown name gives id 0, which matches no view, so the lookup ends in the error.
        return dialog?.findViewById(id) ?: top.findViewById(id) ?: error("no view $name on ${top.javaClass.simpleName}")
    }

    fun text(name: String) = (view(name) as TextView).text.toString()

    fun tap(name: String) = act { view(name).performClick() }

    fun type(name: String, text: String) = act { (view(name) as EditText).setText(text) }

    fun row(name: String, n: Int) = act {
        val list = view(name) as RecyclerView
        // RecyclerView binds no holders until measured and laid out: 720 px wide, up to 1280 px
        // tall. A row outside that height has no holder, and the !! throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, list.measuredWidth, list.measuredHeight)
        list.findViewHolderForAdapterPosition(n)!!.itemView.performClick()
    }

    fun back() = act {
        // Read into a local because dialog is a getter and cannot be smart-cast.
        val dialog = dialog
        if (dialog != null) {
            dialog.onBackPressed()
        } else {
            // Both down and up are sent because the activity handles Back on key up after tracking
            // the down.
            top.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
            top.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        }
    }

    /** The Home key: the app goes to the background until the next action brings it back. */
    fun home() = apply { if (resumed.remove(stack.last())) stack.last().pause().stop() }

    /** Answers the pending permission request. */
    fun permissions(grant: Boolean) = act {
        val request = shadowOf(top).lastRequestedPermission ?: error("no permission request")
        val permissions = request.requestedPermissions
        if (grant) shadowOf(app).grantPermissions(*permissions)
        // 0 and -1 are PERMISSION_GRANTED and PERMISSION_DENIED. Granting comes first so checks
        // made inside the callback already see it.
        top.onRequestPermissionsResult(request.requestCode, permissions, IntArray(permissions.size) { if (grant) 0 else -1 })
    }

    /**
     * Grants each permission in App.mPermission with no request, callback or settle.
     */
    fun grant() = shadowOf(app).grantPermissions(*App.mPermission)

    fun wifi(on: Boolean) {
        val state = if (on) NetworkInfo.State.CONNECTED else NetworkInfo.State.DISCONNECTED
        val detailed = if (on) NetworkInfo.DetailedState.CONNECTED else NetworkInfo.DetailedState.DISCONNECTED
        // The network stays marked available; only the connected state changes.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setNetworkInfo(
            ConnectivityManager.TYPE_WIFI,
            ShadowNetworkInfo.newInstance(detailed, ConnectivityManager.TYPE_WIFI, 0, true, state)
        )
    }

    /** The gallery hands the file back as the picked, cropped image. */
    fun pick(file: String) = act {
        // The screen on top is taken as the gallery and finished after the result is delivered;
        // settle then closes it.
        val gallery = top
        // Both the path and the crop path point at the file, so either read gives the same image.
        PictureSelectionConfig.listener.onResult(mutableListOf(LocalMedia().apply { path = file; cutPath = file }))
        gallery.finish()
    }

    /** Lets real time pass while the main looper runs, until the time is up or done() holds. */
    fun wait(ms: Long, done: () -> Boolean = { false }) {
        // Uses the wall clock with 20 ms sleeps, so work on other threads can finish; wait(1000)
        // runs about 50 passes at most.
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            settle()
            if (done()) return
            Thread.sleep(20)
        }
    }

    private fun act(action: () -> Unit) = apply {
        action()
        settle()
    }

    /** Prints the top screen and writes a PNG of it. */
    fun screen(png: File) {
        if (stack.isEmpty()) return println("screen: the app is closed")
        println("screen: ${top.javaClass.simpleName}")
        printViews(top.window.decorView, "  ")
        dialog?.let { println("  dialog:"); printViews(it.window!!.decorView, "    ") }
        println("  toast: $toast")
        val decor = top.window.decorView
        // Sizes are raised to at least 1 because createBitmap rejects zero, which a decor view has
        // before layout.
        val bitmap = Bitmap.createBitmap(decor.width.coerceAtLeast(1), decor.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        decor.draw(canvas)
        dialog?.window?.decorView?.let {
            // Centres the dialog on the screen image: a 720 px bitmap and a 600 px dialog give an
            // x offset of 60.
            canvas.translate((bitmap.width - it.width) / 2f, (bitmap.height - it.height) / 2f)
            it.draw(canvas)
        }
        png.parentFile.mkdirs()
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("  png: $png")
    }

    private fun printViews(view: View, indent: String) {
        // A hidden view's whole subtree is skipped.
        if (view.visibility != View.VISIBLE) return
        // Only ids from the app's own package get a name, so framework ids print no name, and
        // NO_ID is excluded by id > 0.
        val name = if (view.id > 0 && app.resources.getResourcePackageName(view.id) == app.packageName) app.resources.getResourceEntryName(view.id) else null
        val text = (view as? TextView)?.text?.toString()?.takeIf { it.isNotEmpty() }
        // Views with neither name nor text print nothing, but their children are still walked at
        // the same indent, so the listing is flat.
        if (name != null || text != null) println("$indent${view.javaClass.simpleName} ${name ?: ""} ${text?.let { "\"$it\"" } ?: ""}")
        if (view is ViewGroup) for (i in 0 until view.childCount) printViews(view.getChildAt(i), indent)
    }
}
