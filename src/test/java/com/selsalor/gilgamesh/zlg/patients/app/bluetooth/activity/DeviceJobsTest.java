/*
 * Checks binding measuring devices by their codes, and measuring blood pressure with a Bluetooth
 * cuff played by Robolectric's Bluetooth shadows, against the rule's server. Before each test the
 * account logs in, permissions are granted, the adapter is enabled, the cuff is named and the
 * process-wide BtClient is reset. Binding tests go from the device list through the device choice
 * to a binding screen, then check the bound list and the server's boundDevices table. Measuring
 * tests broadcast found and disconnected devices to the measure screen and speak for the cuff on
 * its socket. answer checks the app's next eight-byte command frame and replies, send pushes an
 * unasked frame, and frame adds the header and XOR checksum to both.
 */
package com.selsalor.gilgamesh.zlg.patients.app.bluetooth.activity;

import static com.selsalor.gilgamesh.zlg.patients.Screens.follow;
import static com.selsalor.gilgamesh.zlg.patients.Screens.text;
import static com.selsalor.gilgamesh.zlg.patients.app.blood.activity.BloodJobsTest.list;
import static com.selsalor.gilgamesh.zlg.patients.app.blood.activity.BloodJobsTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Looper;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import androidx.test.platform.app.InstrumentationRegistry;

import com.almevia.bluetoothlibrary.BtClient;
import com.almevia.bluetoothlibrary.utils.HexUtil;
import com.alibaba.fastjson.JSONObject;
import com.selsalor.gilgamesh.zlg.patients.AppTestRunner;
import com.selsalor.gilgamesh.zlg.patients.R;
import com.selsalor.gilgamesh.zlg.patients.StandInRule;
import com.selsalor.gilgamesh.zlg.patients.app.blood.activity.PressureMonitoringActivity;
import com.selsalor.gilgamesh.zlg.patients.app.equipment.activity.EquipmentListActivity;
import com.selsalor.gilgamesh.zlg.patients.app.equipment.activity.MyEquipmentActivity;
import com.selsalor.gilgamesh.zlg.patients.app.equipment.activity.PressBinding2Activity;
import com.selsalor.gilgamesh.zlg.patients.app.equipment.activity.SugarBinding2Activity;
import com.selsalor.gilgamesh.zlg.patients.app.firstpage.activity.MainActivity2;
import com.selsalor.gilgamesh.zlg.patients.storage.UserSession;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

/**
 * Measuring devices bound by their codes, and a blood pressure measured by a
 * Bluetooth cuff that the framework's Bluetooth shadows play, logged in as the seeded 赵六.
 */
@RunWith(AppTestRunner.class)
public class DeviceJobsTest {
    @Rule
    public final StandInRule standIn = new StandInRule();

    /**
     * The default adapter is Robolectric's shadowed one, so the test can enable it, watch
     * discovery and create the cuff's socket.
     */
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    /** The cuff: a device named as the app looks for. */
    private final BluetoothDevice cuff = adapter.getRemoteDevice("00:11:22:33:44:55");

    @Before
    public void logIn() {
        StandInRule.logIn("13800000004", "abc123");
        // Camera, storage, Bluetooth and location permissions are granted before any screen
        // starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        shadowOf(adapter).setEnabled(true);
        shadowOf(cuff).setName("RBP1603-0042");
        // BtClient is one per process: back to its state at start
        BtClient.getInstance().init(RuntimeEnvironment.getApplication(), "");
        BtClient.getInstance().setmDevice();
    }

    /** The device list of a page (0 blood pressure, 1 sugar) of the device choice. */
    private static RecyclerView catalogue(EquipmentListActivity choice, int page, int rows) {
        // Waits for both fragments before indexing them, since get(page) needs two; the list
        // lookup then waits for the exact row count.
        StandInRule.idleUntil(() -> choice.getSupportFragmentManager().getFragments().size() == 2);
        return list(choice.getSupportFragmentManager().getFragments().get(page).getView(), R.id.recyclerView, rows);
    }

