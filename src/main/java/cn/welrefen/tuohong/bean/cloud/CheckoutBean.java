/*
 * Carries one checkout state from the server. Each choice already made sits beside the list it is
 * chosen from, such as payment with payment_methods, coupon with valid_coupons, reward with
 * valid_rewards and credit with valid_credit. Products arrive either flat in products or split by
 * seller in product_groups. OrderBean reuses ProductsBean and OrderTotalsBean, so the same rows
 * describe both a checkout and a placed order.
 */
package cn.welrefen.tuohong.bean.cloud;

import java.util.List;

/**
 * The checkout of the selected cart products: the choices made so far (address, payment, shipping,
 * coupon, gift card, reward points, balance, comment), what can be chosen and the totals. Products
 * come as one list, or grouped by seller when sellers other than the proprietary store take part.
 */
public class CheckoutBean extends BaseBean {

    /**
     * address_id and address describe the chosen shipping address. address reuses AddressBean's
     * entry, so it has the same name, phone and region fields.
     */
    private int address_id;
    private AddressBean.AddressesBean address;
    /**
     * payment holds the chosen method as a String and payment_method_name holds its label;
     * payment_methods lists what the customer can switch to.
     */
    private String payment;
    private String payment_method_name;
    private List<PaymentMethodsBean> payment_methods;
    private String shipping_method_name;
    private List<ShippingMethodsBean> shipping_methods;
    private String coupon;
    private List<CouponBean.CouponsBean> valid_coupons;
    /**
     * The gift card entered, as a String. Unlike coupons, there is no list of valid gift cards.
     */
    private String voucher;
    /**
     * Points applied; valid_rewards bounds this value. For example, max_points 500 and
     * valid_points 300 leave at most 300 points usable.
     */
    private int reward;
    private ValidRewardsBean valid_rewards;
    /**
     * Balance applied, as a double; valid_credit is the balance the customer can apply.
     */
    private double credit;
    private double valid_credit;
    private String comment;
    /**
     * Only one of products and product_groups is expected to be filled, so a reader must handle
     * the other being null.
     */
    private List<ProductsBean> products;
    private List<ProductGroupsBean> product_groups;
    private List<OrderTotalsBean> order_totals;
    private String total_format;

    public int getAddress_id() { return address_id; }
    public AddressBean.AddressesBean getAddress() { return address; }
    public String getPayment() { return payment; }
    public String getPayment_method_name() { return payment_method_name; }
    public List<PaymentMethodsBean> getPayment_methods() { return payment_methods; }
    public String getShipping_method_name() { return shipping_method_name; }
    public List<ShippingMethodsBean> getShipping_methods() { return shipping_methods; }
    public String getCoupon() { return coupon; }
    public List<CouponBean.CouponsBean> getValid_coupons() { return valid_coupons; }
    public String getVoucher() { return voucher; }
    public int getReward() { return reward; }
    public ValidRewardsBean getValid_rewards() { return valid_rewards; }
    public double getCredit() { return credit; }
    public double getValid_credit() { return valid_credit; }
    public String getComment() { return comment; }
    public List<ProductsBean> getProducts() { return products; }
    public List<ProductGroupsBean> getProduct_groups() { return product_groups; }
    public List<OrderTotalsBean> getOrder_totals() { return order_totals; }
    public String getTotal_format() { return total_format; }

    public static class PaymentMethodsBean {

        private String code;
        private String name;

        public String getCode() { return code; }
        public String getName() { return name; }
    }

    /** The shipping methods of one seller (0: the whole order or the proprietary store). */
    public static class ShippingMethodsBean {

        /**
         * 0 groups the methods for the whole order or the proprietary store; any other value is
         * the seller whose products these methods ship.
         */
        private int seller_id;
        private List<MethodsBean> methods;

        public int getSeller_id() { return seller_id; }
        public List<MethodsBean> getMethods() { return methods; }

        /** A method for the whole order has a code; a seller's method has shipping_cost_id instead. */
        public static class MethodsBean {

            private String code;
            private int seller_id;
            /**
             * Set for a seller's method in place of code. On a whole-order method it stays 0 and
             * code is set instead.
             */
            private int shipping_cost_id;
            private String name;
            private String cost_format;
            /**
             * Marks the method currently chosen within this group.
             */
            private boolean selected;

            public String getCode() { return code; }
            public int getSeller_id() { return seller_id; }
            public int getShipping_cost_id() { return shipping_cost_id; }
            public String getName() { return name; }
            public String getCost_format() { return cost_format; }
            public boolean isSelected() { return selected; }
        }
    }

    public static class ValidRewardsBean {

        /** the most points this checkout takes */
        private int max_points;
        /** the customer's points */
        private int valid_points;

        public int getMax_points() { return max_points; }
        public int getValid_points() { return valid_points; }
    }

    /** A product of a checkout or an order. */
    public static class ProductsBean {

        private int product_id;
        /**
         * Identifies the order line. ReviewBean.DataBean carries the same key, which links a
         * bought product to its review.
         */
        private int order_product_id;
        private String name;
        private String image;
        private String option_label;
        private int quantity;
        private String total_format;

        public int getProduct_id() { return product_id; }
        public int getOrder_product_id() { return order_product_id; }
        public String getName() { return name; }
        public String getImage() { return image; }
        public String getOption_label() { return option_label; }
        public int getQuantity() { return quantity; }
        public String getTotal_format() { return total_format; }
    }

    public static class ProductGroupsBean {

        private SellerBean seller;
        private List<ProductsBean> products;

        public SellerBean getSeller() { return seller; }
        public List<ProductsBean> getProducts() { return products; }

        public static class SellerBean {

            private int seller_id;
            private String store_name;

            public int getSeller_id() { return seller_id; }
            public String getStore_name() { return store_name; }
            /**
             * store_name is the only writable field of the group types, so the shown name can be
             * replaced on the client.
             */
            public void setStore_name(String store_name) { this.store_name = store_name; }
        }
    }

    /** A price line: subtotal, shipping, discounts, total. */
    public static class OrderTotalsBean {

        private String title;
        private String text;

        public String getTitle() { return title; }
        public String getText() { return text; }
    }
}
