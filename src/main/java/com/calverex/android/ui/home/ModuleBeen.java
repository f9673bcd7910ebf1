/*
 * Receives tile data as Gson fills it by field name, with no parsing of its own; each level is
 * read only through its getter.
 */
package com.calverex.android.ui.home;

/**
 * Gson model of a "module" tile's data: {"android":{"activity":"<class name>","param":{"c":..,"a":..,"id":..}}}.
 * param may be absent.
 */
public class ModuleBeen {

    /**
     * Field names must stay equal to the JSON keys, because a renamed field or a missing key
     * leaves null here.
     */
    private AndroidEntity android;

    public AndroidEntity getAndroid() {
        return android;
    }

    public static class AndroidEntity {
        private String activity;
        private ParamEntity param;

        public String getActivity() {
            return activity;
        }

        public ParamEntity getParam() {
            return param;
        }
    }

    public static class ParamEntity {
        private String c;
        private String a;
        private String id;

        public String getC() {
            return c;
        }

        public String getA() {
            return a;
        }

        public String getId() {
            return id;
        }
    }
}
