package com.almevia.bluetoothlibrary.core;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.Looper;

import com.almevia.bluetoothlibrary.interfaces.OnReceiveMessageListener;
import com.almevia.bluetoothlibrary.interfaces.OnSendMessageListener;
import com.almevia.bluetoothlibrary.utils.HexUtil;
import com.almevia.bluetoothlibrary.utils.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Classic-Bluetooth (SPP) link to the cuff. sendMessage connects to the address when needed and
 * writes the frame; a reader thread splits what the device sends into frames
 * CC 80 | 02 LL CMDh CMDl payload | XOR, where LL counts the command and payload bytes and XOR is
 * taken over 02..payload. A frame whose command a sendMessage waits for answers it with its
 * payload; any other frame goes to the receive listener as (command type, frame without CC 80).
 * Every callback runs on the main thread.
 */
public class BtHelperClient {

	private static final String LOG_TAG = "[BLE_LOG]BtHelperClient";
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	private static final long RESPONSE_TIMEOUT = 5000L;

	private static final BtHelperClient INSTANCE = new BtHelperClient();

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	// connecting and writing, one at a time in call order
	private final ExecutorService writer = Executors.newSingleThreadExecutor();
	// replies waited for, by command type; touched on the main thread only
	private final Map<String, Pending> pendings = new HashMap<>();

	private volatile BluetoothSocket socket;
	private String address;
	private OnReceiveMessageListener receiveListener;

	private BtHelperClient() {
	}

	public static BtHelperClient from() {
		return INSTANCE;
	}

	public void receiveMessage(OnReceiveMessageListener listener) {
		receiveListener = listener;
	}

	/**
	 * With needResponse the listener gets the payload of the next frame of the same command type,
	 * or onError after 5 s without one; otherwise it gets the frame written. A failed connect or
	 * write gives onError. Call it on the main thread.
	 */
	public void sendMessage(final String address, final MessageItem item, boolean needResponse,
							final OnSendMessageListener listener) {
		final Pending pending = needResponse ? new Pending(item.command, listener) : null;
		if (pending != null) {
			Pending old = pendings.put(item.command, pending);
			if (old != null) old.run();
			mainHandler.postDelayed(pending, RESPONSE_TIMEOUT);
		}
		writer.execute(new Runnable() {
			@Override
			public void run() {
				try {
					connect(address).getOutputStream().write(item.data);
					if (pending == null && listener != null) {
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								listener.onSuccess(item.data.length, item.data);
							}
						});
					}
				} catch (final IOException e) {
					close();
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							if (pending != null) finish(pending);
							if (listener != null) listener.onError(e);
						}
					});
				}
			}
		});
	}

	private synchronized BluetoothSocket connect(String address) throws IOException {
		if (socket != null && socket.isConnected() && address.equals(this.address)) {
			return socket;
		}
		close();
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null) {
			throw new IOException("no Bluetooth");
		}
		adapter.cancelDiscovery();
		BluetoothSocket newSocket = adapter.getRemoteDevice(address).createRfcommSocketToServiceRecord(SPP_UUID);
		try {
			newSocket.connect();
		} catch (IOException e) {
			try {
				newSocket.close();
			} catch (IOException closeError) {
				Logger.e(LOG_TAG, "close " + closeError);
			}
			throw e;
		}
		this.socket = newSocket;
		this.address = address;
		Thread reader = new Thread(new Reader(newSocket), "BtHelperClient-reader");
		reader.setDaemon(true);
		reader.start();
		return newSocket;
	}

	/**
	 * Drops the link. Replies still waited for are not answered.
	 */
	public synchronized void close() {
		BluetoothSocket old = socket;
		socket = null;
		address = null;
		if (old != null) {
			try {
				old.close();
			} catch (IOException e) {
				Logger.e(LOG_TAG, "close " + e);
			}
		}
	}

	private void finish(Pending pending) {
		mainHandler.removeCallbacks(pending);
		if (pendings.get(pending.command) == pending) pendings.remove(pending.command);
	}

	/**
	 * Main thread: a reply answers its sendMessage, any other frame goes to the receive listener.
	 */
	private void dispatch(byte[] frame) {
		String command = HexUtil.encodeHexStr(Arrays.copyOfRange(frame, 2, 4));
		Pending pending = pendings.get(command);
		if (pending != null) {
			finish(pending);
			byte[] payload = Arrays.copyOfRange(frame, 4, frame.length - 1);
			if (pending.listener != null) pending.listener.onSuccess(payload.length, payload);
		} else if (receiveListener != null) {
			receiveListener.onResponse(command, frame);
		}
	}

	private void connectionLost() {
		for (Pending pending : new ArrayList<>(pendings.values())) {
			finish(pending);
			if (pending.listener != null) pending.listener.onConnectionLost();
		}
		if (receiveListener != null) receiveListener.onConnectionLost();
	}

	/**
	 * Splits a byte stream into frames. append returns each complete frame that has come in, from
	 * 02 to the XOR byte; bytes before a header and runs that fail the checksum are skipped, and a
	 * partial frame waits for the rest.
	 */
	static class FrameSplitter {
		private byte[] data = new byte[0];

		List<byte[]> append(byte[] bytes, int count) {
			byte[] joined = Arrays.copyOf(data, data.length + count);
			System.arraycopy(bytes, 0, joined, data.length, count);
			List<byte[]> frames = new ArrayList<>();
			int start = 0;
			while (true) {
				while (start + 1 < joined.length && !(joined[start] == (byte) 0xCC && joined[start + 1] == (byte) 0x80)) {
					start++;
				}
				if (joined.length - start < 4) break;
				int length = joined[start + 3] & 0xFF;
				if (length < 2) {
					start++;
					continue;
				}
				int total = length + 5;
				if (joined.length - start < total) break;
				byte[] frame = Arrays.copyOfRange(joined, start + 2, start + total);
				if (xor(frame) == frame[frame.length - 1]) {
					frames.add(frame);
					start += total;
				} else {
					start++;
				}
			}
			data = Arrays.copyOfRange(joined, start, joined.length);
			return frames;
		}

		private static byte xor(byte[] frame) {
			byte x = 0;
			for (int i = 0; i < frame.length - 1; i++) {
				x ^= frame[i];
			}
			return x;
		}
	}

	private class Reader implements Runnable {
		private final BluetoothSocket readerSocket;

		Reader(BluetoothSocket readerSocket) {
			this.readerSocket = readerSocket;
		}

		@Override
		public void run() {
			FrameSplitter splitter = new FrameSplitter();
			byte[] buffer = new byte[256];
			try {
				InputStream in = readerSocket.getInputStream();
				int count;
				while ((count = in.read(buffer)) != -1) {
					for (final byte[] frame : splitter.append(buffer, count)) {
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								dispatch(frame);
							}
						});
					}
				}
			} catch (IOException e) {
				Logger.e(LOG_TAG, "read " + e);
			}
			// a link closed on purpose is not reported
			if (socket == readerSocket) {
				close();
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						connectionLost();
					}
				});
			}
		}
	}

	private class Pending implements Runnable {
		final String command;
		final OnSendMessageListener listener;

		Pending(String command, OnSendMessageListener listener) {
			this.command = command;
			this.listener = listener;
		}

		/**
		 * No reply in time.
		 */
		@Override
		public void run() {
			finish(this);
			if (listener != null) listener.onError(new IOException("no reply to " + command));
		}
	}
}
