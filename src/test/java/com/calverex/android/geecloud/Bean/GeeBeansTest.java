/*
 * Feeds hand-written JSON replies to plain Gson and checks what the geecloud beans hold: field
 * values and their types, lists and their counts, missing keys, empty arrays, and the JSON an
 * event is sent as. Bare numbers in the replies land in number fields and quoted values in string
 * fields, and a few string fields must also take bare numbers. Each test builds its replies
 * inline, so no backend is needed.
 */
package com.calverex.android.geecloud.Bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.junit.Test;

import java.util.ArrayList;

/** Parsing of the geecloud API replies and page data, as the circle, message and home screens read them. */
public class GeeBeansTest {

    /**
     * A default Gson with no custom adapters, so the beans parse only as their own field names and
     * types allow.
     */
    private final Gson gson = new Gson();

    @Test
    public void postListsParseWithTheirTypesAndCounts() {
        String post = "{\"share_id\":\"7\",\"uid\":\"3\",\"nickname\":\"Ann\",\"ct\":\"1500000000\","
                + "\"share_type\":\"2\",\"preview_url\":\"p.jpg\",\"share_url\":\"v.mp4\",\"web_share_url\":\"http://w/7\","
                + "\"islike\":\"1\",\"opts\":4,\"share_status\":\"0\"}";
        // The one post is shared by two list replies, so both beans are read from the same fields.
        GetMomentsBean moments = gson.fromJson("{\"result\":1,\"data\":{\"total\":\"11\",\"postlist\":[" + post + "]}}", GetMomentsBean.class);
        GetMomentsBean.DataBean.PostlistBean p = moments.getData().getPostlist().get(0);
        assertEquals("11", moments.getData().getTotal());
        assertEquals("7", p.getShare_id());
        assertEquals("2", p.getShare_type());
        // opts is a bare number in the reply and reads back as an int, while share_type, being
        // quoted, stays the string "2".
        assertEquals(4, p.getOpts());
        assertEquals("http://w/7", p.getweb_share_url());

        GetUserMomentsBean user = gson.fromJson("{\"result\":1,\"data\":{\"postlist\":[" + post + "],\"total\":\"1\","
                + "\"piccount\":\"0\",\"videocount\":\"1\",\"audiocount\":\"0\"}}", GetUserMomentsBean.class);
        assertEquals("Ann", user.getData().getPostlist().get(0).getNickname());
        assertEquals("1", user.getData().getVideocount());

        NewHomeBean home = gson.fromJson("{\"data\":{\"posts\":[{\"id\":5,\"url\":\"http://m/?p=5\",\"title\":\"T\","
                + "\"comment_num\":\"12\",\"like_num\":\"3\",\"dig\":1,\"ct\":1500000000,\"cat_name\":\"News\"}]}}", NewHomeBean.class);
        NewHomeBean.DataBean.PostsBean h = home.getData().getPosts().get(0);
        assertEquals(5, h.getId());
        assertEquals(1, h.getDig());
        assertEquals("12", h.getComment_num());
        // The string form of ct must be exactly the digits, so the field has to keep the whole
        // number without a decimal point or exponent.
        assertEquals("1500000000", h.getCt() + "");
    }

    @Test
    public void messagesCommentsAndHotspotsParse() {
        Msg msg = gson.fromJson("{\"result\":1,\"data\":{\"talklist\":[{\"message_id\":9,\"ct\":\"1500000000000\",\"uid\":\"3\","
                + "\"message_content\":\"hi\"},{\"message_id\":8,\"ct\":\"1499999999000\",\"uid\":\"4\",\"message_content\":\"yo\"}]}}", Msg.class);
        // message_id arrives as a number and ct as quoted milliseconds; list order follows the
        // reply.
        assertEquals(9, msg.getData().getTalklist().get(0).getMessage_id());
        assertEquals("yo", msg.getData().getTalklist().get(1).getMessage_content());

        MessageListBean talks = gson.fromJson("{\"result\":1,\"data\":{\"total\":\"1\",\"talklist\":[{\"nickname\":\"Bo\",\"uid\":\"4\","
                + "\"to_uid\":\"3\",\"message_content\":\"yo\",\"ct\":\"1499999999000\"}]}}", MessageListBean.class);
        assertEquals("3", talks.getData().getTalklist().get(0).getTo_uid());

        // CommentsFragment casts the list to ArrayList.
        GetUserCommentBean comments = gson.fromJson("{\"result\":1,\"data\":{\"total\":\"1\",\"commentlist\":[{\"post_id\":\"5\","
                + "\"content\":\"c\",\"nickname\":\"Ann\",\"post_title\":\"T\",\"ct\":\"1500000000\"}]}}", GetUserCommentBean.class);
        assertTrue(comments.getData().getCommentlist() instanceof ArrayList);
        assertEquals("5", comments.getData().getCommentlist().get(0).getPost_id());

        // nasid goes into an extra read with getStringExtra: a number in the reply still gives a string.
        GetPortalBean portal = gson.fromJson("{\"result\":1,\"data\":{\"hotspot\":[{\"name\":\"Cafe\",\"share_total\":6,\"nasid\":12}]}}", GetPortalBean.class);
        // The bare number 12 is read into the string field as "12", while share_total, also a bare
        // number, reads as the int 6.
        assertEquals("12", portal.getData().getHotspot().get(0).getNasid());
        assertEquals(6, portal.getData().getHotspot().get(0).getShare_total());

        ArtGetPageDateBean page = gson.fromJson("{\"data\":{\"post_id\":5,\"post_author\":\"3\"}}", ArtGetPageDateBean.class);
        assertEquals(5, page.getData().getPost_id());
        assertEquals("3", page.getData().getPost_author());

        UploadFileBean upload = gson.fromJson("{\"result\":1,\"data\":{\"file_path\":\"upload/a.mp3\"}}", UploadFileBean.class);
        assertEquals("upload/a.mp3", upload.getData().getFile_path());
    }

