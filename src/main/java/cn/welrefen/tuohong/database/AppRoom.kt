/*
 * Declares the Room database with a single Account table at schema version 2 and exposes its DAO.
 */
package cn.welrefen.tuohong.database

import androidx.room.Database
import androidx.room.RoomDatabase
import cn.welrefen.tuohong.database.dao.AccountDao
import cn.welrefen.tuohong.database.entity.Account

@Database(entities = [Account::class], version = 2, exportSchema = false)
abstract class AppRoom : RoomDatabase() {
    abstract fun accountDao(): AccountDao
}
