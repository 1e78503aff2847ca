package est.taxi.android;

public final class R {
    public static final class styleable {
        /** Attributes that can be used with a AddressTextView. */
        public static final int[] AddressTextView = {
            0x7f010005, 0x7f010006
        };
        /** This symbol is the offset where the {@link est.taxi.android.R.attr#address} attribute's value can be found in the {@link #AddressTextView} array. */
        public static final int AddressTextView_address = 0;
        /** This symbol is the offset where the {@link est.taxi.android.R.attr#comment} attribute's value can be found in the {@link #AddressTextView} array. */
        public static final int AddressTextView_comment = 1;
        /** Attributes that can be used with a CirclePageIndicator. */
        public static final int[] CirclePageIndicator = {
            0x010100c4, 0x010100d4, 0x7f010000, 0x7f010003, 0x7f010007,
            0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b
        };
        /** This symbol is the offset where the {@link android.R.attr#background} attribute's value can be found in the {@link #CirclePageIndicator} array. */
        public static final int CirclePageIndicator_android_background = 1;
        /** This symbol is the offset where the {@link android.R.attr#orientation} attribute's value can be found in the {@link #CirclePageIndicator} array. */
        public static final int CirclePageIndicator_android_orientation = 0;
        /** This symbol is the offset where the {@link est.taxi.android.R.attr#centered} attribute's value can be found in the {@link #CirclePageIndicator} array. */
        public static final int CirclePageIndicator_centered = 2;
        /** This symbol is the offset where the {@link est.taxi.android.R.attr#fillColor} attribute's value can be found in the {@link #CirclePageIndicator} array. */
        public static final int CirclePageIndicator_fillColor = 4;
        /** This symbol is the offset where the {@link est.taxi.android.R.attr#pageColor} attribute's value can be found in the {@link #CirclePageIndicator} array. */
        public static final int CirclePageIndicator_pageColor = 5;
        /** This symbol is the offset where the {@link est.taxi.android.R.attr#radius} attribute's value can be found in the {@link #CirclePageIndicator} array. */
        public static final int CirclePageIndicator_radius = 6;
        /** This symbol is the offset where the {@link est.taxi.android.R.attr#snap} attribute's value can be found in the {@link #CirclePageIndicator} array. */
        public static final int CirclePageIndicator_snap = 7;
        /** This symbol is the offset where the {@link est.taxi.android.R.attr#strokeColor} attribute's value can be found in the {@link #CirclePageIndicator} array. */
        public static final int CirclePageIndicator_strokeColor = 8;
        /** This symbol is the offset where the {@link est.taxi.android.R.attr#strokeWidth} attribute's value can be found in the {@link #CirclePageIndicator} array. */
        public static final int CirclePageIndicator_strokeWidth = 3;
        /** Attributes that can be used with a FlipView. */
        public static final int[] FlipView = {
            0x7f01000c, 0x7f01000d, 0x7f01000e
        };
        /** This symbol is the offset where the {@link est.taxi.android.R.attr#animationDuration} attribute's value can be found in the {@link #FlipView} array. */
        public static final int FlipView_animationDuration = 2;
        /** This symbol is the offset where the {@link est.taxi.android.R.attr#digit} attribute's value can be found in the {@link #FlipView} array. */
        public static final int FlipView_digit = 0;
        /** This symbol is the offset where the {@link est.taxi.android.R.attr#position} attribute's value can be found in the {@link #FlipView} array. */
        public static final int FlipView_position = 1;
        /** Attributes that can be used with a HeaderTextView. */
        public static final int[] HeaderTextView = {
            0x7f01000f, 0x7f010010, 0x7f010011, 0x7f010012
        };
        /** This symbol is the offset where the {@link est.taxi.android.R.attr#endColor} attribute's value can be found in the {@link #HeaderTextView} array. */
        public static final int HeaderTextView_endColor = 1;
        /** This symbol is the offset where the {@link est.taxi.android.R.attr#gradientAngle} attribute's value can be found in the {@link #HeaderTextView} array. */
        public static final int HeaderTextView_gradientAngle = 2;
        /** This symbol is the offset where the {@link est.taxi.android.R.attr#startColor} attribute's value can be found in the {@link #HeaderTextView} array. */
        public static final int HeaderTextView_startColor = 0;
        /** This symbol is the offset where the {@link est.taxi.android.R.attr#textAngle} attribute's value can be found in the {@link #HeaderTextView} array. */
        public static final int HeaderTextView_textAngle = 3;
        /** Attributes that can be used with a LinePageIndicator. */
        public static final int[] LinePageIndicator = {
            0x010100d4, 0x7f010000, 0x7f010002, 0x7f010003, 0x7f010004,
            0x7f010013, 0x7f010014
        };
        /** This symbol is the offset where the {@link android.R.attr#background} attribute's value can be found in the {@link #LinePageIndicator} array. */
        public static final int LinePageIndicator_android_background = 0;
        /** This symbol is the offset where the {@link est.taxi.android.R.attr#centered} attribute's value can be found in the {@link #LinePageIndicator} array. */
        public static final int LinePageIndicator_centered = 1;
        /** This symbol is the offset where the {@link est.taxi.android.R.attr#gapWidth} attribute's value can be found in the {@link #LinePageIndicator} array. */
        public static final int LinePageIndicator_gapWidth = 6;
        /** This symbol is the offset where the {@link est.taxi.android.R.attr#lineWidth} attribute's value can be found in the {@link #LinePageIndicator} array. */
        public static final int LinePageIndicator_lineWidth = 5;
        /** This symbol is the offset where the {@link est.taxi.android.R.attr#selectedColor} attribute's value can be found in the {@link #LinePageIndicator} array. */
        public static final int LinePageIndicator_selectedColor = 2;
        /** This symbol is the offset where the {@link est.taxi.android.R.attr#strokeWidth} attribute's value can be found in the {@link #LinePageIndicator} array. */
        public static final int LinePageIndicator_strokeWidth = 3;
        /** This symbol is the offset where the {@link est.taxi.android.R.attr#unselectedColor} attribute's value can be found in the {@link #LinePageIndicator} array. */
        public static final int LinePageIndicator_unselectedColor = 4;
        /** Attributes that can be used with a MultiDirectionSlidingDrawer. */
        public static final int[] MultiDirectionSlidingDrawer = {
            0x7f010001, 0x7f010015, 0x7f010016, 0x7f010017, 0x7f010018,
            0x7f010019, 0x7f01001a
        };
        /** This symbol is the offset where the {@link est.taxi.android.R.attr#allowSingleTap} attribute's value can be found in the {@link #MultiDirectionSlidingDrawer} array. */
        public static final int MultiDirectionSlidingDrawer_allowSingleTap = 5;
        /** This symbol is the offset where the {@link est.taxi.android.R.attr#animateOnClick} attribute's value can be found in the {@link #MultiDirectionSlidingDrawer} array. */
        public static final int MultiDirectionSlidingDrawer_animateOnClick = 6;
        /** This symbol is the offset where the {@link est.taxi.android.R.attr#bottomOffset} attribute's value can be found in the {@link #MultiDirectionSlidingDrawer} array. */
        public static final int MultiDirectionSlidingDrawer_bottomOffset = 3;
        /** This symbol is the offset where the {@link est.taxi.android.R.attr#content} attribute's value can be found in the {@link #MultiDirectionSlidingDrawer} array. */
        public static final int MultiDirectionSlidingDrawer_content = 2;
        /** This symbol is the offset where the {@link est.taxi.android.R.attr#direction} attribute's value can be found in the {@link #MultiDirectionSlidingDrawer} array. */
        public static final int MultiDirectionSlidingDrawer_direction = 0;
        /** This symbol is the offset where the {@link est.taxi.android.R.attr#handle} attribute's value can be found in the {@link #MultiDirectionSlidingDrawer} array. */
        public static final int MultiDirectionSlidingDrawer_handle = 1;
        /** This symbol is the offset where the {@link est.taxi.android.R.attr#topOffset} attribute's value can be found in the {@link #MultiDirectionSlidingDrawer} array. */
        public static final int MultiDirectionSlidingDrawer_topOffset = 4;
        /** Attributes that can be used with a SlidingMenu. */
        public static final int[] SlidingMenu = {
            0x7f01001b, 0x7f01001c, 0x7f01001d, 0x7f01001e, 0x7f01001f,
            0x7f010020, 0x7f010021, 0x7f010022, 0x7f010023, 0x7f010024
        };
        /** This symbol is the offset where the {@link est.taxi.android.R.attr#aboveTouchMode} attribute's value can be found in the {@link #SlidingMenu} array. */
        public static final int SlidingMenu_aboveTouchMode = 4;
        /** This symbol is the offset where the {@link est.taxi.android.R.attr#behindFadeDegree} attribute's value can be found in the {@link #SlidingMenu} array. */
        public static final int SlidingMenu_behindFadeDegree = 9;
        /** This symbol is the offset where the {@link est.taxi.android.R.attr#behindFadeEnabled} attribute's value can be found in the {@link #SlidingMenu} array. */
        public static final int SlidingMenu_behindFadeEnabled = 8;
        /** This symbol is the offset where the {@link est.taxi.android.R.attr#behindOffset} attribute's value can be found in the {@link #SlidingMenu} array. */
        public static final int SlidingMenu_behindOffset = 2;
        /** This symbol is the offset where the {@link est.taxi.android.R.attr#behindScrollScale} attribute's value can be found in the {@link #SlidingMenu} array. */
        public static final int SlidingMenu_behindScrollScale = 3;
        /** This symbol is the offset where the {@link est.taxi.android.R.attr#behindTouchMode} attribute's value can be found in the {@link #SlidingMenu} array. */
        public static final int SlidingMenu_behindTouchMode = 5;
        /** This symbol is the offset where the {@link est.taxi.android.R.attr#shadowDrawable} attribute's value can be found in the {@link #SlidingMenu} array. */
        public static final int SlidingMenu_shadowDrawable = 6;
        /** This symbol is the offset where the {@link est.taxi.android.R.attr#shadowWidth} attribute's value can be found in the {@link #SlidingMenu} array. */
        public static final int SlidingMenu_shadowWidth = 7;
        /** This symbol is the offset where the {@link est.taxi.android.R.attr#viewAbove} attribute's value can be found in the {@link #SlidingMenu} array. */
        public static final int SlidingMenu_viewAbove = 0;
        /** This symbol is the offset where the {@link est.taxi.android.R.attr#viewBehind} attribute's value can be found in the {@link #SlidingMenu} array. */
        public static final int SlidingMenu_viewBehind = 1;
        /** Attributes that can be used with a TitlePageIndicator. */
        public static final int[] TitlePageIndicator = {
            0x01010095, 0x01010098, 0x010100d4, 0x01010161, 0x01010162,
            0x01010163, 0x01010164, 0x7f010002, 0x7f010025, 0x7f010026,
            0x7f010027, 0x7f010028, 0x7f010029, 0x7f01002a, 0x7f01002b,
            0x7f01002c, 0x7f01002d, 0x7f01002e, 0x7f01002f, 0x7f010030
        };
        /** This symbol is the offset where the {@link android.R.attr#textSize} attribute's value can be found in the {@link #TitlePageIndicator} array. */
        public static final int TitlePageIndicator_android_textSize = 0;
        /** This symbol is the offset where the {@link android.R.attr#textColor} attribute's value can be found in the {@link #TitlePageIndicator} array. */
        public static final int TitlePageIndicator_android_textColor = 1;
        /** This symbol is the offset where the {@link android.R.attr#background} attribute's value can be found in the {@link #TitlePageIndicator} array. */
        public static final int TitlePageIndicator_android_background = 2;
        /** This symbol is the offset where the {@link android.R.attr#shadowRadius} attribute's value can be found in the {@link #TitlePageIndicator} array. */
        public static final int TitlePageIndicator_android_shadowRadius = 6;
        /** This symbol is the offset where the {@link android.R.attr#shadowDx} attribute's value can be found in the {@link #TitlePageIndicator} array. */
        public static final int TitlePageIndicator_android_shadowDx = 4;
        /** This symbol is the offset where the {@link android.R.attr#shadowDy} attribute's value can be found in the {@link #TitlePageIndicator} array. */
        public static final int TitlePageIndicator_android_shadowDy = 5;
        /** This symbol is the offset where the {@link android.R.attr#shadowColor} attribute's value can be found in the {@link #TitlePageIndicator} array. */
        public static final int TitlePageIndicator_android_shadowColor = 3;
        /** This symbol is the offset where the {@link est.taxi.android.R.attr#allBold} attribute's value can be found in the {@link #TitlePageIndicator} array. */
        public static final int TitlePageIndicator_allBold = 17;
        /** This symbol is the offset where the {@link est.taxi.android.R.attr#clipPadding} attribute's value can be found in the {@link #TitlePageIndicator} array. */
        public static final int TitlePageIndicator_clipPadding = 8;
        /** This symbol is the offset where the {@link est.taxi.android.R.attr#footerColor} attribute's value can be found in the {@link #TitlePageIndicator} array. */
        public static final int TitlePageIndicator_footerColor = 9;
        /** This symbol is the offset where the {@link est.taxi.android.R.attr#footerIndicatorHeight} attribute's value can be found in the {@link #TitlePageIndicator} array. */
        public static final int TitlePageIndicator_footerIndicatorHeight = 12;
        /** This symbol is the offset where the {@link est.taxi.android.R.attr#footerIndicatorStyle} attribute's value can be found in the {@link #TitlePageIndicator} array. */
        public static final int TitlePageIndicator_footerIndicatorStyle = 11;
        /** This symbol is the offset where the {@link est.taxi.android.R.attr#footerIndicatorUnderlinePadding} attribute's value can be found in the {@link #TitlePageIndicator} array. */
        public static final int TitlePageIndicator_footerIndicatorUnderlinePadding = 13;
        /** This symbol is the offset where the {@link est.taxi.android.R.attr#footerLineHeight} attribute's value can be found in the {@link #TitlePageIndicator} array. */
        public static final int TitlePageIndicator_footerLineHeight = 10;
        /** This symbol is the offset where the {@link est.taxi.android.R.attr#footerPadding} attribute's value can be found in the {@link #TitlePageIndicator} array. */
        public static final int TitlePageIndicator_footerPadding = 14;
        /** This symbol is the offset where the {@link est.taxi.android.R.attr#linePosition} attribute's value can be found in the {@link #TitlePageIndicator} array. */
        public static final int TitlePageIndicator_linePosition = 15;
        /** This symbol is the offset where the {@link est.taxi.android.R.attr#selectedBold} attribute's value can be found in the {@link #TitlePageIndicator} array. */
        public static final int TitlePageIndicator_selectedBold = 16;
        /** This symbol is the offset where the {@link est.taxi.android.R.attr#selectedColor} attribute's value can be found in the {@link #TitlePageIndicator} array. */
        public static final int TitlePageIndicator_selectedColor = 7;
        /** This symbol is the offset where the {@link est.taxi.android.R.attr#titlePadding} attribute's value can be found in the {@link #TitlePageIndicator} array. */
        public static final int TitlePageIndicator_titlePadding = 18;
        /** This symbol is the offset where the {@link est.taxi.android.R.attr#topPadding} attribute's value can be found in the {@link #TitlePageIndicator} array. */
        public static final int TitlePageIndicator_topPadding = 19;
        /** Attributes that can be used with a UnderlinePageIndicator. */
        public static final int[] UnderlinePageIndicator = {
            0x010100d4, 0x7f010002, 0x7f010031, 0x7f010032, 0x7f010033
        };
        /** This symbol is the offset where the {@link android.R.attr#background} attribute's value can be found in the {@link #UnderlinePageIndicator} array. */
        public static final int UnderlinePageIndicator_android_background = 0;
        /** This symbol is the offset where the {@link est.taxi.android.R.attr#fadeDelay} attribute's value can be found in the {@link #UnderlinePageIndicator} array. */
        public static final int UnderlinePageIndicator_fadeDelay = 3;
        /** This symbol is the offset where the {@link est.taxi.android.R.attr#fadeLength} attribute's value can be found in the {@link #UnderlinePageIndicator} array. */
        public static final int UnderlinePageIndicator_fadeLength = 4;
        /** This symbol is the offset where the {@link est.taxi.android.R.attr#fades} attribute's value can be found in the {@link #UnderlinePageIndicator} array. */
        public static final int UnderlinePageIndicator_fades = 2;
        /** This symbol is the offset where the {@link est.taxi.android.R.attr#selectedColor} attribute's value can be found in the {@link #UnderlinePageIndicator} array. */
        public static final int UnderlinePageIndicator_selectedColor = 1;
        /** Attributes that can be used with a ViewPagerIndicator. */
        public static final int[] ViewPagerIndicator = {
            0x7f010034, 0x7f010035, 0x7f010036, 0x7f010037, 0x7f010038,
            0x7f010039
        };
        /** This symbol is the offset where the {@link est.taxi.android.R.attr#vpiCirclePageIndicatorStyle} attribute's value can be found in the {@link #ViewPagerIndicator} array. */
        public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle = 0;
        /** This symbol is the offset where the {@link est.taxi.android.R.attr#vpiIconPageIndicatorStyle} attribute's value can be found in the {@link #ViewPagerIndicator} array. */
        public static final int ViewPagerIndicator_vpiIconPageIndicatorStyle = 1;
        /** This symbol is the offset where the {@link est.taxi.android.R.attr#vpiLinePageIndicatorStyle} attribute's value can be found in the {@link #ViewPagerIndicator} array. */
        public static final int ViewPagerIndicator_vpiLinePageIndicatorStyle = 2;
        /** This symbol is the offset where the {@link est.taxi.android.R.attr#vpiTabPageIndicatorStyle} attribute's value can be found in the {@link #ViewPagerIndicator} array. */
        public static final int ViewPagerIndicator_vpiTabPageIndicatorStyle = 4;
        /** This symbol is the offset where the {@link est.taxi.android.R.attr#vpiTitlePageIndicatorStyle} attribute's value can be found in the {@link #ViewPagerIndicator} array. */
        public static final int ViewPagerIndicator_vpiTitlePageIndicatorStyle = 3;
        /** This symbol is the offset where the {@link est.taxi.android.R.attr#vpiUnderlinePageIndicatorStyle} attribute's value can be found in the {@link #ViewPagerIndicator} array. */
        public static final int ViewPagerIndicator_vpiUnderlinePageIndicatorStyle = 5;
    };
    public static final class xml {
        public static final int map_layers=0x7f050000;
    };
    public static final class style {
        public static final int AppBaseTheme=0x7f0c0000;
        public static final int AppTheme=0x7f0c0001;
        public static final int Button=0x7f0c0002;
        public static final int Button_Green=0x7f0c0003;
        public static final int Button_Grey=0x7f0c0004;
        public static final int Button_Main=0x7f0c0005;
        public static final int Button_Ordinary=0x7f0c0006;
        public static final int Button_Yellow=0x7f0c0007;
        public static final int Dialog=0x7f0c0008;
        public static final int Dialog_EstDialog=0x7f0c0009;
        public static final int EditText=0x7f0c000a;
        public static final int EditText_SearchInput=0x7f0c000b;
        public static final int EditText_White=0x7f0c000c;
        public static final int ImageButton=0x7f0c000d;
        public static final int ImageButton_Back=0x7f0c000e;
        public static final int ImageButton_Checkmark=0x7f0c000f;
        public static final int ImageButton_MainMenu=0x7f0c0010;
        public static final int ListView=0x7f0c0011;
        public static final int ListView_StandardList=0x7f0c0012;
        public static final int Text=0x7f0c0013;
        public static final int TextAppearance_TabPageIndicator=0x7f0c0015;
        public static final int TextView=0x7f0c0016;
        public static final int TextView_H1=0x7f0c0017;
        public static final int TextView_H2=0x7f0c0018;
        public static final int TextView_MessageText=0x7f0c0019;
        public static final int TextView_OrderClass=0x7f0c001a;
        public static final int TextView_ReferralBubble=0x7f0c001b;
        public static final int TextView_SubTitle=0x7f0c001c;
        public static final int TextView_SubTitleLight=0x7f0c001d;
        public static final int Text_InsideYellow=0x7f0c0014;
        public static final int Theme=0x7f0c001e;
        public static final int Theme_EstActivityStyle=0x7f0c001f;
        public static final int Theme_PageIndicatorDefaults=0x7f0c0020;
        public static final int Widget=0x7f0c0021;
        public static final int Widget_IconPageIndicator=0x7f0c0022;
        public static final int Widget_TabPageIndicator=0x7f0c0023;
    };
    public static final class string {
        public static final int about_new_feature1=0x7f0b0000;
        
