package com.sysavik.im.widget;

public final class R {
    public R() {
    }

    public static final class anim {
        public anim() {
        }

        public static final int dialog_close;
        public static final int dialog_open;
        public static final int fade_in;
        public static final int fade_out;
        public static final int slide_bottom_in;
        public static final int slide_bottom_out;
        public static final int slide_top_in;
        public static final int slide_top_out;

        static {
            dialog_close = 0x7f050012;
            dialog_open = 0x7f050015;
            fade_in = 0x7f050018;
            fade_out = 0x7f050019;
            slide_bottom_in = 0x7f05001c;
            slide_bottom_out = 0x7f05001d;
            slide_top_in = 0x7f05001e;
            slide_top_out = 0x7f05001f;
        }
    }

    public static final class attr {
        public attr() {
        }

        public static final int ConversationListView;
        public static final int MessageInput;
        public static final int MessagesList;
        public static final int alignContent;
        public static final int alignItems;
        public static final int attachmentButtonBackground;
        public static final int attachmentButtonDefaultBgColor;
        public static final int attachmentButtonDefaultBgDisabledColor;
        public static final int attachmentButtonDefaultBgPressedColor;
        public static final int attachmentButtonDefaultIconColor;
        public static final int attachmentButtonDefaultIconDisabledColor;
        public static final int attachmentButtonDefaultIconPressedColor;
        public static final int attachmentButtonHeight;
        public static final int attachmentButtonIcon;
        public static final int attachmentButtonMargin;
        public static final int attachmentButtonWidth;
        public static final int avatarHeight;
        public static final int avatarWidth;
        public static final int cardBackgroundColor;
        public static final int cardCornerRadius;
        public static final int cardElevation;
        public static final int cardMaxElevation;
        public static final int cardPreventCornerOverlap;
        public static final int cardUseCompatPadding;
        public static final int contentPadding;
        public static final int contentPaddingBottom;
        public static final int contentPaddingLeft;
        public static final int contentPaddingRight;
        public static final int contentPaddingTop;
        public static final int conversationAvatarHeight;
        public static final int conversationAvatarWidth;
        public static final int conversationDateColor;
        public static final int conversationDateSize;
        public static final int conversationDateStyle;
        public static final int conversationDividerColor;
        public static final int conversationDividerEnabled;
        public static final int conversationDividerLeftPadding;
        public static final int conversationDividerRightPadding;
        public static final int conversationItemBackground;
        public static final int conversationLastMessageUserTextColor;
        public static final int conversationLastMessageUserTextSize;
        public static final int conversationLastMessageUserTextStyle;
        public static final int conversationMessageTextColor;
        public static final int conversationMessageTextSize;
        public static final int conversationMessageTextStyle;
        public static final int conversationTitleTextColor;
        public static final int conversationTitleTextSize;
        public static final int conversationTitleTextStyle;
        public static final int conversationUnreadBubbleBackgroundColor;
        public static final int conversationUnreadBubbleEnabled;
        public static final int conversationUnreadBubbleTextColor;
        public static final int conversationUnreadBubbleTextSize;
        public static final int conversationUnreadBubbleTextStyle;
        public static final int conversationUnreadDateColor;
        public static final int conversationUnreadDateStyle;
        public static final int conversationUnreadItemBackground;
        public static final int conversationUnreadMessageTextColor;
        public static final int conversationUnreadMessageTextStyle;
        public static final int conversationUnreadTitleTextColor;
        public static final int conversationUnreadTitleTextStyle;
        public static final int dateHeaderFormat;
        public static final int dateHeaderPadding;
        public static final int dateHeaderTextColor;
        public static final int dateHeaderTextSize;
        public static final int dateHeaderTextStyle;
        public static final int dividerDrawable;
        public static final int dividerDrawableHorizontal;
        public static final int dividerDrawableVertical;
        public static final int flexDirection;
        public static final int flexWrap;
        public static final int inBubbleDrawable;
        public static final int inBubblePaddingBottom;
        public static final int inBubblePaddingLeft;
        public static final int inBubblePaddingRight;
        public static final int inBubblePaddingTop;
        public static final int inDefaultBubbleColor;
        public static final int inDefaultBubblePressedColor;
        public static final int inDefaultBubbleSelectedColor;
        public static final int inDefaultImageOverlayPressedColor;
        public static final int inDefaultImageOverlaySelectedColor;
        public static final int inImageOverlayDrawable;
        public static final int inImageTimeTextColor;
        public static final int inImageTimeTextSize;
        public static final int inImageTimeTextStyle;
        public static final int inTextColor;
        public static final int inTextLinkColor;
        public static final int inTextSize;
        public static final int inTextStyle;
        public static final int inTimeTextColor;
        public static final int inTimeTextSize;
        public static final int inTimeTextStyle;
        public static final int inputBackground;
        public static final int inputButtonBackground;
        public static final int inputButtonDefaultBgColor;
        public static final int inputButtonDefaultBgDisabledColor;
        public static final int inputButtonDefaultBgPressedColor;
        public static final int inputButtonDefaultIconColor;
        public static final int inputButtonDefaultIconDisabledColor;
        public static final int inputButtonDefaultIconPressedColor;
        public static final int inputButtonHeight;
        public static final int inputButtonIcon;
        public static final int inputButtonMargin;
        public static final int inputButtonWidth;
        public static final int inputCursorDrawable;
        public static final int inputHint;
        public static final int inputHintColor;
        public static final int inputMaxLines;
        public static final int inputText;
        public static final int inputTextColor;
        public static final int inputTextSize;
        public static final int justifyContent;
        public static final int layout_alignSelf;
        public static final int layout_flexBasisPercent;
        public static final int layout_flexGrow;
        public static final int layout_flexShrink;
        public static final int layout_maxHeight;
        public static final int layout_maxWidth;
        public static final int layout_minHeight;
        public static final int layout_minWidth;
        public static final int layout_order;
        public static final int layout_wrapBefore;
        public static final int outBubbleDrawable;
        public static final int outBubblePaddingBottom;
        public static final int outBubblePaddingLeft;
        public static final int outBubblePaddingRight;
        public static final int outBubblePaddingTop;
        public static final int outDefaultBubbleColor;
        public static final int outDefaultBubblePressedColor;
        public static final int outDefaultBubbleSelectedColor;
        public static final int outDefaultImageOverlayPressedColor;
        public static final int outDefaultImageOverlaySelectedColor;
        public static final int outImageOverlayDrawable;
        public static final int outImageTimeTextColor;
        public static final int outImageTimeTextSize;
        public static final int outImageTimeTextStyle;
        public static final int outTextColor;
        public static final int outTextLinkColor;
        public static final int outTextSize;
        public static final int outTextStyle;
        public static final int outTimeTextColor;
        public static final int outTimeTextSize;
        public static final int outTimeTextStyle;
        public static final int showAttachmentButton;
        public static final int showDivider;
        public static final int showDividerHorizontal;
        public static final int showDividerVertical;
        public static final int textAutoLink;

