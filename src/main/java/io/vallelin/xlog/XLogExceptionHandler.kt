/*
 * Routes uncaught exceptions by matching their printed stack trace against the configured crash
 * packages. Only matching crashes are recorded through the LogRepository, on a background
 * coroutine, and each is then either swallowed or passed on to the wrapped default handler. A
 * single shared instance lives in a volatile companion field and is created by getInstance.
 * reinitialize swaps its handler, repository and settings in place, and resetForTesting restores
 * the wrapped handler and clears that instance.
 */
package io.vallelin.xlog

import android.util.Log
import io.vallelin.xlog.data.ConfigSettings
import io.vallelin.xlog.data.LogRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

open class XLogExceptionHandler : Thread.UncaughtExceptionHandler {
  var defaultExceptionHandler: Thread.UncaughtExceptionHandler? = null

  @Volatile
  var logRepository: LogRepository? = null

  private var configSettings: ConfigSettings

  constructor(
      defaultExceptionHandler: Thread.UncaughtExceptionHandler?,
      logRepository: LogRepository?,
      configSettings: ConfigSettings) {

    this.defaultExceptionHandler = defaultExceptionHandler
    this.logRepository = logRepository
    this.configSettings = configSettings
  }

  override fun uncaughtException(thread: Thread, exception: Throwable?) {
    if (exception != null) {

      Log.i("XLogExceptionHandler", "defaultHandler = $defaultExceptionHandler")
      Log.i("XLogExceptionHandler", "thread = $thread, exception = $exception")

      val shouldSuppress: Boolean = shouldSuppress(exception, configSettings.crashPackage)

      // A match on crashPackage is recorded off the crashing thread. If the trace also matches
      // suppressedPackages, it is stored as caught and the default handler is skipped, so the
      // crash goes no further. Otherwise it is stored as uncaught and then forwarded.
      if (shouldSuppress) {

        GlobalScope.launch(Dispatchers.IO) {

          if (shouldSuppress(exception, configSettings.suppressedPackages)) {

            logRepository?.endFailedTransaction(throwable = exception, uncaught = false, forceWriteToDb = true)

          } else {

            logRepository?.endFailedTransaction(throwable = exception, uncaught = true, forceWriteToDb = true)

            defaultExceptionHandler?.uncaughtException(thread, exception)
          }
        }

      } else {

        // A trace matching nothing in crashPackage goes straight to the default handler and is
        // never recorded here.
        defaultExceptionHandler?.uncaughtException(thread, exception)
      }

    }
  }

  /**
   * Replaces all three dependencies of the existing instance, so new settings take effect without
   * installing another handler.
   */
  @Synchronized fun reinitialize(
      defaultExceptionHandler: Thread.UncaughtExceptionHandler?,
      logRepository: LogRepository?,
      configSettings: ConfigSettings
  ) {
    this.defaultExceptionHandler = defaultExceptionHandler
    this.logRepository = logRepository
    this.configSettings = configSettings
  }

  /**
   * Reinstalls the wrapped handler as the process-wide default unless it is itself an
   * XLogExceptionHandler, then drops the shared instance so the next getInstance builds a fresh
   * one.
   */
  fun resetForTesting() {
    val handler = defaultExceptionHandler
    if (handler !is XLogExceptionHandler) {
      Thread.setDefaultUncaughtExceptionHandler(handler)
    }
    INSTANCE = null
  }

  /**
   * Matches against the whole printed stack trace, not just the exception class, so a package name
   * in any frame counts. An empty target never matches. A comma makes the target a list:
   * "com.a,com.b" matches when either string appears. Entries are not trimmed, so a space after a
   * comma is searched for too.
   */
  fun shouldSuppress(throwable: Throwable, targetPackage: String): Boolean {

    var shouldSuppress = false

    if (targetPackage.isNotEmpty()) {

      if (targetPackage.contains(",")) {

        val csvPackages: List<String> = targetPackage.split(",")
        shouldSuppress = csvPackages.any {

          val exceptionCauseStackTraceString = Log.getStackTraceString(throwable)

          exceptionCauseStackTraceString.contains(it)
        }

      } else {

        val exceptionClassName = Log.getStackTraceString(throwable)

        shouldSuppress = exceptionClassName.contains(targetPackage)
      }
    }

    return shouldSuppress
  }

  companion object {
    @Volatile
    private var INSTANCE: XLogExceptionHandler? = null

    /**
     * Uses double-checked locking, so once an instance exists later calls return it and ignore
     * their arguments; reinitialize is the way to change them.
     */
    @JvmStatic
    fun getInstance(
        rootHandler: Thread.UncaughtExceptionHandler?,
        logRepository: LogRepository?,
        configSettings: ConfigSettings
    ): XLogExceptionHandler =
        INSTANCE ?: synchronized(this) {
          INSTANCE ?: XLogExceptionHandler(
              defaultExceptionHandler = rootHandler,
              logRepository = logRepository,
              configSettings = configSettings
          ).also {
            INSTANCE = it
          }
        }

    fun isInitialized(): Boolean {
      return INSTANCE != null
    }

    fun isNotInitialized(): Boolean {
      return !isInitialized()
    }

    /**
     * Returns null when the current process-wide handler is of any other type.
     */
    fun getDefaultExceptionHandler(): XLogExceptionHandler? {
      return Thread.getDefaultUncaughtExceptionHandler() as? XLogExceptionHandler
    }
  }
}