        public static final int about_new_feature2=0x7f0b0001;
        
        public static final int about_new_feature3=0x7f0b0002;
        
        public static final int about_new_feature4=0x7f0b0003;
        
        public static final int about_new_feature5=0x7f0b0004;
        
        public static final int about_new_feature6=0x7f0b0005;
        
        public static final int about_new_in_this_version=0x7f0b0006;
        
        public static final int about_post_rating_on_gp=0x7f0b0007;
        
        public static final int about_version=0x7f0b0008;
        
        public static final int add_services=0x7f0b0009;
        
        public static final int app_name=0x7f0b000a;
        
        public static final int as_activate=0x7f0b000b;
        
        public static final int as_code=0x7f0b000c;
        
        public static final int as_congratulate=0x7f0b000d;
        
        public static final int as_goodmess_1=0x7f0b000e;
        
        public static final int as_goodmess_2=0x7f0b000f;
        
        public static final int as_instruction=0x7f0b0010;
        
        public static final int as_later=0x7f0b0011;
        
        public static final int as_server_error=0x7f0b0012;
        
        public static final int as_switch=0x7f0b0013;
        
        public static final int bonuses_bonus_my_rides=0x7f0b0014;
        
        public static final int bonuses_connect=0x7f0b0015;
        
        public static final int bonuses_error_message=0x7f0b0016;
        
        public static final int bonuses_info=0x7f0b0017;
        
        public static final int bonuses_invite_friends=0x7f0b0018;
        
        public static final int bonuses_lvl_1_accept_invite=0x7f0b0019;
        
        public static final int bonuses_lvl_1_first_ride=0x7f0b001a;
        
        public static final int bonuses_lvl_1_next_ride=0x7f0b001b;
        
        public static final int bonuses_lvl_1_text=0x7f0b001c;
        
        public static final int bonuses_lvl_1_title=0x7f0b001d;
        
        public static final int bonuses_lvl_2_first_ride=0x7f0b001e;
        
        public static final int bonuses_lvl_2_next_ride=0x7f0b001f;
        
        public static final int bonuses_lvl_2_text=0x7f0b0020;
        
        public static final int bonuses_lvl_2_title=0x7f0b0021;
        
        public static final int bonuses_register=0x7f0b0022;
        
        public static final int cars_on_map_title=0x7f0b0023;
        
        public static final int city_list_cant_define_connection_address=0x7f0b0024;
        
        public static final int city_list_title=0x7f0b0025;
        
        public static final int co_cash=0x7f0b0026;
        
        public static final int co_cashless=0x7f0b0027;
        
        public static final int co_connect=0x7f0b0028;
        
        public static final int co_continue_look=0x7f0b0029;
        
        public static final int co_forbid_func=0x7f0b002a;
        
        public static final int co_registrate=0x7f0b002b;
        
        public static final int cod_summdetails=0x7f0b002c;
        
        public static final int country_list_current_choise=0x7f0b002d;
        
        public static final int country_list_title=0x7f0b002e;
        
        public static final int create_order_cars_free=0x7f0b002f;
        
        public static final int create_order_cars_nearby=0x7f0b0030;
        
        public static final int create_order_cars_online=0x7f0b0031;
        
        public static final int create_order_coast=0x7f0b0032;
        
        public static final int create_order_created=0x7f0b0033;
        
        public static final int create_order_discount=0x7f0b0034;
        
        public static final int create_order_double_rate=0x7f0b0035;
        
        public static final int create_order_from_default=0x7f0b0036;
        
        public static final int create_order_main_button=0x7f0b0037;
        
        public static final int create_order_no_call_taxi=0x7f0b0038;
        
        public static final int create_order_no_cars_avalible=0x7f0b0039;
        
        public static final int create_order_no_from_address=0x7f0b003a;
        
        public static final int create_order_only_several_cars_avalible=0x7f0b003b;
        
        public static final int create_order_precoast=0x7f0b003c;
        
        public static final int create_order_to_default=0x7f0b003d;
        
        public static final int create_order_yes_show_catalog=0x7f0b003e;
        
        public static final int feedback_button_send=0x7f0b003f;
        
        public static final int feedback_email_hint=0x7f0b0040;
        
        public static final int feedback_error_empty=0x7f0b0041;
        
        public static final int feedback_error_format=0x7f0b0042;
        
        public static final int feedback_main_message_hint=0x7f0b0043;
        
        public static final int feedback_message_not_sent=0x7f0b0044;
        
        public static final int feedback_message_sent=0x7f0b0045;
        
        public static final int feedback_name_hint=0x7f0b0046;
        
        public static final int feedback_type_error=0x7f0b0047;
        
        public static final int feedback_type_message=0x7f0b0048;
        
        public static final int feedback_write_to_developers=0x7f0b0049;
        
        public static final int find_address_by_name_my_addresses=0x7f0b004a;
        
        public static final int find_address_by_name_near_addresses=0x7f0b004b;
        
        public static final int find_address_by_name_search_hint=0x7f0b004c;
        
        public static final int find_address_by_name_searching=0x7f0b004d;
        
        public static final int find_address_on_map_slide_map_to_select_address=0x7f0b004e;
        
        public static final int find_address_on_map_title=0x7f0b004f;
        
        public static final int ga_trackingId=0x7f0b0050;
        
        public static final int ho_by_distance=0x7f0b0051;
        
        public static final int ho_by_downtime=0x7f0b0052;
        
        public static final int ho_by_taximeter=0x7f0b0053;
        
        public static final int ho_by_time=0x7f0b0054;
        
        public static final int ho_connecterror=0x7f0b0055;
        
        public static final int ho_discount=0x7f0b0056;
        
        public static final int ho_dispatcher_spec=0x7f0b0057;
        
        public static final int ho_driver_spec=0x7f0b0058;
        
        public static final int ho_itogo=0x7f0b0059;
        
        public static final int ho_km=0x7f0b005a;
        
        public static final int ho_min=0x7f0b005b;
        
        public static final int ho_prepay=0x7f0b005c;
        
        public static final int ho_repeat=0x7f0b005d;
        
        public static final int houses_list_house_number=0x7f0b005e;
        
        public static final int houses_list_house_number_hint=0x7f0b005f;
        
        public static final int invitation_email_title=0x7f0b0060;
        
        public static final int invitation_phones_no_phones_selected=0x7f0b0061;
        
        public static final int invitation_phones_send=0x7f0b0062;
        
        public static final int invitation_phones_title=0x7f0b0063;
        
        public static final int language_code_default=0x7f0b0064;
        
        public static final int language_code_english=0x7f0b0065;
        
        public static final int language_code_estonian=0x7f0b0066;
        
        public static final int language_code_mongolian=0x7f0b0067;
        
        public static final int language_code_portugal=0x7f0b0068;
        
        public static final int language_code_russian=0x7f0b0069;
        
        public static final int language_code_uzbek=0x7f0b006a;
        
        public static final int language_english=0x7f0b006b;
        
        public static final int language_estonian=0x7f0b006c;
        
        public static final int language_mongolian=0x7f0b006d;
        
        public static final int language_portugal=0x7f0b006e;
        
        public static final int language_russian=0x7f0b006f;
        
        public static final int language_uzbek=0x7f0b0070;
        
        public static final int login_status_connecting=0x7f0b0071;
        
        public static final int login_status_connecting_to_your_city_server=0x7f0b0072;
        
        public static final int login_status_defining_your_location=0x7f0b0073;
        
        public static final int login_status_retrieving_taxi_services=0x7f0b0074;
        
        public static final int main_cancel=0x7f0b0075;
        
        public static final int main_continue=0x7f0b0076;
        
        public static final int main_distance_pattern=0x7f0b0077;
        
        public static final int main_error_no_app_to_perform_action=0x7f0b0078;
        
        public static final int main_exit_message=0x7f0b0079;
        
        public static final int main_ok=0x7f0b007a;
        
        public static final int mb_enter_promocode=0x7f0b007b;
        
        public static final int menu_about_title=0x7f0b007c;
        
        public static final int menu_catalogue_title=0x7f0b007d;
        
        public static final int menu_current_orders_title=0x7f0b007e;
        
        public static final int menu_favorites_title=0x7f0b007f;
        
        public static final int menu_feedback_title=0x7f0b0080;
        
        public static final int menu_map_title=0x7f0b0081;
        
        public static final int menu_my_points_title=0x7f0b0082;
        
        public static final int menu_order_a_taxi_title=0x7f0b0083;
        
        public static final int menu_order_history=0x7f0b0084;
        
        public static final int menu_profile_title=0x7f0b0085;
        
        public static final int menu_referral_network_title=0x7f0b0086;
        
        public static final int menu_registration=0x7f0b0087;
        
        public static final int menu_settings_title=0x7f0b0088;
        
        public static final int network_error_default=0x7f0b0089;
        
        public static final int notification_number_title=0x7f0b008a;
        
        public static final int notification_phone_clear=0x7f0b008b;
        
        public static final int notification_phone_error_not_international=0x7f0b008c;
        
        public static final int notification_phone_input_hint=0x7f0b008d;
        
        public static final int oap_cash=0x7f0b008e;
        
        public static final int oap_cash_full=0x7f0b008f;
        
        public static final int oap_cashless=0x7f0b0090;
        
        public static final int oap_cashless_full=0x7f0b0091;
        
        public static final int oap_km=0x7f0b0092;
        
        public static final int oap_min=0x7f0b0093;
        
        public static final int oap_min_down=0x7f0b0094;
        
        public static final int oap_prepay_big=0x7f0b0095;
        
        public static final int oap_prepay_include=0x7f0b0096;
        
        public static final int ocd_by_distance=0x7f0b0097;
        
        public static final int ocd_by_time=0x7f0b0098;
        
        public static final int ocd_discount=0x7f0b0099;
        
        public static final int ocd_prepay=0x7f0b009a;
        
        public static final int order_addservice_km=0x7f0b009b;
        
        public static final int order_addservice_min=0x7f0b009c;
        
        public static final int order_addservice_waiting=0x7f0b009d;
        
        public static final int order_include_addservice=0x7f0b009e;
        
        public static final int order_params_ac=0x7f0b009f;
        
        public static final int order_params_animal=0x7f0b00a0;
        
        public static final int order_params_baggage=0x7f0b00a1;
        
        public static final int order_params_child_seat=0x7f0b00a2;
        
        public static final int order_params_class_econom=0x7f0b00a3;
        
        public static final int order_params_class_econom_description=0x7f0b00a4;
        
        public static final int order_params_class_standard=0x7f0b00a5;
        
        public static final int order_params_class_standard_description=0x7f0b00a6;
        
        public static final int order_params_contractor_cash=0x7f0b00a7;
        
        public static final int order_params_contractor_type_cash=0x7f0b00a8;
        
        public static final int order_params_contractor_type_cashless=0x7f0b00a9;
        
        public static final int order_params_discount=0x7f0b00aa;
        
        public static final int order_params_discount_not_available_contractor=0x7f0b00ab;
        
        public static final int order_params_fare=0x7f0b00ac;
        
        public static final int order_params_msgs_phone=0x7f0b00ad;
        
        public static final int order_params_no_discount=0x7f0b00ae;
        
        public static final int order_params_preoprder=0x7f0b00af;
        
        public static final int order_params_title=0x7f0b00b0;
        
        public static final int order_select_addservice=0x7f0b00b1;
        
        public static final int order_status_amout_of_orders_mask=0x7f0b00b2;
        
        public static final int order_status_call_driver=0x7f0b00b3;
        
        public static final int order_status_cancel_order=0x7f0b00b4;
        
        public static final int order_status_cancel_request_is_sent=0x7f0b00b5;
        
        public static final int order_status_cant_find_a_car=0x7f0b00b6;
        
        public static final int order_status_car_is_going=0x7f0b00b7;
        
        public static final int order_status_car_is_here=0x7f0b00b8;
        
        public static final int order_status_car_is_waiting=0x7f0b00b9;
        
        public static final int order_status_car_near_you=0x7f0b00ba;
        
        public static final int order_status_driver_defined=0x7f0b00bb;
        
