package cn.welrefen.tuohong.bean.cloud;

import java.util.List;

/** The daily check-in: reward text, consecutive days, the points history and whether today is still open. */
public class CheckinBean extends BaseBean {

    private String rewards;
    private int count;
    private boolean can_checkin;
    private List<PointsBean> points;

    public String getRewards() {
        return rewards;
    }

    public int getCount() {
        return count;
    }

    public boolean getCan_checkin() {
        return can_checkin;
    }

    public List<PointsBean> getPoints() {
        return points;
    }

    /** One check-in: the points it gave and its date. */
    public static class PointsBean {
        private int points;
        private String date_added;

        public int getPoints() {
            return points;
        }

        public String getDate_added() {
            return date_added;
        }
    }
}