    @Test
    public void manageMeasuringDevices() {
        MyEquipmentActivity mine = Robolectric.buildActivity(MyEquipmentActivity.class).setup().get();
        mine.findViewById(R.id.tv_add).performClick();
        EquipmentListActivity choice = follow(mine, EquipmentListActivity.class);
        // Row 0 of the pressure page opens the cuff's binding screen.
        row(catalogue(choice, 0, 2), 0).performClick();
        PressBinding2Activity cuff = follow(choice, PressBinding2Activity.class);
        cuff.findViewById(R.id.tv_binding).performClick();
        // Binding with no code is refused with a toast.
        assertEquals("请输入设备编码", ShadowToast.getTextOfLatestToast());
        // The scan result is set as this system property before the scan button is pressed. Once
        // the code is in, the slot choice appears and slot A is picked.
        System.setProperty("standin.scan.code", "BP88A 20261216000001");
        cuff.findViewById(R.id.iv_qrCode).performClick();
        StandInRule.idleUntil(() -> cuff.findViewById(R.id.ll_abFile).getVisibility() == View.VISIBLE);
        cuff.findViewById(R.id.tv_aFile).performClick();
        cuff.findViewById(R.id.tv_binding).performClick();
        // Binding finishes both the binding screen and the device choice under it, returning to
        // the device list.
        StandInRule.idleUntil(cuff::isFinishing);
        assertTrue(choice.isFinishing());

        mine.findViewById(R.id.tv_add).performClick();
        EquipmentListActivity wrist = follow(mine, EquipmentListActivity.class);
        // Row 1 of the pressure page is the wrist device; its code is typed in and no slot is
        // picked.
        row(catalogue(wrist, 0, 2), 1).performClick();
        PressBinding2Activity w10 = follow(wrist, PressBinding2Activity.class);
        ((EditText) w10.findViewById(R.id.et_number)).setText("W1020261216");
        w10.findViewById(R.id.tv_binding).performClick();
        StandInRule.idleUntil(w10::isFinishing);

        mine.findViewById(R.id.tv_add).performClick();
        EquipmentListActivity choice2 = follow(mine, EquipmentListActivity.class);
        // ll_sugar switches the choice to the sugar page, which lists one device.
        choice2.findViewById(R.id.ll_sugar).performClick();
        row(catalogue(choice2, 1, 1), 0).performClick();
        SugarBinding2Activity meter = follow(choice2, SugarBinding2Activity.class);
        ((EditText) meter.findViewById(R.id.et_number)).setText("G520261216");
        meter.findViewById(R.id.tv_binding).performClick();
        StandInRule.idleUntil(meter::isFinishing);

        // The three bound devices are listed in the order they were bound.
        RecyclerView bound = list(mine, R.id.rv_list, 3);
        assertEquals("电子血压计 BP-88A  BP_88A(A) 设备编号：20261216000001", text(row(bound, 0), R.id.tv_name) + " " + text(row(bound, 0), R.id.tv_number));
        assertEquals("腕式血压计 W10  W10 设备编号：W1020261216", text(row(bound, 1), R.id.tv_name) + " " + text(row(bound, 1), R.id.tv_number));
        assertEquals("血糖仪 G5  G5 设备编号：G520261216", text(row(bound, 2), R.id.tv_name) + " " + text(row(bound, 2), R.id.tv_number));
        // Clicking a bound device asks for confirmation. After the positive button the list drops
        // to two and the first server row is the W10, so the cuff was the one removed.
        row(bound, 0).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandInRule.idleUntil(() -> bound.getAdapter().getItemCount() == 2);
        assertEquals("W1020261216", standIn.server.state.table("boundDevices").getJSONObject(0).getString("cdSph"));
    }

    /** A frame of the cuff: CC 80, the content, its XOR. */
    private static byte[] frame(String content) {
        // The checksum byte starts at 00 and is XORed with every byte after CC 80, leaving out the
        // header. For content 0203010100 the bytes are CC 80 02 03 01 01 00, and 02^03^01^01^00
        // gives 01, so the frame is CC 80 02 03 01 01 00 01, eight bytes.
        byte[] bytes = HexUtil.hexStringToBytes("CC80" + content + "00");
        for (int i = 2; i < bytes.length - 1; i++) {
            bytes[bytes.length - 1] ^= bytes[i];
        }
        return bytes;
    }

    /** The cuff reads the app's next command frame, which must be the command's, and answers. */
    private static void answer(BluetoothSocket socket, String command, String reply) throws IOException {
        // The sink yields what the app has written to the socket; waiting for 8 bytes keeps the
        // read from running before the app has sent its frame.
        InputStream fromApp = shadowOf(socket).getOutputStreamSink();
        StandInRule.idleUntil(() -> available(fromApp) >= 8);
        byte[] read = new byte[8];
        assertEquals(8, fromApp.read(read));
        // A command frame is 0203, a four-digit command and 00, so with its header and checksum it
        // is eight bytes; a different command or a stray byte fails here.
        assertEquals(HexUtil.encodeHexStr(frame("0203" + command + "00")), HexUtil.encodeHexStr(read));
        send(socket, reply);
    }