        static {
            ConversationListView = 0x7f010000;
            MessageInput = 0x7f010001;
            MessagesList = 0x7f010002;
            alignContent = 0x7f010132;
            alignItems = 0x7f010131;
            attachmentButtonBackground = 0x7f01015f;
            attachmentButtonDefaultBgColor = 0x7f010160;
            attachmentButtonDefaultBgDisabledColor = 0x7f010162;
            attachmentButtonDefaultBgPressedColor = 0x7f010161;
            attachmentButtonDefaultIconColor = 0x7f010164;
            attachmentButtonDefaultIconDisabledColor = 0x7f010166;
            attachmentButtonDefaultIconPressedColor = 0x7f010165;
            attachmentButtonHeight = 0x7f010169;
            attachmentButtonIcon = 0x7f010163;
            attachmentButtonMargin = 0x7f010167;
            attachmentButtonWidth = 0x7f010168;
            avatarHeight = 0x7f010176;
            avatarWidth = 0x7f010175;
            cardBackgroundColor = 0x7f0100d9;
            cardCornerRadius = 0x7f0100da;
            cardElevation = 0x7f0100db;
            cardMaxElevation = 0x7f0100dc;
            cardPreventCornerOverlap = 0x7f0100de;
            cardUseCompatPadding = 0x7f0100dd;
            contentPadding = 0x7f0100df;
            contentPaddingBottom = 0x7f0100e3;
            contentPaddingLeft = 0x7f0100e0;
            contentPaddingRight = 0x7f0100e1;
            contentPaddingTop = 0x7f0100e2;
            conversationAvatarHeight = 0x7f010111;
            conversationAvatarWidth = 0x7f010110;
            conversationDateColor = 0x7f010106;
            conversationDateSize = 0x7f010107;
            conversationDateStyle = 0x7f010108;
            conversationDividerColor = 0x7f010116;
            conversationDividerEnabled = 0x7f010115;
            conversationDividerLeftPadding = 0x7f010117;
            conversationDividerRightPadding = 0x7f010118;
            conversationItemBackground = 0x7f010119;
            conversationLastMessageUserTextColor = 0x7f010112;
            conversationLastMessageUserTextSize = 0x7f010113;
            conversationLastMessageUserTextStyle = 0x7f010114;
            conversationMessageTextColor = 0x7f010101;
            conversationMessageTextSize = 0x7f010102;
            conversationMessageTextStyle = 0x7f010103;
            conversationTitleTextColor = 0x7f0100fc;
            conversationTitleTextSize = 0x7f0100fd;
            conversationTitleTextStyle = 0x7f0100fe;
            conversationUnreadBubbleBackgroundColor = 0x7f01010f;
            conversationUnreadBubbleEnabled = 0x7f01010b;
            conversationUnreadBubbleTextColor = 0x7f01010c;
            conversationUnreadBubbleTextSize = 0x7f01010d;
            conversationUnreadBubbleTextStyle = 0x7f01010e;
            conversationUnreadDateColor = 0x7f010109;
            conversationUnreadDateStyle = 0x7f01010a;
            conversationUnreadItemBackground = 0x7f01011a;
            conversationUnreadMessageTextColor = 0x7f010104;
            conversationUnreadMessageTextStyle = 0x7f010105;
            conversationUnreadTitleTextColor = 0x7f0100ff;
            conversationUnreadTitleTextStyle = 0x7f010100;
            dateHeaderFormat = 0x7f0101a0;
            dateHeaderPadding = 0x7f01019f;
            dateHeaderTextColor = 0x7f0101a1;
            dateHeaderTextSize = 0x7f0101a2;
            dateHeaderTextStyle = 0x7f0101a3;
            dividerDrawable = 0x7f010133;
            dividerDrawableHorizontal = 0x7f010134;
            dividerDrawableVertical = 0x7f010135;
            flexDirection = 0x7f01012e;
            flexWrap = 0x7f01012f;
            inBubbleDrawable = 0x7f010177;
            inBubblePaddingBottom = 0x7f010181;
            inBubblePaddingLeft = 0x7f01017e;
            inBubblePaddingRight = 0x7f01017f;
            inBubblePaddingTop = 0x7f010180;
            inDefaultBubbleColor = 0x7f010178;
            inDefaultBubblePressedColor = 0x7f010179;
            inDefaultBubbleSelectedColor = 0x7f01017a;
            inDefaultImageOverlayPressedColor = 0x7f01017c;
            inDefaultImageOverlaySelectedColor = 0x7f01017d;
            inImageOverlayDrawable = 0x7f01017b;
            inImageTimeTextColor = 0x7f010188;
            inImageTimeTextSize = 0x7f010189;
            inImageTimeTextStyle = 0x7f01018a;
            inTextColor = 0x7f010182;
            inTextLinkColor = 0x7f010173;
            inTextSize = 0x7f010183;
            inTextStyle = 0x7f010184;
            inTimeTextColor = 0x7f010185;
            inTimeTextSize = 0x7f010186;
            inTimeTextStyle = 0x7f010187;
            inputBackground = 0x7f010170;
            inputButtonBackground = 0x7f010153;
            inputButtonDefaultBgColor = 0x7f010154;
            inputButtonDefaultBgDisabledColor = 0x7f010156;
            inputButtonDefaultBgPressedColor = 0x7f010155;
            inputButtonDefaultIconColor = 0x7f010158;
            inputButtonDefaultIconDisabledColor = 0x7f01015a;
            inputButtonDefaultIconPressedColor = 0x7f010159;
            inputButtonHeight = 0x7f01015d;
            inputButtonIcon = 0x7f010157;
            inputButtonMargin = 0x7f01015b;
            inputButtonWidth = 0x7f01015c;
            inputCursorDrawable = 0x7f010171;
            inputHint = 0x7f01016b;
            inputHintColor = 0x7f01016f;
            inputMaxLines = 0x7f01016a;
            inputText = 0x7f01016c;
            inputTextColor = 0x7f01016e;
            inputTextSize = 0x7f01016d;
            justifyContent = 0x7f010130;
            layout_alignSelf = 0x7f01013d;
            layout_flexBasisPercent = 0x7f01013c;
            layout_flexGrow = 0x7f01013a;
            layout_flexShrink = 0x7f01013b;
            layout_maxHeight = 0x7f010141;
            layout_maxWidth = 0x7f010140;
            layout_minHeight = 0x7f01013f;
            layout_minWidth = 0x7f01013e;
            layout_order = 0x7f010139;
            layout_wrapBefore = 0x7f010142;
            outBubbleDrawable = 0x7f01018b;
            outBubblePaddingBottom = 0x7f010195;
            outBubblePaddingLeft = 0x7f010192;
            outBubblePaddingRight = 0x7f010193;
            outBubblePaddingTop = 0x7f010194;
            outDefaultBubbleColor = 0x7f01018c;
            outDefaultBubblePressedColor = 0x7f01018d;
            outDefaultBubbleSelectedColor = 0x7f01018e;
            outDefaultImageOverlayPressedColor = 0x7f010190;
            outDefaultImageOverlaySelectedColor = 0x7f010191;
            outImageOverlayDrawable = 0x7f01018f;
            outImageTimeTextColor = 0x7f01019c;
            outImageTimeTextSize = 0x7f01019d;
            outImageTimeTextStyle = 0x7f01019e;
            outTextColor = 0x7f010196;
            outTextLinkColor = 0x7f010174;
            outTextSize = 0x7f010197;
            outTextStyle = 0x7f010198;
            outTimeTextColor = 0x7f010199;
            outTimeTextSize = 0x7f01019a;
            outTimeTextStyle = 0x7f01019b;
            showAttachmentButton = 0x7f01015e;
            showDivider = 0x7f010136;
            showDividerHorizontal = 0x7f010137;
            showDividerVertical = 0x7f010138;
            textAutoLink = 0x7f010172;
        }
    }

