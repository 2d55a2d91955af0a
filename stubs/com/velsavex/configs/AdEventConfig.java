// Stand-in for the game SDK framework (not served by any registry): ad event names; key.x is the event key, the outer x its text.
package com.velsavex.configs;

public class AdEventConfig {
    public static final String banner_request = "banner request";
    public static final String banner_request_all = "banner request all";
    public static final String banner_show_all = "banner show all";
    public static final String banner_show_error = "banner show error";
    public static final String banner_show_success = "banner show success";
    public static final String game_exit_show = "game exit show";
    public static final String intersititial_error_all = "intersititial error all";
    public static final String intersititial_request = "intersititial request";
    public static final String intersititial_request_all = "intersititial request all";
    public static final String intersititial_show_all = "intersititial show all";
    public static final String intersititial_show_error = "intersititial show error";
    public static final String intersititial_show_success = "intersititial show success";
    public static final String intersititial_video_request = "intersititial video request";
    public static final String intersititial_video_request_error = "intersititial video request error";
    public static final String intersititial_video_show_success = "intersititial video show success";
    public static final String native_banner_click_success = "native banner click success";
    public static final String native_banner_no_data = "native banner no data";
    public static final String native_banner_request = "native banner request";
    public static final String native_banner_show_error = "native banner show error";
    public static final String native_banner_show_success = "native banner show success";
    public static final String native_intersititial_click_success = "native intersititial click success";
    public static final String native_intersititial_no_data = "native intersititial no data";
    public static final String native_intersititial_request = "native intersititial request";
    public static final String native_intersititial_show_error = "native intersititial show error";
    public static final String native_intersititial_show_success = "native intersititial show success";
    public static final String native_mb_intersititial_click_success = "native mb intersititial click success";
    public static final String native_mb_intersititial_no_data = "native mb intersititial no data";
    public static final String native_mb_intersititial_request = "native mb intersititial request";
    public static final String native_mb_intersititial_request_error = "native mb intersititial request error";
    public static final String native_mb_intersititial_show_error = "native mb intersititial show error";
    public static final String native_mb_intersititial_show_success = "native mb intersititial show success";
    public static final String video_request = "video request";
    public static final String video_request_error = "video request error";
    public static final String video_show_error = "video show error";
    public static final String video_show_success = "video show success";

    public static class key {
        public static final String banner_request = "banner_request";
        public static final String banner_request_all = "banner_request_all";
        public static final String banner_show_all = "banner_show_all";
        public static final String banner_show_error = "banner_show_error";
        public static final String banner_show_success = "banner_show_success";
        public static final String game_exit_show = "game_exit_show";
        public static final String intersititial_error_all = "intersititial_error_all";
        public static final String intersititial_request = "intersititial_request";
        public static final String intersititial_request_all = "intersititial_request_all";
        public static final String intersititial_show_all = "intersititial_show_all";
        public static final String intersititial_show_error = "intersititial_show_error";
        public static final String intersititial_show_success = "intersititial_show_success";
        public static final String intersititial_video_request = "intersititial_video_request";
        public static final String intersititial_video_request_error = "intersititial_video_request_error";
        public static final String intersititial_video_show_success = "intersititial_video_show_success";
        public static final String native_banner_click_success = "native_banner_click_success";
        public static final String native_banner_no_data = "native_banner_no_data";
        public static final String native_banner_request = "native_banner_request";
        public static final String native_banner_show_error = "native_banner_show_error";
        public static final String native_banner_show_success = "native_banner_show_success";
        public static final String native_intersititial_click_success = "native_intersititial_click_success";
        public static final String native_intersititial_no_data = "native_intersititial_no_data";
        public static final String native_intersititial_request = "native_intersititial_request";
        public static final String native_intersititial_show_error = "native_intersititial_show_error";
        public static final String native_intersititial_show_success = "native_intersititial_show_success";
        public static final String native_mb_intersititial_click_success = "native_mb_intersititial_click_success";
        public static final String native_mb_intersititial_no_data = "native_mb_intersititial_no_data";
        public static final String native_mb_intersititial_request = "native_mb_intersititial_request";
        public static final String native_mb_intersititial_request_error = "native_mb_intersititial_request_error";
        public static final String native_mb_intersititial_show_error = "native_mb_intersititial_show_error";
        public static final String native_mb_intersititial_show_success = "native_mb_intersititial_show_success";
        public static final String video_request = "video_request";
        public static final String video_request_error = "video_request_error";
        public static final String video_show_error = "video_show_error";
        public static final String video_show_success = "video_show_success";
    }
}
