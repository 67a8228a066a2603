package com.brataro.common;

public final class R {

    public static final class anim {
        public static final int alpha_in = 2130968576;
        public static final int alpha_out = 2130968577;
        public static final int bottom_in = 2130968579;
        public static final int bottom_out = 2130968580;
        public static final int custom_progressbar = 2130968581;
        public static final int left_in = 2130968582;
        public static final int left_out = 2130968583;
        public static final int right_in = 2130968590;
        public static final int right_out = 2130968591;
    }

    public static final class attr {
        public static final int isled = 2130771975;
    }

    public static final class color {
        public static final int aliceblue = 2131230767;
        public static final int antiquewhite = 2131230757;
        public static final int aqua = 2131230851;
        public static final int aquamarine = 2131230821;
        public static final int azure = 2131230765;
        public static final int beige = 2131230762;
        public static final int bisque = 2131230736;
        public static final int black = 2131230866;
        public static final int black_translucent = 2131230722;
        public static final int blanchedalmond = 2131230734;
        public static final int blue = 2131230862;
        public static final int blueviolet = 2131230814;
        public static final int brown = 2131230803;
        public static final int burlywood = 2131230775;
        public static final int cadetblue = 2131230834;
        public static final int chartreuse = 2131230822;
        public static final int chocolate = 2131230786;
        public static final int coral = 2131230746;
        public static final int cornflowerblue = 2131230833;
        public static final int cornsilk = 2131230730;
        public static final int crimson = 2131230778;
        public static final int cyan = 2131230852;
        public static final int darkblue = 2131230864;
        public static final int darkcyan = 2131230858;
        public static final int darkgoldenrod = 2131230794;
        public static final int darkgray = 2131230801;
        public static final int darkgreen = 2131230861;
        public static final int darkgrey = 2131230802;
        public static final int darkkhaki = 2131230791;
        public static final int darkmagenta = 2131230812;
        public static final int darkolivegreen = 2131230835;
        public static final int darkorange = 2131230745;
        public static final int darkorchid = 2131230805;
        public static final int darkred = 2131230813;
        public static final int darksalmon = 2131230772;
        public static final int darkseagreen = 2131230810;
        public static final int darkslateblue = 2131230838;
        public static final int darkslategray = 2131230844;
        public static final int darkslategrey = 2131230845;
        public static final int darkturquoise = 2131230856;
        public static final int darkviolet = 2131230807;
        public static final int deeppink = 2131230750;
        public static final int deepskyblue = 2131230857;
        public static final int dimgray = 2131230830;
        public static final int dimgrey = 2131230831;
        public static final int dodgerblue = 2131230849;
        public static final int firebrick = 2131230795;
        public static final int floralwhite = 2131230728;
        public static final int forestgreen = 2131230847;
        public static final int fuchsia = 2131230751;
        public static final int gainsboro = 2131230777;
        public static final int ghostwhite = 2131230759;
        public static final int gold = 2131230740;
        public static final int goldenrod = 2131230780;
        public static final int gray = 2131230817;
        public static final int green = 2131230860;
        public static final int greenyellow = 2131230799;
        public static final int honeydew = 2131230766;
        public static final int hotpink = 2131230747;
        public static final int indianred = 2131230788;
        public static final int indigo = 2131230836;
        public static final int ivory = 2131230724;
        public static final int khaki = 2131230768;
        public static final int lavender = 2131230773;
        public static final int lavenderblush = 2131230732;
        public static final int lawngreen = 2131230823;
        public static final int lemonchiffon = 2131230729;
        public static final int lightblue = 2131230800;
        public static final int lightcoral = 2131230769;
        public static final int lightcyan = 2131230774;
        public static final int lightgoldenrodyellow = 2131230755;
        public static final int lightgray = 2131230783;
        public static final int lightgreen = 2131230809;
        public static final int lightgrey = 2131230784;
        public static final int lightpink = 2131230742;
        public static final int lightsalmon = 2131230744;
        public static final int lightseagreen = 2131230848;
        public static final int lightskyblue = 2131230815;
        public static final int lightslategray = 2131230825;
        public static final int lightsteelblue = 2131230797;
        public static final int lightyellow = 2131230725;
        public static final int lime = 2131230854;
        public static final int limegreen = 2131230843;
        public static final int linen = 2131230756;
        public static final int magenta = 2131230752;
        public static final int maroon = 2131230820;
        public static final int mediumaquamarine = 2131230832;
        public static final int mediumblue = 2131230863;
        public static final int mediumorchid = 2131230793;
        public static final int mediumpurple = 2131230808;
        public static final int mediumseagreen = 2131230842;
        public static final int mediumslateblue = 2131230824;
        public static final int mediumspringgreen = 2131230855;
        public static final int mediumturquoise = 2131230837;
        public static final int mediumvioletred = 2131230789;
        public static final int midnightblue = 2131230850;
        public static final int mintcream = 2131230760;
        public static final int mistyrose = 2131230735;
        public static final int moccasin = 2131230737;
        public static final int navajowhite = 2131230738;
        public static final int navy = 2131230865;
        public static final int oldlace = 2131230754;
        public static final int olive = 2131230818;
        public static final int olivedrab = 2131230828;
        public static final int orange = 2131230743;
        public static final int orangered = 2131230749;
        public static final int orchid = 2131230781;
        public static final int palegoldenrod = 2131230770;
        public static final int palegreen = 2131230806;
        public static final int paleturquoise = 2131230798;
        public static final int palevioletred = 2131230779;
        public static final int papayawhip = 2131230733;
        public static final int peachpuff = 2131230739;
        public static final int peru = 2131230787;
        public static final int pink = 2131230741;
        public static final int plum = 2131230776;
        public static final int powderblue = 2131230796;
        public static final int purple = 2131230819;
        public static final int red = 2131230753;
        public static final int rosybrown = 2131230792;
        public static final int royalblue = 2131230840;
        public static final int saddlebrown = 2131230811;
        public static final int salmon = 2131230758;
        public static final int sandybrown = 2131230764;
        public static final int seaShell = 2131230731;
        public static final int seagreen = 2131230846;
        public static final int sienna = 2131230804;
        public static final int silver = 2131230790;
        public static final int skyblue = 2131230816;
        public static final int slateblue = 2131230829;
        public static final int slategray = 2131230826;
        public static final int slategrey = 2131230827;
        public static final int snow = 2131230727;
        public static final int springgreen = 2131230853;
        public static final int steelblue = 2131230839;
        public static final int tan = 2131230785;
        public static final int teal = 2131230859;
        public static final int thistle = 2131230782;
        public static final int tomato = 2131230748;
        public static final int translucent = 2131230721;
        public static final int transparent = 2131230720;
        public static final int turquoise = 2131230841;
        public static final int violet = 2131230771;
        public static final int wheat = 2131230763;
        public static final int white = 2131230723;
        public static final int whitesmoke = 2131230761;
        public static final int yellow = 2131230726;
    }

