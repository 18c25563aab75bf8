/*
 * Drives the calculator screen through its sprite buttons and dialogs under Robolectric, then
 * checks dialog text, toasts, the clipboard and the files written to the app's data directory.
 * setUp gives every test an agreed launch, so the terms dialog never appears. The shared FORM
 * values and result() give most tests a finished two-house result dialog to start from. Each step
 * reads latest() again, because every press or click can open a new dialog on top of the last.
 */
package com.jalbevex.realestatetransferincometax;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.SeekBar;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * The calculator screen's jobs, from its sprite buttons.
 */
public class CalculatorTest extends AppTestBase {

	// 2015-01-01 bought for 3억, 2023-01-01 sold for 5억, 1,000만 expenses: 8 years held.
	static final String[] FORM = { "20150101", "30000", "20230101", "50000", "1000" };
	
	@Before
	public void setUp() {
		// Each test here begins with the calculator view in place, so view and its sprites can be
		// tapped straight away.
		startAgreed();
	}
	
	/**
	 * Reads the first item of the primary clip as text, so it must follow a copy in the same test.
	 */
	String clipboard() {
		ClipboardManager cm = (ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
		return cm.getPrimaryClip().getItemAt(0).getText().toString();
	}
	
	/** A two-house sale: 1.9억 gain less 16% and 250만 is 1.571억 at 38%, less 1,940만. */
	AlertDialog result() {
		// Each call opens a fresh form and returns the result dialog for FORM; the text reads 주택
		// and 1세대2주택, as the first test checks.
		return calculate(openForm(), 0, FORM, false, 1);
	}
	
	@Test
	public void calcButtonOpensFormAndComputesHouseTax() {
		// The form appears only after a loading notice, and wait(2000) lets that delay pass so
		// latest() returns the form itself.
		tap(view.calcButton);
		assertTrue(text(latest()).contains("계산기 로딩 중입니다"));
		wait(2000);
		AlertDialog form = latest();
		assertTrue(text(form).contains("양도세 계산"));
		
		String text = text(calculate(form, 0, FORM, false, 1));
		// The 16% is 2% for each of the 8 whole years held. Passing text as the message prints the
		// whole result if a figure differs.
		assertTrue(text, text.contains("* 과세표준: 157,100,000\n* 세율: 38%\n* 산출세액: 40,298,000"));
		assertTrue(text.contains("주택\n2년 이상 보유, 1세대2주택\n"));
	}
	
	@Test
	public void badInputShowsErrorAndNoResult() {
		// A seven-digit date fails the same check as an empty one, and both give the
		// acquisition-date error.
		String text = text(calculate(openForm(), 2, new String[] { "2015011", "30000", "20230101", "50000" }, false, -1));
		assertTrue(text.contains("취득일자를 잘못 입력하셨습니다"));
		
		text = text(calculate(openForm(), 2, new String[] { "", "30000", "20230101", "50000" }, false, -1));
		assertTrue(text.contains("취득일자를 잘못 입력하셨습니다"));
		
		// Dates in reverse order are refused here, although periodBetween alone measures the same
		// span either way, as TaxRulesTest shows.
		text = text(calculate(openForm(), 2, new String[] { "20230101", "30000", "20150101", "50000" }, false, -1));
		assertTrue(text.contains("양도일자를 취득일자 이전으로 설정할 수 없습니다"));
		
		// Month 13 passes the length check but is caught by the calendar check, whose message
		// names the bad month; no 과세표준 line follows any error.
		text = text(calculate(openForm(), 2, new String[] { "20151301", "30000", "20230101", "50000" }, false, -1));
		assertTrue(text.contains("잘못된 월(月)이 입력되었습니다\n입력한 월: 13월"));
		assertFalse(text.contains("과세표준"));
	}
	
	@Test
	public void sliderRewritesAmountAndResult() {
		AlertDialog result = result();
		// The slider counts in units of 1,000,000 won, so 500 is the 5억 sale price and 510 makes
		// it 510,000,000.
		SeekBar bar = views(result, SeekBar.class).get(0);
		assertEquals(500, bar.getProgress());
		// Moving the slider rewrites the same dialog rather than opening another, so result is
		// read again.
		bar.setProgress(510);
		
		String text = text(result);
		assertTrue(text.contains("\n510,000,000\n"));
		// 2억 gain less 16% and 250만: 1.655억 at 38% less 1,940만, plus 10% local tax.
		assertTrue(text, text.contains("* 과세표준: 165,500,000\n* 세율: 38%\n* 산출세액: 43,490,000"));
		assertTrue(text.contains("지방세: +4,349,000\n양도소득세: 47,839,000"));
	}
	
	@Test
	public void saveResultUnderNameAndUnderTime() {
		// In this name dialog the negative button confirms the save, and the typed name becomes
		// the entry's 이름 header.
		click(result(), "결과 저장");
		AlertDialog name = latest();
		views(name, EditText.class).get(0).setText("우리집");
		press(name, AlertDialog.BUTTON_NEGATIVE);
		assertEquals("성공: 저장하였습니다", ShadowToast.getTextOfLatestToast());
		
		// Saved with the name left blank, the entry is named by a 14-digit number instead, as the
		// pattern below matches.
		click(result(), "결과 저장");
		press(latest(), AlertDialog.BUTTON_NEGATIVE);
		
		// result.dat holds one entry per save, in save order, so the named result comes first.
		String[] saved = new DataFile(view.appState.dataDir, "result.dat").readEntries().toArray();
		assertEquals(2, saved.length);
		assertTrue(saved[0].startsWith("이름:우리집\n\n주택\n"));
		assertTrue(saved[0].contains("* 산출세액: 40,298,000"));
		assertTrue(saved[1].matches("(?s)이름:\\d{14}\n\n주택\n.*"));
	}
	
	@Test
	public void copyResultText() {
		click(result(), "결과 텍스트 복사");
		assertTrue(text(latest()).contains("복사된 텍스트"));
		// The clipboard gets exactly getResultText, whose amount lines have no separator between
		// label and number and which leaves out the slider line.
		assertEquals(view.getResultText(), clipboard());
		assertTrue(clipboard().contains("\n양도가액500,000,000\n"));
		assertFalse(clipboard().contains("조절바"));
	}
	
	@Test
	public void saveInputsUnderValidNameOnly() {
		AlertDialog form = openForm();
		// Only the acquisition date is filled, and every empty field is written as the word null.
		views(form, EditText.class).get(0).setText("20150101");
		click(form, "입력값 저장");
		AlertDialog name = latest();
		views(name, EditText.class).get(0).setText("집 1");
		press(name, AlertDialog.BUTTON_POSITIVE);
		assertEquals("성공: 저장하였습니다", ShadowToast.getTextOfLatestToast());
		// The lines are: type, acquisition date and amount, sale date and amount, expenses, the
		// deduction label, share and selectedYears. This is the same order that
		// loadAndDeleteSavedInputs feeds back in.
		assertEquals("주택\n20150101\nnull\nnull\nnull\nnull\n기본공제\nnull\n0\n",
				AppUtils.decodeText(AppUtils.readFile(view.appState.dataDir + "uin/집 1.uin", 0, 0)));
		
		click(form, "입력값 저장");
		name = latest();
		// A name with / and ! is refused and nothing is written, so only 집 1 is listed; the space
		// in 집 1 was accepted.
		views(name, EditText.class).get(0).setText("집/1!");
		press(name, AlertDialog.BUTTON_POSITIVE);
		assertEquals("실패: 특수문자 또는 잘못된 문자가 입력되었습니다", ShadowToast.getTextOfLatestToast());
		assertEquals("집 1", AppUtils.listFiles(view.appState.dataDir + "uin/", "uin"));
	}
	
	@Test
	public void loadAndDeleteSavedInputs() {
		AlertDialog form = openForm();
		// The neutral button opens the load list; with no .uin files it shows only a toast.
		press(form, AlertDialog.BUTTON_NEUTRAL);
		assertEquals("저장된 데이터가 없습니다", ShadowToast.getTextOfLatestToast());
		
		// X기본공제 in the deduction slot loads as an unticked box, 50 goes to the share field
		// (EditText 5) and 3 goes to selectedYears.
		AppUtils.writeFile(AppUtils.encodeText("토지\n20150101\n30000\n20230101\n50000\nnull\nX기본공제\n50\n3\n"),
				view.appState.dataDir + "uin/", "땅.uin", 0);
		view.showLoadDialog();
		// The list has one row more than there are files, so the only file sits at position 1.
		assertEquals(2, view.inputListPopup.listView.getCount());
		view.inputListPopup.listView.performItemClick(null, 1, 1);
		press(latest(), AlertDialog.BUTTON_POSITIVE);		// 불러오기
		
		form = latest();
		assertTrue(views(form, RadioButton.class).get(1).isChecked());
		assertEquals("30000", views(form, EditText.class).get(1).getText().toString());
		assertEquals("50", views(form, EditText.class).get(5).getText().toString());
		assertFalse(views(form, CheckBox.class).get(0).isChecked());
		assertEquals(3, view.selectedYears);
		// Loading closes the list and clears inputListPopup, which is why the next load calls
		// showLoadDialog again.
		assertNull(view.inputListPopup);
		
		view.showLoadDialog();
		view.inputListPopup.listView.performItemClick(null, 1, 1);
		// Delete asks for a last confirmation, and its negative button deletes; the emptied list
		// then falls back to the no-data toast.
		press(latest(), AlertDialog.BUTTON_NEGATIVE);		// 삭제
		AlertDialog last = latest();
		assertTrue(text(last).contains("마지막 확인"));
		press(last, AlertDialog.BUTTON_NEGATIVE);
		assertEquals("저장된 데이터가 없습니다", ShadowToast.getTextOfLatestToast());
		assertFalse(new File(view.appState.dataDir + "uin/땅.uin").exists());
	}
	
	@Test
	public void savedResultsCopyCancelAndDelete() {
		// With no entries in result.dat, the data button shows a toast instead of a list.
		tap(view.dataButton);
		assertEquals("저장된 데이터가 없습니다", ShadowToast.getTextOfLatestToast());
		
		DataFile df = new DataFile(view.appState.dataDir, "result.dat");
		// writeText with true appends, so the two calls leave entries A then B.
		df.writeText("이름:A\n\n주택\n\n* 산출세액: 1", true);
		df.writeText("이름:B\n\n토지", true);
		tap(view.dataButton);
		assertEquals(2, view.resultListPopup.listView.getCount());
		
		view.resultListPopup.listView.performItemClick(null, 0, 0);
		// The copy drops the 이름 header and the blank line after it, keeping only the result body.
		press(latest(), AlertDialog.BUTTON_NEUTRAL);		// 텍스트 복사
		assertEquals("주택\n\n* 산출세액: 1", clipboard());
		assertTrue(text(latest()).contains("* 복사된 텍스트:\n\n주택"));
		
		view.resultListPopup.listView.performItemClick(null, 0, 0);
		// Here the positive button only cancels, and both entries remain.
		press(latest(), AlertDialog.BUTTON_POSITIVE);		// 취소
		assertEquals(2, df.readEntries().toArray().length);
		
		view.resultListPopup.listView.performItemClick(null, 0, 0);
		// Delete, confirmed with the negative button, removes entry A from the file and from the
		// open list in place.
		press(latest(), AlertDialog.BUTTON_NEGATIVE);		// 삭제
		AlertDialog last = latest();
		assertTrue(text(last).contains("정말로 삭제하시겠습니까?"));
		press(last, AlertDialog.BUTTON_NEGATIVE);
		assertEquals("성공: 삭제하였습니다", ShadowToast.getTextOfLatestToast());
		assertArrayEquals(new String[] { "이름:B\n\n토지" }, df.readEntries().toArray());
		assertEquals(1, view.resultListPopup.listView.getCount());
		
		// A touch outside the list closes it.
		view.resultListPopup.popup.getContentView().getRootView().dispatchTouchEvent(
				android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
		// Dismissing the popup also clears resultListPopup, so the next data tap builds a new
		// list.
		assertNull(view.resultListPopup);
	}
	
	@Test
	public void rateTableButtonShowsTables() {
		tap(view.tableButton);
		String text = text(latest());
		assertTrue(text.contains("* 기본세율"));
		assertTrue(text.contains("* 2021년 기준"));
	}
	
	@Test
	public void licenseButtonShowsDisclaimer() {
		// The disclaimer button has no named field on the view and is reached by its index in
		// touchSprites.
		tap(view.touchSprites.get(3));
		String text = text(latest());
		assertTrue(text.contains("* 주의사항"));
		assertTrue(text.contains("1세대1주택 장기보유특별공제 개정안 적용"));
	}
	
	@Test
	public void brokerButtonOpensStorePage() {
		// Index 4 opens a store page through ACTION_VIEW.
		tap(view.touchSprites.get(4));
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=com.jalbevex.realestatebrokeragecalc", intent.getDataString());
		
		// With showAds cleared, the same button opens the other store's page instead.
		activity.showAds = false;
		tap(view.touchSprites.get(4));
		assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("https://m.onestore.co.kr/"));
	}
}
