package com.star.seaartsdk.network;

@SuppressWarnings({"unused", "WeakerAccess"})
public final class R {
    private R() {
        // Prevent instantiation
    }

    public static final class drawable {
        public static int star_loading_anim = 2131232128;
        public static int star_shape_dialog_bg = 2131232158;

        private drawable() {
        }
    }

    public static final class id {
        public static int iv = 2131362356;
        public static int loadingView = 2131362414;
        public static int progressBar = 2131362600;
        public static int tv = 2131362822;

        private id() {

        }
    }

    public static final class layout {
        public static int star_loading_layout = 2131558688;
        public static int star_loading_view = 2131558689;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int star_load = 2131755084;
        public static int star_load_fail = 2131755085;
        public static int star_load_success = 2131755086;

        private mipmap() {
        }
    }

    public static final class string {
        public static int star_beingLoaded = 2131952190;
        public static int star_net_connectionError = 2131952232;
        public static int star_net_connectionTimeout = 2131952233;
        public static int star_net_dataException = 2131952234;
        public static int star_net_networkInstability = 2131952235;
        public static int star_net_unknownError = 2131952236;

        private string() {

        }
    }

    public static final class style {
        public static int starMyDialog = 2132018567;

        private style() {
            // Prevent instantiation
        }
    }

    public static final class xml {
        public static int network_security_config = 2132148244;

        private xml() {
        }
    }
}
