/*
 * Static helpers that format Date or epoch-millisecond values with SimpleDateFormat, compare
 * timestamp strings, and convert durations between colon-separated text and milliseconds. HMS2MS
 * chains time2Msec and msec2MS. Every formatter is created per call and uses the default locale
 * and time zone.
 */
package com.dalvivo.cocoarsdk.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间工具类
 */

public class TimeUtil {
    
    /**
     * 时:分:秒 转为 分:秒
     */
    public static String HMS2MS( String time ) {
        // Null or empty input is returned unchanged instead of being parsed.
        if( TextUtils.isEmpty( time ) ) {
            return time;
        }
        // "02:03" becomes 123000 ms and then "02:03". "01:02:03" becomes 3723000 ms, but msec2MS
        // caps anything of an hour or more, so the result is "59:59".
        return msec2MS( time2Msec( time ) );
    }
    
    /**
     * @throws NullPointerException
     * @Title: compareTime
     */
    public static boolean compareTime( String start, String end ) {
        // Removing dashes, whitespace and colons turns "yyyy-MM-dd HH:mm:ss" into a 14-digit
        // number, whose numeric order follows time order only if both strings use the same layout.
        // Any other character, such as '.', makes Long.valueOf throw NumberFormatException.
        long start_time = Long.valueOf( start.replaceAll( "[-\\s:]", "" ) );
        long end_time = Long.valueOf( end.replaceAll( "[-\\s:]", "" ) );
        return start_time <= end_time;
        
    }
    
    /**
     * @Title: formatDataDay
     */
    public static String formatDataDay( long date ) {
        Date d = new Date( date );
        SimpleDateFormat sf = new SimpleDateFormat( "yyyy:MM:dd" );
        return sf.format( d );
    }
    
    /**
     * @Title: formatDataVideoDate
     */
    
    public static String formatDataVideoDate( long date ) {
        Date d = new Date( date );
        SimpleDateFormat sf = new SimpleDateFormat( "yyyy.MM.dd HH:mm" );
        return sf.format( d );
    }
    
    /**
     * @param date
     * @throws NullPointerException
     * @Title: formatDataVideoDate
     */
    
    public static String formatDataVideoDate( Date date ) {
        SimpleDateFormat sf = new SimpleDateFormat( "yyyy.MM.dd" );
        return sf.format( date );
    }
    
    /**
     * @param date
     * @throws NullPointerException
     * @Title: formatDataYear
     */
    public static String formatDataYear( Date date ) {
        SimpleDateFormat sf = new SimpleDateFormat( "yyyy" );
        return sf.format( date );
    }
    
    /**
     * 文件名称格式
     *
     * @Title: formatFileName
     */
    public static String formatFileName( Date date ) {
        // The fields are fixed-width with no separators, so the 17-digit names sort in time order.
        SimpleDateFormat sf = new SimpleDateFormat( "yyyyMMddHHmmssSSS" );
        return sf.format( date );
    }
    
    /**
     * @param dateFormat "yyyy-MM-dd HH:mm:ss"
     * @Title: getCurrentTime
     * @Description: 获取当前的时间
     */
    
    public static String getCurrentTime( String dateFormat ) {
        String currentTime;
        long date;
        
        date = System.currentTimeMillis();
        Date d = new Date( date );
        // The caller's pattern goes straight to SimpleDateFormat, which throws
        // IllegalArgumentException if the pattern is invalid.
        SimpleDateFormat sf = new SimpleDateFormat( dateFormat );
        currentTime = sf.format( d );
        
        return currentTime;
    }
    
    /**
     * @param time
     * @throws NullPointerException
     * @Title: getTimeExceptSec
     */
    public static String getTimeExceptSec( String time ) {
        // A full "yyyy-MM-dd HH:mm:ss" is exactly 19 characters. Cutting at the last colon drops
        // ":ss". A long string with no colon makes substring(0, -1) throw.
        if( time.length() >= 19 ) {
            return time.substring( 0, time.lastIndexOf( ":" ) );
        }
        return time;
    }
    
    /**
     * @param time
     * @throws NullPointerException
     * @Title: getTimeFormat
     */
    public static String getTimeFormat( String time ) {
        if( time.length() >= 19 ) {
            // Cuts at the last '.', dropping a ".SSS" millisecond suffix. A long string with no
            // '.' throws.
            return time.substring( 0, time.lastIndexOf( "." ) );
        }
        return time;
    }
    
