/*
 * Holds an order as several replies return it. products and order_totals reuse CheckoutBean's
 * nested types, so the order screen can draw the same rows as checkout, and changing those types
 * changes both.
 */
package cn.welrefen.tuohong.bean.cloud;

import java.util.List;

/**
 * An order: the answer to submitting a checkout, the order detail and the answer to paying.
 */
public class OrderBean extends BaseBean {

    /**
     * 0 when the reply omits it, as on an error bean.
     */
    private int order_id;
    private String status;
    private String payment_method_name;
    private String shipping_method_name;
    private String total_format;
    private List<CheckoutBean.ProductsBean> products;
    private List<CheckoutBean.OrderTotalsBean> order_totals;

    public int getOrder_id() { return order_id; }
    public String getStatus() { return status; }
    public String getPayment_method_name() { return payment_method_name; }
    public String getShipping_method_name() { return shipping_method_name; }
    public String getTotal_format() { return total_format; }
    public List<CheckoutBean.ProductsBean> getProducts() { return products; }
    public List<CheckoutBean.OrderTotalsBean> getOrder_totals() { return order_totals; }
}
