package com.tordetor.NOAA_Now;

public final class R {

    public static final class attr {
        public static int margin = 2130969454;

        private attr() {
        }
    }

    public static final class color {
        public static int ic_launcher_background = 2131099797;
        public static int kelly_tech = 2131099798;
        public static int kelly_tech_dark = 2131099799;
        public static int non_private_white = 2131100687;

        private color() {
        }
    }

    public static final class dimen {
        public static int feeditem_subtitle_text_paddingbottom = 2131165393;
        public static int feeditem_subtitle_text_size = 2131165394;
        public static int feeditem_title_text_minheight = 2131165395;
        public static int feeditem_title_text_paddingbottom = 2131165396;
        public static int feeditem_title_text_paddingtop = 2131165397;
        public static int feeditem_title_text_size = 2131165398;
        public static int title_header_layoutheight = 2131166338;
        public static int title_header_textsize = 2131166339;
        public static int title_list_layoutheight = 2131166340;
        public static int title_list_layoutmarginstart = 2131166341;
        public static int title_list_textsize = 2131166342;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int ic_action_settings = 2131231068;
        public static int ic_action_share = 2131231069;
        public static int ic_media_pause = 2131231088;
        public static int ic_media_play = 2131231089;
        public static int ic_satellite = 2131231099;
        public static int reddot = 2131231367;
        public static int text_border = 2131231376;

        private drawable() {
        }
    }

    public static final class id {
        public static int ad_view_container = 2131361872;
        public static int adfree = 2131361874;
        public static int avn = 2131361921;
        public static int cancel = 2131361971;
        public static int cancel_sub = 2131361974;
        public static int funktop = 2131362153;
        public static int goes_popup_trigger = 2131362156;
        public static int horizontal_guideline = 2131362175;
        public static int instrument_group = 2131362196;
        public static int list = 2131362221;
        public static int local = 2131362226;
        public static int main = 2131362234;
        public static int oceanconditionsforecast = 2131362528;
        public static int ok = 2131362533;
        public static int pause = 2131362571;
        public static int play = 2131362612;
        public static int privacy = 2131362620;
        public static int rainbow = 2131362631;
        public static int satellite_popup_trigger = 2131362666;
        public static int searchtext = 2131362687;
        public static int share = 2131362694;
        public static int shortwave = 2131362699;
        public static int subtitle = 2131362744;
        public static int title = 2131362794;
        public static int unenhanced = 2131362818;
        public static int vertical_guideline = 2131362839;
        public static int visible = 2131362853;
        public static int watervapor = 2131362855;
        public static int webview = 2131362859;

        private id() {
        }
    }

    public static final class layout {
        public static int feeditem = 2131558478;
        public static int feedslist = 2131558479;
        public static int mapview = 2131558500;
        public static int searchdialog = 2131558664;
        public static int title_header_item = 2131558672;
        public static int title_list_item = 2131558673;
        public static int title_view = 2131558674;
        public static int webview = 2131558675;

        private layout() {
        }
    }

    public static final class menu {
        public static int forecast_chart_menu = 2131689473;
        public static int goes_menu = 2131689474;
        public static int goes_satellite_instruments = 2131689475;
        public static int sat_menu = 2131689477;
        public static int sat_satellite_instruments = 2131689478;
        public static int share = 2131689479;
        public static int space_menu = 2131689480;
        public static int title_view_menu = 2131689481;

        private menu() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131755009;
        public static int ic_launcher_foreground = 2131755010;
        public static int ic_launcher_round = 2131755011;

        private mipmap() {
        }
    }

