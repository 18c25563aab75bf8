/*
 * Checks the tax arithmetic by feeding calculateTax an ArgHolder built from bare widgets instead
 * of a filled form, then reading the result text from view.dialogViews[3]. slid checks the slider
 * path by nudging the result's slider so the same text is rebuilt, and some cases call
 * buildResultText directly. Figures are asserted through base, which gives the 과세표준 and 세율 lines,
 * and some also through 산출세액. view.selectedYears is shared state that a test sets before a
 * calculation. Holding periods and date checks use CalendarDate alone, and the last test
 * round-trips saved inputs through the real form.
 */
package com.jalbevex.realestatetransferincometax;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalbevex.realestatetransferincometax.AppUtils.ArgHolder;

import org.junit.Before;
import org.junit.Test;

/**
 * The tax rules of calculateTax and buildResultText, the holding period, and the saved inputs.
 */
public class TaxRulesTest extends AppTestBase {

	@Before
	public void setUp() {
		startAgreed();
	}
	
	/**
	 * Adds three buttons and checks only the one at index checked, so -1 leaves none checked, as
	 * the shop case uses. Each button is added before it is checked so the group keeps a single
	 * choice.
	 */
	RadioGroup group(int checked) {
		RadioGroup rg = new RadioGroup(activity);
		for(int i = 0; i < 3; i++) {
			RadioButton rb = new RadioButton(activity);
			rg.addView(rb);
			rb.setChecked(i == checked);
		}
		return rg;
	}
	
	CheckBox box(boolean checked) {
		CheckBox cb = new CheckBox(activity);
		cb.setChecked(checked);
		return cb;
	}
	
	/**
	 * calculateTax on a form: type 0 house, 1 land, 2 shop; amounts in 만원, no expenses. For a
	 * house, region ticks the regulated-area box and choice is the count (0: 3+, 1: 2, 2: 1); for
	 * land, choice is the kind. Returns the result text.
	 */
	String tax(int type, String acq, String acqAmount, String sale, String saleAmount, boolean basic, String share,
			boolean region, int choice) {
		// The entries follow the form's order: type, acquisition date and amount, sale date and
		// amount, expenses fixed at "0", the basic-deduction box and share. Then comes the
		// regulated-area box for a house only, and last the choice group.
		ArgHolder<Object> in = new ArgHolder<>();
		in.add(group(type));
		in.add(acq);
		in.add(acqAmount);
		in.add(sale);
		in.add(saleAmount);
		in.add("0");
		in.add(box(basic));
		in.add(share);
		if(type == 0)
			in.add(box(region));
		in.add(group(choice));
		view.calculateTax(in);
		// dialogViews[3] is the result text view that calculateTax fills.
		return ((TextView)view.dialogViews[3]).getText().toString();
	}
	
	/** Moves the last result's slider off its start and back, and returns the text it rebuilds. */
	String slid() {
		// Moving up and back down makes the slider's listener run twice and leaves the price
		// unchanged, so the text is recomputed by the slider path for the same price.
		SeekBar bar = (SeekBar)view.dialogViews[5];
		bar.setProgress(bar.getProgress() + 1);
		bar.setProgress(bar.getProgress() - 1);
		return ((TextView)view.dialogViews[3]).getText().toString();
	}
	
	static String base(String amount, int rate) {
		return "* 과세표준: " + amount + "\n* 세율: " + rate + "%";
	}
	
	@Test
	public void oneHouseExemptionNeedsResidenceInRegulatedArea() {
		// Outside a regulated area, one house with a 1억 gain is exempt, so the base is 0 and the
		// lowest 6% bracket is shown.
		assertTrue(tax(0, "20180101", "10000", "20210601", "20000", false, "", false, 2).contains(base("0", 6)));
		// Regulated area without two years of residence: 1억 less 12% at 24%, less 522만.
		String text = tax(0, "20180101", "10000", "20210601", "20000", false, "", true, 2);
		// Held 3 years 5 months gives 12%. 88,000,000 × 24% = 21,120,000, less 5,220,000, is
		// 15,900,000.
		assertTrue(text, text.contains(base("88,000,000", 24) + "\n* 산출세액: 15,900,000"));
		// selectedYears counts the years resided, and two of them restore the exemption in the
		// regulated area.
		view.selectedYears = 2;
		assertTrue(tax(0, "20180101", "10000", "20210601", "20000", false, "", true, 2).contains(base("0", 6)));
	}
	
