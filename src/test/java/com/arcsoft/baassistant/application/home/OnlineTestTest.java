package com.arcsoft.baassistant.application.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.io.InputStream;
import java.net.URL;

import org.junit.Test;

import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.application.MainActivity;
import com.arcsoft.baassistant.application.home.onlinetest.ExamActivity;
import com.arcsoft.baassistant.application.home.onlinetest.OnlineTestActivity;

/**
 * The online test and classroom shortcuts (second page of the home tab). data.json: exam 1
 * "Skin types quiz", question 1 answered by "Oily" (50), question 2 by two options (50); class 1
 * has that exam as its test.
 */
public class OnlineTestTest extends HomeTestBase {

	private static View screen(android.app.Activity a) {
		return a.getWindow().getDecorView();
	}

	@Test
	public void takingTheTestSubmitsTheMarkedAnswers() throws Exception {
		MainActivity main = loginToMain();
		tapHome(main, 1, 1);
		OnlineTestActivity tests = next(main, OnlineTestActivity.class);
		ListView list = StockInTest.listOf(tests, R.id.onlinetest_list);
		waitUntil(() -> count(list) == 1);
		assertEquals("Skin types quiz", text(row(list, 0), R.id.onlinetest_listitem_title));
		assertEquals(View.GONE, row(list, 0).findViewById(R.id.onlinetest_listitem_icon).getVisibility());
		list.performItemClick(row(list, 0), 0, 0);
		ExamActivity exam = next(tests, ExamActivity.class);
		// the questions come from the exam's Url
		RadioGroup options = (RadioGroup) exam.findViewById(R.id.exam_radiogroup);
		waitUntil(() -> options.getChildCount() == 3);
		assertEquals("Which skin shines by noon?", text(screen(exam), R.id.exam_item_questions));
		assertEquals("Oily", ((RadioButton) options.getChildAt(1)).getText().toString());
		((RadioButton) options.getChildAt(1)).setChecked(true);
		click(exam, R.id.exam_Button_next);
		assertEquals("Which effects does the Hydra cream have?", text(screen(exam), R.id.exam_item_questions));
		// a question with several answers shows its own options, not the previous question's
		assertEquals("Moisturising|Whitening|Anti-ageing|", allText(options));
		((RadioButton) options.getChildAt(0)).setChecked(true);
		click(exam, R.id.exam_Button_submit);
		assertTrue(clickDialogButton(exam.getString(R.string.ok)));
		// the marking shows for a second before the score
		waitUntil(() -> {
			runFor(200);
			return exam.findViewById(R.id.exam_marking).getVisibility() == View.VISIBLE;
		});
		// the first answer right, the second short of one option
		assertEquals("50", text(screen(exam), R.id.exam_marking_score));

		// the back end holds the answers: the list, asked again, marks the test as taken
		tests.onRefresh();
		waitUntil(() -> row(list, 0).findViewById(R.id.onlinetest_listitem_icon).getVisibility() == View.VISIBLE);
	}

	@Test
	public void aClassOpensWithItsTest() throws Exception {
		MainActivity main = loginToMain();
		tapHome(main, 1, 0);
		OnlineClassroomActivity classes = next(main, OnlineClassroomActivity.class);
		ListView list = StockInTest.listOf(classes, R.id.class_list);
		waitUntil(() -> count(list) == 2);
		assertTrue(allText(row(list, 1)).contains("Skin types basics"));
		list.performItemClick(row(list, 1), 1, 1);
		OnlineWebActivity web = next(classes, OnlineWebActivity.class);
		assertEquals("Skin types basics", web.getIntent().getStringExtra("TITLE"));
		// the page that the class's web view loads is served: the class's own page
		String url = org.robolectric.Shadows.shadowOf((WebView) web.findViewById(R.id.class_webview)).getLastLoadedUrl();
		try (InputStream page = new URL(url).openStream()) {
			assertTrue(new String(page.readAllBytes(), "UTF-8").contains("Telling dry, oily and combination skin apart"));
		}
		click(web, R.id.btn_top_right);
		ExamActivity exam = next(web, ExamActivity.class);
		RadioGroup options = (RadioGroup) exam.findViewById(R.id.exam_radiogroup);
		waitUntil(() -> options.getChildCount() == 3);
		assertEquals("Which skin shines by noon?", text(screen(exam), R.id.exam_item_questions));
	}
}
