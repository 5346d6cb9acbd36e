/*
 * Drives the theory-learning screens reached from the home grid. downloadBank is the shared start:
 * a visitor opens the screen and accepts the bank download, which copies the served question.db
 * into the app's databases folder. The bank tests then change the served version row or the local
 * file to check replacement and failure handling. The practice and exam tests check counts, titles
 * and loader selections only. result builds the result screen straight from an Intent, so scoring
 * is checked without sitting an exam.
 */
package com.priterex.android.theory;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.CursorLoader;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.priterex.android.R;
import com.priterex.android.carmanagement.activity.StudySubjectActivity;
import com.priterex.android.carmanagement.activity.StudyTestActivity;
import com.priterex.android.carmanagement.activity.StudyTestorderActivity;
import com.priterex.android.carmanagement.activity.TheoryLearningActivity;
import com.priterex.android.launcher.AppDriver;
import com.priterex.android.theory.activity.PracticeTestActivity;
import com.priterex.android.theory.activity.PracticeTestAnswerActivity;
import com.priterex.android.theory.activity.PracticeTestHandActivity;
import com.priterex.android.theory.activity.PracticeTestLookAnswerActivity;

/**
 * Theory learning (理论学习) from the home grid: the question bank, practice at random and in order,
 * the mock exam, wrong questions and favourites. The bank's question text is DES-encrypted and the
 * app's key is empty, so every screen stops where a question's text is read: the pages stay empty.
 */
@RunWith(RobolectricTestRunner.class)
public class TheoryTest {

	/**
	 * The bank file the backend serves; each download is compared against it byte for byte.
	 */
	private static final File SERVED_BANK = new File("stubs/server/files/tk/question.db");

	@Rule
	public final AppDriver app = new AppDriver();

	/** A visitor opens 理论学习 and taps 科目一 with no bank yet: the download is offered and made. */
	private void downloadBank() {
		app.launch();
		app.click("welcome_btn_start");
		app.click("activity_login_btn_enter");
		// Grid index 5 opens theory learning.
		app.pick("gridView1", 5);
		app.click("rel_subject_A");
		assertEquals("确定要下载题库吗？", app.dialogTexts().get(1));
		app.click("android:button1");
	}

	/**
	 * The path where the app keeps the bank: question.db in the application's databases folder.
	 */
	private File bank() {
		return RuntimeEnvironment.getApplication().getDatabasePath("question.db");
	}

	@Test
	public void firstDownloadPutsTheServedBankInTheDatabasesFolder() throws Exception {
		downloadBank();
		assertArrayEquals(Files.readAllBytes(SERVED_BANK.toPath()), Files.readAllBytes(bank().toPath()));
		// With the bank present, the same tap opens subject one directly.
		app.click("rel_subject_A");
		assertEquals(StudySubjectActivity.class, app.activity().getClass());
		assertEquals("科目一", app.text("tv_title"));
	}

	@Test
	public void decliningTheFirstDownloadClosesTheScreen() {
		app.launch();
		app.click("welcome_btn_start");
		app.click("activity_login_btn_enter");
		app.pick("gridView1", 5);
		app.click("rel_subject_B");
		// android:button2 is the negative button; declining must close the theory screen and write
		// no file.
		app.click("android:button2");
		assertFalse(app.activity() instanceof TheoryLearningActivity);
		assertFalse(bank().exists());
	}