    @Test
    public void activityListsParse() {
        ActivityBean activities = gson.fromJson("{\"result\":1,\"data\":[{\"id\":\"4\",\"type\":\"2\",\"name\":\"Run\",\"address\":\"Park\","
                + "\"lat\":29.87,\"lon\":121.55}]}", ActivityBean.class);
        Data d = activities.getData().get(0);
        assertEquals("2", d.getType());
        // lat is a bare decimal read back exactly, with a delta of zero, while id stays the quoted
        // "4".
        assertEquals(29.87, d.getLat(), 0);
        assertEquals("4", d.getId());

        // A name in Chinese characters comes back unchanged.
        AcivityTypeRoot types = gson.fromJson("{\"result\":1,\"data\":[{\"name\":\"众筹\",\"cover\":\"http://c/1.png\"}]}", AcivityTypeRoot.class);
        assertEquals("众筹", types.getData().get(0).getName());
    }

    @Test
    public void missingKeysGiveNullAndEmptyListsStayEmpty() {
        // The screens test postlist / talklist / commentlist for null before using them.
        assertNull(gson.fromJson("{\"result\":1,\"data\":{\"total\":\"0\"}}", GetMomentsBean.class).getData().getPostlist());
        assertNull(gson.fromJson("{\"result\":1,\"data\":{}}", Msg.class).getData().getTalklist());
        assertNull(gson.fromJson("{\"result\":1,\"data\":{\"total\":\"0\"}}", GetUserCommentBean.class).getData().getCommentlist());
        // A post with only share_id leaves the absent string fields null and opts at 0, the int
        // default.
        GetMomentsBean.DataBean.PostlistBean p = gson.fromJson("{\"data\":{\"postlist\":[{\"share_id\":\"1\"}]}}", GetMomentsBean.class)
                .getData().getPostlist().get(0);
        assertNull(p.getAvator());
        assertEquals(0, p.getOpts());

        // An empty array gives an empty list, not null, for talklist, posts and a top-level data
        // array.
        assertEquals(0, gson.fromJson("{\"result\":1,\"data\":{\"total\":\"0\",\"talklist\":[]}}", MessageListBean.class).getData().getTalklist().size());
        assertEquals(0, gson.fromJson("{\"data\":{\"posts\":[]}}", NewHomeBean.class).getData().getPosts().size());
        assertEquals(0, gson.fromJson("{\"result\":1,\"data\":[]}", ActivityBean.class).getData().size());
    }

    @Test
    public void eventIsSentWithItsLevelsAndTheEditedRowsStayApart() {
        // Builds an event carrying one level copy and checks the JSON it is sent as.
        EventBean event = new EventBean();
        event.setType(1);
        event.setName("Run");
        event.setLat(29.5);
        LevelBean row = new LevelBean(1, 1, "", "");
        row.setValue(50);
        row.setRewards("T-shirt");
        // getvalue4ser yields the level that is sent; the last assertion shows it is a separate
        // object from the row.
        LevelBean sent = row.getvalue4ser();
        event.setLevel(java.util.Collections.singletonList(sent));
        String json = gson.toJson(event);
        assertTrue(json, json.contains("\"type\":1"));
        // The expected text fixes both the key order num, value, name, rewards and the empty name
        // being written.
        assertTrue(json, json.contains("\"level\":[{\"num\":1,\"value\":50,\"name\":\"\",\"rewards\":\"T-shirt\"}]"));
        // Changing the sent copy must leave the row's value at 50.
        sent.setValue(7);
        assertEquals(50, row.getValue());
    }
}
