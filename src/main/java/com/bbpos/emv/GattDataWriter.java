package com.bbpos.emv;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

final class GattDataWriter extends DataSink {
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic characteristic;
    private Object lock;

    protected GattDataWriter(BluetoothGatt g, BluetoothGattCharacteristic c, Object l) {
        gatt = g;
        characteristic = c;
        lock = l;
    }

    @Override
    protected synchronized final void write(byte[] d) {
        // On the acknowledged characteristic, one write carries the whole buffer, and if it is
        // accepted the caller blocks until some other code notifies the shared lock, normally from
        // the write callback.
        if (characteristic.getUuid().equals(BleConstants.acknowledgedWriteUuid)) {
            characteristic.setValue(d);
            synchronized (lock) {
                try {
                    if (gatt.writeCharacteristic(characteristic)) {
                        lock.wait();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Without acknowledgement, data goes out in 18-byte pieces 50 ms apart; 40 bytes go as
            // 18, 18 and 4, taking about 150 ms.
            int i = 0, mtu = 18;
            while (i < d.length) {
                byte[] temp = new byte[Math.min(mtu, d.length - i)];
                System.arraycopy(d, i, temp, 0, temp.length);
                characteristic.setValue(temp);
                gatt.writeCharacteristic(characteristic);
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    // just ignore
                }
                i += mtu;
            }
        }
    }
}
