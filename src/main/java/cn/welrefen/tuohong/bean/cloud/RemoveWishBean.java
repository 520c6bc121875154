package cn.welrefen.tuohong.bean.cloud;

/** The answer to removing a product from the wishlist. */
public class RemoveWishBean extends BaseBean {
}
