/*
 * Drives the suggestion screens under Robolectric against the test server, and checks both what
 * the screens show and what the server's estate JSON holds afterwards. A suggestion is written
 * from a notice's detail screen, edited or viewed read-only in MySuggestionActivity by its id
 * extra, and listed page by page in SuggestionListActivity. Each test logs in first. Each next
 * screen is built from the intent the previous one started, so the flow follows the app's own
 * navigation.
 */
package com.dalberix.android.property.activity;

import static com.dalberix.android.property.activity.NoticeTest.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.*;

import com.dalberix.android.property.R;
import com.dalberix.android.property.ScreenTestBase;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

public class SuggestionTest extends ScreenTestBase {

    /**
     * Reads the stored suggestion at position id - 1 of the server's "suggestions" array, so ids
     * are taken as 1-based. It joins the string value of each key, each followed by '|'; for
     * example, id 5 and key "title" after the edit give "停车位严重不足|". A key absent from the record
     * makes get return null, and the call then fails.
     */
    private String suggestion(int id, String... keys) {
        JsonObject sg = server.getEstate().getAsJsonArray("suggestions").get(id - 1).getAsJsonObject();
        StringBuilder b = new StringBuilder();
        for (String k : keys) b.append(sg.get(k).getAsString()).append('|');
        return b.toString();
    }

    /**
     * Clicks a notice row, then waits for a NoticeDetail started from the activity that hosts the
     * list; the list's context must be an Activity for the cast to hold.
     */
    private static NoticeDetail openNotice(PullToRefreshListView list, int row) {
        click(list, row);
        return start(NoticeDetail.class, awaitStarted((Activity) list.getContext(), NoticeDetail.class));
    }

    /**
     * The same button both fails validation and succeeds, so the expected toast tells which
     * outcome is being waited for.
     */
    private static void submit(Activity a, String toast) {
        a.findViewById(R.id.btn_suggestion).performClick();
        waitForToast(toast);
    }

    @Test
    public void suggestionOnANoticeIsSavedAndThenShownReadOnly() {
        logIn(TEL, PASS);
        PullToRefreshListView list = open(new Intent());
        NoticeDetail d = openNotice(list, 1);
        d.findViewById(R.id.btn_notice).performClick();
        MySuggestionActivity w = start(MySuggestionActivity.class, nextStarted(d));
        assertEquals("春季绿化 翠湖花园", text(w, R.id.tv_suggestion_gonggao_title) + " " + text(w, R.id.tv_suggestion_area));
        // Title is checked before content: with both empty only the title message appears, and the
        // content message shows only once a title is typed.
        submit(w, "标题不能为空");
        type(w, R.id.et_suggestion_title, "补种什么树");
        submit(w, "内容不能为空");
        type(w, R.id.et_suggestion_content, "希望多种桂花");
        submit(w, "提交成功");
        // The new record lands at id 8, after the seven already stored, with type 2 and the other
        // fields as listed.
        assertEquals("2|5|1|1|补种什么树|", suggestion(8, "suggestiontype", "suggestionid", "hhid", "suggestionstate", "title"));
        assertTrue(w.isFinishing());
        // A successful submit finishes the form and starts a fresh NoticeDetail, whose button now
        // reads "我的建议" because this notice has a suggestion.
        NoticeDetail again = start(NoticeDetail.class, nextStarted(w));
        assertEquals("我的建议", text(again, R.id.btn_notice));
        again.findViewById(R.id.btn_notice).performClick();
        MySuggestionActivity mine = start(MySuggestionActivity.class, nextStarted(again));
        // Opened from that button the form is read-only: the submit button is GONE, and the fields
        // keep the saved text but take no focus.
        assertEquals(View.GONE, mine.findViewById(R.id.btn_suggestion).getVisibility());
        assertEquals("补种什么树 希望多种桂花", text(mine, R.id.et_suggestion_title) + " " + text(mine, R.id.et_suggestion_content));
        assertFalse(mine.findViewById(R.id.et_suggestion_content).isFocusable());
        // The label is per notice: row 2 still offers "提建议" while row 1 keeps "我的建议".
        assertEquals("提建议", text(openNotice(list, 2), R.id.btn_notice));
        assertEquals("我的建议", text(openNotice(list, 1), R.id.btn_notice));
    }

