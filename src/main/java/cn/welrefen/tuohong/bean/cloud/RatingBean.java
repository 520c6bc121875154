package cn.welrefen.tuohong.bean.cloud;

/** The answer to a submitted review: only the message. */
public class RatingBean extends BaseBean {
}
