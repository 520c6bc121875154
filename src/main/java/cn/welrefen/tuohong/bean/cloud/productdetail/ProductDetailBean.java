/*
 * Holds everything one product page shows: price and stock, media, seller, reviews, related
 * products, the variant family, and the promotions the product takes part in (group buying,
 * bargain, flash sale, suites, marketing discounts, gifts and quantity discounts). Every nested
 * type declared here implements Serializable, and any new field type must do so too, or writing
 * the bean into a Bundle fails. BaseBean is not Serializable, so errorCode and message are not
 * carried: on reading, BaseBean's constructor runs again, leaving errorCode at SUCCESS and message
 * null.
 */
package cn.welrefen.tuohong.bean.cloud.productdetail;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import cn.welrefen.tuohong.bean.cloud.BaseBean;
import cn.welrefen.tuohong.bean.cloud.FlashSaleBean;

/**
 * One product's detail. Serializable with everything it holds, because SuitActivity receives it
 * in a Bundle.
 */
public class ProductDetailBean extends BaseBean implements Serializable {

    private int product_id;
    private String name;
    private String image;
    private String tracking_url;
    /**
     * No setter exists, so after a wishlist add or remove this still shows the old state until the
     * detail is fetched again.
     */
    private boolean added_wishlist;
    /** Stock as text; "0" means out of stock. */
    private String quantity;
    private int minimum;
    private String summary;
    private String video;
    /**
     * price and origin_price are raw Strings and the _format pair is for display; neither is
     * parsed here.
     */
    private String price;
    private String origin_price;
    private String price_format;
    private String origin_price_format;
    private int sales;
    private int viewed;
    private int points;
    private int product_reward;
    private int manufacturer_id;
    private String manufacturer_name;
    private List<ImagesBean> images;
    /**
     * Null when the reply leaves it out, as with every nested object here.
     */
    private GroupBuying group_buying;
    private BargainBean bargainBean;
    /**
     * FlashSaleBean must itself be Serializable for this class to go into a Bundle.
     */
    private FlashSaleBean flash_sale;
    private List<SuitesBean> suites;
    private List<MarketingDiscountsBean> marketing_discounts;
    private List<GiftsBean> gifts;
    private List<DiscountsBean> discounts;
    private List<Reviews> reviews;
    private List<Related> relateds;
    private SellerBean seller;
    private VariantData variant_data;

    public int getProduct_id() { return product_id; }
    public String getName() { return name; }
    public String getImage() { return image; }
    public String getTracking_url() { return tracking_url; }
    public boolean isAdded_wishlist() { return added_wishlist; }
    public String getQuantity() { return quantity; }
    public int getMinimum() { return minimum; }
    public String getSummary() { return summary; }
    public String getVideo() { return video; }
    public String getPrice() { return price; }
    public String getOrigin_price() { return origin_price; }
    public String getPrice_format() { return price_format; }
    public String getOrigin_price_format() { return origin_price_format; }
    public int getSales() { return sales; }
    public int getViewed() { return viewed; }
    public int getPoints() { return points; }
    public int getProduct_reward() { return product_reward; }
    public int getManufacturer_id() { return manufacturer_id; }
    public String getManufacturer_name() { return manufacturer_name; }
    public List<ImagesBean> getImages() { return images; }
    public GroupBuying getGroup_buying() { return group_buying; }
    public BargainBean getBargainBean() { return bargainBean; }
    public FlashSaleBean getFlash_sale() { return flash_sale; }
    public List<SuitesBean> getSuites() { return suites; }
    public List<MarketingDiscountsBean> getMarketing_discounts() { return marketing_discounts; }
    public List<GiftsBean> getGifts() { return gifts; }
    public List<DiscountsBean> getDiscounts() { return discounts; }
    public List<Reviews> getReviews() { return reviews; }
    public List<Related> getRelateds() { return relateds; }
    public SellerBean getSeller() { return seller; }
    public VariantData getVariant_data() { return variant_data; }

    public static class ImagesBean implements Serializable {
        private String image;

        public String getImage() { return image; }
    }

    public static class GroupBuying implements Serializable {
        /** The group price, formatted; quantity members make a group; time_left in seconds. */
        private String price;
        /**
         * With quantity 3 and members holding one name, two more people are needed to form the
         * group.
         */
        private int quantity;
        private int time_left;
        private List<MembersBean> members;

        public String getPrice() { return price; }
        public int getQuantity() { return quantity; }
        public int getTime_left() { return time_left; }
        public List<MembersBean> getMembers() { return members; }

        public static class MembersBean implements Serializable {
            private String name;

            public String getName() { return name; }
        }
    }

    /** A suite: its own product that bundles this one with others. */
    public static class SuitesBean implements Serializable {
        private int product_id;
        private String name;
        private String image;
        private String price_format;
        /**
         * Names of the bundled products as plain Strings, without ids.
         */
        private List<String> products;

        public int getProduct_id() { return product_id; }
        public String getName() { return name; }
        public String getImage() { return image; }
        public String getPrice_format() { return price_format; }
        public List<String> getProducts() { return products; }
    }

    public static class MarketingDiscountsBean implements Serializable {
        /**
         * The discount comes only as text.
         */
        private String value;

        public String getValue() { return value; }
    }

    public static class GiftsBean implements Serializable {
        private String name;

        public String getName() { return name; }
    }

    /** A quantity price break: from quantity on, each costs price_format. */
    public static class DiscountsBean implements Serializable {
        /**
         * For example, quantity 10 with price_format "9.00" means that buying 10 or more costs
         * 9.00 each.
         */
        private int quantity;
        private String price_format;

        public int getQuantity() { return quantity; }
        public String getPrice_format() { return price_format; }
    }

    /**
     * A separate type from the cart and checkout seller beans, carrying the description the
     * product page adds; it must stay Serializable.
     */
    public static class SellerBean implements Serializable {
        private int seller_id;
        private String store_name;
        private String avatar;
        private String description;

        public int getSeller_id() { return seller_id; }
        public String getStore_name() { return store_name; }
        public String getAvatar() { return avatar; }
        public String getDescription() { return description; }
    }

    /** The option keys of a product family and its combinations, each another product. */
    public static class VariantData implements Serializable {
        /**
         * keys give one row of values per option, and variants pair each combination with its
         * product_id.
         */
        private List<KeysBean> keys;
        private List<VariantsBean> variants;

        public List<KeysBean> getKeys() { return keys; }
        public List<VariantsBean> getVariants() { return variants; }
    }

    /** An option key, e.g. name "Colour" with values ["Red", "Blue"]. */
    public static class KeysBean implements Serializable {
        private String name;
        private List<String> values;

        public String getName() { return name; }
        public List<String> getValues() { return values; }
    }

    /** A combination: key name -> value, the product it is, and whether it is the product shown. */
    public static class VariantsBean implements Serializable {
        private int product_id;
        /**
         * True on the combination whose product is the one shown, so it marks the current choice.
         */
        private boolean selected;
        /**
         * Keyed by KeysBean name. With keys Colour [Red, Blue] and Size [S, M], the map
         * {Colour=Blue, Size=S} names one combination and its product_id.
         */
        private Map<String, String> values;

        public int getProduct_id() { return product_id; }
        public boolean isSelected() { return selected; }
        public Map<String, String> getValues() { return values; }
    }
}
