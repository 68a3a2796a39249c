package com.arcsoft.baassistant;

public final class R {

    public static final class id {
        public static final int Edit_content_in_amp=2131165184;
        public static final int Edit_content_in_appointment_visit=2131165185;
        public static final int FILL=2131165186;
        public static final int MemberExtendFragmentAcitivity_amp=2131165187;

        public static final int id=2131165592;
    }
    public static final class layout {

        public static final int about=2131230720;

        public static final int activity_account_manage=2131230721;

        public static final int activity_add_new_product=2131230722;

        public static final int activity_appeal=2131230723;

        public static final int activity_base_input_info=2131230724;

        public static final int activity_bind_mobile_number=2131230725;

        public static final int activity_brand_list=2131230726;

        public static final int activity_callback_term=2131230727;

        public static final int activity_cash_up=2131230728;

        public static final int activity_changepsw=2131230729;

        public static final int activity_check_all_info=2131230730;

        public static final int activity_clock_detail=2131230731;

        public static final int activity_clock_history=2131230732;

        public static final int activity_comfirm_order=2131230733;

        public static final int activity_confirm_password=2131230734;

        public static final int activity_exam=2131230735;

        public static final int activity_get_goods=2131230736;

        public static final int activity_guide=2131230737;

        public static final int activity_how_to_register=2131230738;

        public static final int activity_input=2131230739;

        public static final int activity_main=2131230740;

        public static final int activity_member_extend=2131230741;

        public static final int activity_member_extend_detail=2131230742;

        public static final int activity_member_extend_fragment=2131230743;

        public static final int activity_mobile_login=2131230744;

        public static final int activity_month_others=2131230745;

        public static final int activity_month_sales=2131230746;

        public static final int activity_my_camera=2131230747;

        public static final int activity_my_data_detail=2131230748;

        public static final int activity_my_orders=2131230749;

        public static final int activity_my_shop_rank=2131230750;

        public static final int activity_new_member=2131230751;

        public static final int activity_notification_detail=2131230752;

        public static final int activity_online_test=2131230753;

        public static final int activity_order_commit=2131230754;

        public static final int activity_oreder_in_storage=2131230755;

        public static final int activity_refund=2131230756;

        public static final int activity_reset_password=2131230757;

        public static final int activity_sales_catalogue_for_super=2131230758;

        public static final int activity_sales_rank=2131230759;

        public static final int activity_search_member=2131230760;

        public static final int activity_select_effect=2131230761;

        public static final int activity_set_new_password=2131230762;

        public static final int activity_setting=2131230763;

        public static final int activity_settlement=2131230764;

        public static final int activity_shopping_cart=2131230765;

        public static final int activity_simple_login=2131230766;

        public static final int activity_staff_clock=2131230767;

        public static final int activity_today_birthday=2131230768;

        public static final int activity_total_rank_detail=2131230769;

        public static final int activity_update_login_password=2131230770;

        public static final int activity_user_property=2131230771;

        public static final int activity_wait_callback=2131230772;

        public static final int activity_year_others=2131230773;

        public static final int activity_year_sales=2131230774;

        public static final int addproduct_userproperty_listitem=2131230775;

        public static final int amp_invite=2131230776;

        public static final int amp_invite_list=2131230777;

        public static final int amp_list_item=2131230778;

        public static final int amp_visit_content=2131230779;

        public static final int answer_detail=2131230780;

        public static final int appointment_visit=2131230781;

        public static final int appstart=2131230782;

        public static final int banner_img=2131230783;

        public static final int brand_list_item=2131230784;

        public static final int btn_add=2131230785;

        public static final int btn_add_product=2131230786;

        public static final int btn_callback_term=2131230787;

        public static final int btn_product=2131230788;

        public static final int btn_scan=2131230789;

        public static final int btn_shop_cart=2131230790;

        public static final int btn_title_arrow_fold=2131230791;

        public static final int btn_top_right_impression=2131230792;

        public static final int btn_top_right_mine=2131230793;

        public static final int callback_term_item=2131230794;

        public static final int catalogue_item=2131230795;

        public static final int catalogue_list=2131230796;

