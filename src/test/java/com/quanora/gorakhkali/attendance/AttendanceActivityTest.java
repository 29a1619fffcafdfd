/*
 * Tests the monthly attendance screen: stepping back shows the server's present and absent counts
 * and absent dates for each month. An unknown token shows the server's message in a Snackbar.
 * Offline, the stored month is shown along with a No Internet Connection Snackbar.
 */
package com.quanora.gorakhkali.attendance;

import static com.quanora.gorakhkali.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.R.id;
import com.quanora.gorakhkali.AppTest;
import com.quanora.gorakhkali.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.YearMonth;
import java.time.temporal.ChronoUnit;

public class AttendanceActivityTest extends AppTest {

    /**
     * Reads the Snackbar text once without waiting and returns null if none is shown, so waitFor
     * can poll it.
     */
    private static String snackbar(AttendanceActivity a) {
        View v = a.getWindow().getDecorView().findViewById(id.snackbar_text);
        return v == null ? null : ((TextView) v).getText().toString();
    }

    @Test
    public void showsTheMonthsCountsAndAbsentDays() throws Exception {
        startServer();
        signIn();
        db().addAttendanceRecord(new AttendanceModel("2025-03-10", "2025-03", "A"), TOKEN);
        AttendanceActivity attendance = Robolectric.buildActivity(AttendanceActivity.class).setup().get();
        ListView absentDays = attendance.findViewById(R.id.list_absent_days);

        // Clicks back once per month between March 2025 and the current month; three months later
        // that is 3 clicks. If the current month were earlier, the count would be negative and no
        // clicks would happen.
        for (long i = ChronoUnit.MONTHS.between(YearMonth.of(2025, 3), YearMonth.now()); i > 0; i--) {
            attendance.findViewById(R.id.btn_prev_month).performClick();
        }
        assertEquals("March 2025", text(attendance, R.id.tv_attendance_month));
        // Once the server's month arrives, the stored 2025-03-10 absence is no longer listed,
        // leaving 2025-03-03 as the only absent day.
        waitFor(() -> "2025-03-03".equals(absentDays.getAdapter().getItem(0)));
        assertEquals(1, absentDays.getAdapter().getCount());
        assertEquals("Present: 1", text(attendance, R.id.tv_present));
        assertEquals("Absent: 1", text(attendance, R.id.tv_absent));

        // One more step back must reset the counts and empty the absent list.
        attendance.findViewById(R.id.btn_prev_month).performClick();
        assertEquals("February 2025", text(attendance, R.id.tv_attendance_month));
        assertEquals("Present: 1", text(attendance, R.id.tv_present));
        assertEquals("Absent: 0", text(attendance, R.id.tv_absent));
        assertEquals(0, absentDays.getAdapter().getCount());
    }

    @Test
    public void unknownTokenShowsTheServersMessage() throws Exception {
        startServer();
        signIn();
        // setToken after signIn swaps in a token the server does not know.
        setToken("tok-unknown");
        AttendanceActivity attendance = Robolectric.buildActivity(AttendanceActivity.class).setup().get();

        waitFor(() -> "Invalid api token.".equals(snackbar(attendance)));
        assertEquals("Absent: 0", text(attendance, R.id.tv_absent));
    }

    @Test
    public void offlineShowsTheStoredMonth() {
        signIn();
        String thisMonth = YearMonth.now().toString();
        // YearMonth.toString gives year-month such as 2025-03, so this stores an absence on the
        // first of the current month.
        db().addAttendanceRecord(new AttendanceModel(thisMonth + "-01", thisMonth, "A"), TOKEN);
        // A null active network makes the app see no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AttendanceActivity attendance = Robolectric.buildActivity(AttendanceActivity.class).setup().get();

        // The stored record is shown at once, before the Snackbar is waited for.
        assertEquals("Absent: 1", text(attendance, R.id.tv_absent));
        assertEquals(thisMonth + "-01", ((ListView) attendance.findViewById(R.id.list_absent_days)).getAdapter().getItem(0));
        waitFor(() -> "No Internet Connection".equals(snackbar(attendance)));
    }
}