    public static final class color {
        public color() {
        }

        public static final int a0ffffff;
        public static final int cardview_dark_background = 0x7f0e002c;
        public static final int cardview_light_background = 0x7f0e002d;
        public static final int cardview_shadow_end_color = 0x7f0e002e;
        public static final int cardview_shadow_start_color = 0x7f0e002f;
        public static final int conversation_date_text;
        public static final int conversation_divider;
        public static final int conversation_message_text;
        public static final int conversation_title_text;
        public static final int conversation_unread_bubble;
        public static final int conversation_unread_text;
        public static final int dadada;
        public static final int e0e0e0;
        public static final int ebebeb = 0x7f0e005b;
        public static final int efefef;
        public static final int g191a1b;
        public static final int g282a2b = 0x7f0e0068;
        public static final int g3d4f62d7;
        public static final int g475bd4;
        public static final int g4f62d7;
        public static final int g51c05c = 0x7f0e006c;
        public static final int g64bec5f7;
        public static final int g7f7f7f;
        public static final int g8b8b8b;
        public static final int g979797;
        public static final int g9c9c9c;
        public static final int transparent;
        public static final int white;

        static {
            a0ffffff = 0x7f0e0004;
            conversation_date_text = 0x7f0e003f;
            conversation_divider = 0x7f0e0040;
            conversation_message_text = 0x7f0e0041;
            conversation_title_text = 0x7f0e0042;
            conversation_unread_bubble = 0x7f0e0043;
            conversation_unread_text = 0x7f0e0044;
            dadada = 0x7f0e0045;
            e0e0e0 = 0x7f0e005a;
            efefef = 0x7f0e005c;
            g191a1b = 0x7f0e0067;
            g3d4f62d7 = 0x7f0e0069;
            g475bd4 = 0x7f0e006a;
            g4f62d7 = 0x7f0e006b;
            g64bec5f7 = 0x7f0e006e;
            g7f7f7f = 0x7f0e006f;
            g8b8b8b = 0x7f0e0070;
            g979797 = 0x7f0e0071;
            g9c9c9c = 0x7f0e0072;
            transparent = 0x7f0e00b9;
            white = 0x7f0e00bb;
        }
    }

