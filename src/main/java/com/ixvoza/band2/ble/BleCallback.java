package com.ixvoza.band2.ble;

/**
 * What BleManager hands to the current screen: the link coming up, going down, and each answer of
 * the band (its first byte is the answer code, see BleManager).
 */
public interface BleCallback {
	void onConnected();

	void onDisconnected();

	/**
	 * data is never null or empty; BleManager drops such answers before calling this.
	 */
	void onDataReceived(byte[] data);
}
