package com.ralsanex.szb;

public final class R {
    public static final class attr {
        public static final int RenderMode = 0x7f01014c;
    }
    public static final class color {
        public static final int black = 0x7f0d000d;
        public static final int colorAccent = 0x7f0d0018;
        public static final int colorPrimary = 0x7f0d001b;
        public static final int colorPrimaryDark = 0x7f0d001c;
        public static final int pldroid_streaming_red = 0x7f0d0063;
        public static final int pldroid_streaming_white = 0x7f0d0064;
        public static final int pldroid_streaming_yellow = 0x7f0d0065;
        public static final int white = 0x7f0d0093;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f09001d;
        public static final int activity_vertical_margin = 0x7f09005c;
        public static final int pldroid_streaming_activity_horizontal_margin = 0x7f09014b;
        public static final int pldroid_streaming_activity_vertical_margin = 0x7f09014c;
        public static final int pldroid_streaming_item_padding = 0x7f09014d;
        public static final int pldroid_streaming_red_circle_padding = 0x7f09014e;
        public static final int pldroid_streaming_red_square_padding = 0x7f09014f;
        public static final int pldroid_streaming_ring_size = 0x7f090150;
        public static final int pldroid_streaming_ring_width = 0x7f090151;
        public static final int pldroid_streaming_square_corner_radius = 0x7f090152;
        public static final int pldroid_streaming_streaming_status_padding = 0x7f090153;
    }
    public static final class drawable {
        public static final int circle_black = 0x7f02006c;
        public static final int circle_white = 0x7f02006e;
        public static final int login_state_choice_background = 0x7f0200fd;
        public static final int logo_wait = 0x7f0200fe;
        public static final int red_circle = 0x7f020130;
        public static final int red_square = 0x7f020131;
        public static final int shutter_button = 0x7f020148;
        public static final int shutter_button_default = 0x7f020149;
        public static final int shutter_button_pressed = 0x7f02014a;
        public static final int white_ring = 0x7f02016f;
    }
    public static final class id {
        public static final int RENDER_MODE_ADJUST_RESOLUTION = 0x7f0f0094;
        public static final int RENDER_MODE_FULL_FILL_SCREEN = 0x7f0f0095;
        public static final int camera_button_holder = 0x7f0f016d;
        public static final int camera_switch_btn = 0x7f0f016f;
        public static final int fb_btn = 0x7f0f0173;
        public static final int iv_bg = 0x7f0f0261;
        public static final int iv_stuck_logo = 0x7f0f0262;
        public static final int log_info = 0x7f0f016e;
        public static final int mute_btn = 0x7f0f0172;
        public static final int orientation_btn = 0x7f0f0171;
        public static final int stream_status = 0x7f0f0170;
        public static final int toggleRecording_button = 0x7f0f0175;
        public static final int torch_btn = 0x7f0f0174;
        public static final int tv_stuck_loading = 0x7f0f0263;
        public static final int wait_stuck_loading = 0x7f0f0264;
    }
    public static final class layout {
        public static final int camera_button_holder = 0x7f04002c;
        public static final int camera_button_holder_port = 0x7f04002d;
        public static final int layout_flur_view = 0x7f040070;
        public static final int layout_stuck_loading_view = 0x7f040072;
    }
    public static final class string {
        public static final int N_A = 0x7f080029;
        public static final int TrackType_audio = 0x7f08002a;
        public static final int TrackType_metadata = 0x7f08002b;
        public static final int TrackType_subtitle = 0x7f08002c;
        public static final int TrackType_timedtext = 0x7f08002d;
        public static final int TrackType_unknown = 0x7f08002e;
        public static final int TrackType_video = 0x7f08002f;
        public static final int VideoView_ar_16_9_fit_parent = 0x7f080030;
        public static final int VideoView_ar_4_3_fit_parent = 0x7f080031;
        public static final int VideoView_ar_aspect_fill_parent = 0x7f080032;
        public static final int VideoView_ar_aspect_fit_parent = 0x7f080033;
        public static final int VideoView_ar_aspect_wrap_content = 0x7f080034;
        public static final int VideoView_ar_match_parent = 0x7f080035;
        public static final int VideoView_error_button = 0x7f080036;
        public static final int VideoView_error_text_invalid_progressive_playback = 0x7f080037;
        public static final int VideoView_error_text_unknown = 0x7f080038;
        public static final int VideoView_player_AndroidMediaPlayer = 0x7f080039;
        public static final int VideoView_player_IjkExoMediaPlayer = 0x7f08003a;
        public static final int VideoView_player_IjkMediaPlayer = 0x7f08003b;
        public static final int VideoView_player_none = 0x7f08003c;
        public static final int VideoView_render_none = 0x7f08003d;
        public static final int VideoView_render_surface_view = 0x7f08003e;
        public static final int VideoView_render_texture_view = 0x7f08003f;
        public static final int a_cache = 0x7f080040;
        public static final int action_settings = 0x7f08004d;
        public static final int app_name = 0x7f08004e;
        public static final int bit_rate = 0x7f080050;
        public static final int cd_btn_camera_switcher = 0x7f080053;
        public static final int cd_btn_capture = 0x7f080054;
        public static final int cd_btn_ext_cap = 0x7f080055;
        public static final int cd_btn_fb = 0x7f080056;
        public static final int cd_btn_hw_codec = 0x7f080057;
        public static final int cd_btn_mute = 0x7f080058;
        public static final int cd_btn_orientation = 0x7f080059;
        public static final int cd_btn_pure_audio = 0x7f08005a;
        public static final int cd_btn_screen_recorder = 0x7f08005b;
        public static final int cd_btn_sw_codec = 0x7f08005c;
        public static final int cd_btn_torch = 0x7f08005d;
        public static final int cd_encoding_mirror = 0x7f08005e;
        public static final int cd_et_input_method = 0x7f08005f;
        public static final int cd_et_input_url = 0x7f080060;
        public static final int cd_preview_mirror = 0x7f080061;
        public static final int cd_shutter_button = 0x7f080062;
        public static final int cd_tv_log_info = 0x7f080063;
        public static final int cd_tv_stream_status = 0x7f080064;
        public static final int cd_tv_streaming_state_hint = 0x7f080065;
        public static final int cd_tv_version_info = 0x7f080066;
        public static final int close = 0x7f080069;
        public static final int exit = 0x7f08007a;
        public static final int ext_cap_streaming_txt = 0x7f08007e;
        public static final int flash_light_off = 0x7f08007f;
        public static final int flash_light_on = 0x7f080080;
        public static final int fps = 0x7f080082;
        public static final int hw_codec_camera_streaming_txt = 0x7f080094;
        public static final int ijkplayer_dummy = 0x7f080095;
        public static final int load_cost = 0x7f080096;
        public static final int media_information = 0x7f080098;
        public static final int mi__selected_audio_track = 0x7f080099;
        public static final int mi__selected_subtitle_track = 0x7f08009a;
        public static final int mi__selected_video_track = 0x7f08009b;
        public static final int mi_bit_rate = 0x7f08009c;
        public static final int mi_channels = 0x7f08009d;
        public static final int mi_codec = 0x7f08009e;
        public static final int mi_frame_rate = 0x7f08009f;
        public static final int mi_language = 0x7f0800a0;
        public static final int mi_length = 0x7f0800a1;
        public static final int mi_media = 0x7f0800a2;
        public static final int mi_pixel_format = 0x7f0800a3;
        public static final int mi_player = 0x7f0800a4;
        public static final int mi_profile_level = 0x7f0800a5;
        public static final int mi_resolution = 0x7f0800a6;
        public static final int mi_sample_rate = 0x7f0800a7;
        public static final int mi_stream_fmt1 = 0x7f0800a8;
        public static final int mi_type = 0x7f0800a9;
        public static final int pure_audio_streaming_txt = 0x7f0800c6;
        public static final int recent = 0x7f0800ca;
        public static final int sample = 0x7f0800cc;
        public static final int screen_recorder_streaming_txt = 0x7f0800ce;
        public static final int seek_cost = 0x7f0800cf;
        public static final int seek_load_cost = 0x7f0800d0;
        public static final int settings = 0x7f0800d1;
        public static final int show_info = 0x7f0800de;
        public static final int start = 0x7f0800e0;
        public static final int string_state_con_timeout = 0x7f0800e1;
        public static final int string_state_connecting = 0x7f0800e2;
        public static final int string_state_netblocking = 0x7f0800e3;
        public static final int string_state_preparing = 0x7f0800e4;
        public static final int string_state_ready = 0x7f0800e5;
        public static final int string_state_streaming = 0x7f0800e6;
        public static final int sw_codec_camera_streaming_txt = 0x7f0800e7;
        public static final int tcp_speed = 0x7f0800e8;
        public static final int title_activity_audio_streaming = 0x7f0800ec;
        public static final int toggle_player = 0x7f0800ed;
        public static final int toggle_ratio = 0x7f0800ee;
        public static final int toggle_render = 0x7f0800ef;
        public static final int tracks = 0x7f0800f0;
        public static final int v_cache = 0x7f0800f1;
        public static final int vdec = 0x7f0800f2;
    }
    public static final class styleable {
        public static final int[] SZBCloudPlayerView = {
            0x7f01014c
        };
        /**
         * RenderMode 在 SZBCloudPlayerView 数组中的下标
         */
        public static final int SZBCloudPlayerView_RenderMode = 0;
    }
}
