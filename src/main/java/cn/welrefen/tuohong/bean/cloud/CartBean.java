package cn.welrefen.tuohong.bean.cloud;

/**
 * The answer to adding a product to the cart: the cart's new item count.
 */
public class CartBean extends BaseBean {

    private int total_quantity;

    public int getTotal_quantity() { return total_quantity; }
}
