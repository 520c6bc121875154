/*
 * Holds one app-wide Room database, built on first access to room, and writes account rows into it
 * from a LoginBean. The two saveAccount overloads build the same Account from the bean. They
 * differ only in where the password comes from: the stored login user or the caller. A version 1
 * database file is upgraded by merge1To2 when the database is opened.
 */
package cn.welrefen.tuohong.database

import androidx.room.Room
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import cn.welrefen.tuohong.App
import cn.welrefen.tuohong.bean.cloud.LoginBean
import cn.welrefen.tuohong.database.entity.Account

object DBHelper {

    private var appRoom: AppRoom? = null
    val room: AppRoom
        get() {
            // The database is built once on the first read and reused after that.
            if (appRoom == null) {
                // allowMainThreadQueries lets the synchronous DAO calls below run on the UI
                // thread. Without merge1To2, Room would refuse to open a version 1 file.
                appRoom = Room.databaseBuilder(App.instance, AppRoom::class.java, "OpenCart.db")
                    .allowMainThreadQueries()
                    .addMigrations(merge1To2)
                    .build()
            }
            return appRoom!!
        }

    //合并1到2的数据库版本
    private val merge1To2: Migration = object : Migration(1, 2) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // Every existing account row is deleted first, so no version 1 account survives the
            // upgrade.
            database.execSQL("delete from account")
            // SQLite requires a default value to add a NOT NULL column, hence the ''.
            database.execSQL("alter table account add column first_name text not null default ''")
            database.execSQL("alter table account add column last_name text")
            database.execSQL("alter table account add column calling_code text")
        }
    }


    fun saveAccount(loginBean: LoginBean) {
        // Reuses the password already stored for the current login user instead of taking one from
        // the bean.
        val loginUser = room.accountDao().loginUser
        val account = Account(
            loginBean.customer_id,
            loginBean.firstname,
            loginBean.lastname,
            if (loginBean.lastname.isEmpty()) loginBean.firstname else loginBean.firstname + " " + loginBean.lastname,

            loginUser.password,
            loginBean.telephone,
            loginBean.calling_code,
            loginBean.email,
            loginBean.access_token,
            loginBean.avatar,
            loginBean.unpaid_orders,
            loginBean.paid_orders,
            loginBean.shipped_orders,
            loginBean.unreviewed_order_products,
            loginBean.cart_number,
            true
        )
        room.accountDao().insertAccount(account)
    }

    /**
     * Builds the same row as the other overload but stores the password given by the caller, which
     * may be null.
     */
    fun saveAccount(loginBean: LoginBean, password: String?) {
        val account = Account(
            loginBean.customer_id,
            loginBean.firstname,
            loginBean.lastname,
            if (loginBean.lastname.isEmpty()) loginBean.firstname else loginBean.firstname + " " + loginBean.lastname,
            password,
            loginBean.telephone,
            loginBean.calling_code,
            loginBean.email,
            loginBean.access_token,
            loginBean.avatar,
            loginBean.unpaid_orders,
            loginBean.paid_orders,
            loginBean.shipped_orders,
            loginBean.unreviewed_order_products,
            loginBean.cart_number,
            true
        )
        room.accountDao().insertAccount(account)
    }

}
