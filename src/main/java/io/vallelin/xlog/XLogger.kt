/*
 * Holds the library's single XLogger and wires it up with one ConfigSettings. Construction
 * installs the logging trees, builds or reuses the LibraryModule that supplies the LogRepository,
 * ensures the CrashManager and sets the RxJava error handler. initialize may run only once,
 * initializeIfNeeded tolerates repeats, and reInitialize reruns the same wiring with new settings
 * on the live instance.
 */
package io.vallelin.xlog

import android.content.Context
import android.util.Log
import io.vallelin.utils.logging.xLog
import io.vallelin.xlog.data.ConfigSettings
import io.vallelin.xlog.data.LogRepository
import io.vallelin.xlog.dependency.LibraryModule
import io.vallelin.xlog.utils.RxJavaPluginsHelper

class XLogger private constructor(context: Context, configSettings: ConfigSettings) {

  @Volatile
  var configSettings: ConfigSettings = configSettings

  lateinit var libraryModule: LibraryModule

  @Volatile
  var logRepository: LogRepository? = null

  lateinit var crashManager: CrashManager

  init {
    init(context, configSettings)
  }

  fun init(context: Context, configSettings: ConfigSettings) {

    // Published first so that XLogTree, which calls XLogger.get(), works for logs emitted during
    // setup. On the first init, logRepository stays null until inject runs, so those logs reach no
    // repository.
    INSTANCE = this

    setupXLogTrees(configSettings)

    val applicationContext = context.applicationContext

    inject(applicationContext, configSettings)

    RxJavaPluginsHelper.setupRxJavaErrorHandler(configSettings)
  }

  @Synchronized fun reInitialize(context: Context, configSettingsForReinit: ConfigSettings) {
    this.configSettings = configSettingsForReinit
    init(context, configSettings)
  }

  @Synchronized fun setupXLogTrees(configSettings: ConfigSettings) {

    // Clearing first stops repeated calls from planting a second XLogTree. A configured debugTree
    // is added only when it is not already an XLogTree.
    xLog.uprootAll()

    xLog.plant(XLogTree())

    configSettings.debugTree?.let {
      if (it !is XLogTree) {
        xLog.plant(it)
      }
    }
  }

  @Synchronized fun inject(context: Context, configSettings: ConfigSettings) {

    // An existing module is reinitialized instead of a second one being built.
    libraryModule = if (LibraryModule.isInitialized()) {
      LibraryModule.reinitialize(context, configSettings)
    } else {
      LibraryModule.instance(context, configSettings)
    }

    logRepository = libraryModule.logRepository

    crashManager = CrashManager.ensureInitialization(configSettings, logRepository)
  }

  companion object {
    @Volatile
    internal var INSTANCE: XLogger? = null
    const val XLOGGER_NOT_INITIALIZED = "XLogger has not yet been initialized. Please call XLogger.init before using the library."
    const val XLOGGER_ALREADY_INITIALIZED = "XLogger has already been initialized."

    @Synchronized @JvmStatic
    fun initialize(context: Context, configSettings: ConfigSettings): XLogger {
      // A second call throws a plain Throwable. The init block has already set INSTANCE, so the
      // assignment below only repeats it.
      if (INSTANCE != null) {
        throw Throwable(XLOGGER_ALREADY_INITIALIZED)
      } else {
        val logger = XLogger(context, configSettings)
        INSTANCE = logger
        return logger
      }
    }

    @Synchronized @JvmStatic
    fun initializeIfNeeded(context: Context, configSettings: ConfigSettings) {
      if (isNotInitialized()) {
        initialize(context, configSettings)
      }
    }

    @Synchronized @JvmStatic
    fun get(): XLogger {
      return INSTANCE ?: throw IllegalStateException(XLOGGER_NOT_INITIALIZED)
    }

    @Synchronized @JvmStatic
    fun getOrNull(): XLogger? =
      INSTANCE

    @Synchronized @JvmStatic
    fun isInitialized(): Boolean {
      return INSTANCE != null
    }

    @Synchronized @JvmStatic
    fun isNotInitialized(): Boolean {
      return !isInitialized()
    }

    /**
     * Writes to Logcat only when logcatEnabled is true; otherwise the call does nothing.
     */
    @JvmStatic
    fun println(priority: Int, tag: String = "", message: String = "", logcatEnabled: Boolean = false) {
      if (logcatEnabled) {
        Log.println(priority, tag, message)
      }
    }
  }
}
