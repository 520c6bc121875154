/*
 * Room queries on the account table, where at most one row is meant to have is_login set.
 */
package cn.welrefen.tuohong.database.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import cn.welrefen.tuohong.database.entity.Account;

@Dao
public interface AccountDao {

    /** The signed-in account, or null. */
    @Query("SELECT * FROM account WHERE is_login = 1 LIMIT 1")
    Account getLoginUser();

    /**
     * REPLACE keys on customer_id, so saving an existing customer overwrites the whole row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAccount(Account account);

    @Query("DELETE FROM account WHERE token = :token")
    void logoutUser(String token);

    /**
     * Clears the flag on every row, not only the signed-in one.
     */
    @Query("UPDATE account SET is_login = 0")
    void clearLogin();

    @Query("UPDATE account SET cart_num = :num WHERE token = :token")
    void updateCartNum(String token, int num);
}