    public static final class drawable {
        public static final int actionbar = 2130837505;
        public static final int actionbar_backbutton = 2130837506;
        public static final int actionbar_backbutton_pressed = 2130837507;
        public static final int actionbar_backbutton_selector = 2130837508;
        public static final int header_bg = 2130837643;
        public static final int ic_action_back = 2130837652;
        public static final int ic_action_back_disable = 2130837653;
        public static final int ic_action_back_selector = 2130837654;
        public static final int ic_action_close = 2130837655;
        public static final int ic_action_foward = 2130837656;
        public static final int ic_action_foward_disable = 2130837657;
        public static final int ic_action_foward_selector = 2130837658;
        public static final int ic_action_refresh = 2130837659;
        public static final int ic_action_search = 2130837660;
        public static final int loading00 = 2130837809;
        public static final int loading01 = 2130837810;
        public static final int loading02 = 2130837811;
        public static final int loading03 = 2130837812;
        public static final int loading04 = 2130837813;
        public static final int loading05 = 2130837814;
        public static final int loading06 = 2130837815;
        public static final int loading07 = 2130837816;
        public static final int main_bottonbg = 2130837825;
        public static final int progressbar_bg = 2130837877;
        public static final int toast_drawable = 2130837896;
        public static final int toolbar_icon_background = 2130837897;
        public static final int toolbar_icon_background_selector = 2130837898;
        public static final int arrow = 2130837528;
        public static final int hl_g = 2130837644;
        public static final int hl_gy = 2130837645;
        public static final int hl_k = 2130837646;
        public static final int hl_ky = 2130837647;
        public static final int ic_launcher = 2130837661;
    }

