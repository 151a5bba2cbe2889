/*
 * Maps resource names to integer identifiers, grouped by kind into nested holder classes of static
 * fields with no methods or computed values. Attr gives each attribute its identifier, and
 * Styleable collects those identifiers into arrays, each paired with index fields whose values are
 * positions in the array of the same prefix, so an attribute's slot is read as Array[Array_name].
 * The remaining groups are flat tables with no links to each other, and each group's values sit in
 * a numeric range of their own.
 */
package com.cc.CCUtil;

public final class ResourceIds {

	/**
	 * Each array is followed by int fields named Array_attr that hold a position in it, not an
	 * identifier. Every array is in ascending order, and the index fields are declared sorted by
	 * name rather than by slot, so rely on their values, not their place in the source.
	 */
	public static final class Styleable {
		/**
		 * Nine consecutive identifiers, each equal to the Attr field with the same suffix: slot 0
		 * is 0x7f01000a, which is Attr.listSelector (2130771978), and
		 * AbsHorizontalListView_listSelector is 0.
		 */
		public static final int[] AbsHorizontalListView = { 0x7f01000a,
				0x7f01000b, 0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f,
				0x7f010010, 0x7f010011, 0x7f010012 };

		/**
		 * Slot 6 holds 0x7f010010, which is Attr.cacheColorHint (2130771984). This field and every
		 * other index field here is non-final, so callers read its value at run time instead of
		 * having it inlined as a constant.
		 */
		public static int AbsHorizontalListView_cacheColorHint = 6;

		public static int AbsHorizontalListView_drawSelectorOnLeft = 1;

		public static int AbsHorizontalListView_fastScrollEnabled = 7;

		public static int AbsHorizontalListView_listSelector = 0;

		public static int AbsHorizontalListView_scrollingCache = 3;

		public static int AbsHorizontalListView_smoothScrollbar = 8;

		public static int AbsHorizontalListView_stackFromRight = 2;

		public static int AbsHorizontalListView_textFilterEnabled = 4;

		public static int AbsHorizontalListView_transcriptMode = 5;

		/**
		 * Its slots are named by the HorizontalListView_* fields declared further down, after the
		 * HorizontalListView2 block; for example HorizontalListView_choiceMode is 3, and slot 3
		 * holds 0x7f010045, which is Attr.choiceMode (2130772037).
		 */
		public static final int[] HorizontalListView = { 0x7f010042,
				0x7f010043, 0x7f010044, 0x7f010045, 0x7f010046, 0x7f010047,
				0x7f010048, 0x7f010049 };

		/**
		 * Only the last entry has an Attr counterpart: slot 3, 0x7f010009, is
		 * Attr.horizontalDividerWidth (2130771977). Because the array ascends, it comes after the
		 * three entries that Attr does not list.
		 */
		public static final int[] HorizontalListView2 = { 0x010100e0,
				0x01010129, 0x010103a5, 0x7f010009 };

		/**
		 * The three android_ indices cover slots 0 to 2, the entries with no Attr field of their
		 * own.
		 */
		public static int HorizontalListView2_android_divider = 1;

		public static int HorizontalListView2_android_fadingEdgeLength = 0;

		public static int HorizontalListView2_android_requiresFadingEdge = 2;

		public static int HorizontalListView2_horizontalDividerWidth = 3;

		/**
		 * These index HorizontalListView, not HorizontalListView2, even though they are declared
		 * after it; the values 0 to 7 each appear exactly once across the eight fields.
		 */
		public static int HorizontalListView_choiceMode = 3;

		public static int HorizontalListView_divider = 1;

		public static int HorizontalListView_dividerWidth = 2;

		public static int HorizontalListView_entries = 0;

		public static int HorizontalListView_footerDividersEnabled = 5;

		public static int HorizontalListView_headerDividersEnabled = 4;

		public static int HorizontalListView_overScrollFooter = 7;

		public static int HorizontalListView_overScrollHeader = 6;

		/**
		 * Nine identifiers starting at 0x7f010000: slot 0 is Attr.title (2130771968) and slot 8 is
		 * Attr.rightMenupadding (2130771976).
		 */
		public static final int[] TopActionBar = { 0x7f010000, 0x7f010001,
				0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006,
				0x7f010007, 0x7f010008 };

		/**
		 * Slot 1, 0x7f010001, is Attr.barGackground (2130771969).
		 */
		public static int TopActionBar_barGackground = 1;

		public static int TopActionBar_leftMenu = 2;

		public static int TopActionBar_leftMenuDrawableLeft = 3;

		public static int TopActionBar_rightMenu = 4;

