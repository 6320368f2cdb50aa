package io.vallelin.xlog.dependency

import android.content.Context
import android.content.SharedPreferences
import io.vallelin.xlog.config.RemoteConfig
import io.vallelin.xlog.data.ConfigSettings
import io.vallelin.xlog.data.LogRepository
import io.vallelin.xlog.network.exception.GsonObjectEncoder
import io.vallelin.xlog.persistence.XLogDb

/**
 * Library dependency injection container.
 *
 * @property [context] Context
 * @property [configSettings] ConfigSettings
 */
class LibraryModule(
        private val context: Context,
        private val configSettings: ConfigSettings,
        private val remoteConfig: RemoteConfig = RemoteConfig(context, configSettings),
        private val exceptionModule: ExceptionNetworkModule = ExceptionNetworkModule(context, remoteConfig)
)
{


    /**
     * Shared preferences of the library.
     */
    val sharedPreferences: SharedPreferences by lazy {

        // Every LibraryModule uses this same file name, so stored values survive reinitialize.
        context.getSharedPreferences("key:xlog_preferences", Context.MODE_PRIVATE)
    }


    /**
     * Device info.
     */
    val device by lazy {

        createDevice()
    }


    /**
     * Gzip interceptor for requests.
     */
    val gzipInterceptor by lazy {

        configSettings.gzipInterceptor
    }


    /**
     * First access opens the database and builds the whole exception network stack. Later reads
     * reuse the same repository.
     */
    val logRepository by lazy {

        LogRepository(
                exceptionHelper = provideExceptionHelper(),
                jsonEncoder = GsonObjectEncoder,
                remoteConfig = remoteConfig,
                exceptionLogDao = XLogDb.instance(context).exceptionLogDao(),
                sharedPreferences = sharedPreferences,
                timeHelper = provideTimeHelper(),
                exceptionApi = exceptionModule.exceptionApi,
                device = device)
    }

    /**
     * Singleton [LibraryModule] instance reference.
     */
    companion object {

        @Volatile
        private var INSTANCE: LibraryModule? = null


        /**
         * Static method for [LibraryModule.instance] with kotlin singleton synchronized support.
         *
         * @param [context] Context
         * @param [configSettings] ConfigSettings
         *
         * @return [LibraryModule]
         */
        @JvmStatic
        @Synchronized
        fun instance(context: Context, configSettings: ConfigSettings): LibraryModule {

            // Once INSTANCE is set, later calls return it and ignore their context and
            // configSettings. Use reinitialize to apply new ones.
            if (INSTANCE == null) {
                synchronized(LibraryModule::class.java) {

                    if (INSTANCE == null) {

                        // The default arguments create a RemoteConfig from these settings and an
                        // ExceptionNetworkModule that shares that same RemoteConfig.
                        INSTANCE = LibraryModule(context, configSettings)
                    }
                }
            }
            // This is non-null here, since the branch above assigned it while the lock was held.
            return INSTANCE as LibraryModule
        }


        /**
         * Replaces the instance with a newly created one.
         *
         * @param context Context
         * @param configSettings ConfigSettings
         *
         * @return [LibraryModule]
         */
        @JvmStatic
        @Synchronized
        fun reinitialize(context: Context,
                         configSettings: ConfigSettings): LibraryModule {

            synchronized(LibraryModule::class.java) {

                // This always builds a fresh module. Callers still holding the previous instance
                // keep its lazily built objects.
                INSTANCE = LibraryModule(context, configSettings)
            }
            return INSTANCE as LibraryModule
        }


        /**
         * Checks if [LibraryModule] instance is initialized or not.
         *
         * @return Boolean true if INSTANCE is initialized
         */
        @JvmStatic
        @Synchronized
        fun isInitialized(): Boolean {

            return (INSTANCE != null)
        }


        @JvmStatic
        @Synchronized
        fun isNotInitialized(): Boolean {

            return (INSTANCE == null)
        }
    }

}
