/*
 * Runs the delivery-address screens under Robolectric: adding, editing, making default and
 * deleting addresses, filling a contact from the system contacts, and choosing a place on the map
 * screen. Before each test the patient logs in, the contacts permission is granted and the
 * location property is set, so that the map lists places around that position. Robolectric does
 * not pass results between activities, so the map's result is handed back through back() and the
 * contact picker's through receiveResult, using a phone URI that the Contacts provider answers.
 * What the form saved is checked by reading the server's addresses table by recipient name.
 */
package com.selsalor.gilgamesh.zlg.patients.app.address.activity;

import static com.selsalor.gilgamesh.zlg.patients.Screens.awaitShown;
import static com.selsalor.gilgamesh.zlg.patients.Screens.root;
import static com.selsalor.gilgamesh.zlg.patients.Screens.row;
import static com.selsalor.gilgamesh.zlg.patients.Screens.shows;
import static com.selsalor.gilgamesh.zlg.patients.Screens.tap;
import static com.selsalor.gilgamesh.zlg.patients.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.services.core.PoiItem;
import com.selsalor.gilgamesh.zlg.patients.AppTestRunner;
import com.selsalor.gilgamesh.zlg.patients.R;
import com.selsalor.gilgamesh.zlg.patients.Screens;
import com.selsalor.gilgamesh.zlg.patients.StandInRule;
import com.selsalor.gilgamesh.zlg.patients.app.map.MapShowActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The delivery addresses of the seeded 赵六, a contact picked from the system
 * contacts, a place chosen on the map around the location stand-in's position (杭州 武林).
 */
@RunWith(AppTestRunner.class)
public class AddressJobsTest {
    @Rule
    public final StandInRule standIn = new StandInRule();

    @Before
    public void logIn() {
        // Logs in the account whose idPatient 910004 the seeded address row in the last test uses.
        StandInRule.logIn("13800000004", "abc123");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // The map in each test reads this position, so it must be set before any map opens.
        System.setProperty("standin.location", "30.2741,120.1551,杭州市");
    }

    /** The system contacts as the picker's answer reads them: 钱七's phone row has the id 7. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor takes whatever columns the app asks for, and values go in projection
            // order; the app's projection must therefore ask for name then number.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Any other id returns an empty cursor.
            if ("7".equals(uri.getLastPathSegment())) {
                // The number carries a dash and a space; the test expects the form to show
                // 13800000007 without them.
                cursor.addRow(new Object[]{"钱七", "138-0000 0007"});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // The picker only queries, so the remaining operations do nothing.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The map opened from the form's region, once its places are listed. */
    private static MapShowActivity map(EditOrNewActivity edit, Intent[] started) {
        // Clicking the region starts the map for a result; the test captures that intent, opens
        // the map with it itself, and keeps it in started[0] so back() can match the result to it.
        edit.findViewById(R.id.ll_region).performClick();
        started[0] = Screens.started(edit, MapShowActivity.class);
        MapShowActivity map = Screens.open(MapShowActivity.class, started[0]);
        // The test waits for more than one entry so that the nearby places are listed and not just
        // the first one.
        StandInRule.idleUntil(() -> places(map).getAdapter().getCount() > 1);
        return map;
    }

    private static ListView places(MapShowActivity map) {
        return map.findViewById(R.id.listview);
    }