        public static final int catalogue_product_item=2131230797;

        public static final int check_on_photo=2131230798;

        public static final int checkallinfo_listitem=2131230799;

        public static final int choose_promotion=2131230800;

        public static final int clock_list_item=2131230801;

        public static final int common_datetime=2131230802;

        public static final int confirm_order_list_item=2131230803;

        public static final int content_cancel_order=2131230804;

        public static final int customprogressdialog=2131230805;

        public static final int cut_image_view=2131230806;

        public static final int delete_product=2131230807;

        public static final int delete_promotion=2131230808;

        public static final int dialog_comfirm=2131230809;

        public static final int dialog_edit=2131230810;

        public static final int dispatch_layout=2131230811;

        public static final int dispatch_modify=2131230812;

        public static final int dispatch_modify_item=2131230813;

        public static final int dispatch_request=2131230814;

        public static final int editproductcount=2131230815;

        public static final int efficiency_top_center_dialog=2131230816;

        public static final int efficient_left_category_item=2131230817;

        public static final int efficient_right_category_item=2131230818;

        public static final int empty_footer=2131230819;

        public static final int empty_view=2131230820;

        public static final int exchange_item=2131230821;

        public static final int exchange_layout=2131230822;

        public static final int extend_product_item=2131230823;

        public static final int extend_product_item_top=2131230824;

        public static final int fragment_home=2131230825;

        public static final int fragment_members=2131230826;

        public static final int fragment_mine=2131230827;

        public static final int fragment_my_orders=2131230828;

        public static final int fragment_my_shop_rank_bingtu=2131230829;

        public static final int fragment_my_shop_rank_liebiao=2131230830;

        public static final int fragment_products=2131230831;

        public static final int fragment_year_others_liebiao=2131230832;

        public static final int fragment_year_others_zhexian=2131230833;

        public static final int fragment_year_sales_liebiao=2131230834;

        public static final int fragment_year_sales_zhexian=2131230835;

        public static final int get_success=2131230836;

        public static final int good_dispatch_inner_item=2131230837;

        public static final int good_dispatch_item=2131230838;

        public static final int good_return_inner_item=2131230839;

        public static final int good_return_item=2131230840;

        public static final int goods_item=2131230841;

        public static final int grid_item=2131230842;

        public static final int gridview_layout=2131230843;

        public static final int guide_item_four=2131230844;

        public static final int guide_item_one=2131230845;

        public static final int guide_item_three=2131230846;

        public static final int guide_item_two=2131230847;

        public static final int head=2131230848;

        public static final int impression=2131230849;

        public static final int impression_item=2131230850;

        public static final int impression_item_ll=2131230851;

        public static final int input_member_target=2131230852;

        public static final int item_catalogue_product=2131230853;

        public static final int item_message_template=2131230854;

        public static final int item_month_sales=2131230855;

        public static final int item_my_orders_fragment=2131230856;

        public static final int item_piechart_name=2131230857;

        public static final int item_select_month=2131230858;

        public static final int item_select_month_2=2131230859;

        public static final int item_select_type=2131230860;

        public static final int item_store_rank=2131230861;

        public static final int item_year_others=2131230862;

        public static final int item_year_sales=2131230863;

        public static final int jpush_popwin_layout=2131230864;

        public static final int jpush_webview_layout=2131230865;

        public static final int list_group_view=2131230866;

        public static final int list_head_view=2131230867;

        public static final int list_item_relative_word=2131230868;

        public static final int list_item_view=2131230869;

        public static final int look_visit=2131230870;

        public static final int look_visit_item=2131230871;

        public static final int member_impression_item=2131230872;

        public static final int member_skin_item=2131230873;

        public static final int members_detail=2131230874;

        public static final int members_item=2131230875;

        public static final int menu_message_template=2131230876;

        public static final int menu_share=2131230877;

        public static final int menu_take_photo=2131230878;

        public static final int message_dialog=2131230879;

        public static final int modify_price=2131230880;

        public static final int msg_confirm_dialog=2131230881;

        public static final int new_no_order_in=2131230882;

        public static final int new_products_list_item=2131230883;

