package cn.welrefen.tuohong.bean.cloud;

/**
 * A marketing discount the cart takes part in: its message and whether the cart reaches it.
 */
public class MarketingDiscountAttention {

    private int id;
    private String text;
    private boolean reached;

    public int getId() { return id; }
    public String getText() { return text; }
    public boolean isReached() { return reached; }
}
