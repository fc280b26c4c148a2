/*
 * Orders message items newest first by ctime, read as a count of seconds, and places items without
 * a time after all timed ones.
 */
package com.lornelia.cloud.app.message;

import android.text.TextUtils;

import com.lornelia.cloud.data.io.message.MessageCenterRes;

import java.util.Comparator;
import java.util.Date;

// 自定义排序。将时间戳转为时间日期与另一个时间日期进行比较
public class MessageComparator implements Comparator {

    // 排序方式
    @Override
    public int compare(Object o1, Object o2) {
        // Raw Comparator: any argument that is not a MessageItem throws ClassCastException.
        MessageCenterRes.MessageItem messageItem1 = (MessageCenterRes.MessageItem) o1;
        MessageCenterRes.MessageItem messageItem2 = (MessageCenterRes.MessageItem) o2;
        return compareByTime(messageItem1, messageItem2);
    }

    // 根据时间排序
    public int compareByTime(MessageCenterRes.MessageItem messageItem1, MessageCenterRes.MessageItem messageItem2) {
        String strTime1 = messageItem1.getCtime();
        String strTime2 = messageItem2.getCtime();
        String format1 = "MM-dd HH:mm";
        Date date1 = parseDate(strTime1, format1);
        Date date2 = parseDate(strTime2, format1);
        int result = 0;
        // Descending order: ctime "200" against "100" gives -1, so the item at 200 sorts first.
        if (date1 != null && date2 != null) {
            if (date1.before(date2)) {
                result = 1;
            } else if (date1.after(date2)) {
                result = -1;
            }
        } else if (date1 != null) {
            // Only the first item has a time, so it sorts before the other; when neither has one,
            // the result is 0.
            result = -1;
        } else if (date2 != null) {
            result = 1;
        }
        return result;
    }

    private Date parseDate(String strTime, String format1) {
        Date time = null;
        if (!TextUtils.isEmpty(strTime) && !TextUtils.isEmpty(format1)) {
            // Seconds become milliseconds, e.g. "60" becomes 60000; text that is not a number
            // throws NumberFormatException here.
            time = new Date(Long.parseLong(strTime) * 1000);
        }
        return time;
    }
}
