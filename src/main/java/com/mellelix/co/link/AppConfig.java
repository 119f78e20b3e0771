/*
 * Holds shared constants as static fields on one class with no methods or instance state, so there
 * is no call order to keep. It covers negative status codes, small ordinal, level and choice
 * numbers, string lookup keys, service hosts and image URL prefixes, and provider names. Other
 * classes read these fields directly.
 */
package com.mellelix.co.link;

/**
 * Each static final field of primitive or String type set from a literal or a constant expression
 * is a compile-time constant, so javac copies its value into the classes that use it. After
 * changing one, rebuild every class that reads it, or old copies of the value can remain.
 */
public class AppConfig {
    /**
     * The six codes run from -102 to -96 with no -100; CODE_MINUS_96 is declared before
     * CODE_MINUS_97, so these lines are not in numeric order.
     */
    public static final int CODE_MINUS_102 = -102;
    public static final int CODE_MINUS_101 = -101;
    public static final int CODE_MINUS_99 = -99;
    public static final int CODE_MINUS_98 = -98;
    public static final int CODE_MINUS_96 = -96;
    public static final int CODE_MINUS_97 = -97;
    /**
     * ORDER_ZERO and OPTION_ZERO both equal 0, so an int comparison cannot tell one from the
     * other.
     */
    public static final int ORDER_ONE = 1;
    public static final int ORDER_TWO = 2;
    public static final int ORDER_ZERO = 0;
    public static final int OPTION_ZERO = 0;

    /**
     * Ten strings in ascending order stepping by two, so index i holds the decimal text of 2 * (i
     * + 1): index 0 is "2", index 4 is "10", index 9 is "20". The final modifier fixes only the
     * array reference, so an element can still be reassigned at runtime and that change is seen by
     * every reader.
     */
    public final static String[] EVEN_NUMBER_STRINGS = {"2", "4", "6", "8", "10",
            "12", "14", "16", "18", "20"};

    /**
     * The four levels are the consecutive ints 1 to 4, so a level held as an int in that range
     * matches exactly one of these constants.
     */
    public static final int LEVEL_ONE = 1;
    public static final int LEVEL_TWO = 2;
    public static final int LEVEL_THREE = 3;
    public static final int LEVEL_FOUR = 4;

    /**
     * These two keys are not final, so code can reassign them at runtime and readers see the last
     * value set. They are also not inlined into other classes the way the final constants are.
     */
    public static String CHECK_INSTALL_PLAYER_FLAG = "is_check_install_player_new";
    public static String CHECK_CHOOSE_PLAYER_FLAG = "is_check_choose_player";

