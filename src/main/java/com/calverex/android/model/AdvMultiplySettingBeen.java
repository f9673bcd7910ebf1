/*
 * Holds an advertising settings response in two parts under datas. adv_setting carries a List of
 * items, each with data, title, type, pic_id, time, image name and string width and height.
 * update_notic carries an android entry with the apk link, version, message and update flag. All
 * values are strings, the classes have no logic, and nested types are inner classes that need an
 * enclosing instance.
 */
package com.calverex.android.model;

import java.util.List;

public class AdvMultiplySettingBeen {

    public String code;
    public datas datas;

    public class datas {
        public adv_setting adv_setting;
        public update_notic update_notic;

        public class adv_setting {
            public List<items> items;

            public class items {
                public String data;
                public String title;
                public String type;
                public String pic_id;
                public String time;
                public String img_name;
                public String width;
                public String height;
            }
        }

        public class update_notic {
            public android android;

            public class android {
                public String mobile_apk;
                public String mobile_apk_version;
                public String msg;
                public String android_update;
            }

            public class ios {
                public String mobile_ios;
                public String mobile_ios_version;
                public String msg;
                public String ios_update;
            }
        }
    }
}
