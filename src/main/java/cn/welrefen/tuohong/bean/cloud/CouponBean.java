package cn.welrefen.tuohong.bean.cloud;

/**
 * Holder of the coupon entry, as listed for taking and as valid at checkout.
 */
public class CouponBean {

    public static class CouponsBean {

        private int coupon_id;
        private String code;
        private String name;
        /** the least order total the coupon needs */
        private double total;

        public int getCoupon_id() { return coupon_id; }
        public String getCode() { return code; }
        public String getName() { return name; }
        public double getTotal() { return total; }
    }
}
