package com.talsavel.duplicatecontacts;

/**
 * Auto-generated wrapper for Android resource IDs.
 */
public final class R {
    private R() {}

    public static final class layout {
        public static final int activity_splash = 2131492899;
        public static final int contact_layout = 2131492906;
        public static final int ad_admob_native_medium = 2131492900;
        public static final int activity_back_up = 2131492893;
        public static final int ad_unified = 2131492901;
        public static final int activity_disclosur = 2131492895;
        public static final int report_pdf_item = 2131492968;
        public static final int shimmer_ad_admob_native_rectangle = 2131492975;
        public static final int delete_dialog_layout = 2131492909;
        public static final int file_info_layout = 2131492928;
        public static final int shimmer_ad_admob_native_medium = 2131492974;
        public static final int listitem = 2131492933;
        public static final int alert_dialog_addmob = 2131492902;
        public static final int custum_name_dialog = 2131492908;
        public static final int activity_choose = 2131492894;
        public static final int activity_app_setting = 2131492892;
        public static final int activity_main = 2131492896;
        public static final int activity_privacy_policy = 2131492898;
        public static final int duplicate_dialog_layout = 2131492927;
        public static final int bacup_restore_progress_dialog = 2131492903;
        public static final int activity_pdf_file_list = 2131492897;

        private layout() {}
    }

    public static final class id {
        public static final int checkTextView1 = 2131296405;
        public static final int cardAdView = 2131296397;
        public static final int privacyPolicy = 2131296658;
        public static final int radioPersonalized = 2131296671;
        public static final int contentad_call_to_action = 2131296429;
        public static final int llAdLayout = 2131296574;
        public static final int appinstall_stars = 2131296360;
        public static final int adView = 2131296327;
        public static final int ad_body = 2131296331;
        public static final int termsOfService = 2131296767;
        public static final int linear = 2131296570;
        public static final int message = 2131296585;
        public static final int topPanel = 2131296799;
        public static final int ad = 2131296326;
        public static final int remover = 2131296676;
        public static final int flPlaceHolder = 2131296507;
        public static final int userAgreement = 2131296824;
        public static final int f_date = 2131296495;
        public static final int appinstall_app_icon = 2131296354;
        public static final int f_info = 2131296496;
        public static final int f_name = 2131296497;
        public static final int contentad_logo = 2131296432;
        public static final int pdflist = 2131296649;
        public static final int agreeAndContinue = 2131296342;
        public static final int appinstall_body = 2131296355;
        public static final int contentad_body = 2131296428;
        public static final int contentad_headline = 2131296430;
        public static final int contentad_image = 2131296431;
        public static final int appinstall_call_to_action = 2131296356;
        public static final int ad_headline = 2131296333;
        public static final int ad_call_to_action = 2131296332;
        public static final int alert_title = 2131296345;
        public static final int relSetting = 2131296675;
        public static final int main_layout_fragment = 2131296576;
        public static final int cancle = 2131296396;
        public static final int ad_attribution = 2131296330;
        public static final int ok = 2131296634;
        public static final int linChangeAddPrivacy = 2131296567;
        public static final int shimmerLayout = 2131296714;
        public static final int rate = 2131296672;
        public static final int progressBar = 2131296662;
        public static final int privacy_web_view = 2131296659;
        public static final int textView2 = 2131296779;
        public static final int hsExtra = 2131296534;
        public static final int search = 2131296697;
        public static final int progressLayout = 2131296663;
        public static final int setting = 2131296710;
        public static final int radioNonPersonalized = 2131296670;
        public static final int txtTitle = 2131296818;
        public static final int contentad_advertiser = 2131296427;
        public static final int contact = 2131296422;
        public static final int appinstall_headline = 2131296357;
        public static final int imageAccount = 2131296543;
        public static final int bannerView = 2131296369;
        public static final int privacypolicy = 2131296660;
        public static final int ad_price = 2131296335;
        public static final int name = 2131296619;
        public static final int btn_ok = 2131296391;
        public static final int frmShimmer = 2131296513;
        public static final int ad_advertiser = 2131296328;
        public static final int alert_msg = 2131296344;
        public static final int yes = 2131296845;
        public static final int shimmer_native_ad = 2131296715;
        public static final int menuInfo = 2131296582;
        public static final int title_file = 2131296792;
        public static final int share = 2131296711;
        public static final int imgOptions = 2131296550;
        public static final int toolbar = 2131296796;
        public static final int toolbarTxt = 2131296797;
        public static final int myListView = 2131296617;
        public static final int ll = 2131296573;
        public static final int default_msg = 2131296446;
        public static final int f_path = 2131296498;
        public static final int menuShare = 2131296584;
        public static final int frmMainBannerView = 2131296512;
        public static final int ad_app_icon = 2131296329;
        public static final int ad_store = 2131296337;
        public static final int title_sub_file = 2131296793;
        public static final int menuDelete = 2131296581;
        public static final int title = 2131296790;
        public static final int btnCancel = 2131296389;
        public static final int radioGroup = 2131296669;
        public static final int no = 2131296624;
        public static final int delete = 2131296447;
        public static final int textView1 = 2131296778;
        public static final int backup = 2131296368;
        public static final int pdf = 2131296648;
        public static final int appinstall_store = 2131296361;
        public static final int progress = 2131296661;
        public static final int appinstall_price = 2131296359;
        public static final int ad_media = 2131296334;
        public static final int f_size = 2131296499;
        public static final int progressLoader = 2131296664;
        public static final int txtMiddle = 2131296815;
        public static final int ad_stars = 2131296336;
        public static final int ad_txt = 2131296338;
        public static final int appinstall_image = 2131296358;
        public static final int btnOk = 2131296390;
        public static final int exel = 2131296491;
        public static final int img1 = 2131296544;
        public static final int img2 = 2131296545;
        public static final int img3 = 2131296546;
        public static final int img4 = 2131296547;
        public static final int img5 = 2131296548;
        public static final int imgIcon = 2131296549;
        public static final int mainRelLayout = 2131296575;
        public static final int menuOpen = 2131296583;
        public static final int my_files = 2131296618;
        public static final int titalMain = 2131296789;
        public static final int txt = 2131296810;
        public static final int txtDate = 2131296811;
        public static final int txtDesc1 = 2131296812;
        public static final int txtDesc2 = 2131296813;
        public static final int txtDesc3 = 2131296814;
        public static final int txtName = 2131296816;
        public static final int txtSize = 2131296817;
        public static final int vcf = 2131296825;

