/*
 * Runs as a WorkManager job: doWork logs the current time, then uploadUserData builds an intent
 * for SyncPedidosAndCobranzaService, tags it with the extra forzarActualizacion set to "worker",
 * and starts that service.
 */
package com.alrerix.fensmovil.services.worker

import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log

import androidx.work.Worker
import androidx.work.WorkerParameters

import com.alrerix.fensmovil.services.SyncPedidosAndCobranzaService
import com.alrerix.fensmovil.vista.utilidades.LOG

import java.util.Date

class UserForceSyncWorker(context: Context, workerParams: WorkerParameters) :
    Worker(
        context, workerParams
    ) {
    private fun uploadUserData(){
        val intent = Intent(applicationContext, SyncPedidosAndCobranzaService::class.java)
        intent.putExtra("forzarActualizacion", "worker")
        // Only the extra LOG.e entry depends on API 26 or newer; startService below runs on every
        // version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Log.d("UserForceSyncWorker:::", "Forzando sincronización")
            LOG.e("Worker","uploadUserData", "iniciando worker[" + Date() + "]", applicationContext)
        }
        // Nothing is read back from this call, so doWork returns without waiting on the service.
        applicationContext.startService(intent)
    }

    override fun doWork(): Result {
        val fecha: Date = Date()
        Log.d("UserForceSyncWorker:::", "iniciando worker[$fecha]")
        this.uploadUserData()
        // Success is reported once the service was asked to start, so WorkManager never retries
        // this work.
        return Result.success()
    }
}
