/*
 * Holds one page of reviews. The same DataBean also describes an order line still awaiting a
 * review, which is told apart by its review_id.
 */
package cn.welrefen.tuohong.bean.cloud;

import java.util.List;

/**
 * One page of a product's reviews.
 */
public class ReviewBean extends BaseBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * review_id is 0 on an order line not reviewed yet.
     */
    public static class DataBean {
        private int review_id;
        private int product_id;
        /**
         * Links the row to the bought order line, using the same key as
         * CheckoutBean.ProductsBean.order_product_id.
         */
        private int order_product_id;
        private String author;
        private int rating;
        private String text;
        /**
         * Kept as the server's String and not parsed.
         */
        private String date_added;
        /**
         * Null when the reply has no images, so check it before iterating.
         */
        private List<String> images;

        public int getReview_id() {
            return review_id;
        }

        public int getProduct_id() {
            return product_id;
        }

        public int getOrder_product_id() {
            return order_product_id;
        }

        public String getAuthor() {
            return author;
        }

        public int getRating() {
            return rating;
        }

        public String getText() {
            return text;
        }

        public String getDate_added() {
            return date_added;
        }

        public List<String> getImages() {
            return images;
        }
    }
}
