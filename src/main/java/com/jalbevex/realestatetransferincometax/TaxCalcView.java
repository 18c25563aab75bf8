package com.jalbevex.realestatetransferincometax;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.InputType;
import android.text.util.Linkify;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.jalbevex.realestatetransferincometax.AppUtils.AmountSlider;
import com.jalbevex.realestatetransferincometax.AppUtils.ArgHolder;
import com.jalbevex.realestatetransferincometax.AppUtils.Cursor;
import com.jalbevex.realestatetransferincometax.AppUtils.DelayedTask;
import com.jalbevex.realestatetransferincometax.AppUtils.DialogAction;
import com.jalbevex.realestatetransferincometax.AppUtils.DialogActionListener;
import com.jalbevex.realestatetransferincometax.AppUtils.ListPopup;
import com.jalbevex.realestatetransferincometax.AppUtils.StringList;
import com.jalbevex.realestatetransferincometax.SpriteKit.Sprite;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.Calendar;

/**
 * Implements SurfaceHolder.Callback so the surface lifecycle starts and joins the render thread;
 * the same holder object also serves as the lock around both sprite lists.
 */
public class TaxCalcView extends SurfaceView implements SurfaceHolder.Callback {

	/**
	 * Records the screen size in AppState, builds empty draw and touch lists and puts the
	 * background root sprite in the draw list. renderThread stays null here, so surfaceCreated
	 * starts nothing until buildMenu or resumeDrawing creates a thread. Any exception is printed
	 * and swallowed, which can leave later fields null.
	 */
	public TaxCalcView(Context context, MainActivity ma) {
		super(context);
		
		try {
			surfaceHolder = getHolder();
			surfaceHolder.addCallback(this);
			
			appState = AppState.getInstance();
			appState.resources = context.getResources();
			
			// Display.getSize reports pixels; these two values size and place every sprite and
			// popup through percentOf.
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			Display dp = wm.getDefaultDisplay();
			Point pt = new Point();
			dp.getSize(pt);
			screenWidth = pt.x;
			screenHeight = pt.y;
			appState.screenWidth = screenWidth;
			appState.screenHeight = screenHeight;
			appState.initialized = true;
			
			hostActivity = ma;
			
			drawCursor = new Cursor();
			touchCursor = new Cursor();
			
			drawSprites = new ArgHolder<>();
			touchSprites = new ArgHolder<>();
			
			rootSprite = new Sprite(R.drawable.bg, screenWidth, screenHeight);
			rootSprite.attachLists(drawSprites, touchSprites);
			
			// sortTouchSprites puts lower touchOrder values first and onTouchEvent stops at the
			// first hit, so sprites with an order below 10 take touches ahead of the root.
			rootSprite.touchOrder = 10;
			rootSprite.setTextStyle(4.5f, Color.BLACK);
			
			rootSprite.labels = new StringList("부동산 양도소득세 계산기");
			rootSprite.labels.put(1, "ver1.07");
			
			// percentOf truncates: a 1080-pixel width gives 54 and a 1920-pixel height gives 940
			// (94,080 / 100).
			rootSprite.posX = percentOf(screenWidth, 5);
			rootSprite.posY = percentOf(screenHeight, 49);
			
			drawSprites.add(rootSprite);
			
			// Sorting here runs before any render thread exists, so it takes no lock;
			// showLoadDialog sorts again inside the surfaceHolder lock.
			sortDrawSprites();
			sortTouchSprites();			
		}
		catch(Exception ex) { ex.printStackTrace(); }
	}
	
	AppState appState;
	Sprite rootSprite;
	ArgHolder<Sprite> drawSprites, touchSprites;
	Cursor drawCursor, touchCursor;
	int screenWidth, screenHeight;
	MainActivity hostActivity;
	Sprite calcButton, dataButton, tableButton;
	
	/**
	 * Shown while the calculator form waits for its delayed task; that task dismisses it and sets
	 * the field back to null.
	 */
	MessageDialog loadingDialog;
	/**
	 * Views of the most recently built dialog: showInputForm fills 11 of its 14 slots and
	 * calculateTax replaces it with 8. getResultText reads whatever array is here at call time,
	 * while saveInputs works from the form's getInputs instead.
	 */
	View[] dialogViews;
	
	/**
	 * The open input form, or null once calculate or close has dismissed it; the save-inputs
	 * action shows error code 4922 when it is null.
	 */
	MessageDialog inputDialog;
	/**
	 * Each popup is dismissed and nulled before a new one is built, and its onDismiss callback
	 * nulls the field again.
	 */
	public ListPopup inputListPopup, resultListPopup;
	
	/**
	 * Residence years from the spinner: 0 for its first entry, otherwise position + 1, so 2 to 10.
	 * calculateTax and saveInputs read it, and closing the form or the result dialog resets it to
	 * 0.
	 */
	int selectedYears;
	
	/**
	 * Returns the path up to and including the last slash before the final character, so a
	 * trailing slash is ignored: "a/b/c/" and "a/b/c" both give "a/b/". A path with no earlier
	 * slash, such as "abc" or "/", gives null, and so does an empty path.
	 */
	String getParentPath(String path) {
		try {
			if(!AppUtils.isNotEmpty(path))
				return null;
			
			int pos = path.length() - 1;
			if(pos < 0)
				return null;
			
			char ch;
			if(path.charAt(pos) == '/')
				pos--;
			
			while(pos >= 0) {
				ch = path.charAt(pos);
				if(ch == '/')
					break;
				else
					pos--;
			}
			
			if(pos < 0)
				return null;
			
			StringBuilder sb = new StringBuilder();
			for(int i = 0; i <= pos; i++)
				sb.append(path.charAt(i));
		
			return sb.toString();
		}
		catch(Exception ex) { ex.printStackTrace(); }
		
		return null;
	}
	
