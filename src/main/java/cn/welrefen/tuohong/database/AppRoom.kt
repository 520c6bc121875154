package cn.welrefen.tuohong.database

import androidx.room.RoomDatabase
import cn.welrefen.tuohong.database.dao.AccountDao

abstract class AppRoom : RoomDatabase() {
    abstract fun accountDao(): AccountDao
}
