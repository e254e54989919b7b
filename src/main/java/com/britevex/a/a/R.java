package com.britevex.a.a;

public final class R {
    public static final class layout {
        public static final int ad=0x7f030023;
        public static final int dialog=0x7f030092;
        public static final int video_dialog=0x7f0300ec;
    }

    public static final class string {
        public static final int accept=0x7f0601f2;
        public static final int auth_google_play_services_client_facebook_display_name=0x7f0601fa;
        public static final int auth_google_play_services_client_google_display_name=0x7f0601fb;
        public static final int common_android_wear_notification_needs_update_text=0x7f060024;
        public static final int common_android_wear_update_text=0x7f060025;
        public static final int common_android_wear_update_title=0x7f060026;
        public static final int common_google_play_services_api_unavailable_text=0x7f060027;
        public static final int common_google_play_services_enable_button=0x7f060028;
        public static final int common_google_play_services_enable_text=0x7f060029;
        public static final int common_google_play_services_enable_title=0x7f06002a;
        public static final int common_google_play_services_error_notification_requested_by_msg=0x7f06002b;
        public static final int common_google_play_services_install_button=0x7f06002c;
        public static final int common_google_play_services_install_text_phone=0x7f06002d;
        public static final int common_google_play_services_install_text_tablet=0x7f06002e;
        public static final int common_google_play_services_install_title=0x7f06002f;
        public static final int common_google_play_services_invalid_account_text=0x7f060030;
        public static final int common_google_play_services_invalid_account_title=0x7f060031;
        public static final int common_google_play_services_needs_enabling_title=0x7f060032;
        public static final int common_google_play_services_network_error_text=0x7f060033;
        public static final int common_google_play_services_network_error_title=0x7f060034;
        public static final int common_google_play_services_notification_needs_update_title=0x7f060035;
        public static final int common_google_play_services_notification_ticker=0x7f060036;
        public static final int common_google_play_services_sign_in_failed_text=0x7f060037;
        public static final int common_google_play_services_sign_in_failed_title=0x7f060038;
        public static final int common_google_play_services_unknown_issue=0x7f060039;
        public static final int common_google_play_services_unsupported_text=0x7f06003a;
        public static final int common_google_play_services_unsupported_title=0x7f06003b;
        public static final int common_google_play_services_update_button=0x7f06003c;
        public static final int common_google_play_services_update_text=0x7f06003d;
        public static final int common_google_play_services_update_title=0x7f06003e;
        public static final int common_google_play_services_updating_text=0x7f06003f;
        public static final int common_google_play_services_updating_title=0x7f060040;
        public static final int common_open_on_phone=0x7f060041;
        public static final int create_calendar_message=0x7f06020f;
        public static final int create_calendar_title=0x7f060210;
        public static final int decline=0x7f060212;
        public static final int store_picture_message=0x7f06023b;
        public static final int store_picture_title=0x7f06023c;
        public static final int video_html=0x7f06024a;
        public static final int youtube_html=0x7f06024c;
    }

    public static final class menu {
        public static final int share_menu=0x7f0f0009;
    }

    public static final class id {
        public static final int ad_layout=0x7f0e00da;
        public static final int adjust_height=0x7f0e0069;
        public static final int adjust_width=0x7f0e006a;
        public static final int advertiser=0x7f0e00dc;
        public static final int brand_logo=0x7f0e00df;
        public static final int container=0x7f0e00d6;
        public static final int description=0x7f0e00db;
        public static final int menu_item_custom=0x7f0e025b;
        public static final int menu_item_share=0x7f0e025c;
        public static final int none=0x7f0e0047;
        public static final int optout=0x7f0e00de;
        public static final int play_button=0x7f0e0252;
        public static final int progress_spinner=0x7f0e0251;
        public static final int thumbnail=0x7f0e00dd;
        public static final int title=0x7f0e0094;
        public static final int video=0x7f0e0250;
        public static final int web=0x7f0e01bc;
    }

    public static final class style {
        public static final int Theme_IAPTheme=0x7f09018a;
        public static final int MyApp_Theme_DropDownListView=0x7f090135;
        public static final int BritevexActionBar=0x7f090136;
        public static final int BritevexBlackTheme=0x7f090137;
    }
}