	@Test
	public void highValueHouseIsTaxedOnShareAbove900Million() {
		// 6억 gain × 3/12 = 1.5억, less 24% for six years: 1.14억 at 35%, the same on the slider.
		String result = base("114,000,000", 35) + "\n* 산출세액: 25,000,000";
		// The basic box is off, so no 250만 comes off: 150,000,000 × 0.76 = 114,000,000. Then × 35%
		// = 39,900,000, less 14,900,000, gives 25,000,000.
		assertTrue(tax(0, "20150101", "60000", "20210601", "120000", false, "", false, 2).contains(result));
		assertTrue(slid().contains(result));
		// Held under two years the whole gain is taxed, at the 2021 flat 40% on the slider too.
		result = base("600,000,000", 40) + "\n* 산출세액: 240,000,000";
		// January 2020 to June 2021 is one year five months, so 600,000,000 × 40% = 240,000,000,
		// with no progressive deduction.
		assertTrue(tax(0, "20200101", "60000", "20210601", "120000", false, "", false, 2).contains(result));
		assertTrue(slid().contains(result));
		
		// Called with a 12억 sale, 6억 acquisition and 1억 expenses: 5억 × (12억 − 9억) / 12억 =
		// 125,000,000.
		String text = view.buildResultText(null, true, false, 1200000000L, 600000000L, 100000000L, 0f, false, false, false,
				false, true, view.new CalendarDate(3, 0, 0), false, 1, false, false, 0f, true);
		assertTrue(text.contains("*1세대1주택 9억초과고가주택 적용"));
		assertTrue(text.contains("양도차익: 125,000,000"));
		
		// A 9억 sale is not above the line, so the result is marked 비과세 and the gain shows as 0,
		// though 3억 was gained.
		text = view.buildResultText(null, true, false, 900000000L, 600000000L, 0, 0f, false, false, false,
				false, true, view.new CalendarDate(3, 0, 0), false, 1, false, false, 0f, true);
		assertTrue(text.contains("* 비과세\n취득가액: 600,000,000\n필요경비: 0\n양도차익: 0"));
	}
	
	@Test
	public void shortHoldingFlatRatesBeforeAndAfter2021() {
		// From 2021 every type pays 40% under two years.
		assertTrue(tax(0, "20200101", "10000", "20210601", "20000", false, "", false, 1).contains(base("100,000,000", 40)));
		// Before 2021 a house over a year uses the brackets, land keeps 50% / 40%.
		assertTrue(tax(0, "20190101", "10000", "20200601", "20000", false, "", false, 1).contains(base("100,000,000", 35)));
		// Land held five months before 2021 pays 50%, and held one year five months pays 40%. A
		// house held that long before 2021 used the 35% bracket instead.
		assertTrue(tax(1, "20200101", "10000", "20200601", "20000", false, "", false, 2).contains(base("100,000,000", 50)));
		assertTrue(tax(1, "20190101", "10000", "20200601", "20000", false, "", false, 2).contains(base("100,000,000", 40)));
	}
	
