/*
 * Holds a process-wide reference to the application, set in onCreate, and builds the database and
 * its three DAOs lazily on first access.
 */
package com.rentelio.becare

import android.app.Application

import com.rentelio.becare.data.model.dao.BreastPumpDeviceDao
import com.rentelio.becare.data.model.dao.RecordDao
import com.rentelio.becare.data.model.dao.StepsDao
import com.rentelio.becare.data.model.db.AppDatabase

class MyApp : Application() {
    companion object {
        private lateinit var instance: MyApp
        /**
         * Throws UninitializedPropertyAccessException if called before onCreate has assigned
         * instance.
         */
        fun getInstance(): MyApp {
            return instance
        }
    }
    private val database: AppDatabase by lazy {
        AppDatabase.getInstance(this)
    }
    val deviceDao: BreastPumpDeviceDao by lazy {
        database.deviceDao()
    }
    val stepsDao: StepsDao by lazy {
        database.stepsDao()
    }
    val recordDao: RecordDao by lazy {
        database.recordDao()
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
    }
}