    public static final String PLAYER_NEW_NAME_KEY = "name_player_new";
    public static final String PLAYER_NEW_DESC_KEY = "des_player_new";
    public static final String PLAYER_NEW_PACKAGE_KEY = "pkg_player_new";
    public static final String PLAYER_NEW_LINK_KEY = "player_new_link";
    public static final String PLAYER_NEW_BUILD_KEY = "player_new_build";
    public static final String APP_UUID_1  = "YOUR_APP_UUID_1";
    public static final String APP_UUID_2 = "YOUR_APP_UUID_2";
    public static final String APP_UUID_3 = "YOUR_APP_UUID_3";
    public static final String APP_UUID_4 = "YOUR_APP_UUID_4";
    public static final String APP_UUID_5 = "YOUR_APP_UUID_5";
    public static final String HASH_VALUE_SHORT = "YOUR_HASH_VALUE_SHORT";
    public static final String HASH_VALUE_LONG_ONE = "YOUR_HASH_VALUE_LONG_ONE";
    public static final String HASH_VALUE_LONG_TWO = "YOUR_HASH_VALUE_LONG_TWO";
    public static final String HASH_VALUE_MEDIUM = "YOUR_HASH_VALUE_MEDIUM";
    /**
     * Five lookup strings name the entries for the Real-Debrid client id, client secret, access
     * token, token type and refresh token; the entries' values are not held here.
     */
    public static final String REAL_DEBRID_CLIENT_ID_KEY = "client_id_real_debrid";
    public static final String REAL_DEBRID_CLIENT_SECRET_KEY = "client_secret_real_debrid";
    public static final String REAL_DEBRID_TOKEN_KEY = "token_real_debrid";
    public static final String REAL_DEBRID_TOKEN_TYPE_KEY = "token_type_real_debrid";
    public static final String REAL_DEBRID_REFRESH_TOKEN_KEY = "token_refresh_real_debrid";
    public static final String DEFAULT_PLAYER_KEY = "default_player_filmplus";
    public static final String BPLAYER_PACKAGE = "com.ae.video.bplayer";
    public static final String BPLAYER_NAME = "BPlayer";
    public static final String ACCOUNT_ID_ONE = "YOUR_ACCOUNT_ID_ONE";
    public static final String ACCOUNT_ID_TWO = "YOUR_ACCOUNT_ID_TWO";
    public static final String GOOGLE_API_KEY = "YOUR_GOOGLE_API_KEY";
    public static final String TMDB_KEY_KEY = "tmdb_key";
    public static final String TMDB_API_HOST = "://api.themoviedb.org";
    public static final String TMDB_IMAGE_ORIGINAL_URL = "http://image.tmdb.org/t/p/original/";
    public static final String TMDB_IMAGE_W780_URL = "http://image.tmdb.org/t/p/w780/";
    public static final String TMDB_IMAGE_W342_URL = "http://image.tmdb.org/t/p/w342/";
    public static final String TMDB_IMAGE_W1280_URL = "http://image.tmdb.org/t/p/w1280/";
    public static final String COUNTRY_CODE_ALPHA2_KEY = "country_code_alpha2";
    public static final String COUNTRY_CODE_ALPHA3_KEY = "country_code_alpha3";
    public static final String COUNTRY_NAME_KEY = "country_name";
    public static final String COUNTRY_CODE_ALPHA2_TWO_KEY = "country_code_alpha2_two";
    public static final String COUNTRY_CODE_ALPHA3_TWO_KEY = "country_code_alpha3_two";
    public static final String COUNTRY_NAME_TWO_KEY = "country_name_two";
    public static final String INDEX_LANGUAGE_KEY = "index_language";
    public static final String INDEX_LANGUAGE_TWO_KEY = "index_language_two";
    public static final String INDEX_SUBTITLE_SIZE_KEY = "index_subtitle_size";
    public static final String SUBTITLE_COLOR_CODE_KEY = "subtitle_color_code";
    public static final String SUBTITLE_COLOR_INDEX_KEY = "subtitle_color_index";
    public static final String FORCE_TV_LANDSCAPE_KEY = "force_tv_landscape";
    public static final String YEAR_FILTER_KEY = "year_filter_save";
    public static final String USER_AGENT_KEY = "op_user_agent";
    public static final String ADULT_ENABLE_KEY = "adult_enable";
    public static final String REALDEBRID_ONLY_KEY = "realdebrid_only";
    public static final String MEDIA_POSTER_SIZE_KEY = "media_poster_size";
    public static final String DEFAULT_TAB_KEY = "default_tab_new_one";
    public static final String HIDE_POSTER_KEY = "hide_poster";
    public static final String HIDE_TITLE_AND_YEAR_KEY = "hide_title_and_year";
    public static final String HIDE_EPISODE_THUMB_KEY = "hide_episode_thumb";
    public static final String TVDB_TOKEN_KEY = "token_save_tvdb";
    public static final String OPEN_DEFAULT_SUB_TOKEN_KEY = "token_open_default_sub";
    public static final String TV_CATEGORY_ID_KEY = "id_cate_tv";
    public static final String TV_CATEGORY_NAME_KEY = "name_cate_tv";
    public static final String MOVIE_CATEGORY_ID_KEY = "id_cate_movie";
    public static final String MOVIE_CATEGORY_NAME_KEY = "name_cate_movie";
    public static final String MOVIE_COLLECTION_CONFIG_KEY = "config_collection_movie";
    public static final String TV_COLLECTION_CONFIG_KEY = "config_collection_tv";
    public static final String HIDE_SEASON_KEY = "hide_season";
    public static final String HIDE_EPISODE_KEY = "hide_episode";
    public static final String AUTO_BACKUP_ON_UPDATE_KEY = "auto_backup_data_when_update";
    public static final String COUNT_EXIT_DETAIL_KEY = "count_exit_detail";
    public static final String DURATION_CURRENT_KEY = "duration_current";
    public static final String CURRENT_VOLUME_KEY = "current_volume";
    public static final String SHOW_HINDI_KEY = "show_hindi";
    public static final String FILTER_OUT_LANGUAGE_KEY = "filter_out_language";
    public static final String AUTO_RUN_SUB_KEY = "is_auto_run_sub";
    public static final String CONTINUE_ACTION_KEY = "continue_action_index_showguide";
    public static final String AUTO_CONFIG_UPDATE_KEY = "auto_config_update";
    public static final String ACTION_DEFAULT_CLICK_KEY = "action_default_click_link";
    /**
     * Lookups match the key string exactly, so the literal has to stay spelled as it is here or
     * values kept under the current spelling will no longer be found.
     */
    public static final String AUTO_PLAY_NEXT_KEY = "auto_play_next_epispde";
    public static final String SITE_COOKIE_KEY = "site_cookie_bee";
    public static final String OPENLOAD_DOMAIN_KEY = "openload_domain";
    public static final String ENABLE_CMS_KEY = "enable_cms";
    public static final String PLAYER_LOCK_KEY = "player_lock";
    public static final String PREMIUMIZE_API_KEY_KEY = "apikey_premiumize";
    public static final String ENABLE_FORCE_PLAYER_KEY = "enable_force_player";
    public static final String FORCE_PLAYER_DIRECT_LINK_KEY = "force_playernew_direct_link";
    public static final String ENABLE_INSTALL_PLAYER_KEY = "enable_install_player";