        private id() {}
    }

    public static final class drawable {
        public static final int backup_new = 2131165278;
        public static final int dialog_top = 2131165319;
        public static final int btn_selector_rounded_actionbar = 2131165287;
        public static final int gnt_rounded_corners_shape = 2131165322;
        public static final int rounded_line = 2131165391;
        public static final int dialog_bg = 2131165318;
        public static final int background_main = 2131165277;
        public static final int native_med_button_color = 2131165366;
        public static final int privacy_policy = 2131165387;
        public static final int row_ad_text = 2131165393;
        public static final int native_install_btn_press = 2131165363;
        public static final int contact = 2131165310;
        public static final int circle_progress_foreground = 2131165290;
        public static final int ic_terms = 2131165340;
        public static final int gnt_outline_shape = 2131165321;
        public static final int terms_w = 2131165397;
        public static final int share = 2131165395;
        public static final int txt_new = 2131165402;
        public static final int native_large_button_color = 2131165365;
        public static final int button_small = 2131165289;
        public static final int phone1 = 2131165386;
        public static final int ic_privacy = 2131165338;
        public static final int pdf_new = 2131165384;
        public static final int info = 2131165341;
        public static final int xls_new = 2131165404;
        public static final int rate = 2131165388;
        public static final int splash = 2131165396;
        public static final int my_backup_new = 2131165360;
        public static final int back = 2131165276;
        public static final int agree_and_continue = 2131165273;
        public static final int native_med_button_color_grid = 2131165367;
        public static final int ic_action_more1 = 2131165325;
        public static final int native_install_btn_selector = 2131165364;
        public static final int button_big = 2131165288;
        public static final int native_rect_button_color = 2131165369;
        public static final int native_rect_ad_text = 2131165368;
        public static final int phone = 2131165385;
        public static final int name = 2131165361;
        public static final int settings = 2131165394;
        public static final int vcf_new = 2131165403;
        public static final int delete = 2131165311;
        public static final int native_install_btn_normal = 2131165362;
        public static final int ic_launcher_background = 2131165332;
        public static final int ic_launcher_foreground = 2131165333;

        private drawable() {}
    }