    public static final class string {
        public static int GEOCOLOR = 2131951617;
        public static int about = 2131951652;
        public static int above_temp = 2131951653;
        public static int absorption = 2131951654;
        public static int ad_free = 2131951656;
        public static int airmass = 2131951661;
        public static int americas = 2131951664;
        public static int app_name = 2131951675;
        public static int atl_ocean = 2131951689;
        public static int atlantic = 2131951690;
        public static int atlantic_es = 2131951691;
        public static int aurora = 2131951692;
        public static int aus = 2131951693;
        public static int avn = 2131951694;
        public static int below_temp = 2131951696;
        public static int canada = 2131951719;
        public static int cancel_sub = 2131951721;
        public static int caribbean = 2131951722;
        public static int central_pacific = 2131951723;
        public static int content_title = 2131951749;
        public static int conus = 2131951750;
        public static int cp_cyclone_basin = 2131951757;
        public static int cyclone_formation = 2131951762;
        public static int default_web_client_id = 2131951763;
        public static int dialog_negative = 2131951767;
        public static int dialog_positive = 2131951768;
        public static int dvorak = 2131951769;
        public static int electron = 2131951787;
        public static int ep_cyclone_basin = 2131951789;
        public static int evl = 2131951792;
        public static int feedview_no_items = 2131951857;
        public static int firebase_database_url = 2131951865;
        public static int five_mb = 2131951867;
        public static int forecast_chart = 2131951868;
        public static int funk = 2131951873;
        public static int gcm_defaultSenderId = 2131951874;
        public static int geospace = 2131951875;
        public static int global_tropics = 2131951891;
        public static int google_api_key = 2131951892;
        public static int google_app_id = 2131951893;
        public static int google_crash_reporting_api_key = 2131951894;
        public static int google_storage_bucket = 2131951895;
        public static int gulf_mexico = 2131951896;
        public static int hurricanes = 2131951912;
        public static int i01 = 2131951913;
        public static int i02 = 2131951914;
        public static int i03 = 2131951915;
        public static int i04 = 2131951916;
        public static int i05 = 2131951917;
        public static int i06 = 2131951918;
        public static int i07 = 2131951919;
        public static int i08 = 2131951920;
        public static int i09 = 2131951921;
        public static int i11 = 2131951922;
        public static int i12 = 2131951923;
        public static int i13 = 2131951924;
        public static int i14 = 2131951925;
        public static int i15 = 2131951926;
        public static int i16 = 2131951927;
        public static int iap_unavailable = 2131951928;
        public static int imager = 2131951931;
        public static int indian_ocean = 2131951932;
        public static int ionosphere = 2131951936;
        public static int jsl = 2131951939;
        public static int lasco = 2131951940;
        public static int local_weather = 2131951946;
        public static int lower_precip = 2131951947;
        public static int mexico = 2131952048;
        public static int n_atl = 2131952117;
        public static int n_rockies = 2131952118;
        public static int ndbc = 2131952126;
        public static int no_account = 2131952129;
        public static int nodata = 2131952137;
        public static int nodata_es = 2131952138;
        public static int north_pacific = 2131952139;
        public static int northeastern_atlantic = 2131952140;
        public static int northeastern_pacific = 2131952141;
        public static int northwestern_pacific = 2131952142;
        public static int ocean_conds = 2131952150;
        public static int ocean_conds_forecast = 2131952151;
        public static int ocean_temp = 2131952152;
        public static int outlook = 2131952168;
        public static int pac_ocean = 2131952169;
        public static int pause = 2131952176;
        public static int play = 2131952183;
        public static int privacy_options = 2131952187;
        public static int privacy_policy = 2131952188;
        public static int project_id = 2131952189;
        public static int radiation = 2131952190;
        public static int rainbow = 2131952191;
        public static int rgb = 2131952206;
        public static int s_pac = 2131952226;
        public static int s_rockies = 2131952227;
        public static int sandwich = 2131952228;
        public static int sat_no_ads_removed_warning = 2131952231;
        public static int satellite = 2131952232;
        public static int search = 2131952235;
        public static int severe = 2131952263;
        public static int share = 2131952264;
        public static int share_title = 2131952265;
        public static int share_with = 2131952266;
        public static int shortwave = 2131952267;
        public static int solar = 2131952273;
        public static int solar_wind = 2131952274;
        public static int space_weather = 2131952275;
        public static int state_analysis = 2131952277;
        public static int subscribe = 2131952285;
        public static int subscribe_message = 2131952286;
        public static int subscribe_month_link = 2131952287;
        public static int subscribe_title = 2131952288;
        public static int support = 2131952290;
        public static int surface_analysis = 2131952291;
        public static int swepam = 2131952292;
        public static int trop_atlantic = 2131952298;
        public static int unenhanced = 2131952300;
        public static int upper_precip = 2131952306;
        public static int us_east = 2131952307;
        public static int us_weather = 2131952308;
        public static int us_west = 2131952309;
        public static int uv_index = 2131952310;
        public static int vis = 2131952313;
        public static int visible_light = 2131952314;
        public static int wat_vapor = 2131952315;
        public static int wave_period = 2131952318;
        public static int western_pacific = 2131952322;
        public static int wk1 = 2131952323;
        public static int wk2 = 2131952324;
        public static int wsa = 2131952325;
        public static int ww_forecast = 2131952326;

        private string() {
        }
    }

    public static final class style {
        public static int AppTheme = 2132017167;
        public static int DialogButton = 2132017451;
        public static int DialogTheme = 2132017452;
        public static int FeedItemSubtitleText = 2132017488;
        public static int FeedItemTitleText = 2132017489;
        public static int SettingsActionButton = 2132017584;
        public static int Theme_GearOverflow = 2132017861;
        public static int title_header_text = 2132018510;
        public static int title_list_text = 2132018511;

        private style() {
        }
    }

    public static final class xml {
        public static int network_security_config = 2132148231;

        private xml() {
        }
    }

    private R() {
    }
}
