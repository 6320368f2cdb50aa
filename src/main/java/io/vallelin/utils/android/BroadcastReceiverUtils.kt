/*
 * Runs suspend blocks from a BroadcastReceiver in a coroutine scope, GlobalScope by default;
 * goAsync keeps the broadcast pending until the block ends, doAsyncWork does not.
 */
package io.vallelin.utils.android

import android.content.BroadcastReceiver
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

fun BroadcastReceiver.goAsync(coroutineScope: CoroutineScope = GlobalScope, block: suspend () -> Unit) {
    val result = goAsync()
    coroutineScope.launch {
        try {
            block.invoke()
        } finally {
            // Runs even if the block throws, so the pending broadcast is released.
            result.finish()
        }
    }
}

fun BroadcastReceiver.doAsyncWork(coroutineScope: CoroutineScope = GlobalScope, block: suspend () -> Unit) {
    coroutineScope.launch { block() }
}
