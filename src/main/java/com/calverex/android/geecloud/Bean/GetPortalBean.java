/*
 * Response model of the hotspot list: each entry has a name, a share_total count and an id kept as
 * a string.
 */
package com.calverex.android.geecloud.Bean;

import java.util.List;

/**
 * Gson model of Moments/getPortal: {"result":1,"data":{"hotspot":[{name, share_total, nasid}]}}.
 */
public class GetPortalBean {
    private DataBean data;

    public DataBean getData() {
        return this.data;
    }

    public static class DataBean {
        /**
         * Null when the response has no hotspot key, so check it before iterating.
         */
        private List<HotspotBean> hotspot;

        public List<HotspotBean> getHotspot() {
            return this.hotspot;
        }

        public static class HotspotBean {
            private String name;
            /**
             * An int, so a missing value reads as 0 rather than null.
             */
            private int share_total;
            /**
             * A string: it goes into an Intent extra read with getStringExtra.
             */
            private String nasid;

            public String getName() {
                return this.name;
            }

            public int getShare_total() {
                return this.share_total;
            }

            public String getNasid() {
                return this.nasid;
            }
        }
    }
}
