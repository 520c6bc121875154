package cn.welrefen.tuohong.bean.cloud.productdetail;

import java.io.Serializable;

/** A bargain: friends' help lowers its price from the original towards the floor price. */
public class BargainBean implements Serializable {

    /** 0 when the customer has not started a bargain on this product yet. */
    private int bargain_id;
    private boolean is_bargain_product;
    /** True when the bargain belongs to the signed-in customer. */
    private boolean bargain_self;
    /** The order that bought it, 0 before. */
    private int order_id;
    private String price_format;
    private String origin_price_format;
    private String floor_price_format;
    /** Percent of the way from the original to the floor price. */
    private int progress;
    /** Seconds until the bargain ends. */
    private int time_left;
    /** True when the signed-in customer has already helped. */
    private boolean helped;
    private String bargain_link;

    public int getBargain_id() { return bargain_id; }
    public boolean isIs_bargain_product() { return is_bargain_product; }
    public boolean isBargain_self() { return bargain_self; }
    public int getOrder_id() { return order_id; }
    public String getPrice_format() { return price_format; }
    public String getOrigin_price_format() { return origin_price_format; }
    public String getFloor_price_format() { return floor_price_format; }
    public int getProgress() { return progress; }
    public int getTime_left() { return time_left; }
    public boolean isHelped() { return helped; }
    public String getBargain_link() { return bargain_link; }
}