    public static final class dimen {
        public dimen() {
        }

        public static final int cardview_compat_inset_shadow = 0x7f0a005c;
        public static final int cardview_default_elevation = 0x7f0a005d;
        public static final int cardview_default_radius = 0x7f0a005e;
        public static final int conversation_avatar_height;
        public static final int conversation_avatar_width;
        public static final int conversation_date_text_size;
        public static final int conversation_divider_margin_left;
        public static final int conversation_divider_margin_right;
        public static final int conversation_last_message_avatar_height = 0x7f0a0068;
        public static final int conversation_last_message_avatar_width = 0x7f0a0069;
        public static final int conversation_message_text_size;
        public static final int conversation_title_text_size;
        public static final int conversation_unread_bubble_text_size;
        public static final int dp2 = 0x7f0a0095;
        public static final int dp20 = 0x7f0a0096;
        public static final int dp7 = 0x7f0a0097;
        public static final int dp_05 = 0x7f0a009a;
        public static final int dp_10 = 0x7f0a009c;
        public static final int dp_16 = 0x7f0a00aa;
        public static final int dp_22 = 0x7f0a00b7;
        public static final int dp_4 = 0x7f0a00c5;
        public static final int dp_44 = 0x7f0a00c8;
        public static final int dp_5 = 0x7f0a00cb;
        public static final int dp_50 = 0x7f0a00cc;
        public static final int dp_8 = 0x7f0a00d9;
        public static final int input_button_height;
        public static final int input_button_margin;
        public static final int input_button_width;
        public static final int input_padding_bottom;
        public static final int input_padding_left;
        public static final int input_padding_right;
        public static final int input_padding_top;
        public static final int input_text_size;
        public static final int margin = 0x7f0a00fc;
        public static final int margin_default = 0x7f0a00fd;
        public static final int message_avatar_height;
        public static final int message_avatar_width;
        public static final int message_bubble_corners_radius;
        public static final int message_date_header_padding;
        public static final int message_date_header_text_size;
        public static final int message_incoming_bubble_margin_right = 0x7f0a0103;
        public static final int message_outcoming_bubble_margin_left = 0x7f0a0104;
        public static final int message_padding_bottom;
        public static final int message_padding_left;
        public static final int message_padding_right;
        public static final int message_padding_top;
        public static final int message_text_size;
        public static final int message_time_text_size;
        public static final int sp_10 = 0x7f0a011b;
        public static final int sp_11 = 0x7f0a011c;
        public static final int sp_12 = 0x7f0a011d;
        public static final int sp_13 = 0x7f0a011e;
        public static final int sp_14 = 0x7f0a011f;
        public static final int sp_15 = 0x7f0a0120;
        public static final int sp_16 = 0x7f0a0121;
        public static final int sp_18 = 0x7f0a0123;
        public static final int sp_19 = 0x7f0a0124;
        public static final int sp_20 = 0x7f0a0125;
        public static final int sp_9 = 0x7f0a0128;

        static {
            conversation_avatar_height = 0x7f0a0063;
            conversation_avatar_width = 0x7f0a0064;
            conversation_date_text_size = 0x7f0a0065;
            conversation_divider_margin_left = 0x7f0a0066;
            conversation_divider_margin_right = 0x7f0a0067;
            conversation_message_text_size = 0x7f0a006a;
            conversation_title_text_size = 0x7f0a006b;
            conversation_unread_bubble_text_size = 0x7f0a006c;
            input_button_height = 0x7f0a00e9;
            input_button_margin = 0x7f0a00ea;
            input_button_width = 0x7f0a00eb;
            input_padding_bottom = 0x7f0a00ec;
            input_padding_left = 0x7f0a00ed;
            input_padding_right = 0x7f0a00ee;
            input_padding_top = 0x7f0a00ef;
            input_text_size = 0x7f0a00f0;
            message_avatar_height = 0x7f0a00fe;
            message_avatar_width = 0x7f0a00ff;
            message_bubble_corners_radius = 0x7f0a0100;
            message_date_header_padding = 0x7f0a0101;
            message_date_header_text_size = 0x7f0a0102;
            message_padding_bottom = 0x7f0a0105;
            message_padding_left = 0x7f0a0106;
            message_padding_right = 0x7f0a0107;
            message_padding_top = 0x7f0a0108;
            message_text_size = 0x7f0a0109;
            message_time_text_size = 0x7f0a010a;
        }
    }

