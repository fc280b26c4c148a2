/*
 * Static Android helpers, each standing alone. They convert between dp, sp and px using the
 * context's display metrics, and turn numbers, transfer rates, the current date and remaining
 * minutes into display text. They also report the device model, Wi-Fi state and local IPv4
 * address, look for su binaries by listing them through a child process, pick a storage directory,
 * rewrite an in-app currency amount in a message from stored preferences, and build an MD5
 * fingerprint of the app's first signing certificate. The only shared state is the two static
 * format objects: getDate locks the date format by being synchronized, while getNetSpeed uses the
 * decimal format without a lock.
 */
package com.lornelia.gamestream.core.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.lornelia.base.components.AppInfo;
import com.lornelia.base.db.SPController;
import com.lornelia.gamestream.core.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

public class CommonUtils {
	
	private final static String TAG = "CommonUtils";
	
	/**
	 * Pattern "0.00" always prints two decimals, for example 1.5 becomes "1.50".
	 */
	private static DecimalFormat mShowFloatFormat = new DecimalFormat("0.00");
	/**
	 * SimpleDateFormat keeps mutable state, which is why getDate is synchronized; Locale.US keeps
	 * the digits ASCII whatever the device locale.
	 */
	private static final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss",Locale.US);

    /**
     * 将dip或dp值转换为px值，保证尺寸大小不变
     *
     * @param dp dp值
     */
	public static int dp2px(Context context, int dp) {
		// applyDimension returns a float and the cast truncates, unlike the float overload, which
		// rounds: with density 1.5, 3 dp gives 4.5 and then 4 here.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, context.getResources().getDisplayMetrics());
	}

    /**
     * 将dp值转换为px值
     *
     * @param dpValue
     *            （DisplayMetrics类中属性density）
     */
	public static int dp2px(Context context ,float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds positive results to the nearest pixel: with density
		// 1.5, 3 dp gives 4.5 and then 5.
		return (int) (scale * dpValue + 0.5);
	}

