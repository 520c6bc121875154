/*
 * Holds the signed-in customer's address list. CheckoutBean reuses AddressesBean as the type of
 * its chosen address, so a field added here shows up in both the address list and the checkout.
 */
package cn.welrefen.tuohong.bean.cloud;

import java.util.List;

/**
 * The signed-in customer's shipping addresses.
 */
public class AddressBean extends BaseBean {

    /**
     * Null when the reply carries no list, as on a bean built by BaseViewModel.getErrorBean, so
     * check getErrorCode before reading it.
     */
    private List<AddressesBean> addresses;

    public List<AddressesBean> getAddresses() { return addresses; }

    public static class AddressesBean {

        private int address_id;
        private String firstname;
        private String lastname;
        private String calling_code;
        private String telephone;
        private String address_1;
        private String city;
        private String zone;
        private String country;
        private boolean is_default;

        public int getAddress_id() { return address_id; }
        public String getFirstname() { return firstname; }
        public String getLastname() { return lastname; }
        public String getCalling_code() { return calling_code; }
        public String getTelephone() { return telephone; }
        public String getAddress_1() { return address_1; }
        public String getCity() { return city; }
        public String getZone() { return zone; }
        public String getCountry() { return country; }
        public boolean isIs_default() { return is_default; }
    }
}
