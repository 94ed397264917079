package com.gartadex.camerascan

import android.Manifest
import android.app.Application

class App : Application() {
    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    companion object {
        lateinit var instance: App

        /** The permissions that the camera and Wi-Fi features need. */
        val mPermission = arrayOf(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION)
    }
}
