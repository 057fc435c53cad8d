package us.renbenix.adapril;

public final class R {

    public static final class attr {
        private attr() {}

        public static final int coordinatorLayoutStyle = 0x7f030086;
        public static final int font = 0x7f0300b5;
        public static final int fontProviderAuthority = 0x7f0300b7;
        public static final int fontProviderCerts = 0x7f0300b8;
        public static final int fontProviderFetchStrategy = 0x7f0300b9;
        public static final int fontProviderFetchTimeout = 0x7f0300ba;
        public static final int fontProviderPackage = 0x7f0300bb;
        public static final int fontProviderQuery = 0x7f0300bc;
        public static final int fontStyle = 0x7f0300bd;
        public static final int fontWeight = 0x7f0300be;
        public static final int keylines = 0x7f0300de;
        public static final int layout_anchor = 0x7f0300e1;
        public static final int layout_anchorGravity = 0x7f0300e2;
        public static final int layout_behavior = 0x7f0300e4;
        public static final int layout_dodgeInsetEdges = 0x7f030109;
        public static final int layout_insetEdge = 0x7f030114;
        public static final int layout_keyline = 0x7f030115;
        public static final int statusBarBackground = 0x7f030179;
    }

    public static final class bool {
        private bool() {}

        public static final int abc_action_bar_embed_tabs = 0x7f040000;
    }

    public static final class color {
        private color() {}

        public static final int notification_action_color_filter = 0x7f05008f;
        public static final int notification_icon_bg_color = 0x7f050090;
        public static final int notification_material_background_media_default_color = 0x7f050091;
        public static final int primary_text_default_material_dark = 0x7f0500a3;
        public static final int privacy_bg = 0x7f0500a7;
        public static final int privacy_text_color = 0x7f0500a8;
        public static final int ripple_material_light = 0x7f0500ab;
        public static final int secondary_text_default_material_dark = 0x7f0500ad;
        public static final int secondary_text_default_material_light = 0x7f0500ae;
    }

    public static final class dimen {
        private dimen() {}

        public static final int compat_button_inset_horizontal_material = 0x7f06005a;
        public static final int compat_button_inset_vertical_material = 0x7f06005b;
        public static final int compat_button_padding_horizontal_material = 0x7f06005c;
        public static final int compat_button_padding_vertical_material = 0x7f06005d;
        public static final int compat_control_corner_material = 0x7f06005e;
        public static final int notification_action_icon_size = 0x7f0600da;
        public static final int notification_action_text_size = 0x7f0600db;
        public static final int notification_big_circle_margin = 0x7f0600dc;
        public static final int notification_content_margin_start = 0x7f0600dd;
        public static final int notification_large_icon_height = 0x7f0600de;
        public static final int notification_large_icon_width = 0x7f0600df;
        public static final int notification_main_column_padding_top = 0x7f0600e0;
        public static final int notification_media_narrow_margin = 0x7f0600e1;
        public static final int notification_right_icon_size = 0x7f0600e2;
        public static final int notification_right_side_padding_top = 0x7f0600e3;
        public static final int notification_small_icon_background_padding = 0x7f0600e4;
        public static final int notification_small_icon_size_as_large = 0x7f0600e5;
        public static final int notification_subtext_size = 0x7f0600e6;
        public static final int notification_top_pad = 0x7f0600e7;
        public static final int notification_top_pad_large_text = 0x7f0600e8;
    }

    public static final class drawable {
        private drawable() {}

