/*
 * Keeps a local SQLite copy of the app's school data: notices, news, contacts, events, slider
 * images, bus routes and their map points, logins, student details, diary notes, inbox messages,
 * results with per-subject marks, attendance and assignments. All of it sits behind one
 * SQLiteOpenHelper, shared through getInstance. onCreate builds every table, and onUpgrade drops
 * most of them and then calls onCreate again, so a version bump empties those caches. Most add
 * methods turn a model or plain arguments into ContentValues and report success as an insert row
 * id other than -1. Get methods either walk a cursor into model lists or hand the open Cursor to
 * the caller. Data for each account is kept apart by an api_token column that the per-account
 * queries and deletes filter on.
 */
package com.quanora.gorakhkali.database_classes;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.quanora.gorakhkali.assignments.AssignmentModel;
import com.quanora.gorakhkali.attendance.AttendanceModel;
import com.quanora.gorakhkali.contact.ContactModel;
import com.quanora.gorakhkali.database_models.LoginModel;
import com.quanora.gorakhkali.database_models.StudentDetailModel;
import com.quanora.gorakhkali.event.util.EventModel;
import com.quanora.gorakhkali.inbox.ChatModel;
import com.quanora.gorakhkali.news.NewsModel;
import com.quanora.gorakhkali.notice.NoticeModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends SQLiteOpenHelper, so the file is opened lazily on the first getWritableDatabase or
 * getReadableDatabase call. onCreate or onUpgrade runs at that moment. The helper then keeps the
 * opened connection, so the many calls below share one database handle.
 */
public class nBulletinDatabase extends SQLiteOpenHelper {

    /**
     * Raising this number makes the framework call onUpgrade on an existing install. onUpgrade
     * drops and rebuilds the cached tables, so the rows stored under the old number are lost.
     */
    public static final int DATABASE_VERSION = 3;
    public static final String DATABASE_NAME = "nBulletin_Database";
    /**
     * Table names. The private ones are only used by SQL built inside this class; the public ones
     * can also be referenced from outside.
     */
    public static final String TABLE_NOTICE = "notice_Table";
    public static final String TABLE_NEWS = "news_Table";
    public static final String TABLE_CONTACT = "contact_Table";
    public static final String TABLE_EVENTS = "events_table";
    public static final String TABLE_ROUTES = "table_routes";
    public static final String TABLE_ROUTES_LOCATION = "table_routes_location";
    public static final String TABLE_LOGIN = "login";
    public static final String TABLE_STUDENT_DETAILS = "student_details";
    public static final String TABLE_DIARY = "DiaryTable";
    private static final String TABLE_INBOX = "inbox";
    private static final String TABLE_RESULTS = "results";
    private static final String TABLE_RESULT_SUBJECTS = "result_subjects";
    private static final String TABLE_SLIDER = "slider";
    public static final String TABLE_ATTENDANCE = "attendance_table";
    public static final String TABLE_ASSIGNMENT = "assignment_table";


    /**
     * The single shared helper handed out by getInstance. It stays null until the first call.
     */
    private static nBulletinDatabase mInstance = null;
    /**
     * Column names. Several constants hold the same string: KEY_ID, KEY_IDS, KEY_CONTACT_ID,
     * KEY_ID_NEWS and KEY_ID_EVENT's sibling KEY_ID are all id. They are interchangeable in SQL,
     * and each table uses whichever constant its create statement names.
     */
    public static final String KEY_TITLE = "title";
    public static final String KEY_ID = "id";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_TITLE_EVENT = "title";
    public static final String KEY_EMAIL = "email";
    public static final String KEY_DATE_EVENT = "date";
    public static final String KEY_MONTHYEAR_EVENT = "monthYear";
    public static final String KEY_START_TIME_EVENT = "start_time";
    public static final String KEY_END_TIME_EVENT = "end_time";
    public static final String KEY_BACKGROUND_COLOR_EVENT = "background";
    public static final String KEY_DESCRIPTION_EVENT = "description";
    public static final String KEY_ALL_DAY_EVENT = "all_day";
    public static final String KEY_ID_EVENT = "event_id";
    public static final String KEY_LATITUDE = "latitude";
    public static final String KEY_LONGITUDE = "longitude";
    public static final String KEY_ROUTE_NAME = "routeName";
    public static final String KEY_ROUTE_TITLE = "routeTitle";
    public static final String KEY_ROUTE_ID = "routeID";
    public static final String KEY_DESIGNATION = "designation";
    // login columns names
    public static final String KEY_NAME_LOGIN = "fullname";
    public static final String KEY_IMAGE_LOGIN = "image";
    public static final String KEY_API_TOKEN_LOGIN = "api_token";
    public static final String KEY_CLASS_NAME_LOGIN = "class";

    // student table columns
    public static final String KEY_NAME_STUDENT = "fullname";
    public static final String KEY_API_TOKEN_STUDENT = "api_token";
    public static final String KEY_DOB_AD_STUDENT = "dob_ad";
    public static final String KEY_DOB_BS_STUDENT = "dob_bs";
    public static final String KEY_IMAGE_STUDENT = "image";
    public static final String KEY_TEMP_ADDRESS_STUDENT = "temp_address";
    public static final String KEY_PERMANENT_STUDENT = "permanent_address";
    public static final String KEY_CONTACT_STUDENT = "contact";
    public static final String KEY_DESCRIPTION_STUDENT = "description";
    public static final String KEY_CLASS_NAME_STUDENT = "class";
    public static final String KEY_ROUTINE_STUDENT = "routine";


    /**
     * Shared by the notice, news and contact tables. These are the columns the positional cursor
     * reads in getNotice, getNews and getContacts rely on.
     */
    public static final String KEY_NAME = "name";
    public static final String KEY_DATE_TIME = "date_time";
    public static final String KEY_STATUS = "status";
    public static final String KEY_IDS = "id";
    public static final String KEY_CONTACT_ID = "id";
    public static final String KEY_CONTACT = "contact";
    public static final String KEY_IMAGE = "image";
    private static final String KEY_IMAGE_SLIDER = "image";
    /**
     * Integer sort key that getContacts orders by.
     */
    public static final String KEY_ORDER = "order_id";

    public static final String KEY_IMAGE_NEWS = "image";
    public static final String KEY_ID_NEWS = "id";
    public static final String KEY_MESSAGE_NEWS = "message";
    public static final String KEY_TITLE_NEWS = "title";
    public static final String KEY_DATE_TIME_NEWS = "date_time";
    public static final String KEY_STATUS_NEWS = "status";

    //table Diary
    public static final String KEY_NOTE_DIARY = "note";
    public static final String KEY_DATE_DIARY = "date";
    public static final String KEY_NOTE_DIARY_TITLE = "title";

    //table Inbox
    private static final String KEY_ID_INBOX = "inbox_id";
    private static final String KEY_MSG_INBOX = "message";
    private static final String KEY_DATE_TIME_INBOX = "date_time";
    private static final String KEY_SENDER_IMAGE_INBOX = "sender_img";
    private static final String KEY_FROM_INBOX = "from_name";
    private static final String KEY_SENDER_INBOX = "sender_name";
    /**
     * type_msg is stored as INTEGER and picks the 0 or 1 branch of getInboxMessages. type is a
     * separate TEXT column that those queries require to equal 0.
     */
    private static final String KEY_TYPE_MSG_INBOX = "type_msg";
    private static final String KEY_TYPE_INBOX = "type";

    //result table
    private static final String KEY_RESULT_TITLE = "title";
    private static final String KEY_RESULT_DATE = "date";
    /**
     * Links a subject row to the row id of its results entry, which addResult returns.
     */
    private static final String KEY_RESULT_ID = "result_id";

    //subject table
    private static final String KEY_SUBJECT_TITLE = "title";
    private static final String KEY_SUBJECT_MARKS = "marks";
    private static final String KEY_SUBJECT_TH_MARKS = "th_marks";
    private static final String KEY_SUBJECT_PR_MARKS = "pr_marks";
    private static final String KEY_SUBJECT_INDICATOR = "indicator";
    private static final String KEY_SUBJECT_GRADE = "grade";


