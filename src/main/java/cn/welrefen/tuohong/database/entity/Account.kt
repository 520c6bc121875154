package cn.welrefen.tuohong.database.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/** A customer who signed in on this device; is_login marks the one signed in now. */
@Entity(tableName = "account")
class Account(
    @PrimaryKey val customer_id: Int,
    @ColumnInfo(defaultValue = "") val first_name: String,
    val last_name: String?,
    val name: String,
    val password: String?,
    val telephone: String,
    val calling_code: String?,
    val email: String,
    val token: String,
    val avatar: String,
    val unpaid_orders: Int,
    val paid_orders: Int,
    val shipped_orders: Int,
    val unreviewed_order_products: Int,
    val cart_num: Int,
    val is_login: Boolean
)
