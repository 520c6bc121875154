/*
 * Holds one page of whichever distribution list was requested, using a single shared DataBean.
 * Which fields are set depends on the list, so an order row and a product row have the same type.
 */
package cn.welrefen.tuohong.bean.cloud;

import java.util.List;

/**
 * One page of a distribution list: the hero list, distribution orders, distribution products or
 * topics. Each list fills the fields it has; the others stay null.
 */
public class DistributionListBean extends BaseBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Ints read 0 and Strings read null when a list does not carry them, so a 0 here cannot
         * tell an unset id from a real one.
         */
        private int product_id;
        private int order_id;
        private String name;
        private String image;
        /**
         * Money arrives as Strings, formatted by the server.
         */
        private String price;
        private String total;
        private String commission;
        private String status;
        private String description;
        private String date_added;

        public int getProduct_id() {
            return product_id;
        }

        public int getOrder_id() {
            return order_id;
        }

        public String getName() {
            return name;
        }

        public String getImage() {
            return image;
        }

        public String getPrice() {
            return price;
        }

        public String getTotal() {
            return total;
        }

        public String getCommission() {
            return commission;
        }

        public String getStatus() {
            return status;
        }

        public String getDescription() {
            return description;
        }

        public String getDate_added() {
            return date_added;
        }
    }
}