    /**
     * sp转换为px
     *
     * @param sp sp值
     */
	public static int sp2px(Context context, int sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    /**
     * px转换为sp
     *
     * @param px px值
     */
	public static int px2Sp(Context context, float px) {
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		// Divides by scaledDensity, which includes the user's font scale, and rounds: 42 px at a
		// scaledDensity of 3 gives 14 sp.
		return (int) (px / fontScale + 0.5f);
	}

    /**
     * dip转换成px
     *
     * @param dipValue dip值
     */
	public static int dip2px(Context context, float dipValue) {
        // A null context falls back to a density of 1, returning the dip value truncated.
        return context == null ? (int) dipValue : (int) (context.getResources().getDisplayMetrics().density * dipValue + 0.5f);
    }

    public static String floatFormat(float f) {
		BigDecimal bg = new BigDecimal(f);
		// BigDecimal(float) keeps the float's exact binary value, then one decimal is kept with
		// half-down rounding, so 2.25 (exact in binary) becomes "2.2".
		return bg.setScale(1, BigDecimal.ROUND_HALF_DOWN).toString();
	}

	public static String getNetSpeed(float netRate) {
		// The input is taken as KB/s and switched to MB/s from 1024 upward: 1536 gives "1.50
		// MB/s", while 512 gives "512.00 KB/s".
		if (netRate >= 1024) {
			return mShowFloatFormat.format(netRate / 1024.0) + " MB/s";
		} else {
			return mShowFloatFormat.format(netRate) + " KB/s";
		}
	}
	
	public static String getDeviceModelName() {
		String myModelName = null;
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		// The test is case-sensitive; when the model does not already start with the manufacturer,
		// the two are joined with no separator, so manufacturer "abc" and model "Z1" give "AbcZ1".
		if (model.startsWith(manufacturer)) {
			myModelName = capitalize(model);
		} else {
			myModelName = capitalize(manufacturer) + model;
		}
		return myModelName;
	}

	public static boolean isWifiConnected(Context context) {
		if (context != null) {
			ConnectivityManager connManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo info = connManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			// getNetworkInfo may return null when the device has no Wi-Fi; isConnected reports
			// an active connection, not mere availability.
			if (info != null) {
				return info.isConnected();
			}
		}
		return false;
	}
	
	/**
	 * Null or empty input gives ""; only the first character is uppercased and the rest is left
	 * unchanged.
	 */
	private static String capitalize(String s) {
        if (TextUtils.isEmpty(s)) {
            return "";
        }
		char first = s.charAt(0);
		if (Character.isUpperCase(first)) {
			return s;
		} else {
			return (new StringBuilder(s.length())).append(
					Character.toUpperCase(first)).append(s.substring(1))
					.toString();
		}
	}

    /**
     * 定义：时间格式化，返回 yyyy-MM-dd-HH:mm:ss 格式的 时间
     */
	public synchronized static String getDate(){
		return simpleDateFormat.format(new Date());
	}


    /**
     * 返回(3天3小时40分)、(3小时40分)、(3分) 格式的时间
     * @param time 剩余时长（分钟 Minute）
     */
    public static String getCustomTime(Context context, int time) {
        String timeStr = "";
        // Zero or negative minutes give an empty string, not "(0 minutes)".
        if (time <= 0) {
            return timeStr;//time小于等于0 返回空字符串
        }
        Double formatTime = (double) time;
        // The minutes are split into days, hours and minutes: 4540 gives day 3 (4320 min), hour 75
        // - 72 = 3 and minute 4540 - 180 - 4320 = 40, shown as "(3 day 3 hour 40 minute)" using
        // the localized unit strings.
        Integer day = (int)(formatTime /1440);//一天1440分钟
        Integer hour = (int)(formatTime/60 - day * 24);//一小时有60分钟 一天有24小时
        Integer minute = (int)(formatTime - hour * 60 - day * 24 * 60);
        if (day.intValue() > 0) {//时间大于一天
            // Once there is at least a day, zero hours or zero minutes are left out, so 1440 gives
            // only "(1 day)".
            timeStr = "(" + day + context.getResources().getString(R.string.dl_day) + (hour.intValue() > 0 ? hour + context.getResources().getString(R.string.dl_hour) : "") + (minute.intValue() > 0 ? minute + context.getResources().getString(R.string.dl_minute) : "") + ")";
        } else {
            if (hour.intValue() > 0) {//时间大于1小时
                timeStr = "(" + hour + context.getResources().getString(R.string.dl_hour) + (minute.intValue() > 0 ? minute + context.getResources().getString(R.string.dl_minute) : "") + ")";
            } else {//一小时内
                timeStr = "(" + minute + context.getResources().getString(R.string.dl_minute) + ")";
            }
        }

        return timeStr;
    }

	/**
	 * byte[]转换成String
	 * @param byteBuffer 为null时返回空字符串
	 */
	public static String byteBufferToString(byte[] byteBuffer)  {
		if (byteBuffer == null) {
			return "";
		}
		// Decodes with the platform default charset; trim strips leading and trailing characters
		// up to U+0020, which includes NUL padding.
		return new String(byteBuffer).trim();
	}

    /**
     * Returns the current ip address of the mobile or Wifi network,
     * or "192.168.1.1" if it cannot be determined.
     */
    public static String getIpAddress(@NonNull Context mContext) {
        ConnectivityManager connMgr =
                (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (null != networkInfo && networkInfo.isConnected()) {
            // On mobile, all interfaces are scanned and the first non-loopback IPv4 address is
            // returned, in whatever order the enumeration gives, so it may belong to another
            // active interface.
            if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                try {
                    for (Enumeration<NetworkInterface> en = NetworkInterface
                            .getNetworkInterfaces(); en.hasMoreElements(); ) {
                        NetworkInterface intf = en.nextElement();
                        for (Enumeration<InetAddress> enumIpAddr = intf
                                .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                            InetAddress inetAddress = enumIpAddr.nextElement();
                            if (!inetAddress.isLoopbackAddress()
                                    && inetAddress instanceof Inet4Address) {
                                return inetAddress.getHostAddress();
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any failure is logged and falls through to the fixed fallback address below.
                    GSLog.warning("getIpAddress e: " + e.getMessage());
                }
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                // The application context is used to obtain WifiManager, not the caller's context.
                WifiManager mWifiManager = ((WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE));
                if (mWifiManager != null) {
                    WifiInfo info = mWifiManager.getConnectionInfo();
                    if (info != null) {
                        return intIp2String(info.getIpAddress());
                    }
                }
            }
        }
        // Returned when there is no connected network, the type is neither mobile nor Wi-Fi, or no
        // address was found.
        return "192.168.1.1";
    }

    private static String intIp2String(int ip) {
        return (ip & 0xFF)
                + "." + ((ip >> 8) & 0xFF)
                + "." + ((ip >> 16) & 0xFF)
                + "." + (ip >> 24 & 0xFF);
    }

    /**
     * 判断设备是否 Root
     */
    public static boolean isRooted() {
        // Each directory is tried in order with "su" appended.
        String[] paths = {"/system/xbin/", "/system/bin/", "/system/sbin/", "/sbin/", "/vendor/bin/", "/su/bin/"};
        try {
            for (String path : paths) {
                String targetPath = path + "su";
                if (new File(targetPath).exists()) {
                    String execResult = exec(new String[]{"ls", "-l", targetPath});
                    Log.d(TAG, "execResult: " + execResult);
                    // A path counts as rooted only if the listing mentions "root" at least twice,
                    // for example as both owner and group; with no match or a single match,
                    // indexOf equals lastIndexOf.
                    if (!TextUtils.isEmpty(execResult) && execResult.indexOf("root") != execResult.lastIndexOf("root")) {
                        Log.d(TAG, "path is exists: " + targetPath + " ,rooted: true");
                        return true;
                    }
                    Log.d(TAG, "path is exists: " + targetPath + " ,rooted: false");
                } else {
                    Log.d(TAG, "path is not exists: " + targetPath);
                }
            }
        } catch (Exception e) {
            // An exception stops the scan early and the method reports false.
            Log.e(TAG, "isRooted e: " + e.getMessage());
        }
        return false;
    }

    /**
     * 执行命令并返回其标准输出
     */
    private static String exec(String[] command) {
        // Only standard output is collected, and its lines are joined with no separator between
        // them.
        StringBuilder sbstdOut = new StringBuilder();
        ProcessBuilder processBuilder = new ProcessBuilder(command);

        Process process;
        try {
            process = processBuilder.start();

            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));

            String line;
            while ((line = reader.readLine()) != null) {
                sbstdOut.append(line);
            }
            process.getInputStream().close();

            process.destroy();
        } catch (Exception e) {
            // If starting or reading fails, whatever was read so far is returned, possibly "".
            Log.e(TAG, "exec e: " + e.getMessage());
        }

        return sbstdOut.toString();
    }

    public static boolean isListEmpty(List list) {
        // A null list and an empty list are treated the same.
        return list == null || list.size() == 0;
    }

    public static String getFilePath(Context context) {
        String filePath ;

        // 如果外部储存可用
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()){
            filePath = Environment.getExternalStorageDirectory().getPath();
        }else{
            filePath = context.getFilesDir().getPath();
        }
        return filePath;
    }

    public static void getInputMethods(Context context){

        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm != null)
        {
            List<InputMethodInfo> inputMethodProperties = imm.getInputMethodList();
            for (InputMethodInfo inputMethodProperty : inputMethodProperties) {
            }
        }
    }