	@Test
	public void bracketsWithBothSurcharges() {
		// 6,000만 gain less 6%: 5,640만, in the 24% bracket.
		assertTrue(tax(0, "20180101", "10000", "20210601", "16000", false, "", false, 0).contains(base("56,400,000", 24)));
		// Held 3 years 5 months gives 6%. In a regulated area two houses add 10 points and three
		// or more add 20, so 24 becomes 34 and 44.
		assertTrue(tax(0, "20180101", "10000", "20210601", "16000", false, "", true, 1).contains(base("56,400,000", 34)));
		assertTrue(tax(0, "20180101", "10000", "20210601", "16000", false, "", true, 0).contains(base("56,400,000", 44)));
		// Land choice 1 also adds 20 points, to 44.
		assertTrue(tax(1, "20180101", "10000", "20210601", "16000", false, "", false, 1).contains(base("56,400,000", 44)));
		// A shop with no choice ticked: a 1,000만 gain less 6% is 9,400,000, in the 6% bracket.
		String text = tax(2, "20180101", "10000", "20210601", "11000", false, "", false, -1);
		assertTrue(text.contains(base("9,400,000", 6)));
	}
	
	@Test
	public void longTermDeductionByYearsHeldAndResided() {
		// One 12억 house: 6억 gain × 3/12 = 1.5억
		view.selectedYears = 5;		// held 6 years, resided 5: 24% + 20%
		// 150,000,000 × (1 − 0.44) = 84,000,000, in the 24% bracket.
		assertTrue(tax(0, "20150101", "60000", "20210601", "120000", false, "", false, 2).contains(base("84,000,000", 24)));
		view.selectedYears = 2;		// resided 2: 24% + 8%
		// 150,000,000 × 0.68 = 102,000,000, which falls in the 35% bracket.
		assertTrue(tax(0, "20150101", "60000", "20210601", "120000", false, "", false, 2).contains(base("102,000,000", 35)));
		view.selectedYears = 0;		// before 2021, one house held 5 years: 40%
		// January 2015 to June 2020 is five whole years. The regulated box without residence
		// removes the exemption, and 1억 × 0.6 = 60,000,000.
		assertTrue(tax(0, "20150101", "10000", "20200601", "20000", false, "", true, 2).contains(base("60,000,000", 24)));
		// before 2021, two houses held 5 years: 10%, and land the same
		assertTrue(tax(0, "20150101", "10000", "20200601", "20000", false, "", false, 1).contains(base("90,000,000", 35)));
		// 1억 × 0.9 = 90,000,000 for both the house and the land, in the 35% bracket.
		assertTrue(tax(1, "20150101", "10000", "20200601", "20000", false, "", false, 2).contains(base("90,000,000", 35)));
	}
	
	@Test
	public void surchargedBracketsTakeTheProgressiveDeduction() {
		// Non-business land sold in 2021 after six years: 2억 less 12%, 1.76억 at 38% + 10, less 1,940만.
		String result = base("176,000,000", 48) + "\n* 산출세액: 65,080,000";
		// 2억 × 0.88 = 176,000,000, and × 48% = 84,480,000; less the 38% bracket's 19,400,000, that
		// is 65,080,000. The surcharge raises the rate but keeps that bracket's deduction.
		assertTrue(tax(1, "20150101", "10000", "20210601", "30000", false, "", false, 0).contains(result));
		// The slider path gives the same figures.
		assertTrue(slid().contains(result));
	}
	
	@Test
	public void sharePercentAndBasicDeductionLowerTheBase() {
		// Two houses held 3 years 5 months: a 1억 gain less 6% is 94,000,000. A 50% share halves it
		// to 47,000,000, which drops into the 24% bracket.
		String text = tax(0, "20180101", "10000", "20210601", "20000", false, "50", false, 1);
		assertTrue(text.contains("* 공동명의 지분율: 50%"));
		assertTrue(text.contains(base("47,000,000", 24)));
		// A share of "0" is not applied, so the full 94,000,000 stays.
		assertTrue(tax(0, "20180101", "10000", "20210601", "20000", false, "0", false, 1).contains(base("94,000,000", 35)));
		// The basic box takes 2,500,000 off 94,000,000, leaving 91,500,000.
		assertTrue(tax(0, "20180101", "10000", "20210601", "20000", true, "", false, 1).contains(base("91,500,000", 35)));
	}
	