    @Test
    public void onlyAWaitingSuggestionCanBeEditedAndANewOneGoesToTheArea() {
        logIn(TEL, PASS);
        // The id extra loads an existing record; its button reads "修改", a submit updates that
        // record rather than adding one, and the history list then opens for user "1".
        MySuggestionActivity edit = start(MySuggestionActivity.class, new Intent().putExtra("id", "5"));
        waitUntil(() -> text(edit, R.id.et_suggestion_title).equals("停车位不足"));
        assertEquals("修改", text(edit, R.id.btn_suggestion));
        type(edit, R.id.et_suggestion_title, "停车位严重不足");
        submit(edit, "更新成功");
        assertEquals("停车位严重不足|", suggestion(5, "title"));
        assertEquals("1", awaitStarted(edit, SuggestionListActivity.class).getStringExtra("userId"));

        // Record 3 is no longer waiting, so its button is INVISIBLE rather than GONE and its title
        // cannot take focus.
        MySuggestionActivity done = start(MySuggestionActivity.class, new Intent().putExtra("id", "3"));
        waitUntil(() -> text(done, R.id.et_suggestion_title).equals("儿童游乐设施维护"));
        assertEquals(View.INVISIBLE, done.findViewById(R.id.btn_suggestion).getVisibility());
        assertFalse(done.findViewById(R.id.et_suggestion_title).isFocusable());

        // Without an id the form creates an area suggestion, type 3 with suggestionid 1, stored
        // again as id 8; after finishing it starts nothing.
        MySuggestionActivity area = start(MySuggestionActivity.class, new Intent());
        type(area, R.id.et_suggestion_title, "增加路灯");
        type(area, R.id.et_suggestion_content, "北门太暗");
        submit(area, "提交成功");
        assertEquals("3|1|", suggestion(8, "suggestiontype", "suggestionid"));
        assertTrue(area.isFinishing());
        assertNull(nextStarted(area));
    }

    @Test
    public void historyPagesOnPullUpUntilNoMoreRecords() {
        logIn(TEL, PASS);
        SuggestionListActivity a = start(SuggestionListActivity.class, new Intent().putExtra("userId", "1"));
        PullToRefreshListView ptr = a.findViewById(R.id.list);
        // The first page holds five rows; a pull-up asks for the next page and appends it.
        waitUntil(() -> rows(ptr).size() > 0);
        String page0 = "电梯维修请提前通知|停车位不足|希望增设快递柜|儿童游乐设施维护|增加垃圾分类桶|";
        assertEquals(page0, texts(ptr, R.id.tv_item_suggestion_title));
        NoticeTest.pull(ptr, true);
        assertEquals(page0 + "小区路灯太暗|", texts(ptr, R.id.tv_item_suggestion_title));
        // A further pull-up past the sixth record shows the "没有更多记录" toast and adds nothing.
        NoticeTest.pull(ptr, true);
        assertEquals("没有更多记录", latestToast());
        assertEquals(6, rows(ptr).size());
        // The clicked row passes id "5" to the next screen, and the list finishes itself on the
        // way.
        click(ptr, 1);
        assertEquals("5", nextStarted(a).getStringExtra("id"));
        assertTrue(a.isFinishing());
        SuggestionListActivity b = start(SuggestionListActivity.class, new Intent().putExtra("userId", "1"));
        // The title bar's right button opens a blank form with no id extra.
        b.findViewById(R.id.tv_right_iv).performClick();
        assertFalse(awaitStarted(b, MySuggestionActivity.class).hasExtra("id"));
    }

    @Test
    public void stateLabelsAndColours() {
        logIn(TEL, PASS);
        // Stored suggestions 5 and 4 (array positions 4 and 3) get states "0" and "3" before the
        // list loads, so several states show at once, including an empty label.
        server.getEstate().getAsJsonArray("suggestions").get(4).getAsJsonObject().addProperty("suggestionstate", "0");
        server.getEstate().getAsJsonArray("suggestions").get(3).getAsJsonObject().addProperty("suggestionstate", "3");
        SuggestionListActivity a = start(SuggestionListActivity.class, new Intent().putExtra("userId", "1"));
        PullToRefreshListView ptr = a.findViewById(R.id.list);
        waitUntil(() -> rows(ptr).size() > 0);
        assertEquals("等待采纳||归档 |采纳|采纳|", texts(ptr, R.id.tv_item_suggestion_state));
        // Expected text colour for each of the first four rows; after the loop, red holds the
        // fourth row's view, the one coloured red.
        int[] colours = {R.color.main_color, R.color.main_color, R.color.accent_material_light, R.color.red};
        View red = null;
        for (int i = 0; i < 4; i++)
            assertEquals("row " + i, a.getColor(colours[i]), ((TextView) (red = rows(ptr).get(i)).findViewById(R.id.tv_item_suggestion_state)).getCurrentTextColor());
        ListView lv = ptr.getRefreshableView();
        // Rendering the first data row into that recycled red view must set the colour back to
        // main_color, so a reused row does not keep the previous row's colour.
        TextView reused = lv.getAdapter().getView(lv.getHeaderViewsCount(), red, lv).findViewById(R.id.tv_item_suggestion_state);
        assertEquals(a.getColor(R.color.main_color), reused.getCurrentTextColor());
    }
}
