/*
 * Checks a device information response and reports its fields, then wakes the thread waiting on
 * the controller's response lock. The buffer must start with 80 and 1, and its last byte must be
 * the checksum of everything before it. A second checksum covers the 5-byte header plus the
 * length-prefixed value, which is parsed as TLV; four of its tags go to the callback as a table.
 * Every path except the early return on a wrong header sets an empty responseData and notifies the
 * lock.
 */
package com.bbpos.audio;

import java.util.Hashtable;
import java.util.List;

final class DeviceInfoTask implements Runnable {
    private DeviceManager owner;
    private final byte[] data;

    DeviceInfoTask(DeviceManager owner, byte[] data) {
        this.owner = owner;
        this.data = data;
    }

    @Override
    public final void run() {
        try {
            if (this.data[0] != 80 || this.data[1] != 1) {
                return;
            }
            byte[] withoutChecksum = new byte[this.data.length - 1];
            System.arraycopy(this.data, 0, withoutChecksum, 0, withoutChecksum.length);
            if (Checksum.compute(withoutChecksum) == this.data[withoutChecksum.length]) {
                if (this.data.length > 2 && this.data[0] == 80 && this.data[1] == 1 && this.data.length >= 5) {
                    // Example: a length of 0x00 0x0A needs at least 16 bytes; the checksum of
                    // bytes 0 to 14 must equal byte 15, and the value is bytes 5 to 14.
                    int valueLength = (this.data[3] & 255) << 8 | this.data[4] & 255;
                    if (this.data.length >= 5 + valueLength + 1) {
                        byte[] frame = new byte[5 + valueLength];
                        System.arraycopy(this.data, 0, frame, 0, frame.length);
                        if (Checksum.compute(frame) == this.data[frame.length]) {
                            byte[] value = new byte[valueLength];
                            System.arraycopy(this.data, 5, value, 0, value.length);
                            // Each tag lookup is dereferenced directly; a missing tag throws and
                            // is handled by the catch below, which still releases the waiter.
                            List<TlvItem> tlvs = TlvParser.parse(HexUtil.toHexString(value));
                            String firmwareVersion = TlvParser.find(tlvs, "D7").value;
                            String productId = TlvParser.find(tlvs, "D3").value;
                            String packetFormatId = TlvParser.find(tlvs, "D4").value;
                            String maxSendPacketSize = TlvParser.find(tlvs, "DF3A").value;
                            Hashtable<String, String> info = new Hashtable<>();
                            info.put("firmwareVersion", firmwareVersion);
                            info.put("productId", productId);
                            info.put("packetFormatId", packetFormatId);
                            info.put("maxSendPacketSize", maxSendPacketSize);
                            this.owner.callback.onDeviceInfo(info);
                        }
                    }
                }
            } else {
                // Only a mismatch in the whole-buffer checksum is reported; a mismatch in the
                // inner one reports nothing but still releases the waiter.
                this.owner.callback.onError(ReaderEvents.ErrorType.CRC_ERROR, "");
            }

            // release whoever is waiting for this response
            DeviceController.responseData = new byte[0];
            synchronized (DeviceController.responseLock) {
                DeviceController.responseLock.notify();
            }
        } catch (Exception e) {
            DeviceController.responseData = new byte[0];
            synchronized (DeviceController.responseLock) {
                DeviceController.responseLock.notify();
            }
        }

    }
}
