/*
 * Keeps one point in time in a Calendar from the default time zone and locale, with an optional
 * per-instance pattern that falls back to a static default shared by every instance. Strings are
 * parsed and formatted with SimpleDateFormat under that pattern and the default locale. The add,
 * move and next/previous methods change the stored Calendar in place, and the add methods return
 * this so calls can be chained. Comparisons and differences first parse the argument string with
 * this object's pattern, then work on the two Calendars. DateDiff holds field-by-field differences
 * that calendarDiff builds and fillPattern writes back into a pattern string.
 */
package com.fennevia.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 日期时间类.
 * 本类用于日期时间的创建、编辑、计算以及相关转换.
 */
public class DateTime implements Cloneable {

    /**
     * 默认日期时间格式，例如：yyyy/MM/dd HH:mm:ss.SSS
     */
    public static final String FORMAT_MILLIS = "yyyy/MM/dd HH:mm:ss.SSS";
    /**
     * 默认日期时间格式，例如：yyyy/MM/dd HH:mm:ss
     */
    public static final String FORMAT_SECONDS = "yyyy/MM/dd HH:mm:ss";
    /**
     * 默认日期时间格式，例如：yyyy-MM-dd HH:mm:ss
     */
    public static final String FORMAT_DASH_SECONDS = "yyyy-MM-dd HH:mm:ss";
    /**
     * 默认日期时间格式，例如：yyyyMMddHHmmss
     */
    public static final String FORMAT_COMPACT_SECONDS = "yyyyMMddHHmmss";

    /**
     * 默认日期格式，例如：yyyy/MM/dd
     */
    public static final String FORMAT_SLASH_DATE = "yyyy/MM/dd";
    /**
     * 默认日期格式，例如：yyyy-MM-dd
     */
    public static final String FORMAT_DASH_DATE = "yyyy-MM-dd";
    /**
     * 默认日期格式，例如：yyyyMMdd
     */
    public static final String FORMAT_COMPACT_DATE = "yyyyMMdd";

    /**
     * Static, so setDefaultPattern changes what getPattern, parse and toString use for every
     * instance whose own pattern is null, including instances created earlier.
     */
    private static String defaultPattern = FORMAT_MILLIS; //默认日期时间格式

