/*
 * Holds an advertising settings response. datas.adv_setting keeps an ArrayList under the name item
 * rather than items, with no pic_id or time. update_notic has both ios and android entries, each
 * with apk link, version, message and update flag strings. Nested types are inner classes that
 * need an enclosing instance.
 */
package com.calverex.android.model;

import java.util.ArrayList;

public class AdvSettingBeen {

    public String code;
    public datas datas;

    public class datas {
        public adv_setting adv_setting;
        public update_notic update_notic;

        public class adv_setting {
            public ArrayList<item> item;

            public class item {
                public String data;
                public String title;
                public String type;
                public String img_name;
                public String width;
                public String height;
            }
        }

        public class update_notic {
            public ios ios;
            public android android;

            public class ios {
                public String mobile_apk;
                public String mobile_apk_version;
                public String msg;
                public String android_update;
            }

            public class android {
                public String mobile_apk;
                public String mobile_apk_version;
                public String msg;
                public String android_update;
            }
        }
    }
}
