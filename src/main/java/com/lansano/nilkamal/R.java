package com.lansano.nilkamal;

public final class R {
    public static final class anim {
        public static final int slide_in_from_bottom=0x7f040000;
        public static final int slide_in_from_top=0x7f040001;
        public static final int slide_in_out=0x7f040002;
        public static final int slide_in_top=0x7f040003;
        public static final int slide_out_to_bottom=0x7f040004;
        public static final int slide_out_to_top=0x7f040005;
        public static final int spinner=0x7f040006;
    }
    public static final class attr {
        public static final int ptrAdapterViewBackground=0x7f010010;
        public static final int ptrAnimationStyle=0x7f01000c;
        public static final int ptrDrawable=0x7f010006;
        public static final int ptrDrawableBottom=0x7f010012;
        public static final int ptrDrawableEnd=0x7f010008;
        public static final int ptrDrawableStart=0x7f010007;
        public static final int ptrDrawableTop=0x7f010011;
        public static final int ptrHeaderBackground=0x7f010001;
        public static final int ptrHeaderSubTextColor=0x7f010003;
        public static final int ptrMode=0x7f010004;
        public static final int ptrOverScroll=0x7f010009;
        public static final int ptrRefreshableViewBackground=0x7f010000;
        public static final int ptrRotateDrawableWhilePulling=0x7f01000f;
        public static final int ptrScrollingWhileRefreshingEnabled=0x7f01000d;
        public static final int ptrShowIndicator=0x7f010005;
        public static final int ptrSubHeaderTextAppearance=0x7f01000b;
        public static final int ptrHeaderTextColor=0x7f010002;
        public static final int ptrHeaderTextAppearance=0x7f01000a;
        public static final int ptrListViewExtrasEnabled=0x7f01000e;
    }
    public static final class dimen {
        public static final int indicator_right_padding=0x7f060000;
        public static final int indicator_corner_radius=0x7f060001;
        public static final int indicator_internal_padding=0x7f060002;
        public static final int header_footer_left_right_padding=0x7f060003;
        public static final int header_footer_top_bottom_padding=0x7f060004;

