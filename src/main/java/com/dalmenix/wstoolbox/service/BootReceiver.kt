package com.dalmenix.wstoolbox.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/** Starts WSTService when the phone has booted; enabled only while the Other tab's "Start at boot" is on. */
class BootReceiver : BroadcastReceiver() {
    /**
     * Runs on the main thread, so it only starts the service.
     */
    override fun onReceive(context: Context, intent: Intent) {
        context.startService(Intent(context, WSTService::class.java))
    }
}
