/*
 * Feeds each log call it receives into the LogRepository held by XLogger. Throwables at or above
 * the configured priority are also recorded as caught failures on a background coroutine. Messages
 * of 4000 characters or more are cut into pieces and printed one by one.
 */
package io.vallelin.xlog

import io.vallelin.utils.core.logging.DebugTree
import io.vallelin.utils.core.logging.LogContract
import io.vallelin.utils.logging.androidUtilitiesCore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class XLogTree(logContract: LogContract) : DebugTree(logContract) {

  constructor() : this(logContract = androidUtilitiesCore.log)

  override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {

    // XLogger.get() throws if XLogger is not initialized, whereas the repository calls below are
    // just skipped when XLogger or its repository is null.
    if (t != null && priority >= XLogger.get().configSettings.saveCaughtMinPriority) {

      GlobalScope.launch(Dispatchers.IO) {

        XLogger.getOrNull()?.logRepository?.endFailedTransaction(throwable = t, uncaught = false, forceWriteToDb = false, level = priority)
      }
    }

    if (message.length < MAX_LOG_LENGTH) {

      XLogger.getOrNull()?.logRepository?.log(priority, tag ?: "", message, t)

      return
    }

    // Split by line, then ensure each line can fit into Log's max length.
    var i = 0
    val length = message.length
    while (i < length) {
      var newline = message.indexOf('\n', i)
      newline = if (newline != -1) newline else length
      // Example: a 9000-character line with no newline prints 0–4000, 4000–8000 and 8000–9000,
      // after which i++ steps past the end. Newline characters themselves are never printed.
      do {
        val end = Math.min(newline, i + MAX_LOG_LENGTH)
        val part = message.substring(i, end)
        // The throwable is not passed along on this split path.
        XLogger.getOrNull()?.logRepository?.printLn(priority, tag, part)
        i = end
      } while (i < newline)
      i++
    }
  }

  companion object {
    private const val MAX_LOG_LENGTH = 4000
  }
}
