package com.almevia.bluetoothlibrary.core;

/**
 * One command frame to write to the device, with the command type ("0101", "0404"...) that its
 * reply carries.
 */
public class MessageItem {

	public final byte[] data;
	public final String command;

	public MessageItem(byte[] data, String command) {
		this.data = data;
		this.command = command;
	}
}
