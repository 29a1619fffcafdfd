/*
 * Robolectric tests for the quiz list screen. They reuse the checks of MessageScreenTest, passing
 * it the activity class and two strings. One more test follows a quiz row's button to the exam
 * screen and checks the URL its WebView loads.
 */
package com.quanora.gorakhkali.quiz;

import static com.quanora.gorakhkali.Screens.fragment;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanora.gorakhkali.MessageScreenTest;
import com.quanora.gorakhkali.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class QuizActivityTest extends MessageScreenTest<QuizActivity> {

    public QuizActivityTest() {
        super(QuizActivity.class, "quiz_list", "respons personal msg");
    }

    /**
     * The list is loaded by the QuizFragment hosted in the activity, so the superclass's reload
     * hook calls downloadData on that fragment rather than on the activity.
     */
    @Override
    protected void reload(QuizActivity activity) {
        fragment(activity, QuizFragment.class).downloadData();
    }

    @Test
    public void quizButtonOpensTheExamInAWebView() throws Exception {
        startServer();
        signIn();
        QuizActivity quiz = Robolectric.buildActivity(QuizActivity.class).setup().get();

        RecyclerView list = quiz.findViewById(R.id.recyclerView_chat);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        // RecyclerView creates no child rows until it is measured and laid out, so this 480 by 800
        // layout is needed before getChildAt(0) returns a row.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        View row = list.getChildAt(0);
        assertEquals("Cells quiz", ((TextView) row.findViewById(R.id.tv_received_text)).getText().toString());

        row.findViewById(R.id.get_online_btn).performClick();
        // The same started Intent then builds ExamActivity, so whatever the row put into it
        // reaches the exam screen as it would on a device.
        Intent next = nextStarted();
        assertEquals(ExamActivity.class.getName(), next.getComponent().getClassName());
        ExamActivity exam = Robolectric.buildActivity(ExamActivity.class, next).setup().get();
        // The WebView is found as the first child of the content frame, which holds while
        // ExamActivity's content view is the WebView itself.
        WebView web = (WebView) ((ViewGroup) exam.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://quiz.test.example/cells", shadowOf(web).getLastLoadedUrl());
    }
}
