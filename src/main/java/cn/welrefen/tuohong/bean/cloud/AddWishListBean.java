package cn.welrefen.tuohong.bean.cloud;

/** The answer to adding a product to the wishlist. */
public class AddWishListBean extends BaseBean {
}