        public static final int no_order_in=2131230884;

        public static final int no_order_in_save=2131230885;

        public static final int nodataprompt_listitem=2131230886;

        public static final int nonotification_listitem=2131230887;

        public static final int notification=2131230888;

        public static final int notification_listitem=2131230889;

        public static final int number_input_dialog=2131230890;

        public static final int online_class_item=2131230891;

        public static final int online_webview=2131230892;

        public static final int onlineclassroom=2131230893;

        public static final int onlinetest_item=2131230894;

        public static final int order_commit_list_item=2131230895;

        public static final int order_commit_list_item_product=2131230896;

        public static final int order_request_list_item=2131230897;

        public static final int orders_fragment=2131230898;

        public static final int orders_fragment_item=2131230899;

        public static final int plus_subtract=2131230900;

        public static final int popup_visit=2131230901;

        public static final int post_daily_picture_choose_dialog=2131230902;

        public static final int product_detail_picture_preview=2131230903;

        public static final int product_details=2131230904;

        public static final int product_details_recommend=2131230905;

        public static final int product_list_header=2131230906;

        public static final int products_efficiency=2131230907;

        public static final int products_list=2131230908;

        public static final int products_list_item=2131230909;

        public static final int promotion_confirm=2131230910;

        public static final int promotion_confirm_item=2131230911;

        public static final int promotion_conform=2131230912;

        public static final int promotion_item=2131230913;

        public static final int promotion_list_item=2131230914;

        public static final int pull_to_refresh_header=2131230915;

        public static final int purchase_add_account=2131230916;

        public static final int purchase_add_product=2131230917;

        public static final int purchase_detail=2131230918;

        public static final int purchases_bydate_item=2131230919;

        public static final int purchases_item=2131230920;

        public static final int qr_code_scan=2131230921;

        public static final int reckoning_look=2131230922;

        public static final int reckoning_look_list_item=2131230923;

        public static final int reckoning_start=2131230924;

        public static final int refresh_footer=2131230925;

        public static final int related_goods_item=2131230926;

        public static final int return_request=2131230927;

        public static final int sale_progress_bar=2131230928;

        public static final int saveorders_fragment=2131230929;

        public static final int scan_layout=2131230930;

        public static final int selecteffect_listitem_child=2131230931;

        public static final int selecteffect_listitem_group=2131230932;

        public static final int settlement_dialog=2131230933;

        public static final int shoppingcart=2131230934;

        public static final int shoppingcart_change_amount=2131230935;

        public static final int shoppingcart_changeprice=2131230936;

        public static final int shoppingcart_discount_price=2131230937;

        public static final int shoppingcart_list_gift_item=2131230938;

        public static final int shoppingcart_list_item=2131230939;

        public static final int shoppingcart_list_item4super=2131230940;

        public static final int show_rest=2131230941;

        public static final int showmoreitem=2131230942;

        public static final int skin_diagnosis_result=2131230943;

        public static final int skin_diagnosis_result_item=2131230944;

        public static final int skin_recommend_item=2131230945;

        public static final int skin_select=2131230946;

        public static final int spetical_head_member_list_item=2131230947;

        public static final int start_visit=2131230948;

        public static final int stockorder_list=2131230949;

        public static final int stockorder_list_item=2131230950;

        public static final int stockorder_list_item_product=2131230951;

        public static final int store_item=2131230952;

        public static final int submit_bottom=2131230953;

        public static final int submit_dispatch=2131230954;

        public static final int submit_item=2131230955;

        public static final int submit_order=2131230956;

        public static final int submit_return=2131230957;

        public static final int submit_return_item=2131230958;

        public static final int title_bar=2131230959;

        public static final int title_layout_rb=2131230960;

        public static final int today_invite_list=2131230961;

        public static final int today_invite_list_item=2131230962;

        public static final int totalrankdetail_listitem=2131230963;

        public static final int update_dialog=2131230964;

        public static final int upload_dialog=2131230965;

        public static final int userproperty_listitem=2131230966;

        public static final int view_line=2131230967;

        public static final int view_line_product_slip=2131230968;

        public static final int visit_more=2131230969;

        public static final int visit_record=2131230970;

