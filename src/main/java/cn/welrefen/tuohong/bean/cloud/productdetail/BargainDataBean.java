package cn.welrefen.tuohong.bean.cloud.productdetail;

import cn.welrefen.tuohong.bean.cloud.BaseBean;

/** The answer to creating or helping with a bargain. */
public class BargainDataBean extends BaseBean {

    private BargainBean bargain;

    public BargainBean getBargain() { return bargain; }
}