    /** The titles of the listed places. */
    private static String titles(MapShowActivity map) {
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < places(map).getAdapter().getCount(); i++) {
            // Titles are joined with commas in list order, so assertions check order as well as
            // membership.
            titles.append(i == 0 ? "" : ",").append(((PoiItem) places(map).getAdapter().getItem(i)).getTitle());
        }
        return titles.toString();
    }

    /** The map closed: its result goes back to the form. */
    private static void back(EditOrNewActivity edit, Intent started, MapShowActivity map) {
        // Only a finished map has a final result to hand over.
        assertTrue(map.isFinishing());
        // Delivers the map's result code and intent to the form as onActivityResult would.
        shadowOf(edit).receiveResult(started, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
    }

    /** Picks a listed place on the map opened from the form. */
    private static void place(EditOrNewActivity edit, String title) {
        Intent[] started = new Intent[1];
        MapShowActivity map = map(edit, started);
        // Clicks every entry whose title matches; if none matches, the map stays open and the
        // assertion in back() fails.
        for (int i = 0; i < places(map).getAdapter().getCount(); i++) {
            if (title.equals(((PoiItem) places(map).getAdapter().getItem(i)).getTitle())) {
                places(map).performItemClick(null, i, i);
            }
        }
        back(edit, started[0], map);
    }

    private static void save(EditOrNewActivity edit, String street, boolean isDefault) {
        ((EditText) edit.findViewById(R.id.et_street)).setText(street);
        ((CheckBox) edit.findViewById(R.id.cb_open)).setChecked(isDefault);
        tap(root(edit), "保存");
        // Saving goes through the server, and the form finishes only once the save has returned.
        StandInRule.idleUntil(edit::isFinishing);
    }

    private JSONObject stored(String name) {
        // Rows are found by nmPern, the recipient name, and the lookup gives null once the row is
        // deleted.
        return standIn.server.state.find("addresses", "nmPern", name);
    }

    @Test
    public void manageDeliveryAddresses() {
        // Registers the Contacts provider under the contacts authority so the picker's result URI
        // resolves to it.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        AddressListActivity list = Screens.open(AddressListActivity.class, new Intent());
        tap(root(list), "新增收货地址");
        EditOrNewActivity edit = Screens.follow(list, EditOrNewActivity.class);
        tap(root(edit), "保存");
        // Saving an empty form is refused first for the missing recipient.
        assertEquals("请输入收货人", ShadowToast.getTextOfLatestToast());
        edit.findViewById(R.id.iv_contacts).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(edit).getNextStartedActivityForResult();
        // The picker asks for phone entries; its answer is given as the phone URI of row 7.
        assertEquals(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE, picker.intent.getType());
        shadowOf(edit).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, "7")));
        assertEquals("钱七 13800000007", text(edit, R.id.et_name) + " " + text(edit, R.id.et_phone));
        place(edit, "武林花园");
        // The first address is saved as the default.
        save(edit, "3幢101室", true);

        tap(root(list), "新增收货地址");
        edit = Screens.follow(list, EditOrNewActivity.class);
        ((EditText) edit.findViewById(R.id.et_name)).setText("孙八");
        ((EditText) edit.findViewById(R.id.et_phone)).setText("13900000008");
        place(edit, "凤起新村");
        save(edit, "5号", false);
        // Each full address is the chosen region followed by the typed street, with no separator
        // between them.
        awaitShown(root(list), "钱七", "13800000007", "浙江省杭州市下城区体育场路218号3幢101室",
                "孙八", "13900000008", "浙江省杭州市下城区凤起路56号5号");
        // The non-default address hides its default label.
        assertEquals(View.GONE, row(root(list), "孙八").findViewById(R.id.tv_label).getVisibility());

        row(root(list), "孙八").findViewById(R.id.iv_edit).performClick();
        edit = Screens.follow(list, EditOrNewActivity.class);
        // The edit form shows the stored phone with its middle four digits masked; saving without
        // retyping it still keeps 13900000008, as the stored row shows below.
        assertEquals("139****0008", text(edit, R.id.et_phone));
        // Saving this address as default clears the default from the other one, leaving fgDef 1
        // here and 0 on it.
        save(edit, "6号", true);
        awaitShown(root(list), "浙江省杭州市下城区凤起路56号6号");
        assertEquals(View.VISIBLE, row(root(list), "孙八").findViewById(R.id.tv_label).getVisibility());
        assertEquals(View.GONE, row(root(list), "钱七").findViewById(R.id.tv_label).getVisibility());
        assertEquals("13900000008 1 0", stored("孙八").getString("phone") + " " + stored("孙八").getString("fgDef")
                + " " + stored("钱七").getString("fgDef"));

        row(root(list), "钱七").findViewById(R.id.tv_del).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The delete is confirmed through the dialog's positive button, and the test waits until
        // the row is gone from the server before it checks the list.
        StandInRule.idleUntil(() -> stored("钱七") == null);
        assertFalse(shows(root(list), "钱七"));
        assertTrue(shows(root(list), "孙八"));
    }

    @Test
    public void chooseTheAddressOnTheMap() {
        EditOrNewActivity edit = Screens.open(EditOrNewActivity.class, new Intent());
        Intent[] started = new Intent[1];
        MapShowActivity map = map(edit, started);
        // The city label and the first entries come from the position set in logIn.
        assertEquals("杭州市", text(map, R.id.tv_city));
        assertEquals("浙江省杭州市下城区武林街道,武林花园,凤起新村,西湖春晓苑", titles(map));
        // Clicking the first entry, the current street, leaves the map open.
        places(map).performItemClick(null, 0, 0);
        assertFalse(map.isFinishing());
        map.findViewById(R.id.radio1).performClick();
        // The second tab lists other nearby places; the list refreshes asynchronously, so the test
        // waits for its content to appear.
        StandInRule.idleUntil(() -> titles(map).contains("小学"));
        assertEquals("浙江省杭州市下城区武林街道,武林中学,天水小学", titles(map));

        tap(root(map), "搜索地址");
        ((EditText) map.findViewById(R.id.keyWord)).setText("凤起");
        ListView tips = map.findViewById(R.id.lv_search);
        // Typing a keyword fills the tip list asynchronously; picking the first tip closes the map
        // with that place.
        StandInRule.idleUntil(() -> tips.getAdapter() != null && tips.getAdapter().getCount() > 0);
        tips.performItemClick(null, 0, 0);
        StandInRule.idleUntil(map::isFinishing);
        back(edit, started[0], map);
        // The region becomes the tip's street, and the saved row carries its province, city,
        // county, community and coordinates.
        assertEquals("浙江省杭州市下城区天水街道", text(edit, R.id.tv_region));
        ((EditText) edit.findViewById(R.id.et_name)).setText("孙八");
        ((EditText) edit.findViewById(R.id.et_phone)).setText("13900000008");
        save(edit, "5号", false);
        JSONObject saved = stored("孙八");
        assertEquals("浙江省 杭州市 下城区 天水街道 30.2712,120.1602", saved.getString("nmProvince") + " " + saved.getString("nmCity") + " "
                + saved.getString("nmCounty") + " " + saved.getString("community") + " " + saved.getString("dcLat") + "," + saved.getString("dcLng"));
    }

    /**
     * Sets one field, saves and expects the toast; the form stays open for the next attempt.
     */
    private static void refused(EditOrNewActivity edit, int id, String value, String message) {
        ((TextView) edit.findViewById(id)).setText(value);
        tap(root(edit), "保存");
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theFormRefusesAMissingFieldAndAnEditKeepsTheDefault() {
        // Seeds a default address for the patient so that the edit form starts from stored values.
        standIn.server.state.table("addresses").add(JSONObject.parseObject("{\"idAddr\":\"780001\",\"idPatient\":\"910004\","
                + "\"nmPern\":\"赵六\",\"phone\":\"13800000004\",\"nmProvince\":\"浙江省\",\"nmCity\":\"杭州市\",\"nmCounty\":\"西湖区\","
                + "\"community\":\"北山街道\",\"address\":\"保俶路12号\",\"fgDef\":\"1\"}"));
        AddressListActivity list = Screens.open(AddressListActivity.class, new Intent());
        awaitShown(root(list), "赵六");
        row(root(list), "赵六").findViewById(R.id.iv_edit).performClick();
        EditOrNewActivity edit = Screens.follow(list, EditOrNewActivity.class);
        refused(edit, R.id.et_phone, "", "请输入联系电话");
        // Ten digits is refused as a bad phone format.
        refused(edit, R.id.et_phone, "1380000000", "手机号格式有误");
        ((TextView) edit.findViewById(R.id.et_phone)).setText("13800000044");
        refused(edit, R.id.et_street, " ", "请填写详细地址");
        ((TextView) edit.findViewById(R.id.et_street)).setText("保俶路14号");
        // The stored fgDef is still 1 after the edit, as checked below.
        tap(root(edit), "保存");
        StandInRule.idleUntil(edit::isFinishing);
        assertEquals("13800000044 保俶路14号 1", stored("赵六").getString("phone") + " " + stored("赵六").getString("address")
                + " " + stored("赵六").getString("fgDef"));

        EditOrNewActivity blank = Screens.open(EditOrNewActivity.class, new Intent());
        ((TextView) blank.findViewById(R.id.et_name)).setText("孙八");
        // A new form with a name and phone but no region is refused for the missing address.
        refused(blank, R.id.et_phone, "13900000008", "请选择地址");
    }
}
