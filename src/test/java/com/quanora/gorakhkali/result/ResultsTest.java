/*
 * Robolectric test that signs in, opens the result list and follows its first row to the subject
 * view. It checks the exam title and date, the action bar title built from the exam name with "
 * Result" added, subject names and marks, and the indicator colour of a passed and a failed
 * subject.
 */
package com.quanora.gorakhkali.result;

import static com.quanora.gorakhkali.Screens.laidOut;
import static com.quanora.gorakhkali.Screens.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quanora.gorakhkali.AppTest;
import com.quanora.gorakhkali.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ResultsTest extends AppTest {

    @Test
    public void resultRowOpensItsSubjectsWithPassAndFailColours() {
        signIn();
        Activity_Result results = Robolectric.buildActivity(Activity_Result.class).setup().get();
        RecyclerView list = laidOut(results.findViewById(R.id.recyclerView_result));
        assertEquals(3, list.getAdapter().getItemCount());
        View first = list.getChildAt(0);
        assertEquals("First Terminal Examination", text(first, R.id.tv_result_title));
        assertEquals("2017-03-04", text(first, R.id.tv_result_date));

        // The click is checked through the Intent it started, and that Intent then builds
        // Activity_ResultView, so the subject screen gets exactly what the row passed.
        first.performClick();
        Intent next = nextStarted();
        assertEquals(Activity_ResultView.class.getName(), next.getComponent().getClassName());
        Activity_ResultView view = Robolectric.buildActivity(Activity_ResultView.class, next).setup().get();
        assertEquals("First Terminal Examination Result", view.getSupportActionBar().getTitle());
        RecyclerView subjects = laidOut(view.findViewById(R.id.recyclerView_Subjects));
        assertEquals(4, subjects.getAdapter().getItemCount());
        View physics = subjects.getChildAt(0), nepali = subjects.getChildAt(3);
        assertEquals("Physics", text(physics, R.id.tv_result_subjectName));
        assertEquals("94.0", text(physics, R.id.tv_result_Marks));
        // 0xFF4CAF50 is the colour expected for Physics at 94.0, a pass; Nepali, the fourth row,
        // must show 0xFFFF2222, the fail colour.
        assertEquals(0xFF4CAF50, indicator(physics));
        assertEquals("Nepali", text(nepali, R.id.tv_result_subjectName));
        assertEquals(0xFFFF2222, indicator(nepali));
    }

    /**
     * Reads the colour of a row's indicator; this works only while its background is a plain
     * ColorDrawable, and any other drawable type throws ClassCastException.
     */
    private static int indicator(View row) {
        return ((ColorDrawable) row.findViewById(R.id.relativeLayout_resindicator).getBackground()).getColor();
    }
}
