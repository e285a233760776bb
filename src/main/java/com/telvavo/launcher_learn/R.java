package com.telvavo.launcher_learn;

public final class R {
    public static final class anim {
        public static final int cycle=0x7f040000;
        public static final int fade_in=0x7f040001;
        public static final int fade_in_fast=0x7f040002;
        public static final int fade_out=0x7f040003;
        public static final int fade_out_fast=0x7f040004;
        public static final int fade_out_half=0x7f040005;
        public static final int fade_out_slow=0x7f040006;
        public static final int rotatecurrentweather=0x7f040007;
        public static final int shake=0x7f040008;
    }
    public static final class attr {
        public static final int cellHeight=0x7f010002;
        public static final int cellWidth=0x7f010001;
        public static final int defaultScreen=0x7f010000;
        public static final int itemHeight=0x7f01000a;
        public static final int itemWidth=0x7f010009;
        public static final int longAxisCells=0x7f010008;
        public static final int longAxisEndPadding=0x7f010006;
        public static final int longAxisStartPadding=0x7f010005;
        public static final int paddingLeft=0x7f01000c;
        public static final int paddingTop=0x7f01000b;
        public static final int shortAxisCells=0x7f010007;
        public static final int shortAxisEndPadding=0x7f010004;
        public static final int shortAxisStartPadding=0x7f010003;
    }
    public static final class color {
        public static final int appwidget_error_color=0x7f060005;
        public static final int black=0x7f06000b;
        public static final int bubble_dark_background=0x7f060002;
        public static final int delete_color_filter=0x7f060003;
        public static final int gesture_color=0x7f060007;
        public static final int grid_dark_background=0x7f060001;
        public static final int light_blue=0x7f060009;
        public static final int preview_inside_color_filter=0x7f060004;
        public static final int rainbow_01=0x7f06000c;
        public static final int rainbow_02=0x7f06000d;
        public static final int rainbow_03=0x7f06000e;
        public static final int rainbow_04=0x7f06000f;
        public static final int rainbow_05=0x7f060010;
        public static final int rainbow_06=0x7f060011;
        public static final int rainbow_07=0x7f060012;
        public static final int rainbow_08=0x7f060013;
        public static final int rainbow_09=0x7f060014;
        public static final int rainbow_10=0x7f060015;
        public static final int rainbow_11=0x7f060016;
        public static final int snag_callout_color=0x7f060006;
        public static final int uncertain_gesture_color=0x7f060008;
        public static final int white=0x7f06000a;
        public static final int window_background=0x7f060000;
    }
    public static final class dimen {
        public static final int file_helper_arrow_margin_left=0x7f080006;
        public static final int file_helper_arrow_margin_right=0x7f080007;
        public static final int file_helper_list_item_height=0x7f080005;
        public static final int file_helper_margin_bottom=0x7f080002;
        public static final int file_helper_margin_left=0x7f080003;
        public static final int file_helper_margin_right=0x7f080004;
        public static final int file_helper_margin_top=0x7f080001;
        public static final int preview_indicator_height=0x7f08000e;
        public static final int text_switcher_textSize=0x7f080000;
        public static final int title_item_long_axis_left_padding=0x7f080010;
        public static final int title_item_long_axis_right_padding=0x7f080011;
        public static final int title_item_short_axis_padding=0x7f08000f;
        public static final int workspace_cell_height=0x7f080009;
        public static final int workspace_cell_width=0x7f080008;
        public static final int workspace_long_axis_end_padding=0x7f08000b;
        public static final int workspace_long_axis_start_padding=0x7f08000a;
        public static final int workspace_short_axis_end_padding=0x7f08000d;
        public static final int workspace_short_axis_start_padding=0x7f08000c;
    }
    public static final class drawable {
        public static final int base=0x7f020000;
        public static final int download_button=0x7f020001;
        public static final int download_button_press=0x7f020002;
        public static final int download_manager_bg=0x7f020003;
        public static final int download_manager_stop_button_state=0x7f020004;
        public static final int focus_gradview_bg=0x7f020005;
        public static final int focused_application_background=0x7f020006;
        public static final int focused_bg=0x7f020007;
        public static final int hotseat_middle_000=0x7f020008;
        public static final int hotseat_middle_001=0x7f020009;
        public static final int hotseat_middle_002=0x7f02000a;
        public static final int hotseat_middle_003=0x7f02000b;
        public static final int hotseat_middle_004=0x7f02000c;
        public static final int hotseat_primary_000=0x7f02000d;
        public static final int hotseat_primary_001=0x7f02000e;
        public static final int hotseat_primary_002=0x7f02000f;
        public static final int hotseat_primary_003=0x7f020010;
        public static final int hotseat_primary_004=0x7f020011;
        public static final int hotseat_selector=0x7f020012;
        public static final int icon=0x7f020013;
        public static final int icon_shadow=0x7f020014;
        public static final int index_middle_000=0x7f020015;
        public static final int index_middle_001=0x7f020016;
        public static final int index_middle_002=0x7f020017;
        public static final int index_middle_003=0x7f020018;
        public static final int index_middle_004=0x7f020019;
        public static final int index_middle_005=0x7f02001a;
        public static final int index_primary=0x7f02001b;
        public static final int index_primary_000=0x7f02001c;
        public static final int index_primary_001=0x7f02001d;
        public static final int index_primary_002=0x7f02001e;
        public static final int index_primary_003=0x7f02001f;
        public static final int index_primary_004=0x7f020020;
        public static final int index_primary_005=0x7f020021;
        public static final int index_sel_middle_000=0x7f020022;
        public static final int index_sel_middle_001=0x7f020023;
        public static final int index_sel_middle_002=0x7f020024;
        public static final int index_sel_middle_003=0x7f020025;
        public static final int index_sel_middle_004=0x7f020026;
        public static final int index_sel_middle_005=0x7f020027;
        public static final int index_sel_primary=0x7f020028;
        public static final int index_sel_primary_000=0x7f020029;
        public static final int index_sel_primary_001=0x7f02002a;
        public static final int index_sel_primary_002=0x7f02002b;
        public static final int index_sel_primary_003=0x7f02002c;
        public static final int index_sel_primary_004=0x7f02002d;
        public static final int index_sel_primary_005=0x7f02002e;
        public static final int launcher_bg_middle=0x7f02002f;
        public static final int launcher_bg_primary=0x7f020030;
        public static final int menu_button0_middle=0x7f020031;
        public static final int menu_button0_primary=0x7f020032;
        public static final int menu_button0_sel_middle=0x7f020033;
        public static final int menu_button0_sel_primary=0x7f020034;
        public static final int menu_button1_middle=0x7f020035;
        public static final int menu_button1_primary=0x7f020036;
        public static final int menu_button1_sel_middle=0x7f020037;
        public static final int menu_button1_sel_primary=0x7f020038;
        public static final int menu_button2=0x7f020039;
        public static final int menu_button2_middle=0x7f02003a;
        public static final int menu_button2_primary=0x7f02003b;
        public static final int menu_button2_sel=0x7f02003c;
        public static final int menu_button2_sel_middle=0x7f02003d;
        public static final int menu_button2_sel_primary=0x7f02003e;
        public static final int my_progress_indeterminate_horizontal=0x7f02003f;
        public static final int other_icon=0x7f020040;
        public static final int page_index=0x7f020041;
        public static final int page_index_sel=0x7f020042;
        public static final int pageindex_selecotor=0x7f020043;
        public static final int progress0=0x7f020044;
        public static final int progress_bar_drawable=0x7f020045;
        public static final int progress_bg_small=0x7f020046;
        public static final int progress_go_small=0x7f020047;
        public static final int progressbar_indeterminate1=0x7f020048;
        public static final int progressbar_indeterminate2=0x7f020049;
        public static final int progressbar_indeterminate3=0x7f02004a;
        public static final int register_icon=0x7f02004b;
        public static final int screen0_middle_000=0x7f02004c;
        public static final int screen0_middle_001=0x7f02004d;
        public static final int screen0_middle_002=0x7f02004e;
        public static final int screen0_middle_003=0x7f02004f;
        public static final int screen0_middle_004=0x7f020050;
        public static final int screen0_middle_005=0x7f020051;
        public static final int screen0_primary_000=0x7f020052;
        public static final int screen0_primary_001=0x7f020053;
        public static final int screen0_primary_002=0x7f020054;
        public static final int screen0_primary_003=0x7f020055;
        public static final int screen0_primary_004=0x7f020056;
        public static final int screen0_primary_005=0x7f020057;
        public static final int screen0_primary_008=0x7f020058;
        public static final int screen1_middle_000=0x7f020059;
        public static final int screen1_middle_001=0x7f02005a;
        public static final int screen1_middle_002=0x7f02005b;
        public static final int screen1_middle_003=0x7f02005c;
        public static final int screen1_middle_004=0x7f02005d;
        public static final int screen1_middle_005=0x7f02005e;
        public static final int screen1_primary_000=0x7f02005f;
        public static final int screen1_primary_001=0x7f020060;
        public static final int screen1_primary_002=0x7f020061;
        public static final int screen1_primary_003=0x7f020062;
        public static final int screen1_primary_004=0x7f020063;
        public static final int screen1_primary_005=0x7f020064;
        public static final int screen1_primary_006=0x7f020065;
        public static final int screen1_primary_007=0x7f020066;
        public static final int screen1_primary_008=0x7f020067;
        public static final int screen1_primary_009=0x7f020068;
        public static final int screen1_primary_010=0x7f020069;
        public static final int screen1_primary_011=0x7f02006a;
        public static final int screen2_middle_000=0x7f02006b;
        public static final int screen2_middle_001=0x7f02006c;
        public static final int screen2_middle_002=0x7f02006d;
        public static final int screen2_middle_003=0x7f02006e;
        public static final int screen2_middle_004=0x7f02006f;
        public static final int screen2_primary_000=0x7f020070;
        public static final int screen2_primary_001=0x7f020071;
        public static final int screen2_primary_002=0x7f020072;
        public static final int screen2_primary_003=0x7f020073;
        public static final int screen2_primary_004=0x7f020074;
        public static final int screen2_primary_005=0x7f020075;
        public static final int screen2_primary_006=0x7f020076;
        public static final int screen2_primary_007=0x7f020077;
        public static final int screen3_middle_000=0x7f020078;
        public static final int screen3_middle_001=0x7f020079;
        public static final int screen3_middle_002=0x7f02007a;
        public static final int screen3_middle_003=0x7f02007b;
        public static final int screen3_primary_000=0x7f02007c;
        public static final int screen3_primary_001=0x7f02007d;
        public static final int screen4_middle_000=0x7f02007e;
        public static final int screen4_middle_001=0x7f02007f;
        public static final int screen4_middle_002=0x7f020080;
        public static final int screen4_middle_003=0x7f020081;
        public static final int screen4_middle_004=0x7f020082;
        public static final int screen4_primary_000=0x7f020083;
        public static final int screen4_primary_001=0x7f020084;
        public static final int screen4_primary_002=0x7f020085;
        public static final int screen4_primary_003=0x7f020086;
        public static final int screen4_primary_004=0x7f020087;
        public static final int screen5_middle_000=0x7f020088;
        public static final int screen5_middle_001=0x7f020089;
        public static final int screen5_middle_002=0x7f02008a;
        public static final int screen5_primary_000=0x7f02008b;
        public static final int screen5_primary_001=0x7f02008c;
        public static final int screen5_primary_002=0x7f02008d;
        public static final int screen5_primary_003=0x7f02008e;
        public static final int screen5_primary_004=0x7f02008f;
        public static final int screen_box=0x7f020090;
        public static final int screen_fish=0x7f020091;
        public static final int screen_play=0x7f020092;
        public static final int shortcut_selector=0x7f020093;
        public static final int sreen0_icon0=0x7f020094;
        public static final int sreen0_icon1=0x7f020095;
        public static final int sreen0_icon2=0x7f020096;
        public static final int sreen0_icon3=0x7f020097;
        public static final int sreen0_icon4=0x7f020098;
        public static final int sreen_icon=0x7f020099;
        public static final int title_menu_bg=0x7f02009a;
    }
    public static final class id {
        public static final int BgSnap=0x7f0b0010;
        public static final int BgSnapImage=0x7f0b0011;
        public static final int BgTitleMenuBg=0x7f0b0012;
        public static final int Bg_Image=0x7f0b0014;
        public static final int Menu_Button=0x7f0b0015;
        public static final int Menu_Button_Sel=0x7f0b0016;
        public static final int cb1=0x7f0b0020;
        public static final int checklayout=0x7f0b001f;
        public static final int content_name=0x7f0b001b;
        public static final int dock_bar=0x7f0b0019;
        public static final int down_notify_file_name=0x7f0b0004;
        public static final int down_notify_view_progress=0x7f0b0005;
        public static final int down_notify_view_text1=0x7f0b0006;
        public static final int downloadFileProgressBar=0x7f0b000b;
        public static final int downloadToastTextView=0x7f0b000d;
        public static final int download_list=0x7f0b0008;
        public static final int drag_layer=0x7f0b000f;
        public static final int fileNameTextView=0x7f0b000a;
        public static final int fileTypeIconImageView=0x7f0b0009;
        public static final int grideview_item=0x7f0b0000;
        public static final int hotlayout=0x7f0b001a;
        public static final int imageView1=0x7f0b0007;
        public static final int item_box=0x7f0b0001;
        public static final int item_imageview=0x7f0b0002;
        public static final int item_textview=0x7f0b0003;
        public static final int listitem_img=0x7f0b001c;
        public static final int listitem_name=0x7f0b001e;
        public static final int page_index=0x7f0b0017;
        public static final int page_index_select=0x7f0b0018;
        public static final int progressBar1=0x7f0b001d;
        public static final int progressTextView=0x7f0b000c;
        public static final int radio20=0x7f0b0023;
        public static final int radio21=0x7f0b0024;
        public static final int radio22=0x7f0b0025;
        public static final int radioGroup2=0x7f0b0022;
        public static final int ratelayout=0x7f0b0021;
        public static final int stopImageButton=0x7f0b000e;
        public static final int workspace=0x7f0b0013;
    }
    public static final class integer {
        public static final int config_allAppsFadeOutTime=0x7f070000;
    }
    public static final class layout {
        public static final int cn_gradview=0x7f030000;
        public static final int down_notify_view=0x7f030001;
        public static final int download_manager=0x7f030002;
        public static final int download_manager_list=0x7f030003;
        public static final int launcher=0x7f030004;
        public static final int list3=0x7f030005;
        public static final int list_setting=0x7f030006;
    }
    public static final class string {
        public static final int app_name=0x7f090000;
        public static final int screen_apk_helper_title=0x7f090002;
        public static final int screen_file_helper_title=0x7f090001;
        public static final int screen_str_primry_Dictionary=0x7f090003;
        public static final int tablet_computer=0x7f090004;
        public static final int msg_err_no_install=0x7f090005;
        public static final int msg_err_no_found=0x7f090006;
        public static final int msg_neterr_no_found=0x7f090007;
        public static final int msg_err_folder_no_found=0x7f090008;
        public static final int exit=0x7f090009;
        public static final int close=0x7f09000a;
        public static final int loading_app=0x7f09000b;
        public static final int xbw_photo_frame=0x7f090017;
        public static final int select_pic=0x7f090016;
        public static final int file_can_not_be_visited=0x7f090015;
        public static final int up_one_level=0x7f090014;
        public static final int clock_sunday=0x7f090013;
        public static final int clock_saturday=0x7f090012;
        public static final int clock_friday=0x7f090011;
        public static final int clock_thursday=0x7f090010;
        public static final int clock_wednesday=0x7f09000f;
        public static final int clock_tuesday=0x7f09000e;
        public static final int clock_monday=0x7f09000d;
        public static final int clock_dateFormat_lunar=0x7f09000c;
        public static final int str_00=0x7f090018;
    }
    public static final class style {
        public static final int Theme=0x7f0a0000;
        public static final int dialog=0x7f0a0001;
        public static final int FlashTheme=0x7f0a0002;
    }
    public static final class styleable {
        public static final int[] CellLayout={
                0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004,
                0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008
        };
        public static final int[] TypeGroup={
                0x7f010009, 0x7f01000a, 0x7f01000b, 0x7f01000c
        };
        public static final int[] Workspace={
                0x7f010000
        };
        public static final int CellLayout_cellHeight=1;
        public static final int CellLayout_cellWidth=0;
        public static final int CellLayout_longAxisCells=7;
        public static final int CellLayout_longAxisEndPadding=5;
        public static final int CellLayout_longAxisStartPadding=4;
        public static final int CellLayout_shortAxisCells=6;
        public static final int CellLayout_shortAxisEndPadding=3;
        public static final int CellLayout_shortAxisStartPadding=2;
        public static final int TypeGroup_itemHeight=1;
        public static final int TypeGroup_itemWidth=0;
        public static final int TypeGroup_paddingLeft=3;
        public static final int TypeGroup_paddingTop=2;
        public static final int Workspace_defaultScreen=0;
    }
    public static final class xml {
        public static final int screen_config_middle=0x7f050000;
        public static final int screen_config_primary=0x7f050001;
        public static final int screen_middle=0x7f050002;
        public static final int screen_primary=0x7f050003;
    }
}
