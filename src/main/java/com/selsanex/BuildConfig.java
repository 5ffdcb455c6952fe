package com.selsanex;

import java.util.Arrays;
import java.util.List;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.selsanex.wpl";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "wpl";
  public static final int VERSION_CODE = 450;
  public static final String VERSION_NAME = "4.0";
  public static final List<String> ADDITIONAL_LANGUAGES = Arrays.asList();
  public static final String SUBDOMAIN = "branch";
  public static final String AN_ENVIRONMENT = ".catalog.example";
  public static final String BASE_URL = "branch.catalog.example";
  public static final boolean USE_PROXY = false;
  public static final String PROXY_IP = null;
  public static final int PROXY_PORT = 0;
}