    public static final String TRAKT_USERNAME_KEY = "username_trakt";
    public static final String TRAKT_TOKEN_KEY = "token_trakt";
    public static final String TRAKT_SLUG_KEY = "slug_trakt";

    public static final String FULL_BANNER_KEY = "fullbanner";
    public static final String BANNER_NAME = "Banner";
    public static final String VIDEO_NAME = "video";

    /**
     * Unlike the final names below them, these two provider names can be reassigned at runtime.
     */
    public static String SUBSCENE_NAME = "Subscene";
    public static String OPEN_SUBTITLES_NAME = "OpenSubtitles";
    public static final String SBPLAY_NAME = "sbplay";
    public static final String MIXDROP_NAME = "mixdrop";
    public static final String UPSTREAM_NAME = "upstream";

    public static final String MIXDROP_CONFIG_KEY = "mixdrop_config";

    /**
     * TYPE_LIST and TYPE_ONE share the value 1, so code that receives one of them as an int cannot
     * tell which was meant; TYPE_NONE is 0.
     */
    public final static int TYPE_LIST = 1;
    public final static int TYPE_ONE = 1;
    public final static int TYPE_NONE = 0;

    public static final String NUMBER_LINK_AUTO_PLAY_KEY = "number_link_auto_play_next";
    public static final String ALL_DEBRID_TOKEN_KEY = "token_all_debrid";

    public static final String MOVIE_TYPE_VALUE = "movie";
    public static final String TV_TYPE_VALUE = "tv";
    public static final String MOVIE_ID_KEY = "movie_id";
    public static final String MOVIE_TYPE_KEY = "movie_type";
    public static final String MOVIE_TITLE_KEY = "movie_title";
    public static final String MOVIE_THUMB_KEY = "movie_thumb";
    public static final String MOVIE_COVER_KEY = "movie_cover";
    public static final String MOVIE_IMDB_ID_KEY = "movie_imdb_id";
    public static final String PLAY_URL_KEY = "play_url";

    public static final String SEASON_NUMBER_KEY = "season_number";
    public static final String EPISODE_NUMBER_KEY = "episode_number";

    /**
     * This base URL has no trailing slash, so each appended path needs a leading "/", unlike the
     * TMDB image prefixes above.
     */
    public static final String TRAKT_API_URL = "https://api.trakt.tv";

    public static final String CAPTCHA_SITE_KEY = "captcha_site_cf";

    public static final String STORAGE_ROOT_PATH = "/storage/emulated/0";
    /**
     * Built by string concatenation at compile time, so the value is
     * "/storage/emulated/0/Download" and it is inlined like the literal constants.
     */
    public static final String DOWNLOAD_DIR_PATH = STORAGE_ROOT_PATH + "/Download";

    /**
     * The choices are strings "1" to "5" rather than ints, so compare them with equals, for
     * example CHOICE_3.equals(input), and not with ==, which checks reference identity.
     */
    public static final String CHOICE_1 = "1";
    public static final String CHOICE_2 = "2";
    public static final String CHOICE_3 = "3";
    public static final String CHOICE_4 = "4";
    public static final String CHOICE_5 = "5";
}
