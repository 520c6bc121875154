package cn.welrefen.tuohong.bean.cloud;

/** A seller's page: its store, description and how many products it sells. */
public class SellerDetailBean extends BaseBean {

    private int seller_id;
    private String store_name;
    private String avatar;
    private String description;
    private int product_total;

    public int getSeller_id() { return seller_id; }
    public String getStore_name() { return store_name; }
    public String getAvatar() { return avatar; }
    public String getDescription() { return description; }
    public int getProduct_total() { return product_total; }
}