    public static String replaceSDKMsg(String message) {
        // The message is rewritten only when the stored flag is false; with the default of true it
        // is returned unchanged.
        boolean flag = SPController.getInstance().getBooleanValue("key_whether_internal_recharge", true);
        if(!flag) {
            String key =  AppInfo.getContext().getString(R.string.dl_cloud_beans);
            if(message.contains(key)) {
                int ratio = SPController.getInstance().getIntValue("key_sdk_payment_conversion_ratio", 1);
                // Works on the last occurrence of the key and multiplies one digit, taken either
                // directly before the key or one character earlier (for example after a space):
                // with ratio 10, "cost 5" followed by the key becomes "cost 50".
                int index = message.lastIndexOf(key);
                String tempStr = "";
                tempStr = tempStr + message.substring(index - 1, index);
                GSLog.info("---replaceSDKMsg--tempStr--> "+tempStr);
                GSLog.info("---replaceSDKMsg--ratio--> "+ratio);
                StringBuilder sb = new StringBuilder(message);
                if(!TextUtils.isEmpty(tempStr) && TextUtils.isDigitsOnly(tempStr)){
                    int targetRatio = Integer.parseInt(tempStr)*ratio;
                    GSLog.info("---replaceSDKMsg--targetRatio--> "+ratio);
                    sb.replace(index - 1, index, String.valueOf(targetRatio));
                    message = sb.toString();
                }else{
                    tempStr = message.substring(index - 2, index -1);
                    if(!TextUtils.isEmpty(tempStr) && TextUtils.isDigitsOnly(tempStr)){
                        int targetRatio = Integer.parseInt(tempStr)*ratio;
                        GSLog.info("---replaceSDKMsg--targetRatio-1-> "+ratio);
                        sb.replace(index - 2, index - 1, String.valueOf(targetRatio));
                        message = sb.toString();
                    }
                }
                // Every occurrence of the key is then replaced with the stored currency text,
                // which defaults to "".
                message = message.replace(key,SPController.getInstance().getString("key_sdk_payment_currency",""));
            }
        }
        return message;
    }