        public static final int banner_pic = 0x7f070062;
        public static final int cancel = 0x7f070088;
        public static final int chosen = 0x7f070092;
        public static final int icon_pic = 0x7f070170;
        public static final int notification_action_background = 0x7f0701bc;
        public static final int notification_bg = 0x7f0701bd;
        public static final int notification_bg_low = 0x7f0701be;
        public static final int notification_bg_low_normal = 0x7f0701bf;
        public static final int notification_bg_low_pressed = 0x7f0701c0;
        public static final int notification_bg_normal = 0x7f0701c1;
        public static final int notification_bg_normal_pressed = 0x7f0701c2;
        public static final int notification_icon_background = 0x7f0701c3;
        public static final int notification_template_icon_bg = 0x7f0701c4;
        public static final int notification_template_icon_low_bg = 0x7f0701c5;
        public static final int notification_tile_bg = 0x7f0701c6;
        public static final int notify_panel_notification_icon_bg = 0x7f0701c7;
        public static final int privacy_button_bg = 0x7f070209;
        public static final int privacy_content_bg = 0x7f07020a;
    }

    public static final class id {
        private id() {}

        public static final int action0 = 0x7f090016;
        public static final int action_container = 0x7f090020;
        public static final int action_divider = 0x7f090023;
        public static final int action_image = 0x7f090024;
        public static final int action_text = 0x7f09002b;
        public static final int actions = 0x7f09002c;
        public static final int async = 0x7f09003b;
        public static final int blocking = 0x7f090043;
        public static final int bottom = 0x7f090044;
        public static final int button = 0x7f09004d;
        public static final int cancel_action = 0x7f09004f;
        public static final int chronometer = 0x7f090065;
        public static final int end = 0x7f0900a2;
        public static final int end_padder = 0x7f0900a3;
        public static final int forever = 0x7f0900bd;
        public static final int icon = 0x7f0900fb;
        public static final int icon_group = 0x7f0900fe;
        public static final int icon_layout = 0x7f0900ff;
        public static final int info = 0x7f090107;
        public static final int italic = 0x7f09010d;
        public static final int iv_agree = 0x7f09010f;
        public static final int iv_disagree = 0x7f090111;
        public static final int left = 0x7f09013b;
        public static final int line1 = 0x7f09013f;
        public static final int line3 = 0x7f090140;
        public static final int media_actions = 0x7f090145;
        public static final int none = 0x7f090155;
        public static final int normal = 0x7f090156;
        public static final int notification_background = 0x7f090158;
        public static final int notification_main_column = 0x7f090159;
        public static final int notification_main_column_container = 0x7f09015a;
        public static final int right = 0x7f0901b0;
        public static final int right_icon = 0x7f0901b2;
        public static final int right_side = 0x7f0901b4;
        public static final int start = 0x7f090227;
        public static final int status_bar_latest_event_content = 0x7f090228;
        public static final int tag_transition_group = 0x7f090230;
        public static final int text = 0x7f090231;
        public static final int text2 = 0x7f090232;
        public static final int text_content = 0x7f090235;
        public static final int time = 0x7f090239;
        public static final int title = 0x7f09023a;
        public static final int top = 0x7f090244;
        public static final int webview = 0x7f09025e;
    }

    public static final class integer {
        private integer() {}

        public static final int cancel_button_image_alpha = 0x7f0a0004;
        public static final int status_bar_notification_info_maxnum = 0x7f0a0011;
    }

    public static final class layout {
        private layout() {}

        public static final int activity_privacy = 0x7f0b0023;
        public static final int notification_action = 0x7f0b0079;
        public static final int notification_action_tombstone = 0x7f0b007a;
        public static final int notification_media_action = 0x7f0b007b;
        public static final int notification_media_cancel_action = 0x7f0b007c;
        public static final int notification_template_big_media = 0x7f0b007d;
        public static final int notification_template_big_media_custom = 0x7f0b007e;
        public static final int notification_template_big_media_narrow = 0x7f0b007f;
        public static final int notification_template_big_media_narrow_custom = 0x7f0b0080;
        public static final int notification_template_custom_big = 0x7f0b0081;
        public static final int notification_template_icon_group = 0x7f0b0082;
        public static final int notification_template_lines_media = 0x7f0b0083;
        public static final int notification_template_media = 0x7f0b0084;
        public static final int notification_template_media_custom = 0x7f0b0085;
        public static final int notification_template_part_chronometer = 0x7f0b0086;
        public static final int notification_template_part_time = 0x7f0b0087;
    }

