/*
 * Keeps a single client that drives one Bluetooth device through a command protocol. init connects
 * a scan client and a helper client, and it forwards received payloads as hex strings to the
 * OnDateReturn callback. startConnect and startMeasure queue commands, and executiveCommand runs
 * them one at a time, scanning to adopt a device when none is set. The other command methods send
 * straight to the adopted device. These paths share mDevice, connectState, isExecutiveCommand and
 * the queue, and init must run before any other call.
 */
package com.almevia.bluetoothlibrary;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.text.TextUtils;

import com.almevia.bluetoothlibrary.core.BtHelperClient;
import com.almevia.bluetoothlibrary.core.MessageItem;
import com.almevia.bluetoothlibrary.interfaces.OnReceiveMessageListener;
import com.almevia.bluetoothlibrary.interfaces.OnSendMessageListener;
import com.almevia.bluetoothlibrary.utils.BtDeviceUtil;
import com.almevia.bluetoothlibrary.utils.BtUtil;
import com.almevia.bluetoothlibrary.utils.CommandUtil;
import com.almevia.bluetoothlibrary.utils.HexUtil;
import com.almevia.bluetoothlibrary.utils.Logger;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class BtClient {

	private static final String LOG_TAG = "[BLE_LOG]BtClient";

	private ScanClient mScanClient;
	private BtHelperClient mBtHelperClient;

	//设备连接状态：0未连接；1正在连接或者已建立连接
	private int connectState = 0;

	private BluetoothDevice mDevice;

	//全部设备
	private List<BluetoothDevice> bluetoothDeviceList;

	/**
	 * Drops the adopted device and marks it unconnected, so the next queued command scans again.
	 * It closes the helper client, which is null until init has run.
	 */
	public void setmDevice(){
		mDevice = null;
		connectState=0;
		mBtHelperClient.close();
	}

	//执行命令队列
	private Queue<BtCommand> mBtCommands = new LinkedList<>();

	/**
	 * This flag is set while a command is in flight, or while a scan started with the adapter on
	 * is pending. executiveCommand returns at once while it is true, so only one command runs at a
	 * time and later requests just wait in the queue.
	 */
	public boolean isExecutiveCommand;

	private BtClient() {
	}

	/**
	 * 获取全部的设备
	 * @return List<BluetoothDevice>
	 */
	public List<BluetoothDevice> getBluetoothDeviceList() {
		return bluetoothDeviceList;
	}

	/**
	 * @return the device that commands go to, or null while none is adopted
	 */
	public BluetoothDevice getmDevice() {
		return mDevice;
	}

	public static BtClient getInstance() {
		return SingletonHolder.INSTANCE;
	}

	private static class SingletonHolder {
		private static final BtClient INSTANCE = new BtClient();
	}

	/**
	 * Receives each payload the receive listener registered in init gets; while it is null,
	 * payloads are dropped and not logged.
	 */
	private OnDateReturn onDateReturn;

	public void setOnDateReturn(OnDateReturn onDateReturn) {
		this.onDateReturn = onDateReturn;
	}

	/**
	 * @param context application context
	 * @param myDevice 固定设备的mac地址，如果已经知道设备的编号则传入，如果不知道则传“”空串
	 */
	public void init(Context context,String myDevice) {
		// Calling init again clears the in-flight flag and starts an empty device list, discarding
		// devices collected earlier.
		isExecutiveCommand=false;
		bluetoothDeviceList = new ArrayList<>();
		this.myDevice=myDevice;
		Context app = context.getApplicationContext();
		mBtHelperClient = BtHelperClient.from();
		mScanClient = ScanClient.getInstance();
		mScanClient.init(app,myDevice);
		mBtHelperClient.receiveMessage(new OnReceiveMessageListener() {
			@Override
			public void onResponse(String deviceAddress, byte[] recvMessage) {
				if (onDateReturn!=null){
					onDateReturn.onData(deviceAddress,HexUtil.encodeHexStr(recvMessage));
					Logger.e(LOG_TAG,deviceAddress+"++++"+HexUtil.encodeHexStr(recvMessage));
				}
			}
			@Override
			public void onConnectionLost() {
			}
			@Override
			public void onError(Exception e) {
			}
		});
	}

	/**
	 * Fixed address to accept during scans; empty means the first device found is adopted.
	 */
	private String myDevice;

	/**
	 * @param myDevice 固定设备的mac地址，如果已经知道设备的编号则传入，如果不知道则传“”空串
	 * 重新设置连接设备
	 */
	public void setMyDevice(String myDevice){
		this.myDevice=myDevice;
		// The scan client gets it too; it stops the scan on the first hit only when this is
		// non-empty.
		mScanClient.setMineDevice(myDevice);
	}

	/**
	 * Runs the head of the queue. With connectState 1 it sends the command, and on success it
	 * clears the flag and calls itself for the next one. Otherwise it puts the polled command back
	 * in front of the rest, and then either marks the state connected, when a device is adopted,
	 * or scans for one first.
	 */
	private void executiveCommand() {
		if (isExecutiveCommand){
			Logger.e(LOG_TAG,"isExecutiveCommand"+isExecutiveCommand);
			return;
		}
		Logger.e(LOG_TAG,"开始执行蓝牙命令");
		// The command is polled before the connection check, so each unconnected branch must put
		// it back at the head to keep the order.
		final BtCommand command = mBtCommands.poll();
		if (1 == connectState) {
			// 设备已经连接
			if (null != command) {
				// Set before sending, so startConnect or startMeasure calls made meanwhile only
				// queue their command.
				isExecutiveCommand=true;
				// 有命令需要发送
				final MessageItem message = new MessageItem(command.commandByteArr, command.commandStr);
				Logger.e(LOG_TAG,"执行蓝牙命令======"+command.commandStr);
				mBtHelperClient.sendMessage(mDevice.getAddress(), message, true, new OnSendMessageListener() {
					@Override
					public void onSuccess(int size, byte[] recvMessage) {
						if (command.response != null) {
							command.response.onSuccess(size, HexUtil.encodeHexStr(recvMessage));
						}
						Logger.e(LOG_TAG,"命令响应==="+recvMessage.toString());
						isExecutiveCommand=false;
						executiveCommand();
					}

					@Override
					public void onConnectionLost() {
						Logger.e("onConnectionLost");
						if (command.response != null) {
							command.response.onFailureint(new Exception("disconnect"));
						}
						// disconnect fails every command still queued, so the following call finds
						// the queue empty.
						disconnect(command);
						executiveCommand();
					}

					@Override
					public void onError(Exception e) {
						Logger.e("onError");
						if (command.response != null) {
							command.response.onFailureint(e);
						}
						// Unlike a lost connection, an error does not call executiveCommand again;
						// disconnect has already emptied the queue.
						disconnect(command);
					}
				});
			} else {
				Logger.e(LOG_TAG,"命令执行完了");
				isExecutiveCommand=false;
			}
		} else {
			// 设备未连接
			LinkedList<BtCommand> btCommands = new LinkedList<>();
			btCommands.addAll(mBtCommands);
			if(mDevice!=null){
				mBtCommands.clear();
				mBtCommands.offer(command);
				for (BtCommand btC : btCommands) {
					mBtCommands.offer(btC);
				}
				// State becomes 1 with no link step here; the recursive call then sends the
				// command to mDevice's address.
				connectState = 1;
				executiveCommand();
			}else {
				Logger.e(LOG_TAG,"走了");
				// While the adapter is on, the flag stays set during the scan, so new commands
				// only queue. While it is off, the flag is cleared and the scan client reports
				// nothing.
				isExecutiveCommand=BtUtil.isEnabledBt();
				mScanClient.startScan(BtDeviceUtil.BtDevice.BP_88A, new ScanClient.OnFindDeviceListener() {
					@Override
					public void findDevice(BluetoothDevice device) {
						// With no fixed address, the first device found is adopted and the queue
						// resumes at once, and so does the device of a fixed address. Any other
						// device is only collected in the list, and the command fails as when
						// nothing is found, so that the user can pick one.
						if (TextUtils.isEmpty(myDevice) || myDevice.equals(device.getAddress())){
							mDevice = device;
							btCommands.clear();
							btCommands.addAll(mBtCommands);
							mBtCommands.clear();
							mBtCommands.offer(command);
							for (BtCommand btC : btCommands) {
								mBtCommands.offer(btC);
							}
							isExecutiveCommand=false;
							executiveCommand();
						}else {
							//将设备添加到设备列表
							bluetoothDeviceList.add(device);
							isExecutiveCommand=false;
							unFindDevice();
						}
					}
					@Override
					public void unFindDevice() {
						// With a fixed address, the queue resumes here only when exactly one
						// device was collected and one is still adopted. With none, it would
						// only scan again, and so on without end.
						if (1==bluetoothDeviceList.size() && null != mDevice){
							btCommands.clear();
							btCommands.addAll(mBtCommands);
							mBtCommands.clear();
							mBtCommands.offer(command);
							for (BtCommand btC : btCommands) {
								mBtCommands.offer(btC);
							}
							isExecutiveCommand=false;
							executiveCommand();
						}
						// The caller sees an unFindDevice exception, and disconnect then fails
						// every command still queued.
						Exception e = new Exception("unFindDevice");
						if (command.response != null) {
							command.response.onFailureint(e);
						}
						disconnect(command);
					}
				});
			}
		}
	}

	/**
	 * 蓝牙断开连接
	 * @param command BtCommand
	 */
	private void disconnect(BtCommand command) {
		Logger.e(LOG_TAG,"蓝牙客户端断开连接");
		//连接状态
		connectState = 0;
		isExecutiveCommand=false;
		// 断开连接，清空相关命令
		BtCommand temp = mBtCommands.poll();
		while (temp != null) {
			if (temp.response != null) {
				temp.response.onFailureint(new Exception("disconnect"));
			}
			temp = mBtCommands.poll();
		}
	}

	/**
	 * 1.执行连接设备操作
	 * @param response OnBtResponse
	 */
	public void startConnect(OnBtResponse response) {
		// Queued with a response, unlike the direct-send methods below, so it waits its turn and
		// can start a scan.
		mBtCommands.offer(new BtCommand("0101", response));
		executiveCommand();
	}

	/**
	 * 2.执行去开始测量操作
	 * @param response OnBtResponse
	 */
	public void startMeasure(OnBtResponse response) {
		mBtCommands.offer(new BtCommand("0102", response));
		executiveCommand();
	}

	/**
	 * 3.执行去停止测量操作
	 * @param response OnSendMessageListener
	 */
	public void stopMeasure(OnSendMessageListener response) {
		// Returns without calling response when no device is adopted. The send skips the queue and
		// connectState, so it can overlap a queued command.
		if(mDevice== null){
			return;
		}
		MessageItem message = new MessageItem(CommandUtil.build("0103"), "0103");
		mBtHelperClient.sendMessage(mDevice.getAddress(), message, true, response);
	}

	/**
	 * 4.执行关闭蓝牙设备操作
	 * @param response OnSendMessageListener
	 */
	public void shutdown(OnSendMessageListener response) {
		if(mDevice== null){
			return;
		}
		MessageItem message = new MessageItem(CommandUtil.build("0104"), "0104");
		mBtHelperClient.sendMessage(mDevice.getAddress(), message, true, response);
	}

	/**
	 * 5.查询设备状态
	 * @param response OnSendMessageListener
	 */
	public void queryTagState(OnSendMessageListener response) {
		if(mDevice== null){
			return;
		}
		MessageItem message = new MessageItem(CommandUtil.build("0401"), "0401");
		mBtHelperClient.sendMessage(mDevice.getAddress(), message, true, response);
	}

	/**
	 * 6.查询设备采集的数据
	 * @param response OnSendMessageListener
	 */
	public void queryDate(OnSendMessageListener response) {
		if(mDevice== null){
			return;
		}
		MessageItem message = new MessageItem(CommandUtil.build("0402"), "0402");
		mBtHelperClient.sendMessage(mDevice.getAddress(), message, true, response);
	}

	/**
	 * 7.查询设备信息
	 * @param response OnSendMessageListener
	 */
	public void queryDeviceInfo(OnSendMessageListener response) {
		if(mDevice== null){
			return;
		}
		MessageItem message = new MessageItem(CommandUtil.build("0403"), "0403");
		mBtHelperClient.sendMessage(mDevice.getAddress(), message, true, response);
	}

	/**
	 * 8.查询设备电量
	 * @param response OnSendMessageListener
	 */
	public void queryBattery(OnSendMessageListener response) {
		if(mDevice== null){
			return;
		}
		MessageItem message = new MessageItem(CommandUtil.build("0404"), "0404");
		mBtHelperClient.sendMessage(mDevice.getAddress(), message, true, response);
	}

	/**
	 * 9.设置设备时间
	 * @param response OnSendMessageListener
	 */
	public void setDate(OnSendMessageListener response) {
		if(mDevice== null){
			return;
		}
		MessageItem message = new MessageItem(CommandUtil.build("0302"), "0302");
		mBtHelperClient.sendMessage(mDevice.getAddress(), message, true, response);
	}

	public interface OnBtResponse {
		void onSuccess(int resultCode, String data);
		void onFailureint(Exception e);
	}

	public interface OnDateReturn{
		void onData(String addres,String date);
	}

	/**
	 * The frame bytes are built once, from the hex command code, by CommandUtil.build. response
	 * may be null, and each use checks it first.
	 */
	class BtCommand {
		public BtCommand(String commandStr,OnBtResponse response) {
			this.commandStr = commandStr;
			this.commandByteArr = CommandUtil.build(commandStr);
			this.response = response;
		}

		public BtCommand(String commandStr) {
			this(commandStr,null);
		}

		OnBtResponse response;
		String commandStr;
		byte[] commandByteArr;
	}
}