		public static int TopActionBar_rightMenuBG = 7;

		public static int TopActionBar_rightMenuDrawableLeft = 5;

		public static int TopActionBar_rightMenuDrawableRight = 6;

		public static int TopActionBar_rightMenupadding = 8;

		/**
		 * Index 0 is declared last because the fields follow name order, not slot order.
		 */
		public static int TopActionBar_title = 0;

		/**
		 * There are 47 identifiers from 0x7f010013 through 0x7f010041 with no gaps, so the View_*
		 * fields below take each value from 0 to 46 exactly once.
		 */
		public static final int[] View = { 0x7f010013, 0x7f010014, 0x7f010015,
				0x7f010016, 0x7f010017, 0x7f010018, 0x7f010019, 0x7f01001a,
				0x7f01001b, 0x7f01001c, 0x7f01001d, 0x7f01001e, 0x7f01001f,
				0x7f010020, 0x7f010021, 0x7f010022, 0x7f010023, 0x7f010024,
				0x7f010025, 0x7f010026, 0x7f010027, 0x7f010028, 0x7f010029,
				0x7f01002a, 0x7f01002b, 0x7f01002c, 0x7f01002d, 0x7f01002e,
				0x7f01002f, 0x7f010030, 0x7f010031, 0x7f010032, 0x7f010033,
				0x7f010034, 0x7f010035, 0x7f010036, 0x7f010037, 0x7f010038,
				0x7f010039, 0x7f01003a, 0x7f01003b, 0x7f01003c, 0x7f01003d,
				0x7f01003e, 0x7f01003f, 0x7f010040, 0x7f010041 };

		/**
		 * Slot 4 is 0x7f010013 + 4 = 0x7f010017, which is Attr.background (2130771991).
		 */
		public static int View_background = 4;

		public static int View_clickable = 33;

		public static int View_contentDescription = 44;

		public static int View_drawingCacheQuality = 37;

		public static int View_duplicateParentState = 39;

		public static int View_fadeScrollbars = 17;

		public static int View_fadingEdge = 27;

		public static int View_fadingEdgeLength = 28;

		public static int View_filterTouchesWhenObscured = 36;

		public static int View_fitsSystemWindows = 13;

		public static int View_focusable = 10;

		public static int View_focusableInTouchMode = 11;

		public static int View_hapticFeedbackEnabled = 43;

		/**
		 * Slot 0 holds the array's smallest value, 0x7f010013, which is Attr.id (2130771987).
		 */
		public static int View_id = 0;

		public static int View_isScrollContainer = 16;

		public static int View_keepScreenOn = 38;

		public static int View_longClickable = 34;

		public static int View_minHeight = 40;

		public static int View_minWidth = 41;

		public static int View_nextFocusDown = 32;

		public static int View_nextFocusLeft = 29;

		public static int View_nextFocusRight = 30;

		public static int View_nextFocusUp = 31;

		public static int View_onClick = 45;

		/**
		 * This is the highest index; slot 46 is 0x7f010041, which is Attr.overScrollMode
		 * (2130772033).
		 */
		public static int View_overScrollMode = 46;

		public static int View_padding = 5;

		public static int View_paddingBottom = 9;

		public static int View_paddingLeft = 6;

		public static int View_paddingRight = 8;

		public static int View_paddingTop = 7;

		public static int View_saveEnabled = 35;

		public static int View_scrollX = 2;

		public static int View_scrollY = 3;

		public static int View_scrollbarAlwaysDrawHorizontalTrack = 25;

		public static int View_scrollbarAlwaysDrawVerticalTrack = 26;

		public static int View_scrollbarDefaultDelayBeforeFade = 19;

		public static int View_scrollbarFadeDuration = 18;

		public static int View_scrollbarSize = 20;

		public static int View_scrollbarStyle = 15;

		public static int View_scrollbarThumbHorizontal = 21;

		public static int View_scrollbarThumbVertical = 22;

		public static int View_scrollbarTrackHorizontal = 23;

		public static int View_scrollbarTrackVertical = 24;

		public static int View_scrollbars = 14;

		public static int View_soundEffectsEnabled = 42;

		public static int View_tag = 1;

		public static int View_visibility = 12;
	}

	/**
	 * Seven consecutive style identifiers from 2131099648 (dialog) to 2131099654
	 * (topbar_menu_text), not declared in numeric order.
	 */
	public static final class Style {
		public static int Animation_TypingFilter = 2131099652;

		public static int Animation_TypingFilterRestore = 2131099653;

		public static int dialog = 2131099648;

		public static int dialog_backDimDisable = 2131099650;

