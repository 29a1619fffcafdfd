/*
 * Exercises the local database only through its public add, get, update and delete calls, starting
 * each test from the instance returned by db(). The tests pin down how rows are kept apart by
 * account token, by month and by message kind. They also fix how a repeated insert either replaces
 * a row or is refused, and which order reads come back in. A lookup that finds nothing may return
 * zeros, an empty list or null, depending on the method.
 */
package com.quanora.gorakhkali.database_classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quanora.gorakhkali.AppTest;
import com.quanora.gorakhkali.assignments.AssignmentModel;
import com.quanora.gorakhkali.attendance.AttendanceModel;
import com.quanora.gorakhkali.contact.ContactModel;
import com.quanora.gorakhkali.database_models.LoginModel;
import com.quanora.gorakhkali.event.util.EventModel;
import com.quanora.gorakhkali.inbox.ChatModel;
import com.quanora.gorakhkali.news.NewsModel;
import com.quanora.gorakhkali.notice.NoticeModel;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/** The rules of the database that the screens rest on. */
public class NBulletinDatabaseTest extends AppTest {

    @Test
    public void attendanceStatsArePresentThenAbsentForOneMonthAndAccount() {
        nBulletinDatabase db = db();
        // Account "a" gets two present days and one absent day in March, plus one absent day in
        // February. Account "b" gets one absent day in March, so the stats must filter on both
        // month and token.
        db.addAttendanceRecord(new AttendanceModel("2025-03-02", "2025-03", "P"), "a");
        db.addAttendanceRecord(new AttendanceModel("2025-03-03", "2025-03", "A"), "a");
        db.addAttendanceRecord(new AttendanceModel("2025-03-04", "2025-03", "P"), "a");
        db.addAttendanceRecord(new AttendanceModel("2025-03-04", "2025-03", "A"), "b");
        db.addAttendanceRecord(new AttendanceModel("2025-02-27", "2025-02", "A"), "a");

        // The list holds counts as strings, present first and then absent: 2 P and 1 A for "a" in
        // March, with "b"'s absence and February's absence left out.
        assertEquals(Arrays.asList("2", "1"), db.getAttendanceStats("2025-03", "a"));
        // A month with no rows still returns two zero counts rather than an empty list.
        assertEquals(Arrays.asList("0", "0"), db.getAttendanceStats("2025-04", "a"));
        // getAttendance returns only the absent days for that month and account, so of "a"'s three
        // March records only the third of March comes back.
        List<AttendanceModel> absent = db.getAttendance("2025-03", "a");
        assertEquals(1, absent.size());
        assertEquals("2025-03-03", absent.get(0).getDate());
    }

    @Test
    public void todaysEventNamesTheFirstAndCountsTheRest() {
        nBulletinDatabase db = db();
        // A date with no events gives null, not an empty string.
        assertNull(db.getEventToday("2025-03-10"));
        db.addEvent(event("Sports week", "2025-03-10"));
        assertEquals("Sports week", db.getEventToday("2025-03-10"));
        db.addEvent(event("Assembly", "2025-03-10"));
        db.addEvent(event("Drama", "2025-03-10"));
        db.addEvent(event("Holi", "2025-03-14"));
        // Only the suffix is checked: three events on the tenth give the first title plus " 2
        // more", and the event on the fourteenth is not counted.
        assertTrue(db.getEventToday("2025-03-10").endsWith(" 2 more"));
    }

    /**
     * monthYear is the first seven characters of a yyyy-MM-dd date, so "2025-03-10" becomes
     * "2025-03".
     */
    private static EventModel event(String title, String date) {
        EventModel event = new EventModel();
        event.setTitle(title);
        event.setDate(date);
        event.setMonthYear(date.substring(0, 7));
        return event;
    }

    @Test
    public void assignmentsAreKeptPerToken() {
        nBulletinDatabase db = db();
        db.addAssignmentRecord(new AssignmentModel("1", "English", "Essay", "", "", "", "", "", "Ms Lama"), "a");
        db.addAssignmentRecord(new AssignmentModel("2", "Maths", "Sums", "", "", "", "", "", "Mr Rai"), "b");
        // Adding id "1" again for token "a" leaves one row, the later one, so a repeated id for
        // the same token replaces the row rather than adding another.
        db.addAssignmentRecord(new AssignmentModel("1", "English", "Essay, revised", "", "", "", "", "", "Ms Lama"), "a");
        // Deleting by token "b" must leave token "a"'s assignments untouched.
        db.deleteAssignments("b");

        List<AssignmentModel> kept = db.getAllAssignments("a");
        assertEquals(1, kept.size());
        assertEquals("Essay, revised", kept.get(0).getTitle());
        assertEquals("Ms Lama", kept.get(0).getBy_teacher());
        assertTrue(db.getAllAssignments("b").isEmpty());
    }

