/*
 * Holds a tree of settings: a has_city flag, push keys nested two levels deep, a minimum version
 * and download link for each of two platforms, a splash image reference and a keyword list. Each
 * level is a plain class with getters and setters, and any level left unset is null. Reaching
 * app_key therefore means calling getApp_push_notification, then getJpush, then getApp_key, with a
 * null check at each step.
 */
package cn.welrefen.tuohong.bean.cloud;

import java.util.List;

/**
 * 控制台相关设置
 */
public class SettingsBean extends BaseBean {

    /**
     * A boolean, so it reads false both when sent as false and when never set.
     */
    private boolean has_city;
    private AppPushNotificationBean app_push_notification;
    private AppAndroidBean app_android;
    private AppIosBean app_ios;
    private String app_splash_image;
    /**
     * Returned as the stored list, not a copy; null when never set.
     */
    private List<String> app_keywords;

    public boolean isHas_city() {
        return has_city;
    }

    public void setHas_city(boolean has_city) {
        this.has_city = has_city;
    }

    public AppPushNotificationBean getApp_push_notification() {
        return app_push_notification;
    }

    public void setApp_push_notification(AppPushNotificationBean app_push_notification) {
        this.app_push_notification = app_push_notification;
    }

    public AppAndroidBean getApp_android() {
        return app_android;
    }

    public void setApp_android(AppAndroidBean app_android) {
        this.app_android = app_android;
    }

    public AppIosBean getApp_ios() {
        return app_ios;
    }

    public void setApp_ios(AppIosBean app_ios) {
        this.app_ios = app_ios;
    }

    public String getApp_splash_image() {
        return app_splash_image;
    }

    public void setApp_splash_image(String app_splash_image) {
        this.app_splash_image = app_splash_image;
    }

    public List<String> getApp_keywords() {
        return app_keywords;
    }

    public void setApp_keywords(List<String> app_keywords) {
        this.app_keywords = app_keywords;
    }

    public static class AppPushNotificationBean {

        private JpushBean jpush;

        public JpushBean getJpush() {
            return jpush;
        }

        public void setJpush(JpushBean jpush) {
            this.jpush = jpush;
        }

        /**
         * Holds two String keys, app_key and master_secret, with no check of format or presence.
         */
        public static class JpushBean {

            private String app_key;
            private String master_secret;

            public String getApp_key() {
                return app_key;
            }

            public void setApp_key(String app_key) {
                this.app_key = app_key;
            }

            public String getMaster_secret() {
                return master_secret;
            }

            public void setMaster_secret(String master_secret) {
                this.master_secret = master_secret;
            }
        }
    }

    /**
     * AppAndroidBean and AppIosBean have the same fields but are separate classes, so shared code
     * cannot accept either one under a single type.
     */
    public static class AppAndroidBean {

        /**
         * A version kept as text; compare versions by parsing their parts, since a String compare
         * puts "1.10.0" before "1.9.0".
         */
        private String min_version;
        private String download_url;

        public String getMin_version() {
            return min_version;
        }

        public void setMin_version(String min_version) {
            this.min_version = min_version;
        }

        public String getDownload_url() {
            return download_url;
        }

        public void setDownload_url(String download_url) {
            this.download_url = download_url;
        }
    }

    public static class AppIosBean {

        private String min_version;
        private String download_url;

        public String getMin_version() {
            return min_version;
        }

        public void setMin_version(String min_version) {
            this.min_version = min_version;
        }

        public String getDownload_url() {
            return download_url;
        }

        public void setDownload_url(String download_url) {
            this.download_url = download_url;
        }
    }
}
