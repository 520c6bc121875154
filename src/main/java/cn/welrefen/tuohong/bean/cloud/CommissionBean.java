package cn.welrefen.tuohong.bean.cloud;

/** The distributor's commission: earned in all, withdrawn, and still available, formatted. */
public class CommissionBean extends BaseBean {

    private String total;
    private String withdrawn;
    private String available;

    public String getTotal() {
        return total;
    }

    public String getWithdrawn() {
        return withdrawn;
    }

    public String getAvailable() {
        return available;
    }
}
