/*
 * Static helpers that turn dates, distances, seat strings, prices and the screen shape into
 * display values. Most date helpers build a new SimpleDateFormat on each call with a fixed pattern
 * and the China locale. formatDateWithWeekday uses daysFromToday to pick its label. AspectRatio
 * maps a rounded height-to-width ratio onto three enum constants.
 */
package us.melretix.biketicket.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import us.melretix.biketicket.R;

public class Formatter {
    /**
     * Shifts both instants by the zone's raw offset, so daylight saving is ignored, and divides by
     * 86,400,000 ms to get day numbers. The difference is 0 for today, 1 for tomorrow and negative
     * for past days.
     */
    public static int daysFromToday(Date targetDay){
        Calendar calendar = Calendar.getInstance();
        TimeZone timeZone = calendar.getTimeZone();
        int offset = timeZone.getRawOffset();
        long today = (System.currentTimeMillis() + offset)/(1000*60*60*24);
        long target = (targetDay.getTime() + offset)/(1000*60*60*24);
        return ((int)(target - today));


    }
    /**
     * Throws ParseException unless src starts with a yyyy-MM-dd date; the string is parsed twice,
     * once for the calendar and once for the day count.
     */
    public static String formatDateWithWeekday(Resources resources, String src) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",Locale.CHINA);
        Calendar cal = Calendar.getInstance();
        cal.setTime(sdf.parse(src));
        int d = daysFromToday(sdf.parse(src));
        String dateStr = new SimpleDateFormat(resources.getString(R.string.date_pretty_print_format),Locale.getDefault()).format(cal.getTime());
        // For today through two days ahead it uses the special-date array, which needs at least
        // three entries.
        if(d >= 0 && d <=2 ){
            String []weekdays = resources.getStringArray(R.array.special_date_string_array);
            return String.format("%s %s",weekdays[d],dateStr);
        }

        String []weekdays = resources.getStringArray(R.array.weekdays);
        int w = cal.get(Calendar.DAY_OF_WEEK);

        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so the weekdays array needs seven
        // entries starting with Sunday.
        return String.format("%s %s",weekdays[w - 1],dateStr);
    }

    public static String formatWithPattern(long date,String pattern){
        SimpleDateFormat format = new SimpleDateFormat(pattern,Locale.CHINA);
        return format.format(new Date(date));
    }

    public static String formatDistance(LatLng startLatlng, LatLng endLatlng){
        float dis = AMapUtils.calculateLineDistance(startLatlng,endLatlng);
        // Converts metres to kilometres, so 1234.5 m gives "1.23"; the default locale picks the
        // decimal separator.
        return String.format("%.2f",(dis/1000));
    }

    public static String formatDateTime(long date){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm",Locale.CHINA);
        return sdf.format( (new Date(date+0)).getTime());
    }

    public static String formatTime(long date){
        return formatDateTime(date);
    }

    public static String formatMinSec(long millis){
        // Minutes are not wrapped at 60: 3,725,000 ms gives 3725000/60000 = 62 and 3725 % 60 = 5,
        // so "62:05".
        return String.format("%02d:%02d", millis / 60000, millis / 1000 % 60);
    }

    public static String formatDate(long date){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",Locale.CHINA);
        return sdf.format((new Date(date + 0)).getTime());
    }

    public static int toDateInt(long date){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd",Locale.CHINA);
        // The eight-digit yyyyMMdd string is parsed back into an int, so dates compare
        // numerically.
        return Integer.valueOf(sdf.format((new Date(date + 0)).getTime()));
    }

    public static String formatTimestamp(String pattern,long timestamp){
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
        return sdf.format((new Date(timestamp + 0)).getTime());
    }

    public static int minutesUntil(long timestamp){
        long dur = timestamp - System.currentTimeMillis();
        // The cast applies to dur before the divisions. Timestamps in the past give a negative
        // count, truncated toward zero.
        return (int) dur/1000/60;
    }

    public static String formatMonthDayTime(long date){
        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH:mm",Locale.CHINA);
        return sdf.format((new Date(date + 0)).getTime());
    }

    public static String formatHourMinute(long date){
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm",Locale.CHINA);
        return sdf.format((new Date(date + 0)).getTime());
    }

    /**
     * Expects "row:seat" pairs joined by "|". "3:5" gives "3排5座 ". Any pair without a colon throws
     * ArrayIndexOutOfBoundsException.
     */
    public static String formatSeats(String string){
        StringBuilder sb = new StringBuilder();
        if (!string.contains("|")){
            String []ss = string.split(":");
            sb.append(String.format("%s排%s座 ",ss[0],ss[1]));
            return sb.toString();
        }
        String []ss = string.split("\\|");
        for(int i =0;i<ss.length;i++){
            String []s = ss[i].split(":");
            sb.append(String.format("%s排%s座  ",s[0],s[1]));
            // A line break follows the third seat only, so the fourth and later seats share the
            // second line.
            if (i == 2){
               sb.append("\n");
            }
        }
        return sb.toString();
    }

    public static int countSeats(String string){
        // Input without "|", even an empty string, counts as one seat. split drops trailing empty
        // segments, so "1:2|" counts 1.
        if (!string.contains("|")) return 1;
        return string.split("\\|").length;
    }

    public static AspectRatio getAspectRatio(Activity activity){
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        double width = metrics.widthPixels,height = metrics.heightPixels;
        // A portrait 1920x1080 screen gives round(177.78) = 178, so 16:9. A landscape 1024x768
        // screen gives 0.75*100 = 75, so 4:3. Only exact matches count; every other value falls
        // back to 4:3.
        int absRatio = (int) Math.round((height/width)*100);
        Logger.log("AspectRatio", String.format("width > %.1f,height > %.1f,absRatio > %d",width,height,absRatio));
        switch (absRatio){
            case 178:
                return AspectRatio.Ratio_16_9;
            case 75:
                return  AspectRatio.Ratio_4_3;
            case 161:
                return AspectRatio.Ratio_16_10;
            default:
                return AspectRatio.Ratio_4_3;
        }
    }

    /**
     * Trims trailing zeros from two decimals: 12.00 gives "12", 12.50 gives "12.5", and 12.34 is
     * unchanged. If the locale formats without a dot, the split yields one part and the string is
     * returned as formatted.
     */
    public static String formatPrice(double price){
        String priceString = String.format("%.2f",price);
        String []components = priceString.split("\\.");
        if (components.length>1 ){
            if (components[1].equals("00")){
                priceString = components[0];
            }else if (components[1].endsWith("0")) {
                priceString = priceString.substring(0,priceString.length()-1);
            }
        }
        return priceString;
    }

    /**
     * Each constant carries a fixed path string set through the constructor.
     */
    public enum  AspectRatio {
        Ratio_4_3("image_c"),Ratio_16_9("image_b"),Ratio_16_10("image_a");
        String path;
        AspectRatio(String path){
            this.path = path;
        }
    }
}
