package com.example.metaonetest;

/** Application-specific resources for com.example.metaonetest. */
public final class R {

  private R() {}

  public static final class color {
    public static final int light_black = 2131099823;
    public static final int light_white = 2131099824;
    public static final int purple_200 = 2131100468;
    public static final int purple_500 = 2131100469;
    public static final int purple_700 = 2131100470;
    public static final int teal_200 = 2131100495;
    public static final int teal_700 = 2131100496;
    private color() {}
  }

  public static final class drawable {
    public static final int ic_launcher_background = 2131231044;
    public static final int ic_launcher_foreground = 2131231045;
    public static final int loadingcircle = 2131231069;
    private drawable() {}
  }

  public static final class id {
    public static final int btnClose = 2131361984;
    public static final int btnColor = 2131361985;
    public static final int btnGetWallet = 2131361986;
    public static final int btnInit = 2131361987;
    public static final int btnLibrary = 2131361988;
    public static final int btnLogin = 2131361989;
    public static final int btnLoginForm = 2131361990;
    public static final int btnLogout = 2131361991;
    public static final int btnMini = 2131361992;
    public static final int btnReport = 2131361993;
    public static final int btnSendTx = 2131361994;
    public static final int btnSession = 2131361995;
    public static final int btnToken = 2131361996;
    public static final int btnWallet = 2131361997;
    public static final int imgLoadingGif = 2131362165;
    public static final int layoutMain = 2131362194;
    public static final int lblExtra = 2131362195;
    public static final int lblInfo = 2131362196;
    public static final int lblTitle = 2131362197;
    public static final int txtLog = 2131362520;
    private id() {}
  }

  public static final class layout {
    public static final int activity_aar_main = 2131558429;
    public static final int activity_aar_mini = 2131558430;
    public static final int activity_library_call = 2131558432;
    public static final int activity_login = 2131558433;
    public static final int dialog_notify = 2131558472;
    private layout() {}
  }

  public static final class mipmap {
    public static final int ic_launcher = 2131755010;
    public static final int ic_launcher_round = 2131755011;
    private mipmap() {}
  }

  public static final class string {
    public static final int app_name = 2131951737;
    private string() {}
  }

  public static final class style {
    public static final int CustomButton = 2132017472;
    public static final int Theme_MetaoneTest = 2132017842;
    public static final int Theme_Metaonesdk = 2132017843;
    public static final int Theme_Transparent = 2132017845;
    private style() {}
  }

  public static final class xml {
    public static final int backup_rules = 2132148224;
    public static final int data_extraction_rules = 2132148226;
    private xml() {}
  }
}