		public static int dialog_backDimEnable = 2131099649;

		public static int progress_dialog = 2131099651;

		public static int topbar_menu_text = 2131099654;
	}

	/**
	 * Six consecutive string identifiers from 2131296256 (loading) to 2131296261 (progressing);
	 * each value is used once.
	 */
	public static final class Strings {

		public static int button_cancel = 2131296259;

		public static int button_sure = 2131296258;

		public static int cancel = 2131296257;

		public static int confirm = 2131296260;

		public static int loading = 2131296256;

		public static int progressing = 2131296261;
	}

	/**
	 * Three layout identifiers; their values are distinct but not contiguous.
	 */
	public static final class Layout {

		public static int dialog_progress_view = 2130903047;

		public static int horizontal_listview_typing_filter = 2130903048;

		public static int top_actionbar = 2130903061;
	}

	/**
	 * View identifiers and value names such as horizontal, vertical and never share this one
	 * table, and each value appears once, from 2131230720 (disabled) up to 2131230812 (tvw_title).
	 */
	public static final class Id {
		public static int always = 2131230736;

		public static int alwaysScroll = 2131230722;

		public static int auto = 2131230733;

		public static int disabled = 2131230720;

		public static int gone = 2131230725;

		public static int high = 2131230735;

		public static int horizontal = 2131230727;

		public static int ifContentScrolls = 2131230737;

		public static int insideInset = 2131230730;

		public static int insideOverlay = 2131230729;

		public static int invisible = 2131230724;

		public static int low = 2131230734;

		public static int multipleChoice = 2131230740;

		public static int never = 2131230738;

		public static int none = 2131230726;

		public static int normal = 2131230721;

		public static int outsideInset = 2131230732;

		public static int outsideOverlay = 2131230731;

		public static int progeress = 2131230761;

		public static int singleChoice = 2131230739;

		public static int tv_dialog_content = 2131230762;

		public static int tvw_leftmenu = 2131230810;

		public static int tvw_rightmenu = 2131230811;

		public static int tvw_title = 2131230812;

		public static int vertical = 2131230728;

		public static int visible = 2131230723;
	}

	/**
	 * Drawable identifiers; the horizontal_listview_* entries run consecutively from 2130837522 to
	 * 2130837530, while the others stand apart.
	 */
	public static final class Drawables {

		public static int album_item_bg = 2130837505;

		public static int dialog_progess_bg = 2130837521;

		public static int horizontal_listview_menu_submenu_background = 2130837522;

		public static int horizontal_listview_scrollbar_handle_accelerated_anim2 = 2130837523;

		public static int horizontal_listview_selector_background = 2130837524;

		public static int horizontal_listview_selector_background_disabled = 2130837525;

		public static int horizontal_listview_selector_background_disabled_light = 2130837526;

		public static int horizontal_listview_selector_background_focus = 2130837527;

		public static int horizontal_listview_selector_background_longpress = 2130837528;

		public static int horizontal_listview_selector_background_pressed = 2130837529;

		public static int horizontal_listview_selector_background_transition = 2130837530;

		public static int ic_launcher = 2130837537;

		public static int progress_loading = 2130837553;

		public static int topbar_bg = 2130837555;
	}

	/**
	 * Six consecutive dimension identifiers from 2131165184 to 2131165189, declared sorted by name
	 * rather than by value.
	 */
	public static final class Dimen {

		public static int fastscroll_overlay_size = 2131165187;

		public static int fastscroll_thumb_height = 2131165189;

		public static int fastscroll_thumb_width = 2131165188;

		public static int image_thumbnail_size = 2131165184;

		public static int image_thumbnail_spacing = 2131165185;

		public static int top_action_bar_height = 2131165186;
	}

	/**
	 * Colour identifiers ranging from 2131034112 (black) to 2131034140 (topbar_menu_text), with
	 * gaps between some values.
	 */
	public static final class Colors {

		public static int black = 2131034112;

		public static int blue = 2131034116;

		public static int green = 2131034115;

		public static int grey_dark = 2131034120;

		public static int grey_light = 2131034119;

		public static int lucency = 2131034117;

		public static int pink = 2131034118;

		public static int red = 2131034114;

		public static int red_dark = 2131034122;

		public static int red_light = 2131034121;

		public static int topbar_menu_text = 2131034140;

		public static int white = 2131034113;
	}

