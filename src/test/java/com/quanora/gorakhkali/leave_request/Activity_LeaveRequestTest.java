/*
 * Drives the leave-request screen through Robolectric. fillAndSend builds the activity, types a
 * from date, a to date and a reason into its three fields and clicks send, and each test then
 * checks the latest toast and whether the activity finishes. The successful case starts the local
 * server and signs in first. It then reads the stored request back from the first student's leave
 * array in the server's data, under a lock on that data object. A blank reason is refused without
 * any server. A token the server does not know leaves the screen open and shows the server's own
 * message.
 */
package com.quanora.gorakhkali.leave_request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.quanora.gorakhkali.AppTest;
import com.quanora.gorakhkali.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class Activity_LeaveRequestTest extends AppTest {

    /**
     * Returns the activity right after the click, so a reply may still be pending; callers that
     * expect a request to go out wait with waitFor before checking.
     */
    private Activity_LeaveRequest fillAndSend(String from, String to, String reason) {
        Activity_LeaveRequest leave = Robolectric.buildActivity(Activity_LeaveRequest.class).setup().get();
        ((EditText) leave.findViewById(R.id.et_from_date)).setText(from);
        ((EditText) leave.findViewById(R.id.et_to_date)).setText(to);
        ((EditText) leave.findViewById(R.id.et_reason)).setText(reason);
        leave.findViewById(R.id.btn_send_leave).performClick();
        return leave;
    }

    @Test
    public void sendsTheRequestShowsTheReplyAndCloses() throws Exception {
        startServer();
        signIn();
        Activity_LeaveRequest leave = fillAndSend("2025-03-10", "2025-03-12", "Fever");

        waitFor(leave::isFinishing);
        assertEquals("Leave request sent.", ShadowToast.getTextOfLatestToast());
        synchronized (server.data()) {
            JSONObject sent = server.data().getJSONArray("students").getJSONObject(0).getJSONArray("leave").getJSONObject(0);
            assertEquals("2025-03-10", sent.getString("from_date"));
            assertEquals("2025-03-12", sent.getString("to_date"));
            assertEquals("Fever", sent.getString("reason"));
        }
    }

    @Test
    public void emptyFieldIsRefused() {
        signIn();
        Activity_LeaveRequest leave = fillAndSend("2025-03-10", "2025-03-12", " ");

        assertEquals("Please fill in all the fields.", ShadowToast.getTextOfLatestToast());
        assertFalse(leave.isFinishing());
    }

    @Test
    public void unknownTokenShowsTheServersMessageAndStays() throws Exception {
        startServer();
        signIn();
        setToken("tok-unknown");
        Activity_LeaveRequest leave = fillAndSend("2025-03-10", "2025-03-12", "Fever");

        waitFor(() -> "Invalid api token.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(leave.isFinishing());
    }
}
