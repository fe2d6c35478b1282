package bo.pic.android.media;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "bo.pic.android.media";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final String LOG_PREFIX = "Pixit-Media";
  public static final boolean LOG_ENABLED = true;
  public static final int LOG_LEVEL = 3;
}
