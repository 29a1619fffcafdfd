/*
 * Drives the diary list (Activity_Diary) and the editor (Activity_DiaryView) together. The list
 * starts the editor through an intent that nextStarted captures, and a new editor is built from
 * that intent. The editor saves or deletes and then finishes, and the list is refreshed with pause
 * and resume before its rows are read. A title that is only blank is refused without writing
 * anything.
 */
package com.quanora.gorakhkali.diary;

import static com.quanora.gorakhkali.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.quanora.gorakhkali.AppTest;
import com.quanora.gorakhkali.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class DiaryTest extends AppTest {

    private View firstRow(Activity_Diary diary) {
        RecyclerView list = diary.findViewById(R.id.recyclerView_diary);
        // The list is measured and laid out in a fixed 480 by 800 box so the RecyclerView creates
        // its child views; without this getChildAt(0) returns null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return list.getChildAt(0);
    }

    /**
     * Builds an editor from the given intent and fills its title and note fields without saving.
     */
    private static Activity_DiaryView editor(Intent intent, String title, String note) {
        Activity_DiaryView view = Robolectric.buildActivity(Activity_DiaryView.class, intent).setup().get();
        ((EditText) view.findViewById(R.id.et_diary_title)).setText(title);
        ((EditText) view.findViewById(R.id.et_diary_note)).setText(note);
        return view;
    }

    @Test
    public void addButtonSavesAnEntryThatTheListShows() {
        signIn();
        ActivityController<Activity_Diary> diary = Robolectric.buildActivity(Activity_Diary.class).setup();
        assertEquals(View.VISIBLE, diary.get().findViewById(R.id.tv_diary_null).getVisibility());

        diary.get().findViewById(R.id.fab_diary_add).performClick();
        // The intent that the add button started becomes the editor, which is the same path a real
        // tap would take.
        Activity_DiaryView view = editor(nextStarted(), "Picnic", "Bring lunch");
        view.findViewById(R.id.btn_diary_save).performClick();
        assertTrue(view.isFinishing());

        // Pausing and resuming makes the list show the newly saved entry.
        diary.pause().resume();
        View row = firstRow(diary.get());
        assertEquals("Picnic", text(row, R.id.tv_diary_title));
        assertEquals("Bring lunch", text(row, R.id.tv_diary_note));
        // The date is a word, a two-digit day, a four-digit year and a time in hours, minutes and
        // seconds, for example "March 05 2025, 14:03:22".
        assertTrue(text(row, R.id.tv_diary_date).matches("\\w+ \\d\\d \\d{4}, \\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void tappedEntryIsEditedThenDeleted() {
        signIn();
        // The entry is stored directly under the signed-in token, with a millisecond timestamp
        // string as its last argument.
        db().addDiary(TOKEN, "Picnic", "Bring lunch", "1700000000000");
        ActivityController<Activity_Diary> diary = Robolectric.buildActivity(Activity_Diary.class).setup();

        firstRow(diary.get()).performClick();
        Intent open = nextStarted();
        // This same intent is reused below to reopen the entry for deletion after its title has
        // changed, and the delete still removes it.
        Activity_DiaryView view = Robolectric.buildActivity(Activity_DiaryView.class, open).setup().get();
        assertEquals("Bring lunch", ((EditText) view.findViewById(R.id.et_diary_note)).getText().toString());
        ((EditText) view.findViewById(R.id.et_diary_title)).setText("Picnic moved");
        view.findViewById(R.id.btn_diary_save).performClick();
        diary.pause().resume();
        assertEquals("Picnic moved", text(firstRow(diary.get()), R.id.tv_diary_title));

        view = Robolectric.buildActivity(Activity_DiaryView.class, open).setup().get();
        view.findViewById(R.id.btn_diary_delete).performClick();
        assertTrue(view.isFinishing());
        diary.pause().resume();
        assertEquals(View.VISIBLE, diary.get().findViewById(R.id.tv_diary_null).getVisibility());
    }

    @Test
    public void emptyTitleIsRefused() {
        signIn();
        // An intent with no extras opens a new entry, where the delete button is hidden. A title
        // of one space counts as empty.
        Activity_DiaryView view = editor(new Intent(app, Activity_DiaryView.class), " ", "Bring lunch");
        assertEquals(View.GONE, view.findViewById(R.id.btn_diary_delete).getVisibility());
        view.findViewById(R.id.btn_diary_save).performClick();
        assertEquals("Please enter a title and a note", ShadowToast.getTextOfLatestToast());
        assertFalse(view.isFinishing());
        // The refused save writes no row for the token.
        assertEquals(0, db().getAllDiaryData(TOKEN).getCount());
    }
}
