/*
 * Covers the activity from launch: the terms dialog on first start and what agreeing or declining
 * leaves behind, the sprite drawing on a later start, and the order in which back closes things.
 * It also covers the exit menu, pausing and resuming drawing and ads, and the storage permission
 * path. Each test calls start or startAgreed itself, because each needs a different launch. Exits
 * run inside trapExit, after which exitStatus holds the code passed on exit. SurfaceShadow gives
 * the view a Surface so the render thread can start again on resume.
 */
package com.jalbevex.realestatetransferincometax;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.Settings;
import android.view.Menu;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.File;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The start and the activity's own jobs: terms, later launch, back, the exit menu, pause and
 * resume, and the storage permission notice.
 */
public class MainActivityTest extends AppTestBase {

	@Test
	public void firstLaunchAgreeOpensCalculator() {
		// Until the terms are accepted no content view exists, so the calculator is built only by
		// the positive button.
		start();
		AlertDialog terms = latest();
		assertTrue(text(terms).contains("이용약관"));
		assertNull(activity.contentView);
		
		press(terms, AlertDialog.BUTTON_POSITIVE);
		// Agreement is recorded as a file in the data directory, and declining must leave none, as
		// the next test checks.
		assertTrue(new File(AppState.getInstance().dataDir + "agreed.dat").isFile());
		assertTrue(activity.mainLayout.getChildAt(0) instanceof TaxCalcView);
		assertNotNull(activity.contentView.calcButton);
	}
	
	@Test
	public void firstLaunchDeclineExitsWithoutAgreeing() {
		start();
		// trapExit wraps the press because declining ends the app; the status and the finishing
		// flag are read after it returns.
		trapExit(() -> press(latest(), AlertDialog.BUTTON_NEGATIVE));
		assertEquals(Integer.valueOf(0), exitStatus);
		assertTrue(activity.isFinishing());
		assertFalse(new File(AppState.getInstance().dataDir + "agreed.dat").exists());
	}
	
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void laterLaunchDrawsMenuSprites() {
		// The drawing is checked pixel by pixel, which works only because NATIVE graphics mode
		// renders the Canvas into the bitmap.
		startAgreed();
		// A later launch opens no dialog at all.
		assertNull(latest());
		
		Bitmap bm = Bitmap.createBitmap(view.screenWidth, view.screenHeight, Bitmap.Config.ARGB_8888);
		// drawSprites is called directly on an offscreen bitmap the size of the screen, without
		// the render thread or its surface.
		view.renderThread.drawSprites(new Canvas(bm));
		
		assertEquals(0xFFEAF2F8, bm.getPixel(1, 1));	// bg
		// Each button is sampled two pixels inside its top-left corner, clear of its edge.
		assertEquals(0xFF2E7D32, bm.getPixel(view.calcButton.getX() + 2, view.calcButton.getY() + 2));
		assertEquals(0xFFFFD54F, bm.getPixel(view.tableButton.getX() + 2, view.tableButton.getY() + 2));
		assertEquals(0xFF1565C0, bm.getPixel(view.dataButton.getX() + 2, view.dataButton.getY() + 2));
		
		// The title's black text below the buttons.
		int black = 0;
		// Scans every column of the 50 rows from rootSprite.posY and counts pure black pixels;
		// more than 50 means the title text was drawn, without depending on its exact glyphs.
		for(int x = 0; x < view.screenWidth; x++)
			for(int y = view.rootSprite.posY; y < view.rootSprite.posY + 50; y++)
				if(bm.getPixel(x, y) == 0xFF000000)
					black++;
		assertTrue(black > 50);
	}
	