    @Test
    public void inboxMessagesAreSelectedByKindAndToken() {
        nBulletinDatabase db = db();
        // The last argument is the message kind: 0 is read back as group and 1 as personal. The
        // first argument is the account token.
        db.addInboxMessage(new ChatModel("a", 0, "group note", "t1", "", "t", "Teacher", 0));
        db.addInboxMessage(new ChatModel("a", 0, "personal note", "t2", "", "t", "Teacher", 1));
        db.addInboxMessage(new ChatModel("b", 0, "other's note", "t3", "", "t", "Teacher", 1));

        assertEquals("group note", db.getInboxMessages(0, "a").get(0).getMsg());
        List<ChatModel> personal = db.getInboxMessages(1, "a");
        assertEquals(1, personal.size());
        assertEquals("personal note", personal.get(0).getMsg());
        // A kind with no rows returns null rather than an empty list, so callers must check for
        // null.
        assertNull(db.getInboxMessages(2, "a"));
        // The delete removes only token "a"'s personal rows, so "b"'s personal message survives.
        db.deleteInboxMsgs("a", 1);
        assertNull(db.getInboxMessages(1, "a"));
        assertEquals(1, db.getInboxMessages(1, "b").size());
    }

    @Test
    public void anAccountIsStoredOncePerToken() {
        nBulletinDatabase db = db();
        // addAccount returns true for a new token and false for a repeat, and the first row is
        // kept, so the name stays "Asha".
        assertTrue(db.addAccount(new LoginModel("a", "Asha", "", "Grade 5")));
        assertFalse(db.addAccount(new LoginModel("a", "Asha again", "", "Grade 6")));
        assertEquals(1, db.getLoggedInAccounts().size());
        assertEquals("Asha", db.getLoggedInAccounts().get(0).getFull_name());
        // deleteLoginAccount returns the number of rows removed, here 1.
        assertEquals(1, db.deleteLoginAccount("a"));
        assertTrue(db.getLoggedInAccounts().isEmpty());
    }

    @Test
    public void contactsComeInTheirOrder() {
        nBulletinDatabase db = db();
        // Contacts are inserted out of order. The last constructor argument is their position, and
        // getContacts returns them in ascending order of it.
        db.addContact(new ContactModel("9", "Third", "", "", "", "", 3));
        db.addContact(new ContactModel("7", "First", "", "", "", "", 1));
        db.addContact(new ContactModel("8", "Second", "", "", "", "", 2));
        List<ContactModel> contacts = db.getContacts();
        assertEquals("First", contacts.get(0).getName());
        assertEquals("Third", contacts.get(2).getName());
    }

    @Test
    public void updatingANoticeOrNewsKeepsItsReadStatus() {
        nBulletinDatabase db = db();
        NoticeModel notice = new NoticeModel();
        notice.setId("1");
        notice.setTitle("Old");
        notice.setDate_time("2025-03-01");
        notice.setStatus("0");
        db.addNotice(notice);
        // The two-argument form sets only the read status. The model form then rewrites the
        // content, reports one changed row, and keeps status "1" even though the model still
        // carries "0".
        db.updateNotice("1", "1");
        notice.setTitle("New");
        assertEquals(1, db.updateNotice(notice, "1"));
        assertEquals("New", db.getNotice().get(0).getTitle());
        assertEquals("1", db.getNotice().get(0).getStatus());

        NewsModel news = new NewsModel();
        news.setId("2");
        news.setTitle("Old");
        news.setStatus("0");
        db.addNews(news);
        // News follows the same rule: updating the content after marking it read keeps its status
        // "1".
        db.updateNews("2", "1");
        news.setTitle("New");
        db.updateNews(news, "2");
        assertEquals("New", db.getNews().get(0).getTitle());
        assertEquals("1", db.getNews().get(0).getStatus());
    }
}
