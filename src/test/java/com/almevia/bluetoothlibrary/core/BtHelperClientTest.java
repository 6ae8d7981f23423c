/*
 * Runs BtHelperClient against Robolectric's shadow Bluetooth socket. It sends one command and
 * reads back the exact bytes written to the socket. It then writes a stream into the socket's
 * input in two chunks and checks the results. The send listener must get only the reply payload.
 * The receive listener must get the remaining valid frames, in order, as a type and hex that the
 * measuring screen's offsets can read.
 */
package com.almevia.bluetoothlibrary.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.os.Looper;

import com.almevia.bluetoothlibrary.interfaces.OnReceiveMessageListener;
import com.almevia.bluetoothlibrary.interfaces.OnSendMessageListener;
import com.almevia.bluetoothlibrary.utils.CommandUtil;
import com.almevia.bluetoothlibrary.utils.HexUtil;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.selsalor.gilgamesh.zlg.patients.AppTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class BtHelperClientTest {
    private static final String ADDRESS = "00:11:22:33:44:55";

    private final List<String> replies = new ArrayList<>();
    private final List<String> frames = new ArrayList<>();

    @After
    public void tearDown() {
        // Closes what the test opened through BtHelperClient.from(), so no connection carries into
        // another test.
        BtHelperClient.from().close();
    }

    @Test
    public void answersTheCommandAndSplitsTheStreamIntoTheFramesTheMeasuringScreenReads() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BtHelperClient client = BtHelperClient.from();
        client.receiveMessage(new OnReceiveMessageListener() {
            @Override
            public void onResponse(String type, byte[] message) {
                frames.add(type + " " + HexUtil.encodeHexStr(message));
            }

            @Override
            public void onConnectionLost() {
            }

            @Override
            public void onError(Exception e) {
            }
        });
        // The command frame is 8 bytes long, which is why exactly 8 bytes are read back from the
        // socket's output.
        client.sendMessage(ADDRESS, new MessageItem(CommandUtil.build("0404"), "0404"), true, new OnSendMessageListener() {
            @Override
            public void onSuccess(int bytes, byte[] message) {
                replies.add(HexUtil.encodeHexStr(message));
            }

            @Override
            public void onConnectionLost() {
            }

            @Override
            public void onError(Exception e) {
                replies.add("error " + e);
            }
        });

        // the shadow hands every caller the same socket
        BluetoothSocket socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS)
                .createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        byte[] written = new byte[8];
        new DataInputStream(shadowOf(socket).getOutputStreamSink()).readFully(written);
        assertArrayEquals(CommandUtil.build("0404"), written);

        // Bytes written here appear on the socket's input stream, as if sent by the cuff.
        OutputStream device = shadowOf(socket).getInputStreamFeeder();
        // battery reply 0x0FA0, noise, a frame with a bad checksum, progress 0x7A, then a result
        // SYS 120 DIA 80 pulse 72 cut in two
        device.write(HexUtil.hexStringToBytes("cc8002040404" + "0fa0" + "a9"
                + "1234" + "cc8002030105" + "7a" + "00"
                + "cc8002030105" + "7a" + "7f"
                + "cc80020b0106" + "000000" + "0078"));
        device.flush();
        // The pause lets the reader take the first chunk alone, so the result frame arrives split
        // across reads and must be joined.
        Thread.sleep(50);
        device.write(HexUtil.hexStringToBytes("0050" + "0048" + "6e"));
        device.flush();

        long end = System.currentTimeMillis() + 5000;
        // Idles the main looper so tasks posted there can run, until both the reply and two frames
        // have arrived or 5 s pass.
        while ((replies.isEmpty() || frames.size() < 2) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Only the payload of the reply frame reaches the send listener. The noise and the
        // bad-checksum frame are not delivered to either listener.
        assertEquals("[0fa0]", replies.toString());
        assertEquals(4000, Integer.parseInt(replies.get(0), 16));
        assertEquals(2, frames.size());
        // Each frame string is the 4-digit type, a space, then the frame hex without the cc80
        // header and with its checksum.
        assertEquals("0105 020301057a7f", frames.get(0));
        // MeasureActivity's offsets into the hex of the frame
        String progress = frames.get(0).substring(5);
        // substring(5) drops "0105 ", leaving "020301057a7f"; characters 8 to 10 are "7a".
        assertEquals(0x7a, Integer.parseInt(progress.substring(8, 10), 16));
        String result = frames.get(1).substring(5);
        assertEquals("0106", frames.get(1).substring(0, 4));
        // The result hex is 020b0106 000000 0078 0050 0048 6e, so characters 14 to 18, 18 to 22
        // and 22 to 26 read 120, 80 and 72.
        assertEquals(120, Integer.parseInt(result.substring(14, 18), 16));
        assertEquals(80, Integer.parseInt(result.substring(18, 22), 16));
        assertEquals(72, Integer.parseInt(result.substring(22, 26), 16));
    }
}