	@Test
	public void backClosesResultListThenInputListThenAsksToExit() {
		startAgreed();
		// One saved result and one saved input file make both lists openable, with the input list
		// opened first and the result list on top.
		new DataFile(view.appState.dataDir, "result.dat").writeText("이름:A\n\n주택", true);
		AppUtils.writeFile(AppUtils.encodeText("주택\n"), view.appState.dataDir + "uin/", "집.uin", 0);
		view.showLoadDialog();
		tap(view.dataButton);
		assertNotNull(view.resultListPopup);
		
		// Back closes the topmost popup first, the result list, and leaves the input list open.
		activity.onBackPressed();
		assertNull(view.resultListPopup);
		assertNotNull(view.inputListPopup);
		
		// The second back closes the input list without opening any dialog.
		activity.onBackPressed();
		assertNull(view.inputListPopup);
		assertNull(latest());
		
		// Only with no popup left does back ask to exit; confirming clears contentView and
		// finishes the activity.
		activity.onBackPressed();
		AlertDialog exit = latest();
		assertTrue(text(exit).contains("앱을 종료하시겠습니까?"));
		trapExit(() -> press(exit, AlertDialog.BUTTON_POSITIVE));
		assertEquals(Integer.valueOf(0), exitStatus);
		assertNull(activity.contentView);
		assertTrue(activity.isFinishing());
	}
	
	@Test
	public void exitMenuItemExits() {
		startAgreed();
		// RoboMenu gives a Menu that onCreateOptionsMenu can fill, so its items can be read by id.
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		// The exit item uses id 1, and selecting it exits with status 0.
		assertEquals("종료", menu.findItem(1).getTitle().toString());
		
		trapExit(() -> activity.onOptionsItemSelected(menu.findItem(1)));
		assertEquals(Integer.valueOf(0), exitStatus);
	}
	
	/** Robolectric's holder has no Surface; a device's always has one, valid or not. */
	@Implements(SurfaceView.class)
	public static class SurfaceShadow extends ShadowSurfaceView {
		/**
		 * One holder per shadow, so getHolder returns the same instance on every call and its
		 * Surface is created only once.
		 */
		final ShadowSurfaceView.FakeSurfaceHolder holder = new ShadowSurfaceView.FakeSurfaceHolder() {
			final Surface surface = new Surface();
			@Override public Surface getSurface() { return surface; }
		};
		
		@Implementation @Override protected SurfaceHolder getHolder() { return holder; }
	}
	
	@Test
	@Config(shadows = SurfaceShadow.class)
	public void pauseAndResumeDrawingAndAds() {
		// Pausing stops drawing, drops the render thread and pauses the ad banner. Resuming starts
		// a new thread and resumes the banner, and the SurfaceShadow config gives the holder a
		// Surface for that.
		startAgreed();
		controller.pause();
		assertFalse(view.running);
		assertNull(view.renderThread);
		assertTrue(activity.adManager.paused);
		
		controller.resume();
		assertTrue(view.running);
		assertNotNull(view.renderThread);
		assertFalse(activity.adManager.paused);
	}
	
	@Test
	public void storagePermissionNoticeRequestsThenOpensCalculator() {
		start();
		// The first terms dialog is dismissed so showAgreement can be called again with a
		// permission list. Agreeing then shows the permission notice instead of the calculator.
		latest().dismiss();
		String[] perms = { Manifest.permission.WRITE_EXTERNAL_STORAGE };
		activity.showAgreement(null, perms);
		press(latest(), AlertDialog.BUTTON_POSITIVE);
		
		AlertDialog notice = latest();
		assertTrue(text(notice).contains("접근 권한 고지서"));
		press(notice, AlertDialog.BUTTON_POSITIVE);
		// The notice's positive button requests exactly the passed permissions, with request code
		// 1.
		ShadowActivity.PermissionsRequest req = shadowOf(activity).getLastRequestedPermission();
		assertEquals(1, req.requestCode);
		assertArrayEquals(perms, req.requestedPermissions);
		
		// A grant under code 1 builds the calculator view.
		activity.onRequestPermissionsResult(1, perms, new int[] { PackageManager.PERMISSION_GRANTED });
		assertNotNull(activity.contentView);
		
		// A denial under code 3 offers the app's settings instead, and its positive button opens
		// the app-details screen for this package.
		activity.onRequestPermissionsResult(3, perms, new int[] { PackageManager.PERMISSION_DENIED });
		AlertDialog settings = latest();
		assertTrue(text(settings).contains("권한 설정"));
		press(settings, AlertDialog.BUTTON_POSITIVE);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
		assertEquals("package:" + activity.getPackageName(), intent.getDataString());
	}
}
