/*
 * Drives the app's blood pressure and blood sugar screens under Robolectric against the rule's
 * server, logged in before every test. Tests start real activities, press their views, drag the
 * entry rulers with synthetic touches and pick values in dialogs. They then check the text on
 * screen, the latest toast or dialog, and the rows the server stored. Some tests put readings
 * straight into the server's tables first, so the screens have known data to show. The public
 * static list and row helpers wait until a list and one of its rows are bound, and another test
 * class reuses them.
 */
package com.selsalor.gilgamesh.zlg.patients.app.blood.activity;

import static com.selsalor.gilgamesh.zlg.patients.Screens.text;
import static com.selsalor.gilgamesh.zlg.patients.Screens.view;
import static com.selsalor.gilgamesh.zlg.patients.Screens.follow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import com.alibaba.fastjson.JSONObject;
import com.selsalor.gilgamesh.zlg.patients.AppTestRunner;
import com.selsalor.gilgamesh.zlg.patients.BaseApplication;
import com.selsalor.gilgamesh.zlg.patients.R;
import com.selsalor.gilgamesh.zlg.patients.StandInRule;
import com.selsalor.gilgamesh.zlg.patients.app.firstpage.activity.MainActivity2;
import com.selsalor.gilgamesh.zlg.patients.base.activity.BaseWebViewActivity;
import com.selsalor.gilgamesh.zlg.patients.view.rulerView.DrawUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

/**
 * Blood pressure and blood sugar, recorded by hand and followed, against the
 * stand-in server, logged in as the seeded 赵六 (idPatient 910004).
 */
@RunWith(AppTestRunner.class)
public class BloodJobsTest {
    /**
     * Each test seeds and reads back the server held by this rule, through server.state and last.
     */
    @Rule
    public final StandInRule standIn = new StandInRule();

    @Before
    public void logIn() {
        // Runs before each test, so every screen opens logged in; the saved rows are expected to
        // carry this account's id 910004.
        StandInRule.logIn("13800000004", "abc123");
    }

    /** A list on screen once it has some rows. */
    public static RecyclerView list(Object root, int id, int rows) {
        // Waits for an adapter count equal to rows, not at least rows, so a list that loads past
        // that count keeps waiting. The null check comes first, so the cast is made only once the
        // view exists. Callers pass an activity, a view or a dialog as root.
        StandInRule.idleUntil(() -> view(root, id) != null && ((RecyclerView) view(root, id)).getAdapter().getItemCount() == rows);
        return view(root, id);
    }

