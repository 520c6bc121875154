/*
 * Wraps a list of return entries, each a small record with an id, product text, a status id and
 * name, and a date string.
 */
package cn.welrefen.tuohong.bean.cloud;

import java.util.List;

/**
 * 申请退款或返修
 */
public class OrderReturnBean extends BaseBean {


    private List<OrderReturnsBean> order_returns;

    /**
     * Returns the stored list itself, not a copy, and null if it was never set, so callers should
     * check before iterating.
     */
    public List<OrderReturnsBean> getOrder_returns() {
        return order_returns;
    }

    public void setOrder_returns(List<OrderReturnsBean> order_returns) {
        this.order_returns = order_returns;
    }

    /**
     * Static, so entries can be created without an outer OrderReturnBean instance.
     */
    public static class OrderReturnsBean {

        private int return_id;
        private String product;
        private String status_name;
        private String date_added;
        /**
         * Kept apart from status_name; nothing here keeps the two in step when one of them is set.
         */
        private int return_status_id;

        public int getReturn_id() {
            return return_id;
        }

        public void setReturn_id(int return_id) {
            this.return_id = return_id;
        }

        public String getProduct() {
            return product;
        }

        public void setProduct(String product) {
            this.product = product;
        }

        public int getReturn_status_id() {
            return return_status_id;
        }

        public void setReturn_status_id(int return_status_id) {
            this.return_status_id = return_status_id;
        }

        public String getDate_added() {
            return date_added;
        }

        public void setDate_added(String date_added) {
            this.date_added = date_added;
        }

        public String getStatus_name() {
            return status_name;
        }

        public void setStatus_name(String status_name) {
            this.status_name = status_name;
        }
    }
}
