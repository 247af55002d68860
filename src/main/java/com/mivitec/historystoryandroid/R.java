package com.mivitec.historystoryandroid;

public final class R {
    
    private R() {}
    
    public static final class string {
        private string() {}
        public static int app_name = 0x7f090002;
        public static int privacy_policy_title = 0x7f090059;
        public static int privacy_policy_content = 0x7f090058;
        public static int agree = 0x7f090000;
        public static int disagree = 0x7f09000f;
        public static int privacy_policy_agree = 0x7f090057;
        public static int view_full_privacy_policy = 0x7f090067;
    }
    
    public static final class drawable {
        private drawable() {}
        public static int app_icon_256 = 0x7f040000;
        public static int ic_launcher_background = 0x7f040007;
        public static int ic_launcher_foreground = 0x7f040008;
    }
    
    public static final class style {
        private style() {}
        public static int Theme_HistoryStoryAndroid = 0x7f0a0009;
    }
    
    public static final class mipmap {
        private mipmap() {}
        public static int ic_launcher = 0x7f080000;
        public static int ic_launcher_round = 0x7f080001;
    }
    
    public static final class xml {
        private xml() {}
        public static int backup_rules = 0x7f0c0000;
        public static int data_extraction_rules = 0x7f0c0001;
        public static int file_paths = 0x7f0c0002;
    }
}
