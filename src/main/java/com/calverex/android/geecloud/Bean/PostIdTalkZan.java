/*
 * Serializable holder that pairs a post id with a like counter and a discussion counter, plus a
 * helper that drops entries sharing a post id.
 */
package com.calverex.android.geecloud.Bean;

import java.io.Serializable;
import java.util.List;

/**
 * 记录帖子中PostID讨论数和点赞数
 */
public class PostIdTalkZan implements Serializable{
    private int post_id;
    private int ZanChangeCount;
    private int talkChangeConut;

    public void settalkChangeConut(int talkChangeConut) {
        this.talkChangeConut = talkChangeConut;
    }

    public int gettalkChangeConut() {
        return this.talkChangeConut;
    }

    public void setZanChangeCount(int ZanChangeCount) {
        this.ZanChangeCount = ZanChangeCount;
    }

    public int getZanChangeCount() {
        return this.ZanChangeCount;
    }

    public void setpost_id(int post_id) {
        this.post_id = post_id;
    }

    public int getpost_id() {
        return this.post_id;
    }
    /**
     * Works in place and returns the same list. For each i it scans from the end down to i+1 and
     * removes later matches, so the first entry for each post_id survives. Example: ids [3,5,3,5],
     * i=0 removes index 2 giving [3,5,5], then i=1 removes index 2 giving [3,5]. Scanning backward
     * keeps j pointing at an unchecked element after a removal.
     */
    public static List<PostIdTalkZan> removeDuplicate(List<PostIdTalkZan> list) {
        for ( int i = 0 ; i < list.size() - 1 ; i ++ ) {
            for ( int j = list.size() - 1 ; j > i; j -- ) {
                if (list.get(j).getpost_id() == list.get(i).getpost_id()) {
                    list.remove(j);
                }
            }
        }
        return list ;
    }

}
