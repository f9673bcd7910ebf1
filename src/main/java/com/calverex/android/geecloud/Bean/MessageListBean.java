/*
 * Response model of the conversation list: each TalklistBean holds a nickname, avatar, uid and
 * to_uid, message_content and a time, and data carries a total count.
 */
package com.calverex.android.geecloud.Bean;

import java.util.List;

/**
 * Gson model of Message/getMessageList, one row per conversation: {"result":1,"data":{"total":"<n>",
 * "talklist":[{nickname, uid, to_uid, message_content, ct, avator}]}}.
 */
public class MessageListBean {
    private DataBean data;

    public DataBean getData() {
        return this.data;
    }

    public static class DataBean {
        /**
         * A digit string; convert it before comparing it with the list size.
         */
        private String total;
        private List<TalklistBean> talklist;

        public String getTotal() {
            return this.total;
        }

        public List<TalklistBean> getTalklist() {
            return this.talklist;
        }

        public static class TalklistBean {
            private String nickname;
            private String uid;
            private String to_uid;
            private String message_content;
            /**
             * Epoch milliseconds.
             */
            private String ct;
            private String avator;

            public String getNickname() {
                return this.nickname;
            }

            public String getUid() {
                return this.uid;
            }

            public String getTo_uid() {
                return this.to_uid;
            }

            public String getMessage_content() {
                return this.message_content;
            }

            public String getCt() {
                return this.ct;
            }

            public String getAvator() {
                return this.avator;
            }
        }
    }
}