        public static final int activity_horizontal_margin = 0x7f06000d;
        public static final int form_margin = 0x7f06000c;
        public static final int header_text = 0x7f060009;
        public static final int plan_text = 0x7f060005;
        public static final int content_text = 0x7f06000b;
        public static final int tab_name_text = 0x7f06000a;
        public static final int title_text = 0x7f060007;
        public static final int num_text = 0x7f060006;
        public static final int subtitle = 0x7f060008;
       }
    public static final class drawable {
        public static final int arrow=0x7f020000;
        public static final int back=0x7f020001;
        public static final int bg=0x7f020002;
        public static final int block_03=0x7f020003;
        public static final int box=0x7f020004;
        public static final int categories_header=0x7f020005;
        public static final int customborder=0x7f020006;
        public static final int default_ptr_flip=0x7f020007;
        public static final int default_ptr_rotate=0x7f020008;
        public static final int download=0x7f020009;
        public static final int dropdown_alert=0x7f02000a;
        public static final int furniture_logo=0x7f02000b;
        public static final int grey_dot=0x7f02000c;
        public static final int header=0x7f02000d;
        public static final int header_bg=0x7f02000e;
        public static final int header_furniture=0x7f02000f;
        public static final int header_furniture_03=0x7f020010;
        public static final int header_line=0x7f020011;
        public static final int header_logo_03=0x7f020012;
        public static final int header_mat=0x7f020013;
        public static final int hitlogo=0x7f020014;
        public static final int home=0x7f020015;
        public static final int home_03=0x7f020016;
        public static final int homepanel2=0x7f020017;
        public static final int hover_all=0x7f020018;
        public static final int hover_new=0x7f020019;
        public static final int hover_video=0x7f02001a;
        public static final int ic_launcher=0x7f02001b;
        public static final int icon=0x7f02001c;
        public static final int img_border=0x7f02001d;
        public static final int indicator_arrow=0x7f02001e;
        public static final int indicator_bg_bottom=0x7f02001f;
        public static final int indicator_bg_top=0x7f020020;
        public static final int info=0x7f020021;
        public static final int inner_img=0x7f020022;
        public static final int line=0x7f020023;
        public static final int line_s=0x7f020024;
        public static final int logo=0x7f020025;
        public static final int logo_03=0x7f020026;
        public static final int main_logo=0x7f020027;
        public static final int menu_all=0x7f020028;
        public static final int menu_new=0x7f020029;
        public static final int menu_video=0x7f02002a;
        public static final int play=0x7f02002b;
        public static final int progress_hud_bg=0x7f02002c;
        public static final int red_dot=0x7f02002d;
        public static final int save_image=0x7f02002e;
        public static final int spinner_0=0x7f02002f;
        public static final int spinner_1=0x7f020030;
        public static final int spinner_10=0x7f020031;
        public static final int spinner_11=0x7f020032;
        public static final int spinner_2=0x7f020033;
        public static final int spinner_3=0x7f020034;
        public static final int spinner_4=0x7f020035;
        public static final int spinner_5=0x7f020036;
        public static final int spinner_6=0x7f020037;
        public static final int spinner_7=0x7f020038;
        public static final int spinner_8=0x7f020039;
        public static final int spinner_9=0x7f02003a;
        public static final int splash=0x7f02003b;
        public static final int star=0x7f02003c;
        public static final int star1=0x7f02003d;
        public static final int star2=0x7f02003e;
    }
    public static final class id {
        public static final int action_settings=0x7f05004c;
        public static final int both=0x7f050003;
        public static final int disabled=0x7f050000;
        public static final int flip=0x7f050008;
        public static final int manualOnly=0x7f050004;
        public static final int pullDownFromTop=0x7f050005;
        public static final int pullFromEnd=0x7f050002;
        public static final int pullFromStart=0x7f050001;
        public static final int pullUpFromBottom=0x7f050006;
        public static final int rotate=0x7f050007;
        public static final int txtproduct=0x7f05002c;
        public static final int product_header_image=0x7f05002a;
        public static final int subcategory_gridview=0x7f050029;
        public static final int headerline=0x7f05002b;
        public static final int view_pager=0x7f05002d;
        public static final int dot1=0x7f05002e;
        public static final int dot2=0x7f05002f;
        public static final int dot3=0x7f050030;
        public static final int dot4=0x7f050031;
        public static final int dot5=0x7f050032;
        public static final int dot6=0x7f050033;
        public static final int txtsave=0x7f050035;
        public static final int txtdesc=0x7f050036;
        public static final int txt_description=0x7f050037;
        public static final int fl_inner=0x7f050038;
        public static final int pull_to_refresh_progress=0x7f05003a;
        public static final int pull_to_refresh_image=0x7f050039;
        public static final int pull_to_refresh_text=0x7f05003b;
        public static final int pull_to_refresh_sub_text=0x7f05003c;
        public static final int category_listview=0x7f05001a;
        public static final int header_layout=0x7f050021;
        public static final int subCat_headerlogo=0x7f050023;
        public static final int btnback=0x7f050024;
        public static final int gridviewlayout=0x7f050028;
        public static final int new_image=0x7f050025;
        public static final int all_image=0x7f050026;
        public static final int video_image=0x7f050027;
        public static final int category_list_item=0x7f05000f;
        public static final int layout=0x7f05000e;
        public static final int imgstar=0x7f050011;
        public static final int txt=0x7f050012;
        public static final int grid_item1=0x7f050013;
        public static final int cat_logo=0x7f050010;
        public static final int hitlogo=0x7f05000d;
        public static final int splashlayout=0x7f05000c;
        public static final int scrollview=0x7f05000b;
        public static final int webview=0x7f05000a;
        public static final int gridview=0x7f050009;
        public static final int message=0x7f05001e;
        public static final int txtsavephone=0x7f05004a;
        public static final int msglbl=0x7f05001d;
        public static final int spinnerImageView=0x7f05001b;
        public static final int btninfo=0x7f050018;
        public static final int video_toast=0x7f050019;
        public static final int grid_item_txt=0x7f050017;
        public static final int star=0x7f050016;
        public static final int grid_image=0x7f050015;
        public static final int frame=0x7f050014;
        public static final int btnlogo=0x7f05001c;
        public static final int pager_item_img=0x7f05001f;
        public static final int pager_progress=0x7f050020;
        
