package cn.pelderix.meetoftuhao;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 331;
  public static final String VERSION_NAME = "3.3.1";
  public static final boolean ISPUBLISH = false;
  public static final boolean LOG = false;
  public static final int CYSARO_VER = 4;
  public static final String GIT_VERSION = "";
  public static final String YUEHUI_HOST_FILE_PATH = "";
  public static final int ALIPAY_DH = 1114500;
  public static final int TENPAY_DH = 1214500;
  public static final String ENCRYPTION_KEY = "";
  public static final String MY_APPID = "1015";
  public static final String CUSTOMER_SERVICE_ID = "CUSTOMER_SERVICE_ID_PLACEHOLDER";
  public static final String WX_APPID = "";
  public static final String AGORA_PRIVATE_CERTIFICATE = "";
  public static final String AGORA_PRIVATE_KEY = "";
  public static final String CYSARO_AGORA_KEY = "";
  public static final String CYSARO_HOST = "www.live.example";
  public static final String CYSARO_HOST_VERSION = "1.2";
  public static final String ALIYUN_OSS_URL = "http://files.example/plugin/ipconfig.txt";
  public static final String DCSERVER_HOST = "http://stats.example";
  public static final String SERVER_HOST = "http://api.example:9800";
  public static final String SERVER_HOST_TEMP = "http://api-backup.example:9800";
  public static final String RETRIEVE_HOST = "http://retrieve.example:9800";
  public static final String RETRIEVE_HOST_TEMP = "http://203.0.113.10:9800";
}
