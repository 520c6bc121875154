package cn.welrefen.tuohong

import android.app.Application

class App : Application() {

    companion object {
        // Set in onCreate, before any activity or preference is touched.
        lateinit var instance: App
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
    }
}