        public static final int order_status_im_coming=0x7f0b00bc;
        
        public static final int order_status_order_in_progress=0x7f0b00bd;
        
        public static final int order_status_order_is_canceled=0x7f0b00be;
        
        public static final int order_status_order_is_closed=0x7f0b00bf;
        
        public static final int order_status_reset_for_sale_error_message=0x7f0b00c0;
        
        public static final int order_status_searching_car=0x7f0b00c1;
        
        public static final int order_status_toast_canceled=0x7f0b00c2;
        
        public static final int order_status_toast_deleted=0x7f0b00c3;
        
        public static final int order_status_unknown_direction=0x7f0b00c4;
        
        public static final int order_status_want_to_cancel_order=0x7f0b00c5;
        
        public static final int order_status_will_wait_more=0x7f0b00c6;
        
        public static final int preorder_current_taxi_service_time=0x7f0b00c7;
        
        public static final int preorder_error_time_selected=0x7f0b00c8;
        
        public static final int preorder_hour=0x7f0b00c9;
        
        public static final int preorder_minut=0x7f0b00ca;
        
        public static final int preorder_near_time=0x7f0b00cb;
        
        public static final int preorder_ok=0x7f0b00cc;
        
        public static final int preorder_title=0x7f0b00cd;
        
        public static final int qr_code_main_text=0x7f0b00ce;
        
        public static final int rate_app_negative_button=0x7f0b00cf;
        
        public static final int rate_app_neutral_button=0x7f0b00d0;
        
        public static final int rate_app_positive_button=0x7f0b00d1;
        
        public static final int rate_app_text=0x7f0b00d2;
        
        public static final int rate_app_title=0x7f0b00d3;
        
        public static final int referral_network_email_subject=0x7f0b00d4;
        
        public static final int referral_network_email_text_with_bonus=0x7f0b00d5;
        
        public static final int referral_network_email_text_without_bonus=0x7f0b00d6;
        
        public static final int referral_network_facebook_titile=0x7f0b00d7;
        
        public static final int referral_network_message_sent=0x7f0b00d8;
        
        public static final int referral_network_odnoklassniki_titile=0x7f0b00d9;
        
        public static final int referral_network_share_via_facebook=0x7f0b00da;
        
        public static final int referral_network_share_via_letter=0x7f0b00db;
        
        public static final int referral_network_share_via_nfc=0x7f0b00dc;
        
        public static final int referral_network_share_via_odnoklassniki=0x7f0b00dd;
        
        public static final int referral_network_share_via_qr_code=0x7f0b00de;
        
        public static final int referral_network_share_via_sms=0x7f0b00df;
        
        public static final int referral_network_share_via_twitter=0x7f0b00e0;
        
        public static final int referral_network_share_via_vkontakte=0x7f0b00e1;
        
        public static final int referral_network_title_text=0x7f0b00e2;
        
        public static final int referral_network_twitter_titile=0x7f0b00e3;
        
        public static final int referral_network_vkontakte_titile=0x7f0b00e4;
        
        public static final int referral_send_mail_through=0x7f0b00e5;
        
        public static final int referrals_my_referrals=0x7f0b00e6;
        
        public static final int referrals_pass_registration=0x7f0b00e7;
        
        public static final int referrals_referred_by=0x7f0b00e8;
        
        public static final int referrals_you_registered=0x7f0b00e9;
        
        public static final int registration_activation_code_hint=0x7f0b00ea;
        
        public static final int registration_cant_connect_taxi_servis=0x7f0b00eb;
        
        public static final int registration_country_belarus=0x7f0b00ec;
        
        public static final int registration_country_estonia=0x7f0b00ed;
        
        public static final int registration_country_hint=0x7f0b00ee;
        
        public static final int registration_country_kazakhstan=0x7f0b00ef;
        
        public static final int registration_country_kyrgyzstan=0x7f0b00f0;
        
        public static final int registration_country_moldavia=0x7f0b00f1;
        
        public static final int registration_country_mongolia=0x7f0b00f2;
        
        public static final int registration_country_portugal=0x7f0b00f3;
        
        public static final int registration_country_russia=0x7f0b00f4;
        
        public static final int registration_country_ukraine=0x7f0b00f5;
        
        public static final int registration_country_us=0x7f0b00f6;
        
        public static final int registration_dont_send_sms=0x7f0b00f7;
        
        public static final int registration_error_activation_code_or_phone_number_not_valid=0x7f0b00f8;
        
        public static final int registration_error_phone_number_not_valid=0x7f0b00f9;
        
        public static final int registration_phone_number_hint=0x7f0b00fa;
        
        public static final int registration_register=0x7f0b00fb;
        
        public static final int registration_request_code=0x7f0b00fc;
        
        public static final int registration_send_sms=0x7f0b00fd;
        
        public static final int registration_send_sms_text_part1=0x7f0b00fe;
        
        public static final int registration_send_sms_text_part2=0x7f0b00ff;
        
        public static final int registration_sms_was_sent=0x7f0b0100;
        
        public static final int registration_title=0x7f0b0101;
        
        public static final int registration_zero_profiles_found=0x7f0b0102;
        
        public static final int rn_ask_connect=0x7f0b0103;
        
        public static final int rn_continue_look=0x7f0b0104;
        
        public static final int rn_forbid_func=0x7f0b0105;
        
        public static final int rn_register=0x7f0b0106;
        
        public static final int service_list_title=0x7f0b0107;
        
        public static final int set_apartment_apartment=0x7f0b0108;
        
        public static final int set_apartment_before_last=0x7f0b0109;
        
        public static final int set_apartment_before_last_short=0x7f0b010a;
        
        public static final int set_apartment_comment_hint=0x7f0b010b;
        
        public static final int set_apartment_entrance=0x7f0b010c;
        
        public static final int set_apartment_house=0x7f0b010d;
        
        public static final int set_apartment_house_short=0x7f0b010e;
        
        public static final int set_apartment_last=0x7f0b010f;
        
        public static final int set_apartment_last_short=0x7f0b0110;
        
        public static final int set_apartment_office=0x7f0b0111;
        
        public static final int set_apartment_single=0x7f0b0112;
        
        public static final int set_apartment_single_short=0x7f0b0113;
        
        public static final int setting_confirm_delete=0x7f0b0114;
        
        public static final int settings_change_taxi_service=0x7f0b0115;
        
        public static final int settings_default_language=0x7f0b0116;
        
        public static final int settings_delete_profile=0x7f0b0117;
        
        public static final int settings_map_google=0x7f0b0118;
        
        public static final int settings_map_google_satellite=0x7f0b0119;
        
        public static final int settings_map_osm=0x7f0b011a;
        
        public static final int settings_map_type=0x7f0b011b;
        
        public static final int settings_map_yandex=0x7f0b011c;
        
        public static final int settings_screen_autorotate=0x7f0b011d;
        
        public static final int settings_select_language=0x7f0b011e;
        
        public static final int settlement_streets_street_hint=0x7f0b011f;
        
        public static final int sp_enter_noconn=0x7f0b0120;
        
        public static final int sp_exit=0x7f0b0121;
        
        public static final int sp_try_more=0x7f0b0122;
        
        public static final int splash_version=0x7f0b0123;
    };
public static final class layout {
        public static final int ac_menu=0x7f030000;
        
        public static final int ac_single_fragment=0x7f030001;
        
        public static final int ac_slideout=0x7f030002;
        
        public static final int ad_bonus_menu_item=0x7f030003;
        
        public static final int ad_call_button=0x7f030004;
        
        public static final int ad_car_row=0x7f030005;
        
        public static final int ad_contact_row=0x7f030006;
        
        public static final int ad_contractor_row=0x7f030007;
        
        public static final int ad_country_city_row=0x7f030008;
        
        public static final int ad_day=0x7f030009;
        
        public static final int ad_driver_row=0x7f03000a;
        
        public static final int ad_flip=0x7f03000b;
        
        public static final int ad_history_item=0x7f03000c;
        
        public static final int ad_house_row=0x7f03000d;
        
        public static final int ad_menu_item=0x7f03000e;
        
        public static final int ad_nearest_address=0x7f03000f;
        
        public static final int ad_order_row=0x7f030010;
        
        public static final int ad_orders_menu_item=0x7f030011;
        
        public static final int ad_progress_footer=0x7f030012;
        
        public static final int ad_referral_menu_item=0x7f030013;
        
        public static final int ad_referrals_list_item=0x7f030014;
        
        public static final int ad_registration_country_row=0x7f030015;
        
        public static final int ad_search_address=0x7f030016;
        
        public static final int ad_taxi_list_item=0x7f030017;
        
        public static final int ad_time=0x7f030018;
        
        public static final int ad_to_address_row=0x7f030019;
        
        public static final int block_add_service_description=0x7f03001a;
        
        public static final int block_add_service_header=0x7f03001b;
        
        public static final int block_add_service_icon=0x7f03001c;
        
        public static final int block_check_in=0x7f03001d;
        
        public static final int block_cost_detail=0x7f03001e;
        
        public static final int block_osm_copyright=0x7f03001f;
        
        public static final int block_segment_separator=0x7f030020;
        
        public static final int block_tarif_selector=0x7f030021;
        
        public static final int block_tarif_selector_description=0x7f030022;
        
        public static final int fr_about=0x7f030023;
        
        public static final int fr_activate_sertificate=0x7f030024;
        
        public static final int fr_bonus_lvl_one=0x7f030025;
        
        public static final int fr_bonus_lvl_two=0x7f030026;
        
        public static final int fr_bonuses=0x7f030027;
        
        public static final int fr_cars_on_map=0x7f030028;
        
        public static final int fr_child_adresses_list=0x7f030029;
        
        public static final int fr_child_car_is_here=0x7f03002a;
        
        public static final int fr_child_car_is_waiting=0x7f03002b;
        
        public static final int fr_child_car_selected=0x7f03002c;
        
        public static final int fr_child_continue_wait_for_car=0x7f03002d;
        
        public static final int fr_child_dummy=0x7f03002e;
        
        public static final int fr_child_find_address_on_map=0x7f03002f;
        
        public static final int fr_child_nearest_cars=0x7f030030;
        
        public static final int fr_child_order_status_map=0x7f030031;
        
        public static final int fr_child_reset_for_sale=0x7f030032;
        
        public static final int fr_city_list=0x7f030033;
        
        public static final int fr_cost_details=0x7f030034;
        
        public static final int fr_country_list=0x7f030035;
        
        public static final int fr_create_order=0x7f030036;
        
        public static final int fr_current_orders_list=0x7f030037;
        
        public static final int fr_dialog_apt_type=0x7f030038;
        
        public static final int fr_dialog_entrance_type=0x7f030039;
        
        public static final int fr_dialog_select_contractor=0x7f03003a;
        
        public static final int fr_dialog_select_discount=0x7f03003b;
        
        public static final int fr_dialog_select_language=0x7f03003c;
        
        public static final int fr_dialog_select_map=0x7f03003d;
        
        public static final int fr_favorites=0x7f03003e;
        
        public static final int fr_feedback=0x7f03003f;
        
        public static final int fr_history_list=0x7f030040;
        
        public static final int fr_history_order=0x7f030041;
        
        public static final int fr_houses_list=0x7f030042;
        
        public static final int fr_invitation_email=0x7f030043;
        
        public static final int fr_invitation_phones=0x7f030044;
        
        public static final int fr_map=0x7f030045;
        
        public static final int fr_menu=0x7f030046;
        
        public static final int fr_notification_phone=0x7f030047;
        
        public static final int fr_ny_splash=0x7f030048;
        
        public static final int fr_order_params=0x7f030049;
        
        public static final int fr_parent_find_address_on_map=0x7f03004a;
        
        public static final int fr_parent_order_status=0x7f03004b;
        
        public static final int fr_preorder=0x7f03004c;
        
        public static final int fr_profile=0x7f03004d;
        
        public static final int fr_progress=0x7f03004e;
        
        public static final int fr_qr_code_info=0x7f03004f;
        
        public static final int fr_referral_network=0x7f030050;
        
        public static final int fr_referrals_list=0x7f030051;
        
        public static final int fr_registration_by_code=0x7f030052;
        
        public static final int fr_services_list=0x7f030053;
        
        public static final int fr_set_apartment=0x7f030054;
        
        public static final int fr_settings_main=0x7f030055;
        
        public static final int fr_settlement_streets_list=0x7f030056;
        
        public static final int fr_share_facebook=0x7f030057;
        
        public static final int fr_share_ok=0x7f030058;
        
        public static final int fr_share_twitter=0x7f030059;
        
        public static final int fr_share_vk=0x7f03005a;
        
        public static final int fr_splash=0x7f03005b;
        
        public static final int fr_splash_v2=0x7f03005c;
        
        public static final int fr_taxi_catalog=0x7f03005d;
        
        public static final int fr_taxi_service_details=0x7f03005e;
        
        public static final int in_cost_and_discount_area=0x7f03005f;
        
        public static final int list=0x7f030060;
        
        public static final int screen_buttons_layout=0x7f030061;
        
        public static final int slidingmenumain=0x7f030062;
        
        public static final int slidingmenumainlist=0x7f030063;
        
        public static final int slidingmenurow=0x7f030064;
        
        public static final int v_flip_timer=0x7f030065;
    };
    public static final class integer {
        public static final int default_circle_indicator_orientation=0x7f0a0000;
        public static final int default_title_indicator_footer_indicator_style=0x7f0a0001;
        public static final int default_title_indicator_line_position=0x7f0a0002;
        public static final int default_underline_indicator_fade_delay=0x7f0a0003;
        public static final int default_underline_indicator_fade_length=0x7f0a0004;
    };
    public static final class id {
        public static final int _fr_order_params_discount_text=0x7f0d016e;
        
        public static final int ac_menu_container=0x7f0d000e;
        
        public static final int ad_bonus_menu_item_digit0=0x7f0d0021;
        
        public static final int ad_bonus_menu_item_digit1=0x7f0d0020;
        
        public static final int ad_bonus_menu_item_digit2=0x7f0d001f;
        
        public static final int ad_bonus_menu_item_digit3=0x7f0d001e;
        
        public static final int ad_bonus_menu_item_digit4=0x7f0d001d;
        
        public static final int ad_bonus_menu_item_digit5=0x7f0d001c;
        
        public static final int ad_call_button_name=0x7f0d0022;
        
        public static final int ad_car_row_car_image=0x7f0d0023;
        
        public static final int ad_car_row_car_name=0x7f0d0024;
        
        public static final int ad_car_row_car_number=0x7f0d0025;
        
        public static final int ad_car_row_ditance_to_car=0x7f0d0026;
        
        public static final int ad_car_row_location=0x7f0d0027;
        
        public static final int ad_contact_row_checkbox=0x7f0d002a;
        
        public static final int ad_contact_row_name=0x7f0d0028;
        
        public static final int ad_contact_row_phone=0x7f0d0029;
        
        public static final int ad_contractor_row_name=0x7f0d002b;
        
        public static final int ad_country_city_checkmark_icon=0x7f0d002f;
        
        public static final int ad_country_city_current_choice_text=0x7f0d002e;
        
        public static final int ad_country_city_name=0x7f0d002d;
        
        public static final int ad_country_city_target_icon=0x7f0d002c;
        
        public static final int ad_day_name=0x7f0d0030;
        
        public static final int ad_day_val=0x7f0d0031;
        
        public static final int ad_driver_row_avatar_image=0x7f0d0032;
        
        public static final int ad_driver_row_call_driver=0x7f0d0035;
        
        public static final int ad_driver_row_driver_name=0x7f0d0033;
        
        public static final int ad_driver_row_taxi_service=0x7f0d0034;
        
        public static final int ad_house_row_text=0x7f0d0046;
        
        public static final int ad_menu_item_icon=0x7f0d001a;
        
        public static final int ad_menu_item_title=0x7f0d001b;
        
        public static final int ad_nearest_address_icon=0x7f0d0048;
        
        public static final int ad_nearest_address_section_title=0x7f0d0047;
        
        public static final int ad_nearest_address_text=0x7f0d0049;
        
        public static final int ad_order_row_address_from=0x7f0d004c;
        
        public static final int ad_order_row_address_to=0x7f0d004d;
        
        public static final int ad_order_row_car_number_image=0x7f0d004f;
        
        public static final int ad_order_row_preorder_area=0x7f0d004a;
        
        public static final int ad_order_row_preorder_time=0x7f0d004b;
        
