/*
 * Holds one page of customers, members and team alike, each with only an id and a first name; data
 * is null on an error bean.
 */
package cn.welrefen.tuohong.bean.cloud;

import java.util.List;

/** One page of the distributor's members or team. */
public class MemberOrTeamBean extends BaseBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int customer_id;
        private String firstname;

        public int getCustomer_id() {
            return customer_id;
        }

        public String getFirstname() {
            return firstname;
        }
    }
}