	/**
	 * These are the values the Styleable arrays store. Attr runs from title (2130771968,
	 * 0x7f010000) to overScrollFooter (2130772041, 0x7f010049), and the five arrays together cover
	 * that whole span without gaps: TopActionBar 0x00 to 0x08, HorizontalListView2's last slot
	 * 0x09, AbsHorizontalListView 0x0a to 0x12, View 0x13 to 0x41 and HorizontalListView 0x42 to
	 * 0x49.
	 */
	public static final class Attr {
		/**
		 * This is View slot View_background (4), since 0x7f010013 + 4 = 0x7f010017 = 2130771991.
		 */
		public static int background = 2130771991;

		/**
		 * This equals TopActionBar slot 1, which matches TopActionBar_barGackground.
		 */
		public static int barGackground = 2130771969;

		public static int cacheColorHint = 2130771984;

		public static int choiceMode = 2130772037;

		public static int clickable = 2130772020;

		public static int contentDescription = 2130772031;

		public static int divider = 2130772035;

		public static int dividerWidth = 2130772036;

		public static int drawSelectorOnLeft = 2130771979;

		public static int drawingCacheQuality = 2130772024;

		public static int duplicateParentState = 2130772026;

		public static int entries = 2130772034;

		public static int fadeScrollbars = 2130772004;

		public static int fadingEdge = 2130772014;

		public static int fadingEdgeLength = 2130772015;

		public static int fastScrollEnabled = 2130771985;

		public static int filterTouchesWhenObscured = 2130772023;

		public static int fitsSystemWindows = 2130772000;

		public static int focusable = 2130771997;

		public static int focusableInTouchMode = 2130771998;

		public static int footerDividersEnabled = 2130772039;

		public static int hapticFeedbackEnabled = 2130772030;

		public static int headerDividersEnabled = 2130772038;

		public static int horizontalDividerWidth = 2130771977;

		public static int id = 2130771987;

		public static int isScrollContainer = 2130772003;

		public static int keepScreenOn = 2130772025;

		public static int leftMenu = 2130771970;

		public static int leftMenuDrawableLeft = 2130771971;

		public static int listSelector = 2130771978;

		public static int longClickable = 2130772021;

		public static int minHeight = 2130772027;

		public static int minWidth = 2130772028;

		public static int nextFocusDown = 2130772019;

		public static int nextFocusLeft = 2130772016;

		public static int nextFocusRight = 2130772017;

		public static int nextFocusUp = 2130772018;

		public static int onClick = 2130772032;

		public static int overScrollFooter = 2130772041;

		public static int overScrollHeader = 2130772040;

		public static int overScrollMode = 2130772033;

		public static int padding = 2130771992;

		public static int paddingBottom = 2130771996;

		public static int paddingLeft = 2130771993;

		public static int paddingRight = 2130771995;

		public static int paddingTop = 2130771994;

		public static int rightMenu = 2130771972;

		public static int rightMenuBG = 2130771975;

		public static int rightMenuDrawableLeft = 2130771973;

		public static int rightMenuDrawableRight = 2130771974;

		public static int rightMenupadding = 2130771976;

		public static int saveEnabled = 2130772022;

		public static int scrollX = 2130771989;

		public static int scrollY = 2130771990;

		public static int scrollbarAlwaysDrawHorizontalTrack = 2130772012;

		public static int scrollbarAlwaysDrawVerticalTrack = 2130772013;

		public static int scrollbarDefaultDelayBeforeFade = 2130772006;

		public static int scrollbarFadeDuration = 2130772005;

		public static int scrollbarSize = 2130772007;

		public static int scrollbarStyle = 2130772002;

		public static int scrollbarThumbHorizontal = 2130772008;

		public static int scrollbarThumbVertical = 2130772009;

		public static int scrollbarTrackHorizontal = 2130772010;

		public static int scrollbarTrackVertical = 2130772011;

		public static int scrollbars = 2130772001;

		public static int scrollingCache = 2130771981;

		public static int smoothScrollbar = 2130771986;

		public static int soundEffectsEnabled = 2130772029;

		public static int stackFromRight = 2130771980;

		public static int tag = 2130771988;

		public static int textFilterEnabled = 2130771982;

		public static int title = 2130771968;

		/**
		 * This value is AbsHorizontalListView slot 5 (0x7f01000f), matching
		 * AbsHorizontalListView_transcriptMode.
		 */
		public static int transcriptMode = 2130771983;

		/**
		 * This value is View slot 12 (0x7f01001f), matching View_visibility.
		 */
		public static int visibility = 2130771999;
	}

	/**
	 * Two consecutive animation identifiers, 2130968583 and 2130968584.
	 */
	public static final class Anim {

		public static int horizontal_listview_grow_fade_in_center = 2130968583;

		public static int horizontal_listview_shrink_fade_out_center = 2130968584;
	}
}
