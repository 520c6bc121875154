package cn.welrefen.tuohong.bean.cloud;

import java.util.List;

/** One page of the coupon centre. */
public class TakeCouponBean extends BaseBean {

    private List<CouponBean.CouponsBean> data;

    public List<CouponBean.CouponsBean> getData() {
        return data;
    }
}
