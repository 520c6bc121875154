/*
 * Wraps one withdrawal record: an amount and bank account as text, a message, the customer id,
 * status and refused codes as ints, a date string and a withdraw id. Gson's SerializedName on
 * messageX ties that field to the JSON key "message". The other fields have no annotation, so
 * under Gson's default naming their Java names are the keys.
 */
package cn.welrefen.tuohong.bean.cloud;

import com.google.gson.annotations.SerializedName;

public class WithdrawsBean extends BaseBean {

    private WithdrawBean withdraw;

    public WithdrawBean getWithdraw() {
        return withdraw;
    }

    public void setWithdraw(WithdrawBean withdraw) {
        this.withdraw = withdraw;
    }

    public static class WithdrawBean {

        /**
         * Kept as a String, so no rounding happens in this class; parsing is left to the caller.
         */
        private String amount;
        private String bank_account;
        @SerializedName("message")
        private String messageX;
        private int customer_id;
        /**
         * status and refused are int, so an unset value reads 0 and cannot be told apart from a 0
         * that was sent.
         */
        private int status;
        private int refused;
        private String date_added;
        private int withdraw_id;

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getBank_account() {
            return bank_account;
        }

        public void setBank_account(String bank_account) {
            this.bank_account = bank_account;
        }

        /**
         * The getter follows the Java field name, not the JSON key.
         */
        public String getMessageX() {
            return messageX;
        }

        public void setMessageX(String messageX) {
            this.messageX = messageX;
        }

        public int getCustomer_id() {
            return customer_id;
        }

        public void setCustomer_id(int customer_id) {
            this.customer_id = customer_id;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getRefused() {
            return refused;
        }

        public void setRefused(int refused) {
            this.refused = refused;
        }

        public String getDate_added() {
            return date_added;
        }

        public void setDate_added(String date_added) {
            this.date_added = date_added;
        }

        public int getWithdraw_id() {
            return withdraw_id;
        }

        public void setWithdraw_id(int withdraw_id) {
            this.withdraw_id = withdraw_id;
        }
    }
}