        public static final int ad_order_row_status_icon=0x7f0d004e;
        
        public static final int ad_order_row_sub_text=0x7f0d0050;
        
        public static final int ad_orders_menu_item_counter=0x7f0d0051;
        
        public static final int ad_progrees_footer_progres=0x7f0d0053;
        
        public static final int ad_progress_footer_area=0x7f0d0052;
        
        public static final int ad_referral_menu_item_counter=0x7f0d0054;
        
        public static final int ad_registration_country_row_country_name=0x7f0d005a;
        
        public static final int ad_registration_country_row_flag=0x7f0d0059;
        
        public static final int ad_search_address_icon=0x7f0d005b;
        
        public static final int ad_search_address_icon_main_text=0x7f0d005c;
        
        public static final int ad_search_address_icon_secondary_text=0x7f0d005d;
        
        public static final int ad_taxi_list_item_call=0x7f0d0060;
        
        public static final int ad_taxi_list_item_phone_number=0x7f0d005f;
        
        public static final int ad_taxi_list_item_service_name=0x7f0d005e;
        
        public static final int ad_time_time=0x7f0d0061;
        
        public static final int ad_to_address_row_arrow_top_part=0x7f0d0066;
        
        public static final int ad_to_address_row_icon=0x7f0d0062;
        
        public static final int ad_to_address_row_main_text=0x7f0d0063;
        
        public static final int ad_to_address_row_plus_minus_icon=0x7f0d0065;
        
        public static final int ad_to_address_row_secondary_text=0x7f0d0064;
        
        public static final int bActivateSertificate=0x7f0d00b7;
        
        public static final int bButton1=0x7f0d0085;
        
        public static final int bButton2=0x7f0d0086;
        
        public static final int bConnect=0x7f0d00bf;
        
        public static final int bPassRegistration=0x7f0d01ae;
        
        public static final int bRegister=0x7f0d00bd;
        
        public static final int bStandardDialogButton1=0x7f0d0013;
        
        public static final int bStandardDialogButton2=0x7f0d0014;
        
        public static final int bStandardDialogButton3=0x7f0d0015;
        
        public static final int bottom=0x7f0d000c;
        
        public static final int bottomToTop=0x7f0d0000;
        
        public static final int bottom_back=0x7f0d0039;
        
        public static final int bottom_forward=0x7f0d003a;
        
        public static final int center=0x7f0d0004;
        
        public static final int connector_left=0x7f0d003b;
        
        public static final int connector_right=0x7f0d003c;
        
        public static final int digit0=0x7f0d01fa;
        
        public static final int digit1=0x7f0d01f9;
        
        public static final int digit2=0x7f0d01f7;
        
        public static final int digit3=0x7f0d01f6;
        
        public static final int etCode=0x7f0d0082;
        
        
        public static final int find_me=0x7f0d01f1;
        
        public static final int flAskCode=0x7f0d0081;
        
        public static final int flBottom=0x7f0d0076;
        
        public static final int flContractorsDialog=0x7f0d0177;
        
        public static final int flDialogDiscount=0x7f0d0176;
        
        public static final int flFrag=0x7f0d0010;
        
        public static final int flMyReffs=0x7f0d0198;
        
        public static final int flNewVersion=0x7f0d01df;
        
        public static final int flOK=0x7f0d0083;
        
        public static final int flPaper=0x7f0d00f3;
        
        public static final int flSelLangDialog=0x7f0d01c2;
        
        public static final int flSelMapDialog=0x7f0d01c1;
        
        public static final int flServLevelSelector=0x7f0d0174;
        
        public static final int flTarif20=0x7f0d0168;
        
        public static final int flTop=0x7f0d006e;
        
        public static final int frMenuList=0x7f0d000f;
        
        public static final int fr_about_rate_on_gp=0x7f0d007e;
        
        public static final int fr_about_version=0x7f0d007d;
        
        public static final int fr_bonus_lvl_one_accept_invite=0x7f0d008f;
        
        public static final int fr_bonus_lvl_one_first_digit0=0x7f0d0096;
        
        public static final int fr_bonus_lvl_one_first_digit1=0x7f0d0095;
        
        public static final int fr_bonus_lvl_one_first_digit2=0x7f0d0094;
        
        public static final int fr_bonus_lvl_one_first_digit3=0x7f0d0093;
        
        public static final int fr_bonus_lvl_one_first_digit4=0x7f0d0092;
        
        public static final int fr_bonus_lvl_one_first_digit5=0x7f0d0091;
        
        public static final int fr_bonus_lvl_one_first_dummy_left=0x7f0d0090;
        
        public static final int fr_bonus_lvl_one_first_dummy_right=0x7f0d0097;
        
        public static final int fr_bonus_lvl_one_first_ride=0x7f0d0098;
        
        public static final int fr_bonus_lvl_one_invite_digit0=0x7f0d008d;
        
        public static final int fr_bonus_lvl_one_invite_digit1=0x7f0d008c;
        
        public static final int fr_bonus_lvl_one_invite_digit2=0x7f0d008b;
        
        public static final int fr_bonus_lvl_one_invite_digit3=0x7f0d008a;
        
        public static final int fr_bonus_lvl_one_invite_digit4=0x7f0d0089;
        
        public static final int fr_bonus_lvl_one_invite_digit5=0x7f0d0088;
        
        public static final int fr_bonus_lvl_one_invite_dummy_left=0x7f0d0087;
        
        public static final int fr_bonus_lvl_one_invite_dummy_right=0x7f0d008e;
        
        public static final int fr_bonus_lvl_one_invite_frineds=0x7f0d00bb;
        
        public static final int fr_bonus_lvl_one_next_digit0=0x7f0d009f;
        
        public static final int fr_bonus_lvl_one_next_digit1=0x7f0d009e;
        
        public static final int fr_bonus_lvl_one_next_digit2=0x7f0d009d;
        
        public static final int fr_bonus_lvl_one_next_digit3=0x7f0d009c;
        
        public static final int fr_bonus_lvl_one_next_digit4=0x7f0d009b;
        
        public static final int fr_bonus_lvl_one_next_digit5=0x7f0d009a;
        
        public static final int fr_bonus_lvl_one_next_dummy_left=0x7f0d0099;
        
        public static final int fr_bonus_lvl_one_next_dummy_right=0x7f0d00a0;
        
        public static final int fr_bonus_lvl_one_next_ride=0x7f0d00a1;
        
        public static final int fr_bonus_lvl_two_first_digit0=0x7f0d00a8;
        
        public static final int fr_bonus_lvl_two_first_digit1=0x7f0d00a7;
        
        public static final int fr_bonus_lvl_two_first_digit2=0x7f0d00a6;
        
        public static final int fr_bonus_lvl_two_first_digit3=0x7f0d00a5;
        
        public static final int fr_bonus_lvl_two_first_digit4=0x7f0d00a4;
        
        public static final int fr_bonus_lvl_two_first_digit5=0x7f0d00a3;
        
        public static final int fr_bonus_lvl_two_first_dummy_left=0x7f0d00a2;
        
        public static final int fr_bonus_lvl_two_first_dummy_right=0x7f0d00a9;
        
        public static final int fr_bonus_lvl_two_first_ride=0x7f0d00aa;
        
        public static final int fr_bonus_lvl_two_invite_frineds=0x7f0d00b8;
        
        public static final int fr_bonus_lvl_two_next_digit0=0x7f0d00b1;
        
        public static final int fr_bonus_lvl_two_next_digit1=0x7f0d00b0;
        
        public static final int fr_bonus_lvl_two_next_digit2=0x7f0d00af;
        
        public static final int fr_bonus_lvl_two_next_digit3=0x7f0d00ae;
        
        public static final int fr_bonus_lvl_two_next_digit4=0x7f0d00ad;
        
        public static final int fr_bonus_lvl_two_next_digit5=0x7f0d00ac;
        
        public static final int fr_bonus_lvl_two_next_dummy_left=0x7f0d00ab;
        
        public static final int fr_bonus_lvl_two_next_dummy_right=0x7f0d00b2;
        
        public static final int fr_bonus_lvl_two_next_ride=0x7f0d00b3;
        
        public static final int fr_cars_on_map_foreground=0x7f0d00c9;
        
        public static final int fr_cars_on_map_free_cars_area=0x7f0d00cd;
        
        public static final int fr_cars_on_map_free_cars_count=0x7f0d00cf;
        
        public static final int fr_cars_on_map_free_cars_title=0x7f0d00ce;
        
        public static final int fr_cars_on_map_map_view=0x7f0d00c8;
        
        public static final int fr_cars_on_map_nearby_cars_area=0x7f0d00d0;
        
        public static final int fr_cars_on_map_nearby_cars_count=0x7f0d00d2;
        
        public static final int fr_cars_on_map_nearby_cars_title=0x7f0d00d1;
        
        public static final int fr_cars_on_map_online_cars_area=0x7f0d00ca;
        
        public static final int fr_cars_on_map_online_cars_count=0x7f0d00cc;
        
        public static final int fr_cars_on_map_online_cars_title=0x7f0d00cb;
        
        public static final int fr_child_address_list_continue=0x7f0d00d4;
        
        public static final int fr_child_address_list_view=0x7f0d00d3;
        
        public static final int fr_child_car_is_here_car_image=0x7f0d00d5;
        
        public static final int fr_child_car_is_here_car_name=0x7f0d00d6;
        
        public static final int fr_child_car_is_here_car_number=0x7f0d00d7;
        
        public static final int fr_child_car_is_here_comming_button=0x7f0d00d8;
        
        public static final int fr_child_car_is_waiting_call_driver=0x7f0d00dc;
        
        public static final int fr_child_car_is_waiting_car_image=0x7f0d00da;
        
        public static final int fr_child_car_is_waiting_car_name=0x7f0d00d9;
        
        public static final int fr_child_car_is_waiting_car_number_big=0x7f0d00db;
        
        public static final int fr_child_car_is_waiting_show_car_on_map=0x7f0d00dd;
        
        public static final int fr_child_find_address_foreground=0x7f0d00e1;
        
        public static final int fr_child_find_address_main_button=0x7f0d00e6;
        
        public static final int fr_child_find_address_main_button_image=0x7f0d00e7;
        
        public static final int fr_child_find_address_map_view=0x7f0d00e0;
        
        public static final int fr_child_find_address_on_map_pin=0x7f0d00e4;
        
        public static final int fr_child_find_address_on_map_small_progress=0x7f0d00e5;
        
        public static final int fr_child_find_address_touch_container=0x7f0d00e3;
        
        public static final int fr_child_find_address_touch_container_lower=0x7f0d00e2;
        
        public static final int fr_child_nearest_cars_list=0x7f0d00e8;
        
        public static final int fr_child_order_status_foreground=0x7f0d00ea;
        
        public static final int fr_child_order_status_map_view=0x7f0d00e9;
        
        public static final int fr_child_order_status_radar_view=0x7f0d00ed;
        
        public static final int fr_child_order_status_touch_container=0x7f0d00ec;
        
        public static final int fr_child_order_status_touch_container_lower=0x7f0d00eb;
        
        public static final int fr_child_reset_for_sale_cancel=0x7f0d00ef;
        
        public static final int fr_child_reset_for_sale_reset=0x7f0d00ee;
        
        public static final int fr_city_list_clear=0x7f0d00f1;
        
        public static final int fr_city_list_search=0x7f0d00f0;
        
        public static final int fr_city_list_view=0x7f0d00f2;
        
        public static final int fr_continue_wait_for_car_cancel=0x7f0d00df;
        
        public static final int fr_continue_wait_for_car_wait=0x7f0d00de;
        
        public static final int fr_country_list_clear=0x7f0d00f5;
        
        public static final int fr_country_list_search=0x7f0d00f4;
        
        public static final int fr_country_list_view=0x7f0d00f6;
        
        public static final int fr_create_order_additional_params_area=0x7f0d0101;
        
        public static final int fr_create_order_cars_free=0x7f0d010d;
        
        public static final int fr_create_order_cars_nearby=0x7f0d010f;
        
        public static final int fr_create_order_cars_online=0x7f0d010b;
        
        public static final int fr_create_order_city=0x7f0d00f9;
        
        public static final int fr_create_order_class_text_view=0x7f0d0106;
        
        public static final int fr_create_order_clear_order=0x7f0d00fa;
        
        public static final int fr_create_order_contractor_icon=0x7f0d0105;
        
        public static final int fr_create_order_contractor_name=0x7f0d0108;
        
        public static final int fr_create_order_create_it=0x7f0d0110;
        
        public static final int fr_create_order_discount_icon=0x7f0d0103;
        
        public static final int fr_create_order_free_cars_area=0x7f0d010c;
        
        public static final int fr_create_order_from_address_area=0x7f0d00fc;
        
        public static final int fr_create_order_from_address_main=0x7f0d00fe;
        
        public static final int fr_create_order_from_address_secondary_text=0x7f0d00ff;
        
        public static final int fr_create_order_from_icon=0x7f0d00fd;
        
        public static final int fr_create_order_main_cost_area=0x7f0d0109;
        
        public static final int fr_create_order_main_plate_area=0x7f0d00fb;
        
        public static final int fr_create_order_nearby_cars_area=0x7f0d010e;
        
        public static final int fr_create_order_online_cars_area=0x7f0d010a;
        
        public static final int fr_create_order_preorder_icon=0x7f0d0102;
        
        public static final int fr_create_order_preorder_time_to=0x7f0d0107;
        
        public static final int fr_create_order_service_name=0x7f0d00f8;
        
        public static final int fr_create_order_to_addresses_area=0x7f0d0100;
        
        public static final int fr_current_orders_list_view=0x7f0d0111;
        
        public static final int fr_dialog_apt_apt_area=0x7f0d0113;
        
        public static final int fr_dialog_apt_apt_radio=0x7f0d0114;
        
        public static final int fr_dialog_apt_background=0x7f0d0112;
        
        public static final int fr_dialog_apt_house_area=0x7f0d0115;
        
        public static final int fr_dialog_apt_house_radio=0x7f0d0116;
        
        public static final int fr_dialog_apt_office_area=0x7f0d0117;
        
        public static final int fr_dialog_apt_office_radio=0x7f0d0118;
        
        public static final int fr_dialog_container=0x7f0d0178;
        
        public static final int fr_dialog_entrance_background=0x7f0d0119;
        
        public static final int fr_dialog_entrance_before_last=0x7f0d011b;
        
        public static final int fr_dialog_entrance_last=0x7f0d011c;
        
        public static final int fr_dialog_entrance_single=0x7f0d011a;
        
        public static final int fr_dialog_select_contractors_contractors_area=0x7f0d011e;
        
        public static final int fr_dialog_select_discount_dicounts_area=0x7f0d0121;
        
        public static final int fr_facebook_share_auth_area=0x7f0d01cb;
        
        public static final int fr_facebook_share_log_out=0x7f0d01c8;
        
        public static final int fr_facebook_share_send_button=0x7f0d01ca;
        
        public static final int fr_facebook_share_text_to_post=0x7f0d01c9;
        
        public static final int fr_feedback_email=0x7f0d013b;
        
        public static final int fr_feedback_email_stroke=0x7f0d013a;
        
        public static final int fr_feedback_message=0x7f0d0140;
        
        public static final int fr_feedback_message_stroke=0x7f0d013f;
        
        public static final int fr_feedback_name=0x7f0d013c;
        
        public static final int fr_feedback_send=0x7f0d0141;
        
        public static final int fr_feedback_type_error=0x7f0d013e;
        
        public static final int fr_feedback_type_message=0x7f0d013d;
        
        public static final int fr_houses_list_continue=0x7f0d014a;
        
        public static final int fr_houses_list_house_number=0x7f0d0149;
        
        public static final int fr_houses_list_list_view=0x7f0d014b;
        
        public static final int fr_houses_list_street_name=0x7f0d0148;
        
        public static final int fr_houses_list_title_area=0x7f0d0147;
        
        public static final int fr_invitation_email_apply=0x7f0d014e;
        
        public static final int fr_invitation_email_clear=0x7f0d014d;
        
        public static final int fr_invitation_email_list=0x7f0d014f;
        
        public static final int fr_invitation_email_search_text=0x7f0d014c;
        
        public static final int fr_invitation_email_send=0x7f0d0150;
        
        public static final int fr_invitation_phones_apply=0x7f0d0153;
        
