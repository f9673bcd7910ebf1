/*
 * Gson-style model of a change_address reply, holding code, datas.state and an empty content type.
 */
package com.calverex.android.ui.type;

public class ChangeAddressBeen {
    public String code;
    public datas datas;

    public class datas {
        public String state;
    }

    public content content;

    public class content {
    }
}
