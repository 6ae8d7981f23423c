/*
 * Finds one Bluetooth device of a given type and reports it through OnFindDeviceListener.
 * startScan sets the phase timings and a service UUID filter, and BluetoothAdapterWrapper then
 * steps a Handler through three phases: an optional LE scan, an optional classic discovery, and a
 * stop step that calls unFindDevice if nothing matched. LE hits arrive through mLeScanCallback and
 * discovery hits through DiscoveryDevReceiver. Both go to scannedDevice, which reports only the
 * first hit of each scan. init must run before startScan, and each new scan overwrites the
 * listener, device type and isScanned.
 */
package com.almevia.bluetoothlibrary;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelUuid;
import android.text.TextUtils;
import android.util.Log;

import com.almevia.bluetoothlibrary.utils.BtDeviceUtil;
import com.almevia.bluetoothlibrary.utils.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

class ScanClient {

	private static final String LOG_TAG = "[BLE_LOG]ScanClient";

	private static final int MSG_LE_SCAN = 1001;
	private static final int MSG_COMMON_SCAN = 1002;
	private static final int MSG_STOP_SCAN = 1003;

	public interface OnFindDeviceListener {
		void findDevice(BluetoothDevice device);

		void unFindDevice();
	}

	static ScanClient getInstance() {
		return SingletonHolder.INSTANCE;
	}

	private static class SingletonHolder {
		private static final ScanClient INSTANCE = new ScanClient();
	}

	private static final String TAG = "BTDevScanClient";

	private Context mContext;

	/**
	 * When non-empty, the first hit stops the scan. When empty, scanning runs until the timers
	 * end, but later hits are ignored.
	 */
	private String mineDevice;

	public void setMineDevice(String mineDevice) {
		this.mineDevice = mineDevice;
	}

	private BtDeviceUtil.BtDevice mBtDevice;

	private BluetoothAdapterWrapper mBluetoothAdapter;

	private OnFindDeviceListener mListener;

	/**
	 * Set by the first hit; MSG_STOP_SCAN reads it to decide whether to call unFindDevice.
	 */
	private boolean isScanned;

	// LE默认扫描时间
	private int leScanTime = 3500;
	// 普通模式默认扫描时间
	private int commonScanTime = 3500;

	private ScanClient() {
	}