        public static final int fr_invitation_phones_clear=0x7f0d0152;
        
        public static final int fr_invitation_phones_list=0x7f0d0154;
        
        public static final int fr_invitation_phones_search_text=0x7f0d0151;
        
        public static final int fr_invitation_phones_send=0x7f0d0155;
        
        public static final int fr_map_foreground=0x7f0d0157;
        
        public static final int fr_map_map_view=0x7f0d0156;
        
        public static final int fr_menu_list=0x7f0d0158;
        
        public static final int fr_my_bonuses_digit0=0x7f0d00c6;
        
        public static final int fr_my_bonuses_digit1=0x7f0d00c5;
        
        public static final int fr_my_bonuses_digit2=0x7f0d00c4;
        
        public static final int fr_my_bonuses_digit3=0x7f0d00c3;
        
        public static final int fr_my_bonuses_digit4=0x7f0d00c2;
        
        public static final int fr_my_bonuses_digit5=0x7f0d00c1;
        
        public static final int fr_my_bonuses_dummy_left=0x7f0d00c0;
        
        public static final int fr_my_bonuses_dummy_right=0x7f0d00c7;
        
        public static final int fr_my_bonuses_my_rides_bonus_ribbon=0x7f0d00b5;
        
        public static final int fr_my_bonuses_my_rides_text=0x7f0d00b6;
        
        public static final int fr_my_bonuses_pager_indicator=0x7f0d00b9;
        
        public static final int fr_my_bonuses_view_pager=0x7f0d00ba;
        
        public static final int fr_my_referrals_network_size=0x7f0d0199;
        
        public static final int fr_my_referrals_share_via_facebook=0x7f0d019d;
        
        public static final int fr_my_referrals_share_via_letter=0x7f0d019f;
        
        public static final int fr_my_referrals_share_via_nfc=0x7f0d01a1;
        
        public static final int fr_my_referrals_share_via_odnoklassniki=0x7f0d019b;
        
        public static final int fr_my_referrals_share_via_qr_code=0x7f0d01a0;
        
        public static final int fr_my_referrals_share_via_sms=0x7f0d019a;
        
        public static final int fr_my_referrals_share_via_twitter=0x7f0d019e;
        
        public static final int fr_my_referrals_share_via_vkontakte=0x7f0d019c;
        
        public static final int fr_notification_phones_apply=0x7f0d015b;
        
        public static final int fr_notification_phones_clear=0x7f0d015a;
        
        public static final int fr_notification_phones_dismiss_number=0x7f0d015d;
        
        public static final int fr_notification_phones_list=0x7f0d015c;
        
        public static final int fr_notification_phones_search_text=0x7f0d0159;
        
        public static final int fr_ok_share_auth_area=0x7f0d01cf;
        
        public static final int fr_ok_share_log_out=0x7f0d01cc;
        
        public static final int fr_ok_share_send_button=0x7f0d01ce;
        
        public static final int fr_ok_share_text_to_post=0x7f0d01cd;
        
        public static final int fr_open_side_menu_area=0x7f0d0139;
        
        public static final int fr_order_params_class_econom_area=0x7f0d0170;
        
        public static final int fr_order_params_class_econom_icon=0x7f0d0171;
        
        public static final int fr_order_params_class_standard_area=0x7f0d0172;
        
        public static final int fr_order_params_class_standard_icon=0x7f0d0173;
        
        public static final int fr_order_params_contractor_area=0x7f0d0161;
        
        public static final int fr_order_params_contractor_icon=0x7f0d0162;
        
        public static final int fr_order_params_contractor_name=0x7f0d0163;
        
        public static final int fr_order_params_contractor_type=0x7f0d0164;
        
        public static final int fr_order_params_discount_area=0x7f0d016c;
        
        public static final int fr_order_params_discount_icon=0x7f0d016d;
        
        public static final int fr_order_params_notification_phone_area=0x7f0d0165;
        
        public static final int fr_order_params_notification_phone_icon=0x7f0d0166;
        
        public static final int fr_order_params_notification_phone_text=0x7f0d0167;
        
        public static final int fr_order_params_preorder_area=0x7f0d015e;
        
        public static final int fr_order_params_preorder_icon=0x7f0d015f;
        
        public static final int fr_order_params_preorder_text=0x7f0d0160;
        
        public static final int fr_parent_find_address_bottom_dump_area=0x7f0d0181;
        
        public static final int fr_parent_find_address_handler=0x7f0d0180;
        
        public static final int fr_parent_find_address_list_container=0x7f0d017f;
        
        public static final int fr_parent_find_address_map_container=0x7f0d017d;
        
        public static final int fr_parent_find_address_on_map_select_address_from_list=0x7f0d0179;
        
        public static final int fr_parent_find_address_search_area=0x7f0d017a;
        
        public static final int fr_parent_find_address_search_clear=0x7f0d017c;
        
        public static final int fr_parent_find_address_search_text=0x7f0d017b;
        
        public static final int fr_parent_find_address_sliding_dragger=0x7f0d017e;
        
        public static final int fr_parent_order_status_address_from=0x7f0d0185;
        
        public static final int fr_parent_order_status_address_to=0x7f0d0186;
        
        public static final int fr_parent_order_status_bottom_dump_area=0x7f0d0191;
        
        public static final int fr_parent_order_status_cancel_order=0x7f0d0183;
        
        public static final int fr_parent_order_status_cost_plate=0x7f0d018c;
        
        public static final int fr_parent_order_status_digit0=0x7f0d018b;
        
        public static final int fr_parent_order_status_digit1=0x7f0d018a;
        
        public static final int fr_parent_order_status_digit2=0x7f0d0189;
        
        public static final int fr_parent_order_status_digit3=0x7f0d0188;
        
        public static final int fr_parent_order_status_handler=0x7f0d0190;
        
        public static final int fr_parent_order_status_main_info_area=0x7f0d0184;
        
        public static final int fr_parent_order_status_map_container=0x7f0d018d;
        
        public static final int fr_parent_order_status_sliding_dragger=0x7f0d018e;
        
        public static final int fr_parent_order_status_status_text=0x7f0d0182;
        
        public static final int fr_parent_order_status_sub_screen=0x7f0d018f;
        
        public static final int fr_parent_order_status_timer_area=0x7f0d0187;
        
        public static final int fr_preoprder_day_wheel=0x7f0d0193;
        
        public static final int fr_preoprder_hours_wheel=0x7f0d0194;
        
        public static final int fr_preoprder_minutes_wheel=0x7f0d0195;
        
        public static final int fr_preoprder_ok_button=0x7f0d0196;
        
        public static final int fr_preorder_current_server_time=0x7f0d0192;
        
        public static final int fr_progress_frame=0x7f0d0016;
        
        public static final int fr_progress_icon=0x7f0d0017;
        
        public static final int fr_qr_code_info_image=0x7f0d0197;
        
        public static final int fr_registration_by_code_activation_number=0x7f0d01aa;
        
        public static final int fr_registration_by_code_activation_number_clear=0x7f0d01ab;
        
        public static final int fr_registration_by_code_countries_spinner=0x7f0d01a6;
        
        public static final int fr_registration_by_code_phone_number=0x7f0d01a8;
        
        public static final int fr_registration_by_code_phone_number_clear=0x7f0d01a9;
        
        public static final int fr_registration_by_code_phone_prefix=0x7f0d01a7;
        
        public static final int fr_registration_by_code_register=0x7f0d01ad;
        
        public static final int fr_registration_by_code_request_code=0x7f0d01ac;
        
        public static final int fr_select_contractor_cash=0x7f0d011f;
        
        public static final int fr_select_contractor_dialog_background=0x7f0d011d;
        
        public static final int fr_select_dicount_no_discount=0x7f0d0122;
        
        public static final int fr_select_discount_dialog_background=0x7f0d0120;
        
        public static final int fr_select_language_czech=0x7f0d0132;
        
        public static final int fr_select_language_czech_checkmark=0x7f0d0133;
        
        public static final int fr_select_language_default=0x7f0d0124;
        
        public static final int fr_select_language_default_checkmark=0x7f0d0125;
        
        public static final int fr_select_language_dialog_background=0x7f0d0123;
        
        public static final int fr_select_language_english=0x7f0d0128;
        
        public static final int fr_select_language_english_checkmark=0x7f0d0129;
        
        public static final int fr_select_language_estonian=0x7f0d012c;
        
        public static final int fr_select_language_estonian_checkmark=0x7f0d012d;
        
        public static final int fr_select_language_mongolian=0x7f0d012e;
        
        public static final int fr_select_language_mongolian_checkmark=0x7f0d012f;
        
        public static final int fr_select_language_portugal=0x7f0d012a;
        
        public static final int fr_select_language_portugal_checkmark=0x7f0d012b;
        
        public static final int fr_select_language_russian=0x7f0d0126;
        
        public static final int fr_select_language_russian_checkmark=0x7f0d0127;
        
        public static final int fr_select_language_uzbek=0x7f0d0130;
        
        public static final int fr_select_language_uzbek_checkmark=0x7f0d0131;
        
        public static final int fr_select_map_dialog_background=0x7f0d0134;
        
        public static final int fr_select_map_google=0x7f0d0137;
        
        public static final int fr_select_map_google_satelite=0x7f0d0138;
        
        public static final int fr_select_map_osm=0x7f0d0135;
        
        public static final int fr_select_map_yandex=0x7f0d0136;
        
        public static final int fr_services_list_view=0x7f0d01af;
        
        public static final int fr_set_apartment_address_title_area=0x7f0d01b0;
        
        public static final int fr_set_apartment_apartment_area=0x7f0d01b2;
        
        public static final int fr_set_apartment_apartment_type=0x7f0d01b3;
        
        public static final int fr_set_apartment_apt_number=0x7f0d01b4;
        
        public static final int fr_set_apartment_comment=0x7f0d01b7;
        
        public static final int fr_set_apartment_entrance_area=0x7f0d01b5;
        
        public static final int fr_set_apartment_entrance_number=0x7f0d01b6;
        
        public static final int fr_set_apartment_ok=0x7f0d01b8;
        
        public static final int fr_set_apartment_street_name=0x7f0d01b1;
        
        public static final int fr_set_apartment_text=0x7f0d01b9;
        
        public static final int fr_settings_change_language=0x7f0d01bf;
        
        public static final int fr_settings_change_map_area=0x7f0d01ba;
        
        public static final int fr_settings_change_service_area=0x7f0d01bc;
        
        public static final int fr_settings_map_type=0x7f0d01bb;
        
        public static final int fr_settings_selected_language=0x7f0d01c0;
        
        public static final int fr_settings_sevice=0x7f0d01bd;
        
        public static final int fr_settlement_streets_list_title_area=0x7f0d01c3;
        
        public static final int fr_settlements_streets_list_continue=0x7f0d01c6;
        
        public static final int fr_settlements_streets_list_list_view=0x7f0d01c7;
        
        public static final int fr_settlements_streets_list_name=0x7f0d01c4;
        
        public static final int fr_settlements_streets_list_street=0x7f0d01c5;
        
        public static final int fr_setttings_remove_profile_area=0x7f0d01be;
        
        public static final int fr_splash_activity_indicator=0x7f0d01de;
        
        public static final int fr_splash_state_message=0x7f0d01dd;
        
        public static final int fr_splash_version=0x7f0d01dc;
        
        public static final int fr_taxi_catalog_city_name=0x7f0d01e2;
        
        public static final int fr_taxi_catalog_list=0x7f0d01e3;
        
        public static final int fr_taxi_service_details_name=0x7f0d01e4;
        
        public static final int fr_taxi_service_details_phones=0x7f0d01e5;
        
        public static final int fr_twitter_share_auth_area=0x7f0d01d3;
        
        public static final int fr_twitter_share_log_out=0x7f0d01d0;
        
        public static final int fr_twitter_share_send_button=0x7f0d01d2;
        
        public static final int fr_twitter_share_text_to_post=0x7f0d01d1;
        
        public static final int fr_vk_share_auth_area=0x7f0d01d7;
        
        public static final int fr_vk_share_auth_web_view=0x7f0d01d8;
        
        public static final int fr_vk_share_log_out=0x7f0d01d4;
        
        public static final int fr_vk_share_send_button=0x7f0d01d6;
        
        public static final int fr_vk_share_text_to_post=0x7f0d01d5;
        
        public static final int fullscreen=0x7f0d0007;
        
        public static final int hourLabel=0x7f0d01f8;
        
        public static final int in_cost_plate_cost_area=0x7f0d01ed;
        
        public static final int in_cost_plate_cost_value=0x7f0d01eb;
        
        public static final int in_cost_plate_discount_and_cost_area=0x7f0d01e9;
        
        public static final int in_cost_plate_discount_only_area=0x7f0d01e7;
        
        public static final int in_cost_plate_discount_value=0x7f0d01e8;
        
        public static final int in_cost_plate_distance=0x7f0d01ec;
        
        public static final int in_cost_plate_double_rate_area=0x7f0d01e6;
        
        public static final int in_cost_plate_precost_value=0x7f0d01ea;
        
        public static final int semaphore=0x7f0d01ee;
        
        public static final int zoom_in=0x7f0d01ef;
        
        public static final int zoom_out=0x7f0d01f0;
        
        public static final int ivAS1=0x7f0d0067;
        
        public static final int ivAS2=0x7f0d0068;
        
        public static final int ivAS3=0x7f0d0069;
        
        public static final int ivBackButton=0x7f0d007f;
        
        public static final int ivCarNumber=0x7f0d0146;
        
        public static final int ivCenterImage=0x7f0d01da;
        
        public static final int ivCenterText=0x7f0d01db;
        
        public static final int ivIcon=0x7f0d007a;
        
        public static final int ivMenuButton=0x7f0d007c;
        
        public static final int ivSplashTop=0x7f0d01d9;
        
        public static final int left=0x7f0d0005;
        
        public static final int leftToRight=0x7f0d0001;
        
        public static final int llAddServicesIcons=0x7f0d0104;
        
        public static final int llCarInfo=0x7f0d0143;
        
        public static final int llClassSelector=0x7f0d016f;
        
        public static final int llDetailItems=0x7f0d0075;
        
        public static final int llError=0x7f0d0043;
        
        public static final int llNotConnectedBonuses=0x7f0d00be;
        
        public static final int llNotRegisteredBonuses=0x7f0d00bc;
        
        public static final int llOrderInfo=0x7f0d003d;
        
        public static final int llPaper=0x7f0d006d;
        
        public static final int llRealBonuses=0x7f0d00b4;
        
        public static final int llServLevelSelector=0x7f0d0175;
        
        public static final int llTarifButton=0x7f0d016a;
        
        public static final int llTarifDescr=0x7f0d0169;
        
        public static final int lvOrderList=0x7f0d0142;
        
        public static final int lvReferrals=0x7f0d01a5;
        
        public static final int main_layout=0x7f0d0036;
        
        public static final int margin=0x7f0d0008;
        
        public static final int minLabel=0x7f0d01fb;
        
        public static final int none=0x7f0d0009;
        
        public static final int pbLoading=0x7f0d0042;
        
        public static final int right=0x7f0d0006;
        
        public static final int rightToLeft=0x7f0d0002;
        
        public static final int rlStandardDialog=0x7f0d0011;
        
        public static final int slidedout_cover=0x7f0d0019;
        
        public static final int slideout_placeholder=0x7f0d0018;
        
        public static final int slidingmenulayout=0x7f0d01f3;
        
        public static final int slidingmenumain=0x7f0d01f2;
        
        public static final int slidingmenurowicon=0x7f0d01f4;
        
        public static final int slidingmenurowtitle=0x7f0d01f5;
        
        public static final int top=0x7f0d000d;
        
        public static final int topToBottom=0x7f0d0003;
        
        public static final int top_back=0x7f0d0037;
        
        public static final int top_forward=0x7f0d0038;
        
        public static final int triangle=0x7f0d000a;
        
        public static final int tvCarColor=0x7f0d0145;
        
        public static final int tvCarModel=0x7f0d0144;
        
        public static final int tvCity=0x7f0d0070;
        
        public static final int tvCompany=0x7f0d006f;
        
        public static final int tvContractorName=0x7f0d007b;
        
        public static final int tvCopyright=0x7f0d0079;
        
        public static final int tvCost=0x7f0d006c;
        
        public static final int tvDate=0x7f0d003e;
        
        public static final int tvDescr=0x7f0d006b;
        