    /**
     * Each constructor assigns it, and every instance method reads or mutates this one object;
     * copy is the only place it is replaced, with a clone.
     */
    private Calendar calendar = null;
    /**
     * Null means the static default is looked up again on each call, not copied in at
     * construction.
     */
    private String pattern = null;

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Goes through copy, so the clone gets its own Calendar and later arithmetic on either
        // object does not affect the other.
        return copy();
    }

    /**
     * 构造函数，默认为系统当前日期时间
     */
    public DateTime() {
        // Calendar.getInstance starts at the current clock time.
        calendar = Calendar.getInstance();
    }

    /**
     * 构造函数
     *
     * @param millis 毫秒数值
     */
    public DateTime(long millis) {
        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
    }

    /**
     * 构造函数
     *
     * @param pattern 日期时间显示格式
     */
    public DateTime(String pattern) {
        super();
        calendar = Calendar.getInstance();
        this.pattern = pattern;
    }

    /**
     * 构造函数
     *
     * @param pattern 日期时间显示格式
     * @param millis  毫秒数值
     */
    public DateTime(String pattern, long millis) {
        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        this.pattern = pattern;
    }

    /**
     * 构造函数
     *
     * @param pattern 日期时间显示格式
     * @param time    时间字符串
     */
    public DateTime(String pattern, String time) {
        calendar = Calendar.getInstance();
        this.pattern = pattern;
        // The boolean from parse is dropped, so a string that does not parse leaves this object at
        // the time of construction.
        parse(time);
    }

    /**
     * 设置本对象的日期时间显示格式
     *
     * @param pattern 日期时间显示格式
     */
    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    /**
     * 获取本对象的日期时间显示格式
     *
     * @return 日期时间显示格式
     */
    public String getPattern() {
        // With pattern null and the default unchanged, this returns FORMAT_MILLIS.
        return pattern != null ? pattern : defaultPattern;
    }

    /**
     * 设置毫秒数值
     *
     * @param millis 毫秒数值
     */
    public void setMillis(long millis) {
        calendar.setTimeInMillis(millis);
    }

    /**
     * 获取毫秒数值
     *
     * @return 毫秒数值
     */
    public long getMillis() {
        return calendar.getTimeInMillis();
    }

    /**
     * 通过本对象的显示格式解析日箝时间字符串
     *
     * @param time 日期时间字符串
     * @return 是否解析成功
     */
    public boolean parse(String time) {
        // A new SimpleDateFormat per call is lenient by default, so "2024/02/30" under yyyy/MM/dd
        // becomes March 1, and fields absent from the pattern come out at their defaults: the same
        // pattern gives midnight.
        SimpleDateFormat sdf = new SimpleDateFormat(getPattern(), Locale.getDefault());
        try {
            Date date = sdf.parse(time);
            calendar.setTime(date);
        } catch (Exception e) {
            // Any exception, a ParseException or one caused by a null string, leaves the calendar
            // unchanged and gives false.
            return false;
        }
        return true;
    }

    /**
     * 判断本对象的日期时间值是否比给定的日期时间早
     *
     * @param time 日期时间字符串
     * @return true-偏早, false-本对象的日期时间值比给定的晚
     */
    public boolean isBefore(String time) {
        // The argument is later exactly when compareWith gives -1.
        return compareWith(time) < 0;
    }

    /**
     * 判断本对象的日期时间值是否比给定的日期时间晚
     *
     * @param time 日期时间字符串
     * @return true-偏晚, false-本对象的日期时间值比给定的早
     */
    public boolean isAfter(String time) {
        return compareWith(time) > 0;
    }

    /**
     * 本对象的日期时间值与给定的日箝时间比较.
     *
     * @param time 日期时间字符串
     * @return 0-相同, 1-偏晚, -1-偏早
     */
    public long compareWith(String time) {
        // This object's value is sent through toString and parsed back, so precision finer than
        // the pattern is dropped on both sides. With yyyy/MM/dd, 10:00 and 18:00 on the same day
        // compare as 0.
        DateTime right = new DateTime(getPattern(), toString());
        DateTime left = new DateTime(getPattern(), time);
        // Calendar.compareTo compares epoch milliseconds and returns -1, 0 or 1.
        return right.calendar.compareTo(left.calendar);
    }

    /**
     * 增加日期中的年份
     *
     * @param amount 整型, 负数表示减少
     * @return DateTime
     */
    public DateTime addYears(int amount) {
        calendar.add(Calendar.YEAR, amount);
        return this;
    }

    /**
     * 增加日期中的月份
     *
     * @param amount 整型, 负数表示减少
     * @return DateTime
     */
    public DateTime addMonths(int amount) {
        // Calendar.add clamps the day to the new month's length, so January 31 plus one month is
        // the last day of February, not a day in March.
        calendar.add(Calendar.MONTH, amount);
        return this;
    }

    /**
     * 增加日期中的天
     *
     * @param amount 整型, 负数表示减少
     * @return DateTime
     */
    public DateTime addDays(int amount) {
        calendar.add(Calendar.DAY_OF_MONTH, amount);
        return this;
    }

    /**
     * 处理时间中的小时
     *
     * @param amount 整型, 负数表示减少
     * @return DateTime
     */
    public DateTime addHours(int amount) {
        calendar.add(Calendar.HOUR_OF_DAY, amount);
        return this;
    }

    /**
     * 处理时间中的分钟
     *
     * @param amount 整型, 负数表示减少
     * @return DateTime
     */
    public DateTime addMinutes(int amount) {
        calendar.add(Calendar.MINUTE, amount);
        return this;
    }

    /**
     * 处理时间中的秒
     *
     * @param amount 整型, 负数表示减少
     * @return DateTime
     */
    public DateTime addSeconds(int amount) {
        calendar.add(Calendar.SECOND, amount);
        return this;
    }

    /**
     * 处理时间中的毫秒
     *
     * @param amount 整型, 负数表示减少
     * @return DateTime
     */
    public DateTime addMillis(int amount) {
        calendar.add(Calendar.MILLISECOND, amount);
        return this;
    }

    /**
     * 获取传入时间距离本对象经历的天数
     *
     * @param time 结束时间字符串
     * @return 天数。负数表示向历史方向经过的天数
     */
    public long daysUntil(String time) {
        // 按天数计算
        DateTime right = new DateTime(getPattern(), time);
        // Copying this object's time of day onto the parsed argument leaves only whole days
        // between them. For example, this at 2024/03/01 10:00 and "2024/03/05" gives right
        // 2024/03/05 10:00.
        right.calendar.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY));
        right.calendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE));
        right.calendar.set(Calendar.SECOND, calendar.get(Calendar.SECOND));
        right.calendar.set(Calendar.MILLISECOND, calendar.get(Calendar.MILLISECOND));

        // The negation makes a later argument positive, and the 86,400,000 ms divisor truncates
        // toward zero, so the example above gives 4.
        return -(this.getMillis() - right.getMillis()) / (24 * 60 * 60 * 1000);
    }

    /**
     * 获取传入时间距离本对象经历的秒数
     *
     * @param time 结束时间字符串
     * @return 秒数.负数表示向历史方向经过的秒数
     */
    public long secondsUntil(String time) {
        DateTime right = new DateTime(getPattern(), time);
        // Matching the milliseconds makes the difference whole seconds, and the division truncates
        // toward zero.
        right.calendar.set(Calendar.MILLISECOND, calendar.get(Calendar.MILLISECOND));

        return -(this.getMillis() - right.getMillis()) / 1000;
    }

    /**
     * 计算两个时间的相差.计算结果DateDiff对象中的年、月、日、时、分、秒、毫秒属性为正数，
     * sign属性表示正负号。
     *
     * @param time 结束时间字符串
     * @return DateDiff对象
     */
    public DateDiff between(String time) {
        // This object becomes arg1, so calendarDiff gives a positive sign when the argument is
        // later.
        return calendarDiff(calendar, new DateTime(getPattern(), time).calendar);
    }

    /**
     * 获取当前时间字符串.
     *
     * @return 当前时间字符串
     */
    public String nowString() {
        // Reads the clock, not this object's value; only the pattern comes from this instance.
        return new DateTime(System.currentTimeMillis()).format2(getPattern());
    }

    /**
     * 返回本对象的年份
     *
     * @return 整型年份
     */
    public int getYear() {
        return calendar.get(Calendar.YEAR);
    }

    /**
     * 返回本对象的月份
     *
     * @return 整型月份
     */
    public int getMonth() {
        // Calendar.MONTH counts from 0, so 1 is added to report 1 to 12; setDateTime subtracts it
        // again.
        return calendar.get(Calendar.MONTH) + 1;
    }

    /**
     * 返回本对象的天
     *
     * @return 整型天
     */
    public int getDay() {
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 返回本对象的小时
     *
     * @return 整型小时
     */
    public int getHour() {
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    /**
     * 返回本对象的分钟
     *
     * @return 整型分钟
     */
    public int getMinute() {
        return calendar.get(Calendar.MINUTE);
    }

    /**
     * 返回本对象的秒
     *
     * @return 整型秒
     */
    public int getSecond() {
        return calendar.get(Calendar.SECOND);
    }

    /**
     * 获取本对象的毫秒数值
     *
     * @return 整型毫秒数值
     */
    public int getMillisecond() {
        return calendar.get(Calendar.MILLISECOND);
    }

    /**
     * 获取本对象月份最大值
     *
     * @return 整型最大天
     */
    public int getMaxDay() {
        // For example, any date in February 2024 gives 29.
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * 更改本对象日期为上一年
     */
    public void previousYear() {
        calendar.add(Calendar.YEAR, -1);
    }

    /**
     * 更改本对象日期为下一年
     */
    public void nextYear() {
        calendar.add(Calendar.YEAR, 1);
    }

    /**
     * 更改本对象日期为上一个月
     */
    public void previousMonth() {
        calendar.add(Calendar.MONTH, -1);
    }

    /**
     * 更改本对象日期为下一个月
     */
    public void nextMonth() {
        calendar.add(Calendar.MONTH, 1);
    }

    /**
     * 更改本对象日期为上一天
     */
    public void previousDay() {
        calendar.add(Calendar.DAY_OF_MONTH, -1);
    }

    /**
     * 更改本对象日期为下一天
     */
    public void nextDay() {
        calendar.add(Calendar.DAY_OF_MONTH, 1);
    }

    /**
     * 更改本对象日期为月初
     */
    public void moveToFirstDay() {
        // Only the day of month changes, and the time of day is kept.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
    }

    /**
     * 更改本对象日期为月底
     */
    public void moveToLastDay() {
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    /**
     * 设置本对象的日期时间
     *
     * @param year        年份
     * @param month       月份
     * @param day         天
     * @param hour        小时
     * @param minute      分钟
     * @param second      秒
     * @param millisecond 毫秒
     */
    public final void setDateTime(int year, int month, int day, int hour, int minute, int second, int millisecond) {
        // This set call leaves MILLISECOND alone, so without the next line the old millisecond
        // value would remain. A lenient Calendar rolls values over, so month 13 becomes January of
        // the next year.
        calendar.set(year, month - 1, day, hour, minute, second);
        calendar.set(Calendar.MILLISECOND, millisecond);
    }

    /**
     * 复制本实例
     *
     * @return 新的DateTime实例
     */
    public DateTime copy() {
        DateTime dt = new DateTime();
        // The calendar made by new DateTime() is replaced with a clone of this one, so the two
        // objects share no mutable state.
        dt.calendar = (Calendar) calendar.clone();
        dt.pattern = pattern;
        return dt;
    }

    /**
     * 按Format格式返回一个字符串，对应的是本实例当前的内容
     *
     * @param pattern 字符串格式，例如：yyyy/MM/dd HH:mm:ss
     * @return 字符串
     */
    public String format2(String pattern) {
        // Uses the pattern given in the call and leaves the stored pattern unchanged.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
        return sdf.format(calendar.getTime());
    }

    @Override
    public String toString() {
        return format2(getPattern());
    }

    /**
     * 按本对象的显示格式返回毫秒数值对应的日期时间字符串
     *
     * @param millis 毫秒数值
     * @return 日期时间字符串
     */
    public String formatMillis(long millis) {
        // Only the pattern comes from this object; the value formatted is the millis argument.
        DateTime dt = new DateTime(getPattern(), millis);
        return dt.toString();
    }

    /**
     * 设置默认的日期时间显示格式
     *
     * @param pattern 日期时间显示格式
     */
    public static void setDefaultPattern(String pattern) {
        // A null argument is ignored, so the default can never become null and getPattern never
        // returns null.
        if (pattern != null) {
            DateTime.defaultPattern = pattern;
        }
    }

    /**
     * 计算两个时间的相差
     *
     * @param arg1 时间1
     * @param arg2 时间2
     * @return DateDiff对象
     */
    private DateDiff calendarDiff(Calendar arg1, Calendar arg2) {
        DateDiff dt = new DateDiff();

        // Negating compareTo gives 1 when arg1 is earlier, -1 when arg1 is later, and 0 when the
        // two are equal. For 0 the else branch is taken and every field comes out 0.
        dt.sign = -arg1.compareTo(arg2);
        Calendar later, earlier;
        if (dt.sign < 0) {
            later = arg1;
            earlier = arg2;
        } else {
            later = arg2;
            earlier = arg1;
        }

        // Each field is subtracted on its own, and the checks below then borrow from the next
        // larger unit. For example, earlier 2024/01/31 23:00 and later 2024/03/01 01:00 give
        // months 2, days -30 and hours -22. The hours borrow makes hours 2 and days -31, then the
        // days borrow adds 31 for January, giving 0 years 1 month 0 days 2 hours.
        dt.years = later.get(Calendar.YEAR) - earlier.get(Calendar.YEAR);
        dt.months = later.get(Calendar.MONTH) - earlier.get(Calendar.MONTH);
        dt.days = later.get(Calendar.DAY_OF_MONTH) - earlier.get(Calendar.DAY_OF_MONTH);
        dt.hours = later.get(Calendar.HOUR_OF_DAY) - earlier.get(Calendar.HOUR_OF_DAY);
        dt.minutes = later.get(Calendar.MINUTE) - earlier.get(Calendar.MINUTE);
        dt.seconds = later.get(Calendar.SECOND) - earlier.get(Calendar.SECOND);
        dt.millis = later.get(Calendar.MILLISECOND) - earlier.get(Calendar.MILLISECOND);

        // Each borrow runs at most once per field, in order from milliseconds up to months, so a
        // lower field's borrow can push the next one negative before it is checked.
        if (dt.millis < 0) {
            dt.millis += 1000;
            dt.seconds--;
        }
        if (dt.seconds < 0) {
            dt.seconds += 60;
            dt.minutes--;
        }
        if (dt.minutes < 0) {
            dt.minutes += 60;
            dt.hours--;
        }
        if (dt.hours < 0) {
            dt.hours += 24;
            dt.days--;
        }
        if (dt.days < 0) {
            // Borrows the length of the earlier date's month, not a fixed 30 days.
            dt.days += earlier.getActualMaximum(Calendar.DAY_OF_MONTH);
            dt.months--;
        }
        if (dt.months < 0) {
            dt.months += 12;
            dt.years--;
        }

        return dt;
    }

    /**
     * 此为DateTime类的差额寄存类。
     * 本类用于存储两个日期时间差距以及设定时间的各字段的整型值
     */
    public class DateDiff {
        /**
         * 差距年份
         */
        public int years;

        /**
         * 差距月份
         */
        public int months;

        /**
         * 差距天
         */
        public int days;

        /**
         * 差距小时
         */
        public int hours;

        /**
         * 差距分钟
         */
        public int minutes;

        /**
         * 差距秒
         */
        public int seconds;

        /**
         * 差距毫秒
         */
        public int millis;

        /**
         * 正负号，小于0表示负值
         */
        public int sign = 1;

        @Override
        public String toString() {
            // The first prefix is used when sign is negative, meaning this object is later than
            // the argument; otherwise the second, including equal times. The fields themselves
            // carry no sign.
            return (sign < 0 ? "超过" : "还有") + "" +
                    years + "年" +
                    months + "月" +
                    days + "天" +
                    hours + "时" +
                    minutes + "分" +
                    seconds + "秒" +
                    millis + "毫";
        }

        /**
         * 按格式输出字符串
         *
         * @param pattern 输出格式字符串
         * @return 格式化后的字符串。本类时间字段对应个数的字母将被整型数值代替，并按实际位数填充前导0
         */
        public String formatPattern(String pattern) {
            // Calls the outer instance's fillPattern, so an empty string comes back if formatting
            // throws.
            return fillPattern(pattern, this);
        }
    }

    /**
     * 通过设定格式来解析时间字符串为日期时间差对象形式
     *
     * @param pattern 解析格式，见Java SimpleDateFormat类
     * @param str     时间字符串
     * @return DateDiff类对象, 出错时返回null
     */
    private DateDiff parseFields(String pattern, String str) {
        // Reads each run of pattern letters from str in turn, with start tracking the current
        // position in str. Returns null if any field fails to parse or its bounds are out of
        // range.
        DateDiff dt = new DateDiff();
        Matcher m;
        boolean isFirstCall = true;
        int start = 0, end, pos = 0;
        char ctrl;
        String sep;

        // Consecutive letters of any of these kinds form a single run, so "HHmm" is read as one
        // field keyed by its first letter.
        m = Pattern.compile("[yMdHmsS]+").matcher(pattern);
        try {
            // find(pos) resets the matcher, which is needed because the lookahead find() below has
            // already moved it on to the next run.
            while (m.find(pos)) {
                pos = m.end();
                // Literal text in front of the first run is assumed to be as long in str as in the
                // pattern.
                if (isFirstCall) {
                    //第1次循环时累加上首字符的跳过位置
                    start += m.start();
                    isFirstCall = false;
                }
                // m.group() still refers to the current run, because the lookahead find() has not
                // run yet.
                ctrl = m.group().charAt(0);
                end = start + m.group().length();
                // With no separator the field is fixed width. With one, the field ends at that
                // separator in str, which allows variable widths. For example, "H:mm" with "12:05"
                // reads 12, then restarts at position 3 and reads "05" as 5.
                if (m.find()) {        //有更多的操作字符
                    sep = pattern.substring(pos, m.start()); //取出分隔符
                    if (sep.length() != 0) //变长格式则查找到符号位置
                        end = str.indexOf(sep, start);
                }

                int value = Integer.parseInt(str.substring(start, end));
                // Moves exactly one character past the field, so separators are expected to be a
                // single character.
                start = end + 1;
                switch (ctrl) {
                    case 'y':
                        dt.years = value;
                        break;
                    case 'M':
                        dt.months = value;
                        break;
                    case 'd':
                        dt.days = value;
                        break;
                    case 'H':
                        dt.hours = value;
                        break;
                    case 'm':
                        dt.minutes = value;
                        break;
                    case 's':
                        dt.seconds = value;
                        break;
                    case 'S':
                        dt.millis = value;
                        break;
                }
            }
        } catch (Exception e) {
            dt = null;
        }
        return dt;
    }

    /**
     * 给模式字符串中时间字段对应的各字母填充时间对象中的值
     *
     * @param pattern  日期时间显示格式
     * @param datediff 日期时间
     * @return 格式化后的字符串。
     */
    private String fillPattern(String pattern, DateDiff datediff) {
        int i, len, dt;
        // The passes are case-sensitive, so M (months) and m (minutes) are filled separately.
        // Inserted digits are never matched by a later pass.
        final String[] pats = {"y+", "M+", "d+", "H+", "m+", "s+", "S+"};
        StringBuilder sb = new StringBuilder(pattern);
        Matcher m;
        String replacer, aux = "";

        try {
            len = pats.length;
            for (i = 0; i < len; i++) {
                String pat = pats[i];
                // Reset each pass because each pass matches against a fresh copy of sb.
                dt = 0;
                m = Pattern.compile(pat).matcher(sb.toString());
                while (m.find()) {
                    replacer = null;
                    switch (pat.charAt(0)) {
                        case 'y':
                            // The run length is a minimum width only: "MM" with 3 gives "03", and
                            // "yy" with 2024 keeps all four digits.
                            replacer = String.format("%0" + m.group().length() + "d", datediff.years);
                            break;
                        case 'M':
                            replacer = String.format("%0" + m.group().length() + "d", datediff.months);
                            break;
                        case 'd':
                            replacer = String.format("%0" + m.group().length() + "d", datediff.days);
                            break;
                        case 'H':
                            replacer = String.format("%0" + m.group().length() + "d", datediff.hours);
                            break;
                        case 'm':
                            replacer = String.format("%0" + m.group().length() + "d", datediff.minutes);
                            break;
                        case 's':
                            replacer = String.format("%0" + m.group().length() + "d", datediff.seconds);
                            break;
                        case 'S':
                            replacer = String.format("%0" + m.group().length() + "d", datediff.millis);
                            break;
                    }
                    // Positions come from matches against sb as it stood at the start of this pass,
                    // while sb has already grown or shrunk by earlier replacements in this pass; dt holds that net length
                    // change so each match is shifted onto its place in sb. For example, "yy"
                    // filled with 2024 makes sb two characters longer, so dt becomes 2.
                    sb.delete(m.start() + dt, m.end() + dt);
                    sb.insert(m.start() + dt, replacer);
                    dt += replacer.length() - m.group().length();
                }
            }
        } catch (Exception e) {
            // Any exception during formatting gives the empty string, not partly filled output.
            return aux;
        }
        return sb.toString();
    }
}
