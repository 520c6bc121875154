/*
 * Holds one page of messages for either view in a single row type, each row carrying the sender
 * id, the sender name, the text and the date as a String.
 */
package cn.welrefen.tuohong.bean.cloud;

import java.util.List;

/** One page of messages: those received, or a conversation with one customer. */
public class MessageListBean extends BaseBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int from_customer_id;
        private String customer_name;
        private String message;
        /**
         * Kept as the String sent by the server; any sorting or formatting is left to the reader.
         */
        private String date_added;

        public int getFrom_customer_id() {
            return from_customer_id;
        }

        public String getCustomer_name() {
            return customer_name;
        }

        public String getMessage() {
            return message;
        }

        public String getDate_added() {
            return date_added;
        }
    }
}