    public static final class drawable {
        public drawable() {
        }

        public static final int bg_chat_in_message = 0x7f02006a;
        public static final int bg_chat_out_message = 0x7f02006b;
        public static final int bg_custom_incoming_message = 0x7f02006e;
        public static final int bg_custom_layout_send = 0x7f02006f;
        public static final int bg_custom_outcoming_message = 0x7f020070;
        public static final int bubble_circle = 0x7f020077;
        public static final int ic_add_attachment;
        public static final int ic_send;
        public static final int mask;
        public static final int mask_active = 0x7f0201b7;
        public static final int shape_in_message;
        public static final int shape_out_message;

        static {
            ic_add_attachment = 0x7f0201ad;
            ic_send = 0x7f0201af;
            mask = 0x7f0201b6;
            shape_in_message = 0x7f0201db;
            shape_out_message = 0x7f0201dc;
        }
    }

    public static final class id {
        public id() {
        }

        public static final int all = 0x7f0f006a;
        public static final int attachmentButton;
        public static final int attachmentButtonSpace;
        public static final int auto = 0x7f0f005d;
        public static final int baseline = 0x7f0f0076;
        public static final int beginning = 0x7f0f0078;
        public static final int bold = 0x7f0f0065;
        public static final int bubble;
        public static final int center = 0x7f0f005e;
        public static final int column = 0x7f0f006b;
        public static final int column_reverse = 0x7f0f006c;
        public static final int conversationAvatar;
        public static final int conversationContainer;
        public static final int conversationDate;
        public static final int conversationDivider;
        public static final int conversationDividerContainer;
        public static final int conversationLastMessage;
        public static final int conversationLastMessageUserName;
        public static final int conversationName;
        public static final int conversationRootLayout;
        public static final int conversationUnreadBubble;
        public static final int dialog_left_view = 0x7f0f0192;
        public static final int dialog_message = 0x7f0f0191;
        public static final int dialog_right_view = 0x7f0f0193;
        public static final int dialog_title = 0x7f0f0190;
        public static final int email = 0x7f0f0080;
        public static final int end = 0x7f0f0060;
        public static final int flex_end = 0x7f0f0072;
        public static final int flex_start = 0x7f0f0073;
        public static final int image;
        public static final int imageOverlay;
        public static final int italic = 0x7f0f0066;
        public static final int map = 0x7f0f0081;
        public static final int messageFailImage;
        public static final int messageInput;
        public static final int messageProgress;
        public static final int messageSendButton;
        public static final int messageText;
        public static final int messageTime;
        public static final int messageUserAvatar;
        public static final int messageUserName;
        public static final int middle = 0x7f0f0079;
        public static final int none = 0x7f0f003c;
        public static final int normal = 0x7f0f0038;
        public static final int nowrap = 0x7f0f006f;
        public static final int phone = 0x7f0f0082;
        public static final int row = 0x7f0f006d;
        public static final int row_reverse = 0x7f0f006e;
        public static final int sendButtonSpace;
        public static final int space_around = 0x7f0f0074;
        public static final int space_between = 0x7f0f0075;
        public static final int stretch = 0x7f0f0077;
        public static final int web = 0x7f0f0083;
        public static final int wrap = 0x7f0f0070;
        public static final int wrap_reverse = 0x7f0f0071;

        static {
            attachmentButton = 0x7f0f0008;
            attachmentButtonSpace = 0x7f0f0009;
            bubble = 0x7f0f000b;
            conversationAvatar = 0x7f0f000c;
            conversationContainer = 0x7f0f000d;
            conversationDate = 0x7f0f000e;
            conversationDivider = 0x7f0f000f;
            conversationDividerContainer = 0x7f0f0010;
            conversationLastMessage = 0x7f0f0011;
            conversationLastMessageUserName = 0x7f0f0012;
            conversationName = 0x7f0f0013;
            conversationRootLayout = 0x7f0f0014;
            conversationUnreadBubble = 0x7f0f0015;
            image = 0x7f0f0017;
            imageOverlay = 0x7f0f0018;
            messageFailImage = 0x7f0f001a;
            messageInput = 0x7f0f001b;
            messageProgress = 0x7f0f001c;
            messageSendButton = 0x7f0f001d;
            messageText = 0x7f0f001e;
            messageTime = 0x7f0f001f;
            messageUserAvatar = 0x7f0f0020;
            messageUserName = 0x7f0f0021;
            sendButtonSpace = 0x7f0f0024;
        }
    }

    public static final class layout {
        public layout() {
        }

        public static final int dialog_base = 0x7f040057;
        public static final int item_conversation;
        public static final int item_date_header;
        public static final int item_in_image_message;
        public static final int item_in_text_message;
        public static final int item_out_image_message;
        public static final int item_out_text_message;
        public static final int view_message_input;

        static {
            item_conversation = 0x7f040068;
            item_date_header = 0x7f04006a;
            item_in_image_message = 0x7f04006e;
            item_in_text_message = 0x7f04006f;
            item_out_image_message = 0x7f040078;
            item_out_text_message = 0x7f040079;
            view_message_input = 0x7f04009c;
        }
    }

