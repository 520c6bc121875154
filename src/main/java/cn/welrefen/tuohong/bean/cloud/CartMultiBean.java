/*
 * Carries the cart as the server sends it: product_groups, each pairing an optional seller with
 * its products, plus the cart-wide count, the formatted total and the discount notices. SellerBean
 * and ProductsBean both implement MultiItemEntity, so seller headers and product rows can sit in
 * one flat adapter list and be told apart by getItemType, 1 for a header and 2 for a product. Only
 * a few fields have setters; everything else is read-only server data.
 */
package cn.welrefen.tuohong.bean.cloud;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * The cart: its products grouped by seller (no seller = the proprietary store), totals and the
 * marketing discounts its products take part in.
 */
public class CartMultiBean extends BaseBean {

    /**
     * A group whose seller is null belongs to the proprietary store, so any code that reads
     * getSeller() must allow for null.
     */
    private List<ProductGroupsBean> product_groups;
    private int total_quantity;
    /**
     * This is a formatted String, not a number, so it cannot be recomputed here; it changes only
     * when a new reply arrives.
     */
    private String total_price_format;
    private List<MarketingDiscountAttention> marketing_discount_attention;

    public List<ProductGroupsBean> getProduct_groups() { return product_groups; }
    public int getTotal_quantity() { return total_quantity; }
    public String getTotal_price_format() { return total_price_format; }
    public List<MarketingDiscountAttention> getMarketing_discount_attention() { return marketing_discount_attention; }

    public static class ProductGroupsBean {

        private SellerBean seller;
        private List<ProductsBean> products;

        public SellerBean getSeller() { return seller; }
        public List<ProductsBean> getProducts() { return products; }

        /** A seller header row of the cart list. */
        public static class SellerBean implements MultiItemEntity {

            private int seller_id;
            private String store_name;
            private String avatar;

            public int getSeller_id() { return seller_id; }
            /**
             * seller_id and store_name are the only setters on a header, so a header can be filled
             * in on the client, for example for a group with no seller.
             */
            public void setSeller_id(int seller_id) { this.seller_id = seller_id; }
            public String getStore_name() { return store_name; }
            public void setStore_name(String store_name) { this.store_name = store_name; }
            public String getAvatar() { return avatar; }

            /**
             * Type 1 picks the header layout in a multi-type adapter. It must differ from
             * ProductsBean's 2, or headers and product rows would share one layout.
             */
            @Override
            public int getItemType() { return 1; }
        }

        /** A product row of the cart list; type is blank for bought products, else a gift kind. */
        public static class ProductsBean implements MultiItemEntity {

            private int cart_id;
            private int product_id;
            private String name;
            private String image;
            private String option_label;
            private String type;
            private int quantity;
            private int minimum;
            private String price_format;
            private String subtotal_format;
            private boolean selected;
            private int marketing_discount_id;
            private List<GiftsBean> gifts;
            /**
             * gifts and suites may be null when the reply leaves them out; a gift carries only its
             * name.
             */
            private List<SuitesBean> suites;

            public int getCart_id() { return cart_id; }
            public int getProduct_id() { return product_id; }
            public String getName() { return name; }
            public String getImage() { return image; }
            public String getOption_label() { return option_label; }
            public String getType() { return type; }
            public int getQuantity() { return quantity; }
            /**
             * This is the only writable product field. Setting it changes the shown quantity, but
             * subtotal_format and the cart totals keep the server's values until the cart is
             * fetched again.
             */
            public void setQuantity(int quantity) { this.quantity = quantity; }
            public int getMinimum() { return minimum; }
            public String getPrice_format() { return price_format; }
            public String getSubtotal_format() { return subtotal_format; }
            public boolean isSelected() { return selected; }
            public int getMarketing_discount_id() { return marketing_discount_id; }
            public List<GiftsBean> getGifts() { return gifts; }
            public List<SuitesBean> getSuites() { return suites; }

            @Override
            public int getItemType() { return 2; }

            public static class GiftsBean {

                private String name;

                public String getName() { return name; }
            }

            /** One product of a suite row. */
            public static class SuitesBean {

                private int product_id;
                private String name;
                private String image;
                private int quantity;

                public int getProduct_id() { return product_id; }
                public String getName() { return name; }
                public String getImage() { return image; }
                public int getQuantity() { return quantity; }
            }
        }
    }
}
