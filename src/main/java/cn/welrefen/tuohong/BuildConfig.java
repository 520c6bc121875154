package cn.welrefen.tuohong;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "cn.welrefen.tuohong";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0.0";
  public static final Boolean AppDebug=false;
  public static final String ServerIP="https://api.shop.example/v1/";
  public static final String WebUrl="https://www.shop.example/";
  public static final Integer BuildVersion=20200730;

}