    private static void send(BluetoothSocket socket, String content) throws IOException {
        // Bytes written to the feeder come out of the socket's input stream, where the app reads
        // them.
        shadowOf(socket).getInputStreamFeeder().write(frame(content));
        shadowOf(socket).getInputStreamFeeder().flush();
    }

    /**
     * Turns the checked IOException into an AssertionError, so available can be called inside an
     * idleUntil lambda.
     */
    private static int available(InputStream in) {
        try {
            return in.available();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void measureBloodPressureOverBluetooth() throws Exception {
        // A second device with another name is also found. The app is expected to ignore it, and
        // its later disconnect must not change the cuff's status.
        BluetoothDevice other = adapter.getRemoteDevice("00:11:22:33:44:54");
        shadowOf(other).setName("Headset");
        // The test plays the cuff's side of this socket through answer and send.
        BluetoothSocket socket = cuff.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));

        // Cleared so that the measured reading is row 0 afterwards.
        standIn.server.state.table("healthdata").clear();
        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
        main.findViewById(R.id.home_layout_bloodpress).performClick();
        ChooseEntryActivity choice = follow(main, ChooseEntryActivity.class);
        choice.findViewById(R.id.ll_bluetooth).performClick();
        MeasureActivity measure = follow(choice, MeasureActivity.class);
        // Found broadcasts are sent only once discovery runs: first the other device, then the
        // cuff.
        StandInRule.idleUntil(adapter::isDiscovering);
        for (BluetoothDevice found : new BluetoothDevice[]{other, cuff}) {
            measure.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, found));
        }
        // The handshake answers command 0101 and then 0404, after which the screen is expected to
        // show 4000mV and connected.
        answer(socket, "0101", "02030101" + "00");
        answer(socket, "0404", "02040404" + "0fa0");
        StandInRule.idleUntil(() -> "4000mV".equals(text(measure, R.id.tv_electricity)));
        assertEquals("已连接", text(measure, R.id.tv_connection));
        // A disconnect of the other device is idled through and leaves the status at connected.
        measure.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, other));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已连接", text(measure, R.id.tv_connection));
        // Start command 0102 is answered. The pause and resume during the measurement must not
        // stop the frames that follow from reaching the screen.
        answer(socket, "0102", "02030102" + "00");
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(measure);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(measure);
        // An unasked frame updates the number to 122 and turns the button to stop. The 0107 frame
        // after it ends the measurement in failure: the button goes back to start and a failure
        // dialog shows.
        send(socket, "02030105" + "7a");
        StandInRule.idleUntil(() -> "122".equals(text(measure, R.id.tv_number)));
        assertEquals("停止测量", text(measure, R.id.tv_start));
        send(socket, "02030107" + "01");
        StandInRule.idleUntil(() -> "开始测量".equals(text(measure, R.id.tv_start)));
        assertEquals("测量失败，请检查设备", text(ShadowDialog.getLatestDialog(), android.R.id.message));

        // Pressing start again sends 0102 once more; this time a progress frame shows 150 and the
        // result frame brings up the dialog with 152/95.
        measure.findViewById(R.id.tv_start).performClick();
        answer(socket, "0102", "02030102" + "00");
        send(socket, "02030105" + "96");
        StandInRule.idleUntil(() -> "150".equals(text(measure, R.id.tv_number)));
        send(socket, "020b0106" + "1a0c10" + "0098" + "005f" + "004e");
        StandInRule.idleUntil(() -> "152/95".equals(text(ShadowDialog.getLatestDialog(), R.id.blood_entering_dialog_text)));
        assertEquals("轻度高血压", text(ShadowDialog.getLatestDialog(), R.id.blood_entering_dialog_text_namepressure));
        // Acknowledging the result finishes the measure screen with a toast, stores the reading
        // with source 1 and opens the monitoring screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.blood_entering_dialog_button_know).performClick();
        StandInRule.idleUntil(measure::isFinishing);
        assertEquals("测量完成", ShadowToast.getTextOfLatestToast());
        JSONObject row = standIn.server.state.table("healthdata").getJSONObject(0);
        assertEquals("152 95 78 1", row.getString("bHigh") + " " + row.getString("bLow") + " " + row.getString("hRate") + " " + row.getString("resourceScr"));
        assertEquals(PressureMonitoringActivity.class.getName(), shadowOf(measure).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theChooserOffersTheCuffsFoundAndKeepsThePickedOne() throws Exception {
        BluetoothSocket socket = cuff.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        // The stored address is not the cuff's, so finding the cuff does not connect. The status
        // stays at not connected, and the app starts the device chooser for a result.
        UserSession.getInstance().setBluetoothAddress("00:11:22:33:44:00");
        MeasureActivity measure = Robolectric.buildActivity(MeasureActivity.class).setup().get();
        StandInRule.idleUntil(adapter::isDiscovering);
        measure.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, cuff));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("未连接", text(measure, R.id.tv_connection));

        Intent choose = shadowOf(measure).getNextStartedActivityForResult().intent;
        // The chooser is built from the intent the measure screen started, and it lists the found
        // cuff's address.
        BlueChooseEquipmentActivity chooser = Robolectric.buildActivity(BlueChooseEquipmentActivity.class, choose).setup().get();
        View found = row(list(chooser, R.id.recyclerView, 1), 0);
        assertEquals("00:11:22:33:44:55", text(found, R.id.tv_string));
        found.performClick();
        // Robolectric does not pass results between activities built apart, so the chooser's
        // result is handed to measure here.
        shadowOf(measure).receiveResult(choose, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        assertEquals("00:11:22:33:44:55", UserSession.getInstance().getBluetoothAddress());
        // Picking stores the cuff's address and the status turns to connecting. Discovery then
        // starts again, and when the cuff is found and answers 0101 the status becomes connected.
        assertEquals("连接中", text(measure, R.id.tv_connection));
        StandInRule.idleUntil(adapter::isDiscovering);
        measure.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, cuff));
        answer(socket, "0101", "02030101" + "00");
        StandInRule.idleUntil(() -> "已连接".equals(text(measure, R.id.tv_connection)));

        // When the cuff itself disconnects, the status drops to not connected and a dialog
        // appears; its positive button starts connecting again.
        measure.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, cuff));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("未连接", text(measure, R.id.tv_connection));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("连接中", text(measure, R.id.tv_connection));
    }

    /** The binding screen of the cuff with slots A and B, from the device choice. */
    private static PressBinding2Activity cuffBinding(String code) {
        // Uses a fresh device choice on each call, picks row 0 of the pressure page and types the
        // code without binding.
        EquipmentListActivity choice = Robolectric.buildActivity(EquipmentListActivity.class).setup().get();
        row(catalogue(choice, 0, 2), 0).performClick();
        PressBinding2Activity binding = follow(choice, PressBinding2Activity.class);
        ((EditText) binding.findViewById(R.id.et_number)).setText(code);
        return binding;
    }

    @Test
    public void slotsTakenByOthersAreNotOffered() {
        // A bound row for another patient, built from the BP_88A device record, holds slot A for
        // code 20261216000002.
        JSONObject other = new JSONObject(standIn.server.state.find("devices", "typeSph", "BP_88A"));
        other.put("idPatient", "910001");
        other.put("cdSph", "20261216000002");
        other.put("nmPosition", "A");
        standIn.server.state.table("boundDevices").add(other);
        PressBinding2Activity binding = cuffBinding("20261216000002");
        // The wait ends when the slot A marker shows; binding without picking a slot is then
        // refused as already bound.
        StandInRule.idleUntil(() -> binding.findViewById(R.id.tv_aBinding).getVisibility() == View.VISIBLE);
        binding.findViewById(R.id.tv_binding).performClick();
        StandInRule.idleUntil(() -> "该档位已被绑定".equals(ShadowToast.getTextOfLatestToast()));
        // Slot B is picked and bound, so the server's second bound row belongs to this patient on
        // slot B.
        binding.findViewById(R.id.tv_bFile).performClick();
        binding.findViewById(R.id.tv_binding).performClick();
        StandInRule.idleUntil(binding::isFinishing);
        assertEquals("910004 B", standIn.server.state.table("boundDevices").getJSONObject(1).getString("idPatient") + " "
                + standIn.server.state.table("boundDevices").getJSONObject(1).getString("nmPosition"));

        // With both slots taken, opening the binding again with the same code gives a toast that
        // another user has bound the device, and the bind button is disabled.
        PressBinding2Activity full = cuffBinding("20261216000002");
        StandInRule.idleUntil(() -> "该设备已被其他用户绑定".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(full.findViewById(R.id.tv_binding).isEnabled());
    }
}
