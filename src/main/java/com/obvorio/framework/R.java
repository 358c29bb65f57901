package com.obvorio.framework;

public final class R {
    public static final class anim {

        public static final int dialog_close = 2131034130;

        public static final int dialog_open = 2131034133;

        public static final int fade_in = 2131034136;

        public static final int fade_out = 2131034137;

        public static final int slide_bottom_in = 2131034140;

        public static final int slide_bottom_out = 2131034141;

        public static final int slide_top_in = 2131034142;

        public static final int slide_top_out = 2131034143;
    }

    public static final class attr {

        public static final int cardBackgroundColor = 2130772185;

        public static final int cardCornerRadius = 2130772186;

        public static final int cardElevation = 2130772187;

        public static final int cardMaxElevation = 2130772188;

        public static final int cardPreventCornerOverlap = 2130772190;

        public static final int cardUseCompatPadding = 2130772189;

        public static final int contentPadding = 2130772191;

        public static final int contentPaddingBottom = 2130772195;

        public static final int contentPaddingLeft = 2130772192;

        public static final int contentPaddingRight = 2130772193;

        public static final int contentPaddingTop = 2130772194;
    }

    public static final class color {

        public static final int cardview_dark_background = 2131623980;

        public static final int cardview_light_background = 2131623981;

        public static final int cardview_shadow_end_color = 2131623982;

        public static final int cardview_shadow_start_color = 2131623983;
    }

    public static final class dimen {

        public static final int cardview_compat_inset_shadow = 2131361884;

        public static final int cardview_default_elevation = 2131361885;

        public static final int cardview_default_radius = 2131361886;

        public static final int dp_05 = 2131361946;

        public static final int dp_10 = 2131361948;

        public static final int dp_16 = 2131361962;

        public static final int dp_22 = 2131361975;

        public static final int dp_4 = 2131361989;

        public static final int dp_44 = 2131361992;

        public static final int dp_5 = 2131361995;

        public static final int dp_50 = 2131361996;

        public static final int dp_8 = 2131362009;

        public static final int margin_default = 2131362045;

        public static final int sp_10 = 2131362075;

        public static final int sp_11 = 2131362076;

        public static final int sp_12 = 2131362077;

        public static final int sp_13 = 2131362078;

        public static final int sp_14 = 2131362079;

        public static final int sp_15 = 2131362080;

        public static final int sp_16 = 2131362081;

        public static final int sp_18 = 2131362083;

        public static final int sp_19 = 2131362084;

        public static final int sp_20 = 2131362085;

        public static final int sp_9 = 2131362088;
    }

    public static final class drawable {

        public static final int bg_chat_in_message = 2130837610;

        public static final int bg_chat_out_message = 2130837611;

        public static final int bg_custom_incoming_message = 2130837614;

        public static final int bg_custom_layout_send = 2130837615;

        public static final int bg_custom_outcoming_message = 2130837616;
    }

    public static final class id {

        public static final int dialog_left_view = 2131689874;

        public static final int dialog_message = 2131689873;

        public static final int dialog_right_view = 2131689875;

        public static final int dialog_title = 2131689872;
    }

    public static final class layout {

        public static final int dialog_base = 2130968663;
    }

    public static final class string {

        public static final int cancel = 2131296308;

        public static final int submit = 2131296394;
    }

    public static final class style {
        public static final int Base_CardView = 2131427506;
        public static final int BaseDialog = 2131427548;
        public static final int BaseDialogAnim = 2131427549;
        public static final int CardView = 2131427486;
        public static final int CardView_Dark = 2131427550;
        public static final int CardView_Light = 2131427551;
    }

    public static final class styleable {
        public static final int[] CardView = { 16843071, 16843072, 2130772185,
                2130772186, 2130772187, 2130772188, 2130772189, 2130772190,
                2130772191, 2130772192, 2130772193, 2130772194, 2130772195 };
        public static final int CardView_android_minHeight = 1;
        public static final int CardView_android_minWidth = 0;
        public static final int CardView_cardBackgroundColor = 2;
        public static final int CardView_cardCornerRadius = 3;
        public static final int CardView_cardElevation = 4;
        public static final int CardView_cardMaxElevation = 5;
        public static final int CardView_cardPreventCornerOverlap = 7;
        public static final int CardView_cardUseCompatPadding = 6;
        public static final int CardView_contentPadding = 8;
        public static final int CardView_contentPaddingBottom = 12;
        public static final int CardView_contentPaddingLeft = 9;
        public static final int CardView_contentPaddingRight = 10;
        public static final int CardView_contentPaddingTop = 11;
    }
}
