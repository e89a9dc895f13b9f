package com.talvavia.snake;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.talvavia.snake.aligames";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "aliyouxi";
  public static final int VERSION_CODE = 2986;
  public static final String VERSION_NAME = "5.41.5";
  public static final boolean UseThirdVerify = false;
  public static final boolean IsVerifyOpen = false;
  public static final boolean IsSupportThirdPush = true;
  public static final boolean IsSupportMiit = false;
  public static final boolean IsSupportThirdShare = true;
  public static final boolean IsNeedLittleGameCustomAd = false;
  public static final long TIMESTAMP = 1778738409787L;
  public static final boolean IsMono = false;
  public static final String LatestCommitLog = "张三 committed f9e47db03f on 2026/05/13 21:59";
  public static final boolean UseOffcialLogin = false;
  public static final boolean VisitorLoginForThird = false;
  public static final boolean UserNeedLoginForThird = false;
  public static final String ThirdLoginPlatformName = "阿里账号";
  public static final String ThirdLoginPlatform = "AliGame";
  public static final boolean FoceVisitorLogin = true;
  public static final String BranchName = "ali";
}
