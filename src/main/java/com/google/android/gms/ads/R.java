package com.google.android.gms.ads;

public final class R
{
  public static final class style
  {
    public static final int Theme_IAPTheme = 2131624104;
  }
  
  public static final class string
  {
    public static final int accept = 2131558416;
    public static final int common_android_wear_notification_needs_update_text = 2131558423;
    public static final int common_android_wear_update_text = 2131558424;
    public static final int common_android_wear_update_title = 2131558425;
    public static final int common_google_play_services_enable_button = 2131558426;
    public static final int common_google_play_services_enable_text = 2131558427;
    public static final int common_google_play_services_enable_title = 2131558428;
    public static final int common_google_play_services_error_notification_requested_by_msg = 2131558429;
    public static final int common_google_play_services_install_button = 2131558430;
    public static final int common_google_play_services_install_text_phone = 2131558431;
    public static final int common_google_play_services_install_text_tablet = 2131558432;
    public static final int common_google_play_services_install_title = 2131558433;
    public static final int common_google_play_services_invalid_account_text = 2131558434;
    public static final int common_google_play_services_invalid_account_title = 2131558435;
    public static final int common_google_play_services_needs_enabling_title = 2131558436;
    public static final int common_google_play_services_network_error_text = 2131558437;
    public static final int common_google_play_services_network_error_title = 2131558438;
    public static final int common_google_play_services_notification_needs_installation_title = 2131558439;
    public static final int common_google_play_services_notification_needs_update_title = 2131558440;
    public static final int common_google_play_services_notification_ticker = 2131558441;
    public static final int common_google_play_services_unknown_issue = 2131558442;
    public static final int common_google_play_services_unsupported_text = 2131558443;
    public static final int common_google_play_services_unsupported_title = 2131558444;
    public static final int common_google_play_services_update_button = 2131558445;
    public static final int common_google_play_services_update_text = 2131558446;
    public static final int common_google_play_services_update_title = 2131558447;
    public static final int common_open_on_phone = 2131558448;
    public static final int common_signin_button_text = 2131558449;
    public static final int common_signin_button_text_long = 2131558450;
    public static final int create_calendar_message = 2131558451;
    public static final int create_calendar_title = 2131558452;
    public static final int decline = 2131558453;
    public static final int store_picture_message = 2131558471;
    public static final int store_picture_title = 2131558472;
  }
  
  public static final class styleable
  {
    public static final int[] AdsAttrs = { 2130772003, 2130772004, 2130772005 };
    public static final int AdsAttrs_adSize = 0;
    public static final int AdsAttrs_adSizes = 1;
    public static final int AdsAttrs_adUnitId = 2;
    public static final int[] LoadingImageView = { 2130772025, 2130772026, 2130772027 };
    public static final int LoadingImageView_circleCrop = 2;
    public static final int LoadingImageView_imageAspectRatio = 1;
    public static final int LoadingImageView_imageAspectRatioAdjust = 0;
  }
  
  public static final class raw
  {
    public static final int gtm_analytics = 2131099648;
  }
  
  public static final class integer
  {
    public static final int google_play_services_version = 2131492870;
  }
  
  public static final class id
  {
    public static final int adjust_height = 2131427358;
    public static final int adjust_width = 2131427359;
    public static final int none = 2131427350;
    public static final int normal = 2131427346;
    public static final int wrap_content = 2131427367;
  }
  
  public static final class drawable
  {
    public static final int common_full_open_on_phone = 2130837558;
    public static final int common_ic_googleplayservices = 2130837559;
    public static final int common_signin_btn_icon_dark = 2130837560;
    public static final int common_signin_btn_icon_disabled_dark = 2130837561;
    public static final int common_signin_btn_icon_disabled_focus_dark = 2130837562;
    public static final int common_signin_btn_icon_disabled_focus_light = 2130837563;
    public static final int common_signin_btn_icon_disabled_light = 2130837564;
    public static final int common_signin_btn_icon_focus_dark = 2130837565;
    public static final int common_signin_btn_icon_focus_light = 2130837566;
    public static final int common_signin_btn_icon_light = 2130837567;
    public static final int common_signin_btn_icon_normal_dark = 2130837568;
    public static final int common_signin_btn_icon_normal_light = 2130837569;
    public static final int common_signin_btn_icon_pressed_dark = 2130837570;
    public static final int common_signin_btn_icon_pressed_light = 2130837571;
    public static final int common_signin_btn_text_dark = 2130837572;
    public static final int common_signin_btn_text_disabled_dark = 2130837573;
    public static final int common_signin_btn_text_disabled_focus_dark = 2130837574;
    public static final int common_signin_btn_text_disabled_focus_light = 2130837575;
    public static final int common_signin_btn_text_disabled_light = 2130837576;
    public static final int common_signin_btn_text_focus_dark = 2130837577;
    public static final int common_signin_btn_text_focus_light = 2130837578;
    public static final int common_signin_btn_text_light = 2130837579;
    public static final int common_signin_btn_text_normal_dark = 2130837580;
    public static final int common_signin_btn_text_normal_light = 2130837581;
    public static final int common_signin_btn_text_pressed_dark = 2130837582;
    public static final int common_signin_btn_text_pressed_light = 2130837583;
    public static final int ic_plusone_medium_off_client = 2130837594;
    public static final int ic_plusone_small_off_client = 2130837595;
    public static final int ic_plusone_standard_off_client = 2130837596;
    public static final int ic_plusone_tall_off_client = 2130837597;
  }
  
  public static final class color
  {
    public static final int common_action_bar_splitter = 2131296278;
    public static final int common_signin_btn_dark_text_default = 2131296279;
    public static final int common_signin_btn_dark_text_disabled = 2131296280;
    public static final int common_signin_btn_dark_text_focused = 2131296281;
    public static final int common_signin_btn_dark_text_pressed = 2131296282;
    public static final int common_signin_btn_default_background = 2131296283;
    public static final int common_signin_btn_light_text_default = 2131296284;
    public static final int common_signin_btn_light_text_disabled = 2131296285;
    public static final int common_signin_btn_light_text_focused = 2131296286;
    public static final int common_signin_btn_light_text_pressed = 2131296287;
    public static final int common_signin_btn_text_dark = 2131296348;
    public static final int common_signin_btn_text_light = 2131296349;
  }
  
  public static final class attr
  {
    public static final int adSize = 2130772003;
    public static final int adSizes = 2130772004;
    public static final int adUnitId = 2130772005;
    public static final int circleCrop = 2130772027;
    public static final int imageAspectRatio = 2130772026;
    public static final int imageAspectRatioAdjust = 2130772025;
  }
}