    /**
     * Returns null when the package lookup fails or yields no info.
     */
    private static Signature[] getRawSignature(Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo;
        try {
            // 通过包名获取要监测的应用的签名
            packageInfo = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            if (null == packageInfo) {
                return null;
            }

        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        return packageInfo.signatures;
    }

    /**
     * Produces uppercase hex pairs joined by colons, for example bytes {0x0A, 0xFF} give "0A:FF".
     */
    private static String toHexString(byte[] block) {
        StringBuffer buf = new StringBuffer();
        int len = block.length;
        for (int i = 0; i < len; i++) {
            byte2Hex(block[i], buf);
            if (i < len - 1) {
                buf.append(":");
            }
        }
        return buf.toString();
    }

    /*
     * byte转换成16进制
     */
    private static void byte2Hex(byte b, StringBuffer buf) {
        char[] hexChars = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                'A', 'B', 'C', 'D', 'E', 'F'};
        // Masking before shifting avoids sign extension for negative bytes: 0xF3 gives high 15 and
        // low 3.
        int high = ((b & 0xf0) >> 4);
        int low = (b & 0x0f);
        buf.append(hexChars[high]);
        buf.append(hexChars[low]);
    }

    /*
     * 获取签名并且进行MD5算法获取特征值
     */
    public static String getMD5Sign(Context context) {
        String strMD5Value = "";
        Signature[] signatures = getRawSignature(context);
        // With no signatures available the result is "".
        if (null == signatures || 0 == signatures.length) {
            return strMD5Value;
        }
        // Only the first signature is hashed, even when the package has several.
        Signature sig = signatures[0];
        try {
            MessageDigest md5Digest = MessageDigest.getInstance("MD5");
            md5Digest.update(sig.toByteArray());
            byte[] byArrMD5 = md5Digest.digest();
            strMD5Value = toHexString(byArrMD5);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return strMD5Value;
    }

    /***
     * 是否大于一定的时间
     * @param last  上次时间
     * @param intervalTime 时间差 毫秒
     */
    public static boolean isMoreThanSpecialTime(long last,int intervalTime) {
        // A non-positive timestamp or interval counts as already elapsed; otherwise more than
        // intervalTime milliseconds must have passed, since the comparison is strict.
        if (last <= 0 || intervalTime <=0){
            return true;
        }else {
            long now = System.currentTimeMillis();
            boolean ret = now - last > intervalTime;
            return ret;
        }
    }

}
