/*
 * Response model of the messages in one conversation: each row carries an int message_id, a uid,
 * the text, an avatar and a millisecond time.
 */
package com.calverex.android.geecloud.Bean;

import java.util.List;

/**
 * Gson model of Message/getMessageInfo, the messages of one conversation, newest first:
 * {"result":1,"data":{"talklist":[{message_id, ct, uid, message_content, avator}]}}.
 */
public class Msg {
    private DataBean data;

    public DataBean getData() {
        return this.data;
    }

    public static class DataBean {
        /**
         * Null when the key is absent; an empty JSON array gives an empty list.
         */
        private List<TalklistBean> talklist;

        public List<TalklistBean> getTalklist() {
            return this.talklist;
        }

        public static class TalklistBean {
            /**
             * An int, unlike the string ids of the other models, so messages can be compared
             * numerically; a missing value reads as 0.
             */
            private int message_id;
            /**
             * Epoch milliseconds.
             */
            private String ct;
            private String uid;
            private String message_content;
            private String avator;

            public int getMessage_id() {
                return this.message_id;
            }

            public String getCt() {
                return this.ct;
            }

            public String getUid() {
                return this.uid;
            }

            public String getMessage_content() {
                return this.message_content;
            }

            public String getAvator() {
                return this.avator;
            }
        }
    }
}
