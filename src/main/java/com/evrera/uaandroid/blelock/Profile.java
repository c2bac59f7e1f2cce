package com.evrera.uaandroid.blelock;

import android.bluetooth.BluetoothGattCharacteristic;

import java.util.Calendar;
import java.util.UUID;

/**
 * The parking lock's GATT profile and commands. A command's first byte is its event type, the same
 * type the lock's notification answers with (see BLELockManager.onBLENotification):
 * 3 time sync, answered by the current status; 4 password check, answered with the system id
 * 0x02 and mode 0x10 in byte 1 and the password's six digits in bytes 2 to 4; 5 button event,
 * answered with the result in byte 2. Without the write characteristic each command is null,
 * which RequestManager.addRequest refuses.
 */
public class Profile {

    public static final UUID SERVICE_UUID = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    public static final UUID CHARACTERISTIC_NOTIFICATION_UUID = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    public static final UUID CHARACTERISTIC_WRITE_UUID = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
    /** The standard Client Characteristic Configuration descriptor. */
    public static final UUID CLIENT_CHARACTERISTIC_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public static final byte EVENT_CURRENT_STATUS = 3;
    public static final byte EVENT_CHECK_PASSWORD = 4;
    public static final byte EVENT_BUTTON = 5;
    private static final int SYSTEM_ID = 0x02;

    /** Time sync: type, year since 2000, month, day, hour, minute, second. */
    public static BluetoothGattCharacteristic getSyncTimeChara(BluetoothGattCharacteristic chara) {
        if (chara == null) {
            return null;
        }
        Calendar now = Calendar.getInstance();
        chara.setValue(new byte[]{EVENT_CURRENT_STATUS,
                (byte) (now.get(Calendar.YEAR) - 2000), (byte) (now.get(Calendar.MONTH) + 1),
                (byte) now.get(Calendar.DAY_OF_MONTH), (byte) now.get(Calendar.HOUR_OF_DAY),
                (byte) now.get(Calendar.MINUTE), (byte) now.get(Calendar.SECOND)});
        return chara;
    }

    /**
     * Password check: type, mode in the high nibble with the system id in the low one, then the
     * digits two to a byte (BCD), padded with zeros to six digits, e.g. {1,2,3,4,5,6} gives
     * 0x12 0x34 0x56.
     */
    public static BluetoothGattCharacteristic getCheckingMMChara(BluetoothGattCharacteristic chara, int[] password, int mode) {
        if (chara == null) {
            return null;
        }
        byte[] value = new byte[5];
        value[0] = EVENT_CHECK_PASSWORD;
        value[1] = (byte) ((mode << 4) | SYSTEM_ID);
        for (int i = 0; i < 6 && i < password.length; i++) {
            value[2 + i / 2] |= (byte) ((password[i] & 0x0F) << (i % 2 == 0 ? 4 : 0));
        }
        chara.setValue(value);
        return chara;
    }

    /** Button event: type, then 1 for raise (up) or lower (down) the lock, else 0. */
    public static BluetoothGattCharacteristic getButtonEvent(BluetoothGattCharacteristic chara, boolean up, boolean down) {
        if (chara == null) {
            return null;
        }
        chara.setValue(new byte[]{EVENT_BUTTON, (byte) (up ? 1 : 0), (byte) (down ? 1 : 0)});
        return chara;
    }
}