        public static final int visit_record_item=2131230971;
    }
    public static final class menu {

        public static final int exam_answer=2131296256;

        public static final int login=2131296257;

        public static final int main=2131296258;

        public static final int my_data_detail=2131296259;

        public static final int notification_detail=2131296260;

        public static final int reckoning_mainctivity=2131296261;

        public static final int sales_product=2131296262;
    }
    public static final class raw {

        public static final int beep=2131361792;
    }
    public static final class string {

        public static final int should_pay_cash=2131428073;

        public static final int should_pay_cash_0=2131428074;

        public static final int show_more=2131428075;

        public static final int show_rest=2131428076;

        public static final int six_number_password=2131428077;

        public static final int skintype=2131428078;

        public static final int software_introduction=2131428079;

        public static final int some_refunded=2131428080;

        public static final int staff=2131428081;

        public static final int staff_clock=2131428082;

        public static final int staff_code=2131428083;

        public static final int staff_expired=2131428084;

        public static final int staff_login_u=2131428085;

        public static final int staff_number=2131428086;

        public static final int staff_password=2131428087;

        public static final int staffcode_label=2131428088;

        public static final int staffnotsuit=2131428089;

        public static final int star_products=2131428090;

        public static final int start_choose_product=2131428091;

        public static final int start_visit=2131428092;

        public static final int status=2131428093;

        public static final int status_label=2131428094;

        public static final int stock_check=2131428095;

        public static final int stock_order_search=2131428096;

        public static final int stock_request=2131428097;

        public static final int stock_submit_failed=2131428098;

        public static final int stock_submit_success=2131428099;

        public static final int store_manage=2131428100;

        public static final int store_percent=2131428101;

        public static final int store_sale_champion=2131428102;

        public static final int storenotexist=2131428103;

        public static final int strChangePassword=2131428104;

        public static final int strChangeimage=2131428105;

        public static final int strInputAccHint=2131428106;

        public static final int strInputPasswordHint=2131428107;

        public static final int strInputStoreHint=2131428108;

        public static final int strInputukeyHint=2131428109;

        public static final int strLogin=2131428110;

        public static final int submit=2131428111;

        public static final int submit_error_prompt=2131428112;

        public static final int submit_exam=2131428113;

        public static final int submit_order=2131428114;

        public static final int submit_prompt=2131428115;

        public static final int submit_reckoning=2131428116;

        public static final int submitfailed=2131428117;

        public static final int submitorder=2131428118;

        public static final int submitsuccess=2131428119;

        public static final int submitting=2131428120;

        public static final int submitting_fail=2131428121;

        public static final int submitting_product=2131428122;

        public static final int subtract=2131428123;

        public static final int success=2131428124;

        public static final int success_submitorders=2131428125;

        public static final int successed=2131428126;

        public static final int sum_money=2131428127;

        public static final int summit_visit_record_fail_and_check_network=2131428128;

        public static final int summit_visit_record_sucess=2131428129;

        public static final int sunday=2131428130;

        public static final int sync_products_complete=2131428131;

        public static final int sync_products_failed=2131428132;

        public static final int system_notice=2131428133;

        public static final int take_photo=2131428134;

        public static final int takephoto=2131428135;

        public static final int target_left=2131428136;

        public static final int target_left_yuan=2131428137;

        public static final int target_money=2131428138;

        public static final int target_number=2131428139;

        public static final int target_number_yuan=2131428140;

        public static final int target_over=2131428141;

        public static final int target_over_yuan=2131428142;

        public static final int target_percent=2131428143;

        public static final int thanks_for_your_feedback=2131428144;

        public static final int this_month_add=2131428145;

        public static final int this_month_sale=2131428146;

        public static final int this_month_sales_report=2131428147;

        public static final int this_month_target=2131428148;

        public static final int thismonth=2131428149;

        public static final int thisyear=2131428150;

        public static final int thursday=2131428151;

        public static final int tiaoma=2131428152;

        public static final int time_error=2131428153;

        public static final int time_label=2131428154;

        public static final int title_activity_add_new_product=2131428155;

        public static final int title_activity_answer=2131428156;

