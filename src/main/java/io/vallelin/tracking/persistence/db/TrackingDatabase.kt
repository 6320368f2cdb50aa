/*
 * Provides one shared Room database for tracking data, built on first request. getInstance locks
 * the class, reads the stored instance through getINSTANCE, which blocks the calling thread on a
 * coroutine mutex, and builds and stores a new database only when none is set. setINSTANCE writes
 * without either lock, so passing null makes the next getInstance build a fresh database.
 */
package io.vallelin.tracking.persistence.db

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import io.vallelin.tracking.core.events.db.TrackingDatabaseContract
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

abstract class TrackingDatabase : RoomDatabase(), TrackingDatabaseContract {

    companion object {

        private const val DATABASE_NAME = "basic-x-tracking-db"

        @Volatile
        private var INSTANCE: TrackingDatabase? = null

        private val mutex = Mutex()

        fun setINSTANCE(database: TrackingDatabase?) {
            INSTANCE = database
        }

        fun getINSTANCE(): TrackingDatabase? = runBlocking {
            mutex.withLock {
                return@withLock INSTANCE
            }
        }

        fun getInstance(context: Context): TrackingDatabase {
            synchronized(TrackingDatabase::class.java) {
                // Builds from the application context; fallbackToDestructiveMigration makes Room
                // drop and recreate tables when no migration path exists for a version change.
                return getINSTANCE() ?: Room.databaseBuilder(context.applicationContext,
                    TrackingDatabase::class.java,
                    DATABASE_NAME)
                    .fallbackToDestructiveMigration()
                    .build().also {
                        setINSTANCE(it)
                    }
            }
        }
    }
}