    public static final class id {
        public static final int head_contentLayout = 2131361942;
        public static final int head_arrowImageView = 2131361943;
        public static final int head_progressBar = 2131361944;
        public static final int head_tipsTextView = 2131361945;
        public static final int head_lastUpdatedTextView = 2131361946;
        public static final int loadingImageView = 2131361917;
        public static final int id_tv_loadingmsg = 2131361918;
        public static final int webviewContent = 2131361968;
        public static final int load_more = 2131362071;
        public static final int pull_to_refresh_progress = 2131362070;
        public static final int toast = 2131362216;
        public static final int appTitle_txt = 2131361967;
        public static final int back_btn = 2131361966;
        public static final int btnClose = 2131361973;
        public static final int btnGoBack = 2131361970;
        public static final int btnGoForward = 2131361971;
        public static final int btnRefresh = 2131361972;
        public static final int lightRingProgress = 2131361969;
    }

    public static final class layout {
        public static final int customprogressdialog = 2130903073;
        public static final int head = 2130903083;
        public static final int layout_browser = 2130903096;
        public static final int layout_browser_2 = 2130903097;
        public static final int listfooter_more = 2130903132;
        public static final int toast_layout = 2130903186;
    }

    public static final class string {
        public static final int app_name = 2131099648;
        public static final int string_loading = 2131099649;
        public static final int map_key = 2131099650;
        public static final int parse_error = 2131099651;
        public static final int click_double = 2131099652;
        public static final int no_sd_card = 2131099653;
        public static final int p2refresh_head_load_more = 2131099654;
        public static final int p2refresh_end_load_more = 2131099655;
        public static final int p2refresh_end_click_load_more = 2131099656;
        public static final int p2refresh_release_refresh = 2131099657;
        public static final int p2refresh_pull_to_refresh = 2131099658;
        public static final int p2refresh_doing_head_refresh = 2131099659;
        public static final int p2refresh_doing_end_refresh = 2131099660;
        public static final int p2refresh_refresh_lasttime = 2131099661;
    }

    public static final class style {
        public static final int actionBar = 2131165185;
        public static final int actionBar_backBtn = 2131165186;
        public static final int actionBar_appTitle = 2131165187;
        public static final int browserWrapper = 2131165184;
        public static final int mainFrameLayout = 2131165188;
        public static final int mainFrameLayout_webView = 2131165189;
        public static final int mainFrameLayout_jlRingProgress = 2131165190;
        public static final int toolBar = 2131165191;
        public static final int toolBar_toolBarFlexibleSpace = 2131165192;
        public static final int toolBar_toolBarButton = 2131165193;
        public static final int CommonTheme = 2131165194;
        public static final int layoutMatchMatch = 2131165195;
        public static final int layoutMatchWrap = 2131165196;
        public static final int layoutWrapMatch = 2131165197;
        public static final int layoutWrapWrap = 2131165198;
        public static final int ProgressRound = 2131165199;
        public static final int MyProgressTheme = 2131165200;
        public static final int activityAnimation = 2131165201;
        public static final int Transparent = 2131165202;
        public static final int dialogWindowAnim = 2131165203;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131296256;
        public static final int activity_vertical_margin = 2131296257;
    }

    public static final class styleable {
        public static final int slipbuttn_isled = 0;
        public static final int[] slipbuttn = {2130771975};
    }
}