	/**
	 * The wrapper is created only on API 18 or later with an adapter present. Otherwise
	 * mBluetoothAdapter stays null and every scan only logs, so the listener is never called.
	 */
	void init(Context context,String mineDevice) {
		this.mineDevice=mineDevice;
		mContext = context.getApplicationContext();
		BluetoothManager bluetoothManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && bluetoothManager.getAdapter() != null) {
			mBluetoothAdapter = new BluetoothAdapterWrapper(bluetoothManager.getAdapter());
		}
	}

	void startScan(BtDeviceUtil.BtDevice device, OnFindDeviceListener listener) {
		mBtDevice = device;
		mListener = listener;
		isScanned = false;
		switch (mBtDevice) {
			case BP_88A:
				// 88A不做LE扫描，只做10秒普通扫描
				leScanTime = 0;
				commonScanTime = 10000;
				break;
			default:
				break;
		}
		// UUID.fromString throws IllegalArgumentException for a malformed filter string before any
		// scan starts.
		String unit = BtDeviceUtil.getUuidFilter(mBtDevice);
		bleScan(new UUID[]{UUID.fromString(unit)});
	}

	private void stopScan() {
		bleScanOff();
	}

	// 重载onLeScan方法用于扫描BLE设备
	private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
			try {
				Log.d(TAG, "[IN]onLeScan");
				Log.d(TAG, "[ADDR]" + device.getAddress());
				Log.d(TAG, "[DEV NAME]" + device.getName());
				scannedDevice(device);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Synchronized, so the check and set of isScanned happen together for both sources of hits.
	 */
	private synchronized void scannedDevice(BluetoothDevice device) {
		if (!isScanned) {
			Logger.e(LOG_TAG, "扫描到目标设备");
			isScanned = true;
			// Stopping here also removes the pending MSG_STOP_SCAN, so unFindDevice cannot follow
			// a hit.
			if (!TextUtils.isEmpty(mineDevice)){
				stopScan();
			}
			if (null != mListener) {
				mListener.findDevice(device);
			}
		} else {
			Logger.e(LOG_TAG, "重复设备");
		}
	}

	private void bleScan(UUID[] uuids) {
		Logger.e(LOG_TAG, "开始搜索蓝牙设备");
		// 判断蓝牙是否开启
		if (mBluetoothAdapter == null || mBluetoothAdapter.isEnabled() == false) {
			Log.d(TAG, "[IN]BT close");
		} else {
			if (mBluetoothAdapter != null) {
				if (null == uuids) {
					mBluetoothAdapter.startLeScan(mLeScanCallback);
				} else {
					mBluetoothAdapter.startLeScan(uuids, mLeScanCallback);
				}
			}
		}
	}

	private void bleScanOff() {
		// 判断蓝牙是否开启
		if (mBluetoothAdapter == null || mBluetoothAdapter.isEnabled() == false) {
			Log.d(TAG, "[IN]BT close");
		} else {
			mBluetoothAdapter.stopScan();
		}
	}

	/**
	 * 兼容处理类
	 */
	private class BluetoothAdapterWrapper {
		private Handler mBawHandler;
		private BluetoothAdapter wrapBluetoothAdapter;
		private BluetoothLeScanner wrapBluetoothLeScanner = null;
		private BluetoothAdapter.LeScanCallback wrapLeScanCallback = null;
		private ScanCallback wrapScanCallback = null;

		private UUID[] mUuids;
		private BluetoothAdapter.LeScanCallback mLeScanCallback;

		/**
		 * Builds the adapter for API 21 results, registers the discovery receiver on the
		 * application context, and creates a Handler bound to the calling thread's looper, which
		 * that thread must have.
		 */
		private BluetoothAdapterWrapper(final BluetoothAdapter adapter) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				wrapScanCallback = new ScanCallback() {
					@Override
					public void onScanFailed(int errorCode) {
						Log.i(TAG, "[CALL]onScanFailed: errorCode = " + errorCode);
					}

					@TargetApi(21)
					@Override
					public void onScanResult(int callbackType, ScanResult result) {
						Log.i(TAG, "[CALL]onScanResult: callbackType = " + callbackType);
						// Results from the API 21 scanner are passed to the older callback style
						// with a null scan record.
						wrapLeScanCallback.onLeScan(result.getDevice(), result.getRssi(), null);
					}
				};
			}

			DiscoveryDevReceiver receiver = new DiscoveryDevReceiver();
			IntentFilter filter = null;
			filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
			mContext.registerReceiver(receiver, filter);

			mBawHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					// 判断蓝牙是否开启
					if (mBluetoothAdapter == null || mBluetoothAdapter.isEnabled() == false) {
					} else {
						switch(msg.what) {
							case MSG_LE_SCAN:
								final Message endMsg = new Message();
								endMsg.what = MSG_COMMON_SCAN;
								// 是否启动LE扫描
								if (0 >= leScanTime) {
									mBawHandler.sendMessage(endMsg);
								} else {
									// stopScan removes pending phase messages, so it must come
									// before posting the next one.
									stopScan();
									Logger.e(LOG_TAG, "Le扫描");
									LeScan();
									mBawHandler.sendMessageDelayed(endMsg, leScanTime);
								}
								break;
							case MSG_COMMON_SCAN:
								final Message endMsg2 = new Message();
								endMsg2.what = MSG_STOP_SCAN;
								// 是否启动普通扫描
								if (0 >= commonScanTime) {
									mBawHandler.sendMessage(endMsg2);
								} else {
									stopScan();
									Logger.e(LOG_TAG, "普通扫描");
									wrapBluetoothAdapter.startDiscovery();
									mBawHandler.sendMessageDelayed(endMsg2, commonScanTime);
								}
								break;
							// 停止扫描
							case MSG_STOP_SCAN:
								// Only a scan that found nothing reports unFindDevice. startScan
								// sets mListener before any message is posted.
								if (false == isScanned) {
									mListener.unFindDevice();
								}
								stopScan();
								break;
						}
					}
				}
			};

			setBluetoothAdapter(adapter);
		}

		private void startLeScan(BluetoothAdapter.LeScanCallback callback) {
			startLeScan(null, callback);
		}

		private void startLeScan(UUID[] uuids, BluetoothAdapter.LeScanCallback callback) {
			Log.i(TAG, "[IN]startLeScan: VERSION_CODE=" + Build.VERSION.SDK_INT);
			mUuids = uuids;
			mLeScanCallback = callback;

			// Pending phase messages from an earlier scan are removed; a pending MSG_STOP_SCAN is
			// kept.
			mBawHandler.removeMessages(MSG_COMMON_SCAN);
			mBawHandler.removeMessages(MSG_LE_SCAN);

			final Message msg = new Message();
			msg.what = MSG_LE_SCAN;
			mBawHandler.sendMessage(msg);
		}

		/**
		 * Le方式扫描
		 */
		private void LeScan() {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				// Must be set before the scanner starts, because onScanResult calls through it.
				wrapLeScanCallback = mLeScanCallback;
				//Android 5.0 新增特性
				// ScanFilters
				if (null == mUuids) {
					wrapBluetoothLeScanner.startScan(wrapScanCallback);
				} else {
					// One ScanFilter per UUID; a device that matches any filter is reported,
					// scanning in low-latency mode.
					final List<ScanFilter> bleScanFilters = new ArrayList<>();
					for (UUID uuid : mUuids) {
						ParcelUuid parcelUuid = new ParcelUuid(uuid);
						ScanFilter scanFilter = new ScanFilter.Builder().setServiceUuid(parcelUuid).build();
						bleScanFilters.add(scanFilter);
					}

					//设置扫描策略
					ScanSettings scanSettings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
					wrapBluetoothLeScanner.startScan(bleScanFilters, scanSettings, wrapScanCallback);
				}
			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
				if (null == mUuids) {
					// Android 4.3特性
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
						wrapBluetoothAdapter.startLeScan(mLeScanCallback);
					}
				} else {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
						wrapBluetoothAdapter.startLeScan(mUuids, mLeScanCallback);
					}
				}
			}
		}

		/**
		 * 停止扫描
		 */
		private void stopScan() {
			Logger.e(LOG_TAG, "停止搜索蓝牙设备");
			mBawHandler.removeMessages(MSG_COMMON_SCAN);
			mBawHandler.removeMessages(MSG_LE_SCAN);
			mBawHandler.removeMessages(MSG_STOP_SCAN);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				// The scanner is fetched again if it was null when the adapter was set, and the
				// try keeps a failing stop from ending the cleanup.
				if (null == wrapBluetoothLeScanner) {
					setBluetoothAdapter(wrapBluetoothAdapter);
				}
				try {
					wrapBluetoothLeScanner.stopScan(wrapScanCallback);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
				if (null != wrapBluetoothAdapter) {
					// Android 4.3特性
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
						wrapBluetoothAdapter.stopLeScan(mLeScanCallback);
					}
				}
			}
			// Classic discovery is cancelled on every API level, after the LE scan is stopped.
			if (null != wrapBluetoothAdapter) {
				wrapBluetoothAdapter.cancelDiscovery();
			}
		}

		/**
		 * 重新赋值蓝牙对象
		 *
		 * @param adapter 蓝牙对象
		 */
		private void setBluetoothAdapter(BluetoothAdapter adapter) {
			wrapBluetoothAdapter = adapter;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				wrapBluetoothLeScanner = wrapBluetoothAdapter.getBluetoothLeScanner();
			}
		}

		/**
		 * 是否可用
		 *
		 * @return 蓝牙是否开启
		 */
		private boolean isEnabled() {
			boolean isEnabled = false;
			isEnabled = wrapBluetoothAdapter.isEnabled();
			return isEnabled;
		}
	}


	/**
	 * 广播的监听广播方法
	 */
	private class DiscoveryDevReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			// Discovery hits are matched by name, not UUID. Unnamed devices, and names without the
			// type's filter text, are ignored.
			if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				String devName = device.getName();
				if (!TextUtils.isEmpty(devName)) {
					if (!devName.contains(BtDeviceUtil.getDeviceNameFilter(mBtDevice))) {
						return;
					}
					scannedDevice(device);
				}
			}
		}
	}
}
