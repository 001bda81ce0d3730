/*
 * Opens the greenDAO database and, when its schema version rises, rebuilds every table while
 * keeping existing rows. MigrationHelper copies the rows out, calls back to drop and recreate all
 * tables through DaoMaster, and then restores the saved rows.
 */
package cn.daldeno.taxiappkotlin.logic.dao

import android.content.Context
import android.database.sqlite.SQLiteDatabase

import com.github.yuweiguocn.library.greendao.MigrationHelper

import cn.daldeno.taxiappkotlin.util.YoungUtil

import org.greenrobot.greendao.database.Database

/**
 * The factory may be null; DaoMaster.OpenHelper passes it on to SQLiteOpenHelper, which then uses
 * its default cursor factory.
 */
class HelperDaoDB(context: Context, name: String, factory: SQLiteDatabase.CursorFactory?) : DaoMaster.OpenHelper(context, name, factory) {
    override fun onUpgrade(db: Database, oldVersion: Int, newVersion: Int) {


        // Rows of the listed DAOs are carried across; the callbacks drop and recreate every table,
        // so each table DaoMaster creates is listed.
        MigrationHelper.migrate(db, object : MigrationHelper.ReCreateAllTableListener {
            override fun onDropAllTables(db: Database, ifExists: Boolean) {
                YoungUtil.YoungLog("删除旧表$ifExists")
                // With ifExists set, dropping skips tables that are absent; the flag is logged
                // before the drop runs.
                DaoMaster.dropAllTables(db,ifExists)
            }

            override fun onCreateAllTables(db: Database, ifNotExists: Boolean) {
                YoungUtil.YoungLog("创建新表$ifNotExists")
                DaoMaster.createAllTables(db,ifNotExists)
            }


        },
            AdvertiseDao::class.java,
            SanleAdvertiseDao::class.java,
            LocationDao::class.java, ContainerDao::class.java,
            PlayLoggerDao::class.java,
            TimeSpanDao::class.java,
            RegionsDao::class.java,
            PositionAdvertiseDao::class.java,
            TextInfoDao::class.java,
            RunTimeDataDao::class.java,
            OrderDao::class.java,
            NotNetAdvertiseDao::class.java
        )
    }
}