    public static final class string {
        public string() {
        }

        public static final int app_name = 0x7f090031;
        public static final int cancel = 0x7f090034;
        public static final int onCommonDialogSubmit = 0x7f090079;
        public static final int submit = 0x7f09008a;
        public static final int test_date = 0x7f09008b;
        public static final int test_message = 0x7f09008c;
    }

    public static final class style {
        public style() {
        }

        public static final int BaseDialog = 0x7f0b00dc;
        public static final int BaseDialogAnim = 0x7f0b00dd;
        public static final int Base_CardView = 0x7f0b00b2;
        public static final int CardView = 0x7f0b009e;
        public static final int CardView_Dark = 0x7f0b00de;
        public static final int CardView_Light = 0x7f0b00df;
    }

    public static final class styleable {
        public styleable() {
        }

        public static final int[] CardView;
        public static final int CardView_android_minHeight = 0x00000001;
        public static final int CardView_android_minWidth = 0x00000000;
        public static final int CardView_cardBackgroundColor = 0x00000002;
        public static final int CardView_cardCornerRadius = 0x00000003;
        public static final int CardView_cardElevation = 0x00000004;
        public static final int CardView_cardMaxElevation = 0x00000005;
        public static final int CardView_cardPreventCornerOverlap = 0x00000007;
        public static final int CardView_cardUseCompatPadding = 0x00000006;

        public static final int CardView_contentPadding = 0x00000008;
        public static final int CardView_contentPaddingBottom = 0x0000000c;
        public static final int CardView_contentPaddingLeft = 0x00000009;
        public static final int CardView_contentPaddingRight = 0x0000000a;
        public static final int CardView_contentPaddingTop = 0x0000000b;
        public static final int[] ConversationList;
        public static final int ConversationList_conversationAvatarHeight = 0x00000015;
        public static final int ConversationList_conversationAvatarWidth = 0x00000014;
        public static final int ConversationList_conversationDateColor = 0x0000000a;
        public static final int ConversationList_conversationDateSize = 0x0000000b;
        public static final int ConversationList_conversationDateStyle = 0x0000000c;
        public static final int ConversationList_conversationDividerColor = 0x0000001a;
        public static final int ConversationList_conversationDividerEnabled = 0x00000019;
        public static final int ConversationList_conversationDividerLeftPadding = 0x0000001b;
        public static final int ConversationList_conversationDividerRightPadding = 0x0000001c;
        public static final int ConversationList_conversationItemBackground = 0x0000001d;
        public static final int ConversationList_conversationLastMessageUserTextColor = 0x00000016;
        public static final int ConversationList_conversationLastMessageUserTextSize = 0x00000017;
        public static final int ConversationList_conversationLastMessageUserTextStyle = 0x00000018;
        public static final int ConversationList_conversationMessageTextColor = 0x00000005;
        public static final int ConversationList_conversationMessageTextSize = 0x00000006;
        public static final int ConversationList_conversationMessageTextStyle = 0x00000007;
        public static final int ConversationList_conversationTitleTextColor = 0x00000000;
        public static final int ConversationList_conversationTitleTextSize = 0x00000001;
        public static final int ConversationList_conversationTitleTextStyle = 0x00000002;
        public static final int ConversationList_conversationUnreadBubbleBackgroundColor = 0x00000013;
        public static final int ConversationList_conversationUnreadBubbleEnabled = 0x0000000f;
        public static final int ConversationList_conversationUnreadBubbleTextColor = 0x00000010;
        public static final int ConversationList_conversationUnreadBubbleTextSize = 0x00000011;
        public static final int ConversationList_conversationUnreadBubbleTextStyle = 0x00000012;
        public static final int ConversationList_conversationUnreadDateColor = 0x0000000d;
        public static final int ConversationList_conversationUnreadDateStyle = 0x0000000e;
        public static final int ConversationList_conversationUnreadItemBackground = 0x0000001e;
        public static final int ConversationList_conversationUnreadMessageTextColor = 0x00000008;
        public static final int ConversationList_conversationUnreadMessageTextStyle = 0x00000009;
        public static final int ConversationList_conversationUnreadTitleTextColor = 0x00000003;
        public static final int ConversationList_conversationUnreadTitleTextStyle = 0x00000004;
        public static final int[] FlexboxLayout;
        public static final int[] FlexboxLayout_Layout;
        public static final int FlexboxLayout_Layout_layout_alignSelf = 0x00000004;
        public static final int FlexboxLayout_Layout_layout_flexBasisPercent = 0x00000003;
        public static final int FlexboxLayout_Layout_layout_flexGrow = 0x00000001;
        public static final int FlexboxLayout_Layout_layout_flexShrink = 0x00000002;
        public static final int FlexboxLayout_Layout_layout_maxHeight = 0x00000008;
        public static final int FlexboxLayout_Layout_layout_maxWidth = 0x00000007;
        public static final int FlexboxLayout_Layout_layout_minHeight = 0x00000006;
        public static final int FlexboxLayout_Layout_layout_minWidth = 0x00000005;
        public static final int FlexboxLayout_Layout_layout_order = 0x00000000;
        public static final int FlexboxLayout_Layout_layout_wrapBefore = 0x00000009;

