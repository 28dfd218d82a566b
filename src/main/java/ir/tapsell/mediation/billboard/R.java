package ir.tapsell.mediation.billboard;

public final class R {
    private R() {
    }

    public static final class drawable {
        private drawable() {
        }

        public static int ic_circle = 2131165338;
        public static int ic_dismiss = 2131165339;
        public static int ic_speaker_off = 2131165352;
        public static int ic_speaker_on = 2131165353;
    }

    public static final class id {
        private id() {
        }

        public static int billboard_player_content_frame = 2131296381;
        public static int billboard_player_shutter = 2131296382;
    }

    public static final class layout {
        private layout() {
        }

        public static int player_view = 2131493006;
    }
}