        public static final int tvDistM=0x7f0d0073;
        
        public static final int tvError=0x7f0d0044;
        
        public static final int tvErrorButton=0x7f0d0045;
        
        public static final int tvFragmentHeader=0x7f0d0080;
        
        public static final int tvFrom=0x7f0d0040;
        
        public static final int tvHeader=0x7f0d01a2;
        
        public static final int tvItogo=0x7f0d0077;
        
        public static final int tvItogoKop=0x7f0d0078;
        
        public static final int tvMyParent=0x7f0d01a4;
        
        public static final int tvMyRegDate=0x7f0d01a3;
        
        public static final int tvName=0x7f0d006a;
        
        public static final int tvNewVersionOk=0x7f0d01e1;
        
        public static final int tvNumOrdersIndicator=0x7f0d00f7;
        
        public static final int tvResultText=0x7f0d0084;
        
        public static final int tvRideDist=0x7f0d0071;
        
        public static final int tvRideTime=0x7f0d0072;
        
        public static final int tvStandardDialogMessage=0x7f0d0012;
        
        public static final int tvSubReferrals=0x7f0d0058;
        
        public static final int tvTarifName=0x7f0d016b;
        
        public static final int tvText1=0x7f0d0055;
        
        public static final int tvText2=0x7f0d0056;
        
        public static final int tvText3=0x7f0d0057;
        
        public static final int tvTime=0x7f0d003f;
        
        public static final int tvTimeM=0x7f0d0074;
        
        public static final int tvTo=0x7f0d0041;
        
        public static final int tvVersion2=0x7f0d01e0;
        
        public static final int underline=0x7f0d000b;
    };
    public static final class drawable {
        public static final int about_app=0x7f020000;
        
        public static final int ar_progress=0x7f020001;
        
        public static final int b0_1=0x7f020002;
        
        public static final int b0_2=0x7f020003;
        
        public static final int b1_1=0x7f020004;
        
        public static final int b1_2=0x7f020005;
        
        public static final int b2_1=0x7f020006;
        
        public static final int b2_2=0x7f020007;
        
        public static final int b3_1=0x7f020008;
        
        public static final int b3_2=0x7f020009;
        
        public static final int b4_1=0x7f02000a;
        
        public static final int b4_2=0x7f02000b;
        
        public static final int b5_1=0x7f02000c;
        
        public static final int b5_2=0x7f02000d;
        
        public static final int b6_1=0x7f02000e;
        
        public static final int b6_2=0x7f02000f;
        
        public static final int b7_1=0x7f020010;
        
        public static final int b7_2=0x7f020011;
        
        public static final int b8_1=0x7f020012;
        
        public static final int b8_2=0x7f020013;
        
        public static final int b9_1=0x7f020014;
        
        public static final int b9_2=0x7f020015;
        
        public static final int balloon_black=0x7f020016;
        
        public static final int balloon_tail_black=0x7f020017;
        
        public static final int bconnector_center=0x7f020018;
        
        public static final int bconnector_dummy_left=0x7f020019;
        
        public static final int bconnector_dummy_right=0x7f02001a;
        
        public static final int bconnector_left=0x7f02001b;
        
        public static final int bconnector_right=0x7f02001c;
        
        public static final int bflip_reflection=0x7f02001d;
        
        public static final int bg=0x7f02001e;
        
        public static final int bg_activity_new=0x7f02001f;
        
        public static final int bg_balloon_black=0x7f020020;
        
        public static final int bg_balloon_tail_black=0x7f020021;
        
        public static final int bg_black_button_focused=0x7f020022;
        
        public static final int bg_black_button_normal=0x7f020023;
        
        public static final int bg_blue_bubble=0x7f020024;
        
        public static final int bg_blue_bubble_small=0x7f020025;
        
        public static final int bg_button_active=0x7f020026;
        
        public static final int bg_button_disabled=0x7f020027;
        
        public static final int bg_car_number_big_by=0x7f020028;
        
        public static final int bg_car_number_big_rus=0x7f020029;
        
        public static final int bg_car_number_big_rus_transit=0x7f02002a;
        
        public static final int bg_car_number_big_undefined=0x7f02002b;
        
        public static final int bg_car_number_small_by=0x7f02002c;
        
        public static final int bg_car_number_small_rus=0x7f02002d;
        
        public static final int bg_car_number_small_rus_transit=0x7f02002e;
        
        public static final int bg_car_number_small_undefined=0x7f02002f;
        
        public static final int bg_class_status_active=0x7f020030;
        
        public static final int bg_class_status_normal=0x7f020031;
        
        public static final int bg_distance_grey=0x7f020032;
        
        public static final int bg_gradient_header=0x7f020033;
        
        public static final int bg_green_button_focused=0x7f020034;
        
        public static final int bg_green_button_normal=0x7f020035;
        
        public static final int bg_grey_translucent_bottom_half=0x7f020036;
        
        public static final int bg_grey_translucent_full=0x7f020037;
        
        public static final int bg_gurrl=0x7f020038;
        
        public static final int bg_gurrl_hands=0x7f020039;
        
        public static final int bg_handler_dummy_left=0x7f02003a;
        
        public static final int bg_handler_dummy_right=0x7f02003b;
        
        public static final int bg_handler_separator=0x7f02003c;
        
        public static final int bg_handler_top_shadow=0x7f02003d;
        
        public static final int bg_header_gradient_noshadow=0x7f02003e;
        
        public static final int bg_header_gradient_noshadow_flipped=0x7f02003f;
        
        public static final int bg_leather_bonus_tile=0x7f020040;
        
        public static final int bg_list_divider_white=0x7f020041;
        
        public static final int bg_list_divider_yellow=0x7f020042;
        
        public static final int bg_main_grey_button_active=0x7f020043;
        
        public static final int bg_main_grey_button_normal=0x7f020044;
        
        public static final int bg_main_yellow_button_active=0x7f020045;
        
        public static final int bg_main_yellow_button_active1=0x7f020046;
        
        public static final int bg_main_yellow_button_normal=0x7f020047;
        
        public static final int bg_main_yellow_button_normal1=0x7f020048;
        
        public static final int bg_main_yellow_gradient=0x7f020049;
        
        public static final int bg_menu_addon_normal=0x7f02004a;
        
        public static final int bg_menu_bottom1_active=0x7f02004b;
        
        public static final int bg_menu_bottom1_normal=0x7f02004c;
        
        public static final int bg_menu_bottom2_active=0x7f02004d;
        
        public static final int bg_menu_bottom2_normal=0x7f02004e;
        
        public static final int bg_menu_bottom3_active=0x7f02004f;
        
        public static final int bg_menu_bottom3_normal=0x7f020050;
        
        public static final int bg_menu_middle1_active=0x7f020051;
        
        public static final int bg_menu_middle1_normal=0x7f020052;
        
        public static final int bg_menu_middle2_active=0x7f020053;
        
        public static final int bg_menu_middle2_normal=0x7f020054;
        
        public static final int bg_menu_separator=0x7f020055;
        
        public static final int bg_menu_top_active=0x7f020056;
        
        public static final int bg_menu_top_normal=0x7f020057;
        
        public static final int bg_message_gradient=0x7f020058;
        
        public static final int bg_message_triangle=0x7f020059;
        
        public static final int bg_qr_shadow=0x7f02005a;
        
        public static final int bg_radar=0x7f02005b;
        
        public static final int bg_referral_earth=0x7f02005c;
        
        public static final int bg_referrals=0x7f02005d;
        
        public static final int bg_referrals_centered=0x7f02005e;
        
        public static final int bg_scroller_left=0x7f02005f;
        
        public static final int bg_scroller_middle=0x7f020060;
        
        public static final int bg_scroller_right=0x7f020061;
        
        public static final int bg_scroller_shade_left=0x7f020062;
        
        public static final int bg_scroller_shade_middle=0x7f020063;
        
        public static final int bg_scroller_shade_right=0x7f020064;
        
        public static final int bg_scroller_shadow_bottom_left=0x7f020065;
        
        public static final int bg_scroller_shadow_bottom_middle=0x7f020066;
        
        public static final int bg_scroller_shadow_bottom_right=0x7f020067;
        
        public static final int bg_scroller_shadow_top_left=0x7f020068;
        
        public static final int bg_scroller_shadow_top_middle=0x7f020069;
        
        public static final int bg_scroller_shadow_top_right=0x7f02006a;
        
        public static final int bg_search_input_focused=0x7f02006b;
        
        public static final int bg_search_input_normal=0x7f02006c;
        
        public static final int bg_segment_left_dark=0x7f02006d;
        
        public static final int bg_segment_left_light=0x7f02006e;
        
        public static final int bg_segment_right_dark=0x7f02006f;
        
        public static final int bg_segment_right_light=0x7f020070;
        
        public static final int bg_segmented_bottom_active=0x7f020071;
        
        public static final int bg_segmented_bottom_center_active=0x7f020072;
        
        public static final int bg_segmented_bottom_left_active=0x7f020073;
        
        public static final int bg_segmented_bottom_right_active=0x7f020074;
        
        public static final int bg_segmented_horizontal_center_active=0x7f020075;
        
        public static final int bg_segmented_horizontal_left_active=0x7f020076;
        
        public static final int bg_segmented_horizontal_right_active=0x7f020077;
        
        public static final int bg_segmented_left=0x7f020078;
        
        public static final int bg_segmented_middle_active=0x7f020079;
        
        public static final int bg_segmented_normal_all=0x7f02007a;
        
        public static final int bg_segmented_right=0x7f02007b;
        
        public static final int bg_segmented_separator=0x7f02007c;
        
        public static final int bg_segmented_separator_bottom=0x7f02007d;
        
        public static final int bg_segmented_separator_top=0x7f02007e;
        
        public static final int bg_segmented_small_all=0x7f02007f;
        
        public static final int bg_segmented_top_active=0x7f020080;
        
        public static final int bg_shadow=0x7f020081;
        
        public static final int bg_side_button_active=0x7f020082;
        
        public static final int bg_side_button_normal=0x7f020083;
        
        public static final int bg_side_menu=0x7f020084;
        
        public static final int bg_splash_ny_center=0x7f020085;
        
        public static final int bg_splash_snow_bl=0x7f020086;
        
        public static final int bg_splash_snow_br=0x7f020087;
        
        public static final int bg_splash_snow_tl=0x7f020088;
        
        public static final int bg_splash_snow_tr=0x7f020089;
        
        public static final int bg_tile_side_menu2=0x7f02008a;
        
        public static final int bg_translucent_divider_horizontal=0x7f02008b;
        
        public static final int bg_translucent_divider_vertical=0x7f02008c;
        
        public static final int bg_vertical_divider=0x7f02008d;
        
        public static final int bg_yellow_button_active=0x7f02008e;
        
        public static final int bg_yellow_button_disabled=0x7f02008f;
        
        public static final int bg_yellow_button_normal=0x7f020090;
        
        public static final int bm_leather_tile=0x7f020091;
        
        public static final int bm_main_background=0x7f020092;
        
        public static final int check_arrow=0x7f020093;
        
        public static final int check_bottom_empty=0x7f020094;
        
        public static final int check_bottom_empty_1=0x7f020095;
        
        public static final int check_bottom_empty_2=0x7f020096;
        
        public static final int check_dots=0x7f020097;
        
        public static final int check_middle=0x7f020098;
        
        public static final int check_shadow=0x7f020099;
        
        public static final int check_slot=0x7f02009a;
        
        public static final int check_slot_shadow=0x7f02009b;
        
        public static final int check_top=0x7f02009c;
        
        public static final int connector_center=0x7f02009d;
        
        public static final int connector_dummy_left=0x7f02009e;
        
        public static final int connector_dummy_right=0x7f02009f;
        
        public static final int connector_left=0x7f0200a0;
        
        public static final int connector_right=0x7f0200a1;
        
        public static final int d0_1=0x7f0200a2;
        
        public static final int d0_2=0x7f0200a3;
        
        public static final int d1_1=0x7f0200a4;
        
        public static final int d1_2=0x7f0200a5;
        
        public static final int d2_1=0x7f0200a6;
        
        public static final int d2_2=0x7f0200a7;
        
        public static final int d3_1=0x7f0200a8;
        
        public static final int d3_2=0x7f0200a9;
        
        public static final int d4_1=0x7f0200aa;
        
        public static final int d4_2=0x7f0200ab;
        
        public static final int d5_1=0x7f0200ac;
        
        public static final int d5_2=0x7f0200ad;
        
        public static final int d6_1=0x7f0200ae;
        
        public static final int d6_2=0x7f0200af;
        
        public static final int d7_1=0x7f0200b0;
        
        public static final int d7_2=0x7f0200b1;
        
        public static final int d8_1=0x7f0200b2;
        
        public static final int d8_2=0x7f0200b3;
        
        public static final int d9_1=0x7f0200b4;
        
        public static final int d9_2=0x7f0200b5;
        
        public static final int discount_active=0x7f0200b6;
        
        public static final int discount_normal=0x7f0200b7;
        
        public static final int email=0x7f0200b8;
        
        public static final int empty_image=0x7f0200b9;
        
        public static final int facebook=0x7f0200ba;
        
        public static final int find_me_drawable=0x7f0200bb;
        
        public static final int flickr=0x7f0200bc;
        
        public static final int foursquare=0x7f0200bd;
        
        public static final int google=0x7f0200be;
        
        public static final int googleplus=0x7f0200bf;
        
        public static final int history_arrow=0x7f0200c0;
        
        public static final int history_date=0x7f0200c1;
        
        public static final int history_time=0x7f0200c2;
        
        public static final int ic_about_active=0x7f0200c3;
        
        public static final int ic_about_logo=0x7f0200c4;
        
        public static final int ic_about_normal=0x7f0200c5;
        
        public static final int ic_additional_address_minus_active=0x7f0200c6;
        
        public static final int ic_additional_address_minus_normal=0x7f0200c7;
        
        public static final int ic_additional_address_plus_active=0x7f0200c8;
        
        public static final int ic_additional_address_plus_normal=0x7f0200c9;
        
        public static final int ic_address_house=0x7f0200ca;
        
        public static final int ic_addservice_01_a=0x7f0200cb;
        
        public static final int ic_addservice_01_d=0x7f0200cc;
        
        public static final int ic_addservice_01_r=0x7f0200cd;
        
        public static final int ic_addservice_02_a=0x7f0200ce;
        
        public static final int ic_addservice_02_d=0x7f0200cf;
        
        public static final int ic_addservice_02_r=0x7f0200d0;
        
        public static final int ic_addservice_03_a=0x7f0200d1;
        
        public static final int ic_addservice_03_d=0x7f0200d2;
        
        public static final int ic_addservice_03_r=0x7f0200d3;
        
        public static final int ic_addservice_04_a=0x7f0200d4;
        
        public static final int ic_addservice_04_d=0x7f0200d5;
        
        public static final int ic_addservice_04_r=0x7f0200d6;
        
        public static final int ic_addservice_05_a=0x7f0200d7;
        
        public static final int ic_addservice_05_d=0x7f0200d8;
        
        public static final int ic_addservice_05_r=0x7f0200d9;
        
        public static final int ic_addservice_06_a=0x7f0200da;
        
        public static final int ic_addservice_06_d=0x7f0200db;
        
        public static final int ic_addservice_06_r=0x7f0200dc;
        
        public static final int ic_addservice_07_a=0x7f0200dd;
        
        public static final int ic_addservice_07_d=0x7f0200de;
        
        public static final int ic_addservice_07_r=0x7f0200df;
        
        public static final int ic_addservice_08_a=0x7f0200e0;
        
        public static final int ic_addservice_08_d=0x7f0200e1;
        
        public static final int ic_addservice_08_r=0x7f0200e2;
        
        public static final int ic_addservice_09_a=0x7f0200e3;
        
        public static final int ic_addservice_09_d=0x7f0200e4;
        
        public static final int ic_addservice_09_r=0x7f0200e5;
        
        public static final int ic_addservice_10_a=0x7f0200e6;
        
        public static final int ic_addservice_10_d=0x7f0200e7;
        
        public static final int ic_addservice_10_r=0x7f0200e8;
        
        public static final int ic_addservice_11_a=0x7f0200e9;
        
        public static final int ic_addservice_11_d=0x7f0200ea;
        
        public static final int ic_addservice_11_r=0x7f0200eb;
        