        public static final int FlexboxLayout_alignContent = 0x00000004;
        public static final int FlexboxLayout_alignItems = 0x00000003;
        public static final int FlexboxLayout_dividerDrawable = 0x00000005;
        public static final int FlexboxLayout_dividerDrawableHorizontal = 0x00000006;
        public static final int FlexboxLayout_dividerDrawableVertical = 0x00000007;
        public static final int FlexboxLayout_flexDirection = 0x00000000;
        public static final int FlexboxLayout_flexWrap = 0x00000001;
        public static final int FlexboxLayout_justifyContent = 0x00000002;
        public static final int FlexboxLayout_showDivider = 0x00000008;
        public static final int FlexboxLayout_showDividerHorizontal = 0x00000009;
        public static final int FlexboxLayout_showDividerVertical = 0x0000000a;
        public static final int[] MessageInput;
        public static final int MessageInput_attachmentButtonBackground = 0x0000000c;
        public static final int MessageInput_attachmentButtonDefaultBgColor = 0x0000000d;
        public static final int MessageInput_attachmentButtonDefaultBgDisabledColor = 0x0000000f;
        public static final int MessageInput_attachmentButtonDefaultBgPressedColor = 0x0000000e;
        public static final int MessageInput_attachmentButtonDefaultIconColor = 0x00000011;
        public static final int MessageInput_attachmentButtonDefaultIconDisabledColor = 0x00000013;
        public static final int MessageInput_attachmentButtonDefaultIconPressedColor = 0x00000012;
        public static final int MessageInput_attachmentButtonHeight = 0x00000016;
        public static final int MessageInput_attachmentButtonIcon = 0x00000010;
        public static final int MessageInput_attachmentButtonMargin = 0x00000014;
        public static final int MessageInput_attachmentButtonWidth = 0x00000015;
        public static final int MessageInput_inputBackground = 0x0000001d;
        public static final int MessageInput_inputButtonBackground = 0x00000000;
        public static final int MessageInput_inputButtonDefaultBgColor = 0x00000001;
        public static final int MessageInput_inputButtonDefaultBgDisabledColor = 0x00000003;
        public static final int MessageInput_inputButtonDefaultBgPressedColor = 0x00000002;
        public static final int MessageInput_inputButtonDefaultIconColor = 0x00000005;
        public static final int MessageInput_inputButtonDefaultIconDisabledColor = 0x00000007;
        public static final int MessageInput_inputButtonDefaultIconPressedColor = 0x00000006;
        public static final int MessageInput_inputButtonHeight = 0x0000000a;
        public static final int MessageInput_inputButtonIcon = 0x00000004;
        public static final int MessageInput_inputButtonMargin = 0x00000008;
        public static final int MessageInput_inputButtonWidth = 0x00000009;
        public static final int MessageInput_inputCursorDrawable = 0x0000001e;
        public static final int MessageInput_inputHint = 0x00000018;
        public static final int MessageInput_inputHintColor = 0x0000001c;
        public static final int MessageInput_inputMaxLines = 0x00000017;
        public static final int MessageInput_inputText = 0x00000019;
        public static final int MessageInput_inputTextColor = 0x0000001b;
        public static final int MessageInput_inputTextSize = 0x0000001a;
        public static final int MessageInput_showAttachmentButton = 0x0000000b;
        public static final int[] MessagesList;
        public static final int MessagesList_avatarHeight = 0x00000004;
        public static final int MessagesList_avatarWidth = 0x00000003;
        public static final int MessagesList_dateHeaderFormat = 0x0000002e;
        public static final int MessagesList_dateHeaderPadding = 0x0000002d;
        public static final int MessagesList_dateHeaderTextColor = 0x0000002f;
        public static final int MessagesList_dateHeaderTextSize = 0x00000030;
        public static final int MessagesList_dateHeaderTextStyle = 0x00000031;
        public static final int MessagesList_inBubbleDrawable = 0x00000005;
        public static final int MessagesList_inBubblePaddingBottom = 0x0000000f;
        public static final int MessagesList_inBubblePaddingLeft = 0x0000000c;
        public static final int MessagesList_inBubblePaddingRight = 0x0000000d;
        public static final int MessagesList_inBubblePaddingTop = 0x0000000e;
        public static final int MessagesList_inDefaultBubbleColor = 0x00000006;
        public static final int MessagesList_inDefaultBubblePressedColor = 0x00000007;
        public static final int MessagesList_inDefaultBubbleSelectedColor = 0x00000008;
        public static final int MessagesList_inDefaultImageOverlayPressedColor = 0x0000000a;
        public static final int MessagesList_inDefaultImageOverlaySelectedColor = 0x0000000b;
        public static final int MessagesList_inImageOverlayDrawable = 0x00000009;
        public static final int MessagesList_inImageTimeTextColor = 0x00000016;
        public static final int MessagesList_inImageTimeTextSize = 0x00000017;
        public static final int MessagesList_inImageTimeTextStyle = 0x00000018;
        public static final int MessagesList_inTextColor = 0x00000010;
        public static final int MessagesList_inTextLinkColor = 0x00000001;
        public static final int MessagesList_inTextSize = 0x00000011;
        public static final int MessagesList_inTextStyle = 0x00000012;
        public static final int MessagesList_inTimeTextColor = 0x00000013;
        public static final int MessagesList_inTimeTextSize = 0x00000014;
        public static final int MessagesList_inTimeTextStyle = 0x00000015;
        public static final int MessagesList_outBubbleDrawable = 0x00000019;
        public static final int MessagesList_outBubblePaddingBottom = 0x00000023;
        public static final int MessagesList_outBubblePaddingLeft = 0x00000020;
        public static final int MessagesList_outBubblePaddingRight = 0x00000021;
        public static final int MessagesList_outBubblePaddingTop = 0x00000022;
        public static final int MessagesList_outDefaultBubbleColor = 0x0000001a;
        public static final int MessagesList_outDefaultBubblePressedColor = 0x0000001b;
        public static final int MessagesList_outDefaultBubbleSelectedColor = 0x0000001c;
        public static final int MessagesList_outDefaultImageOverlayPressedColor = 0x0000001e;
        public static final int MessagesList_outDefaultImageOverlaySelectedColor = 0x0000001f;
        public static final int MessagesList_outImageOverlayDrawable = 0x0000001d;
        public static final int MessagesList_outImageTimeTextColor = 0x0000002a;
        public static final int MessagesList_outImageTimeTextSize = 0x0000002b;
        public static final int MessagesList_outImageTimeTextStyle = 0x0000002c;
        public static final int MessagesList_outTextColor = 0x00000024;
        public static final int MessagesList_outTextLinkColor = 0x00000002;
        public static final int MessagesList_outTextSize = 0x00000025;
        public static final int MessagesList_outTextStyle = 0x00000026;
        public static final int MessagesList_outTimeTextColor = 0x00000027;
        public static final int MessagesList_outTimeTextSize = 0x00000028;
        public static final int MessagesList_outTimeTextStyle = 0x00000029;
        public static final int MessagesList_textAutoLink = 0x00000000;

