import java.util.Calendar;
import java.util.TimeZone;

// lihtne klass stringi genereerimiseks aktuaalsest kuupäevast

public class DTSupport {

    /**
     * The pattern gives day.month.year with a 24-hour clock, a four-digit year and two-digit other
     * fields.
     */
    private static final java.text.SimpleDateFormat sdf=new java.text.SimpleDateFormat("dd.MM.yyyy HH:mm:ss");

    // tagastab stringi kuupäevast formaadis dd.MM.yyyy HH:mm:ss
    public static String getCurrentDate() {
        Calendar cal=Calendar.getInstance(TimeZone.getDefault());
        return sdf.format(cal.getTime()).toString();
    }
    
}