	@Test
	public void aNewBankVersionReplacesTheOldBank() {
		downloadBank();
		// the bank on the phone is an older one: a question fewer
		SQLiteDatabase db = SQLiteDatabase.openDatabase(bank().getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		// Deleting question 20 makes the local file differ from the served one, so the later count
		// of 35 shows that the bank was downloaded again rather than kept.
		db.delete("question", "id=?", new String[] { "20" });
		db.close();
		app.back();
		// A newer ver_code in the served bank row makes the next visit offer the download.
		app.rows("question_banks").get(0).put("ver_code", "20150101");
		app.pick("gridView1", 5);
		assertEquals("检测到您没有打开wifi", app.dialogTexts().get(0));
		app.click("android:button1");
		db = SQLiteDatabase.openDatabase(bank().getPath(), null, SQLiteDatabase.OPEN_READONLY);
		// 35 is the 20 subject-one questions plus the 15 subject-three questions counted by the
		// practice tests.
		assertEquals(35, db.rawQuery("select id from question", null).getCount());
		db.close();
		// the same version again is not offered
		app.back();
		app.pick("gridView1", 5);
		// An empty dialog list shows that the stored version now matches the served one.
		assertTrue(app.dialogTexts().isEmpty());
	}

	@Test
	public void aFailedDownloadKeepsTheOldBankAndOffersTheNewOneAgain() throws Exception {
		downloadBank();
		app.back();
		app.rows("question_banks").get(0).put("ver_code", "20150101");
		// The URL names a file the backend does not serve, so the download fails.
		app.rows("question_banks").get(0).put("download_url", "http://{server}/tk/question-20150101.db"); // not served
		app.pick("gridView1", 5);
		app.click("android:button1");
		assertEquals("题库下载失败，请检查网络连接", app.toast());
		assertTrue(app.dialogTexts().isEmpty());
		// The failed download leaves the old bank unchanged, and the new version is offered again
		// on the next visit.
		assertArrayEquals(Files.readAllBytes(SERVED_BANK.toPath()), Files.readAllBytes(bank().toPath()));
		app.back();
		app.pick("gridView1", 5);
		assertEquals("检测到您没有打开wifi", app.dialogTexts().get(0));
	}

	@Test
	public void randomPracticeCountsTheSubjectsQuestionsAndStopsAtTheirText() {
		downloadBank();
		app.click("rel_subject_A");
		// On the subject screen, cell 0 is random practice, cell 1 is order practice and cell 2 is
		// the mock exam.
		app.pick("gridView", 0);
		assertEquals(StudyTestActivity.class, app.activity().getClass());
		assertEquals("科目一随机练习", app.text("head_text"));
		// Progress starts at 1 of the subject's question count; the pager has no pages because no
		// question text is read.
		assertEquals("1/20", app.text("btnprogress"));
		assertEquals(0, ((ViewPager) app.view("pager")).getChildCount());
		// Random practice selects by question_type, which is 1 for subject one.
		assertEquals("question_type=1", loaderSelection());

		app.back();
		app.back();
		app.click("rel_subject_B");
		app.pick("gridView", 0);
		assertEquals("科目三随机练习", app.text("head_text"));
		assertEquals("1/15", app.text("btnprogress"));
	}

	/** The selection of the loader that feeds the practice pages. */
	private String loaderSelection() {
		// Reads loader 1 of the activity's support loader manager; the cast passes through Object
		// so the compiler accepts it whatever type getLoader infers, and trim drops the spaces
		// around the selection.
		return ((CursorLoader) (Object) ((FragmentActivity) app.activity()).getSupportLoaderManager().getLoader(1))
				.getSelection().trim();
	}

	@Test
	public void orderPracticeTakesChoiceQuestionsFirstAndSubjectThreeWithoutVideos() {
		downloadBank();
		app.click("rel_subject_A");
		app.pick("gridView", 1);
		assertEquals(StudyTestorderActivity.class, app.activity().getClass());
		assertEquals("科目一顺序练习", app.text("top_bar_txt_title"));
		assertEquals("1/20", app.text("progress"));
		// Subject one lists all 20 ids, from 20 down to 1.
		assertEquals("id in (20,19,18,17,16,15,14,13,12,11,10,9,8,7,6,5,4,3,2,1)", loaderSelection());

		app.back();
		app.back();
		app.click("rel_subject_B");
		app.pick("gridView", 1);
		// question 115 is a video (file_type 2)
		assertEquals("id in (107,108,109,110,111,101,102,103,104,105,106,112,113,114)", loaderSelection());
		// 14 is the 15 subject-three questions less the video one.
		assertEquals("1/14", app.text("progress"));
	}

	@Test
	public void mockExamHandsInAndShowsTheResultAndTheAnswerSheet() throws Exception {
		downloadBank();
		app.click("rel_subject_B");
		app.pick("gridView", 2);
		assertEquals(PracticeTestActivity.class, app.activity().getClass());
		// subject three draws 25 true/false, 20 choice and 5 multiple-choice questions: the bank has 15
		assertEquals("1/15", app.text("practice_btn_number"));

		// The sleep passes one second of real time so the timer's tick is due, and step runs it;
		// the clock starts at thirty minutes, so the first tick shows 29：59.
		Thread.sleep(1100); // the timer's first tick, which also closes the loading dialog
		app.step();
		assertEquals("29：59", app.text("num_tv").substring(0, 5));
		// Back asks before handing in, and the exam stays open
		app.back();
		// Back asks whether to hand in instead of leaving; android:button2 declines and keeps the
		// exam open.
		assertEquals("您确定要交卷吗？", app.dialogTexts().get(1));
		app.click("android:button2");
		assertEquals(PracticeTestActivity.class, app.activity().getClass());

		app.click("practice_test_node_btn");
		assertEquals(PracticeTestAnswerActivity.class, app.activity().getClass());
		assertEquals("未做", app.text("tv_title"));
		// The answer sheet has 50 cells, the full 25 + 20 + 5 draw, although only 15 questions
		// were loaded.
		assertEquals(50, app.items("id_gridview").size());
		app.click("bt_back");

		app.click("practice_test_submit_btn");
		app.click("android:button1");
		assertEquals(PracticeTestHandActivity.class, app.activity().getClass());
		// Handing in with nothing answered gives 0 answered, 0 points and the failing message.
		assertEquals("0", app.text("exam_all"));
		assertEquals("0", app.text("exam_point"));
		assertEquals("请您继续努力学习理论知识！", app.text("exam_text"));

		app.click("id_bt_watch");
		assertEquals("查看答案", app.text("tv_title"));
		// The first cell opens the answer pager, which stays empty for the same reason as the
		// practice pages.
		app.pick("id_gridview", 0);
		assertEquals(PracticeTestLookAnswerActivity.class, app.activity().getClass());
		assertEquals(0, ((ViewPager) app.view("content_pager")).getChildCount());
	}

	/** The result screen as the exam opens it on handing in, with so many right and wrong answers. */
	private PracticeTestHandActivity result(String subject, int rights, int errors) {
		// For result("1", 89, 11) the loop numbers questions 1 to 100, putting 1 to 89 in right
		// and 90 to 100 in error; dole is their total, 100.
		ArrayList<Integer> right = new ArrayList<Integer>(), error = new ArrayList<Integer>();
		for (int i = 1; i <= rights + errors; i++) {
			(i <= rights ? right : error).add(i);
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PracticeTestHandActivity.class)
				.putIntegerArrayListExtra("right", right).putIntegerArrayListExtra("error", error)
				.putExtra("dole", rights + errors).putExtra("time", "20：0").putExtra("subject", subject)
				.putStringArrayListExtra("answerlist", new ArrayList<String>()).putExtra("type", "2");
		// setup takes the activity through create, start and resume, so its score views are filled
		// before they are read.
		return Robolectric.buildActivity(PracticeTestHandActivity.class, intent).setup().get();
	}

	/**
	 * Reads a TextView of an activity built by result, which AppDriver does not track.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void examScoreIsOnePointAQuestionInSubjectOneAndTwoInSubjectThreeAndPassesAt90() {
		PracticeTestHandActivity a = result("1", 89, 11);
		// Subject "1" scores one point a question: 89 right gives 89, one under the pass mark.
		assertEquals("89", text(a, R.id.exam_point));
		assertEquals("请您继续努力学习理论知识！", text(a, R.id.exam_text));
		// Subject "2" scores two points a question: 45 right gives 90, which passes, and the 5
		// errors appear as the wrong count.
		a = result("2", 45, 5);
		assertEquals("90", text(a, R.id.exam_point));
		assertEquals("5", text(a, R.id.exam_wrong));
		assertEquals("恭喜您顺利通过考试，再接再厉", text(a, R.id.exam_text));
	}

	@Test
	public void noWrongQuestionsOrFavouritesYet() {
		downloadBank();
		app.click("rel_subject_A");
		app.click("button_wrong");
		assertEquals("您错题库还没有题，请您先做题", app.toast());
		assertEquals(StudySubjectActivity.class, app.activity().getClass());
		app.click("button_fav");
		assertEquals("您目前还没有收藏题，请您先做测试题", app.toast());
		assertEquals(StudySubjectActivity.class, app.activity().getClass());
		// Both empty cases answer with a toast only; no dialog message view is open.
		assertNull(app.view("android:message"));
	}
}
