/*
 * Declares the Room database that holds device, pump record and step tables, and hands out one
 * shared instance per process. Callers reach the DAOs through getInstance, which builds the
 * database on first use under a lock and reuses it afterwards.
 */
package com.rentelio.becare.data.model.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.rentelio.becare.data.model.dao.BreastPumpDeviceDao
import com.rentelio.becare.data.model.dao.RecordDao
import com.rentelio.becare.data.model.dao.StepsDao

/**
 * These aliases let the entity list below name the model classes by short names. No new types are
 * created.
 */
typealias BreastPumpDeviceRecord = com.rentelio.becare.data.model.BreastPumpDevice
typealias Record = com.rentelio.becare.data.model.SuckRecord
typealias Steps = com.rentelio.becare.data.model.StepsData

/**
 * Room generates the tables for these three entities at schema version 1, along with the
 * implementation of this abstract class.
 */
@Database(
    entities = [BreastPumpDeviceRecord::class, Record::class,Steps::class],
    version = 1
)
abstract class AppDatabase : RoomDatabase() {

    abstract fun deviceDao(): BreastPumpDeviceDao
    abstract fun recordDao():RecordDao
    abstract fun stepsDao():StepsDao

    companion object {
        // 数据库版本升级迁移方法
        private val MIGRATION_1_2 = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("""
                    CREATE TABLE IF NOT EXISTS `records` (
                        `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT 0,
                        `deviceName` TEXT NOT NULL DEFAULT '',
                        `macAddress` TEXT NOT NULL DEFAULT '',
                        `left` REAL NOT NULL DEFAULT 0.0,
                        `right` REAL NOT NULL DEFAULT 0.0,
                        `date` INTEGER NOT NULL DEFAULT 0,
                        `endTime` INTEGER NOT NULL DEFAULT 0,
                        `totalTime` INTEGER NOT NULL DEFAULT 0,
                        `createTime` INTEGER NOT NULL DEFAULT 0
                    )
                """)
            }
        }
        /**
         * A write made inside the lock becomes visible to threads that read the field on the
         * unlocked fast path.
         */
        @Volatile
        private var INSTANCE: AppDatabase? = null

        fun getInstance(context: Context): AppDatabase {
            // The fast path returns without locking. Inside synchronized the field is read again,
            // so two threads racing on the first call still build only one database.
            return INSTANCE ?: synchronized(this) {
                // The application context is used so the singleton does not keep a shorter-lived
                // context alive. Room drops and recreates the tables only when the stored version
                // is newer than version 1.
                val instance = INSTANCE ?: Room.databaseBuilder(
                    context.applicationContext,
                    AppDatabase::class.java,
                    "breast_pump_database"
                )
                    .fallbackToDestructiveMigrationOnDowngrade() // 仅允许降级时重置
                    .build()
                INSTANCE = instance
                instance
            }
        }
    }
}
