/*
 * Runs MainActivity under Robolectric from its launcher intent and checks the three-tab flow end
 * to end. Text typed into the static Tab1 and Tab2 fields, and photos picked through a simulated
 * image chooser, must show up in the activity's post views and in the composed finalbitmap. That
 * bitmap is shown on Tab3, saved as a JPEG in the FakeInstagram folder and shared from there. The
 * helpers share the controller and activity fields, so each test calls launch() before using them.
 */
package bhav.fake.fakeinsta;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Date;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Opaque ARGB colours used to paint picked images, so that one sampled pixel tells which photo
	 * reached the composed image.
	 */
	static final int RED = 0xFFFF0000, GREEN = 0xFF00FF00;
	ActivityController<MainActivity> controller;
	MainActivity activity;
	File output = new File(Environment.getExternalStorageDirectory(), "FakeInstagram");

	/**
	 * The picked photos sit in static fields that outlive each test's activity, so they are reset
	 * before every test.
	 */
	@Before
	public void clearPhotos() {
		Tab1.biuser = null;
		Tab2.selphoto = null;
	}

	/** Starts the app the way its launcher entry does. */
	void launch() {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
		activity = controller.get();
		idle();
	}

	void idle() {
		// Runs main-looper work that falls due within one second of simulated time; tests that
		// need the rendering's later finish idle for two seconds instead.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	void selectTab(int position) {
		((TabLayout) activity.findViewById(R.id.tabLayout)).getTabAt(position).select();
		idle();
	}

	/**
	 * Each flag is true when that bar button must be VISIBLE; INVISIBLE and GONE both count as
	 * hidden.
	 */
	void visible(boolean back, boolean forward, boolean share) {
		assertEquals(back, activity.action_bar_back.getVisibility() == View.VISIBLE);
		assertEquals(forward, activity.action_bar_forward.getVisibility() == View.VISIBLE);
		assertEquals(share, activity.action_bar_share.getVisibility() == View.VISIBLE);
	}

	/** Delivers a picked image of one colour, or a cancelled pick, to the tab whose view was tapped. */
	void pick(ImageView photo, int resultCode, int color) throws Exception {
		File png = File.createTempFile("pick", ".png");
		// A 20x20 image of a single colour, so any pixel of it, however it is scaled into the
		// layout, has that colour.
		Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// The tap must start the pick request; the result is then handed back through the activity
		// to the fragment that started it.
		photo.performClick();
		Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
		assertEquals("image/*", request.getType());
		// The data Intent is sent even with RESULT_CANCELED, so the cancelled case shows that the
		// result code alone makes the pick be ignored.
		shadowOf(activity).receiveResult(request, resultCode, new Intent().setData(Uri.fromFile(png)));
	}

	/** The colour of the composed image at the middle of a view of the post layout. */
	int colorAt(View view) {
		// Turns the view's centre into root-view coordinates by adding the left and top of the
		// view and of each View ancestor: a centre of 50, plus a left of 10, plus a parent left of
		// 5, gives x 65.
		int x = view.getWidth() / 2, y = view.getHeight() / 2;
		for (Object p = view; p instanceof View; p = ((View) p).getParent()) {
			x += ((View) p).getLeft();
			y += ((View) p).getTop();
		}
		return activity.finalbitmap.getPixel(x, y);
	}

	/** The colour of the composed image just under the post view, where the footer starts. */
	int footerColor() {
		// Five pixels right of and five below the bottom of the post root view, inside the
		// 150-pixel strip that the post test expects under the post view.
		return activity.finalbitmap.getPixel(5, activity.tv_title.getRootView().getHeight() + 5);
	}

	File[] saved() {
		// listFiles gives null when the folder is absent, so tests read it only after something
		// was saved.
		return output.listFiles();
	}

	@Test
	public void startShowsBarAndTabsAndEmptiesOutputFolders() throws Exception {
		// Stale files in the output folder and in a FakeInstagramCamera folder, both of which
		// launching is expected to delete.
		File[] stale = { new File(output, "old.jpg"),
				new File(Environment.getExternalStorageDirectory(), "FakeInstagramCamera/old.jpg") };
		for (File f : stale) {
			f.getParentFile().mkdirs();
			assertTrue(f.createNewFile());
		}
		launch();
		assertSame(activity.action_bar_back.getRootView(),
				activity.getSupportActionBar().getCustomView().getRootView());
		visible(false, true, false);
		View bar = activity.findViewById(android.support.v7.appcompat.R.id.action_bar_container);
		// The background is read from the container's mBackground field through reflection and
		// must be a ColorDrawable of exactly this colour.
		assertEquals(0xFF165486, ((ColorDrawable) ReflectionHelpers.getField(bar, "mBackground")).getColor());
		TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabLayout);
		assertEquals(3, tabs.getTabCount());
		assertEquals("user", tabs.getTabAt(0).getText());
		assertEquals("post", tabs.getTabAt(1).getText());
		assertEquals("Image", tabs.getTabAt(2).getText());
		for (File f : stale) {
			assertFalse(f.exists());
		}
	}

	@Test
	public void userTabNameAndPickedPhotoReachTheImage() throws Exception {
		launch();
		Tab1.edt_name.setText("anna");
		pick(Tab1.iv_user, Activity.RESULT_OK, RED);
		assertSame(Tab1.biuser, ((BitmapDrawable) Tab1.iv_user.getDrawable()).getBitmap());
		activity.action_bar_forward.performClick();
		assertEquals("anna", activity.tv_name.getText().toString());
		assertEquals("anna", activity.tv_name1.getText().toString());
		assertEquals(RED, colorAt(activity.iv_user_photo));
	}

	@Test
	public void cancelledPickKeepsThePhotoThere() throws Exception {
		launch();
		pick(Tab1.iv_user, Activity.RESULT_OK, RED);
		Bitmap first = Tab1.biuser;
		pick(Tab1.iv_user, Activity.RESULT_CANCELED, GREEN);
		assertSame(first, Tab1.biuser);
	}

	@Test
	public void postTabFieldsAndPickedPhotoReachTheImage() throws Exception {
		launch();
		Tab2.edt_photo_desc.setText("at the lake");
		Tab2.edt_like.setText("7 likes");
		pick(Tab2.iv_post, Activity.RESULT_OK, GREEN);
		activity.action_bar_forward.performClick();
		assertEquals("at the lake", activity.tv_photo_desc.getText().toString());
		assertEquals("7 likes", activity.tv_like.getText().toString());
		assertEquals(GREEN, colorAt(activity.ll_actual_image));
		// With a photo the canvas is the post view with the footer under it.
		assertEquals(activity.tv_title.getRootView().getHeight() + 150, activity.finalbitmap.getHeight());
	}

	@Test
	public void forwardComposesShowsAndSavesTheImage() throws Exception {
		launch();
		// Thirty characters: the forward path is expected to keep only the first 24 of them in the
		// title.
		Tab1.edt_toolbar.setText("123456789012345678901234567890");
		Tab1.edt_date.setText("1 May");
		activity.action_bar_forward.performClick();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		assertEquals(2, pager.getCurrentItem());
		// Right after forward the progress dialog is showing; two simulated seconds later it is
		// gone and Tab3's image is visible.
		assertTrue(activity.progress.isShowing());
		assertEquals("Generating Image", shadowOf(activity.progress).getMessage());
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertFalse(activity.progress.isShowing());
		assertEquals(View.VISIBLE, Tab3.iv_finalimg.getVisibility());
		assertSame(activity.finalbitmap, ((BitmapDrawable) Tab3.iv_finalimg.getDrawable()).getBitmap());
		assertEquals("123456789012345678901234", activity.tv_title.getText().toString());
		assertEquals("1 May", activity.tv_date.getText().toString());
		// Footer colour expected on the forward path; arriving by tab expects a different one.
		assertEquals(0xFFF2C14E, footerColor());
		assertEquals(1, saved().length);
		byte[] jpeg = Files.readAllBytes(saved()[0].toPath());
		// The saved JPEG keeps the composed width of 605 pixels, as in the empty-fields test.
		assertEquals(605, BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getWidth());
		visible(true, false, true);
	}

	@Test
	public void forwardWithEmptyFieldsUsesDefaultsOn605x930() {
		launch();
		activity.action_bar_forward.performClick();
		assertEquals("Username", activity.tv_name.getText().toString());
		assertEquals("Toolbar Title", activity.tv_title.getText().toString());
		assertEquals("Photo Description", activity.tv_photo_desc.getText().toString());
		assertEquals("100 people like this", activity.tv_like.getText().toString());
		assertEquals(android.text.format.DateFormat.getDateFormat(activity).format(new Date()),
				activity.tv_date.getText().toString());
		// With no photo picked the canvas is a fixed 605x930, unlike the post test, where its
		// height follows the post view.
		assertEquals(605, activity.finalbitmap.getWidth());
		assertEquals(930, activity.finalbitmap.getHeight());
	}

	@Test
	public void arrivingAtImageTabComposesOncePerArrival() {
		launch();
		// Forty-five characters: arriving at the Image tab is expected to keep the first 39 of
		// both title and description, where forward keeps 24 of the title.
		String fortyFive = "123456789012345678901234567890123456789012345";
		Tab1.edt_toolbar.setText(fortyFive);
		Tab2.edt_photo_desc.setText(fortyFive);
		selectTab(2);
		assertEquals(fortyFive.substring(0, 39), activity.tv_title.getText().toString());
		assertEquals(fortyFive.substring(0, 39), activity.tv_photo_desc.getText().toString());
		assertEquals(0xFF4EA5F2, footerColor());
		assertSame(activity.finalbitmap, ((BitmapDrawable) Tab3.iv_finalimg.getDrawable()).getBitmap());
		assertEquals(1, saved().length);
		// The forward button's own move renders once, and the next arrival renders again.
		selectTab(1);
		activity.action_bar_forward.performClick();
		idle();
		// Only one more file: the forward click and the pager landing on tab 2 together produce a
		// single render.
		assertEquals(2, saved().length);
		selectTab(1);
		Tab1.edt_toolbar.setText("changed");
		selectTab(2);
		// The edited title is rendered on this arrival without pressing forward.
		assertEquals(3, saved().length);
		assertEquals(0xFF4EA5F2, footerColor());
		assertEquals("changed", activity.tv_title.getText().toString());
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(View.VISIBLE, Tab3.iv_finalimg.getVisibility());
	}

	@Test
	public void shareSendsTheSavedImage() {
		launch();
		activity.action_bar_forward.performClick();
		idle();
		activity.action_bar_share.performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Share Image", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpg", send.getType());
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// The shared stream is a file Uri that points at the only file in the output folder.
		assertEquals("file", stream.getScheme());
		assertArrayEquals(new File[] { new File(stream.getPath()) }, saved());
	}

	@Test
	public void backClosesTheActivity() {
		launch();
		selectTab(1);
		// Back on tab 1 already finishes the activity.
		activity.action_bar_back.performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void tabsPagerAndBarButtonsMoveTogether() {
		launch();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabLayout);
		selectTab(1);
		assertEquals(1, pager.getCurrentItem());
		// Tab 1 shows back and forward, tab 2 swaps forward for share, and tab 0 shows forward
		// only, whether the move came from the tab strip or from the pager.
		visible(true, true, false);
		pager.setCurrentItem(2);
		idle();
		assertEquals(2, tabs.getSelectedTabPosition());
		visible(true, false, true);
		pager.setCurrentItem(0);
		idle();
		assertEquals(0, tabs.getSelectedTabPosition());
		visible(false, true, false);
	}

	@Test
	public void everyResumeLoadsANewInterstitialThatShowsOnlyOnceLoaded() {
		launch();
		InterstitialAd first = ReflectionHelpers.getField(activity, "iad");
		assertEquals(activity.getString(R.string.full), first.getAdUnitId());
		// Each resume is expected to replace the interstitial with a new one for the same ad unit.
		controller.pause().resume();
		InterstitialAd second = ReflectionHelpers.getField(activity, "iad");
		assertNotSame(first, second);
		assertEquals(activity.getString(R.string.full), second.getAdUnitId());
		// The new ad is not loaded yet, so forward and share must go ahead without it: only the
		// share chooser is started, and nothing is started after it.
		assertFalse(second.isLoaded());
		activity.action_bar_forward.performClick();
		activity.action_bar_share.performClick();
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
