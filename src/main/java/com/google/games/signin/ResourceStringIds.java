/*
 * Holds integer identifiers for string resources as static int fields; SignInDialogFragment passes
 * sign_in_message and common_signin_button_text to AlertDialog.Builder as the dialog message and
 * button text. Most fields are set where they are declared, while six are blank finals set in the
 * static block below, so the two groups differ in whether other classes compile the value into
 * their own code. No two fields share a value.
 */
package com.google.games.signin;

/**
 * Declares resource string identifiers.
 */
public final class ResourceStringIds {
  /**
   * Blank final: Java requires exactly one assignment to it in the static initializer, so adding
   * or removing one of these fields means editing the static block too, or the class no longer
   * compiles.
   */
  public static final int common_signin_button_text;
  /**
   * Initialized inline, so it is a compile-time constant that callers copy into their own code;
   * changing the number here does not reach already compiled users until they are rebuilt.
   */
  public static final int common_signin_button_text_long = 2131296306;
  public static final int gamehelper_app_misconfigured;
  public static final int gamehelper_license_failed;
  public static final int gamehelper_sign_in_failed;
  public static final int gamehelper_unknown_error;
  public static final int sign_in_message;
  /**
   * license_failed, sign_in_failed and unknown_error are separate from the gamehelper_ fields on
   * the same themes and hold different values, so the two sets are not interchangeable.
   */
  public static final int license_failed = 2131296468;
  public static final int sign_in_failed = 2131296474;
  public static final int unknown_error = 2131296484;

  /**
   * The abc_ fields take consecutive values, except for a gap between
   * abc_activitychooserview_choose_application and abc_search_hint that no field in this class
   * fills.
   */
  public static final int abc_action_bar_home_description = 2131296256;
  public static final int abc_action_bar_home_description_format = 2131296257;
  public static final int abc_action_bar_home_subtitle_description_format = 2131296258;
  public static final int abc_action_bar_up_description = 2131296259;
  public static final int abc_action_menu_overflow_description = 2131296260;
  public static final int abc_action_mode_done = 2131296261;
  public static final int abc_activity_chooser_view_see_all = 2131296262;
  public static final int abc_activitychooserview_choose_application = 2131296263;
  public static final int abc_search_hint = 2131296266;
  public static final int abc_searchview_description_clear = 2131296267;
  public static final int abc_searchview_description_query = 2131296268;
  public static final int abc_searchview_description_search = 2131296269;
  public static final int abc_searchview_description_submit = 2131296270;
  public static final int abc_searchview_description_voice = 2131296271;
  public static final int abc_shareactionprovider_share_with = 2131296272;
  public static final int abc_shareactionprovider_share_with_application = 2131296273;
  public static final int abc_toolbar_collapse_description = 2131296274;
  /**
   * From here on the fields are ordered by name, not by value: app_misconfigured is larger than
   * the common_ values that follow it.
   */
  public static final int app_misconfigured = 2131296438;
  public static final int auth_google_play_services_client_facebook_display_name = 2131296444;
  public static final int auth_google_play_services_client_google_display_name = 2131296445;
  public static final int common_android_wear_notification_needs_update_text = 2131296275;
  public static final int common_android_wear_update_text = 2131296276;
  public static final int common_android_wear_update_title = 2131296277;
  public static final int common_google_play_services_api_unavailable_text = 2131296278;
  public static final int common_google_play_services_enable_button = 2131296279;
  public static final int common_google_play_services_enable_text = 2131296280;
  public static final int common_google_play_services_enable_title = 2131296281;
  public static final int common_google_play_services_error_notification_requested_by_msg = 2131296282;
  public static final int common_google_play_services_install_button = 2131296283;
  public static final int common_google_play_services_install_text_phone = 2131296284;
  public static final int common_google_play_services_install_text_tablet = 2131296285;
  public static final int common_google_play_services_install_title = 2131296286;
  public static final int common_google_play_services_invalid_account_text = 2131296287;
  public static final int common_google_play_services_invalid_account_title = 2131296288;
  public static final int common_google_play_services_needs_enabling_title = 2131296289;
  public static final int common_google_play_services_network_error_text = 2131296290;
  public static final int common_google_play_services_network_error_title = 2131296291;
  public static final int common_google_play_services_notification_needs_update_title = 2131296292;
  public static final int common_google_play_services_notification_ticker = 2131296293;
  public static final int common_google_play_services_sign_in_failed_text = 2131296294;
  public static final int common_google_play_services_sign_in_failed_title = 2131296295;
  public static final int common_google_play_services_unknown_issue = 2131296296;
  public static final int common_google_play_services_unsupported_text = 2131296297;
  public static final int common_google_play_services_unsupported_title = 2131296298;
  public static final int common_google_play_services_update_button = 2131296299;
  public static final int common_google_play_services_update_text = 2131296300;
  public static final int common_google_play_services_update_title = 2131296301;
  public static final int common_google_play_services_updating_text = 2131296302;
  public static final int common_google_play_services_updating_title = 2131296303;
  public static final int common_open_on_phone = 2131296304;
  public static final int status_bar_notification_info_overflow = 2131296313;

  // Assigned here so these values are not inlined as compile-time constants.
  static {
    // Each assignment here must target a blank final declared above, and only once; because these
    // are not constant variables, readers such as SignInDialogFragment fetch this value and
    // sign_in_message from this class at run time.
    common_signin_button_text = 2131296305;
    gamehelper_app_misconfigured = 2131296456;
    gamehelper_license_failed = 2131296457;
    gamehelper_sign_in_failed = 2131296458;
    gamehelper_unknown_error = 2131296459;
    sign_in_message = 2131296369;
  }
}