    public static boolean isEffectiveDate( Date nowTime, Date startTime, Date endTime ) {
        
        // A match with either bound counts as inside the range.
        if( nowTime.getTime() == startTime.getTime()
                || nowTime.getTime() == endTime.getTime() ) {
            return true;
        }
        
        Calendar now = Calendar.getInstance();
        now.setTime( nowTime );
        
        Calendar begin = Calendar.getInstance();
        begin.setTime( startTime );
        
        Calendar end = Calendar.getInstance();
        end.setTime( endTime );
        
        // Both ends are inclusive. Calendar.compareTo orders by the underlying millisecond
        // instants.
        if( now.compareTo( begin ) >= 0 && now.compareTo( end ) <= 0 ) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * @param str  yyyy-MM-dd HH:mm:ss.SSS
     * @return true 晚于当前时间
     */
    public static boolean isFutureTime( String str ) {
        SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss.SSS" );
        
        Date nowTime = new Date();
        String nowString = sdf.format( nowTime );
        
        // The comparison is by string, which matches time order only because every field is
        // zero-padded and fixed-width. The argument must use exactly the same layout.
        int result = str.compareTo( nowString );
        
        if( result > 0 ) {
            return true;
        }
        return false;
    }
    
    public static boolean isNumeric( String str ) {
        // An empty string is not numeric. Character.isDigit also accepts non-ASCII digits.
        for( int i = str.length(); --i >= 0; ) {
            if( !Character.isDigit( str.charAt( i ) ) ) {
                return false;
            }
        }
        return !str.isEmpty();
    }
    
    /**
     * @param msec
     * @throws NullPointerException
     * @Title: msec2HMS
     */
    public static String msec2HMS( int msec ) {
        
        // Integer division drops the remainder, so anything under 1000 ms gives "00:00:00".
        int second = msec / 1000;
        int h, m, s;
        
        if( second <= 0 ) {
            return "00:00:00";
        }
        
        h = second / 3600;
        // Durations of 100 hours or more collapse to this fixed string.
        if( h > 99 ) return "99:99:99";
        
        // For 3723000 ms: second = 3723, h = 1, remainder 123, s = 3, m = 2, which gives
        // "01:02:03".
        m = second % 3600;
        s = m % 60;
        m /= 60;
        
        String HStr = String.valueOf( h );
        String MStr = String.valueOf( m );
        String SStr = String.valueOf( s );
        if( h < 10 ) {
            HStr = "0" + HStr;
        }
        
        if( m < 10 ) {
            MStr = "0" + MStr;
        }
        
        if( s < 10 ) {
            SStr = "0" + SStr;
        }
        return HStr + ":" + MStr + ":" + SStr;
    }
    
    /**
     * @param msec
     * @throws NullPointerException
     * @Title: msec2MS
     */
    public static String msec2MS( int msec ) {
        
        int second = msec / 1000;
        int m, s;
        
        if( second <= 0 ) {
            return "00:00";
        }
        
        m = second / 60;
        s = second % 60;
        
        int h = m / 60;
        // Any duration of 60 minutes or more returns this cap instead of a minute count over 59.
        if( h > 0 ) return "59:59";
        
        String MStr = String.valueOf( m );
        String SStr = String.valueOf( s );
        if( m < 10 ) {
            MStr = "0" + MStr;
        }
        
        if( s < 10 ) {
            SStr = "0" + SStr;
        }
        return MStr + ":" + SStr;
    }
    
    /**
     * @param time
     * @throws NullPointerException
     * @Title: time2Msec
     */
    public static int time2Msec( String time ) {
        String[] strs = time.split( ":" );
        int msec = 0;
        for( int i = 0; i < strs.length; i++ ) {
            if( isNumeric( strs[i] ) ) {
                // Each part is weighted by 60 raised to its distance from the right end, so
                // "1:02:03" gives 3600 + 120 + 3 = 3723 and then 3723000 ms. A non-numeric part
                // adds nothing but still takes up its position.
                msec += Integer.valueOf( strs[i] ) * Math.pow( 60, strs.length - i - 1 );
            }
        }
        return msec * 1000;
    }
    
    public static String translate( String datestr, String sourceStyle, String destStyle ) {
        Date d = null;
        SimpleDateFormat sdf = new SimpleDateFormat( sourceStyle );
        try {
            d = sdf.parse( datestr );
        } catch( ParseException e ) {
            e.printStackTrace();
        }
        // If parsing fails, the exception is printed and the method returns null, so callers must
        // handle a null result.
        if( d == null ) {
            return null;
        }
        SimpleDateFormat newSdf = new SimpleDateFormat( destStyle );
        return newSdf.format( d );
    }
}