        static {
            CardView = new int[]{0x0101013f, 0x01010140, 0x7f0100d9, 0x7f0100da, 0x7f0100db, 0x7f0100dc, 0x7f0100dd,
                    0x7f0100de, 0x7f0100df, 0x7f0100e0, 0x7f0100e1, 0x7f0100e2, 0x7f0100e3};
            ConversationList = new int[]{0x7f0100fc, 0x7f0100fd, 0x7f0100fe, 0x7f0100ff, 0x7f010100, 0x7f010101,
                    0x7f010102, 0x7f010103, 0x7f010104, 0x7f010105, 0x7f010106, 0x7f010107, 0x7f010108, 0x7f010109,
                    0x7f01010a, 0x7f01010b, 0x7f01010c, 0x7f01010d, 0x7f01010e, 0x7f01010f, 0x7f010110, 0x7f010111,
                    0x7f010112, 0x7f010113, 0x7f010114, 0x7f010115, 0x7f010116, 0x7f010117, 0x7f010118, 0x7f010119,
                    0x7f01011a};
            FlexboxLayout = new int[]{0x7f01012e, 0x7f01012f, 0x7f010130, 0x7f010131, 0x7f010132, 0x7f010133,
                    0x7f010134, 0x7f010135, 0x7f010136, 0x7f010137, 0x7f010138};
            FlexboxLayout_Layout = new int[]{0x7f010139, 0x7f01013a, 0x7f01013b, 0x7f01013c, 0x7f01013d, 0x7f01013e,
                    0x7f01013f, 0x7f010140, 0x7f010141, 0x7f010142};
            MessageInput = new int[]{0x7f010153, 0x7f010154, 0x7f010155, 0x7f010156, 0x7f010157, 0x7f010158, 0x7f010159,
                    0x7f01015a, 0x7f01015b, 0x7f01015c, 0x7f01015d, 0x7f01015e, 0x7f01015f, 0x7f010160, 0x7f010161,
                    0x7f010162, 0x7f010163, 0x7f010164, 0x7f010165, 0x7f010166, 0x7f010167, 0x7f010168, 0x7f010169,
                    0x7f01016a, 0x7f01016b, 0x7f01016c, 0x7f01016d, 0x7f01016e, 0x7f01016f, 0x7f010170, 0x7f010171};
            MessagesList = new int[]{0x7f010172, 0x7f010173, 0x7f010174, 0x7f010175, 0x7f010176, 0x7f010177, 0x7f010178,
                    0x7f010179, 0x7f01017a, 0x7f01017b, 0x7f01017c, 0x7f01017d, 0x7f01017e, 0x7f01017f, 0x7f010180,
                    0x7f010181, 0x7f010182, 0x7f010183, 0x7f010184, 0x7f010185, 0x7f010186, 0x7f010187, 0x7f010188,
                    0x7f010189, 0x7f01018a, 0x7f01018b, 0x7f01018c, 0x7f01018d, 0x7f01018e, 0x7f01018f, 0x7f010190,
                    0x7f010191, 0x7f010192, 0x7f010193, 0x7f010194, 0x7f010195, 0x7f010196, 0x7f010197, 0x7f010198,
                    0x7f010199, 0x7f01019a, 0x7f01019b, 0x7f01019c, 0x7f01019d, 0x7f01019e, 0x7f01019f, 0x7f0101a0,
                    0x7f0101a1, 0x7f0101a2, 0x7f0101a3};
        }
    }
}
