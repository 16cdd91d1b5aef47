/*
 * Stores the application context in a static field for code outside Android components, starts the
 * background service when the process launches, and installs a process-wide handler for uncaught
 * exceptions.
 */
package com.dalmenix.wstoolbox.application

import android.app.Application
import android.content.Context
import android.content.Intent
import android.util.Log
import app.files.LogUncaughtExceptionHandler
import com.dalmenix.wstoolbox.service.WSTService

class WSTApplication : Application(){
    companion object {
        /**
         * Assigned in onCreate; reading it before then throws
         * UninitializedPropertyAccessException.
         */
        lateinit var appContext: Context
    }
    override fun onCreate() {
        super.onCreate()
        appContext = applicationContext
        appContext.startService(Intent(appContext, WSTService::class.java))
        Log.d("native path",appContext.applicationInfo.nativeLibraryDir)
        
        Thread.setDefaultUncaughtExceptionHandler(
            LogUncaughtExceptionHandler()
        )
    }
}