	/**
	 * Numeric keyboard with decimal point and sign; dates, amounts and the share percent all use
	 * it, and calculateTax strips non-digits from the dates afterwards.
	 */
	void setDecimalInputType(EditText et) {
		try {
			if(et == null)
				return;
			
			et.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL|InputType.TYPE_NUMBER_FLAG_SIGNED);
		}
		catch(Exception ex) { ex.printStackTrace(); }
	}
	
	/**
	 * Integer arithmetic truncates toward zero: 12 percent of 1920 is 230, not 230.4.
	 */
	public int percentOf(int v, int percent) {
		return v*percent/100;
	}
	
	/**
	 * Dismisses every dialog and popup this view holds and releases the root sprite. rootSprite is
	 * null afterwards, so this belongs at teardown; buildMenu has no root to build on after it.
	 */
	void releaseDialogs() {
		try {
			if(loadingDialog != null) {
				loadingDialog.dismiss();
				loadingDialog = null;
			}
			
			if(inputDialog != null) {
				inputDialog.dismiss();
				inputDialog = null;
			}
			
			if(inputListPopup != null) {
				inputListPopup.dismiss();
				inputListPopup = null;
			}
			
			if(resultListPopup != null) {
				resultListPopup.dismiss();
				resultListPopup = null;
			}

			if(rootSprite != null) {
				rootSprite.release();
				rootSprite = null;
			}
		}
		catch(Exception ex) { ex.printStackTrace(); }
	}
	
	/**
	 * Null and zero-length arrays both count as empty; the int[] overload follows the same rule.
	 */
	boolean isEmpty(String[] data) {
		if(data == null)
			return true;
		
		try {
			return data.length < 1;
		}
		catch(Exception ex) { ex.printStackTrace(); }
		
		return true;
	}
	
	boolean isEmpty(int[] data) {
		if(data == null)
			return true;
		
		try {
			return data.length < 1;
		}
		catch(Exception ex) { ex.printStackTrace(); }
		
		return true;
	}
	
	boolean isNotEmpty(String[] data) { return !isEmpty(data); }
	boolean isNotEmpty(int[] data) { return !isEmpty(data); }
	
	// 양도가액 조절바를 움직일 때 결과 텍스트를 다시 계산
	String buildResultText(StringBuilder builder, boolean isHouse, boolean isLand, long saleAmount, long acquisitionAmount,
			long saleExpenses, float deductionRate, boolean surcharge10, boolean surcharge20, boolean heldUnderOneYear,
			boolean heldUnderTwoYears, boolean heldTwoYearsOrMore, CalendarDate holdingPeriod, boolean basicDeduction, int houseCount,
			boolean applicantResides, boolean inRegulatedArea, float shareRatio, boolean saleFrom2021) {
		// Mirrors calculateTax's steps for one sale amount and also adds local tax. The builder
		// passed in is cleared and reused: the slider passes calculateTax's header builder, whose
		// text the dialog views already hold as copied strings, so clearing it changes nothing on
		// screen.
		StringBuilder sb = builder;
		
		try {
			if(builder == null)
				sb = new StringBuilder();
			else
				builder.delete(0, builder.length());
			
			// A null holdingPeriod throws here, and the catch then returns the cleared, empty
			// builder text.
			sb.append("\n보유기간: " + holdingPeriod.year + "년 " + holdingPeriod.month + "개월 " + holdingPeriod.day + "일");
			
			long tempValue;
			
			// 고가주택 양도차익 = 양도차익 × (양도가액 - 9억원) / 양도가액
			if(isHouse && houseCount == 1 && saleAmount > 900000000L && holdingPeriod.year >= 2 && (!inRegulatedArea || applicantResides)) {
				// A single-house sale above 900,000,000 won that meets the exemption's holding and
				// residence terms is taxed only on the share of the gain above that line. A sale
				// of 1,200,000,000 with acquisition of 600,000,000 gives 600,000,000 × 0.25 =
				// 150,000,000. Expenses are subtracted from the gain first.
				BigDecimal t1 = new BigDecimal(saleAmount - 900000000L);
				BigDecimal t2 = new BigDecimal(saleAmount);
				
				tempValue = (long) ((saleAmount - acquisitionAmount - saleExpenses) * t1.divide(t2, MathContext.DECIMAL32).floatValue());
				sb.append("\n*1세대1주택 9억초과고가주택 적용");
			}
			else
				tempValue = 0;
			
			// Zero also stands for the high-price branch not taken, so a high-price result that
			// casts to zero falls back to the full gain.
			if(tempValue == 0)
				tempValue = saleAmount - acquisitionAmount - saleExpenses; // 양도차익
			
			// shareRatio arrives as a fraction, such as 0.5 for 50 %. DECIMAL32 keeps seven
			// significant digits, so the gain is rounded first: 123,456,789 becomes 123,456,800,
			// and × 0.5 gives 61,728,400. longValue drops any fraction, and a zero or negative
			// ratio skips the step.
			if(shareRatio > 0.0f) {
				BigDecimal t1 = new BigDecimal(tempValue, MathContext.DECIMAL32);
				BigDecimal t2 = new BigDecimal(shareRatio, MathContext.DECIMAL32);
				tempValue = t1.multiply(t2).longValue();
			}
			
			// 9억원 이하 1세대1주택 2년 이상 보유(조정대상지역은 2년 이상 거주)
			if(isHouse && houseCount == 1 && saleAmount <= 900000000L && holdingPeriod.year >= 2) {
				if(!inRegulatedArea || applicantResides) {
					sb.append("\n* 비과세");
					tempValue = 0;
				}
			}
			
			// Amounts here are in won; tempValue is now the gain after share and exemption, before
			// any deduction.
			sb.append("\n취득가액: " + AppUtils.formatAmount(acquisitionAmount + ""));
			sb.append("\n필요경비: " + AppUtils.formatAmount(saleExpenses + ""));
			sb.append("\n양도차익: " + AppUtils.formatAmount(tempValue + ""));
			
			float taxRate = 0.0f;
			
			// deductionRate is the long-term holding fraction calculateTax chose, such as 0.24: a
			// 100,000,000 gain loses 24,000,000 and leaves 76,000,000. A long times a float is
			// computed in float, whose 24-bit mantissa cannot hold every integer above 16,777,216,
			// so large amounts lose their last digits before the cast.
			if(deductionRate > 0.0f) {
				long deductionAmount = (long) (tempValue * deductionRate);
				tempValue -= deductionAmount;
				sb.append("\n장기보유특별공제: -" + AppUtils.formatAmount(deductionAmount + ""));
			}
			
			// 2,500,000 won, floored at zero, taken after the long-term deduction; the text shows
			// the full 2,500,000 even when less than that was left.
			if(basicDeduction) {
				tempValue -= 2500000;
				if(tempValue < 0)
					tempValue = 0;
				
				sb.append("\n기본공제: -" + AppUtils.formatAmount("2500000"));
			}
			
			// progressiveRate true sends the base through the brackets below; false keeps the flat
			// taxRate chosen here with no progressive deduction.
			boolean progressiveRate;
			
			// Flat rates for short holdings are 40% for houses under one year, and 50% under one
			// year or 40% under two for other property. From 2021 sales on, houses take the
			// 50% / 40% rates too.
			if(isHouse && !saleFrom2021) {
				if(!heldUnderOneYear)
					progressiveRate = true;
				else {
					taxRate = 0.4f;
					progressiveRate = false;
				}
			}
			else if(heldUnderOneYear) {
				taxRate = 0.5f;
				progressiveRate = false;
			}
			else if(!heldUnderTwoYears)
				progressiveRate = true;
			else {
				taxRate = 0.4f;
				progressiveRate = false;
			}
			
			long progressiveDeduction; // 누진공제액
			
			// The 0.35 set first survives in two cases: the 12,000,000–46,000,000 bracket with the
			// +20 surcharge, and the 88,000,000–150,000,000 bracket with no surcharge. Every other
			// bracket overwrites it, and each bracket keeps the same progressive deduction
			// whatever the surcharge.
			if(progressiveRate) {
				if(tempValue > 12000000) {
					taxRate = 0.35f;
					
					if(tempValue > 12000000 && tempValue <= 46000000) {
						if(!surcharge20) {
							if(surcharge10)
								taxRate = 0.25f;
							else
								taxRate = 0.15f;
						}
						
						progressiveDeduction = 1080000;
					}
					else if(tempValue > 46000000 && tempValue <= 88000000) {
						if(surcharge20)
							taxRate = 0.44f;
						else if(surcharge10)
							taxRate = 0.34f;
						else
							taxRate = 0.24f;
						
						progressiveDeduction = 5220000;
					}
					else {
						progressiveDeduction = 14900000;
						
						if(tempValue > 88000000 && tempValue <= 150000000) {
							if(surcharge20)
								taxRate = 0.55f;
							else if(surcharge10)
								taxRate = 0.45f;
						}
						else if(tempValue > 150000000 && tempValue <= 300000000) {
							progressiveDeduction = 19400000;
							
							if(surcharge20)
								taxRate = 0.58f;
							else if(surcharge10)
								taxRate = 0.48f;
							else
								taxRate = 0.38f;
						}
						else {
							progressiveDeduction = 25400000;
							
							if(tempValue > 300000000 && tempValue <= 500000000) {
								if(surcharge20)
									taxRate = 0.6f;
								else if(surcharge10)
									taxRate = 0.5f;
								else
									taxRate = 0.4f;
							}
							else {
								progressiveDeduction = 35400000;
								
								if(surcharge20)
									taxRate = 0.62f;
								else if(surcharge10)
									taxRate = 0.52f;
								else
									taxRate = 0.42f;
							}
						}
					}
				}
				else {
					// At or below 12,000,000, including a zero or negative base, the rate is 6 %,
					// or 16 % and 26 % with the surcharges, and no progressive deduction applies.
					if(surcharge20)
						taxRate = 0.26f;
					else if(surcharge10)
						taxRate = 0.16f;
					else
						taxRate = 0.06f;
					
					progressiveDeduction = 0;
				}
			}
			else
				progressiveDeduction = 0;
			
			// Example with no surcharge: a base of 100,000,000 falls in the 88,000,000–150,000,000
			// bracket, where 35 % gives 35,000,000 and less 14,900,000 leaves 20,100,000. The
			// product is computed in float, as the deduction above is.
			long taxAmount = (long) (tempValue * taxRate);
			
			// The progressive deduction is subtracted whenever the brackets apply, surcharged or
			// not. 30,000,000 at 15% gives 4,500,000 - 1,080,000 = 3,420,000.
			if(progressiveRate) {
				taxAmount -= progressiveDeduction;
				sb.append("\n누진공제: -" + AppUtils.formatAmount(progressiveDeduction + ""));
			}
			
			// The rate is shown as a whole percent. Widening 0.58f to double gives 0.57999998…,
			// which × 100 would truncate to 57; rounding to DECIMAL32's seven digits first gives
			// 0.5800000, so it shows 58.
			BigDecimal result = new BigDecimal(taxRate, MathContext.DECIMAL32);
			result = result.multiply(new BigDecimal(100));
			
			String taxBaseString = AppUtils.formatAmount(tempValue + "");
			String taxAmountString = AppUtils.formatAmount(taxAmount + "");
			
			sb.append("\n\n* 과세표준: " + taxBaseString + "\n* 세율: " + result.intValue() + "%\n* 산출세액: " + taxAmountString);
			
			// 지방세 10%
			long localTax = (long) (taxAmount * 0.1f);
			if(localTax > 0) {
				sb.append("\n지방세: +" + AppUtils.formatAmount(localTax + ""));
				taxAmount += localTax;
			}
			
			sb.append("\n양도소득세: " + AppUtils.formatAmount(taxAmount + ""));
		}
		catch(Exception ex) { ex.printStackTrace(); }
		
		return sb.toString();
	}
	
	/**
	 * Joins the text of the current dialogViews for saving or copying, or returns null when there
	 * is no array. Buttons are skipped first because Button is itself a TextView; the slider hint
	 * is dropped and the "양도가액" label gets a leading line break, so in the result dialog the text
	 * runs header, label, the amount shown beside the slider, then the result text.
	 */
	String getResultText() {
		StringBuilder sb = null;
		
		try {
			if(dialogViews == null)
				return null;
			
			sb = new StringBuilder();
			
			for(int i = 0; i < dialogViews.length; i++) {
				View view = dialogViews[i];				
				if(view == null || view instanceof Button)
					continue;
				
				if(view instanceof TextView) {
					String text = ((TextView)view).getText().toString();
					if(AppUtils.contains(text, "조절바"))
						continue;

					else if(AppUtils.contains(text, "양도가액"))
						sb.append("\n" + text);
					else
						sb.append(text);
				}
			}
		}
		catch(Exception ex) { ex.printStackTrace(); }
		
		return sb != null ? sb.toString() : null;
	}
	
	/**
	 * Runs the full calculation from the inputs the form and the option dialog supply, then opens
	 * the result dialog. It reads the property type at 0, date and amount strings at 1–5, the
	 * basic-deduction box at 6 and the share text at 7; houses add the regulated-area box at 8 and
	 * the house-count group at 9, and land adds its option group at 8. A bad date shows an error
	 * and returns before any dialog opens.
	 */
	public void calculateTax(ArgHolder<Object> inputs) {
		try {
			RadioGroup typeGroup = (RadioGroup)inputs.get(0);
			
			boolean isHouse = false, isLand = false, isCommercial = false;
			
			if(typeGroup != null) {
				// Index of the first checked button; the order house, land, commercial matches the
				// buttons showInputForm adds, and no checked button counts as house.
				int kidx = -1, k = 0, rc = typeGroup.getChildCount();
				RadioButton rb;
				
				while(k < rc) {
					rb = (RadioButton)typeGroup.getChildAt(k);
					
					if(rb != null && rb.isChecked()) {
						kidx = k;
						break;
					}
					
					k++;
				}
				
				if(kidx == -1)
					kidx = 0;

				if(kidx == 1)
					isLand = true;
				else if(kidx == 2)
					isCommercial = true;
				else
					isHouse = true;
			}
			
			// With a non-null group one flag is already set, so this fires only for a null group.
			if(!isHouse && !isLand && !isCommercial) // 미체크 시 주택으로 체크
				isHouse = true;
			
			String acquisitionDateString = (String)inputs.get(1);
			String acquisitionAmountString = (String)inputs.get(2);
			String saleDateString = (String)inputs.get(3);
			String saleAmountString = (String)inputs.get(4);
			String saleExpensesString = (String)inputs.get(5);
			
			boolean applicantResides = false;
			boolean inRegulatedArea = false; // 조정대상지역
			RadioGroup optionGroup = null;
			
			// selectedYears comes from the form's spinner and counts only for houses; two years or
			// more marks the owner as resident, which lifts the regulated-area condition on the
			// single-house exemption.
			if(isHouse) {
				CheckBox regionBox = (CheckBox)inputs.get(8);
				if(regionBox != null && regionBox.isChecked())
					inRegulatedArea = true;
				
				if(selectedYears >= 2) // 2년 이상 거주 여부
					applicantResides = true;
				
				optionGroup = (RadioGroup)inputs.get(9); 
			}
			else if(isLand)
				optionGroup = (RadioGroup)inputs.get(8);
			
			long saleAmount, acquisitionAmount, saleExpenses;
			
			// Amounts are entered in units of 10,000 won, so 50000 becomes 500,000,000 won after
			// the scaling below.
			saleAmount = AppUtils.parseLongValue(saleAmountString);
			acquisitionAmount = AppUtils.parseLongValue(acquisitionAmountString);
			saleExpenses = AppUtils.parseLongValue(saleExpensesString);
			
			// 만원 단위 --> 원 단위						
			saleAmount *= 10000;
			acquisitionAmount *= 10000;
			saleExpenses *= 10000;
			
			// Header text for the result dialog, built up as options are read; a single house held
			// two years or more begins "주택\n2년 이상 보유, 1세대1주택\n".
			StringBuilder sb = new StringBuilder();
			
			if(isHouse)
				sb.append("주택\n");
			else if(isLand)
				sb.append("토지\n");
			else if(isCommercial)
				sb.append("상가\n");
			
			// 날짜 포맷 검사
			final String ymd = "yyyyMMdd";
			
			// Dates are reduced to digits, so 2021-07-15 and 20210715 are read the same, and they
			// must then be exactly eight digits. An empty date fails this check.
			if(acquisitionDateString != null) {
				acquisitionDateString = AppUtils.stripNonDigits(acquisitionDateString);
				if(acquisitionDateString.length() != ymd.length()) {
					appState.showError("취득일자를 잘못 입력하셨습니다\n날짜 연월일을 숫자 8자리로 구성해서 입력해주십시오\n예) 20210715");
					return;
				}
			}
			
			if(saleDateString != null) {
				saleDateString = AppUtils.stripNonDigits(saleDateString);
				if(saleDateString.length() != ymd.length()) {
					appState.showError("양도일자를 잘못 입력하셨습니다\n날짜 연월일을 숫자 8자리로 구성해서 입력해주십시오\n예) 20210715");
					return;
				}
			}
			
			int acquisitionDateValue = AppUtils.parseInt(acquisitionDateString);
			int saleDateValue = AppUtils.parseInt(saleDateString);
			
			// yyyyMMdd integers compare in date order because each field has a fixed width, so
			// 20200131 < 20200201; equal dates pass.
			if(acquisitionDateValue > saleDateValue) {
				appState.showError("날짜를 잘못 입력하셨습니다\n"
						+ "양도일자를 취득일자 이전으로 설정할 수 없습니다"
						+ "\n\n* 취득일자: " + acquisitionDateString
						+ "\n* 양도일자: " + saleDateString);
				
				return;
			}
			
			// validate rejects only months of 13 or more and days of 32 or more.
			CalendarDate acquisitionDate = new CalendarDate(acquisitionDateString);
			String errRes = acquisitionDate.validate();
			
			if(errRes != null) {
				appState.showError("취득일자를 잘못 입력하셨습니다\n\n" + errRes);
				return;
			}
			
			CalendarDate saleDate = new CalendarDate(saleDateString); // 양도일자
			errRes = saleDate.validate();
			
			if(errRes != null) {
				appState.showError("양도일자를 잘못 입력하셨습니다\n\n" + errRes);
				return;
			}
			
			// Of the returned years, months and days, only the year count feeds the flags, the
			// exemption and the deduction tables below.
			CalendarDate holdingPeriod = acquisitionDate.periodBetween(saleDate); // 보유기간
			
			boolean heldUnderOneYear, heldUnderTwoYears, heldTwoYearsOrMore, heldOneYearOrMore;
			
			// Three bands by whole years: under one, one to under two, two or more.
			// heldUnderTwoYears is also true in the under-one band, so the rate choices test
			// heldUnderOneYear first.
			if(holdingPeriod.year >= 2) {
				heldUnderOneYear = false;
				heldUnderTwoYears = false;
				heldTwoYearsOrMore = true;
				heldOneYearOrMore = true;
			}
			else if(holdingPeriod.year >= 1) {
				heldUnderOneYear = false;
				heldUnderTwoYears = true;
				heldTwoYearsOrMore = false;
				heldOneYearOrMore = true;
			}
			else {
				heldUnderOneYear = true;
				heldUnderTwoYears = true;
				heldTwoYearsOrMore = false;
				heldOneYearOrMore = false;
			}
			
			if(heldUnderOneYear)
				sb.append("1년 미만 보유");
			else if(heldUnderTwoYears)
				sb.append("2년 미만 보유");
			else if(heldTwoYearsOrMore)
				sb.append("2년 이상 보유");
			else if(heldOneYearOrMore)
				sb.append("1년 이상 보유");
			
			// 중과세율: surcharge20 +20%, surcharge10 +10%
			boolean surcharge20 = false, surcharge10 = false;
			int houseCount = 1; // 1세대 N주택
			
			// For houses, the first option (three or more) sets the +20 surcharge and the second
			// (two houses) the +10, each only inside a regulated area; otherwise houseCount is 1.
			// For land, the first option is +10, the second +20 and the last none. No choice
			// leaves kidx at -1, meaning no surcharge and one house.
			if(optionGroup != null) {
				int kidx = -1, k = 0, rc = optionGroup.getChildCount();
				RadioButton rb;
				
				while(k < rc) {
					rb = (RadioButton)optionGroup.getChildAt(k);
					if(rb != null && rb.isChecked()) {
						kidx = k;
						break;
					}
					
					k++;
				}
				
				if(isLand) {
					if(kidx == 0)
						surcharge10 = true;
					else if(kidx == 1)
						surcharge20 = true;
					
					if(surcharge10)
						sb.append("비사업용 토지\n");
					else if(surcharge20)
						sb.append("투기과열지역 내 비사업용 토지\n");
					
					houseCount = 1;
				}
				else if(isHouse) {
					if(kidx == 0) {
						houseCount = 3;
						surcharge20 = inRegulatedArea;
					}
					else if(kidx == 1) {
						houseCount = 2;
						surcharge10 = inRegulatedArea;
					}
					else
						houseCount = 1;
					
					// Three or more houses outside a regulated area carry no surcharge and reach
					// the last branch, which appends ", 1세대3주택".
					if(surcharge10)
						sb.append("조정대상지역 1세대2주택\n");
					else if(surcharge20)
						sb.append("조정대상지역 1세대3주택\n");
					else
						sb.append(", 1세대" + houseCount + "주택\n");
				}
			}
			
			// Same rate choice as in buildResultText, so the slider's recalculation starts from
			// the rate shown here; the sale-date test becomes the from2021 flag handed to the
			// slider.
			boolean progressiveRate;
			float taxRate;
			
			if(saleDateValue >= 20210101) {
				if(heldUnderOneYear) {
					progressiveRate = false;
					taxRate = 0.5f;
				}
				else if(heldUnderTwoYears) {
					progressiveRate = false;
					taxRate = 0.4f;
				}
				else {
					progressiveRate = true;
					taxRate = 0.0f;
				}
			}
			else if(isHouse) {
				if(heldUnderOneYear) {
					progressiveRate = false;
					taxRate = 0.4f;
				}
				else {
					progressiveRate = true;
					taxRate = 0.0f;
				}
			}
			else if(!isLand && !isCommercial) {
				progressiveRate = false;
				taxRate = 0.0f;
			}
			else if(heldUnderOneYear) {
				progressiveRate = false;
				taxRate = 0.5f;
			}
			else if(heldUnderTwoYears) {
				progressiveRate = false;
				taxRate = 0.4f;
			}
			else {
				progressiveRate = true;
				taxRate = 0.0f;
			}
			
			if(selectedYears >= 2)
				sb.append(selectedYears + "년 이상 거주");
			
			long taxSubject, taxAmount;
			
			// Gain in won, which is then reduced in order by the share ratio, the single-house
			// exemption, the long-term deduction and the basic deduction. Example: entries 50000,
			// 30000 and 1000 give 500,000,000 − 300,000,000 − 10,000,000 = 190,000,000.
			taxSubject = saleAmount - acquisitionAmount - saleExpenses;
			
			// 공동명의 지분율
			String shareString = AppUtils.stripNonNumeric((String)inputs.get(7));
			float shareRatio;
			
			// An empty field leaves shareRatio at 0 and the gain whole; a value that parses to
			// zero or less is kept but skipped, and buildResultText skips it the same way.
			if(AppUtils.isNotEmpty(shareString)) {
				shareRatio = AppUtils.parseFloatValue(shareString);
				
				if(shareRatio > 0.0f) {
					// Percent to fraction, kept as a fraction for the slider: "50" gives 0.5, and
					// 190,000,000 becomes 95,000,000. Dividing by 100 always terminates, so the
					// divide without a MathContext cannot throw.
					shareRatio = new BigDecimal(shareRatio, MathContext.DECIMAL32).divide(new BigDecimal(100)).floatValue();
					taxSubject = (long) (taxSubject * shareRatio);
					sb.append("* 공동명의 지분율: " + shareString + "%");
				}
			}
			else
				shareRatio = 0.0f;
			
			// 1세대1주택 2년 이상 보유(조정대상지역은 2년 이상 거주) 비과세, 9억원 초과분 양도차익은 과세
			if(isHouse && houseCount == 1 && holdingPeriod != null && holdingPeriod.year >= 2 && (!inRegulatedArea || applicantResides))
				taxSubject = saleAmount > 900000000L ? (long) (taxSubject * new BigDecimal(saleAmount - 900000000L).divide(new BigDecimal(saleAmount), MathContext.DECIMAL32).floatValue()) : 0;
			
			float r = 0.0f; // 장기보유특별공제율
			
			// Sets the long-term holding deduction rate by whole years held. For a single house
			// sold from 2021 it starts at 12% at three years, adds 4 points a year and reaches 40%
			// from ten years, plus a residence part. Before 2021, a single house gets 24% rising
			// by 8 points to 80%. Land, shops and other houses get 6% rising by 2 points to 30%
			// from fifteen years. Under three years gives 0.
			if(holdingPeriod != null) {
				// The single-house tables need houseCount 1, so two or more houses, land and
				// commercial use the 6 %–30 % table. In the 2021 table, two years of residence add
				// 8 % only with at least three years held, while three or more years add 4 % per
				// year lived whatever the holding; 10 years held and 10 lived give 0.4 + 0.4 =
				// 0.8.
				if(isHouse && houseCount == 1 && saleDateValue >= 20210101) {
					if(holdingPeriod.year >= 3 && holdingPeriod.year < 4)
						r = 0.12f;
					else if(holdingPeriod.year >= 4 && holdingPeriod.year < 5)
						r = 0.16f;
					else if(holdingPeriod.year >= 5 && holdingPeriod.year < 6)
						r = 0.2f;
					else if(holdingPeriod.year >= 6 && holdingPeriod.year < 7)
						r = 0.24f;
					else if(holdingPeriod.year >= 7 && holdingPeriod.year < 8)
						r = 0.28f;
					else if(holdingPeriod.year >= 8 && holdingPeriod.year < 9)
						r = 0.32f;
					else if(holdingPeriod.year >= 9 && holdingPeriod.year < 10)
						r = 0.36f;
					else if(holdingPeriod.year >= 10)
						r = 0.4f;
					else
						r = 0.0f;
					
					// 거주 기간별 공제율
					if(selectedYears == 2) {
						if(holdingPeriod.year >= 3)
							r += 0.08f;
					}
					else if(selectedYears >= 3)
						r += selectedYears * 0.04f;
				}
				else if(isHouse && houseCount == 1) {
					if(holdingPeriod.year >= 3 && holdingPeriod.year < 4)
						r = 0.24f;
					else if(holdingPeriod.year >= 4 && holdingPeriod.year < 5)
						r = 0.32f;
					else if(holdingPeriod.year >= 5 && holdingPeriod.year < 6)
						r = 0.4f;
					else if(holdingPeriod.year >= 6 && holdingPeriod.year < 7)
						r = 0.48f;
					else if(holdingPeriod.year >= 7 && holdingPeriod.year < 8)
						r = 0.56f;
					else if(holdingPeriod.year >= 8 && holdingPeriod.year < 9)
						r = 0.64f;
					else if(holdingPeriod.year >= 9 && holdingPeriod.year < 10)
						r = 0.72f;
					else if(holdingPeriod.year >= 10)
						r = 0.8f;
					else
						r = 0.0f;
				}
				else {
					if(holdingPeriod.year >= 3 && holdingPeriod.year < 4)
						r = 0.06f;
					else if(holdingPeriod.year >= 4 && holdingPeriod.year < 5)
						r = 0.08f;
					else if(holdingPeriod.year >= 5 && holdingPeriod.year < 6)
						r = 0.1f;
					else if(holdingPeriod.year >= 6 && holdingPeriod.year < 7)
						r = 0.12f;
					else if(holdingPeriod.year >= 7 && holdingPeriod.year < 8)
						r = 0.14f;
					else if(holdingPeriod.year >= 8 && holdingPeriod.year < 9)
						r = 0.16f;
					else if(holdingPeriod.year >= 9 && holdingPeriod.year < 10)
						r = 0.18f;
					else if(holdingPeriod.year >= 10 && holdingPeriod.year < 11)
						r = 0.2f;
					else if(holdingPeriod.year >= 11 && holdingPeriod.year < 12)
						r = 0.22f;
					else if(holdingPeriod.year >= 12 && holdingPeriod.year < 13)
						r = 0.24f;
					else if(holdingPeriod.year >= 13 && holdingPeriod.year < 14)
						r = 0.26f;
					else if(holdingPeriod.year >= 14 && holdingPeriod.year < 15)
						r = 0.28f;
					else if(holdingPeriod.year >= 15)
						r = 0.3f;
					else
						r = 0.0f;
				}
				
				// Example: a 150,000,000 gain at 0.24 loses 36,000,000 and leaves 114,000,000; the
				// float product has the same precision limits as in buildResultText.
				if(r > 0.0f)
					taxSubject -= (long)(taxSubject * r);
			}
			
			// 기본공제 250 만원
			boolean basicDeduction = false;
			// Index 6 is the form's basic-deduction box; the flag travels to the slider so its
			// recalculation deducts as well.
			CheckBox basicDeductionBox = (CheckBox)inputs.get(6);
			
			if(basicDeductionBox != null && basicDeductionBox.isChecked()) {
				taxSubject -= 2500000;
				if(taxSubject < 0)
					taxSubject = 0;
				
				basicDeduction = true;
			}
			
			long progressiveDeduction = 0; // 누진공제액
			
			// Same brackets and deductions as buildResultText, written as one flat chain.
			// Flat-rate cases skip this and keep progressiveDeduction at 0.
			if(progressiveRate) {
				if(taxSubject <= 12000000) {
					if(surcharge20)
						taxRate = 0.26f;
					else if(surcharge10)
						taxRate = 0.16f;
					else
						taxRate = 0.06f;
				}
				else if(taxSubject > 12000000 && taxSubject <= 46000000) {
					progressiveDeduction = 1080000;
					
					if(surcharge20)
						taxRate = 0.35f;
					else if(surcharge10)
						taxRate = 0.25f;
					else
						taxRate = 0.15f;
				}
				else if(taxSubject > 46000000 && taxSubject <= 88000000) {
					progressiveDeduction = 5220000;
					
					if(surcharge20)
						taxRate = 0.44f;
					else if(surcharge10)
						taxRate = 0.34f;
					else
						taxRate = 0.24f;
				}
				else if(taxSubject > 88000000 && taxSubject <= 150000000) {
					// Example: a base of 100,000,000 with the +10 surcharge gives 45,000,000 −
					// 14,900,000 = 30,100,000.
					progressiveDeduction = 14900000;
					
					if(surcharge20)
						taxRate = 0.55f;
					else if(surcharge10)
						taxRate = 0.45f;
					else
						taxRate = 0.35f;
				}
				else if(taxSubject > 150000000 && taxSubject <= 300000000) {
					progressiveDeduction = 19400000;
					
					if(surcharge20)
						taxRate = 0.58f;
					else if(surcharge10)
						taxRate = 0.48f;
					else
						taxRate = 0.38f;
				}
				else if(taxSubject > 300000000 && taxSubject <= 500000000) {
					progressiveDeduction = 25400000;
					
					if(surcharge20)
						taxRate = 0.6f;
					else if(surcharge10)
						taxRate = 0.5f;
					else
						taxRate = 0.4f;
				}
				else {
					progressiveDeduction = 35400000;
					
					if(surcharge20)
						taxRate = 0.62f;
					else if(surcharge10)
						taxRate = 0.52f;
					else
						taxRate = 0.42f;
				}
			}
			
			// The bracket rate applies to the whole amount less the bracket's progressive
			// deduction, so 30,000,000 at 15% gives 4,500,000 - 1,080,000 = 3,420,000. Local tax
			// appears only in the text the slider builds.
			taxAmount = (long) (taxSubject * taxRate) - progressiveDeduction;
			
			// Rounded to seven digits before × 100, so rates such as 0.58f display as 58, as in
			// buildResultText.
			BigDecimal result = new BigDecimal(taxRate, MathContext.DECIMAL32);
			result = result.multiply(new BigDecimal(100));
			
			String taxBaseString = AppUtils.formatAmount(taxSubject + "");
			String taxAmountString = AppUtils.formatAmount(taxAmount + "");
			
			// 팝업창
			MessageDialog md = new MessageDialog(hostActivity);
			
			// Result dialog layout: 0 header, 1 sale-amount label, 2 sale amount, 3 result text, 4
			// slider hint, 5 slider, 6 save button, 7 copy button. Assigning this replaces the
			// form's array, and getResultText reads these views from now on.
			dialogViews = new View[8];
			
			TextView tv = new TextView(hostActivity);
			tv.setTextColor(Color.BLACK);
			tv.setText(sb.toString());
			dialogViews[0] = tv;
			
			TextView tv2 = new TextView(hostActivity);
			tv2.setTextColor(Color.BLACK);
			tv2.setText("양도가액");
			dialogViews[1] = tv2;
			
			tv2 = new TextView(hostActivity);
			// The slider callback rewrites this view with each new amount, which is how
			// getResultText picks up the moved sale amount.
			tv2.setText(AppUtils.formatAmount(saleAmount + ""));
			dialogViews[2] = tv2;
			
			// AmountSlider args 1 to 22 must line up with the reads in the callback below, where
			// index 0 is the slider position.
			AmountSlider rr = new AmountSlider(hostActivity, hostActivity.mainLayout);
			rr.args = new ArgHolder<>();
			
			rr.args.put(1, tv2);
			rr.args.put(2, saleAmount);
			
			tv = new TextView(hostActivity);
			tv.setTextColor(Color.BLACK);
			// The first result text, without local tax; the slider replaces it with
			// buildResultText output, which starts at the holding-period line instead of this
			// header.
			tv.setText("\n" + sb.toString() + "\n* 과세표준: " + taxBaseString + "\n* 세율: " + result.intValue() + "%\n* 산출세액: " + taxAmountString);
			dialogViews[3] = tv;
			
			rr.args.put(3, tv);
			
			tv = new TextView(hostActivity);
			tv.setText(" ↓ 양도가액 조절바");
			dialogViews[4] = tv;
			
			rr.args.put(4, sb);
			rr.args.put(5, isHouse);
			rr.args.put(6, isLand);
			rr.args.put(7, acquisitionAmount);
			rr.args.put(8, saleExpenses);
			// Only the sale amount moves with the slider; the deduction rate, flags, holding
			// period and share stay frozen at the values stored here.
			rr.args.put(9, r);
			rr.args.put(10, surcharge10);
			rr.args.put(11, surcharge20);
			rr.args.put(12, heldUnderOneYear);
			rr.args.put(13, heldUnderTwoYears);
			rr.args.put(14, heldTwoYearsOrMore);
			rr.args.put(15, holdingPeriod);
			rr.args.put(16, basicDeduction);
			rr.args.put(17, houseCount);
			rr.args.put(18, applicantResides);
			rr.args.put(19, inRegulatedArea);
			rr.args.put(20, shareRatio);
			rr.args.put(22, saleDateValue >= 20210101);
			
			rr.setOnChangeCallback(new AppUtils.Callback() {
				
				@Override
				public void onEvent(ArgHolder<Object> args) {
					int progress = (Integer)args.get(0);
					TextView amountView = (TextView)args.get(1);
					long baseAmount = (Long)args.get(2);
					TextView resultView = (TextView)args.get(3);
					StringBuilder resultBuilder = (StringBuilder)args.get(4);
					boolean house = (Boolean)args.get(5);
					boolean land = (Boolean)args.get(6);
					long acquisition = (Long)args.get(7);
					long expenses = (Long)args.get(8);
					float deduction = (Float)args.get(9);
					boolean mid = (Boolean)args.get(10);
					boolean high = (Boolean)args.get(11);
					boolean underOneYear = (Boolean)args.get(12);
					boolean underTwoYears = (Boolean)args.get(13);
					boolean overTwoYears = (Boolean)args.get(14);
					CalendarDate period = (CalendarDate)args.get(15);
					boolean basic = (Boolean)args.get(16);
					int houses = (Integer)args.get(17);
					boolean resides = (Boolean)args.get(18);
					boolean adjustedArea = (Boolean)args.get(19);
					float share = (Float)args.get(20);
					int baseProgress = (Integer)args.get(21);
					boolean from2021 = (Boolean)args.get(22);
					
					// 조절바 한 칸 = 100만원
					long delta;
					// With a sale of 500,000,000 the centre is 500, so position 520 gives
					// +20,000,000 and 480 gives −20,000,000; the three branches all equal
					// (progress − baseProgress) × 1,000,000.
					if(progress > baseProgress)
						delta = (progress - baseProgress) * 1000000L;
					else if(progress >= baseProgress)
						delta = 0;
					else
						delta = (baseProgress - progress) * -1000000L;
					
					long newAmount = baseAmount + delta;
					amountView.setText(AppUtils.formatAmount("" + newAmount));
					resultView.setText(buildResultText(resultBuilder, house, land, newAmount, acquisition, expenses,
							deduction, mid, high, underOneYear, underTwoYears, overTwoYears, period, basic, houses,
							resides, adjustedArea, share, from2021));
				}
			});
			
			// Whole millions of the sale amount; the slider runs from 0 to twice that and starts
			// in the middle. The remainder under 1,000,000 stays in baseAmount, so a 500,500,000
			// sale gives 500 steps and position 0 shows 500,000. A sale under 1,000,000 gives 0
			// steps and a slider with no range.
			int steps = (int) (saleAmount / 1000000);
			
			// Stored before setMax and setProgress, so any callback they trigger finds the centre
			// at index 21.
			rr.args.put(21, steps);
			
			rr.setMax(steps * 2);
			rr.setProgress(steps);
			dialogViews[5] = rr.build();
			
			Button bt = new Button(hostActivity);
			bt.setText("결과 저장");
			// Saves the result text under a name. The save is wired to negativeAction, the slot
			// this show call labels [ 저 장 ]; each saved entry is "이름:" + name, a blank line, then
			// the getResultText output, and showResultList's copy action cuts at that first blank
			// line.
			bt.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {
						final MessageDialog dlg = new MessageDialog(hostActivity);
						View[] views = new View[2];
						
						TextView prompt = new TextView(hostActivity);
						prompt.setTextColor(Color.BLACK);
						prompt.setText("저장할 데이터의 이름을 입력해 주세요.\n아무것도 입력하지 않으면 현재 시간으로 이름을 정합니다.");
						views[0] = prompt;
						
						EditText et = new EditText(hostActivity);
						et.setHint("이름 입력 칸");
						views[1] = et;
						
						dlg.negativeAction = new DialogAction();
						dlg.negativeAction.listener = new DialogActionListener() {

							@Override
							public void onTouchEvent(ArgHolder<Object> args) {
								String arg = (String)args.get(0);
								// An empty name becomes AppUtils.defaultName(); the name goes
								// inside the file rather than into a file name, and it is not
								// passed through isValidName as the input save's name is.
								String name = AppUtils.isEmpty(arg) ? AppUtils.defaultName() : arg;
								
								String fileName = "result.dat";
								String resultString = getResultText();

								DataFile df = new DataFile(appState.dataDir, fileName);
								String errRes = df.writeText("이름:" + name + "\n\n" + resultString, true);
								
								if(AppUtils.isEmpty(errRes))
									appState.showToast("성공: 저장하였습니다");
								else
									appState.showError(errRes);
							}
						};
						
						dlg.show(false, 0, null, "[ 취 소 ]", "[ 저 장 ]", null, views);
					}
					catch(Exception ex) { ex.printStackTrace(); }
					
				}
			});
			
			dialogViews[6] = bt;
			
			bt = new Button(hostActivity);
			bt.setText("결과 텍스트 복사");
			bt.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {
						// Copies the same text the save button stores, without the name line, and
						// shows it in a dialog.
						String result = getResultText();

						if(AppUtils.isNotEmpty(result)) {
							ClipboardHelper cbh = new ClipboardHelper(hostActivity);
							cbh.copyText(result);
							MessageDialog cbd = new MessageDialog(hostActivity);
							cbd.show(true, "복사된 텍스트", result, "[ 닫 기 ]");
						}
					}
					catch(Exception ex) { ex.printStackTrace(); }
					
				}
			});
			
			dialogViews[7] = bt;
			
			// Closing the result dialog clears the residence years, so the next blank form starts
			// without them.
			md.positiveAction = new DialogAction();
			md.positiveAction.listener = new DialogActionListener() {
				
				@Override
				public void onTouchEvent(ArgHolder<Object> args) {
					selectedYears = 0;
				}
			};
			
			md.show(true, 0, null, "[ 닫 기 ]", null, null, dialogViews);

		}
		catch(Exception ex) { ex.printStackTrace(); }
	}
	
	/**
	 * API 21 added the theme-taking getDrawable; the one-argument form serves older devices.
	 */
	Drawable getDrawableCompat(int resId) {
		Drawable drwbl = null;
		
		if(Build.VERSION.SDK_INT >= 21)
			drwbl = appState.resources.getDrawable(resId, null);
		else
			drwbl = appState.resources.getDrawable(resId);
		
		return drwbl;
	}
	
	/**
	 * Builds the input form, blank when inputs is null and otherwise filled from a loaded file
	 * whose lines follow saveInputs' order: type, acquisition date, acquisition amount, sale date,
	 * sale amount, expenses, deduction flag, share, residence years. k walks that array, and a
	 * literal "null" line leaves its field empty. The calculate action branches on type: land and
	 * houses go through an option dialog before calculateTax, commercial goes straight there.
	 */
	void showInputForm(String[] inputs) {
		try {
			inputDialog = new MessageDialog(hostActivity);
			EditText et;
			CheckBox checkBox;
			
			int count = 0, k = 0;
			// Fourteen slots but eleven views are added, so the last three stay null;
			// getResultText skips nulls.
			dialogViews = new View[14];
			
			TextView mbox = new TextView(hostActivity);
			mbox.setText("* 비과세:\n실거래가가 9억원이하 1세대1주택 2년이상 보유\n(조정대상지역은 2년이상 보유+2년이상 거주)\n9억원 초과분 양도차익은 과세");
			dialogViews[count++] = mbox;
			
			RadioGroup rg = new RadioGroup(hostActivity);
			
			RadioButton rb = new RadioButton(hostActivity);
			rb.setTextSize(AppUtils.scaledSize(screenHeight, 1.5f));
			rb.setText("주택");
			
			rg.addView(rb);
			
			RadioButton rb2 = new RadioButton(hostActivity);
			rb2.setTextSize(AppUtils.scaledSize(screenHeight, 1.5f));
			rb2.setText("토지");
			
			rg.addView(rb2);
			
			RadioButton rb3 = new RadioButton(hostActivity);
			rb3.setTextSize(AppUtils.scaledSize(screenHeight, 1.5f));
			rb3.setText("상가");
			
			rg.addView(rb3);
			
			// An unknown or "null" type line selects house, as a blank form does.
			if(inputs != null) {
				if(AppUtils.equalsValue(inputs[k], "주택"))
					rb.setChecked(true);
				else if(AppUtils.equalsValue(inputs[k], "토지"))
					rb2.setChecked(true);
				else if(AppUtils.equalsValue(inputs[k], "상가"))
					rb3.setChecked(true);
				else
					rb.setChecked(true);
				
				k++;
			}
			else
				rb.setChecked(true);
			
			dialogViews[count++] = rg;
			
			et = new EditText(hostActivity);
			setDecimalInputType(et);
			
			et.setHint("취득일자 입력 칸(예:20120801)");
			
			// A loaded array shorter than nine lines throws out of range at one of these reads,
			// and the catch then leaves the form built but never shown.
			if(inputs != null) {
				if(!AppUtils.equalsValue(inputs[k], "null"))
					et.setText(inputs[k]);
				
				k++;
			}
			
			dialogViews[count++] = et;
			
			et = new EditText(hostActivity);
			setDecimalInputType(et);
			
			et.setHint("취득가액 입력 칸(단위:만원)");
			
			if(inputs != null) {
				if(!AppUtils.equalsValue(inputs[k], "null"))
					et.setText(inputs[k]);
				
				k++;
			}
			
			dialogViews[count++] = et;
			
			et = new EditText(hostActivity);
			setDecimalInputType(et);
			
			et.setHint("양도일자 입력 칸(예:20210801)");
			
			if(inputs != null) {
				if(!AppUtils.equalsValue(inputs[k], "null"))
					et.setText(inputs[k]);
				
				k++;
			}
			
			dialogViews[count++] = et;
			
			et = new EditText(hostActivity);
			setDecimalInputType(et);
			
			et.setHint("양도가액 입력 칸(단위:만원)");
			
			if(inputs != null) {
				if(!AppUtils.equalsValue(inputs[k], "null"))
					et.setText(inputs[k]);
				
				k++;
			}
			
			dialogViews[count++] = et;
			
			et = new EditText(hostActivity);
			setDecimalInputType(et);
			
			et.setHint("필요경비 입력 칸(단위:만원)");
			
			if(inputs != null) {
				if(!AppUtils.equalsValue(inputs[k], "null"))
					et.setText(inputs[k]);
				
				k++;
			}
			
			dialogViews[count++] = et;
			
			checkBox = new CheckBox(hostActivity);
			checkBox.setText("옵션: 기본공제 여부(연 1회)");
			
			// "기본공제" checks the box and "X기본공제" clears it; any other value leaves a new CheckBox
			// at its unchecked default, while a blank form starts checked.
			if(inputs != null) {
				if(AppUtils.equalsValue(inputs[k], "기본공제"))
					checkBox.setChecked(true);
				else if(AppUtils.equalsValue(inputs[k], "X기본공제"))
					checkBox.setChecked(false);
				
				k++;
			}
			else
				checkBox.setChecked(true);
			
			dialogViews[count++] = checkBox;
			
			et = new EditText(hostActivity);
			
			setDecimalInputType(et);
			
			et.setHint("옵션: 공동명의 지분 비율(단위 %)");
			if(inputs != null) {
				if(!AppUtils.equalsValue(inputs[k], "null"))
					et.setText(inputs[k]);
				
				k++;
			}
			
			dialogViews[count++] = et;
			
			Spinner sp = new Spinner(hostActivity);
			// Position 0 means no residence; position p means p + 1 years, so the last entry is
			// 10.
			String[] residenceChoices = {
					"거주 기간",
					"2년 이상 ~ 3년 미만",
					"3년 이상 ~ 4년 미만",
					"4년 이상 ~ 5년 미만",
					"5년 이상 ~ 6년 미만",
					"6년 이상 ~ 7년 미만",
					"7년 이상 ~ 8년 미만",
					"8년 이상 ~ 9년 미만",
					"9년 이상 ~ 10년 미만",
					"10년 이상"
			};
			
			ArrayAdapter<String> aa = new ArrayAdapter<String>(hostActivity, android.R.layout.simple_spinner_item, residenceChoices) {
				
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					View view = super.getView(position, convertView, parent);
					
					try {
						// setTextSize(float) takes scaled pixels, so on a 1920-pixel-high screen
						// this asks for 38 sp.
						if(view instanceof TextView)
							((TextView)view).setTextSize(percentOf(screenHeight, 2));
					}
					
					catch(Exception ex) { ex.printStackTrace(); }
					
					
					return view;
				}
			};
			
			aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			
			sp.setAdapter(aa);
			sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position,
						long id) {
					selectedYears = position + 1;
					
					if(position == 0)
						selectedYears = 0;
				}
				
				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
		
			dialogViews[count++] = sp;
			
			// Restores the residence years from the ninth line directly, then moves the spinner to
			// years − 1, so "3" selects the "3년 이상 ~ 4년 미만" entry at position 2; a value of 0
			// leaves position 0.
			if(inputs != null) {
				selectedYears = AppUtils.parseInt(inputs[k]);
				if(selectedYears > 0)
					sp.setSelection(selectedYears - 1);
			}

			
			Button btSave = new Button(hostActivity);
			btSave.setText("입력값 저장");
			// Saves the current form values as a .uin file. The name must pass isValidName, and
			// the values come from the form's getInputs rather than from dialogViews.
			btSave.setOnClickListener(new Button.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {
						final MessageDialog md = new MessageDialog(hostActivity);
						View views[] = new View[2];

						TextView tmp = new TextView(hostActivity);
						tmp.setText("입력값에 대한 이름을 입력하고 저장 메뉴를 선택하세요.\n아무것도 입력하지 않을 시 현재 시간으로 이름을 정합니다.");
						views[0] = tmp;
						
						EditText et = new EditText(hostActivity);
						et.setHint("이름 입력 칸(특수문자 입력 불가)");
						views[1] = et;
						
						md.positiveAction = new DialogAction();
						md.positiveAction.listener = new DialogActionListener() {

							@Override
							public void onTouchEvent(ArgHolder<Object> args) {
								String s = (String)args.get(0);
								
								if(AppUtils.isEmpty(s))
									s = AppUtils.defaultName();
								
								if(AppUtils.isValidName(s)) {
									if(inputDialog == null)
										appState.showErrorCode(4922);
									else {
										ArgHolder<Object> inputs = inputDialog.getInputs();
										String arg = saveInputs(inputs, s);
										
										if(arg == null)
											appState.showToast("성공: 저장하였습니다");
										else
											appState.showError(arg);
									}
								}
								else
									appState.showToast("실패: 특수문자 또는 잘못된 문자가 입력되었습니다");
							}
						};
						
						md.show(false, 0, null, "[ 저 장 ]", "[ 취 소 ]", null, views);
					}
					catch(Exception ex) { ex.printStackTrace(); }
					
				}
			});
			
			dialogViews[count++] = btSave;
			
			// Runs on calculate. The form is dismissed at the end of this listener whatever
			// happens above it, so the land and house option dialogs each carry a copy of the
			// form's inputs into calculateTax.
			inputDialog.positiveAction = new DialogAction();
			inputDialog.positiveAction.listener = new DialogActionListener() {
				
				@Override
				public void onTouchEvent(ArgHolder<Object> args) {
					try {
						RadioGroup rg = (RadioGroup)args.get(0);
						
						boolean isHouse = false, isLand = false, isCommercial = false;
						
						if(rg != null) {
							int kidx = -1, k = 0, rc = rg.getChildCount();
							RadioButton rb;
							
							while(k < rc) {
								rb = (RadioButton)rg.getChildAt(k);
								
								if(rb != null && rb.isChecked()) {
									kidx = k;
									break;
								}
								
								k++;
							}
							
							if(kidx == -1)
								kidx = 0;
							
							if(kidx == 1)
								isLand = true;
							else if(kidx == 2)
								isCommercial = true;
							else
								isHouse = true;
						}
						
						if(!isHouse && !isLand && !isCommercial) // 미체크 시 주택으로 체크
							isHouse = true;
						
						if(isLand) {
							final MessageDialog md = new MessageDialog(hostActivity);
							View views[] = new View[1];
							
							// Option order matters: calculateTax maps index 0 to the +10 rate, 1
							// to +20 and 2 to none.
							RadioGroup optionGroup = new RadioGroup(hostActivity);
							
							RadioButton rb = new RadioButton(hostActivity);
							rb.setTextSize(percentOf(screenHeight, 2));
							rb.setText("비사업용 토지");
							optionGroup.addView(rb);
							
							rb = new RadioButton(hostActivity);
							rb.setTextSize(percentOf(screenHeight, 2));
							rb.setText("투기과열지역 내\n비사업용 토지");
							optionGroup.addView(rb);
							
							rb = new RadioButton(hostActivity);
							rb.setTextSize(percentOf(screenHeight, 2));
							rb.setText("해당없음");
							optionGroup.addView(rb);
							
							views[0] = optionGroup;
							
							md.positiveAction = new DialogAction();
							md.positiveAction.args = args.copy();
							md.positiveAction.listener = new DialogActionListener() {
								
								@Override
								public void onTouchEvent(ArgHolder<Object> args) {
									calculateTax(args);
								}
							};
							
							md.show(true, 0, null, "계속(next)", null, null, views);
						}
						else if(isHouse) {
							final MessageDialog md = new MessageDialog(hostActivity);
							View views[] = new View[2];
							
							// calculateTax reads this box at index 8 and the group below at index
							// 9.
							CheckBox regionBox = new CheckBox(hostActivity);
							regionBox.setText("조정대상지역");
							views[0] = regionBox;
							
							// Index 0 means three or more houses, 1 two houses, 2 one house; with
							// none checked calculateTax also assumes one house.
							RadioGroup optionGroup = new RadioGroup(hostActivity);
							
							RadioButton rb = new RadioButton(hostActivity);
							rb.setTextSize(percentOf(screenHeight, 2));
							rb.setText("1세대3주택 이상");
							optionGroup.addView(rb);
							
							rb = new RadioButton(hostActivity);
							rb.setTextSize(percentOf(screenHeight, 2));
							rb.setText("1세대2주택");
							optionGroup.addView(rb);
							
							rb = new RadioButton(hostActivity);
							rb.setTextSize(percentOf(screenHeight, 2));
							rb.setText("1세대1주택");
							optionGroup.addView(rb);
							
							views[1] = optionGroup;
							
							md.positiveAction = new DialogAction();
							md.positiveAction.args = args.copy();
							md.positiveAction.listener = new DialogActionListener() {
								
								@Override
								public void onTouchEvent(ArgHolder<Object> args) {
									calculateTax(args);
								}
							};
							
							md.show(true, 0, null, "[ 계 산 ]", null, null, views);
						}
						else
							calculateTax(args);
						
					}
					catch(Exception ex) { ex.printStackTrace(); }
					
					if(inputDialog != null) {
						inputDialog.dismiss();
						inputDialog = null;
					}
				}
			};
			
			// Closing the form drops the residence choice, so a later blank form starts at 0.
			inputDialog.negativeAction = new DialogAction();
			inputDialog.negativeAction.listener = new DialogActionListener() {
				
				@Override
				public void onTouchEvent(ArgHolder<Object> args) {
					selectedYears = 0;
					
					if(inputDialog != null) {
						inputDialog.dismiss();
						inputDialog = null;
					}
				}
			};
			
			inputDialog.neutralAction = new DialogAction();
			inputDialog.neutralAction.listener = new DialogActionListener() {
				
				@Override
				public void onTouchEvent(ArgHolder<Object> args) {
					showLoadDialog();
				}
			};
			
			inputDialog.show(false, 0, "양도세 계산", "[ 계 산 ]", "[ 닫 기 ]", "입력값 불러오기", dialogViews);
		}
		catch(Exception ex) { ex.printStackTrace(); }
	}
	
	/**
	 * Writes the form's inputs as nine lines, in the order showInputForm reads them back, to
	 * dataDir + "uin/" under the name plus ".uin". Empty fields and an unchecked type are written
	 * as the word "null"; the return is null on success or an error message. Before encodeText, a
	 * saved house form reads "주택\n20120801\n30000\n20210801\n50000\n1000\n기본공제\nnull\n3\n".
	 */
	String saveInputs(ArgHolder<Object> inputs, String arg) {
		boolean isOk = false;
		int k = 0;
		
		try {
			if(inputs == null)
				return "입력 데이터가 없습니다";
			
			RadioGroup rg = (RadioGroup)inputs.get(k++); // 받는 항목 0
			
			StringBuilder sb = new StringBuilder();
			
			if(rg != null) {
				int kidx = -1, rc = rg.getChildCount();
				
				RadioButton rb;
				
				for(int i = 0; i < rc; i++) {
					rb = (RadioButton)rg.getChildAt(i);
					
					if(rb != null && rb.isChecked()) {
						kidx = i;
						isOk = true;
						
						if(kidx == 0)
							sb.append("주택\n");
						if(kidx == 1)
							sb.append("토지\n");
						if(kidx == 2)
							sb.append("상가\n");
						
						break;
					}
				}
			}
			
			// An unchecked type group writes "null", which showInputForm reads back as house.
			if(!isOk)
				sb.append("null\n");
			
			String s = (String)inputs.get(k++); // 받는 항목 1
			
			if(AppUtils.isEmpty(s))
				s = "null";
			
			sb.append(s + "\n"); // 취득일자
			
			s = (String)inputs.get(k++); // 받는 항목 2
			if(AppUtils.isEmpty(s))
				s = "null";
			
			sb.append(s + "\n"); // 취득가액
			
			s = (String)inputs.get(k++); // 받는 항목 3
			if(AppUtils.isEmpty(s))
				s = "null";
			
			sb.append(s + "\n"); // 양도일자
			
			s = (String)inputs.get(k++); // 받는 항목 4
			if(AppUtils.isEmpty(s))
				s = "null";
			
			sb.append(s + "\n"); // 양도가액
			
			s = (String)inputs.get(k++); // 받는 항목 5
			if(AppUtils.isEmpty(s))
				s = "null";
			
			sb.append(s + "\n"); // 필요경비
			
			// 기본공제
			isOk = false;
			// The flag is written as "기본공제" or "X기본공제", the two words showInputForm recognises.
			CheckBox chk = (CheckBox)inputs.get(k++); // 받는 항목 6
			if(chk != null && chk.isChecked()) {
				isOk = true;
				sb.append("기본공제\n");
			}
			
			if(!isOk)
				sb.append("X기본공제\n");
			
			s = (String)inputs.get(k++); // 받는 항목 7, 공동명의 지분율
			if(AppUtils.isEmpty(s))
				s = "null";
			
			sb.append(s + "\n");
			// selectedYears becomes the ninth line, so the residence choice is restored on load.
			sb.append(selectedYears + "\n");
			
			String errRes = AppUtils.writeFile(AppUtils.encodeText(sb.toString()), appState.dataDir + "uin/", arg + ".uin", 0L);
			
			return AppUtils.isEmpty(errRes) ? null : errRes;
		}
		catch(Exception ex) {
			ex.printStackTrace();
			
			// An exception becomes its message, or a fixed text with code 9238 when it has none,
			// so the caller gets a string to show.
			String s = ex.getMessage();
			
			s = AppUtils.isEmpty(s) ? "정의되지 않은 오류: 9238" : s;
			return s;
		}
	}
	
	/**
	 * Lists saved .uin names with a close entry first, so list index 0 closes the popup and any
	 * other index picks entries[index] directly. Choosing one opens a dialog to load it, to delete
	 * it after a second confirmation, or to close; a load reopens showInputForm with the file's
	 * lines, and a delete reopens this list.
	 */
	void showLoadDialog() {
		try {
			if(inputListPopup != null) {
				inputListPopup.dismiss();
				inputListPopup = null;
			}
			
			// Entries are used without the .uin extension: loading and deleting add it back.
			String strFiles = AppUtils.listFiles(appState.dataDir + "uin/", "uin");
			String[] entries = AppUtils.splitLines(strFiles);
			
			if(entries == null) {
				appState.showToast("저장된 데이터가 없습니다");
				return;
			}
			
			StringList sl = new StringList();
			sl.add("[ 목록 닫기 ]");
			
			sl.add(entries);
			
			entries = sl.toArray();
			
			if(entries == null) {
				appState.showErrorCode(2938);
				return;
			}
			
			inputListPopup = new ListPopup(hostActivity.mainLayout, calcButton, screenWidth, percentOf(screenHeight, 85));
			inputListPopup.action = new DialogAction();
			
			inputListPopup.action.args = new ArgHolder<>();
			inputListPopup.action.args.put(1, entries);
			
			inputListPopup.action.listener = new DialogActionListener() {

				@Override
				public void onTouchEvent(ArgHolder<Object> args) {
					try {
						int selectedIndex = (Integer)args.get(0);
						
						if(selectedIndex == 0) {
							if(inputListPopup != null) {
								inputListPopup.dismiss();
								inputListPopup = null;
							}
						}
						else {
							String[] entries = (String[])args.get(1);
							
							final MessageDialog md2 = new MessageDialog(hostActivity);
							md2.positiveAction = new DialogAction();
							
							md2.positiveAction.args = new ArgHolder<>();
							md2.positiveAction.args.add(entries[selectedIndex]);
							
							md2.positiveAction.listener = new DialogActionListener() {

								@Override
								public void onTouchEvent(ArgHolder<Object> args) {
									String filtered = (String)args.get(0);
									// decodeText is paired with the encodeText that saveInputs
									// used on the way out.
									byte[] arr = AppUtils.readFile(appState.dataDir + "uin/" + filtered + ".uin", 0, 0);
									String s = AppUtils.decodeText(arr);
									
									if(AppUtils.isEmpty(s))
										appState.showToast("실패: 불러올 데이터가 없습니다");
									else {
										String[] values = AppUtils.splitLines(s);
										
										if(values == null)
											appState.showToast("실패: 불러올 데이터가 없습니다");
										else {
											if(inputListPopup != null) {
												inputListPopup.dismiss();
												inputListPopup = null;
											}
											
											showInputForm(values);
										}
									}
								}
							};
							
							md2.negativeAction = new DialogAction();
							
							md2.negativeAction.args = new ArgHolder<>();
							md2.negativeAction.args.add(entries[selectedIndex]);
							
							md2.negativeAction.listener = new DialogActionListener() {
								
								@Override
								public void onTouchEvent(ArgHolder<Object> args) {
									String s2 = (String)args.get(0);
									
									final MessageDialog md3 = new MessageDialog(hostActivity);
									
									md3.negativeAction = new DialogAction();
									
									md3.negativeAction.args = new ArgHolder<>();
									md3.negativeAction.args.add(s2);
									
									md3.negativeAction.listener = new DialogActionListener() {

										@Override
										public void onTouchEvent(ArgHolder<Object> args) {
											String s = (String)args.get(0);
											
											// A successful delete rebuilds the list, which shows
											// the no-data toast when splitLines finds no entries
											// left.
											if(AppUtils.deleteFile(appState.dataDir + "uin/" + s + ".uin")) {
												appState.showToast("성공: 삭제하였습니다");
												
												showLoadDialog();
											}
											else
												appState.showErrorCode(8495);
										}
									};
									
									md3.show(false, "마지막 확인", "* 선택한 입력값:\n\n" + s2 + "\n\n선택한 입력값을 삭제할까요?", "[ 취 소 ]", "[ 삭 제 ]");
								}
							};
							
							md2.show(false, null, "* 선택한 입력값:\n\n" + entries[selectedIndex], "[불러오기]", "[ 삭 제 ]", "[ 닫 기 ]");
						}
					}
					catch(Exception ex) { ex.printStackTrace(); }
				}
			};
			
			// Dismissal nulls the field, so the next showLoadDialog builds a fresh popup.
			inputListPopup.onDismiss = new AppUtils.Callback() {
				
				@Override
				public void onEvent(ArgHolder<Object> args) {
					try {
						if(inputListPopup != null) {
							inputListPopup.dismiss();
							inputListPopup = null;
						}
					}
					catch(Exception ex) { ex.printStackTrace(); }
				}
			};
			
			inputListPopup.setSelectedIndex(-1);
			inputListPopup.show(0.0f, percentOf(screenHeight, 12), entries, false, R.drawable.board_inputlist, false);
			
			// The render thread draws from drawSprites under this lock.
			synchronized(surfaceHolder) {
				sortDrawSprites();
			}
		}
		catch(Exception ex) { ex.printStackTrace(); }
	}
	
	/**
	 * Lists the entries of result.dat with no close entry, so the selected index maps straight
	 * into the array. Choosing one opens a dialog that can delete it after a confirmation and then
	 * reload this list, or copy its text without the name line.
	 */
	void showResultList() {
		try {
			if(resultListPopup != null) {
				resultListPopup.dismiss();
				resultListPopup = null;
			}
			
			if(AppUtils.fileExists(appState.dataDir + "result.dat")) {
				DataFile df = new DataFile(appState.dataDir, "result.dat");
				StringList sl = df.readEntries();
				
				if(sl == null) {
					appState.showToast("저장된 데이터가 없습니다");
					return;
				}
				
				String[] arr = sl.toArray();
				if(arr == null) {
					appState.showToast("저장된 데이터가 없습니다");
					return;
				}
				
				resultListPopup = new ListPopup(hostActivity.mainLayout, dataButton, screenWidth, percentOf(screenHeight, 80));
				resultListPopup.action = new DialogAction();
				
				resultListPopup.action.args = new ArgHolder<>();
				resultListPopup.action.args.put(1, arr);
				
				resultListPopup.action.listener = new DialogActionListener() {

					@Override
					public void onTouchEvent(ArgHolder<Object> args) {
						try {
							int selectedIndex = (Integer)args.get(0);
							
							String[] entries = (String[])args.get(1);
							
							ConfirmDialog md2 = new ConfirmDialog(hostActivity);
							md2.negativeAction = new DialogConfig();
							
							md2.negativeAction.args = new ArgHolder<>();
							md2.negativeAction.args.add(entries[selectedIndex]);
							
							md2.negativeAction.onClickWithArgs = new DialogConfig.DataCallback() {
								
								@Override
								public void onEvent(ArgHolder<Object> args) {
									try {
										String filtered = (String)args.get(0);
										
										ConfirmDialog md = new ConfirmDialog(hostActivity);
										md.negativeAction = new DialogConfig();
										
										md.negativeAction.args = new ArgHolder<>();
										md.negativeAction.args.add(filtered);
										
										md.negativeAction.onClickWithArgs = new DialogConfig.DataCallback() {

											@Override
											public void onEvent(ArgHolder<Object> args) {
												try {
													String entry = (String)args.get(0);
													
													DataFile df = new DataFile(appState.dataDir, "result.dat");
													
													if(df.removeEntry(entry)) {
														appState.showToast("성공: 삭제하였습니다");
														showResultList();
													}
													else
														appState.showErrorCode(3948);
												}
												catch(Exception ex) { ex.printStackTrace(); }
											}
										};
										
										md.show(false, 0, "마지막 확인", "* 이 데이터를 정말로 삭제하시겠습니까?\n\n" + filtered, "[ 취 소 ]", "[ 삭 제 ]");
									}
									catch(Exception ex) { ex.printStackTrace(); }
								}
							};
							
							md2.neutralAction = new DialogConfig();
							
							md2.neutralAction.args = new ArgHolder<>();
							md2.neutralAction.args.add(entries[selectedIndex]);
							
							md2.neutralAction.onClickWithArgs = new DialogConfig.DataCallback() {
								
								@Override
								public void onEvent(ArgHolder<Object> args) {
									try {
										String s = (String)args.get(0);
										
										// 저장된 이름 줄을 빼고 본문만 복사
										int idx = indexOfString(s, "\n\n");
										// Saved entries begin "이름:" + name + "\n\n", so the text
										// after the first blank line is the result itself; an
										// entry without one is copied whole.
										if(idx != -1)
											s = s.substring(idx + "\n\n".length(), s.length());
									
										ClipboardHelper cbh = new ClipboardHelper(hostActivity);
										cbh.copyText(s);
										
										appState.showMessage(false, "* 복사된 텍스트:\n\n" + s);
									}
									catch(Exception ex) { ex.printStackTrace(); }
								}
							};
							
							md2.show(false, null, entries[selectedIndex], "[ 취 소 ]", "[ 삭 제 ]", "텍스트 복사");
						}
						catch(Exception ex) { ex.printStackTrace(); }
					}
				};
				
				resultListPopup.onDismiss = new AppUtils.Callback() {
					
					@Override
					public void onEvent(ArgHolder<Object> args) {
						try {
							if(resultListPopup != null) {
								resultListPopup.dismiss();
								resultListPopup = null;
							}
						}
						catch(Exception ex) { ex.printStackTrace(); }
					}
				};
				
				resultListPopup.show(0.0f, percentOf(screenHeight, 17), arr, true, 0, false);
			}
			else {
				appState.showToast("저장된 데이터가 없습니다");
				return;
			}
		}
		catch(Exception ex) { ex.printStackTrace(); }
	}
	
	/**
	 * Linear scan for the first index where param matches, or -1 for no match or a null argument;
	 * the match at each position is left to AppUtils.regionMatches.
	 */
	int indexOfString(String s, String param) {
		if(s == null || param == null)
			return -1;
		
		int len = s.length();
		
		for(int i = 0; i < len; i++) {
			if(AppUtils.regionMatches(s, i, param))
				return i;
		}
		
		return -1;
	}
	
	/**
	 * Creates the menu sprites and their click handlers on top of rootSprite, writes the first-run
	 * marker and creates the render thread without starting it. It depends on rootSprite from the
	 * constructor.
	 */
	public void buildMenu() {
		try {
			calcButton = rootSprite.newSprite(R.drawable.btn_calc, percentOf(screenWidth, 22), percentOf(screenHeight, 12));
			calcButton.setPosition(percentOf(screenWidth, 5), percentOf(screenHeight, 17));
			
			calcButton.setOnClickListener(new DialogActionListener() {
				
				@Override
				public void onTouchEvent(ArgHolder<Object> args) {
					try {
						// A second tap dismisses any loading dialog still showing before a new one
						// replaces it.
						if(loadingDialog != null)
							loadingDialog.dismiss();
						
						loadingDialog = new MessageDialog(hostActivity);
						View[] views = new View[1];
						
						TextView tv = new TextView(hostActivity);
						tv.setText("계산기 로딩 중입니다.\n잠시 기다려주십시오...\n");
						views[0] = tv;
						
						loadingDialog.show(false, 0, "잠시 후 광고", null, null, null, views);
						
						if(hostActivity.adManager == null)
							hostActivity.startAdBanner();
						
						// The form opens only after the delay given to run, behind the loading
						// dialog; the ad banner is tried again if adManager is still null. The
						// loading dialog is dismissed even if showing the form throws.
						DelayedTask openForm = new DelayedTask();
						openForm.callback = new AppUtils.Callback() {
							
							@Override
							public void onEvent(ArgHolder<Object> args) {
								try {
									if(hostActivity.adManager == null)
										hostActivity.startAdBanner();
									
									showInputForm(null);
									
									if(hostActivity.adManager != null)
										hostActivity.adManager.showAd();
								}
								catch(Exception ex) { ex.printStackTrace(); }
								
								if(loadingDialog != null) {
									loadingDialog.dismiss();
									loadingDialog = null;
								}
							}
						};
						openForm.run(2000L);
					}
					catch(Exception ex) { ex.printStackTrace(); }
				}
			});
			
			// dataButton and tableButton start at the calculator button's position and are
			// attached to it, and the license button is attached to dataButton; their final
			// placement comes from addChild and addChildLayer.
			dataButton = rootSprite.newSprite(R.drawable.btn_data, calcButton.getX(), calcButton.getY());
			calcButton.addChild(dataButton, true);
			
			dataButton.setOnClickListener(new DialogActionListener() {
				
				@Override
				public void onTouchEvent(ArgHolder<Object> args) {
					showResultList();
				}
			});
			
			tableButton = rootSprite.newSprite(R.drawable.btn_table, calcButton.getX(), calcButton.getY());
			calcButton.addChildLayer(tableButton, true);
			
			tableButton.setTextStyle(4f, Color.BLACK);
			tableButton.labels = new StringList("계산에 적용한");
			tableButton.labels.put(1, "세율표");
			tableButton.applyLabel();
			
			tableButton.setOnClickListener(new DialogActionListener() {
				
				@Override
				public void onTouchEvent(ArgHolder<Object> args) {
					try {
						// Shows the rates the calculation uses as three tables: basic brackets,
						// brackets with the +10 and +20 surcharges, and the 2021 short-holding
						// rates. Their figures match the brackets in buildResultText and
						// calculateTax; seven slots are allocated and six filled.
						MessageDialog md = new MessageDialog(hostActivity);
						View[] views = new View[7];
						
						TextView tv = new TextView(hostActivity);
						tv.setText("* 기본세율");
						views[0] = tv;
						
						TableLayout tl = new TableLayout(hostActivity);
						
						TableRow tr = new TableRow(hostActivity);
						
						TextView tv2 = new TextView(hostActivity);
						tv2.setBackground(getDrawableCompat(R.drawable.rrrr_bg));
						tv2.setText(" 2020년 기준");
						tr.addView(tv2);
						
						tv2 = new TextView(hostActivity);
						tv2.setBackground(getDrawableCompat(R.drawable.edge));
						tv2.setText(" 과세표준 ");
						tr.addView(tv2);
						
						tv2 = new TextView(hostActivity);
						tv2.setBackground(getDrawableCompat(R.drawable.edge));
						tv2.setText(" 기본세율 ");
						tr.addView(tv2);
						
						tl.addView(tr);
						
						tr = new TableRow(hostActivity);
						
						tv2 = new TextView(hostActivity);
						tv2.setBackground(getDrawableCompat(R.drawable.edgetopleft));
						tv2.setText("");
						tr.addView(tv2);
						
						tv2 = new TextView(hostActivity);
						tv2.setBackground(getDrawableCompat(R.drawable.edge));
						tv2.setText(" 1,200만원 이하 ");
						tr.addView(tv2);
						
						tv2 = new TextView(hostActivity);
						tv2.setBackground(getDrawableCompat(R.drawable.edge));
						tv2.setText(" 6%");
						tr.addView(tv2);
						
						tl.addView(tr);
						
						tr = new TableRow(hostActivity);
						
						tv2 = new TextView(hostActivity);
						tv2.setBackground(getDrawableCompat(R.drawable.edgeleft));
						tv2.setText(" 주택");
						tr.addView(tv2);
						
						tv2 = new TextView(hostActivity);
						tv2.setBackground(getDrawableCompat(R.drawable.edge));
						tv2.setText(" 4,600만원 이하 ");
						tr.addView(tv2);
						
						tv2 = new TextView(hostActivity);
						tv2.setBackground(getDrawableCompat(R.drawable.edge));
						tv2.setText(" 15%");
						tr.addView(tv2);
						
						tl.addView(tr);
						
						tr = new TableRow(hostActivity);
						
						tv2 = new TextView(hostActivity);
						tv2.setBackground(getDrawableCompat(R.drawable.edgeleft));
						tv2.setText(" 1년 이상 보유 ");
						tr.addView(tv2);
						
						tv2 = new TextView(hostActivity);
						tv2.setBackground(getDrawableCompat(R.drawable.edge));
						tv2.setText(" 8,800만원 이하");
						tr.addView(tv2);
						
						tv2 = new TextView(hostActivity);
						tv2.setBackground(getDrawableCompat(R.drawable.edge));
						tv2.setText(" 24%");
						tr.addView(tv2);
						
						tl.addView(tr);
						
						tr = new TableRow(hostActivity);
						
						tv2 = new TextView(hostActivity);
						tv2.setBackground(getDrawableCompat(R.drawable.edgeleft));
						tv2.setText("");
						tr.addView(tv2);
						
						tv2 = new TextView(hostActivity);
						tv2.setBackground(getDrawableCompat(R.drawable.edge));
						tv2.setText(" 1억5천만원 이하");
						tr.addView(tv2);
						
						tv2 = new TextView(hostActivity);
						tv2.setBackground(getDrawableCompat(R.drawable.edge));
						tv2.setText(" 35%");
						tr.addView(tv2);
						
						tl.addView(tr);
						
						tr = new TableRow(hostActivity);
						
						tv2 = new TextView(hostActivity);
						tv2.setBackground(getDrawableCompat(R.drawable.edgeleft));
						tv2.setText(" 토지,상가");
						tr.addView(tv2);
						
						tv2 = new TextView(hostActivity);
						tv2.setBackground(getDrawableCompat(R.drawable.edge));
						tv2.setText(" 3억원 이하");
						tr.addView(tv2);
						
						tv2 = new TextView(hostActivity);
						tv2.setBackground(getDrawableCompat(R.drawable.edge));
						tv2.setText(" 38%");
						tr.addView(tv2);
						
						tl.addView(tr);
						
						tr = new TableRow(hostActivity);
						
						tv2 = new TextView(hostActivity);
						tv2.setBackground(getDrawableCompat(R.drawable.edgeleft));
						tv2.setText(" 2년 이상 보유 ");
						tr.addView(tv2);
						
						tv2 = new TextView(hostActivity);
						tv2.setBackground(getDrawableCompat(R.drawable.edge));
						tv2.setText(" 5억원 이하");
						tr.addView(tv2);
						
						tv2 = new TextView(hostActivity);
						tv2.setBackground(getDrawableCompat(R.drawable.edge));
						tv2.setText(" 40%");
						tr.addView(tv2);
						
						tl.addView(tr);
						
						tr = new TableRow(hostActivity);
						
						tv2 = new TextView(hostActivity);
						tv2.setBackground(getDrawableCompat(R.drawable.edgeleftbottom));
						tv2.setText("");
						tr.addView(tv2);
						
						tv2 = new TextView(hostActivity);
						tv2.setBackground(getDrawableCompat(R.drawable.edge));
						tv2.setText(" 5억원 초과");
						tr.addView(tv2);
						
						tv2 = new TextView(hostActivity);
						tv2.setBackground(getDrawableCompat(R.drawable.edge));
						tv2.setText(" 42%");
						tr.addView(tv2);
						
						tl.addView(tr);
						
						tr = new TableRow(hostActivity);
						
						tv2 = new TextView(hostActivity);
						tv2.setBackground(getDrawableCompat(R.drawable.edge));
						tv2.setText(" 2년 미만 보유 ");
						tr.addView(tv2);
						
						tv2 = new TextView(hostActivity);
						tv2.setText(" 토지, 상가 40%");
						tr.addView(tv2);
						
						tv2 = new TextView(hostActivity);
						tv2.setBackground(getDrawableCompat(R.drawable.edgeright));
						tv2.setText("");
						tr.addView(tv2);
						
						tl.addView(tr);
						
						tr = new TableRow(hostActivity);

						tv2 = new TextView(hostActivity);
						tv2.setBackground(getDrawableCompat(R.drawable.edge));
						tv2.setText(" 1년 미만 보유");
						tr.addView(tv2);
						
						tv2 = new TextView(hostActivity);
						tv2.setBackground(getDrawableCompat(R.drawable.edgetopbottom));
						tv2.setText(" 주택40%,토지,상가50%");
						tr.addView(tv2);
						
						tv2 = new TextView(hostActivity);
						tv2.setBackground(getDrawableCompat(R.drawable.edgetopbottomright));
						tv2.setText("");
						tr.addView(tv2);
						
						tl.addView(tr);
						
						views[1] = tl;
						
						tv = new TextView(hostActivity);
						tv.setText("* 주택:조정대상지역\n* 토지:비사업,투기과열");
						views[2] = tv;
						
						tl = new TableLayout(hostActivity);

						tr = new TableRow(hostActivity);

						tv2 = new TextView(hostActivity);
						tv2.setBackground(getDrawableCompat(R.drawable.edgetopleft));
						tv2.setText(" 주택 →");
						tr.addView(tv2);
						
						tv2 = new TextView(hostActivity);
						tv2.setBackground(getDrawableCompat(R.drawable.edgetopleft));
						tv2.setText(" 조정대상지역 +");
						tr.addView(tv2);
						
						tv2 = new TextView(hostActivity);
						tv2.setBackground(getDrawableCompat(R.drawable.edgetopright));
						tv2.setText("");
						tr.addView(tv2);
						
						tl.addView(tr);
						
						tr = new TableRow(hostActivity);

						tv2 = new TextView(hostActivity);
						tv2.setBackground(getDrawableCompat(R.drawable.edgeleft));
						tv2.setText("");
						tr.addView(tv2);
						
						tv2 = new TextView(hostActivity);
						tv2.setBackground(getDrawableCompat(R.drawable.edge));
						tv2.setText(" 1세대2주택 ");
						tr.addView(tv2);
						
						tv2 = new TextView(hostActivity);
						tv2.setBackground(getDrawableCompat(R.drawable.edge));
						tv2.setText(" 1세대3주택 ");
						tr.addView(tv2);
						
						tl.addView(tr);
						
						tr = new TableRow(hostActivity);

						tv2 = new TextView(hostActivity);
						tv2.setBackground(getDrawableCompat(R.drawable.edge));
						tv2.setText(" 토지 →");
						tr.addView(tv2);
						
						tv2 = new TextView(hostActivity);
						tv2.setBackground(getDrawableCompat(R.drawable.edge));
						tv2.setText(" 비사업용");
						tr.addView(tv2);
						
						tv2 = new TextView(hostActivity);
						tv2.setBackground(getDrawableCompat(R.drawable.edge));
						tv2.setText(" +투기과열");
						tr.addView(tv2);
						
						tl.addView(tr);
						
						tr = new TableRow(hostActivity);

						tv2 = new TextView(hostActivity);
						tv2.setBackground(getDrawableCompat(R.drawable.edge));
						tv2.setText(" ↓ 과세표준");
						tr.addView(tv2);
						
						tv2 = new TextView(hostActivity);
						tv2.setBackground(getDrawableCompat(R.drawable.edge));
						tv2.setText("");
						tr.addView(tv2);
						
						tv2 = new TextView(hostActivity);
						tv2.setBackground(getDrawableCompat(R.drawable.edge));
						tv2.setText("");
						tr.addView(tv2);
						
						tl.addView(tr);
						
						tr = new TableRow(hostActivity);

						tv2 = new TextView(hostActivity);
						tv2.setBackground(getDrawableCompat(R.drawable.edge));
						tv2.setText(" 1,200만원 이하 ");
						tr.addView(tv2);
						
						tv2 = new TextView(hostActivity);
						tv2.setBackground(getDrawableCompat(R.drawable.edge));
						tv2.setText(" 16%");
						tr.addView(tv2);
						
						tv2 = new TextView(hostActivity);
						tv2.setBackground(getDrawableCompat(R.drawable.edge));
						tv2.setText(" 26%");
						tr.addView(tv2);
						
						tl.addView(tr);
						
						tr = new TableRow(hostActivity);

						tv2 = new TextView(hostActivity);
						tv2.setBackground(getDrawableCompat(R.drawable.edge));
						tv2.setText(" 4,600만원 이하 ");
						tr.addView(tv2);
						
						tv2 = new TextView(hostActivity);
						tv2.setBackground(getDrawableCompat(R.drawable.edge));
						tv2.setText(" 25%");
						tr.addView(tv2);
						
						tv2 = new TextView(hostActivity);
						tv2.setBackground(getDrawableCompat(R.drawable.edge));
						tv2.setText(" 35%");
						tr.addView(tv2);
						
						tl.addView(tr);
						
						tr = new TableRow(hostActivity);

						tv2 = new TextView(hostActivity);
						tv2.setBackground(getDrawableCompat(R.drawable.edge));
						tv2.setText(" 8,800만원 이하 ");
						tr.addView(tv2);
						
						tv2 = new TextView(hostActivity);
						tv2.setBackground(getDrawableCompat(R.drawable.edge));
						tv2.setText(" 34%");
						tr.addView(tv2);
						
						tv2 = new TextView(hostActivity);
						tv2.setBackground(getDrawableCompat(R.drawable.edge));
						tv2.setText(" 44%");
						tr.addView(tv2);
						
						tl.addView(tr);
					
						tr = new TableRow(hostActivity);

						tv2 = new TextView(hostActivity);
						tv2.setBackground(getDrawableCompat(R.drawable.edge));
						tv2.setText(" 1억5천만원 이하 ");
						tr.addView(tv2);
						
						tv2 = new TextView(hostActivity);
						tv2.setBackground(getDrawableCompat(R.drawable.edge));
						tv2.setText(" 45%");
						tr.addView(tv2);
						
						tv2 = new TextView(hostActivity);
						tv2.setBackground(getDrawableCompat(R.drawable.edge));
						tv2.setText(" 55%");
						tr.addView(tv2);
						
						tl.addView(tr);
						
						tr = new TableRow(hostActivity);

						tv2 = new TextView(hostActivity);
						tv2.setBackground(getDrawableCompat(R.drawable.edge));
						tv2.setText(" 3억원 이하");
						tr.addView(tv2);
						
						tv2 = new TextView(hostActivity);
						tv2.setBackground(getDrawableCompat(R.drawable.edge));
						tv2.setText(" 48%");
						tr.addView(tv2);
						
						tv2 = new TextView(hostActivity);
						tv2.setBackground(getDrawableCompat(R.drawable.edge));
						tv2.setText(" 58%");
						tr.addView(tv2);
						
						tl.addView(tr);
						
						tr = new TableRow(hostActivity);

						tv2 = new TextView(hostActivity);
						tv2.setBackground(getDrawableCompat(R.drawable.edge));
						tv2.setText(" 5억원 이하");
						tr.addView(tv2);
						
						tv2 = new TextView(hostActivity);
						tv2.setBackground(getDrawableCompat(R.drawable.edge));
						tv2.setText(" 50%");
						tr.addView(tv2);
						
						tv2 = new TextView(hostActivity);
						tv2.setBackground(getDrawableCompat(R.drawable.edge));
						tv2.setText(" 60%");
						tr.addView(tv2);
						
						tl.addView(tr);
						
						tr = new TableRow(hostActivity);

						tv2 = new TextView(hostActivity);
						tv2.setBackground(getDrawableCompat(R.drawable.edge));
						tv2.setText(" 5억원 초과");
						tr.addView(tv2);
						
						tv2 = new TextView(hostActivity);
						tv2.setBackground(getDrawableCompat(R.drawable.edge));
						tv2.setText(" 52%");
						tr.addView(tv2);
						
						tv2 = new TextView(hostActivity);
						tv2.setBackground(getDrawableCompat(R.drawable.edge));
						tv2.setText(" 62%");
						tr.addView(tv2);
						
						tl.addView(tr);

						views[3] = tl;
						
						tv = new TextView(hostActivity);
						tv.setText("* 2021년 기준");
						views[4] = tv;
						
						tl = new TableLayout(hostActivity);
						
						tr = new TableRow(hostActivity);
						
						tv2 = new TextView(hostActivity);
						tv2.setBackground(getDrawableCompat(R.drawable.edge));
						tv2.setText(" 보유기간 ↓");
						tr.addView(tv2);
						
						tv2 = new TextView(hostActivity);
						tv2.setBackground(getDrawableCompat(R.drawable.edge));
						tv2.setText(" 주택 ");
						tr.addView(tv2);
						
						tv2 = new TextView(hostActivity);
						tv2.setBackground(getDrawableCompat(R.drawable.edge));
						tv2.setText("토지");
						tv2.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
						tr.addView(tv2);
						
						tv2 = new TextView(hostActivity);
						tv2.setBackground(getDrawableCompat(R.drawable.edge));
						tv2.setText(" 상가 ");
						tr.addView(tv2);
						
						tl.addView(tr);
						
						tr = new TableRow(hostActivity);
						
						tv2 = new TextView(hostActivity);
						tv2.setBackground(getDrawableCompat(R.drawable.edge));
						tv2.setText(" 1년 이내 ");
						tr.addView(tv2);
						
						tv2 = new TextView(hostActivity);
						tv2.setBackground(getDrawableCompat(R.drawable.edgebottom));
						tv2.setText("");
						tr.addView(tv2);
						
						tv2 = new TextView(hostActivity);
						tv2.setBackground(getDrawableCompat(R.drawable.edgebottom));
						tv2.setText(" 50%");
						tr.addView(tv2);
						
						tv2 = new TextView(hostActivity);
						tv2.setBackground(getDrawableCompat(R.drawable.edgerightbottom));
						tv2.setText("");
						tr.addView(tv2);
						
						tl.addView(tr);
						
						tr = new TableRow(hostActivity);
						
						tv2 = new TextView(hostActivity);
						tv2.setBackground(getDrawableCompat(R.drawable.edge));
						tv2.setText(" 1년 이상~2년 미만 ");
						tr.addView(tv2);
						
						tv2 = new TextView(hostActivity);
						tv2.setBackground(getDrawableCompat(R.drawable.edgebottom));
						tv2.setText("");
						tr.addView(tv2);
						
						tv2 = new TextView(hostActivity);
						tv2.setBackground(getDrawableCompat(R.drawable.edgebottom));
						tv2.setText(" 40%");
						tr.addView(tv2);
						
						tv2 = new TextView(hostActivity);
						tv2.setBackground(getDrawableCompat(R.drawable.edgerightbottom));
						tv2.setText("");
						tr.addView(tv2);
						
						tl.addView(tr);
						
						tr = new TableRow(hostActivity);
						
						tv2 = new TextView(hostActivity);
						tv2.setBackground(getDrawableCompat(R.drawable.edge));
						tv2.setText(" 2년 이상~\n");
						tr.addView(tv2);
						
						tv2 = new TextView(hostActivity);
						tv2.setBackground(getDrawableCompat(R.drawable.edgebottom));
						tv2.setText("\n");
						tr.addView(tv2);
						
						tv2 = new TextView(hostActivity);
						tv2.setBackground(getDrawableCompat(R.drawable.edgebottom));
						tv2.setText(" 2020년 기준\n 기본세율 6~42% ");
						tr.addView(tv2);
						
						tv2 = new TextView(hostActivity);
						tv2.setBackground(getDrawableCompat(R.drawable.edgerightbottom));
						tv2.setText("\n");
						tr.addView(tv2);
						
						tl.addView(tr);
						
						views[5] = tl;
						
						md.show(false, 0, null, "[ 닫 기 ]", null, null, views);
					}
					catch(Exception ex) { ex.printStackTrace(); }
				}
			});
			
			Sprite btnLic = rootSprite.newSprite(R.drawable.license, percentOf(screenWidth, 14), percentOf(screenHeight, 11));
			dataButton.addChildLayer(btnLic, true);
			btnLic.setOffset(0, percentOf(screenHeight, 3));
			
			btnLic.setOnClickListener(new DialogActionListener() {
				
				@Override
				public void onTouchEvent(ArgHolder<Object> args) {
					try {
						MessageDialog md = new MessageDialog(hostActivity);
						View[] views = new View[1];
						
						TextView tv = new TextView(hostActivity);
						// Email addresses in the notice become tappable links.
						tv.setAutoLinkMask(Linkify.EMAIL_ADDRESSES);
						tv.setText(getDisclaimerText() + getRevisionNoticeText());
						views[0] = tv;
						
						md.show(false, 0, null, "[ 닫 기 ]", null, null, views);
					}
					catch(Exception ex) { ex.printStackTrace(); }
				}
			});
			
			Sprite btnBroker = rootSprite.newSprite(R.drawable.btn_broker, percentOf(screenWidth, 15), percentOf(screenHeight, 10));
			
			btnBroker.setPosition(calcButton.getRight(), percentOf(screenHeight, 85));
			btnBroker.setTextStyle(3f, Color.BLACK);
			
			btnBroker.labels = new StringList("부동산 중개수수료 및");
			btnBroker.labels.put(1, "전세→월세→전세");
			btnBroker.labels.put(2, "전환 계산");
			
			btnBroker.applyLabel();
			btnBroker.setOnClickListener(new DialogActionListener() {
				
				@Override
				public void onTouchEvent(ArgHolder<Object> args) {
					try {
						// Opens one of two store pages depending on hostActivity.showAds.
						if(hostActivity.showAds)
							hostActivity.openUrl("https://play.google.com/store/apps/details?id=com.jalbevex.realestatebrokeragecalc");
						else
							hostActivity.openUrl("https://m.onestore.co.kr/mobilepoc/apps/appsDetail.omp?prodId=0000742570");
					}
					catch(Exception ex) { ex.printStackTrace(); }
				}
			});
			
			// Writes a one-byte marker on the first run only; an existing file is left as it is.
			boolean exists = AppUtils.fileExists(appState.dataDir + "firstrun.dat");
			
			if(!exists)
				AppUtils.writeByteToFile((byte)1, appState.dataDir, "firstrun.dat", 0);
			
			// Created here and started by surfaceCreated when the surface appears.
			renderThread = new RenderThread(surfaceHolder);
		}
		catch(Exception ex) { ex.printStackTrace(); }
	}
	
	String getDisclaimerText() {
		return "* 주의사항\n이 앱은 세금 납부 용이 아닌 일반적인 양도소득세를 간편하게 미리 계산하는 용도로 만들어졌습니다.\n앱이 계산해 주는 양도소득세는 참고용이며 개개인의 세부적인 상황에 따라 실제 내야 하는 세금이랑 차이가 있을 수 있습니다.\n\n";
	}
	
	String getRevisionNoticeText() {
		return "\n* 1세대1주택 장기보유특별공제 개정안 적용\n2021년 1월 1일 양도부터 적용되는 개정안을 앱에 적용하였습니다.\n본 앱은 2021년 1월 1일 이전 양도는 현행을 따르고 이후 양도는 개정안을 따르도록 프로그래밍되었습니다\n\n[ 현 행 ]\n공제액: 양도차익 x 보유기간별 공제율(3년 이상부터 24% 연마다 8%씩 증가)\n\n[ 개정안 ]\n장기보유특별공제 요건에 거주 기간 요건 추가\n공제액: 양도차익 x (보유 기간별 공제율 + 거주 기간별 공제율)\n공제율: 보유 3년 이상부터 12% 연마다 4%씩 증가\n+ 거주 2년 이상(보유 3년 이상 한정) 8%부터 연 4%씩 증가";
	}
	
	/**
	 * Also the lock that the render thread, onTouchEvent and showLoadDialog take around the sprite
	 * lists.
	 */
	private SurfaceHolder surfaceHolder;
	public RenderThread renderThread;
	/**
	 * Shared by this view and RenderThread: false ends the render loop at its next check, and
	 * pauseDrawing and stopRendering set it.
	 */
	boolean running = true;
	
	/**
	 * Draws the sprite list to the surface in a loop: lock the canvas, draw inside the
	 * surfaceHolder lock, post. A paused thread waits on its own monitor until setPaused(false) or
	 * stopRendering notifies it.
	 */
	class RenderThread extends Thread {
		boolean paused = false;
		
		public RenderThread(SurfaceHolder surfaceHolder) {
			// Writes the outer field, so the view and the thread share one holder.
			TaxCalcView.this.surfaceHolder = surfaceHolder;
		}
		
		/**
		 * Returns early when the value is unchanged, so a repeated call sends no notify; setting
		 * paused to false wakes a thread waiting in run.
		 */
		public void setPaused(boolean flag) {
			if(flag == paused) return;
			
			paused = flag;
			
			synchronized(this) {
				notify();
			}
		}
		
		/**
		 * The notify wakes a paused thread, which then sees running false at the loop test and
		 * exits.
		 */
		public void stopRendering() {
			running = false;
			
			synchronized(this) {
				notify();
			}
		}
		
		@Override
		public void run() {
			Canvas c = null;
			
			while(running) {
				try {
					// lockCanvas returns null while the surface is not ready; drawSprites then
					// returns at once and the finally skips the unlock.
					c = surfaceHolder.lockCanvas();
					
					synchronized(surfaceHolder) {
						// running is checked again inside the lock, so a stop that arrived while
						// waiting for the canvas ends the loop; the finally still posts the locked
						// canvas.
						if(running) {
							if(!paused)
								drawSprites(c);
						}
						else
							break;
					}
				}
				catch(Exception ex) { ex.printStackTrace(); }
				finally {
					if(c != null)
						surfaceHolder.unlockCanvasAndPost(c);
				}
				
				// Waits only while paused; a notify from setPaused or stopRendering ends the wait.
				synchronized(this) {
					if(paused) {
						try {
							wait();
						}
						catch(Exception ex) { ex.printStackTrace(); }
					}
				}
			}
		}
		
		/**
		 * Walks drawSprites in sorted order with the shared drawCursor, reset to 0 each frame,
		 * removing dead sprites and drawing the rest either through their cache or directly.
		 */
		public void drawSprites(Canvas c) {
			if(c == null)
				return;
			
			try {
				if(drawSprites == null)
					return;
				
				drawCursor.index = 0;
				
				Sprite spr;
				
				while(true) {
					spr = drawSprites.next(drawCursor);
					
					if(spr == null)
						break;
					
					if(spr.isDead())
						drawSprites.remove(spr);
					else {
						if(spr.useCache) {
							spr.buildCache();
							spr.updateCache();
							spr.drawCached(c);
						}
						else
							spr.draw(c);
					}
				}
			}
			catch(Exception ex) { ex.printStackTrace(); }
		}
	}
	
	/**
	 * Stops the thread and waits for it to finish, then drops it: a Java Thread cannot be started
	 * twice, so resumeDrawing has to build a new one.
	 */
	public void pauseDrawing() {
		if(renderThread == null)
			return;
		
		running = false;
		
		try {
			renderThread.join();
		}
		catch(InterruptedException ex) { ex.printStackTrace(); }
			
		renderThread = null;
	}
	
	public void resumeDrawing() {
		running = true;
		
		if(renderThread == null) {
			renderThread = new RenderThread(surfaceHolder);
			
			// Starts only on a valid surface; otherwise surfaceCreated starts this thread once the
			// surface arrives.
			if(surfaceHolder.getSurface().isValid())
				renderThread.start();
		}
	}
	
	/**
	 * Finds the first touch-list sprite, in touch order, whose hitTest contains the point, runs
	 * its down or up action and stops. Every path returns true, which keeps the rest of the
	 * gesture coming to this view. The actions run while the surfaceHolder lock is held; Java
	 * monitors are reentrant, so an action that takes the same lock again does not block.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		try {
			int touchX = (int)event.getX();
			int touchY = (int)event.getY();
			
			Sprite spr;
			
			synchronized(surfaceHolder) {
				if(event.getAction() == MotionEvent.ACTION_DOWN) {					
					if(touchSprites != null) {
						touchCursor.index = 0;
						
						while(true) {
							spr = touchSprites.next(touchCursor);
							if(spr == null)
								break;
							
							else if(spr.hitTest(touchX, touchY)) {
								if(spr.touchDownAction != null)
									spr.touchDownAction.run();
								
								return true;
							}
						}
					}
				}
				
				else if(event.getAction() == MotionEvent.ACTION_UP) {
					if(touchSprites != null) {
						touchCursor.index = 0;
						
						while(true) {
							spr = touchSprites.next(touchCursor);
							if(spr == null)
								break;
							
							else if(spr.hitTest(touchX, touchY)) {
								if(spr.touchUpAction != null)
									spr.touchUpAction.run();
								
								return true;
							}
						}
					}
				}
			}
		}
		catch(Exception ex) { ex.printStackTrace(); }
		
		return true;
	}

	/**
	 * Starts the thread buildMenu created; before buildMenu there is none to start.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if(renderThread != null)
			renderThread.start();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	/**
	 * join returns only after run has ended, which needs running set to false first, as
	 * pauseDrawing and stopRendering do; an interrupted join is retried until it returns.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if(renderThread == null)
			return;
		
		int retry = 1;
			
		while(retry != 0) {
			try {
				renderThread.join();
				retry = 0;
			}
			catch(InterruptedException ex) { }
		}
	}
	
	/**
	 * Stable bucket sort by drawOrder: one pass per order from 0 to the largest, each copying the
	 * sprites with that order in their current sequence. Orders [2, 0, 2, 1] come out as 0, 1, 2,
	 * 2 with the two 2s in their old order. A sprite with a negative order matches no pass and is
	 * dropped, and a caller that can overlap the render thread holds the surfaceHolder lock.
	 */
	public void sortDrawSprites() {
		ArgHolder<Sprite> src = drawSprites.copy();
		if(src == null)
			return;
		
		Sprite spr;
		Cursor copier = new Cursor();
		int maxOrder = 0;
		
		while(true) {
			spr = drawSprites.next(copier);
			if(spr == null)
				break;
			
			if(maxOrder < spr.drawOrder)
				maxOrder = spr.drawOrder;
		}
		
		drawSprites.clear();
		
		for(int i = 0; i < maxOrder + 1; i++) {
			copier = new Cursor();
			
			while(true) {
				spr = src.next(copier);
				if(spr == null)
					break;
				
				else if(spr.drawOrder == i)
					drawSprites.add(spr);
			}
		}
		
		src.clear();
	}
	
	/**
	 * Does the same as sortDrawSprites for touchSprites and touchOrder. onTouchEvent tests
	 * sprites in this order, so lower values get touches first.
	 */
	public void sortTouchSprites() {
		Sprite spr;
		Cursor copier = new Cursor();
		int maxOrder = 0;
		
		while(true) {
			spr = touchSprites.next(copier);
			if(spr == null)
				break;
			
			if(maxOrder < spr.touchOrder)
				maxOrder = spr.touchOrder;
		}
		
		// The maximum was taken from the list itself before this copy; a null copy leaves the list
		// untouched.
		ArgHolder<Sprite> src = touchSprites.copy();
		if(src == null)
			return;
		
		touchSprites.clear();
		
		for(int i = 0; i < maxOrder + 1; i++) {
			copier = new Cursor();
			
			while(true) {
				spr = src.next(copier);
				if(spr == null)
					break;
				
				else if(spr.touchOrder == i)
					touchSprites.add(spr);
			}
		}
		
		src.clear();
	}
	
	/**
	 * A plain year, month and day triple. The int and String constructors split an eight-digit
	 * yyyyMMdd value: 20210715 gives year 2021, month 7, day 15.
	 */
	class CalendarDate {
		public int day, month, year;
		
		public CalendarDate(int i) {
			int input = i;
			day = input % 100;
			input /= 100;
			month = input % 100;
			input /= 100;
			year = input;
		}
		
		public CalendarDate(String s) {
			int input = AppUtils.parseInt(s);
			day = input % 100;
			input /= 100;
			month = input % 100;
			input /= 100;
			year = input;
		}
		
		public CalendarDate(int year, int month, int day) {
			this.year = year;
			this.month = month;
			this.day = day;
		}
		
		public String validate() {
			if(month >= 13)
				return "잘못된 월(月)이 입력되었습니다\n입력한 월: " + month + "월";
			
			else if(day >= 32)
				return "잘못된 일(日)이 입력되었습니다\n입력한 일: " + day + "일";
			
			return null;
		}
		
		/**
		 * Calendar months are zero-based, hence month − 1; month 2 of 2020 gives 29.
		 */
		public int lastDayOfMonth() {
			Calendar cal = Calendar.getInstance();
			cal.set(year, month > 0 ? month - 1: month, day);
			int maxDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
			cal.clear();
			
			return maxDay;
		}
		
		/**
		 * Returns the span between two dates as years, months and days, whichever of the two is
		 * earlier; equal dates give all zeros and a null target gives null.
		 */
		public CalendarDate periodBetween(CalendarDate target) {
			if(target == null)
				return null;
			
			CalendarDate res = new CalendarDate(0), earlier, later;
			
			// Compares year, then month, then day to pick the earlier date.
			if(this.year <= target.year) {
				if(this.year < target.year) {
					earlier = this;
					later = target;
				}
				else if(this.month <= target.month) {
					if(this.month < target.month) {
						earlier = this;
						later = target;
					}
					else if(this.day <= target.day) {
						if(this.day < target.day) {
							earlier = this;
							later = target;
						}
						else
							return res;
					}
					else {
						earlier = target;
						later = this;
					}
				}
				else {
					earlier = target;
					later = this;
				}
			}
			else {
				earlier = target;
				later = this;
			}
			
			int monthSpan;
			
			// Whole years and months run from the earlier month to the later one across the year
			// boundary.
			// March 2019 to March 2021 gives monthSpan = 12 - 3 + 3 = 12, so one year, plus 2021 -
			// 2019 - 1 = 1 more, for 2 years and 0 months.
			if(later.year > earlier.year) {
				monthSpan = 12 - earlier.month + later.month;
				
				if(monthSpan > 12) {
					res.year += 1;
					res.month += monthSpan - 12;
				}
				else if(monthSpan == 12)
					res.year += 1;
				else
					res.month += monthSpan;
				
				res.year += later.year - earlier.year - 1;
			}
			else if(later.month > earlier.month)
				res.month += later.month - earlier.month;
			
			// For the days, the count runs from earlier.day to the end of its month, plus later.day - 1.
			// A full month or more leaves the months as they are; less borrows one month, from
			// the years when no month is left. For 2021-01-15 to 2021-03-20: 31 - 15 + 1 = 17, plus
			// 19 gives 36. That is at least 31, so the result is 2 months and 5 days; 2019-03-20
			// to 2021-03-10 gives 1 year, 11 months and 21 days.
			if(earlier.day != later.day) {
				int maxDays = earlier.lastDayOfMonth();
				int daysRemained = maxDays - earlier.day + 1;
				daysRemained += later.day - 1; // 당일 미포함
				
				if(daysRemained >= maxDays)
					daysRemained -= maxDays;
				else if(res.month > 0)
					res.month -= 1;
				else {
					res.year -= 1;
					res.month = 11;
				}
				
				res.day = daysRemained;
			}
			else
				res.day += later.day - earlier.day;
			
			return new CalendarDate(res.year, res.month, res.day);
		}
	}
}