	@Test
	public void sliderTextTakesProgressiveDeductionAndLocalTax() {
		// A 3.3억 sale over 3억 gives a 30,000,000 base. × 15% = 4,500,000, less 1,080,000, is
		// 3,420,000; the 10% local tax of 342,000 brings it to 3,762,000.
		String text = view.buildResultText(null, true, false, 330000000L, 300000000L, 0, 0f, false, false, false,
				false, true, view.new CalendarDate(3, 0, 0), false, 2, false, false, 0f, true);
		assertTrue(text.contains("누진공제: -1,080,000\n\n" + base("30,000,000", 15) + "\n* 산출세액: 3,420,000"));
		assertTrue(text.contains("지방세: +342,000\n양도소득세: 3,762,000"));
	}
	
	String period(int from, int to) {
		// Builds both dates from yyyymmdd ints and formats the span as year/month/day.
		TaxCalcView.CalendarDate p = view.new CalendarDate(from).periodBetween(view.new CalendarDate(to));
		return p.year + "/" + p.month + "/" + p.day;
	}
	
	@Test
	public void holdingPeriodAcrossYearsAndBorrowedMonths() {
		// The order of the two dates does not change the span.
		assertEquals("2/0/0", period(20190301, 20210301));
		assertEquals("2/0/0", period(20210301, 20190301));
		assertEquals("1/3/0", period(20191115, 20210215));
		// January 15 to March 20 is two months and five days.
		assertEquals("0/2/5", period(20210115, 20210320));
		// The end day is smaller than the start day, so days borrow: 15 + 31 − 20 = 26, and one
		// month remains.
		assertEquals("0/1/26", period(20210120, 20210315));
		assertEquals("0/0/5", period(20210120, 20210125));
		// Both fields borrow: 10 + 31 − 20 = 21 days, then month 0 − 1 becomes 11, taking one of
		// the two years.
		assertEquals("1/11/21", period(20190320, 20210310));
		assertEquals("2/0/5", period(20190301, 20210306));
	}
	
	@Test
	public void dateValidation() {
		// validate returns null for a good date, and otherwise a message that names the bad month
		// or day.
		assertNull(view.new CalendarDate(20210715).validate());
		assertEquals("잘못된 월(月)이 입력되었습니다\n입력한 월: 13월", view.new CalendarDate(20211301).validate());
		assertEquals("잘못된 일(日)이 입력되었습니다\n입력한 일: 32일", view.new CalendarDate(20210132).validate());
	}
	
	@Test
	public void savedInputsLoadBackIntoTheForm() {
		AlertDialog form = openForm();
		String[] fields = { "20150101", "30000", "20230101", "50000", "1000", "50" };
		// Ticks the shop type, fills all six text fields and unticks the basic deduction;
		// selectedYears 4 is saved with them.
		views(form, RadioButton.class).get(2).setChecked(true);
		for(int i = 0; i < fields.length; i++)
			views(form, EditText.class).get(i).setText(fields[i]);
		views(form, CheckBox.class).get(0).setChecked(false);
		view.selectedYears = 4;
		click(form, "입력값 저장");
		AlertDialog name = latest();
		views(name, EditText.class).get(0).setText("상가");
		press(name, AlertDialog.BUTTON_POSITIVE);
		
		// Clearing selectedYears before loading shows that the 4 comes back from the file.
		view.selectedYears = 0;
		view.showLoadDialog();
		// Position 1 is the only saved file, after the list's leading row.
		view.inputListPopup.listView.performItemClick(null, 1, 1);
		press(latest(), AlertDialog.BUTTON_POSITIVE);
		form = latest();
		assertTrue(views(form, RadioButton.class).get(2).isChecked());
		for(int i = 0; i < fields.length; i++)
			assertEquals(fields[i], views(form, EditText.class).get(i).getText().toString());
		assertFalse(views(form, CheckBox.class).get(0).isChecked());
		assertEquals(4, view.selectedYears);
	}
}
