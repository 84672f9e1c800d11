package com.solmelin.birds4kakao;

public final class R {
    public static final class attr {
        public static final int cameraBearing=0x7f010001;
        public static final int cameraTargetLat=0x7f010002;
        public static final int cameraTargetLng=0x7f010003;
        public static final int cameraTilt=0x7f010004;
        public static final int cameraZoom=0x7f010005;
        public static final int mapType=0x7f010000;
        public static final int uiCompass=0x7f010006;
        public static final int uiRotateGestures=0x7f010007;
        public static final int uiScrollGestures=0x7f010008;
        public static final int uiTiltGestures=0x7f010009;
        public static final int uiZoomControls=0x7f01000a;
        public static final int uiZoomGestures=0x7f01000b;
        public static final int useViewLifecycle=0x7f01000c;
        public static final int zOrderOnTop=0x7f01000d;
    }
    public static final class color {
        public static final int black=0x7f05000c;
        public static final int common_action_bar_splitter=0x7f050009;
        public static final int common_signin_btn_dark_text_default=0x7f050000;
        public static final int common_signin_btn_dark_text_disabled=0x7f050002;
        public static final int common_signin_btn_dark_text_focused=0x7f050003;
        public static final int common_signin_btn_dark_text_pressed=0x7f050001;
        public static final int common_signin_btn_default_background=0x7f050008;
        public static final int common_signin_btn_light_text_default=0x7f050004;
        public static final int common_signin_btn_light_text_disabled=0x7f050006;
        public static final int common_signin_btn_light_text_focused=0x7f050007;
        public static final int common_signin_btn_light_text_pressed=0x7f050005;
        public static final int common_signin_btn_text_dark=0x7f05000d;
        public static final int common_signin_btn_text_light=0x7f05000e;
        public static final int transparent=0x7f05000a;
        public static final int white=0x7f05000b;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f090000;
        public static final int activity_vertical_margin=0x7f090001;
    }
    public static final class drawable {
        public static final int app_icon=0x7f020000;
        public static final int background=0x7f020001;
        public static final int common_signin_btn_icon_dark=0x7f020002;
        public static final int common_signin_btn_icon_disabled_dark=0x7f020003;
        public static final int common_signin_btn_icon_disabled_focus_dark=0x7f020004;
        public static final int common_signin_btn_icon_disabled_focus_light=0x7f020005;
        public static final int common_signin_btn_icon_disabled_light=0x7f020006;
        public static final int common_signin_btn_icon_focus_dark=0x7f020007;
        public static final int common_signin_btn_icon_focus_light=0x7f020008;
        public static final int common_signin_btn_icon_light=0x7f020009;
        public static final int common_signin_btn_icon_normal_dark=0x7f02000a;
        public static final int common_signin_btn_icon_normal_light=0x7f02000b;
        public static final int common_signin_btn_icon_pressed_dark=0x7f02000c;
        public static final int common_signin_btn_icon_pressed_light=0x7f02000d;
        public static final int common_signin_btn_text_dark=0x7f02000e;
        public static final int common_signin_btn_text_disabled_dark=0x7f02000f;
        public static final int common_signin_btn_text_disabled_focus_dark=0x7f020010;
        public static final int common_signin_btn_text_disabled_focus_light=0x7f020011;
        public static final int common_signin_btn_text_disabled_light=0x7f020012;
        public static final int common_signin_btn_text_focus_dark=0x7f020013;
        public static final int common_signin_btn_text_focus_light=0x7f020014;
        public static final int common_signin_btn_text_light=0x7f020015;
        public static final int common_signin_btn_text_normal_dark=0x7f020016;
        public static final int common_signin_btn_text_normal_light=0x7f020017;
        public static final int common_signin_btn_text_pressed_dark=0x7f020018;
        public static final int common_signin_btn_text_pressed_light=0x7f020019;
        public static final int game_alert=0x7f02001a;
        public static final int game_bg=0x7f02001b;
        public static final int game_button=0x7f02001c;
        public static final int game_input=0x7f02001d;
        public static final int game_input_bg=0x7f02001e;
        public static final int game_input_temp=0x7f02001f;
        public static final int game_lock2_all=0x7f020020;
        public static final int game_lock2_friends=0x7f020021;
        public static final int game_lock_all=0x7f020022;
        public static final int game_lock_friends=0x7f020023;
        public static final int game_photo=0x7f020024;
        public static final int game_top_bar_land=0x7f020025;
        public static final int game_top_bar_port=0x7f020026;
        public static final int game_top_button=0x7f020027;
        public static final int ic_launcher=0x7f020028;
        public static final int ic_plusone_medium_off_client=0x7f020029;
        public static final int ic_plusone_small_off_client=0x7f02002a;
        public static final int ic_plusone_standard_off_client=0x7f02002b;
        public static final int ic_plusone_tall_off_client=0x7f02002c;
        public static final int menu_balloon_none=0x7f02002d;
        public static final int selector_permission=0x7f02002e;
    }
    public static final class id {
        public static final int ID_BT_NEXT_ACTION=0x7f060008;
        public static final int ID_CB_PERMISSION=0x7f060012;
        public static final int ID_ET_CONTENT=0x7f060010;
        public static final int ID_IV_ICON=0x7f060014;
        public static final int ID_IV_THUMBNAIL=0x7f06000b;
        public static final int ID_IV_THUMB_MASK=0x7f060011;
        public static final int ID_RL_CONTENT=0x7f06000f;
        public static final int ID_RL_TITLE=0x7f06000d;
        public static final int ID_RL_WRITEARTICLE=0x7f06000c;
        public static final int ID_SV_SCROLLVIEW=0x7f06000e;
        public static final int ID_TV_NOTI=0x7f060015;
        public static final int ID_TV_TITLE=0x7f060009;
        public static final int ID_VIEW_CUSTOM_TOAST=0x7f060013;
        public static final int LAYOUT_THUMBNAIL_DETAIL_DIALOG=0x7f06000a;
        public static final int action_settings=0x7f060016;
        public static final int base_post_story_activity_btn_post=0x7f060006;
        public static final int base_post_story_activity_iv_thumbnail=0x7f060007;
        public static final int base_post_story_activity_tv_title=0x7f060005;
        public static final int hybrid=0x7f060004;
        public static final int none=0x7f060000;
        public static final int normal=0x7f060001;
        public static final int satellite=0x7f060002;
        public static final int terrain=0x7f060003;
    }
    public static final class layout {
        public static final int activity_message=0x7f030000;
        public static final int base_post_story_activity=0x7f030001;
        public static final int layout_header_subpage_with_button=0x7f030002;
        public static final int layout_thumbnail_detail=0x7f030003;
        public static final int layout_write_article=0x7f030004;
        public static final int view_custom_toast=0x7f030005;
    }
    public static final class menu {
        public static final int message=0x7f0a0000;
    }
    public static final class raw {
        public static final int tweet=0x7f040000;
    }
    public static final class string {
        public static final int action_settings=0x7f070024;
        public static final int app_name=0x7f070022;
        public static final int auth_client_needs_enabling_title=0x7f070014;
        public static final int auth_client_needs_installation_title=0x7f070015;
        public static final int auth_client_needs_update_title=0x7f070016;
        public static final int auth_client_play_services_err_notification_msg=0x7f070017;
        public static final int auth_client_requested_by_msg=0x7f070018;
        public static final int auth_client_using_bad_version_title=0x7f070013;
        public static final int common_google_play_services_enable_button=0x7f070006;
        public static final int common_google_play_services_enable_text=0x7f070005;
        public static final int common_google_play_services_enable_title=0x7f070004;
        public static final int common_google_play_services_install_button=0x7f070003;
        public static final int common_google_play_services_install_text_phone=0x7f070001;
        public static final int common_google_play_services_install_text_tablet=0x7f070002;
        public static final int common_google_play_services_install_title=0x7f070000;
        public static final int common_google_play_services_invalid_account_text=0x7f07000c;
        public static final int common_google_play_services_invalid_account_title=0x7f07000b;
        public static final int common_google_play_services_network_error_text=0x7f07000a;
        public static final int common_google_play_services_network_error_title=0x7f070009;
        public static final int common_google_play_services_unknown_issue=0x7f07000d;
        public static final int common_google_play_services_unsupported_text=0x7f07000f;
        public static final int common_google_play_services_unsupported_title=0x7f07000e;
        public static final int common_google_play_services_update_button=0x7f070010;
        public static final int common_google_play_services_update_text=0x7f070008;
        public static final int common_google_play_services_update_title=0x7f070007;
        public static final int common_signin_button_text=0x7f070011;
        public static final int common_signin_button_text_long=0x7f070012;
        public static final int hello_world=0x7f070025;
        public static final int story_dont_have_permission=0x7f070020;
        public static final int story_failed_to_upload=0x7f07001c;
        public static final int story_permission_friends=0x7f07001f;
        public static final int story_permission_public=0x7f07001e;
        public static final int story_tap_to_write_a_post=0x7f07001d;
        public static final int story_thumbnail=0x7f070021;
        public static final int story_title=0x7f070019;
        public static final int story_upload=0x7f07001a;
        public static final int story_uploading=0x7f07001b;
        public static final int title_activity_message=0x7f070023;
    }
    public static final class style {
        public static final int edit_content=0x7f080001;
        public static final int story_dialog=0x7f080002;
        public static final int story_title=0x7f080000;
    }
    public static final class styleable {
        public static final int[] MapAttrs=new int[]{
            0x7f010000,
            0x7f010001,
            0x7f010002,
            0x7f010003,
            0x7f010004,
            0x7f010005,
            0x7f010006,
            0x7f010007,
            0x7f010008,
            0x7f010009,
            0x7f01000a,
            0x7f01000b,
            0x7f01000c,
            0x7f01000d
        };
        public static final int MapAttrs_cameraBearing=1;
        public static final int MapAttrs_cameraTargetLat=2;
        public static final int MapAttrs_cameraTargetLng=3;
        public static final int MapAttrs_cameraTilt=4;
        public static final int MapAttrs_cameraZoom=5;
        public static final int MapAttrs_mapType=0;
        public static final int MapAttrs_uiCompass=6;
        public static final int MapAttrs_uiRotateGestures=7;
        public static final int MapAttrs_uiScrollGestures=8;
        public static final int MapAttrs_uiTiltGestures=9;
        public static final int MapAttrs_uiZoomControls=10;
        public static final int MapAttrs_uiZoomGestures=11;
        public static final int MapAttrs_useViewLifecycle=12;
        public static final int MapAttrs_zOrderOnTop=13;
    }
}
