/*
 * On boot completion, this receiver reads the main config off the main thread. Only when its
 * Android init-on-reboot flag is true does it start initialization, limited to five seconds.
 * goAsync keeps the broadcast alive while the coroutine runs, and finish ends it afterwards.
 */
package io.vallelin.locs.initialize

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import io.vallelin.consent.network.contracts.ResultCallback
import io.vallelin.locs.utils.MainConfigUtil
import io.vallelin.utils.logging.xLog
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

class DeviceRebootReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        if (context != null && intent != null) {
            if (intent.action == Intent.ACTION_BOOT_COMPLETED) {
                // goAsync lets work continue after onReceive returns; the finish call at the end
                // of the coroutine releases the broadcast once that work is done.
                val pendingResult: PendingResult = goAsync()
                GlobalScope.launch {
                    // If loading the config throws, the result is null and initialization is
                    // skipped instead of failing the receiver.
                    val mainConfig = try { MainConfigUtil.provideMainConfig(context) } catch (ignored: Throwable) { null }
                    if (mainConfig?.android?.isInitOnReboot == true) {
                        // Limits the block to 5000 ms; on timeout the result is null and execution
                        // still reaches finish.
                        withTimeoutOrNull(FIVE_SECONDS) {
                            try {
                                AndroidValleLinImpl.initializeIfEnabled(context.applicationContext, ResultCallback {
                                    xLog.d("$it")
                                })
                            } catch (ignored: Throwable) {
                            }
                        }
                    }
                    try {
                        pendingResult.finish()
                    } catch (ignored: Throwable) {
                    }
                }

            }
        }
    }

    companion object { private const val FIVE_SECONDS: Long = 5000 }
}
