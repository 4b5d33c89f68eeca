package com.milenor.t567note;

public final class R {
    private R() {
    }

    public static final class anim {
        public static int logo_pop_in = 2130772001;
        public static int logo_settle = 2130772002;

        private anim() {
        }
    }

    public static final class color {
        public static int black = 2131034145;
        public static int ic_launcher_background = 2131034221;
        public static int notes_accent = 2131034846;
        public static int notes_background = 2131034847;
        public static int notes_border = 2131034848;
        public static int notes_hint = 2131034849;
        public static int notes_primary = 2131034850;
        public static int notes_secondary = 2131034851;
        public static int notes_surface = 2131034852;
        public static int theme_on_primary = 2131034876;
        public static int theme_primary = 2131034877;
        public static int white = 2131034880;

        private color() {
        }
    }

    public static final class drawable {
        public static int bg_note_date = 2131165306;
        public static int ic_add = 2131165341;
        public static int ic_back = 2131165343;
        public static int ic_launcher_background = 2131165347;
        public static int ic_launcher_foreground = 2131165348;
        public static int ic_more = 2131165352;
        public static int ic_note = 2131165357;
        public static int ic_pin = 2131165359;
        public static int ic_search = 2131165360;
        public static int logo = 2131165362;
        public static int splash_gradient = 2131165435;

        private drawable() {
        }
    }

    public static final class id {
        public static int btnBack = 2131230826;
        public static int btnMore = 2131230827;
        public static int btnSave = 2131230828;
        public static int editorRoot = 2131230905;
        public static int editorScroll = 2131230906;
        public static int edtContent = 2131230907;
        public static int edtSearch = 2131230908;
        public static int edtTitle = 2131230909;
        public static int emptyState = 2131230912;
        public static int fabAdd = 2131230921;
        public static int headerContainer = 2131230947;
        public static int imgPinned = 2131230961;
        public static int main = 2131230984;
        public static int noteCard = 2131231060;
        public static int progressBar = 2131231104;
        public static int progressBarView = 2131231105;
        public static int recyclerNotes = 2131231111;
        public static int searchCard = 2131231130;
        public static int sectionHeader = 2131231141;
        public static int splashLogo = 2131231162;
        public static int topBar = 2131231221;
        public static int txtContent = 2131231232;
        public static int txtCount = 2131231233;
        public static int txtDate = 2131231234;
        public static int txtEditorTitle = 2131231235;
        public static int txtGreeting = 2131231236;
        public static int txtMeta = 2131231237;
        public static int txtPhone = 2131231238;
        public static int txtSection = 2131231239;
        public static int txtTitle = 2131231240;
        public static int txtUserName = 2131231241;
        public static int webView = 2131231256;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_main = 2131427356;
        public static int activity_note_editor = 2131427357;
        public static int activity_notes = 2131427358;
        public static int activity_splash = 2131427359;
        public static int item_note = 2131427378;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131558400;
        public static int ic_launcher_foreground = 2131558401;
        public static int ic_launcher_round = 2131558402;

        private mipmap() {
        }
    }

    public static final class string {
        public static int _0 = 2131755008;
        public static int all_notes = 2131755036;
        public static int app_name = 2131755038;
        public static int back = 2131755040;
        public static int create_your_first_note_and_keep_your_thoughts_organized = 2131755070;
        public static int firebase_database_url = 2131755080;
        public static int gcm_defaultSenderId = 2131755081;
        public static int google_api_key = 2131755082;
        public static int google_app_id = 2131755083;
        public static int google_crash_reporting_api_key = 2131755084;
        public static int google_storage_bucket = 2131755085;
        public static int new_note = 2131755193;
        public static int no_notes = 2131755194;
        public static int notes = 2131755195;
        public static int nothing_here_yet = 2131755196;
        public static int project_id = 2131755207;
        public static int save = 2131755208;
        public static int search = 2131755209;
        public static int search_notes = 2131755211;
        public static int title = 2131755218;
        public static int write_your_note = 2131755219;
        public static int your_notes = 2131755220;

        private string() {
        }
    }

    public static final class style {
        public static int Base_Theme_MyApp = 2131820664;
        public static int Theme_MyApp = 2131821175;

        private style() {
        }
    }

    public static final class xml {
        public static int backup_rules = 2131951616;
        public static int data_extraction_rules = 2131951617;

        private xml() {
        }
    }
}
