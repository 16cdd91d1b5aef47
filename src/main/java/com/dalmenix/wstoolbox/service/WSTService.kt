/*
 * Runs a started, non-bindable service that promotes itself to the foreground. On creation it
 * scans running app processes and returns early when a process named after the package lists this
 * class name; otherwise it creates a notification channel on Android 8 and later, calls
 * startForeground with a low-importance notification, then runs ServiceStartupJob off the main
 * thread. The job runs in the service's lifecycle scope, so it is cancelled when the service is
 * destroyed.
 */
package com.dalmenix.wstoolbox.service

import android.app.ActivityManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.core.app.ServiceCompat
import androidx.lifecycle.LifecycleService
import androidx.lifecycle.lifecycleScope
import app.startup.ServiceStartupJob
import com.dalmenix.wstoolbox.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class WSTService() : LifecycleService(){
    override fun onBind(intent: Intent): IBinder? {
        // LifecycleService needs the super call to dispatch its lifecycle event; returning null
        // means no client can bind.
        super.onBind(intent)
        return null
    }
 override fun onCreate() {
            super.onCreate()
            // Stop when this service's class name is already listed for the app's own process
            if( !(  baseContext.run {
                this.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            }.let {
                it.runningAppProcesses
            }.filter {
                (it.processName.equals(baseContext.packageName)) && (it.pkgList.find {
                    (it == WSTService::class.java.name)
                } != null)
            }
            ).isEmpty()
            ){
                 // Returning here skips the channel, the foreground call and the startup job.
                 return
            }
           // NotificationChannel exists only from API 26, so older devices post the notification
           // without a channel.
           if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
               val name:CharSequence = getString(R.string.channel_name);
               val description:String = getString(R.string.channel_description);
               val importance = NotificationManager.IMPORTANCE_LOW;
               // This channel ID must match the one given to the notification builder below, or
               // the notification has no channel on Android 8 and later.
               val channel = NotificationChannel("WSToolbox Channel ID", name, importance);
               channel.description = description;
               val notificationManager = getSystemService( Context.NOTIFICATION_SERVICE) as NotificationManager;
               notificationManager.createNotificationChannel(channel);
           }

val contentTitle = getString(R.string.application_name)
val contentText = getString(R.string.notification_text)
val notification = NotificationCompat.Builder(this, "WSToolbox Channel ID")
    .setContentTitle(contentTitle)
    .setContentText(contentText)
    .setSmallIcon(R.drawable.ic_notification)
    .build()

// The data-sync service type is only passed from Android 14 on
val foregroundServiceType = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC else 0
// The notification ID must be non-zero for startForeground; reusing 10 updates the same
// notification.
ServiceCompat.startForeground(this, 10, notification, foregroundServiceType)

           // Dispatchers.Default keeps the startup work off the main thread, so onCreate returns
           // without waiting for it.
           lifecycleScope.launch(Dispatchers.Default){
               // The job object is built with this service as its argument and then called at once
               // through its invoke operator.
               ServiceStartupJob(this@WSTService)()
            }

    }

}
