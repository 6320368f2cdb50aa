package io.vallelin.locs.receiver

import android.content.Context
import android.content.Intent
import io.vallelin.consent.network.contracts.ResultCallback
import io.vallelin.locs.finder.EntityFinder
import io.vallelin.locs.initialize.AndroidValleLinImpl
import io.vallelin.locs.initialize.InitializationResult
import io.vallelin.locs.utils.MainConfigUtil
import io.vallelin.persistence.db.entity.EventEntity
import io.vallelin.utils.logging.getXLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class InitializeReceiver: BaseBroadcastReceiver() {

    companion object {
        const val TAG_MY_PACKAGE_REPLACED = "my_package_replaced"

        /** Intent actions sent when power is connected or disconnected.  */
        private val POWER_ACTIONS = listOf(Intent.ACTION_POWER_CONNECTED, Intent.ACTION_POWER_DISCONNECTED)
    }

    /** [CoroutineScope] using [Dispatchers.IO] for running database work off the main thread. **/
    private val ioScope = CoroutineScope(Dispatchers.IO)

    /**
     * Initializes the SDK for a package-replaced or (if allowed) power event, and records
     * package-replaced events in the database.
     */
    override fun doOnReceive(context: Context?, intent: Intent?) {

        val intentAction: String? = intent?.action

        // With no context, intent or action the broadcast is ignored: nothing is initialized or
        // stored.
        if (context != null && intent != null && intentAction != null) {
            if (shouldInitialize(context, intentAction)) {
                AndroidValleLinImpl.initializeIfEnabled(
                    context,
                    ResultCallback<InitializationResult> { result ->
                        getXLog().d(result.toString())
                    }
                )
            }

            // Package replacement both initializes and is recorded; power events only initialize.
            if (isMyPackageReplaced(intentAction)) {
                // The insert runs in its own coroutine on the IO dispatcher, apart from the
                // coroutine running doOnReceive.
                ioScope.launch {
                    storeMyPackagedReplaced()
                }
            }
        }
    }

    fun shouldInitialize(context: Context, intentAction: String): Boolean {
        // Package replacement always initializes; power events only when the work settings allow
        // it.
        return isMyPackageReplaced(intentAction) || isPwrInitAllowed(context, intentAction)
    }

    fun isMyPackageReplaced(intentAction: String) = Intent.ACTION_MY_PACKAGE_REPLACED == intentAction

    fun isPwrInitAllowed(context: Context, intentAction: String): Boolean {
        // Any action other than power connected or disconnected returns false without reading the
        // settings.
        return if (POWER_ACTIONS.contains(intentAction)) {
            MainConfigUtil.provideWorkSettings(context).initializeOnPwrConn

        } else false
    }

    private fun storeMyPackagedReplaced() {
        /*
        Records that the package was replaced as an event in the database.
         */
        val event = EventEntity(
            type = TAG_MY_PACKAGE_REPLACED
        )

        // EntityFinder was already initialized in handleOnReceive, because context is non-null on
        // this path.
        EntityFinder.appDatabase.eventDao().insert(event)
    }
}
