package com.rs.yjc;

public final class R {
    public static final class anim {
        public static final int alpha_anim=0x7f040000;
        public static final int cycle=0x7f040001;
        public static final int push_left_in=0x7f040002;
        public static final int push_left_out=0x7f040003;
        public static final int push_right_in=0x7f040004;
        public static final int push_right_out=0x7f040005;
        public static final int rotate_anim=0x7f040006;
        public static final int shake_anim=0x7f040007;
    }
    public static final class array {
        public static final int right_menu=0x7f060000;
    }
    public static final class attr {
        public static final int centerValue=0x7f010002;
        public static final int leftImageSrc=0x7f010001;
        public static final int rightImageSrc=0x7f010000;
        public static final int rightValue=0x7f010003;
    }
    public static final class color {
        public static final int black=0x7f080001;
        public static final int contents_text=0x7f08000d;
        public static final int encode_view=0x7f08000e;
        public static final int gold=0x7f080003;
        public static final int main_left=0x7f08000b;
        public static final int main_left_text=0x7f08000c;
        public static final int main_right=0x7f08000a;
        public static final int main_title=0x7f080007;
        public static final int main_title_d=0x7f080009;
        public static final int main_title_u=0x7f080008;
        public static final int maini=0x7f080006;
        public static final int possible_result_points=0x7f08000f;
        public static final int pro_bg_color=0x7f080005;
        public static final int result_minor_text=0x7f080010;
        public static final int result_points=0x7f080011;
        public static final int result_text=0x7f080012;
        public static final int result_view=0x7f080013;
        public static final int status_text=0x7f080014;
        public static final int transparent=0x7f080002;
        public static final int viewfinder_laser=0x7f080015;
        public static final int viewfinder_mask=0x7f080016;
        public static final int weibo_zi=0x7f080004;
        public static final int white=0x7f080000;
    }
    public static final class dimen {
        public static final int bottom_tab_font_size=0x7f090001;
        public static final int bottom_tab_padding_drawable=0x7f090003;
        public static final int bottom_tab_padding_up=0x7f090002;
        public static final int button_height=0x7f090000;
        public static final int half_padding=0x7f090005;
        public static final int standard_padding=0x7f090004;
    }
    public static final class drawable {
        public static final int add=0x7f020000;
        public static final int author=0x7f020001;
        public static final int back=0x7f020002;
        public static final int barcode_gallery=0x7f020003;
        public static final int bottle_back=0x7f020004;
        public static final int bottle_tip_button_nor=0x7f020005;
        public static final int bottle_tip_button_pressed=0x7f020006;
        public static final int btn_bg_xml=0x7f020007;
        public static final int comment=0x7f020008;
        public static final int common_title_bg=0x7f020009;
        public static final int content_bg_xml=0x7f02000a;
        public static final int contentii_bg_xml=0x7f02000b;
        public static final int defaultpic=0x7f02000c;
        public static final int defaultpici=0x7f02000d;
        public static final int dotted_line_xml=0x7f02000e;
        public static final int emotionstore_progresscancelbtn=0x7f02000f;
        public static final int home_btn_bg=0x7f020010;
        public static final int home_btn_bg_s=0x7f020011;
        public static final int ic_back=0x7f020012;
        public static final int ic_back_nor=0x7f020013;
        public static final int ic_back_sel=0x7f020014;
        public static final int ic_but_bg=0x7f020015;
        public static final int ic_but_bg_nor=0x7f020016;
        public static final int ic_but_bg_sel=0x7f020017;
        public static final int ic_launcher=0x7f020018;
        public static final int info_icon=0x7f020019;
        public static final int launcher=0x7f02001a;
        public static final int launcheri=0x7f02001b;
        public static final int launcherii=0x7f02001c;
        public static final int launcheriii=0x7f02001d;
        public static final int left1=0x7f02001e;
        public static final int left2=0x7f02001f;
        public static final int left22=0x7f020020;
        public static final int left3=0x7f020021;
        public static final int left31=0x7f020022;
        public static final int left4=0x7f020023;
        public static final int left5=0x7f020024;
        public static final int left6=0x7f020025;
        public static final int leftbg=0x7f020026;
        public static final int leftbgi=0x7f020027;
        public static final int leftbgii=0x7f020028;
        public static final int leftbgiii=0x7f020029;
        public static final int maini=0x7f02002a;
        public static final int mainright=0x7f02002b;
        public static final int maintitle_bg_xml=0x7f02002c;
        public static final int member_info=0x7f02002d;
        public static final int news_dian=0x7f02002e;
        public static final int news_xia=0x7f02002f;
        public static final int popup_bg_xml=0x7f020030;
        public static final int pro_item_icon=0x7f020031;
        public static final int progressbar_bg=0x7f020032;
        public static final int replay=0x7f020033;
        public static final int replay_mem=0x7f020034;
        public static final int save_dark=0x7f020035;
        public static final int search_bar_edit_normal=0x7f020036;
        public static final int search_bar_edit_pressed=0x7f020037;
        public static final int search_bar_edit_selector=0x7f020038;
        public static final int search_bar_icon_normal=0x7f020039;
        public static final int shezhi=0x7f02003a;
        public static final int shi=0x7f02003b;
        public static final int show_head_toast_bg=0x7f02003c;
        public static final int sidebar_background=0x7f02003d;
        public static final int solid_line_xml=0x7f02003e;
        public static final int tabxyz=0x7f02003f;
        public static final int technical_item_xml=0x7f020040;
        public static final int technical_right_xml=0x7f020041;
        public static final int testerwei=0x7f020042;
        public static final int time=0x7f020043;
        public static final int title_bg_xml=0x7f020044;
        public static final int title_text_color_xml=0x7f020045;
        public static final int weibo=0x7f020046;
        public static final int xlistview_arrow=0x7f020047;
        public static final int transparent=0x7f020049;
        public static final int transparent_background=0x7f020048;
        public static final int list_row_mormal=0x7f02004a;
        public static final int list_row_zeng=0x7f02004b;
        public static final int list_row_pressed=0x7f02004c;
    }
    public static final class id {
        public static final int body_titlei=0x7f0a005c;
        public static final int body_titleii=0x7f0a005d;
        public static final int body_titleiii=0x7f0a005e;
        public static final int catalog=0x7f0a00cf;
        public static final int cats=0x7f0a00b2;
        public static final int cats_hostView=0x7f0a00b1;
        public static final int com_address=0x7f0a0090;
        public static final int com_image=0x7f0a008d;
        public static final int com_tel=0x7f0a008f;
        public static final int com_title=0x7f0a008e;
        public static final int common_title_RL=0x7f0a0009;
        public static final int common_title_TV_center=0x7f0a000c;
        public static final int common_title_TV_left=0x7f0a000a;
        public static final int common_title_TV_right=0x7f0a000b;
        public static final int console_line_bottom=0x7f0a00b3;
        public static final int content=0x7f0a0011;
        public static final int country_lvcountry=0x7f0a00d2;
        public static final int data_add=0x7f0a0018;
        public static final int data_close=0x7f0a0017;
        public static final int data_del=0x7f0a0019;
        public static final int data_et=0x7f0a001c;
        public static final int data_open=0x7f0a0016;
        public static final int data_select=0x7f0a001b;
        public static final int data_update=0x7f0a001a;
        public static final int decode=0x7f0a0000;
        public static final int decode_failed=0x7f0a0001;
        public static final int decode_succeeded=0x7f0a0002;
        public static final int demo_head_image=0x7f0a00a4;
        public static final int demo_head_title=0x7f0a003b;
        public static final int demo_menu=0x7f0a0013;
        public static final int dialog=0x7f0a00d3;
        public static final int elastic_scroll=0x7f0a009b;
        public static final int filter_edit=0x7f0a00d1;
        public static final int first_column=0x7f0a00b7;
        public static final int footer_progress=0x7f0a0022;
        public static final int footer_text=0x7f0a0023;
        public static final int gongqiu_list_author=0x7f0a002d;
        public static final int gongqiu_list_time=0x7f0a002c;
        public static final int gongqiu_list_title=0x7f0a002b;
        public static final int guest_author=0x7f0a006a;
        public static final int guest_contact=0x7f0a006b;
        public static final int guest_content=0x7f0a006c;
        public static final int guest_submit=0x7f0a006d;
        public static final int handle=0x7f0a0012;
        public static final int head_arrowImageView=0x7f0a001e;
        public static final int head_contentLayout=0x7f0a001d;
        public static final int head_lastUpdatedTextView=0x7f0a0021;
        public static final int head_progressBar=0x7f0a001f;
        public static final int head_tipsTextView=0x7f0a0020;
        public static final int i_column=0x7f0a00cb;
        public static final int ii_column=0x7f0a00cc;
        public static final int iii_column=0x7f0a00cd;
        public static final int imageView1=0x7f0a002e;
        public static final int imageViewi=0x7f0a0031;
        public static final int images_tip=0x7f0a0066;
        public static final int jishu_author=0x7f0a0067;
        public static final int jishu_content=0x7f0a0063;
        public static final int jishu_detail_author=0x7f0a00c3;
        public static final int jishu_detail_content=0x7f0a00c5;
        public static final int jishu_detail_image=0x7f0a00c6;
        public static final int jishu_detail_reply_load=0x7f0a009e;
        public static final int jishu_detail_reply_num=0x7f0a009c;
        public static final int jishu_detail_replys=0x7f0a009d;
        public static final int jishu_detail_scroll=0x7f0a00c1;
        public static final int jishu_detail_time=0x7f0a00c4;
        public static final int jishu_detail_title=0x7f0a00c2;
        public static final int jishu_image=0x7f0a0065;
        public static final int jishu_images=0x7f0a0064;
        public static final int jishu_list_author=0x7f0a0094;
        public static final int jishu_list_reply=0x7f0a0092;
        public static final int jishu_list_time=0x7f0a0093;
        public static final int jishu_list_title=0x7f0a0091;
        public static final int jishu_lx=0x7f0a0068;
        public static final int jishu_reply_author=0x7f0a00c8;
        public static final int jishu_reply_content=0x7f0a00ca;
        public static final int jishu_reply_time=0x7f0a00c9;
        public static final int jishu_submit=0x7f0a0069;
        public static final int jishu_title=0x7f0a0061;
        public static final int jishu_type=0x7f0a0062;
        public static final int jishu_type_title=0x7f0a00c7;
        public static final int job_cursor=0x7f0a003f;
        public static final int job_i=0x7f0a003d;
        public static final int job_i_address=0x7f0a0073;
        public static final int job_i_info=0x7f0a0074;
        public static final int job_i_qiye=0x7f0a0071;
        public static final int job_i_submit=0x7f0a0075;
        public static final int job_i_zhiwei=0x7f0a0072;
        public static final int job_ii=0x7f0a003e;
        public static final int job_ii_address=0x7f0a0078;
        public static final int job_ii_info=0x7f0a0079;
        public static final int job_ii_lx=0x7f0a0076;
        public static final int job_ii_submit=0x7f0a007a;
        public static final int job_ii_zhiwei=0x7f0a0077;
        public static final int job_item_address=0x7f0a0039;
        public static final int job_item_author=0x7f0a0037;
        public static final int job_item_time=0x7f0a003a;
        public static final int job_item_title=0x7f0a0038;
        public static final int job_view_pager=0x7f0a0040;
        public static final int lancher_i=0x7f0a0033;
        public static final int lancher_ii=0x7f0a0034;
        public static final int lancher_iii=0x7f0a0035;
        public static final int lancher_iv=0x7f0a0036;
        public static final int lancher_text=0x7f0a0032;
        public static final int launch_product_query=0x7f0a0003;
        public static final int launcher_imageView=0x7f0a0041;
        public static final int left_app_set=0x7f0a004b;
        public static final int left_app_title=0x7f0a004a;
        public static final int left_bao=0x7f0a0057;
        public static final int left_item_i=0x7f0a0050;
        public static final int left_item_ii=0x7f0a0051;
        public static final int left_item_iii=0x7f0a0052;
        public static final int left_item_iv=0x7f0a0053;
        public static final int left_item_v=0x7f0a0054;
        public static final int left_item_vi=0x7f0a0055;
        public static final int left_sao=0x7f0a0056;
        public static final int left_weather=0x7f0a004c;
        public static final int left_weather_city=0x7f0a004e;
        public static final int left_weather_info=0x7f0a004f;
        public static final int left_weather_temp=0x7f0a004d;
        public static final int less_titlei=0x7f0a005f;
        public static final int less_titleii=0x7f0a0060;
        public static final int linearLayouti=0x7f0a0030;
        public static final int loginPasswordEdit=0x7f0a007c;
        public static final int loginRegister=0x7f0a007f;
        public static final int loginRememberMe=0x7f0a007e;
        public static final int loginSubmit=0x7f0a007d;
        public static final int loginUserNameEdit=0x7f0a007b;
        public static final int main_tab_group=0x7f0a00b4;
        public static final int member_info_name=0x7f0a006e;
        public static final int news_image=0x7f0a008a;
        public static final int news_imageiiiiiii=0x7f0a0089;
        public static final int news_l_layout=0x7f0a00a0;
        public static final int news_list=0x7f0a003c;
        public static final int news_ping=0x7f0a00a2;
        public static final int news_ping_edit=0x7f0a00a1;
        public static final int news_scroll=0x7f0a00a3;
        public static final int news_time=0x7f0a008c;
        public static final int news_title=0x7f0a008b;
        public static final int news_titleiiiiiii=0x7f0a0088;
        public static final int news_web=0x7f0a009f;
        public static final int newsbody_btn=0x7f0a00a6;
        public static final int newsbody_head_title=0x7f0a00a5;
        public static final int option_i=0x7f0a00a7;
        public static final int option_ii=0x7f0a00a8;
        public static final int option_iii=0x7f0a00a9;
        public static final int page_info=0x7f0a00be;
        public static final int page_text=0x7f0a00bd;
        public static final int popup_camerai=0x7f0a00aa;
        public static final int popup_cameraii=0x7f0a00ab;
        public static final int popup_cameraiii=0x7f0a00ac;
        public static final int popup_newsi=0x7f0a0098;
        public static final int popup_newsii=0x7f0a0099;
        public static final int popup_newsiii=0x7f0a009a;
        public static final int preview_view=0x7f0a0007;
        public static final int pro_head_title=0x7f0a0024;
        public static final int pro_info_author=0x7f0a0029;
        public static final int pro_info_cover=0x7f0a00ba;
        public static final int pro_info_description=0x7f0a0027;
        public static final int pro_info_image=0x7f0a0028;
        public static final int pro_info_lx=0x7f0a002a;
        public static final int pro_info_price=0x7f0a00bb;
        public static final int pro_info_time=0x7f0a0026;
        public static final int pro_info_title=0x7f0a0025;
        public static final int pro_item_cover=0x7f0a00ad;
        public static final int pro_item_desc=0x7f0a00af;
        public static final int pro_item_price=0x7f0a00b0;
        public static final int pro_item_title=0x7f0a00ae;
        public static final int pro_load=0x7f0a00b9;
        public static final int pro_pic=0x7f0a00bf;
        public static final int pro_scroll=0x7f0a00b6;
        public static final int pro_title=0x7f0a00c0;
        public static final int pro_type_list=0x7f0a00b5;
        public static final int quit=0x7f0a0004;
        public static final int registerClear=0x7f0a0087;
        public static final int registerEmail=0x7f0a0084;
        public static final int registerPassword=0x7f0a0081;
        public static final int registerPasswordConfirm=0x7f0a0082;
        public static final int registerSiteName=0x7f0a0085;
        public static final int registerSubmit=0x7f0a0086;
        public static final int registerTel=0x7f0a0083;
        public static final int registerUserName=0x7f0a0080;
        public static final int reply_content=0x7f0a006f;
        public static final int reply_submit=0x7f0a0070;
        public static final int resolver_btn=0x7f0a000e;
        public static final int resolver_et=0x7f0a000d;
        public static final int restart_preview=0x7f0a0005;
        public static final int result_et=0x7f0a000f;
        public static final int return_scan_result=0x7f0a0006;
        public static final int second_column=0x7f0a00b8;
        public static final int sidrbar=0x7f0a00d4;
        public static final int site_address=0x7f0a0048;
        public static final int site_cellphone=0x7f0a0043;
        public static final int site_description=0x7f0a0049;
        public static final int site_email=0x7f0a0047;
        public static final int site_fax=0x7f0a0045;
        public static final int site_qq=0x7f0a0046;
        public static final int site_telephone=0x7f0a0044;
        public static final int site_title=0x7f0a0042;
        public static final int slidingDrawer1=0x7f0a0010;
        public static final int square_list_des=0x7f0a0096;
        public static final int square_list_image=0x7f0a0097;
        public static final int square_list_title=0x7f0a0095;
        public static final int tab01=0x7f0a0014;
        public static final int tab02=0x7f0a0015;
        public static final int title=0x7f0a00d0;
        public static final int titlei=0x7f0a0058;
        public static final int titleii=0x7f0a0059;
        public static final int titleiii=0x7f0a005a;
        public static final int titleiv=0x7f0a005b;
        public static final int user_web=0x7f0a00ce;
        public static final int view_pager=0x7f0a00bc;
        public static final int view_pageri=0x7f0a002f;
        public static final int viewfinder_view=0x7f0a0008;
        public static final int xlistview_footer_content=0x7f0a00d5;
        public static final int xlistview_footer_hint_textview=0x7f0a00d7;
        public static final int xlistview_footer_progressbar=0x7f0a00d6;
        public static final int xlistview_header_arrow=0x7f0a00dc;
        public static final int xlistview_header_content=0x7f0a00d8;
        public static final int xlistview_header_hint_textview=0x7f0a00da;
        public static final int xlistview_header_progressbar=0x7f0a00dd;
        public static final int xlistview_header_text=0x7f0a00d9;
        public static final int xlistview_header_time=0x7f0a00db;
        public static final int zoom_image_view=0x7f0a00de;
    }
    public static final class layout {
        public static final int capture=0x7f030000;
        public static final int common_title=0x7f030001;
        public static final int demo=0x7f030002;
        public static final int demo_title=0x7f030003;
        public static final int demo_title_radio=0x7f030004;
        public static final int demo_titleii=0x7f030005;
        public static final int demo_titleiv=0x7f030006;
        public static final int demoii=0x7f030007;
        public static final int elastic_head=0x7f030008;
        public static final int footer_view=0x7f030009;
        public static final int gongqiu_detail=0x7f03000a;
        public static final int gongqiu_item=0x7f03000b;
        public static final int header_view=0x7f03000c;
        public static final int image_details=0x7f03000d;
        public static final int image_flashes=0x7f03000e;
        public static final int image_lancher=0x7f03000f;
        public static final int job_item=0x7f030010;
        public static final int job_list=0x7f030011;
        public static final int job_viewpager=0x7f030012;
        public static final int launcher=0x7f030013;
        public static final int main_about=0x7f030014;
        public static final int main_left=0x7f030015;
        public static final int main_right=0x7f030016;
        public static final int main_title=0x7f030017;
        public static final int main_titleii=0x7f030018;
        public static final int main_titleiii=0x7f030019;
        public static final int member_gongqiu_fatie=0x7f03001a;
        public static final int member_guestbook=0x7f03001b;
        public static final int member_guestbookii=0x7f03001c;
        public static final int member_info=0x7f03001d;
        public static final int member_jishu_fatie=0x7f03001e;
        public static final int member_jishu_reply=0x7f03001f;
        public static final int member_job_i=0x7f030020;
        public static final int member_job_ii=0x7f030021;
        public static final int member_login=0x7f030022;
        public static final int member_register=0x7f030023;
        public static final int news=0x7f030024;
        public static final int news_item=0x7f030025;
        public static final int news_itemi=0x7f030026;
        public static final int news_itemii=0x7f030027;
        public static final int news_itemiii=0x7f030028;
        public static final int news_itemiv=0x7f030029;
        public static final int news_itemv=0x7f03002a;
        public static final int news_list=0x7f03002b;
        public static final int news_listiv=0x7f03002c;
        public static final int news_popup=0x7f03002d;
        public static final int news_replay=0x7f03002e;
        public static final int news_replay_layout=0x7f03002f;
        public static final int news_web=0x7f030030;
        public static final int newsii=0x7f030031;
        public static final int newsiii=0x7f030032;
        public static final int newsiv_web=0x7f030033;
        public static final int option=0x7f030034;
        public static final int pb=0x7f030035;
        public static final int popup=0x7f030036;
        public static final int pro_item=0x7f030037;
        public static final int pro_tab=0x7f030038;
        public static final int pro_tabii=0x7f030039;
        public static final int pro_title=0x7f03003a;
        public static final int pro_type=0x7f03003b;
        public static final int pro_typei=0x7f03003c;
        public static final int product=0x7f03003d;
        public static final int product_detail_info=0x7f03003e;
        public static final int product_details=0x7f03003f;
        public static final int product_item=0x7f030040;
        public static final int square_web=0x7f030041;
        public static final int technical_detail=0x7f030042;
        public static final int technical_detail2=0x7f030043;
        public static final int technical_detail2_layout=0x7f030044;
        public static final int technical_item=0x7f030045;
        public static final int technical_list=0x7f030046;
        public static final int technical_reply_item=0x7f030047;
        public static final int technical_type=0x7f030048;
        public static final int user_web=0x7f030049;
        public static final int weather_item=0x7f03004a;
        public static final int weather_list=0x7f03004b;
        public static final int xlistview_footer=0x7f03004c;
        public static final int xlistview_header=0x7f03004d;
        public static final int zoom_image_layout=0x7f03004e;
    }
    public static final class raw {
        public static final int beep=0x7f050000;
    }
    public static final class string {
        public static final int MENU_ABOUT=0x7f070010;
        public static final int MENU_EXIT=0x7f07000f;
        public static final int aboutInfo=0x7f070011;
        public static final int app_name=0x7f07001e;
        public static final int barcode_msg_fail=0x7f070006;
        public static final int barcode_one_dimen_success=0x7f070008;
        public static final int barcode_tow_dimen_success=0x7f070007;
        public static final int cancel=0x7f070002;
        public static final int clearAll=0x7f070019;
        public static final int confirm=0x7f070003;
        public static final int email_label=0x7f070015;
        public static final int from_gallery=0x7f070001;
        public static final int listview_null=0x7f070025;
        public static final int load=0x7f070026;
        public static final int load_over=0x7f070027;
        public static final int loading=0x7f070028;
        public static final int loginPasswordLabel=0x7f07000a;
        public static final int loginRegister=0x7f07000c;
        public static final int loginRememberMe=0x7f07000e;
        public static final int loginSubmit=0x7f07000b;
        public static final int loginTitle=0x7f07000d;
        public static final int loginUserNameLabel=0x7f070009;
        public static final int main_i=0x7f070029;
        public static final int main_ii=0x7f07002a;
        public static final int main_iii=0x7f07002b;
        public static final int main_iv=0x7f07002c;
        public static final int main_v=0x7f07002d;
        public static final int main_vi=0x7f07002e;
        public static final int main_vii=0x7f07002f;
        public static final int main_viii=0x7f070030;
        public static final int member_clear=0x7f070033;
        public static final int member_logout=0x7f070032;
        public static final int member_name=0x7f070031;
        public static final int memo=0x7f070005;
        public static final int msg_camera_framework_bug=0x7f070004;
        public static final int ok_label=0x7f070012;
        public static final int passwordConfirm_label=0x7f070018;
        public static final int password_lable=0x7f070017;
        public static final int site_label=0x7f070014;
        public static final int suggest_passwordNotSame=0x7f07001d;
        public static final int suggust_email=0x7f07001b;
        public static final int suggust_passwordNotEmpty=0x7f07001c;
        public static final int suggust_userName=0x7f07001a;
        public static final int tel_label=0x7f070016;
        public static final int title=0x7f070000;
        public static final int userName_label=0x7f070013;
        public static final int xlistview_footer_hint_normal=0x7f070023;
        public static final int xlistview_footer_hint_ready=0x7f070024;
        public static final int xlistview_header_hint_loading=0x7f070021;
        public static final int xlistview_header_hint_normal=0x7f07001f;
        public static final int xlistview_header_hint_ready=0x7f070020;
        public static final int xlistview_header_last_time=0x7f070022;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f0b0000;
        public static final int AppTheme=0x7f0b0001;
        public static final int MyDialogStyle=0x7f0b0003;
        public static final int about_style=0x7f0b0005;
        public static final int common_title_IV_left=0x7f0b0008;
        public static final int common_title_TV_center=0x7f0b0009;
        public static final int common_title_TV_right=0x7f0b000a;
        public static final int main_tab_bottom=0x7f0b0007;
        public static final int main_text_style=0x7f0b0006;
        public static final int right_item_style=0x7f0b0004;
        public static final int title_style=0x7f0b0002;
    }
    public static final class styleable {
        /** Attributes that can be used with a TitleViewAttrs.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #TitleViewAttrs_centerValue com.rs.yjc:centerValue}</code></td><td></td></tr>
           <tr><td><code>{@link #TitleViewAttrs_leftImageSrc com.rs.yjc:leftImageSrc}</code></td><td></td></tr>
           <tr><td><code>{@link #TitleViewAttrs_rightImageSrc com.rs.yjc:rightImageSrc}</code></td><td></td></tr>
           <tr><td><code>{@link #TitleViewAttrs_rightValue com.rs.yjc:rightValue}</code></td><td></td></tr>
           </table>
           @see #TitleViewAttrs_centerValue
           @see #TitleViewAttrs_leftImageSrc
           @see #TitleViewAttrs_rightImageSrc
           @see #TitleViewAttrs_rightValue
         */
        public static final int[] TitleViewAttrs = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003
        };
        /**
          <p>This symbol is the offset where the {@link com.rs.yjc.R.attr#centerValue}
          attribute's value can be found in the {@link #TitleViewAttrs} array.
          @attr name com.rs.yjc:centerValue
        */
        public static final int TitleViewAttrs_centerValue = 2;
        /**
          <p>This symbol is the offset where the {@link com.rs.yjc.R.attr#leftImageSrc}
          attribute's value can be found in the {@link #TitleViewAttrs} array.
          @attr name com.rs.yjc:leftImageSrc
        */
        public static final int TitleViewAttrs_leftImageSrc = 1;
        /**
          <p>This symbol is the offset where the {@link com.rs.yjc.R.attr#rightImageSrc}
          attribute's value can be found in the {@link #TitleViewAttrs} array.
          @attr name com.rs.yjc:rightImageSrc
        */
        public static final int TitleViewAttrs_rightImageSrc = 0;
        /**
          <p>This symbol is the offset where the {@link com.rs.yjc.R.attr#rightValue}
          attribute's value can be found in the {@link #TitleViewAttrs} array.
          @attr name com.rs.yjc:rightValue
        */
        public static final int TitleViewAttrs_rightValue = 3;
    };
}
