/*
 * Carries a signed-in customer's profile, access token and order counters as plain fields with one
 * getter and one setter each, and nothing here validates or derives values. Its fields match
 * DistributionBean's except that wishlist, msg_count and referrer_url are absent. The two classes
 * are related only by both extending BaseBean, so a value of one type cannot be assigned to the
 * other.
 */
package cn.welrefen.tuohong.bean.cloud;

public class LoginBean extends BaseBean{

    private int customer_id;
    private String firstname;
    private String lastname;
    private String email;
    private String telephone;
    /**
     * Declared after telephone here but before it in DistributionBean; field order has no effect
     * on the accessors.
     */
    private String calling_code;
    private String avatar;
    private String social_avatar;
    private int cart_number;
    /**
     * Plain String; this class adds no expiry, refresh or emptiness check.
     */
    private String access_token;
    private boolean newsletter;
    /**
     * Unset counts read 0 because the fields are int, so absent and zero look the same to callers.
     */
    private int unpaid_orders;
    private int paid_orders;
    private int shipped_orders;
    private int unreviewed_order_products;

    public int getCustomer_id() {
        return customer_id;
    }

    public void setCustomer_id(int customer_id) {
        this.customer_id = customer_id;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getCalling_code() {
        return calling_code;
    }

    public void setCalling_code(String calling_code) {
        this.calling_code = calling_code;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSocial_avatar() {
        return social_avatar;
    }

    public void setSocial_avatar(String social_avatar) {
        this.social_avatar = social_avatar;
    }

    public int getCart_number() {
        return cart_number;
    }

    public void setCart_number(int cart_number) {
        this.cart_number = cart_number;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    /**
     * Named getNewsletter rather than isNewsletter as in DistributionBean, so code written against
     * one bean's accessor names will not compile against the other.
     */
    public boolean getNewsletter() {
        return newsletter;
    }

    public void setNewsletter(boolean newsletter) {
        this.newsletter = newsletter;
    }

    public int getUnpaid_orders() {
        return unpaid_orders;
    }

    public void setUnpaid_orders(int unpaid_orders) {
        this.unpaid_orders = unpaid_orders;
    }

    public int getPaid_orders() {
        return paid_orders;
    }

    public void setPaid_orders(int paid_orders) {
        this.paid_orders = paid_orders;
    }

    public int getShipped_orders() {
        return shipped_orders;
    }

    public void setShipped_orders(int shipped_orders) {
        this.shipped_orders = shipped_orders;
    }

    public int getUnreviewed_order_products() {
        return unreviewed_order_products;
    }

    public void setUnreviewed_order_products(int unreviewed_order_products) {
        this.unreviewed_order_products = unreviewed_order_products;
    }
}
