/*
 * Base for a channel that streams activity-recognition results. Starting registers a broadcast
 * receiver for the configured action, then runs the request task that directs the client's updates
 * to a broadcast PendingIntent with that same action. Stopping unregisters the receiver first and
 * then runs the removal task. Results reach the channel through
 * ActivityRecognitionBroadcastReceiver, and BaseTaskChannel drives the start and finish flow.
 */
package io.vallelin.location

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Intent
import android.content.IntentFilter

import com.google.android.gms.location.ActivityRecognitionClient
import com.google.android.gms.location.ActivityRecognitionResult
import com.google.android.gms.tasks.Task

import io.vallelin.utils.core.time.Duration

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.channels.Channel

internal abstract class BaseActivityRecognitionChannel(
    override val parentContext: CoroutineContext,
    taskTimeout: Duration,
    override val detectionInterval: Duration,
    override val activityRecognitionClient: ActivityRecognitionClient,
    val receiverConfig: BroadcastReceiverConfig,
    override val channel: Channel<ActivityRecognitionResult> = Channel(Channel.BUFFERED)
) : BaseTaskChannel<Void, ActivityRecognitionResult>(taskTimeout),
    ActivityRecognitionChannelContract,
    BroadcastReceiverHolderContract {


    val actionString get() = receiverConfig.action
    /**
     * Created once on first use and shared by the request and removal tasks, so
     * removeActivityUpdates gets the same PendingIntent that was registered.
     */
    override val pendingIntent: PendingIntent by lazy {
        PendingIntent.getBroadcast(
            /* context = */ activityRecognitionClient.applicationContext,
            /* requestCode = */ receiverConfig.requestCode,
            /* intent = */ Intent(actionString),
            /* flags = */ receiverConfig.flags)
    }

    override val receiver: BroadcastReceiver by lazy {
        ActivityRecognitionBroadcastReceiver(this)
    }

    /**
     * Matches the action of the PendingIntent's Intent, so the registered receiver gets the update
     * broadcasts.
     */
    override val receiverIntentFilter: IntentFilter = IntentFilter(actionString)


    override suspend fun provideRequestTask(): Task<Void> {
        return activityRecognitionClient
            .requestActivityUpdates(
                detectionInterval.timeUnit.toMillis(detectionInterval.duration),
                pendingIntent)
    }

    override suspend fun provideRemovalTask(): Task<Void> {
        return activityRecognitionClient.removeActivityUpdates(pendingIntent)
    }

    override suspend fun startActivityRecognitionUpdates(
        onSuccess: suspend () -> Unit,
        onError: suspend (Throwable) -> Unit
    ) {
        // Registered before the request task so that early broadcasts are caught; if the task
        // fails, the receiver is unregistered before onError runs.
        registerReceiver(activityRecognitionClient.applicationContext)
        startTask(onSuccess) { error ->
            unregisterReceiver(activityRecognitionClient.applicationContext)
            onError(error)
        }
    }

    override suspend fun stopActivityRecognitionUpdates(
        onSuccess: suspend () -> Unit,
        onError: suspend (Throwable) -> Unit
    ) {
        // Unregistering first stops results from being forwarded, even if the removal task then
        // fails.
        unregisterReceiver(activityRecognitionClient.applicationContext)
        finishTask(onSuccess, onError)
    }

}