    public static final class color {
        public static final int translittle2 = 2131034394;
        public static final int addMobTextColor = 2131034141;
        public static final int divider = 2131034231;
        public static final int gnt_test_background_color_2 = 2131034244;
        public static final int grey_500 = 2131034252;
        public static final int grey_400 = 2131034251;
        public static final int native_med_bg_stoke_color = 2131034345;
        public static final int white = 2131034397;
        public static final int gradient_start_btn = 2131034249;
        public static final int gnt_green = 2131034240;
        public static final int native_med_sub_text_color = 2131034350;
        public static final int native_ad_text_bg = 2131034334;
        public static final int colorPrimaryDark = 2131034174;
        public static final int gnt_ad_green = 2131034236;
        public static final int translittle = 2131034393;
        public static final int gnt_blue = 2131034238;
        public static final int gradient_end = 2131034246;
        public static final int gradient_start = 2131034248;
        public static final int colorAccent = 2131034171;
        public static final int white_inapp = 2131034398;
        public static final int gnt_white = 2131034245;
        public static final int addMobBorder = 2131034140;
        public static final int ratingBarBackgroundColor = 2131034373;
        public static final int trans = 2131034392;
        public static final int native_large_text_color = 2131034342;
        public static final int trimmer_green = 2131034395;
        public static final int native_large_bg_stoke_color = 2131034338;
        public static final int gnt_black = 2131034237;
        public static final int native_rect_text_color = 2131034358;
        public static final int reportsIconBG = 2131034375;
        public static final int colorWhite = 2131034175;
        public static final int native_large_sub_text_color = 2131034341;
        public static final int black = 2131034151;
        public static final int ratingBarColor = 2131034374;
        public static final int native_med_button_bg = 2131034346;
        public static final int trimmer_red = 2131034396;
        public static final int native_med_text_color_grid = 2131034353;
        public static final int gnt_gray = 2131034239;
        public static final int native_med_sub_text_color_grid = 2131034351;
        public static final int colorPrimary = 2131034173;
        public static final int native_large_bg = 2131034337;
        public static final int grey_200 = 2131034250;
        public static final int native_med_bg_grid = 2131034344;
        public static final int gnt_red = 2131034242;
        public static final int native_rect_button_text_color = 2131034356;
        public static final int native_install_btn_press_color = 2131034336;
        public static final int gnt_test_background_color = 2131034243;
        public static final int colorDivider = 2131034172;
        public static final int native_rect_bg = 2131034354;
        public static final int gnt_outline = 2131034241;
        public static final int native_med_bg = 2131034343;
        public static final int native_install_btn_color = 2131034335;
        public static final int native_large_button_bg = 2131034339;
        public static final int native_large_button_text_color = 2131034340;
        public static final int native_rect_sub_text_color = 2131034357;
        public static final int native_med_button_bg_grid = 2131034347;
        public static final int native_rect_button_bg = 2131034355;
        public static final int native_med_text_color = 2131034352;
        public static final int native_med_button_text_color = 2131034348;
        public static final int background = 2131034144;
        public static final int gradient_end_btn = 2131034247;
        public static final int native_med_button_text_color_grid = 2131034349;

        private color() {}
    }

    public static final class style {
        public static final int RedAccent = 2131886339;
        public static final int AppTheme_AppBarOverlay = 2131886089;
        public static final int toolbarTheme = 2131886782;
        public static final int MyAlertDialogStyle = 2131886324;
        public static final int AppTheme_NoActionBar = 2131886091;
        public static final int AppTheme_Dialog_Alert_AddMob = 2131886090;
        public static final int AppTheme = 2131886088;

        private style() {}
    }

    public static final class xml {
        public static final int main_provider_paths = 2132017153;

        private xml() {}
    }

    public static final class font {
        public static final int lato_regular = 2131230720;
        public static final int poppins_regular = 2131230721;

        private font() {}
    }

    public static final class string {
        public static final int termsOfServiceSummery = 2131820722;
        public static final int personalized = 2131820702;
        public static final int rationale_save = 2131820713;
        public static final int are_you_sure_to_proceed = 2131820583;
        public static final int warning = 2131820726;
        public static final int error_deleting = 2131820628;
        public static final int backup_contacts = 2131820584;
        public static final int deleted = 2131820623;
        public static final int file_date = 2131820637;
        public static final int action_cancle = 2131820573;
        public static final int cancel = 2131820593;
        public static final int acceptAndContinue = 2131820572;
        public static final int deleteMsg = 2131820622;
        public static final int app_description2 = 2131820578;
        public static final int app_description1 = 2131820577;
        public static final int permissionDisclose = 2131820701;
        public static final int loading = 2131820645;
        public static final int error = 2131820627;
        public static final int termsOfService = 2131820721;
        public static final int exit = 2131820630;
        public static final int search_hint = 2131820714;
        public static final int non_personalized = 2131820693;
        public static final int contacts_remover = 2131820620;
        public static final int app_name = 2131820580;
        public static final int strAdmobAppId = 2131820720;
        public static final int ok = 2131820695;
        public static final int done = 2131820626;
        public static final int deleting = 2131820624;
        public static final int privacy_policy = 2131820703;
        public static final int total = 2131820725;
        public static final int contacts = 2131820619;
        public static final int and_saved_in = 2131820575;
        public static final int action_delete = 2131820574;
        public static final int storage_permission = 2131820719;
        public static final int confirm_delete = 2131820618;
        public static final int show_sel = 2131820717;
        public static final int app_description3 = 2131820579;
        public static final int notice = 2131820694;
        public static final int no = 2131820692;
        public static final int app_name1 = 2131820581;
        public static final int file_info = 2131820638;
        public static final int file_path = 2131820640;
        public static final int yes = 2131820727;
        public static final int file_size = 2131820641;
        public static final int file_name = 2131820639;
        public static final int show_all = 2131820716;

        private string() {}
    }

    public static final class mipmap {
        public static final int ic_launcher_round = 2131623937;
        public static final int ic_launcher = 2131623936;

        private mipmap() {}
    }

    public static final class menu {
        public static final int report_options_menu = 2131558401;
        public static final int delete_menu = 2131558400;

        private menu() {}
    }

    public static final class dimen {
        public static final int native_rect_height = 2131100636;
        public static final int native_large_height = 2131100634;
        public static final int padding5dp = 2131100655;
        public static final int native_medium_height = 2131100635;
        public static final int padding2dp = 2131100653;
        public static final int padding10dp = 2131100652;
        public static final int padding4dp = 2131100654;
        public static final int native_grid_height = 2131100633;

        private dimen() {}
    }
}