        public static final int player=0x7f050048;
        public static final int video_title=0x7f050047;
        public static final int video_header=0x7f050046;
        public static final int videoheader_layout=0x7f050045;
        public static final int video_grid_item_txt=0x7f050044;
        public static final int video_star=0x7f050043;
        public static final int video_grid_image=0x7f050042;
        public static final int videoframe=0x7f050041;
        public static final int video_grid_item=0x7f050040;
        public static final int txtSubCatTile=0x7f05003e;
        public static final int subCatlistview=0x7f05003f;
        public static final int video_description=0x7f05004b;
        public static final int subcatlistitem=0x7f05003d;
        public static final int btnhome=0x7f050022;
        public static final int btnDownload=0x7f050034;
        public static final int btnVideoDownload=0x7f050049;

    }
    public static final class layout {
        public static final int activity_splash=0x7f030000;
        public static final int alert_custom_view=0x7f030001;
        public static final int category_list_item=0x7f030002;
        public static final int custom_toast=0x7f030003;
        public static final int grid_list_item=0x7f030004;
        public static final int home_screen=0x7f030005;
        public static final int image_progress=0x7f030006;
        public static final int info_screen=0x7f030007;
        public static final int messageview=0x7f030008;
        public static final int pager_item=0x7f030009;
        public static final int product_screen=0x7f03000a;
        public static final int productdetail_screen=0x7f03000b;
        public static final int progress_hud=0x7f03000c;
        public static final int pull_to_refresh_header_horizontal=0x7f03000d;
        public static final int pull_to_refresh_header_vertical=0x7f03000e;
        public static final int sub_cat_list_item=0x7f03000f;
        public static final int subcategory_screen=0x7f030010;
        public static final int video_custom_toast=0x7f030011;
        
        public static final int video_grid_item=0x7f030012;
        public static final int videodetail_screen=0x7f030013;
    }
    public static final class menu {
        public static final int splash=0x7f090000;
    }
    public static final class string {
        public static final int pull_to_refresh_pull_label=0x7f070000;
        public static final int pull_to_refresh_release_label=0x7f070001;
        public static final int pull_to_refresh_refreshing_label=0x7f070002;
        
        public static final int pull_to_refresh_from_bottom_pull_label=0x7f070003;
        public static final int pull_to_refresh_from_bottom_release_label=0x7f070004;
        public static final int pull_to_refresh_from_bottom_refreshing_label=0x7f070005;
        public static final int app_name=0x7f070006;
        public static final int action_settings=0x7f070007;
        public static final int hello_world=0x7f070008;
        public static final int splash_duration=0x7f070009;
        public static final int error_player=0x7f07000a;
        public static final int msglbl=0x7f07000b;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f080000;
        public static final int AppTheme=0x7f080001;
        
        public static final int ProgressHUD=0x7f080002;
    }
    public static final class styleable {
        public static final int[] PullToRefresh = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
            0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b,
            0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f,
            0x7f010010, 0x7f010011, 0x7f010012
        };
        public static final int PullToRefresh_ptrAdapterViewBackground = 16;
        public static final int PullToRefresh_ptrAnimationStyle = 12;
        public static final int PullToRefresh_ptrDrawable = 6;
        public static final int PullToRefresh_ptrDrawableBottom = 18;
        public static final int PullToRefresh_ptrDrawableEnd = 8;
        public static final int PullToRefresh_ptrDrawableStart = 7;
        public static final int PullToRefresh_ptrDrawableTop = 17;
        public static final int PullToRefresh_ptrHeaderBackground = 1;
        public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
        public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
        public static final int PullToRefresh_ptrHeaderTextColor = 2;
        public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
        public static final int PullToRefresh_ptrMode = 4;
        public static final int PullToRefresh_ptrOverScroll = 9;
        public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
        public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
        public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
        public static final int PullToRefresh_ptrShowIndicator = 5;
        public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
    }
}