        public static final int title_activity_base_fragment=2131428157;

        public static final int title_activity_delete_save_order=2131428158;

        public static final int title_activity_exam=2131428159;

        public static final int title_activity_firstlogin=2131428160;

        public static final int title_activity_guide=2131428161;

        public static final int title_activity_input=2131428162;

        public static final int title_activity_login=2131428163;

        public static final int title_activity_my_data_detail=2131428164;

        public static final int title_activity_notification=2131428165;

        public static final int title_activity_notification_detail=2131428166;

        public static final int title_activity_online_test=2131428167;

        public static final int title_activity_order_finish=2131428168;

        public static final int title_activity_reckoning_mainctivity=2131428169;

        public static final int title_activity_refund=2131428170;

        public static final int title_activity_sales_cataloguefor_super=2131428171;

        public static final int title_activity_sales_product=2131428172;

        public static final int title_activity_search_member=2131428173;

        public static final int title_activity_select_effect=2131428174;

        public static final int title_activity_settlement=2131428175;

        public static final int title_activity_total_rank_detail=2131428176;

        public static final int title_activity_user_property=2131428177;

        public static final int today=2131428178;

        public static final int today_invite=2131428179;

        public static final int todaybirth=2131428180;

        public static final int total=2131428181;

        public static final int total2=2131428182;

        public static final int total_complete=2131428183;

        public static final int total_member=2131428184;

        public static final int total_now=2131428185;

        public static final int total_yuan=2131428186;

        public static final int totalprice=2131428187;

        public static final int totalrank=2131428188;

        public static final int totalselect=2131428189;

        public static final int transparent=2131428190;

        public static final int tryagain=2131428191;

        public static final int tuesday=2131428192;

        public static final int un_send=2131428193;

        public static final int undeal_message=2131428194;

        public static final int unit=2131428195;

        public static final int unknowerr=2131428196;

        public static final int update_dialog_title=2131428197;

        public static final int update_downloading_message=2131428198;

        public static final int update_login_pwd=2131428199;

        public static final int update_message=2131428200;

        public static final int update_pwd_failed=2131428201;

        public static final int update_pwd_success=2131428202;

        public static final int update_version=2131428203;

        public static final int updates_tag=2131428204;

        public static final int use_photo=2131428205;

        public static final int userproperty_choose=2131428206;

        public static final int verify_code=2131428207;

        public static final int version=2131428208;

        public static final int vip_user_id=2131428209;

        public static final int visit_notes=2131428210;

        public static final int waitcallback=2131428211;

        public static final int wasted=2131428212;

        public static final int wasted_review=2131428213;

        public static final int wednesday=2131428214;

        public static final int wei=2131428215;

        public static final int weixin=2131428216;

        public static final int weixin_company=2131428217;

        public static final int weixin_companyscan=2131428218;

        public static final int weizhishangpin=2131428219;

        public static final int wifi_disconnected_warning=2131428220;

        public static final int workercheck=2131428221;

        public static final int wrong_code=2131428222;

        public static final int wu=2131428223;

        public static final int wx_share=2131428224;

        public static final int x_product=2131428225;

        public static final int x_product0=2131428226;

        public static final int xiaopiaohao=2131428227;

        public static final int xml_suffix=2131428228;

        public static final int yang=2131428229;

        public static final int year_a_time=2131428230;

        public static final int year_mone_date=2131428231;

        public static final int year_order_bill=2131428232;

        public static final int year_unit=2131428233;

        public static final int yes=2131428234;

        public static final int yesterday=2131428235;

        public static final int yesterday_notify=2131428236;

        public static final int yesterday_sale=2131428237;

        public static final int yesterday_sale_yuan=2131428238;

        public static final int yuan=2131428239;

        public static final int yuefen=2131428240;

        public static final int zero=2131428241;

        public static final int zero_product=2131428242;

        public static final int zero_product_with_total=2131428243;

        public static final int zero_yuan=2131428244;

        public static final int zhaoling=2131428245;

        public static final int zhaoling_0=2131428246;

        public static final int zhe=2131428247;

        public static final int zongbu=2131428248;
    }
}