        public static final int ic_addservice_12_a=0x7f0200ec;
        
        public static final int ic_addservice_12_d=0x7f0200ed;
        
        public static final int ic_addservice_12_r=0x7f0200ee;
        
        public static final int ic_addservice_13_a=0x7f0200ef;
        
        public static final int ic_addservice_13_d=0x7f0200f0;
        
        public static final int ic_addservice_13_r=0x7f0200f1;
        
        public static final int ic_addservice_14_a=0x7f0200f2;
        
        public static final int ic_addservice_14_d=0x7f0200f3;
        
        public static final int ic_addservice_14_r=0x7f0200f4;
        
        public static final int ic_addservice_15_a=0x7f0200f5;
        
        public static final int ic_addservice_15_d=0x7f0200f6;
        
        public static final int ic_addservice_15_r=0x7f0200f7;
        
        public static final int ic_addservice_16_a=0x7f0200f8;
        
        public static final int ic_addservice_16_d=0x7f0200f9;
        
        public static final int ic_addservice_16_r=0x7f0200fa;
        
        public static final int ic_addservice_17_a=0x7f0200fb;
        
        public static final int ic_addservice_17_d=0x7f0200fc;
        
        public static final int ic_addservice_17_r=0x7f0200fd;
        
        public static final int ic_addservice_18_a=0x7f0200fe;
        
        public static final int ic_addservice_18_d=0x7f0200ff;
        
        public static final int ic_addservice_18_r=0x7f020100;
        
        public static final int ic_app_icon=0x7f020101;
        
        public static final int ic_arrow_to_address_down_bottom=0x7f020102;
        
        public static final int ic_arrow_to_address_down_top=0x7f020103;
        
        public static final int ic_baby_active=0x7f020104;
        
        public static final int ic_baby_normal=0x7f020105;
        
        public static final int ic_back_arrow=0x7f020106;
        
        public static final int ic_baggage_active=0x7f020107;
        
        public static final int ic_baggage_normal=0x7f020108;
        
        public static final int ic_bonuses=0x7f020109;
        
        public static final int ic_bonuses_active=0x7f02010a;
        
        public static final int ic_bonusses_ribbon=0x7f02010b;
        
        public static final int ic_building_active=0x7f02010c;
        
        public static final int ic_building_normal=0x7f02010d;
        
        public static final int ic_call=0x7f02010e;
        
        public static final int ic_cancel_order_active=0x7f02010f;
        
        public static final int ic_cancel_order_normal=0x7f020110;
        
        public static final int ic_car_placeholder_big=0x7f020111;
        
        public static final int ic_car_placeholder_small=0x7f020112;
        
        public static final int ic_car_small_grey=0x7f020113;
        
        public static final int ic_checkbox_active=0x7f020114;
        
        public static final int ic_checkbox_normal=0x7f020115;
        
        public static final int ic_checkers=0x7f020116;
        
        public static final int ic_checkmark=0x7f020117;
        
        public static final int ic_clear_active=0x7f020118;
        
        public static final int ic_clear_normal=0x7f020119;
        
        public static final int ic_coin_active=0x7f02011a;
        
        public static final int ic_coin_normal=0x7f02011b;
        
        public static final int ic_contact=0x7f02011c;
        
        public static final int ic_create_order=0x7f02011d;
        
        public static final int ic_create_order_active=0x7f02011e;
        
        public static final int ic_distance=0x7f02011f;
        
        public static final int ic_dog_active=0x7f020120;
        
        public static final int ic_dog_normal=0x7f020121;
        
        public static final int ic_driver_placeholder_big=0x7f020122;
        
        public static final int ic_driver_placeholder_small=0x7f020123;
        
        public static final int ic_dropdown=0x7f020124;
        
        public static final int ic_eraser_active=0x7f020125;
        
        public static final int ic_eraser_normal=0x7f020126;
        
        public static final int ic_est_sign_and_text=0x7f020127;
        
        public static final int ic_favorite_active=0x7f020128;
        
        public static final int ic_favorite_normal=0x7f020129;
        
        public static final int ic_feedback_active=0x7f02012a;
        
        public static final int ic_feedback_normal=0x7f02012b;
        
        public static final int ic_finish_address_active=0x7f02012c;
        
        public static final int ic_finish_address_normal=0x7f02012d;
        
        public static final int ic_flag_armenia=0x7f02012e;
        
        public static final int ic_flag_belarus=0x7f02012f;
        
        public static final int ic_flag_estonia=0x7f020130;
        
        public static final int ic_flag_georgia=0x7f020131;
        
        public static final int ic_flag_kazakhstan=0x7f020132;
        
        public static final int ic_flag_kyrgyzstan=0x7f020133;
        
        public static final int ic_flag_moldova=0x7f020134;
        
        public static final int ic_flag_mongolia=0x7f020135;
        
        public static final int ic_flag_portugal=0x7f020136;
        
        public static final int ic_flag_russia=0x7f020137;
        
        public static final int ic_flag_ukraine=0x7f020138;
        
        public static final int ic_flag_united_kingdom=0x7f020139;
        
        public static final int ic_flag_united_states=0x7f02013a;
        
        public static final int ic_flag_uzbekistan=0x7f02013b;
        
        public static final int ic_frost_active=0x7f02013c;
        
        public static final int ic_frost_normal=0x7f02013d;
        
        public static final int ic_handbook_active=0x7f02013e;
        
        public static final int ic_handbook_normal=0x7f02013f;
        
        public static final int ic_handler=0x7f020140;
        
        public static final int ic_handler_dummy_center=0x7f020141;
        
        public static final int ic_house_fill=0x7f020142;
        
        public static final int ic_location_active=0x7f020143;
        
        public static final int ic_location_normal=0x7f020144;
        
        public static final int ic_location_pin=0x7f020145;
        
        public static final int ic_man_and_car=0x7f020146;
        
        public static final int ic_map=0x7f020147;
        
        public static final int ic_map_active=0x7f020148;
        
        public static final int ic_map_pin_address=0x7f020149;
        
        public static final int ic_map_pin_arrive=0x7f02014a;
        
        public static final int ic_map_pin_busy=0x7f02014b;
        
        public static final int ic_map_pin_car_smallest=0x7f02014c;
        
        public static final int ic_map_pin_checkpoint=0x7f02014d;
        
        public static final int ic_map_pin_finish=0x7f02014e;
        
        public static final int ic_map_pin_free=0x7f02014f;
        
        public static final int ic_map_pin_lost=0x7f020150;
        
        public static final int ic_map_pin_lunch=0x7f020151;
        
        public static final int ic_map_pin_onwheels=0x7f020152;
        
        public static final int ic_map_pin_parking=0x7f020153;
        
        public static final int ic_map_pin_repair=0x7f020154;
        
        public static final int ic_map_pin_run=0x7f020155;
        
        public static final int ic_map_pin_start=0x7f020156;
        
        public static final int ic_menu_main=0x7f020157;
        
        public static final int ic_money_active=0x7f020158;
        
        public static final int ic_money_normal=0x7f020159;
        
        public static final int ic_network_active=0x7f02015a;
        
        public static final int ic_network_normal=0x7f02015b;
        
        public static final int ic_order_status_arrive=0x7f02015c;
        
        public static final int ic_order_status_finish=0x7f02015d;
        
        public static final int ic_order_status_run=0x7f02015e;
        
        public static final int ic_order_status_search=0x7f02015f;
        
        public static final int ic_order_status_selected=0x7f020160;
        
        public static final int ic_order_status_work=0x7f020161;
        
        public static final int ic_orders_list=0x7f020162;
        
        public static final int ic_orders_list_active=0x7f020163;
        
        public static final int ic_pencil_active=0x7f020164;
        
        public static final int ic_pencil_normal=0x7f020165;
        
        public static final int ic_phone_active=0x7f020166;
        
        public static final int ic_phone_normal=0x7f020167;
        
        public static final int ic_playmarket=0x7f020168;
        
        public static final int ic_preorder_active=0x7f020169;
        
        public static final int ic_preorder_normal=0x7f02016a;
        
        public static final int ic_profile_active=0x7f02016b;
        
        public static final int ic_profile_normal=0x7f02016c;
        
        public static final int ic_progress_big=0x7f02016d;
        
        public static final int ic_progress_main=0x7f02016e;
        
        public static final int ic_quick_address_default=0x7f02016f;
        
        public static final int ic_radio_active=0x7f020170;
        
        public static final int ic_radio_normal=0x7f020171;
        
        public static final int ic_referal_1st_level=0x7f020172;
        
        public static final int ic_referal_2nd_level=0x7f020173;
        
        public static final int ic_referal_install_1st_lvl=0x7f020174;
        
        public static final int ic_referal_invite_1st=0x7f020175;
        
        public static final int ic_referal_invite_2nd=0x7f020176;
        
        public static final int ic_register_active=0x7f020177;
        
        public static final int ic_register_normal=0x7f020178;
        
        public static final int ic_send_fb=0x7f020179;
        
        public static final int ic_send_mail=0x7f02017a;
        
        public static final int ic_send_qr=0x7f02017b;
        
        public static final int ic_send_sms=0x7f02017c;
        
        public static final int ic_settings_active=0x7f02017d;
        
        public static final int ic_settings_change_taxi_service=0x7f02017e;
        
        public static final int ic_settings_delete_profile=0x7f02017f;
        
        public static final int ic_settings_language=0x7f020180;
        
        public static final int ic_settings_map_type=0x7f020181;
        
        public static final int ic_settings_normal=0x7f020182;
        
        public static final int ic_share_fb=0x7f020183;
        
        public static final int ic_share_od=0x7f020184;
        
        public static final int ic_share_tw=0x7f020185;
        
        public static final int ic_share_vk=0x7f020186;
        
        public static final int ic_signout_active=0x7f020187;
        
        public static final int ic_signout_normal=0x7f020188;
        
        public static final int ic_single_checkmark=0x7f020189;
        
        public static final int ic_street_sign=0x7f02018a;
        
        public static final int ic_taxi_bricks=0x7f02018b;
        
        public static final int icon=0x7f02018c;
        
        public static final int icon_reff=0x7f02018d;
        
        public static final int instagram=0x7f02018e;
        
        public static final int linkedin=0x7f02018f;
        
        public static final int menu_history=0x7f020190;
        
        public static final int menu_history_active=0x7f020191;
        
        public static final int message_button=0x7f020192;
        
        public static final int message_button_normal=0x7f020193;
        
        public static final int message_button_pressed=0x7f020194;
        
        public static final int mms=0x7f020195;
        
        public static final int myspace=0x7f020196;
        
        public static final int no_map_image=0x7f020197;
        
        public static final int num_orders_ball=0x7f020198;
        
        public static final int promo_plate=0x7f020199;
        
        public static final int q1=0x7f02019a;
        
        public static final int q10=0x7f02019b;
        
        public static final int q10a=0x7f02019c;
        
        public static final int q11=0x7f02019d;
        
        public static final int q11a=0x7f02019e;
        
        public static final int q12=0x7f02019f;
        
        public static final int q12a=0x7f0201a0;
        
        public static final int q13=0x7f0201a1;
        
        public static final int q13a=0x7f0201a2;
        
        public static final int q14=0x7f0201a3;
        
        public static final int q14a=0x7f0201a4;
        
        public static final int q15=0x7f0201a5;
        
        public static final int q15a=0x7f0201a6;
        
        public static final int q16=0x7f0201a7;
        
        public static final int q16a=0x7f0201a8;
        
        public static final int q17=0x7f0201a9;
        
        public static final int q17a=0x7f0201aa;
        
        public static final int q18=0x7f0201ab;
        
        public static final int q18a=0x7f0201ac;
        
        public static final int q19=0x7f0201ad;
        
        public static final int q19a=0x7f0201ae;
        
        public static final int q1a=0x7f0201af;
        
        public static final int q2=0x7f0201b0;
        
        public static final int q20=0x7f0201b1;
        
        public static final int q20a=0x7f0201b2;
        
        public static final int q2a=0x7f0201b3;
        
        public static final int q3=0x7f0201b4;
        
        public static final int q3a=0x7f0201b5;
        
        public static final int q4=0x7f0201b6;
        
        public static final int q4a=0x7f0201b7;
        
        public static final int q5=0x7f0201b8;
        
        public static final int q5a=0x7f0201b9;
        
        public static final int q6=0x7f0201ba;
        
        public static final int q6a=0x7f0201bb;
        
        public static final int q7=0x7f0201bc;
        
        public static final int q7a=0x7f0201bd;
        
        public static final int q8=0x7f0201be;
        
        public static final int q8a=0x7f0201bf;
        
        public static final int q9=0x7f0201c0;
        
        public static final int q9a=0x7f0201c1;
        
        public static final int right_shade=0x7f0201c2;
        
        public static final int right_shade_normal=0x7f0201c3;
        
        public static final int right_shade_yellow=0x7f0201c4;
        
        public static final int runkeeper=0x7f0201c5;
        
        public static final int s0_1=0x7f0201c6;
        
        public static final int s0_2=0x7f0201c7;
        
        public static final int s1_1=0x7f0201c8;
        
        public static final int s1_2=0x7f0201c9;
        
        public static final int s2_1=0x7f0201ca;
        
        public static final int s2_2=0x7f0201cb;
        
        public static final int s3_1=0x7f0201cc;
        
        public static final int s3_2=0x7f0201cd;
        
        public static final int s4_1=0x7f0201ce;
        
        public static final int s4_2=0x7f0201cf;
        
        public static final int s5_1=0x7f0201d0;
        
        public static final int s5_2=0x7f0201d1;
        
        public static final int s6_1=0x7f0201d2;
        
        public static final int s6_2=0x7f0201d3;
        
        public static final int s7_1=0x7f0201d4;
        
        public static final int s7_2=0x7f0201d5;
        
        public static final int s8_1=0x7f0201d6;
        
        public static final int s8_2=0x7f0201d7;
        
        public static final int s9_1=0x7f0201d8;
        
        public static final int s9_2=0x7f0201d9;
        
        public static final int salesforce=0x7f0201da;
        
        public static final int sbg=0x7f0201db;
        
        public static final int scale=0x7f0201dc;
        
        public static final int sconnector_center=0x7f0201dd;
        
        public static final int sconnector_dummy_left=0x7f0201de;
        
        public static final int sconnector_dummy_right=0x7f0201df;
        
        public static final int sconnector_left=0x7f0201e0;
        
        public static final int sconnector_right=0x7f0201e1;
        
        public static final int sf0_1=0x7f0201e2;
        
        public static final int sf0_2=0x7f0201e3;
        
        public static final int sf1_1=0x7f0201e4;
        
        public static final int sf1_2=0x7f0201e5;
        
        public static final int sf2_1=0x7f0201e6;
        
        public static final int sf2_2=0x7f0201e7;
        
        public static final int sf3_1=0x7f0201e8;
        
        public static final int sf3_2=0x7f0201e9;
        
        public static final int sf4_1=0x7f0201ea;
        
        public static final int sf4_2=0x7f0201eb;
        
        public static final int sf5_1=0x7f0201ec;
        
        public static final int sf5_2=0x7f0201ed;
        
        public static final int sf6_1=0x7f0201ee;
        
        public static final int sf6_2=0x7f0201ef;
        
        public static final int sf7_1=0x7f0201f0;
        
        public static final int sf7_2=0x7f0201f1;
        
        public static final int sf8_1=0x7f0201f2;
        
        public static final int sf8_2=0x7f0201f3;
        
        public static final int sf9_1=0x7f0201f4;
        
        public static final int sf9_2=0x7f0201f5;
        
        public static final int sfbg=0x7f0201f6;
        
        public static final int sfconnector=0x7f0201f7;
        
        public static final int sfconnector_center=0x7f0201f8;
        
        public static final int sfconnector_dummy_left=0x7f0201f9;
        
        public static final int sfconnector_dummy_right=0x7f0201fa;
        
        public static final int sfconnector_left=0x7f0201fb;
        
        public static final int sfconnector_right=0x7f0201fc;
        
        public static final int sgrayvga=0x7f0201fd;
        
        public static final int sgreenvga=0x7f0201fe;
        
        public static final int sh_grey_list_section_background=0x7f0201ff;
        
        public static final int splash_bottom=0x7f020200;
        
        public static final int splash_center=0x7f020201;
        
        public static final int splash_top=0x7f020202;
        
        public static final int sredvga=0x7f020203;
        