    //attendance table
    private static final String KEY_ATTENDANCE_DATE = "date";
    private static final String KEY_ATTENDANCE_MONTHYR = "month_year";
    /**
     * The attendance status lives in a column named title. getAttendanceStats counts P as present,
     * and getAttendance lists only rows marked A.
     */
    private static final String KEY_ATTENDANCE_STATUS = "title";

    //assignment table
    private static final String KEY_ASSIGNMENT_LINK = "link";
    private static final String KEY_ASSIGNMENT_TITLE = "title";
    private static final String KEY_ASSIGNMENT_DOCUMENT = "document";
    private static final String KEY_ASSIGNMENT_DUEDATE = "due_date";
    private static final String KEY_ASSIGNMENT_REMARK = "remark";
    private static final String KEY_ASSIGNMENT_SUBJECT = "subject";
    private static final String KEY_ASSIGNMENT_TEACHER = "teacher_name";
    private static final String KEY_ASSIGNMENT_DATE = "download_date";





    /**
     * The constructor is public, so more than one helper object can exist over the same file.
     * getInstance is the shared path that hands back one object.
     */
    public nBulletinDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }


    /**
     * Creates the shared helper on first use. Only the context passed on that first call is kept;
     * later calls ignore ctx and return the same object.
     */
    public static nBulletinDatabase getInstance(Context ctx) {
        // Use the application context, which will ensure that you
        // don't accidentally leak an Activity's context.
        if (mInstance == null) {
            mInstance = new nBulletinDatabase(ctx.getApplicationContext());
        }
        return mInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs once when the file has no schema yet, and again from onUpgrade after the drops. IF
        // NOT EXISTS lets a statement pass over a table that survived, such as the diary table,
        // which onUpgrade leaves in place.
        String CREATE_NOTICE = "CREATE TABLE IF NOT EXISTS " + TABLE_NOTICE + "(" +
                KEY_ID + " INTEGER PRIMARY KEY," + KEY_TITLE + " TEXT," + KEY_MESSAGE + " TEXT," + KEY_DATE_TIME + " TEXT," + KEY_STATUS + " INTEGER" + ")";
        String CREATE_NEWS = "CREATE TABLE IF NOT EXISTS " + TABLE_NEWS + "(" +
                KEY_ID + " INTEGER PRIMARY KEY," + KEY_TITLE + " TEXT," + KEY_MESSAGE + " TEXT," + KEY_DATE_TIME + " TEXT," + KEY_IMAGE + " TEXT," + KEY_STATUS + " INTEGER" + ")";
        // Events get their own autoincrement local id, and the server's id goes into event_id.
        // Nothing is unique, so inserting the same event twice stores two rows.
        String CREATE_EVENTS = "CREATE TABLE IF NOT EXISTS " + TABLE_EVENTS + "(" +
                KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT ," + KEY_ID_EVENT + " INTEGER," + KEY_TITLE_EVENT + " TEXT," + KEY_DATE_EVENT + " TEXT,"
                + KEY_MONTHYEAR_EVENT + " TEXT," + KEY_START_TIME_EVENT + " TEXT," + KEY_END_TIME_EVENT + " TEXT," + KEY_ALL_DAY_EVENT + " INTEGER,"
                + KEY_BACKGROUND_COLOR_EVENT + " TEXT," + KEY_DESCRIPTION_EVENT + " TEXT" + ")";
        // The slider table has a single image column and no key, so repeated images are all kept
        // until deleteSliderImages clears the table.
        String CREATE_SLIDER_IMAGE = "CREATE TABLE IF NOT EXISTS " + TABLE_SLIDER + "(" + KEY_IMAGE_SLIDER + " TEXT" + ")";
        // The route id is a plain INTEGER PRIMARY KEY filled in by insertRouteData from the
        // caller's id rather than generated.
        String CREATE_ROUTES = "CREATE TABLE IF NOT EXISTS " + TABLE_ROUTES + "(" +
                KEY_ID + " INTEGER PRIMARY KEY, " + KEY_ROUTE_TITLE + " TEXT" + ")";
        // One row per map point of a route. Points link to their route through routeID and keep
        // latitude and longitude as REAL.
        String CREATE_ROUTES_LOCATION = "CREATE TABLE IF NOT EXISTS " + TABLE_ROUTES_LOCATION + "(" +
                KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + KEY_ROUTE_ID + " INTEGER," + KEY_ROUTE_NAME + " TEXT," + KEY_LATITUDE + " REAL," + KEY_LONGITUDE + " REAL" + ")";
        // Diary notes belong to an account through api_token and are addressed by their
        // autoincrement id in getADiaryData, updateDiary and deleteADiaryData.
        String CREATE_DIARY = "CREATE TABLE IF NOT EXISTS " + TABLE_DIARY + "(" +
                KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + KEY_API_TOKEN_LOGIN + " TEXT," + KEY_NOTE_DIARY_TITLE + " TEXT," + KEY_NOTE_DIARY + " TEXT," + KEY_DATE_DIARY + " TEXT" + ")";
        db.execSQL(CREATE_NOTICE);
        db.execSQL(CREATE_NEWS);
        db.execSQL(CREATE_EVENTS);
        db.execSQL(CREATE_SLIDER_IMAGE);
        db.execSQL(CREATE_ROUTES);
        db.execSQL(CREATE_ROUTES_LOCATION);
        db.execSQL(CREATE_DIARY);
        // createContact has no IF NOT EXISTS. It relies on the contact table being absent here,
        // which holds on first creation and after onUpgrade has dropped it.
        createContact(db);
        createLoginTable(db);
        createStudentTable(db);
        createInboxTable(db);
        createResultTable(db);
        createResultSubjectTable(db);
        createAttendanceTable(db);
        createAssignmentTable(db);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //Drop table if existed.
        Log.d("DATABASE UPDATED", "HELLO");
        // Drops the cached tables whatever oldVersion and newVersion are, then rebuilds the schema
        // through onCreate. The diary table is not in this list, so notes survive while every
        // other table comes back empty.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NOTICE);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NEWS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CONTACT);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_EVENTS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SLIDER);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ROUTES);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ROUTES_LOCATION);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_LOGIN);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_STUDENT_DETAILS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_INBOX);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_RESULTS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_RESULT_SUBJECTS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ATTENDANCE);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ASSIGNMENT);

        onCreate(db);
    }



    /**
     * Inserts a notice under its server id. Because id is the primary key, an id that already
     * exists makes insert return -1, so the method returns false; updateNotice changes an existing
     * row instead.
     */
    public boolean addNotice(NoticeModel model) {
        long result = 0;
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cValues = new ContentValues();
        cValues.put(KEY_ID, model.getId());
        cValues.put(KEY_TITLE, model.getTitle());
        cValues.put(KEY_MESSAGE, model.getMessage());
        cValues.put(KEY_DATE_TIME, model.getDate_time());
        cValues.put(KEY_STATUS, model.getStatus());
        try {

            result = db.insert(TABLE_NOTICE, null, cValues);
        } catch (SQLException e) {
            return false;
        }
        // insert reports failure as -1 and otherwise returns the new row id. Any non-negative
        // value counts as success.
        return result != -1;
    }

    /**
     * Rewrites title, message and date_time of the notice whose id matches, and leaves its status
     * as stored. Returns the number of rows changed, which is 0 when no notice has that id.
     */
    public int updateNotice(NoticeModel model, String id) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(nBulletinDatabase.KEY_TITLE, model.getTitle());
        values.put(nBulletinDatabase.KEY_MESSAGE, model.getMessage());
        values.put(nBulletinDatabase.KEY_DATE_TIME, model.getDate_time());
        return db.update(nBulletinDatabase.TABLE_NOTICE, values, nBulletinDatabase.KEY_ID + "=?", new String[]{id});
    }

    /**
     * Same pattern as addNotice, for the news table. The model's description is stored in the
     * message column, and its image string in image.
     */
    public boolean addNews(NewsModel model) {
        long result = 0;
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cValues = new ContentValues();
        cValues.put(KEY_ID, model.getId());
        cValues.put(KEY_TITLE, model.getTitle());
        cValues.put(KEY_MESSAGE, model.getDescription());
        cValues.put(KEY_DATE_TIME, model.getDate_time());
        cValues.put(KEY_IMAGE, model.getImage());
        cValues.put(KEY_STATUS, model.getStatus());


        try {

            result = db.insert(TABLE_NEWS, null, cValues);
        } catch (SQLException e) {
            return false;
        }
        return result != -1;
    }

    /**
     * Rewrites title, message, date_time and image of the news row with this id, keeping its
     * status. Returns the changed-row count, which is 0 when the id is absent.
     */
    public int updateNews(NewsModel model, String id) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(nBulletinDatabase.KEY_TITLE, model.getTitle());
        values.put(nBulletinDatabase.KEY_MESSAGE, model.getDescription());
        values.put(nBulletinDatabase.KEY_DATE_TIME, model.getDate_time());
        values.put(nBulletinDatabase.KEY_IMAGE, model.getImage());
        return db.update(nBulletinDatabase.TABLE_NEWS, values, nBulletinDatabase.KEY_ID + "=?", new String[]{id});
    }

    /**
     * Reads every notice, newest first by date_time. The sort compares text, so it matches time
     * order only when the stored format runs from year down to seconds. Columns are read by
     * position, which depends on the order id, title, message, date_time, status in CREATE_NOTICE.
     */
    public List<NoticeModel> getNotice() {
        List<NoticeModel> arrayList = new ArrayList<>();
        SQLiteDatabase database = this.getWritableDatabase();
        String selectQuery = "SELECT * FROM " + TABLE_NOTICE + " ORDER BY " + KEY_DATE_TIME + " DESC ";
        Cursor cursor = database.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                NoticeModel model = new NoticeModel();
                model.setId(cursor.getString(0));
                model.setTitle(cursor.getString(1));
                model.setMessage(cursor.getString(2));
                model.setDate_time(cursor.getString(3));
                // status is an INTEGER column, but getString returns its text form, such as 1 as
                // the string 1, for the model's String setter.
                model.setStatus(cursor.getString(4));

                arrayList.add(model);


            } while (cursor.moveToNext());
        }
        // The cursor is closed once all rows are copied into models. The returned list holds no
        // database resources and is empty when the table is.
        cursor.close();
        return arrayList;

    }

    /**
     * Reads every news item, newest first by date_time text. Columns are read by position: id,
     * title, message, date_time, image, status, matching CREATE_NEWS, so adding a column in the
     * middle of that statement would shift every index below.
     */
    public List<NewsModel> getNews() {
        List<NewsModel> arrayList = new ArrayList<>();
        SQLiteDatabase database = this.getWritableDatabase();
        String selectQuery = "SELECT * FROM " + TABLE_NEWS + " ORDER BY " + KEY_DATE_TIME + " DESC ";
        Cursor cursor = database.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                NewsModel model = new NewsModel();
                model.setId(cursor.getString(0));
                model.setTitle(cursor.getString(1));
                model.setDescription(cursor.getString(2));
                model.setDate_time(cursor.getString(3));
                model.setImage(cursor.getString(4));
                model.setStatus(cursor.getString(5));

                arrayList.add(model);


            } while (cursor.moveToNext());
        }
        cursor.close();
        return arrayList;

    }

    /**
     * Deletes the notice with this id; an unknown id deletes nothing.
     */
    public void deleteANotice(String s) {
        SQLiteDatabase database = this.getWritableDatabase();
        database.delete(TABLE_NOTICE, KEY_ID + " =?", new String[]{s});
    }

    /**
     * Empties the whole notice table, including rows whose status was changed locally.
     */
    public void deleteNotice() {
        SQLiteDatabase database = this.getWritableDatabase();
        String selectQuery = "delete from " + TABLE_NOTICE;
        database.execSQL(selectQuery);
    }

    public void deleteANews(String s) {
        SQLiteDatabase database = this.getWritableDatabase();
        database.delete(TABLE_NEWS, KEY_ID + " =?", new String[]{s});
    }

    /**
     * Empties the whole news table.
     */
    public void deleteNews() {
        SQLiteDatabase database = this.getWritableDatabase();
        String selectQuery = "delete from " + TABLE_NEWS;
        database.execSQL(selectQuery);
    }

    /**
     * Overload that changes only the status column of the notice with this id, leaving title,
     * message and date untouched.
     */
    public boolean updateNotice(String id, String status) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues cValues = new ContentValues();
        cValues.put(KEY_STATUS, status);
        database.update(TABLE_NOTICE, cValues, KEY_ID + " =? ", new String[]{id});

        return true;
    }

    /**
     * Changes only the status column of the news item with this id.
     */
    public boolean updateNews(String id, String status) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues cValues = new ContentValues();
        cValues.put(KEY_STATUS, status);
        database.update(TABLE_NEWS, cValues, KEY_ID + " =? ", new String[]{id});

        return true;
    }

    private void createContact(SQLiteDatabase database) {
        // Contacts keep their server id as primary key and an order_id that getContacts sorts by.
        String CREATE_CONTACT = "CREATE TABLE " + TABLE_CONTACT + "(" +
                KEY_IDS + " INTEGER PRIMARY KEY," + KEY_NAME + " TEXT," + KEY_DESIGNATION + " TEXT," + KEY_CONTACT + " TEXT," + KEY_EMAIL + " TEXT," + KEY_IMAGE + " TEXT," + KEY_ORDER + " INTEGER" + ")";
        database.execSQL(CREATE_CONTACT);
    }


    /**
     * Inserts one contact. A repeated id breaks the primary key, so insert returns -1 and the
     * method returns false. There is no try block here because insert already reports that failure
     * as -1.
     */
    public boolean addContact(ContactModel model) {

        long result = 0;
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cValues = new ContentValues();
        cValues.put(KEY_IDS, model.getId());
        cValues.put(KEY_NAME, model.getName());
        cValues.put(KEY_DESIGNATION, model.getDesignation());
        cValues.put(KEY_CONTACT, model.getContact());
        cValues.put(KEY_EMAIL, model.getEmail());
        cValues.put(KEY_IMAGE, model.getImage());
        cValues.put(KEY_ORDER, model.getOrder());

        result = db.insert(TABLE_CONTACT, null, cValues);
        return result != -1;
    }

    /**
     * Returns all contacts ordered by order_id. Because that column is INTEGER, 2 sorts before 10.
     * Fields are read by position in the order of the create statement, with order read as an int.
     */
    public List<ContactModel> getContacts() {
        List<ContactModel> arrayList = new ArrayList<>();
        SQLiteDatabase database = this.getWritableDatabase();
        String selectQuery = "SELECT * FROM " + TABLE_CONTACT + " ORDER BY " + KEY_ORDER + " ASC ";
        Cursor cursor = database.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                ContactModel model = new ContactModel();
                model.setId(cursor.getString(0));
                model.setName(cursor.getString(1));
                model.setDesignation(cursor.getString(2));
                model.setContact(cursor.getString(3));
                model.setEmail(cursor.getString(4));
                model.setImage(cursor.getString(5));
                model.setOrder(cursor.getInt(6));
                arrayList.add(model);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return arrayList;

    }

    /**
     * Empties the contact table.
     */
    public void deleteContact() {
        SQLiteDatabase database = this.getWritableDatabase();
        String selectQuery = "delete from " + TABLE_CONTACT;
        database.execSQL(selectQuery);
    }

    /**
     * Leaves the local id out so SQLite assigns it. The model's all-day flag is stored as an
     * integer and its server id as event_id.
     */
    public boolean addEvent(EventModel model) {

        ContentValues cValues = new ContentValues();
        SQLiteDatabase database = this.getWritableDatabase();
        cValues.put(KEY_ID_EVENT, model.getEventId());
        cValues.put(KEY_TITLE_EVENT, model.getTitle());
        cValues.put(KEY_DATE_EVENT, model.getDate());
        cValues.put(KEY_MONTHYEAR_EVENT, model.getMonthYear());
        cValues.put(KEY_START_TIME_EVENT, model.getStart_time());
        cValues.put(KEY_END_TIME_EVENT, model.getEnd_time());
        cValues.put(KEY_ALL_DAY_EVENT, model.getIs_all_day());
        cValues.put(KEY_BACKGROUND_COLOR_EVENT, model.getBackground_color());
        cValues.put(KEY_DESCRIPTION_EVENT, model.getDescription());
        return database.insert(TABLE_EVENTS, null, cValues) != -1;

    }

    /**
     * Returns the events whose monthYear equals the argument exactly, so the caller must pass the
     * same text format that addEvent stored. Results are sorted by the date text, and the list is
     * empty when nothing matches.
     */
    public List<EventModel> getEvents(String monthYear) {
        List<EventModel> arrayList = new ArrayList<>();
        SQLiteDatabase database = this.getWritableDatabase();
        String selectQuery = "SELECT * FROM " + TABLE_EVENTS + " WHERE " + KEY_MONTHYEAR_EVENT + " =? " + " ORDER BY " + KEY_DATE_EVENT + " ASC ";
        Cursor cursor = database.rawQuery(selectQuery, new String[]{monthYear});
        if (cursor.moveToFirst()) {
            do {
                EventModel model = new EventModel();
                // Position 0 is the local autoincrement id and position 1 the server event id. The
                // rest follow the column order of CREATE_EVENTS.
                model.setId(cursor.getString(0));
                model.setEventId(cursor.getInt(1));
                model.setTitle(cursor.getString(2));
                model.setDate(cursor.getString(3));
                model.setMonthYear(cursor.getString(4));
                model.setStart_time(cursor.getString(5));
                model.setEnd_time(cursor.getString(6));
                model.setIs_all_day(cursor.getInt(7));
                model.setBackground_color(cursor.getString(8));
                model.setDescription(cursor.getString(9));
                arrayList.add(model);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return arrayList;
    }

    /**
     * Returns every stored event with no filter. Fields are copied from position 1 onward, in the
     * same column order as getEvents.
     */
    public List<EventModel> getAllEvents() {
        List<EventModel> arrayList = new ArrayList<>();
        SQLiteDatabase database = this.getWritableDatabase();
        String selectQuery = "SELECT * FROM " + TABLE_EVENTS;
        Cursor cursor = database.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                EventModel model = new EventModel();
                model.setEventId(cursor.getInt(1));
                model.setTitle(cursor.getString(2));
                model.setDate(cursor.getString(3));
                model.setMonthYear(cursor.getString(4));
                model.setStart_time(cursor.getString(5));
                model.setEnd_time(cursor.getString(6));
                model.setIs_all_day(cursor.getInt(7));
                model.setBackground_color(cursor.getString(8));
                model.setDescription(cursor.getString(9));
                arrayList.add(model);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return arrayList;
    }

    /**
     * Builds a one-line summary of the events on date: the title of the first matching row, plus a
     * count of the rest. The query has no ORDER BY, so which row comes first is up to SQLite.
     */
    public String getEventToday(String date) {
        SQLiteDatabase database = this.getWritableDatabase();
        String event = null;
        int i = 0;
        String selectQuery = "SELECT * FROM " + TABLE_EVENTS + " WHERE " + KEY_DATE_EVENT + " =? ";
        Cursor cursor = database.rawQuery(selectQuery, new String[]{date});
        if (cursor.moveToFirst()) {
            do {
                // i counts matched rows, and the title (position 2) is kept only from the first
                // one.
                i++;
                if (i == 1) {
                    event = cursor.getString(2);
                }
            } while (cursor.moveToNext());
        }
        // For three matches whose first title is Sports, i reaches 3 and the result is Sports
        // followed by a space and 2 more. For one match it is just the title; with no match event
        // stays null and null is returned.
        if (i > 1) {
            event = event + " " + (i - 1) + " more";
        }
        cursor.close();
        return event;
    }

    /**
     * Empties the events table.
     */
    public void deleteEvent() {
        SQLiteDatabase database = this.getWritableDatabase();
        String selectQuery = "delete from " + TABLE_EVENTS;
        database.execSQL(selectQuery);
    }

    /**
     * Appends one image string. There is no key, so the same image can be added several times.
     */
    public boolean addSliderImages(String image) {
        long result;
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues cValues = new ContentValues();
        cValues.put(KEY_IMAGE_SLIDER, image);
        result = database.insert(TABLE_SLIDER, null, cValues);
        return result != -1;
    }

    /**
     * Returns the image strings in table order, reading the single column by name.
     */
    public ArrayList<String> getSliderImages() {
        ArrayList<String> arrayList = new ArrayList<>();
        SQLiteDatabase database = this.getWritableDatabase();
        String selectQuery = "SELECT " + nBulletinDatabase.KEY_IMAGE_SLIDER + " FROM " + nBulletinDatabase.TABLE_SLIDER;
        Cursor cursor = database.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                arrayList.add(cursor.getString(cursor.getColumnIndex(nBulletinDatabase.KEY_IMAGE_SLIDER)));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return arrayList;
    }

    /**
     * Empties the slider table.
     */
    public void deleteSliderImages() {
        SQLiteDatabase database = this.getWritableDatabase();
        String selectQuery = "delete from " + TABLE_SLIDER;
        database.execSQL(selectQuery);
    }

    /**
     * Stores a route under the caller's id. For an INTEGER PRIMARY KEY the row id equals that id,
     * so the return value is id on success or -1 when the id is already taken.
     */
    public long insertRouteData(String routeTitle, int id) {
        SQLiteDatabase mDatabase;
        mDatabase = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(nBulletinDatabase.KEY_ROUTE_TITLE, routeTitle);
        contentValues.put(nBulletinDatabase.KEY_ID, id);
        return mDatabase.insert(nBulletinDatabase.TABLE_ROUTES, null, contentValues);
    }

    /**
     * Returns an open cursor over every route, with columns id then routeTitle. The caller must
     * close it.
     */
    public Cursor getAllRouteData() {
        return this.getReadableDatabase().rawQuery("select * from " + nBulletinDatabase.TABLE_ROUTES, null);
    }

    /**
     * Removes every route. Their points live in the location table and are cleared separately by
     * deleteAllRouteLocationData or deleteARouteLocationData.
     */
    public int deleteAllRouteData() {
        SQLiteDatabase mDatabase = this.getWritableDatabase();
        return mDatabase.delete(nBulletinDatabase.TABLE_ROUTES,
                null,
                null);
    }

    /**
     * Adds one map point to the route with routeID. There is no foreign key, so a point can be
     * stored before or without its route row.
     */
    public boolean insertRouteLocationData(int routeID, String routeName, double lat, double lng) {
        SQLiteDatabase mDatabase;
        mDatabase = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(nBulletinDatabase.KEY_ROUTE_ID, routeID);
        contentValues.put(nBulletinDatabase.KEY_ROUTE_NAME, routeName);
        contentValues.put(nBulletinDatabase.KEY_LATITUDE, lat);
        contentValues.put(nBulletinDatabase.KEY_LONGITUDE, lng);
        return mDatabase.insert(nBulletinDatabase.TABLE_ROUTES_LOCATION, null, contentValues) != -1;
    }

    /**
     * Returns an open cursor over the points whose routeID matches. The int is bound as text and
     * compared against the INTEGER column. The caller must close the cursor.
     */
    public Cursor getAllRouteLocationData(int id) {
        return this.getReadableDatabase().rawQuery("select * from " + nBulletinDatabase.TABLE_ROUTES_LOCATION + " WHERE " + KEY_ROUTE_ID + " =?", new String[]{String.valueOf(id)});
    }


    /**
     * Removes all points of one route and returns how many rows were deleted.
     */
    public int deleteARouteLocationData(int id) {
        SQLiteDatabase mDatabase = this.getWritableDatabase();
        return mDatabase.delete(nBulletinDatabase.TABLE_ROUTES_LOCATION,
                KEY_ROUTE_ID + " =?",
                new String[]{String.valueOf(id)});
    }

    /**
     * Removes the points of every route.
     */
    public int deleteAllRouteLocationData() {
        SQLiteDatabase mDatabase = this.getWritableDatabase();
        return mDatabase.delete(nBulletinDatabase.TABLE_ROUTES_LOCATION,
                null,
                null);
    }

    /**
     * Holds one row per signed-in account, keyed by api_token, so the same token can be stored
     * only once.
     */
    private void createLoginTable(SQLiteDatabase database) {
        String CREATE_LOGIN =
                "CREATE TABLE IF NOT EXISTS " + TABLE_LOGIN + "(" +
                        KEY_API_TOKEN_LOGIN + " TEXT PRIMARY KEY" + ", " +
                        KEY_NAME_LOGIN + " TEXT" + ", " +
                        KEY_IMAGE_LOGIN + " TEXT" + ", " +
                        KEY_CLASS_NAME_LOGIN + " TEXT" + ")";

        database.execSQL(CREATE_LOGIN);
    }

    /**
     * Holds one detail row per account, keyed by api_token like the login table.
     */
    private void createStudentTable(SQLiteDatabase database) {
        String CREATE_STUDENT_DETAILS =
                "CREATE TABLE IF NOT EXISTS " + TABLE_STUDENT_DETAILS + "(" +
                        KEY_API_TOKEN_STUDENT + " TEXT PRIMARY KEY" + ", " +
                        KEY_NAME_STUDENT + " TEXT" + ", " +
                        KEY_DOB_AD_STUDENT + " TEXT" + ", " +
                        KEY_DOB_BS_STUDENT + " TEXT" + ", " +
                        KEY_IMAGE_STUDENT + " TEXT" + ", " +
                        KEY_TEMP_ADDRESS_STUDENT + " TEXT" + ", " +
                        KEY_PERMANENT_STUDENT + " TEXT" + ", " +
                        KEY_CONTACT_STUDENT + " TEXT" + ", " +
                        KEY_DESCRIPTION_STUDENT + " TEXT" + ", " +
                        KEY_CLASS_NAME_STUDENT + " TEXT" + ", " +
                        KEY_ROUTINE_STUDENT + " TEXT" + ")";
        database.execSQL(CREATE_STUDENT_DETAILS);
    }


    /**
     * Inserts the details for the model's token. If a row for that token already exists, insert
     * returns -1 and the method returns false; updateStudent changes such a row instead.
     */
    public boolean addStudent(StudentDetailModel model) {
        long result;
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues cValues = new ContentValues();
        cValues.put(KEY_NAME_STUDENT, model.getFull_name());
        cValues.put(KEY_DOB_AD_STUDENT, model.getDob_ad());
        cValues.put(KEY_DOB_BS_STUDENT, model.getDob_bs());
        cValues.put(KEY_API_TOKEN_STUDENT, model.getApi_token());
        cValues.put(KEY_IMAGE_STUDENT, model.getImage());
        cValues.put(KEY_TEMP_ADDRESS_STUDENT, model.getTemporary_address());
        cValues.put(KEY_PERMANENT_STUDENT, model.getPermanent_address());
        cValues.put(KEY_CONTACT_STUDENT, model.getContact());
        cValues.put(KEY_DESCRIPTION_STUDENT, model.getDescription());
        cValues.put(KEY_CLASS_NAME_STUDENT, model.getClass_name());
        cValues.put(KEY_ROUTINE_STUDENT, model.getRoutine());
        result = database.insert(TABLE_STUDENT_DETAILS, null, cValues);
        return result != -1;
    }

    /**
     * Overwrites every detail column of the row whose api_token equals the model's token. The
     * token is the match key and is not rewritten. If no row has that token, nothing changes.
     */
    public void updateStudent(StudentDetailModel model) {

        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_NAME_STUDENT, model.getFull_name());
        values.put(KEY_DOB_AD_STUDENT, model.getDob_ad());
        values.put(KEY_DOB_BS_STUDENT, model.getDob_bs());
        values.put(KEY_IMAGE_STUDENT, model.getImage());
        values.put(KEY_TEMP_ADDRESS_STUDENT, model.getTemporary_address());
        values.put(KEY_PERMANENT_STUDENT, model.getPermanent_address());
        values.put(KEY_CONTACT_STUDENT, model.getContact());
        values.put(KEY_DESCRIPTION_STUDENT, model.getDescription());
        values.put(KEY_CLASS_NAME_STUDENT, model.getClass_name());
        values.put(KEY_ROUTINE_STUDENT, model.getRoutine());
        db.update(TABLE_STUDENT_DETAILS, values,KEY_API_TOKEN_STUDENT + " =?", new String[]{model.getApi_token()});
    }

    /**
     * Adds an account row. Adding a token that is already stored gives false and keeps the earlier
     * row unchanged.
     */
    public boolean addAccount(LoginModel model) {
        long result;
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues cValues = new ContentValues();
        cValues.put(KEY_NAME_LOGIN, model.getFull_name());
        cValues.put(KEY_API_TOKEN_LOGIN, model.getApi_token());
        cValues.put(KEY_IMAGE_LOGIN, model.getImage());
        cValues.put(KEY_CLASS_NAME_LOGIN, model.getClass_name());
        result = database.insert(TABLE_LOGIN, null, cValues);
        return result != -1;
    }

    /**
     * Removes the account row for api_token and returns how many rows went, which is 0 or 1 given
     * the primary key. The account's student details, diary, inbox, attendance and assignments are
     * left in their tables.
     */
    public int deleteLoginAccount(String api_token) {
        SQLiteDatabase mDatabase = this.getWritableDatabase();
        return mDatabase.delete(nBulletinDatabase.TABLE_LOGIN,
                KEY_API_TOKEN_LOGIN + " =?",
                new String[]{String.valueOf(api_token)});
    }

    /**
     * Lists every stored account. Columns are looked up by name, so what matters is the
     * constructor argument order (token, name, image, class), not the table's column order.
     */
    public List<LoginModel> getLoggedInAccounts() {
        List<LoginModel> arrayList = new ArrayList<>();
        SQLiteDatabase database = this.getWritableDatabase();
        String selectQuery = "SELECT * FROM " + TABLE_LOGIN;
        Cursor cursor = database.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                arrayList.add(new LoginModel(
                        cursor.getString(cursor.getColumnIndex(KEY_API_TOKEN_LOGIN)),
                        cursor.getString(cursor.getColumnIndex(KEY_NAME_LOGIN)),
                        cursor.getString(cursor.getColumnIndex(KEY_IMAGE_LOGIN)),
                        cursor.getString(cursor.getColumnIndex(KEY_CLASS_NAME_LOGIN))
                ));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return arrayList;
    }

    /**
     * Returns the detail row for token, or null when none exists, so callers must check for null.
     * Columns are found by name and passed in the StudentDetailModel constructor order, where
     * contact comes before permanent and temporary address, unlike the table.
     */
    public StudentDetailModel getStudentDetails(String token) {

        StudentDetailModel student;
        SQLiteDatabase database = this.getWritableDatabase();
        String selectQuery = "SELECT * FROM " + TABLE_STUDENT_DETAILS + " WHERE " + KEY_API_TOKEN_STUDENT + " =?";
        Cursor cursor = database.rawQuery(selectQuery, new String[]{token});
        if (cursor.moveToFirst()) {
            student = new StudentDetailModel(
                    cursor.getString(cursor.getColumnIndex(KEY_API_TOKEN_STUDENT)),
                    cursor.getString(cursor.getColumnIndex(KEY_NAME_STUDENT)),
                    cursor.getString(cursor.getColumnIndex(KEY_DOB_AD_STUDENT)),
                    cursor.getString(cursor.getColumnIndex(KEY_DOB_BS_STUDENT)),
                    cursor.getString(cursor.getColumnIndex(KEY_CONTACT_STUDENT)),
                    cursor.getString(cursor.getColumnIndex(KEY_PERMANENT_STUDENT)),
                    cursor.getString(cursor.getColumnIndex(KEY_TEMP_ADDRESS_STUDENT)),
                    cursor.getString(cursor.getColumnIndex(KEY_IMAGE_STUDENT)),
                    cursor.getString(cursor.getColumnIndex(KEY_DESCRIPTION_STUDENT)),
                    cursor.getString(cursor.getColumnIndex(KEY_CLASS_NAME_STUDENT)),
                    cursor.getString(cursor.getColumnIndex(KEY_ROUTINE_STUDENT))
            );
            // The cursor is closed on both branches before returning, so no path leaves it open.
            cursor.close();
            return student;
        } else {
            cursor.close();
            return null;
        }
    }

    private void createInboxTable(SQLiteDatabase database) {
        // Every message gets its own autoincrement inbox_id and is filtered per account by
        // api_token. type_msg and type separate kinds of message.
        String CREATE_INBOX =
                "CREATE TABLE IF NOT EXISTS " + TABLE_INBOX + "(" +
                        KEY_ID_INBOX + " INTEGER PRIMARY KEY AUTOINCREMENT" + ", " +
                        KEY_API_TOKEN_LOGIN + " TEXT" + ", " +
                        KEY_MSG_INBOX + " TEXT" + ", " +
                        KEY_DATE_TIME_INBOX + " TEXT" + ", " +
                        KEY_SENDER_IMAGE_INBOX + " TEXT" + ", " +
                        KEY_FROM_INBOX + " TEXT" + ", " +
                        KEY_TYPE_MSG_INBOX + " INTEGER" + ", " +
                        KEY_SENDER_INBOX + " TEXT" + ", " +
                        KEY_TYPE_INBOX + " TEXT" + ")";

        database.execSQL(CREATE_INBOX);
    }

    /**
     * Adds a note for the account token. The date is stored as the caller's text, and the new row
     * gets the next autoincrement id.
     */
    public boolean addDiary(String token, String title, String note, String date) {
        SQLiteDatabase mDatabase;
        mDatabase = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(nBulletinDatabase.KEY_API_TOKEN_LOGIN, token);
        contentValues.put(nBulletinDatabase.KEY_NOTE_DIARY_TITLE, title);
        contentValues.put(nBulletinDatabase.KEY_NOTE_DIARY, note);
        contentValues.put(nBulletinDatabase.KEY_DATE_DIARY, date);
        return mDatabase.insert(nBulletinDatabase.TABLE_DIARY, null, contentValues) != -1;
    }

    /**
     * Rewrites token, title, note and date of the diary row with this id. update returns a row
     * count, and that count is compared with -1 to give the result.
     */
    public boolean updateDiary(int id, String token, String title, String note, String date) {
        SQLiteDatabase mDatabase;
        mDatabase = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(nBulletinDatabase.KEY_API_TOKEN_LOGIN, token);
        contentValues.put(nBulletinDatabase.KEY_NOTE_DIARY_TITLE, title);
        contentValues.put(nBulletinDatabase.KEY_NOTE_DIARY, note);
        contentValues.put(nBulletinDatabase.KEY_DATE_DIARY, date);
        return mDatabase.update(nBulletinDatabase.TABLE_DIARY, contentValues, nBulletinDatabase.KEY_ID + " =?", new String[]{String.valueOf(id)}) != -1;
    }

    /**
     * Returns an open cursor with at most one row, the note whose id matches, in the column order
     * of CREATE_DIARY. The caller closes it.
     */
    public Cursor getADiaryData(int id) {
        return this.getReadableDatabase().rawQuery("select * from " + nBulletinDatabase.TABLE_DIARY + " WHERE " + KEY_ID + " =?", new String[]{String.valueOf(id)});
    }

    /**
     * Deletes the diary row with this id. The id is passed as a bound argument rather than joined
     * into the SQL text.
     */
    public void deleteADiaryData(int id) {
        this.getReadableDatabase().execSQL("delete from " + nBulletinDatabase.TABLE_DIARY + " WHERE " + KEY_ID + " =?", new String[]{String.valueOf(id)});

    }

    /**
     * Returns an open cursor over all notes of one account, in table order. The caller must close
     * it.
     */
    public Cursor getAllDiaryData(String token) {
        return this.getReadableDatabase().rawQuery("select * from " + nBulletinDatabase.TABLE_DIARY + " WHERE " + KEY_API_TOKEN_LOGIN + " =?", new String[]{token});
    }


    /**
     * Stores one message. Since inbox_id is autoincrement, storing the same message twice keeps
     * both copies.
     */
    public boolean addInboxMessage(ChatModel model) {
        long result;
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues cValues = new ContentValues();
        cValues.put(KEY_API_TOKEN_LOGIN, model.getApi_token());
        cValues.put(KEY_MSG_INBOX, model.getMsg());
        cValues.put(KEY_DATE_TIME_INBOX, model.getDatetime());
        cValues.put(KEY_SENDER_IMAGE_INBOX, model.getImage());
        cValues.put(KEY_TYPE_INBOX, model.getType());
        cValues.put(KEY_TYPE_MSG_INBOX, model.getTYPE());
        cValues.put(KEY_FROM_INBOX, model.getFrom());
        cValues.put(KEY_SENDER_INBOX, model.getSender_name());
        result = database.insert(TABLE_INBOX, null, cValues);
        return result != -1;
    }

    /**
     * Lists one account's messages of one kind. A type of 0 or 1 selects rows whose type_msg is 0
     * or 1, and both branches also require the type column to be 0. Any other type leaves the
     * cursor null and returns null. A query with no rows also returns null rather than an empty
     * list, so callers must check for null.
     */
    public List<ChatModel> getInboxMessages(int type, String api_token) {
        List<ChatModel> arrayList = new ArrayList<>();
        SQLiteDatabase database = this.getWritableDatabase();
        Cursor cursor = null;
        String selectQuery;
        switch (type) {

            case 0:
                selectQuery = "SELECT  * FROM " + TABLE_INBOX + " WHERE " + KEY_TYPE_MSG_INBOX + " =?" + " AND " + KEY_TYPE_INBOX + " =?" + " AND "+ KEY_API_TOKEN_LOGIN + " =?";
                // The text 0 still matches the INTEGER column type_msg, because SQLite applies
                // numeric affinity to the bound value in the comparison. type is a TEXT column, so
                // a number stored there becomes text and matches the string 0.
                cursor = database.rawQuery(selectQuery, new String[]{"0", "0", api_token});
                break;
            case 1:
                selectQuery = "SELECT  * FROM " + TABLE_INBOX + " WHERE " + KEY_TYPE_MSG_INBOX + " =?" + " AND " + KEY_TYPE_INBOX + " =?" + " AND "+ KEY_API_TOKEN_LOGIN + " =?";
                cursor = database.rawQuery(selectQuery, new String[]{"1", "0", api_token});
                break;

        }
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    ChatModel model = new ChatModel(
                            cursor.getString(cursor.getColumnIndex(KEY_API_TOKEN_LOGIN)),
                            cursor.getInt(cursor.getColumnIndex(KEY_TYPE_INBOX)),
                            cursor.getString(cursor.getColumnIndex(KEY_MSG_INBOX)),
                            cursor.getString(cursor.getColumnIndex(KEY_DATE_TIME_INBOX)),
                            cursor.getString(cursor.getColumnIndex(KEY_SENDER_IMAGE_INBOX)),
                            cursor.getString(cursor.getColumnIndex(KEY_FROM_INBOX)),
                            cursor.getString(cursor.getColumnIndex(KEY_SENDER_INBOX)),
                            cursor.getInt(cursor.getColumnIndex(KEY_TYPE_MSG_INBOX))
                    );
                    arrayList.add(model);
                } while (cursor.moveToNext());
                cursor.close();
            } else {
                cursor.close();
                return null;
            }
        } else {
            return null;
        }
        return arrayList;
    }

    /**
     * Clears one kind of message for one account, leaving the other kind and other accounts'
     * messages in place.
     */
    public void deleteInboxMsgs(String api_token, int type_msg) {
        SQLiteDatabase database = this.getWritableDatabase();
        database.delete(TABLE_INBOX,
                KEY_API_TOKEN_LOGIN + " =? AND "+ KEY_TYPE_MSG_INBOX + " =?",
                new String[]{api_token, String.valueOf(type_msg)});
    }

    private void createResultTable(SQLiteDatabase database)
    {
        // One row per result of an account, with an autoincrement id that subject rows point to
        // through result_id.
        String CREATE_RESULTS =
                "CREATE TABLE IF NOT EXISTS " + TABLE_RESULTS + "(" +
                        KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT" + ", " +
                        KEY_RESULT_TITLE + " TEXT" + ", " +
                        KEY_RESULT_DATE + " TEXT" + ", "+
                        KEY_API_TOKEN_LOGIN + " TEXT" + ")";

        database.execSQL(CREATE_RESULTS);
    }

    private void createResultSubjectTable(SQLiteDatabase database)
    {
        // Subject marks are REAL and may be NULL. indicator is a plain integer stored as given.
        String CREATE_RESULT_SUBJECTS =
                "CREATE TABLE IF NOT EXISTS " + TABLE_RESULT_SUBJECTS + "(" +
                        KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT" + ", " +
                        KEY_RESULT_ID + " INTEGER" + ", " +
                        KEY_SUBJECT_TITLE + " TEXT" + ", " +
                        KEY_SUBJECT_TH_MARKS + " REAL" + ", " +
                        KEY_SUBJECT_PR_MARKS + " REAL" + ", " +
                        KEY_SUBJECT_MARKS + " REAL" + ", " +
                        KEY_SUBJECT_GRADE + " TEXT" + ", "+
                        KEY_SUBJECT_INDICATOR + " INTEGER" + ")";

        database.execSQL(CREATE_RESULT_SUBJECTS);
    }

    private void createAttendanceTable(SQLiteDatabase database)
    {
        // Attendance has no key at all, so every call to addAttendanceRecord adds a row.
        String CREATE_ATTENDANCE =
                "CREATE TABLE IF NOT EXISTS " + TABLE_ATTENDANCE + "(" +
                        KEY_API_TOKEN_LOGIN + " TEXT" + ", " +
                        KEY_ATTENDANCE_DATE + " TEXT" + ", " +
                        KEY_ATTENDANCE_MONTHYR + " TEXT" + ", "+
                        KEY_ATTENDANCE_STATUS + " TEXT" + ")";

        database.execSQL(CREATE_ATTENDANCE);
    }

    private void createAssignmentTable(SQLiteDatabase database)
    {
        // id here is plain TEXT with no primary key or unique constraint; addAssignmentRecord
        // updates the row with the same token and id before adding one. Rows are removed per token
        // by deleteAssignments.
        String CREATE_ASSIGNMENT =
                "CREATE TABLE IF NOT EXISTS " + TABLE_ASSIGNMENT + "(" +
                        KEY_ID + " TEXT" + ", " +
                        KEY_API_TOKEN_LOGIN + " TEXT" + ", " +
                        KEY_ASSIGNMENT_TITLE + " TEXT" + ", "+
                        KEY_ASSIGNMENT_DOCUMENT + " TEXT" + ", "+
                        KEY_ASSIGNMENT_LINK + " TEXT" + ", "+
                        KEY_ASSIGNMENT_SUBJECT + " TEXT" + ", "+
                        KEY_ASSIGNMENT_REMARK + " TEXT" + ", "+
                        KEY_ASSIGNMENT_DUEDATE + " TEXT" + ", "+
                        KEY_ASSIGNMENT_TEACHER + " TEXT" + ", "+
                        KEY_ASSIGNMENT_DATE + " TEXT" + ")";

        database.execSQL(CREATE_ASSIGNMENT);
    }

    /**
     * Returns the new row id, or -1 on failure. That id is what addResultSubjects takes as
     * resultID to tie subjects to this result.
     */
    public long addResult(String title,String date, String api_token)
    {
        SQLiteDatabase mDatabase;
        mDatabase = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(nBulletinDatabase.KEY_RESULT_TITLE, title);
        contentValues.put(nBulletinDatabase.KEY_RESULT_DATE, date);
        contentValues.put(nBulletinDatabase.KEY_API_TOKEN_LOGIN, api_token);
        return mDatabase.insert(nBulletinDatabase.TABLE_RESULTS, null, contentValues);


    }

    /**
     * Returns an open cursor over one account's results, with columns id, title, date and
     * api_token. The caller must close it.
     */
    public Cursor getAllResultsData(String api_token)
    {
        return this.getReadableDatabase().rawQuery("select * from " + nBulletinDatabase.TABLE_RESULTS + " WHERE " + KEY_API_TOKEN_LOGIN + " =?", new String[]{api_token});
    }

    /**
     * Empties results for every account, not just one token. Subject rows remain until
     * deleteAllResultSubjectsData runs.
     */
    public void deleteAllResultsData()
    {
        SQLiteDatabase mDatabase = this.getWritableDatabase();
        mDatabase.delete(nBulletinDatabase.TABLE_RESULTS, null, null);
    }

    /**
     * The mark arguments are boxed Double, so a null mark is stored as SQL NULL rather than 0.
     * Returns the new row id, or -1 on failure.
     */
    public long addResultSubjects(int resultID,String title, Double thMarks, Double prMarks, Double marks, String grade,int indicator)
    {
        SQLiteDatabase mDatabase;
        mDatabase = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(nBulletinDatabase.KEY_RESULT_ID, resultID);
        contentValues.put(nBulletinDatabase.KEY_SUBJECT_TITLE, title);
        contentValues.put(nBulletinDatabase.KEY_SUBJECT_TH_MARKS, thMarks);
        contentValues.put(nBulletinDatabase.KEY_SUBJECT_PR_MARKS, prMarks);
        contentValues.put(nBulletinDatabase.KEY_SUBJECT_MARKS, marks);
        contentValues.put(nBulletinDatabase.KEY_SUBJECT_GRADE, grade);
        contentValues.put(nBulletinDatabase.KEY_SUBJECT_INDICATOR, indicator);
        return mDatabase.insert(nBulletinDatabase.TABLE_RESULT_SUBJECTS, null, contentValues);
    }

    /**
     * Returns an open cursor over the subjects of one result, matched by the id addResult
     * returned. The caller closes it.
     */
    public Cursor getAllResultSubjectsData(int resultID)
    {
        return this.getReadableDatabase().rawQuery("select * from " + nBulletinDatabase.TABLE_RESULT_SUBJECTS + " WHERE " + nBulletinDatabase.KEY_RESULT_ID + " =?", new String[]{String.valueOf(resultID)});
    }

    /**
     * Empties the subject table for every result.
     */
    public void deleteAllResultSubjectsData()
    {
        SQLiteDatabase mDatabase = this.getWritableDatabase();
        mDatabase.delete(nBulletinDatabase.TABLE_RESULT_SUBJECTS, null, null);
    }

    /**
     * Appends one attendance row for the token. With no key, adding the same day twice stores two
     * rows, and getAttendanceStats then counts both.
     */
    public boolean addAttendanceRecord(AttendanceModel mAttendanceModel, String token)
    {
        long result;
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues cValues = new ContentValues();
        cValues.put(KEY_ATTENDANCE_DATE, mAttendanceModel.getDate());
        cValues.put(KEY_ATTENDANCE_MONTHYR, mAttendanceModel.getMonthYear());
        cValues.put(KEY_ATTENDANCE_STATUS, mAttendanceModel.getAttendenceStatus());
        cValues.put(KEY_API_TOKEN_LOGIN, token);
        result = database.insert(TABLE_ATTENDANCE, null, cValues);
        return result != -1;
    }
    /**
     * Returns one account's rows for a month whose status is A, newest date first by text order.
     * The list is empty when there are none.
     */
    public List<AttendanceModel> getAttendance(String monthYear, String api_token) {
        List<AttendanceModel> arrayList = new ArrayList<>();
        SQLiteDatabase database = this.getWritableDatabase();
        // SQLite reads the double-quoted A as a string here, because the table has no column of
        // that name.
        String selectQuery = "SELECT * FROM " + TABLE_ATTENDANCE + " WHERE " + KEY_ATTENDANCE_MONTHYR + " =? AND " + KEY_ATTENDANCE_STATUS + " =\"A\" AND "+ KEY_API_TOKEN_LOGIN + " =? ORDER BY " + KEY_ATTENDANCE_DATE + " DESC ";
        Cursor cursor = database.rawQuery(selectQuery, new String[]{monthYear,api_token});
        if (cursor.moveToFirst()) {
            do
            {
                AttendanceModel model = new AttendanceModel(
                        cursor.getString(cursor.getColumnIndex(KEY_ATTENDANCE_DATE)),
                        cursor.getString(cursor.getColumnIndex(KEY_ATTENDANCE_MONTHYR)),
                        cursor.getString(cursor.getColumnIndex(KEY_ATTENDANCE_STATUS))
                        );
                arrayList.add(model);

            } while (cursor.moveToNext());
        }
        cursor.close();
        return arrayList;
    }

    /**
     * Returns two counts as strings: index 0 is present and index 1 is absent. Absent is every row
     * for the month that is not P. With 22 rows of which 19 are P, the result is 19 and 3; with no
     * rows it is 0 and 0.
     */
    public List<String> getAttendanceStats(String monthYear, String api_token)
    {
        int A = 0, P = 0;
        List<AttendanceModel> arrayList = new ArrayList<>();
        List<String> AbsentPresent = new ArrayList<>();
        SQLiteDatabase database = this.getWritableDatabase();
        String selectQuery = "SELECT * FROM " + TABLE_ATTENDANCE + " WHERE " + KEY_ATTENDANCE_MONTHYR + " =? AND "+ KEY_API_TOKEN_LOGIN + " =?";
        Cursor cursor = database.rawQuery(selectQuery, new String[]{monthYear,api_token});
        if (cursor.moveToFirst()) {
            do
            {
                if(cursor.getString(cursor.getColumnIndex(KEY_ATTENDANCE_STATUS)).equals("P"))
                    P = P + 1;
            } while (cursor.moveToNext());
            // getCount is the total number of matched rows, so any status other than P, including
            // A, counts as absent.
            A = cursor.getCount() - P;
            AbsentPresent.add(0, String.valueOf(P));
            AbsentPresent.add(1, String.valueOf(A));
        }
        else
        {
            AbsentPresent.add(0, String.valueOf(0));
            AbsentPresent.add(1, String.valueOf(0));

        }
        cursor.close();
        return AbsentPresent;

    }

    /**
     * Returns every attendance row of one account, in table order, across all months.
     */
    public List<AttendanceModel> getAllAttendance(String api_token)
    {
        List<AttendanceModel> arrayList = new ArrayList<>();
        SQLiteDatabase database = this.getWritableDatabase();
        String selectQuery = "SELECT * FROM " + TABLE_ATTENDANCE + " WHERE "+ KEY_API_TOKEN_LOGIN + " =?";
        Cursor cursor = database.rawQuery(selectQuery, new String[]{api_token});
        if (cursor.moveToFirst()) {
            do
            {
                AttendanceModel model = new AttendanceModel(
                        cursor.getString(cursor.getColumnIndex(KEY_ATTENDANCE_DATE)),
                        cursor.getString(cursor.getColumnIndex(KEY_ATTENDANCE_MONTHYR)),
                        cursor.getString(cursor.getColumnIndex(KEY_ATTENDANCE_STATUS))
                );
                arrayList.add(model);

            } while (cursor.moveToNext());
        }
        cursor.close();
        return arrayList;
    }

    /**
     * Removes all attendance rows for one account.
     */
    public void deleteAttendance(String api_token)
    {
        SQLiteDatabase database = this.getWritableDatabase();
        String selectQuery = KEY_API_TOKEN_LOGIN + " =?";
        database.delete(TABLE_ATTENDANCE, selectQuery,new String[]{api_token});
    }

    public boolean addAssignmentRecord(AssignmentModel model, String token)
    {
        long result;
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues cValues = new ContentValues();
        cValues.put(KEY_ID, model.getId());
        cValues.put(KEY_ASSIGNMENT_TITLE, model.getTitle());
        cValues.put(KEY_ASSIGNMENT_DOCUMENT, model.getDocument());
        cValues.put(KEY_ASSIGNMENT_LINK, model.getLink());
        cValues.put(KEY_ASSIGNMENT_DUEDATE, model.getDue_date());
        cValues.put(KEY_ASSIGNMENT_REMARK, model.getRemark());
        cValues.put(KEY_ASSIGNMENT_SUBJECT, model.getSubject());
        cValues.put(KEY_ASSIGNMENT_TEACHER, model.getBy_teacher());
        cValues.put(KEY_ASSIGNMENT_DATE, model.getGiven_date());
        cValues.put(KEY_API_TOKEN_LOGIN, token);
        // The table has no key for insert to fail on, so the stored row is updated first and a row
        // is added only when none matched.
        result = database.update(TABLE_ASSIGNMENT, cValues, KEY_API_TOKEN_LOGIN + "=? AND "+ KEY_ID + "=?",new String[]{token,model.getId()});
        if(result == 0)
        {
            result = database.insert(TABLE_ASSIGNMENT, null, cValues);

        }

        // When a row matched, result holds the update count (1 or more); otherwise it holds the
        // insert row id. So false comes back only when the insert fails.
        return (result != -1);
    }

    /**
     * Returns one account's assignments in table order. Columns are looked up by name and passed
     * in the AssignmentModel constructor order: id, subject, title, document, link, remark, due
     * date, given date, teacher.
     */
    public List<AssignmentModel> getAllAssignments(String token)
    {
        List<AssignmentModel> arrayList = new ArrayList<>();
        SQLiteDatabase database = this.getWritableDatabase();
        String selectQuery = "SELECT * FROM " + TABLE_ASSIGNMENT + " WHERE " + KEY_API_TOKEN_LOGIN + " =?";
        Cursor cursor = database.rawQuery(selectQuery, new String[]{token});
        if (cursor.moveToFirst()) {
            do
            {
                AssignmentModel model = new AssignmentModel(
                        cursor.getString(cursor.getColumnIndex(KEY_ID)),
                        cursor.getString(cursor.getColumnIndex(KEY_ASSIGNMENT_SUBJECT)),
                        cursor.getString(cursor.getColumnIndex(KEY_ASSIGNMENT_TITLE)),
                        cursor.getString(cursor.getColumnIndex(KEY_ASSIGNMENT_DOCUMENT)),
                        cursor.getString(cursor.getColumnIndex(KEY_ASSIGNMENT_LINK)),
                        cursor.getString(cursor.getColumnIndex(KEY_ASSIGNMENT_REMARK)),
                        cursor.getString(cursor.getColumnIndex(KEY_ASSIGNMENT_DUEDATE)),
                        cursor.getString(cursor.getColumnIndex(KEY_ASSIGNMENT_DATE)),
                        cursor.getString(cursor.getColumnIndex(KEY_ASSIGNMENT_TEACHER))
                );

                arrayList.add(model);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return arrayList;
    }

    /**
     * Removes all assignments of one account, leaving other tokens' rows.
     */
    public void deleteAssignments(String api_token)
    {
        SQLiteDatabase database = this.getWritableDatabase();
        String selectQuery = KEY_API_TOKEN_LOGIN + " =?";
        database.delete(TABLE_ASSIGNMENT, selectQuery,new String[]{api_token});
    }
}
