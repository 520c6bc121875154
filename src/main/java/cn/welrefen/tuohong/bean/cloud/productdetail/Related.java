/*
 * Serializable holder for a related product, read through getters only; nothing in this class sets
 * its fields.
 */
package cn.welrefen.tuohong.bean.cloud.productdetail;

import java.io.Serializable;

/** A related product on the detail page. */
public class Related implements Serializable {

    private int product_id;
    private String name;
    private String image;
    private String price_format;

    public int getProduct_id() { return product_id; }
    public String getName() { return name; }
    public String getImage() { return image; }
    public String getPrice_format() { return price_format; }
}
