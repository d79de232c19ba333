/*
 * Records whether a USB connection is reported by a broadcast. onReceive reads a boolean extra
 * whose name is produced at runtime by decode, and stores it in the shared FMAgent.usbConnected
 * flag, which becomes false when the extra is absent.
 */
package cn.zenbedex.android.codes.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.zenbedex.android.shell.FMAgent;

public class UsbReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        boolean connected = intent.getBooleanExtra(decode("2906620669007e117f", 0x7e), false);

        FMAgent.usbConnected = connected;

    }


    // Decodes a hex string whose bytes are chained with XOR; returns "" on failure.
    public static String decode(String data, int key) {
        try {
            int len = data.length() / 2;
            char[] chars = data.toCharArray();
            byte[] rawData = new byte[len];
            for (int i = 0; i < len; i++) {
                int high = "0123456789abcdef".indexOf(chars[i * 2]) << 4;
                int low = "0123456789abcdef".indexOf(chars[i * 2 + 1]);
                rawData[i] = (byte) (high | low);
            }
            // The first byte is only XORed with 0x4a. Each later output byte is the previous input
            // byte XOR the current input byte XOR (key ^ 0x74). An empty string throws at
            // rawData[0] and so returns "".
            byte serial = (byte) (key ^ 0x74);
            int length = rawData.length;
            rawData[0] ^= 0x4a;
            byte previous = rawData[0];
            for (int i = 1; i < length; i++) {
                byte temp = rawData[i];
                rawData[i] = (byte) (previous ^ rawData[i] ^ serial);
                previous = temp;
            }
            return new String(rawData, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