    /** The row view at a position of a list, laid out. */
    public static View row(RecyclerView list, int position) {
        // A position that has not been laid out has no view holder, so the list is scrolled to it
        // first and then idled until the holder appears.
        list.scrollToPosition(position);
        StandInRule.idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Depth-first search that checks the root before its children and returns the first view of
     * the type, or null when the tree has none; it is used to reach the pickers inside the time
     * dialog.
     */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        // The instanceof test in the loop condition makes a leaf view skip the loop and fall
        // through to null.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Drags a ruler of the entry screen up by some units (down when negative) and lets go. */
    private static void drag(Activity activity, int id, int units) {
        View ruler = activity.findViewById(id);
        // One ruler unit is taken as a tenth of 35 dp, so 55 units move the finger 5.5 times
        // dip2px(35) pixels above the start at y 1000. The tests aim at exact readings with this
        // scale, so it has to match the ruler's own spacing.
        float y = 1000, to = y - units * DrawUtil.dip2px(35) / 10f;
        // Down, move and up go straight to the ruler at times 0, 10 and 1000 ms, all at x 0, and
        // the up event lands where the move ended.
        ruler.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, y, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 0, to, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 0, to, 0));
    }

    @Test
    public void recordBloodPressureByHand() {
        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
        // Waits for the home page to show 145/92, the account's seeded latest reading, before
        // opening the entry screen.
        StandInRule.idleUntil(() -> "145/92".equals(text(main, R.id.home_fragment_text_press)));
        main.findViewById(R.id.home_blood_press_entering).performClick();
        PressureEntryActivity entry = follow(main, PressureEntryActivity.class);

        // The saved reading of 152/95 with rate 78 implies that the rulers start at 130, 80 and
        // 75. Raising diastolic 55 units makes it 135, which is not below systolic 130, so saving
        // is refused with a toast.
        drag(entry, R.id.dsrv_diastolic, 55);
        entry.findViewById(R.id.tv_save).performClick();
        assertEquals("舒张压不能大于或等于收缩压", ShadowToast.getTextOfLatestToast());

        // Lowering by 40 leaves diastolic at 95, 15 above its start; systolic 130 + 22 gives 152
        // and rate 75 + 3 gives 78.
        drag(entry, R.id.dsrv_diastolic, -40);
        drag(entry, R.id.dsrv_systolic, 22);
        drag(entry, R.id.dsrv_heart_rate, 3);
        LocalDate yesterday = LocalDate.now().minusDays(1);
        entry.findViewById(R.id.tv_measuring_time).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0 and LocalDate months from 1, hence the minus one; the
        // pickers are found by type inside the dialog's decor view.
        find(picker.getWindow().getDecorView(), DatePicker.class).updateDate(yesterday.getYear(), yesterday.getMonthValue() - 1, yesterday.getDayOfMonth());
        find(picker.getWindow().getDecorView(), TimePicker.class).setHour(7);
        find(picker.getWindow().getDecorView(), TimePicker.class).setMinute(45);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the dialog's OK button, so the chosen time is on the screen
        // before saving.
        shadowOf(Looper.getMainLooper()).idle();
        entry.findViewById(R.id.tv_save).performClick();

        Dialog result = ShadowDialog.getLatestDialog();
        assertEquals("152/95", text(result, R.id.blood_entering_dialog_text));
        assertEquals("轻度高血压", text(result, R.id.blood_entering_dialog_text_namepressure));
        result.findViewById(R.id.blood_entering_dialog_button_know).performClick();
        // The entry screen finishes once the result dialog is acknowledged; only then is the
        // newest healthdata row read.
        StandInRule.idleUntil(entry::isFinishing);
        JSONObject row = standIn.last("healthdata");
        // Fields are joined into one string, so a single mismatch shows them all; LocalDate prints
        // as yyyy-MM-dd, the form measureDate is expected in.
        assertEquals("910004 152 95 78 " + yesterday + " 07:45", row.getString("userId") + " " + row.getString("bHigh") + " "
                + row.getString("bLow") + " " + row.getString("hRate") + " " + row.getString("measureDate") + " " + row.getString("measureTime"));

        // Back on the home page, the new reading replaces 145/92 without any extra wait, and the
        // monitoring screen opened from there shows it with its level.
        assertEquals("152/95", text(main, R.id.home_fragment_text_press));
        assertEquals("78", text(main, R.id.home_fragment_text_rate));
        main.findViewById(R.id.home_layout_bloodpress).performClick();
        PressureMonitoringActivity monitoring = follow(main, PressureMonitoringActivity.class);
        StandInRule.idleUntil(() -> "152".equals(text(monitoring, R.id.tv_high)));
        assertEquals("95 78 轻度高血压", text(monitoring, R.id.tv_low) + " " + text(monitoring, R.id.tv_heartRate) + " " + text(monitoring, R.id.tv_state));
    }

    /**
     * Puts a reading for the logged-in patient straight into the server's healthdata table with a
     * fresh id. Numbers are stored as strings, and the source goes to resourceScr.
     * followBloodPressure expects a reading with source 4 to be refused deletion and one with
     * source 1 to be deleted.
     */
    private void reading(String date, String time, int high, int low, int rate, String source) {
        JSONObject row = new JSONObject();
        row.put("id", standIn.server.state.newId());
        row.put("userId", "910004");
        row.put("bHigh", "" + high);
        row.put("bLow", "" + low);
        row.put("hRate", "" + rate);
        row.put("measureDate", date);
        row.put("measureTime", time);
        row.put("dtmCrt", 0L);
        row.put("resourceScr", source);
        standIn.server.state.table("healthdata").add(row);
    }

    @Test
    public void followBloodPressure() throws Exception {
        // Five readings on four days: 12-16 has a day and a night reading, 12-15 has one from
        // source 4, and 12-13 holds the oldest.
        reading("2026-12-16", "08:00", 140, 90, 70, "1");
        reading("2026-12-16", "23:00", 120, 80, 66, "1");
        reading("2026-12-15", "09:00", 118, 76, 64, "4");
        reading("2026-12-14", "10:00", 100, 70, 60, "1");
        reading("2026-12-13", "07:00", 170, 105, 90, "1");
        PressureMonitoringActivity monitoring = Robolectric.buildActivity(PressureMonitoringActivity.class).setup().get();
        // The monitoring screen heads with the newest reading, 23:00 on 12-16, and grades 120/80
        // as 正常高值.
        StandInRule.idleUntil(() -> "120".equals(text(monitoring, R.id.tv_high)));
        assertEquals("80 66 正常高值", text(monitoring, R.id.tv_low) + " " + text(monitoring, R.id.tv_heartRate) + " " + text(monitoring, R.id.tv_state));
        // The latest-records list keeps all five, newest first, so position 4 is the 12-13
        // reading.
        RecyclerView latest = list(monitoring, R.id.rv_record, 5);
        assertEquals("12-13 07:00 170/105mmHg", text(row(latest, 4), R.id.tv_left) + " " + text(row(latest, 4), R.id.tv_center));

        monitoring.findViewById(R.id.ll_trend).performClick();
        Intent trend = shadowOf(monitoring).getNextStartedActivity();
        String url = trend.getStringExtra("url");
        // The url must begin with the asset page, then the server address percent-encoded by
        // Uri.encode, then the session token; anything after the last & is not checked.
        assertTrue(url, url.startsWith("file:///android_asset/web-h5/echart-project_index.html?&host=" + Uri.encode(standIn.server.url())
                + "&token=" + BaseApplication.token + "&"));
        assertEquals(BaseWebViewActivity.class.getName(), trend.getComponent().getClassName());
        // Opening the asset throws if the page is missing from the app's assets, and that fails
        // the test.
        monitoring.getAssets().open("web-h5/echart-project_index.html").close();

        monitoring.findViewById(R.id.ll_record).performClick();
        PressureRecordActivity record = follow(monitoring, PressureRecordActivity.class);
        // The day list is expected to report 5 + 1 items at first and 6 + 1 after scrolling to its
        // end, where the sixth item is 2026-12-10.
        RecyclerView days = list(record, R.id.recyclerView, 5 + 1);
        View day = row(days, 0);
        // Day 12-16 averages 140/90 and 120/80 into 130/85, graded 正常高值. The 08:00 reading fills
        // the daytime column with 140/90 and the 23:00 one fills the night column with 120/80.
        assertEquals("2026-12-16 130/85 正常高值 140/90 轻度高血压 120/80 正常高值", text(day, R.id.tv_date) + " "
                + text(day, R.id.tv_pressAll) + " " + text(day, R.id.tv_allStates) + " " + text(day, R.id.tv_pressWhite) + " "
                + text(day, R.id.tv_whiteStates) + " " + text(day, R.id.tv_pressNight) + " " + text(day, R.id.tv_nightStates));
        // 12-15 has just the 09:00 reading, so its daytime shows 118/76 and its night column shows
        // 暂无数据.
        assertEquals("118/76 暂无数据", text(row(days, 1), R.id.tv_pressWhite) + " " + text(row(days, 1), R.id.tv_nightStates));
        row(days, 5);
        list(record, R.id.recyclerView, 6 + 1);
        assertEquals("2026-12-10", text(row(days, 5), R.id.tv_date));

        // Expands 12-15 and tries to delete its source 4 reading, which is refused with a toast.
        row(days, 1).findViewById(R.id.cb_show).performClick();
        row(row(days, 1).findViewById(R.id.rv_item), 0).findViewById(R.id.tv_del).performClick();
        assertEquals("该血压记录不支持删除", ShadowToast.getTextOfLatestToast());
        // Readings within a day are listed newest first, so the first one on 12-16 is 23:00.
        RecyclerView dayList = row(days, 0).findViewById(R.id.rv_item);
        assertEquals("23:00 120/80", text(row(dayList, 0), R.id.tv_time) + " " + text(row(dayList, 0), R.id.tv_bloodNum));
        // Deleting needs the confirm dialog's positive button. The wait ends once the server no
        // longer holds the 23:00 row, and the day's list then keeps only 08:00.
        row(dayList, 0).findViewById(R.id.tv_del).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandInRule.idleUntil(() -> standIn.server.state.find("healthdata", "measureTime", "23:00") == null);
        assertEquals(1, dayList.getAdapter().getItemCount());
    }

    @Test
    public void recordBloodSugarByHand() {
        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
        StandInRule.idleUntil(() -> "6.1".equals(text(main, R.id.home_fragment_text_sugar)));
        main.findViewById(R.id.home_blood_sugar_entering).performClick();
        SugarEntryActivity entry = follow(main, SugarEntryActivity.class);
        // Saving with the number left empty is refused with a toast.
        entry.findViewById(R.id.tv_save).performClick();
        assertEquals("血糖值不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) entry.findViewById(R.id.et_sugar_num)).setText("8.5");
        entry.findViewById(R.id.rl_time_frame).performClick();
        // Picks the second row of the period dialog, which is stored as period 2, 餐后; 8.5 after a
        // meal is graded 血糖偏高.
        row(ShadowDialog.getLatestDialog().findViewById(R.id.rv_list), 1).performClick();
        entry.findViewById(R.id.tv_save).performClick();
        Dialog result = ShadowDialog.getLatestDialog();
        assertEquals("8.5 血糖偏高", text(result, R.id.tv_number) + " " + text(result, R.id.tv_state));
        result.findViewById(R.id.tv_know).performClick();
        StandInRule.idleUntil(entry::isFinishing);
        JSONObject row = standIn.last("sugarRecords");
        // dtIndex is today because no date is chosen on this screen.
        assertEquals("910004 8.5 餐后 2 偏高 " + LocalDate.now(), row.getString("idPern") + " " + row.getString("quanIndex") + " "
                + row.getString("nmScopeIndex") + " " + row.getString("sdScopeIndex") + " " + row.getString("nmResult") + " " + row.getString("dtIndex"));

        assertEquals("8.5", text(main, R.id.home_fragment_text_sugar));
        main.findViewById(R.id.home_layout_glucose).performClick();
        SugarMonitoringActivity monitoring = follow(main, SugarMonitoringActivity.class);
        StandInRule.idleUntil(() -> "8.5".equals(text(monitoring, R.id.tv_numerical)));
        assertEquals("餐后 血糖偏高", text(monitoring, R.id.tv_timeFrame) + " " + text(monitoring, R.id.tv_state));
    }

    @Test
    public void followBloodSugar() {
        SugarMonitoringActivity monitoring = Robolectric.buildActivity(SugarMonitoringActivity.class).setup().get();
        // The second fragment's view holds HbA1c, so its fields are read from that view; looking
        // up tv_numerical on the activity finds the sugar value.
        StandInRule.idleUntil(() -> monitoring.getSupportFragmentManager().getFragments().size() == 2);
        View hba1c = monitoring.getSupportFragmentManager().getFragments().get(1).getView();
        // Both values are waited for before the grades are read: 6.1 before a meal is 血糖偏高, and
        // 6.4% is 血糖控制比较理想.
        StandInRule.idleUntil(() -> "6.1".equals(text(monitoring, R.id.tv_numerical)) && "6.4".equals(text(hba1c, R.id.tv_numerical)));
        assertEquals("餐前 血糖偏高", text(monitoring, R.id.tv_timeFrame) + " " + text(monitoring, R.id.tv_state));
        assertEquals("% 血糖控制比较理想", text(hba1c, R.id.tv_unit) + " " + text(hba1c, R.id.tv_state));
        // The latest list mixes both kinds: the sugar reading with its state icon first, then
        // HbA1c.
        RecyclerView latest = list(monitoring, R.id.rv_record, 2);
        assertEquals("12-11 07:30 餐前血糖 6.1mmol/L", text(row(latest, 0), R.id.tv_left) + " "
                + text(row(latest, 0), R.id.tv_center) + " " + text(row(latest, 0), R.id.tv_right));
        assertEquals(View.VISIBLE, row(latest, 0).findViewById(R.id.iv_state).getVisibility());
        assertEquals("糖化血红蛋白 6.4%", text(row(latest, 1), R.id.tv_center) + " " + text(row(latest, 1), R.id.tv_right));

        monitoring.findViewById(R.id.ll_trend).performClick();
        String url = shadowOf(monitoring).getNextStartedActivity().getStringExtra("url");
        // Unlike the blood pressure trend url, this one has no & right after the ?.
        assertTrue(url, url.startsWith("file:///android_asset/web-h5/echart-project_bloodSugar.html?host="
                + Uri.encode(standIn.server.url()) + "&token=" + BaseApplication.token + "&"));

        // Adds a November reading before the record screen opens, so the list spans two months:
        // two December rows and one November row.
        standIn.server.state.table("sugarRecords").add(JSONObject.parseObject("{idBodyindex:'720003',idPern:'910004',dtIndex:'2026-11-20',"
                + "tmScopeIndex:'07:30:00',sdScopeIndex:1,nmScopeIndex:'餐前',cdIndex:'BI_001',quanIndex:5.2,unitIndex:'mmol/L',cdResult:'2',nmResult:'正常',dtmCrt:1795000000000}"));
        monitoring.findViewById(R.id.ll_record).performClick();
        RecyclerView records = list(follow(monitoring, SugarRecordActivity.class), R.id.recyclerView, 3 + 1);
        assertEquals("2026年12月 餐前血糖 6.1", text(row(records, 0), R.id.tv_date) + " " + text(row(records, 0), R.id.tv_index)
                + " " + text(row(records, 0), R.id.tv_num));
        assertEquals(View.VISIBLE, row(records, 0).findViewById(R.id.iv_state).getVisibility());
        // The second row is in the same month as the first, so its month header is hidden; the
        // third row starts November and shows its header.
        assertEquals(View.GONE, row(records, 1).findViewById(R.id.tv_date).getVisibility());
        assertEquals("糖化血红蛋白 6.4%", text(row(records, 1), R.id.tv_index) + " " + text(row(records, 1), R.id.tv_num)
                + text(row(records, 1), R.id.tv_unit));
        assertEquals("2026年11月", text(row(records, 2), R.id.tv_date));
        // scrolling back up binds the second row again, after the third
        records.getAdapter().bindViewHolder(records.findViewHolderForAdapterPosition(1), 1);
        // The header stays hidden whichever order the rows are bound in.
        assertEquals(View.GONE, row(records, 1).findViewById(R.id.tv_date).getVisibility());
    }

    @Test
    public void theEntryShowsTheLevelOfEachReading() {
        // Each pass drags by the gap between the target and the value on screen, so it starts from
        // whatever the last pass left; from 130, reaching 85 drags -45 units.
        PressureEntryActivity entry = Robolectric.buildActivity(PressureEntryActivity.class).setup().get();
        String[] levels = {"偏低", "正常", "正常高值", "轻度高血压", "中度高血压", "重度高血压"};
        int[][] readings = {{85, 55}, {115, 75}, {125, 85}, {145, 95}, {165, 105}, {185, 115}};
        int[] strips = {R.id.blood_entering_dialog_strip_image_1, R.id.blood_entering_dialog_strip_image_2, R.id.blood_entering_dialog_strip_image_3,
                R.id.blood_entering_dialog_strip_image_4, R.id.blood_entering_dialog_strip_image_5, R.id.blood_entering_dialog_strip_image_6};
        for (int i = 0; i < levels.length; i++) {
            drag(entry, R.id.dsrv_systolic, readings[i][0] - Integer.parseInt(text(entry, R.id.tv_systolic)));
            drag(entry, R.id.dsrv_diastolic, readings[i][1] - Integer.parseInt(text(entry, R.id.tv_diastolic)));
            // Each save shows the result dialog with the level and its matching strip image; the
            // dialog is dismissed before the next pass.
            entry.findViewById(R.id.tv_save).performClick();
            Dialog result = ShadowDialog.getLatestDialog();
            assertEquals(levels[i], text(result, R.id.blood_entering_dialog_text_namepressure));
            assertEquals(View.VISIBLE, result.findViewById(strips[i]).getVisibility());
            result.dismiss();
        }
    }

    @Test
    public void sugarIsGradedByItsMealPeriod() {
        SugarEntryActivity entry = Robolectric.buildActivity(SugarEntryActivity.class).setup().get();
        EditText number = entry.findViewById(R.id.et_sugar_num);
        number.setText("5.2");
        // With the cursor after the 5, deleting it leaves .2, so the field accepts a leading
        // point.
        number.setSelection(1);
        number.getText().delete(0, 1);
        assertEquals(".2", number.getText().toString());
        // 6.5 is graded high for period row 0 and normal for row 1, so the grade depends on the
        // meal period.
        number.setText("6.5");
        String[] states = {"血糖偏高", "血糖正常"};
        for (int period = 0; period < states.length; period++) {
            entry.findViewById(R.id.rl_time_frame).performClick();
            // Each pass opens the period dialog again, picks a row and saves; the result dialogs
            // are not closed between passes.
            row(ShadowDialog.getLatestDialog().findViewById(R.id.rv_list), period).performClick();
            entry.findViewById(R.id.tv_save).performClick();
            assertEquals(states[period], text(ShadowDialog.getLatestDialog(), R.id.tv_state));
        }
        // Acknowledging the last dialog saves the row 1 reading, which is stored as period 2 with
        // result 正常.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_know).performClick();
        StandInRule.idleUntil(entry::isFinishing);
        assertEquals("2 正常", standIn.last("sugarRecords").getString("sdScopeIndex") + " " + standIn.last("sugarRecords").getString("nmResult"));
    }
}
