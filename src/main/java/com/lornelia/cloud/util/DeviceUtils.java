/*
 * Reads hardware and telephony identifiers (Wi-Fi MAC, Bluetooth MAC, IMEI, SIM serial, Android
 * ID) and turns them into device identity strings. Missing values are mostly turned into the text
 * "null" or an empty string, so they can be concatenated without null checks. getDeviceId feeds
 * four of them to computeDeviceHash for an uppercase MD5, while getDeviceUuid builds a UUID from
 * hash codes. Telephony reads check READ_PHONE_STATE first, and the Bluetooth read goes through
 * hasPermission.
 */
package com.lornelia.cloud.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.fennevia.util.Logger2;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

@SuppressLint("DefaultLocale")
public class DeviceUtils {

    /**
     * Permission name passed to hasPermission before the Bluetooth adapter is touched.
     */
    private static String BLUETOOTH_PERMISSION = "android.permission.BLUETOOTH";

    public static String getWifiMac(Context context) {
        // The text "null", not Java null, is returned when there is no connection info or no MAC,
        // so callers can concatenate the result directly.
        String wifi = "null";
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo connectionInfo = wifiManager.getConnectionInfo();
        if (connectionInfo != null) {
            wifi = connectionInfo.getMacAddress();
            if (null == wifi) {
                wifi = "null"; //统一转成“null”这个字符串
            }
        }
        return wifi;
    }

    /**
     * 获取蓝牙mac
     * <p/>
     * <p>
     * 需要BLUETOOTH权限，没有权限时返回“null”
     */
    public static String getBluetoothMac(Context context) {
        String bluetoothMac = "null";
        // Without the permission, the adapter is never queried and the "null" text is returned.
        if (hasPermission(context, BLUETOOTH_PERMISSION)) {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter != null && bluetoothAdapter.getAddress() != null) {
                bluetoothMac = bluetoothAdapter.getAddress();
            }
        }
        return bluetoothMac;
    }


    public static String getImei(Context context) {
        String imei = "";
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // Without READ_PHONE_STATE this returns an empty string before touching
            // TelephonyManager; any exception from the reads below is swallowed, leaving imei as
            // it was.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return "";
            }
            if (telephonyManager != null) {
                // API 26 and above use getImei; older versions use getDeviceId. Appending to ""
                // turns a null device id into the text "null".
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    imei = telephonyManager.getImei();
                } else {
                    imei += telephonyManager.getDeviceId();
                }
            }
        } catch (Exception e) {

        }
        // A null from getImei becomes "", so callers get either an identifier or an empty string.
        if (TextUtils.isEmpty(imei)) {
            imei = "";
        }
        return imei;
    }

    public static String getSimSerialNumber(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String simSerialNumber = "null";
        if (telephonyManager == null) {
            return simSerialNumber;
        }
        try {
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                // When permission is missing this returns Java null, unlike the "null" text
                // returned when TelephonyManager is unavailable or the serial is null.
                return null;
            }
            simSerialNumber = telephonyManager.getSimSerialNumber();

            //处理null值
            if (simSerialNumber != null) {
                simSerialNumber = simSerialNumber.toString();
            } else {
                simSerialNumber = "null";
            }
        } catch (Exception e) {

        }
        return simSerialNumber;
    }

    /**
     * 获取设备唯一ID
     */
    public static String getDeviceUuid(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String uuid = "";
        // Concatenating with "" turns a null Android ID into the text "null" before its hashCode
        // is taken.
        String androidId = "" + android.provider.Settings.Secure.getString(
                context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            // Without phone permission the low 64 bits are 0, so the UUID depends only on the
            // Android ID hash; the same Android ID always gives the same UUID.
            uuid = new UUID(androidId.hashCode(), 0).toString();
        } else {
            // The "" + prefixes make both values non-null strings even if the telephony calls
            // return null.
            String deviceId = "" + telephonyManager.getDeviceId();
            String simSerialNumber = "" + telephonyManager.getSimSerialNumber();
            // The device id hash is shifted into the upper 32 bits of the low half and OR-ed with
            // the SIM serial hash, while the Android ID hash forms the high half.
            uuid = new UUID(androidId.hashCode(), ((long) deviceId.hashCode() << 32) | simSerialNumber.hashCode()).toString();
            uuid = uuid.toString();
        }
        return uuid;
    }

    /**
     * 根据各硬件标识拼接后计算大写的MD5
     */
    public static String computeDeviceHash(String WIFImac, String BlueToothmac, String IMEImac, String SNmac) {
        // The labels and their order are part of the hashed input, so changing this text changes
        // every derived id.
        String s = "WIFImac = " + WIFImac + " BlueToothmac = " + BlueToothmac + " IMEImac = " + IMEImac + " SNmac = " + SNmac;
        Logger2.debug("00000000000", "---------" + s);
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        messageDigest.update(s.getBytes(), 0, s.length());
        byte[] bytes = messageDigest.digest();

        String md5 = new String();
        for (int i = 0; i < bytes.length; i++) {
            // Masking gives the unsigned value: byte -1 becomes 255 and prints "ff", while byte 10
            // needs the leading "0" to print "0a", so every byte yields two hex digits and the
            // result is 32 characters.
            int j = bytes[i] & 0xFF;   //取其实际值
            if (j <= 0x0F) {
                md5 += "0";
            }

            md5 += Integer.toHexString(j);
        }
        // Uppercases the hex, so "0a" in the example above becomes "0A".
        return md5.toUpperCase().toString();
    }

    @Deprecated
    public static String getDeviceId(Context context) {
        // Argument order matches the parameter order of computeDeviceHash; missing values arrive
        // as "null" or "" text, which feeds into the hash.
        return computeDeviceHash(getWifiMac(context), getBluetoothMac(context), getImei(context), getSimSerialNumber(context));
    }


    /**
     * Returns <code>true</code> if permission is already granted.
     */
    public static boolean hasPermission(Context context, String permission) {
        // Checks the grant for the fixed package name "com.lornelia.cloud", not for the package of
        // the given context.
        return context.getPackageManager()
                .checkPermission(permission, "com.lornelia.cloud") == PackageManager.PERMISSION_GRANTED;
    }
}
