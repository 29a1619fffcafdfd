package com.quanora.gorakhkali.quiz;

import static com.quanora.gorakhkali.Screens.fragment;
import static com.quanora.gorakhkali.Screens.snackbar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quanora.gorakhkali.AppTest;
import com.quanora.gorakhkali.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

public class QuizActivityTest extends AppTest {

    @Test
    public void quizButtonOpensTheExamInAWebView() throws Exception {
        startServer();
        signIn();
        QuizActivity quiz = Robolectric.buildActivity(QuizActivity.class).setup().get();

        RecyclerView list = quiz.findViewById(R.id.recyclerView_chat);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        View row = list.getChildAt(0);
        assertEquals("Cells quiz", ((TextView) row.findViewById(R.id.tv_received_text)).getText().toString());

        row.findViewById(R.id.get_online_btn).performClick();
        Intent next = nextStarted();
        assertEquals(ExamActivity.class.getName(), next.getComponent().getClassName());
        ExamActivity exam = Robolectric.buildActivity(ExamActivity.class, next).setup().get();
        WebView web = (WebView) ((ViewGroup) exam.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://quiz.test.example/cells", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void failedLoadsSayWhyAndStopTheSpinner() throws Exception {
        signIn();
        QuizActivity quiz = Robolectric.buildActivity(QuizActivity.class).setup().get();
        assertEquals("No Internet Connection.", snackbar(quiz));

        answerEverythingWith(401, "{}");
        SwipeRefreshLayout swipe = quiz.findViewById(R.id.swipe_inbox_message);
        swipe.setRefreshing(true);
        fragment(quiz, QuizFragment.class).downloadData();
        waitFor(() -> !swipe.isRefreshing());
    }

    @Test
    public void aBadItemIsReportedAndRefreshesKeepTheRowsOnce() throws Exception {
        startServer();
        synchronized (server.data()) {
            server.data().getJSONArray("students").getJSONObject(0).getJSONArray("quiz_list")
                    .put(new JSONObject().put("from", "t9"));
        }
        signIn();
        long threads = volleyThreads();
        QuizActivity quiz = Robolectric.buildActivity(QuizActivity.class).setup().get();
        assertEquals("Unable to fetch data from the server.", snackbar(quiz));
        RecyclerView list = quiz.findViewById(R.id.recyclerView_chat);
        assertEquals(1, list.getAdapter().getItemCount());

        fragment(quiz, QuizFragment.class).downloadData();
        fragment(quiz, QuizFragment.class).downloadData();
        assertEquals(1, list.getAdapter().getItemCount());
        waitFor(() -> ShadowLog.getLogsForTag("respons personal msg").size() == 3);
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(volleyThreads() - threads <= 4);
    }
}