        public static final int st0_1=0x7f020204;
        
        public static final int st0_2=0x7f020205;
        
        public static final int st1_1=0x7f020206;
        
        public static final int st1_2=0x7f020207;
        
        public static final int st2_1=0x7f020208;
        
        public static final int st2_2=0x7f020209;
        
        public static final int st3_1=0x7f02020a;
        
        public static final int st3_2=0x7f02020b;
        
        public static final int st4_1=0x7f02020c;
        
        public static final int st4_2=0x7f02020d;
        
        public static final int st5_1=0x7f02020e;
        
        public static final int st5_2=0x7f02020f;
        
        public static final int st6_1=0x7f020210;
        
        public static final int st6_2=0x7f020211;
        
        public static final int st7_1=0x7f020212;
        
        public static final int st7_2=0x7f020213;
        
        public static final int st8_1=0x7f020214;
        
        public static final int st8_2=0x7f020215;
        
        public static final int st9_1=0x7f020216;
        
        public static final int st9_2=0x7f020217;
        
        public static final int st_app_entrance_background=0x7f020218;
        
        public static final int st_baby_icon=0x7f020219;
        
        public static final int st_baggage_icon=0x7f02021a;
        
        public static final int st_black_button_background=0x7f02021b;
        
        public static final int st_building_icon=0x7f02021c;
        
        public static final int st_cancel_order_button=0x7f02021d;
        
        public static final int st_checkbox=0x7f02021e;
        
        public static final int st_class_status_background=0x7f02021f;
        
        public static final int st_clear_icon=0x7f020220;
        
        public static final int st_clickable_item_background=0x7f020221;
        
        public static final int st_coin_icon=0x7f020222;
        
        public static final int st_discount_icon=0x7f020223;
        
        public static final int st_dog_icon=0x7f020224;
        
        public static final int st_eraser_icon=0x7f020225;
        
        public static final int st_finish_address_icon=0x7f020226;
        
        public static final int st_frost_icon=0x7f020227;
        
        public static final int st_green_button_background=0x7f020228;
        
        public static final int st_grey_button_background=0x7f020229;
        
        public static final int st_header_clickable_noshadow=0x7f02022a;
        
        public static final int st_location_icon=0x7f02022b;
        
        public static final int st_main_button_background=0x7f02022c;
        
        public static final int st_menu_about=0x7f02022d;
        
        public static final int st_menu_addon_normal=0x7f02022e;
        
        public static final int st_menu_bonuses=0x7f02022f;
        
        public static final int st_menu_bottom1=0x7f020230;
        
        public static final int st_menu_bottom2=0x7f020231;
        
        public static final int st_menu_bottom3=0x7f020232;
        
        public static final int st_menu_catalog=0x7f020233;
        
        public static final int st_menu_create_order=0x7f020234;
        
        public static final int st_menu_favorite=0x7f020235;
        
        public static final int st_menu_feedback=0x7f020236;
        
        public static final int st_menu_history=0x7f020237;
        
        public static final int st_menu_map=0x7f020238;
        
        public static final int st_menu_middle1=0x7f020239;
        
        public static final int st_menu_middle2=0x7f02023a;
        
        public static final int st_menu_network=0x7f02023b;
        
        public static final int st_menu_orders_list=0x7f02023c;
        
        public static final int st_menu_profile=0x7f02023d;
        
        public static final int st_menu_registration=0x7f02023e;
        
        public static final int st_menu_settings=0x7f02023f;
        
        public static final int st_menu_top=0x7f020240;
        
        public static final int st_minus_icon=0x7f020241;
        
        public static final int st_money_icon=0x7f020242;
        
        public static final int st_phone_icon=0x7f020243;
        
        public static final int st_plate_normal=0x7f020244;
        
        public static final int st_plus_icon=0x7f020245;
        
        public static final int st_preorder_icon=0x7f020246;
        
        public static final int st_radio_button=0x7f020247;
        
        public static final int st_search_input_background=0x7f020248;
        
        public static final int st_segmented_button_bottom=0x7f020249;
        
        public static final int st_segmented_button_bottom_center=0x7f02024a;
        
        public static final int st_segmented_button_bottom_left=0x7f02024b;
        
        public static final int st_segmented_button_bottom_right=0x7f02024c;
        
        public static final int st_segmented_button_horizontal_center=0x7f02024d;
        
        public static final int st_segmented_button_horizontal_left=0x7f02024e;
        
        public static final int st_segmented_button_horizontal_right=0x7f02024f;
        
        public static final int st_segmented_button_middle=0x7f020250;
        
        public static final int st_segmented_button_top=0x7f020251;
        
        public static final int st_side_button_background=0x7f020252;
        
        public static final int st_signout=0x7f020253;
        
        public static final int st_tarif_icon=0x7f020254;
        
        public static final int st_taxi_list_item_background=0x7f020255;
        
        public static final int st_yellow_button_background=0x7f020256;
        
        public static final int stbg=0x7f020257;
        
        public static final int stconnector_center=0x7f020258;
        
        public static final int stconnector_dummy_left=0x7f020259;
        
        public static final int stconnector_dummy_right=0x7f02025a;
        
        public static final int stconnector_left=0x7f02025b;
        
        public static final int stconnector_right=0x7f02025c;
        
        public static final int stricolorvga=0x7f02025d;
        
        public static final int sum_button=0x7f02025e;
        
        public static final int syellowvga=0x7f02025f;
        
        public static final int t0_1=0x7f020260;
        
        public static final int t0_2=0x7f020261;
        
        public static final int t1_1=0x7f020262;
        
        public static final int t1_2=0x7f020263;
        
        public static final int t2_1=0x7f020264;
        
        public static final int t2_2=0x7f020265;
        
        public static final int t3_1=0x7f020266;
        
        public static final int t3_2=0x7f020267;
        
        public static final int t4_1=0x7f020268;
        
        public static final int t4_2=0x7f020269;
        
        public static final int t5_1=0x7f02026a;
        
        public static final int t5_2=0x7f02026b;
        
        public static final int t6_1=0x7f02026c;
        
        public static final int t6_2=0x7f02026d;
        
        public static final int t7_1=0x7f02026e;
        
        public static final int t7_2=0x7f02026f;
        
        public static final int t8_1=0x7f020270;
        
        public static final int t8_2=0x7f020271;
        
        public static final int t9_1=0x7f020272;
        
        public static final int t9_2=0x7f020273;
        
        public static final int tbg=0x7f020274;
        
        public static final int tconnector_center=0x7f020275;
        
        public static final int tconnector_dummy_left=0x7f020276;
        
        public static final int tconnector_dummy_right=0x7f020277;
        
        public static final int tconnector_left=0x7f020278;
        
        public static final int tconnector_right=0x7f020279;
        
        public static final int twitter=0x7f02027a;
        
        public static final int user_location_gps=0x7f02027b;
        
        public static final int user_location_lbs=0x7f02027c;
        
        public static final int vpi__tab_indicator=0x7f02027d;
        
        public static final int vpi__tab_selected_focused_holo=0x7f02027e;
        
        public static final int vpi__tab_selected_holo=0x7f02027f;
        
        public static final int vpi__tab_selected_pressed_holo=0x7f020280;
        
        public static final int vpi__tab_unselected_focused_holo=0x7f020281;
        
        public static final int vpi__tab_unselected_holo=0x7f020282;
        
        public static final int vpi__tab_unselected_pressed_holo=0x7f020283;
        
        public static final int wheel_bg=0x7f020284;
        
        public static final int wheel_bg_hor=0x7f020285;
        
        public static final int wheel_val=0x7f020286;
        
        public static final int where_am_i=0x7f020287;
        
        public static final int where_am_i_pressed=0x7f020288;
        
        public static final int white_form_active=0x7f020289;
        
        public static final int white_form_inactive=0x7f02028a;
        
        public static final int yahoo=0x7f02028b;
        
        public static final int yammer=0x7f02028c;
        
        public static final int zoom_minus=0x7f02028d;
        
        public static final int zoom_minus_drawable=0x7f02028e;
        
        public static final int zoom_minus_pressed=0x7f02028f;
        
        public static final int zoom_plus=0x7f020290;
        
        public static final int zoom_plus_drawable=0x7f020291;
        
        public static final int zoom_plus_pressed=0x7f020292;
        
        public static final int color_menu_translucent=0x7f020293;
        
        public static final int color_translucent=0x7f020294;
        
        public static final int color_transparent=0x7f020295;
    };
    public static final class dimen {
        public static final int arrow_down_offset=0x7f090000;
        public static final int default_circle_indicator_radius=0x7f090001;
        public static final int default_circle_indicator_stroke_width=0x7f090002;
        public static final int default_line_indicator_gap_width=0x7f090003;
        public static final int default_line_indicator_line_width=0x7f090004;
        public static final int default_line_indicator_stroke_width=0x7f090005;
        public static final int default_title_indicator_clip_padding=0x7f090006;
        public static final int default_title_indicator_footer_indicator_height=0x7f090007;
        public static final int default_title_indicator_footer_indicator_underline_padding=0x7f090008;
        public static final int default_title_indicator_footer_line_height=0x7f090009;
        public static final int default_title_indicator_footer_padding=0x7f09000a;
        public static final int default_title_indicator_text_size=0x7f09000b;
        public static final int default_title_indicator_title_padding=0x7f09000c;
        public static final int default_title_indicator_top_padding=0x7f09000d;
        
        public static final int list_item_height=0x7f09000e;
        
        public static final int list_item_height_big=0x7f09000f;
        
        public static final int map_parking_count=0x7f090010;
        
        public static final int order_row_height=0x7f090011;
        
        public static final int side_bar_shadow_width=0x7f090012;
        
        public static final int side_menu_button_offset=0x7f090013;
        
        public static final int side_menu_button_size=0x7f090014;
        
        public static final int side_menu_item_height=0x7f090015;
        
        public static final int slider_drawer_handler_area=0x7f090016;
        
        public static final int tab_bar_height=0x7f090017;
        
        public static final int taxi_list_item_height=0x7f090018;
    };
    public static final class color {
        public static final int bg_map_view=0x7f080000;
        public static final int color_white=0x7f080001;
        public static final int create_order_button_text=0x7f080002;
        
        public static final int default_circle_indicator_fill_color=0x7f080003;
        public static final int default_circle_indicator_page_color=0x7f080004;
        public static final int default_circle_indicator_stroke_color=0x7f080005;
        
        public static final int default_line_indicator_selected_color=0x7f080006;
        public static final int default_line_indicator_unselected_color=0x7f080007;
        
        public static final int default_title_indicator_footer_color=0x7f080008;
        public static final int default_title_indicator_selected_color=0x7f080009;
        public static final int default_title_indicator_text_color=0x7f08000a;
        
        public static final int default_underline_indicator_selected_color=0x7f08000b;
        public static final int distance_text=0x7f08000c;
        public static final int st_text_color_black_button=0x7f08001f;
        public static final int st_text_color_h1=0x7f080020;
        public static final int st_text_color_yellow_button=0x7f080021;
        
        public static final int st_wheel_text_color=0x7f080022;
        public static final int search_text_found=0x7f08000d;
        public static final int search_text_notfound=0x7f08000e;
        
        public static final int taxi_service_divider=0x7f08000f;
        
        public static final int text_est_city=0x7f080010;
        public static final int text_view_subtitile=0x7f080011;
        public static final int text_view_subtitile_light=0x7f080012;
        public static final int textview_gradient_end=0x7f080013;
        
        public static final int textview_gradient_start=0x7f080014;
        public static final int textview_gray_gradient_end=0x7f080015;
        public static final int textview_gray_gradient_start=0x7f080016;
        
        public static final int vpi__background_holo_dark=0x7f080017;
        public static final int vpi__background_holo_light=0x7f080018;
        public static final int vpi__bright_foreground_disabled_holo_dark=0x7f080019;
        public static final int vpi__bright_foreground_disabled_holo_light=0x7f08001a;
        public static final int vpi__bright_foreground_holo_dark=0x7f08001b;
        public static final int vpi__bright_foreground_holo_light=0x7f08001c;
        public static final int vpi__bright_foreground_inverse_holo_dark=0x7f08001d;
        public static final int vpi__bright_foreground_inverse_holo_light=0x7f08001e;
        public static final int vpi__dark_theme=0x7f080023;
        public static final int vpi__light_theme=0x7f080024;
    };
    public static final class bool {
        public static final int default_circle_indicator_centered=0x7f070000;
        public static final int default_circle_indicator_snap=0x7f070001;
        
        public static final int default_line_indicator_centered=0x7f070002;
        
        public static final int default_title_indicator_selected_bold=0x7f070003;
        
        public static final int default_underline_indicator_fades=0x7f070004;
        
        public static final int ga_autoActivityTracking=0x7f070005;
        public static final int ga_reportUncaughtExceptions=0x7f070006;
    };
    public static final class attr {
        public static final int aboveTouchMode=0x7f01001f;
        public static final int address=0x7f010005;
        public static final int allBold=0x7f01002e;
        public static final int allowSingleTap=0x7f010019;
        public static final int animateOnClick=0x7f01001a;
        public static final int animationDuration=0x7f01000e;
        public static final int behindFadeDegree=0x7f010024;
        public static final int behindFadeEnabled=0x7f010023;
        public static final int behindOffset=0x7f01001d;
        public static final int behindScrollScale=0x7f01001e;
        public static final int behindTouchMode=0x7f010020;
        public static final int bottomOffset=0x7f010017;
        public static final int centered=0x7f010000;
        public static final int clipPadding=0x7f010025;
        public static final int comment=0x7f010006;
        public static final int content=0x7f010016;
        public static final int digit=0x7f01000c;
        public static final int direction=0x7f010001;
        public static final int endColor=0x7f010010;
        public static final int fadeDelay=0x7f010032;
        public static final int fadeLength=0x7f010033;
        public static final int fades=0x7f010031;
        public static final int fillColor=0x7f010007;
        public static final int footerColor=0x7f010026;
        public static final int footerIndicatorHeight=0x7f010029;
        public static final int footerIndicatorStyle=0x7f010028;
        public static final int footerIndicatorUnderlinePadding=0x7f01002a;
        public static final int footerLineHeight=0x7f010027;
        public static final int footerPadding=0x7f01002b;
        public static final int gapWidth=0x7f010014;
        public static final int gradientAngle=0x7f010011;
        public static final int handle=0x7f010015;
        public static final int linePosition=0x7f01002c;
        public static final int lineWidth=0x7f010013;
        public static final int pageColor=0x7f010008;
        public static final int position=0x7f01000d;
        public static final int radius=0x7f010009;
        public static final int selectedBold=0x7f01002d;
        public static final int selectedColor=0x7f010002;
        public static final int shadowDrawable=0x7f010021;
        public static final int shadowWidth=0x7f010022;
        public static final int snap=0x7f01000a;
        public static final int startColor=0x7f01000f;
        public static final int strokeColor=0x7f01000b;
        public static final int strokeWidth=0x7f010003;
        public static final int textAngle=0x7f010012;
        public static final int titlePadding=0x7f01002f;
        public static final int topOffset=0x7f010018;
        public static final int topPadding=0x7f010030;
        public static final int unselectedColor=0x7f010004;
        public static final int viewAbove=0x7f01001b;
        public static final int viewBehind=0x7f01001c;
        public static final int vpiCirclePageIndicatorStyle=0x7f010034;
        public static final int vpiIconPageIndicatorStyle=0x7f010035;
        public static final int vpiLinePageIndicatorStyle=0x7f010036;
        public static final int vpiTabPageIndicatorStyle=0x7f010038;
        public static final int vpiTitlePageIndicatorStyle=0x7f010037;
        public static final int vpiUnderlinePageIndicatorStyle=0x7f010039;
    };
    public static final class array {
        public static final int months=0x7f060000;
        
        public static final int weakdays=0x7f060001;
    };
    public static final class anim {
        public static final int anim_blink=0x7f040000;
        public static final int anim_fade_in=0x7f040001;
        public static final int anim_fade_out=0x7f040002;
        public static final int anim_progress_rotation=0x7f040003;
        public static final int anim_radar_rotation=0x7f040004;
        public static final int anim_slide_in=0x7f040005;
        public static final int anim_slide_out_bounce=0x7f040006;
        public static final int hide=0x7f040007;
        public static final int roll2=0x7f040008;
        public static final int show=0x7f040009;
    };
}