    public static final class string {
        private string() {}

        public static final int ad_content = 0x7f0e0020;
        public static final int ad_title = 0x7f0e0021;
        public static final int app_name = 0x7f0e0026;
        public static final int ok = 0x7f0e00b9;
        public static final int privacy_desc = 0x7f0e00d8;
        public static final int status_bar_notification_info_overflow = 0x7f0e00f8;
        public static final int tray__authority = 0x7f0e00fd;
    }

    public static final class style {
        private style() {}

        public static final int TextAppearance_Compat_Notification = 0x7f0f0145;
        public static final int TextAppearance_Compat_Notification_Info = 0x7f0f0146;
        public static final int TextAppearance_Compat_Notification_Info_Media = 0x7f0f0147;
        public static final int TextAppearance_Compat_Notification_Line2 = 0x7f0f0148;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 0x7f0f0149;
        public static final int TextAppearance_Compat_Notification_Media = 0x7f0f014a;
        public static final int TextAppearance_Compat_Notification_Time = 0x7f0f014b;
        public static final int TextAppearance_Compat_Notification_Time_Media = 0x7f0f014c;
        public static final int TextAppearance_Compat_Notification_Title = 0x7f0f014d;
        public static final int TextAppearance_Compat_Notification_Title_Media = 0x7f0f014e;
        public static final int Widget_Compat_NotificationActionContainer = 0x7f0f01c8;
        public static final int Widget_Compat_NotificationActionText = 0x7f0f01c9;
        public static final int Widget_Support_CoordinatorLayout = 0x7f0f01d5;
    }

    public static final class styleable {
        private styleable() {}

        public static final int[] CoordinatorLayout = {
            0x7f0300de, 0x7f030179
        };

        public static final int CoordinatorLayout_keylines = 0;

        public static final int CoordinatorLayout_statusBarBackground = 1;

        public static final int[] CoordinatorLayout_Layout = {
            0x010100b3, 0x7f0300e1, 0x7f0300e2, 0x7f0300e4, 0x7f030109, 0x7f030114, 0x7f030115
        };

        public static final int CoordinatorLayout_Layout_android_layout_gravity = 0;

        public static final int CoordinatorLayout_Layout_layout_anchor = 1;

        public static final int CoordinatorLayout_Layout_layout_anchorGravity = 2;

        public static final int CoordinatorLayout_Layout_layout_behavior = 3;

        public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;

        public static final int CoordinatorLayout_Layout_layout_insetEdge = 5;

        public static final int CoordinatorLayout_Layout_layout_keyline = 6;

        public static final int[] FontFamily = {
            0x7f0300b7, 0x7f0300b8, 0x7f0300b9, 0x7f0300ba, 0x7f0300bb, 0x7f0300bc
        };

        public static final int FontFamily_fontProviderAuthority = 0;

        public static final int FontFamily_fontProviderCerts = 1;

        public static final int FontFamily_fontProviderFetchStrategy = 2;

        public static final int FontFamily_fontProviderFetchTimeout = 3;

        public static final int FontFamily_fontProviderPackage = 4;

        public static final int FontFamily_fontProviderQuery = 5;

        public static final int[] FontFamilyFont = {
            0x01010532, 0x01010533, 0x0101053f, 0x7f0300b5, 0x7f0300bd, 0x7f0300be
        };

        public static final int FontFamilyFont_android_font = 0;

        public static final int FontFamilyFont_android_fontStyle = 2;

        public static final int FontFamilyFont_android_fontWeight = 1;

        public static final int FontFamilyFont_font = 3;

        public static final int FontFamilyFont_fontStyle = 4;

        public static final int FontFamilyFont_fontWeight = 5;
    }
}
