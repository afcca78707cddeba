/*
 * Builds a mock social-media post image from text and pictures entered on the first two pages of a
 * three-page ViewPager, shows it on the third page and saves it as a JPEG on external storage.
 * Reaching page 2 by the forward button or by swiping runs the same steps: inflate the post layout
 * off screen, fill it from static fields of Tab1 and Tab2, capture it as a bitmap, stack a footer
 * bitmap beneath it and write the result. The isdraw and isforward flags let the two paths
 * cooperate so that one arrival renders once. The saved file's location is left in path for the
 * share button. An interstitial ad is reloaded on every resume and shown when sharing and after
 * generating.
 */
package bhav.fake.fakeinsta;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("InflateParams")
public class MainActivity extends ActionBarActivity implements
		ViewPager.OnPageChangeListener {
	View rootview;
	ImageView action_bar_back, action_bar_forward, action_bar_share;
	private ViewPager viewPager;
	private TabLayout tabLayout;
	/**
	 * Absolute path of the most recently saved JPEG; it is set only by a render, and the share
	 * button reads it.
	 */
	String path;
	/**
	 * isdraw is set on pages 0 and 1 and cleared at the first scroll callback on page 2, so the
	 * many scroll callbacks render at most once per visit; isforward marks that the forward button
	 * has already rendered.
	 */
	boolean isdraw, isforward;
	private InterstitialAd iad;
	Typeface myTypeface;

	@Override
	protected void onResume() {
		super.onResume();
		// A new ad object is created and loaded on each resume, replacing the previous one, so the
		// isLoaded checks in the click handlers see only the latest request.
		iad = new InterstitialAd(this);
		iad.setAdUnitId(getString(R.string.full));
		AdRequest adRequest = new AdRequest.Builder().build();
		iad.loadAd(adRequest);
	}

	ProgressDialog progress;
	TextView tv_title, tv_name, tv_date, tv_like, tv_name1, tv_photo_desc;
	ImageView iv_user_photo;
	LinearLayout ll_actual_image;
	Bitmap finalbitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setCustomView(R.layout.custom_action_bar_layout);
		getSupportActionBar().setBackgroundDrawable(
				new ColorDrawable(Color.parseColor("#165486")));
		View acview = getSupportActionBar().getCustomView();

		// Both output folders are emptied at startup, so images from earlier runs do not pile up.
		File file = new File(Environment.getExternalStorageDirectory()
				+ "/FakeInstagramCamera");
		delfile(file);
		
		File file1 = new File(Environment.getExternalStorageDirectory()
				+ "/FakeInstagram");
		delfile(file1);

		action_bar_back = (ImageView) acview.findViewById(R.id.action_bar_back);
		action_bar_forward = (ImageView) acview
				.findViewById(R.id.action_bar_forward);
		action_bar_share = (ImageView) acview
				.findViewById(R.id.action_bar_share);
		action_bar_share.setVisibility(View.GONE);
		action_bar_back.setVisibility(View.GONE);

		tabLayout = (TabLayout) findViewById(R.id.tabLayout);
		tabLayout.setBackgroundColor(Color.parseColor("#165486"));

		tabLayout.addTab(tabLayout.newTab().setText("user"));
		tabLayout.addTab(tabLayout.newTab().setText("post"));
		tabLayout.addTab(tabLayout.newTab().setText("Image"));
		tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
		tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#F6FF00"));
		viewPager = (ViewPager) findViewById(R.id.pager);

		// The adapter is given the tab count, which is three after the addTab calls above.
		final Pager adapter = new Pager(getSupportFragmentManager(),
				tabLayout.getTabCount());
		viewPager.setAdapter(adapter);
		viewPager.addOnPageChangeListener(this);
		// Back closes the whole screen rather than stepping back one page.
		action_bar_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
		action_bar_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				// The ad is shown first if it is ready; the share chooser is started either way.
				if (iad.isLoaded()) {
					iad.show();
				}
				// Refers to the file written by the most recent render; if that write failed, the
				// else branch reports it.
				File file = new File(path);

				if (file.exists()) {
					Intent share = new Intent(Intent.ACTION_SEND);
					share.setType("image/jpg");
					Uri imageUri = Uri.fromFile(file);
					share.putExtra(Intent.EXTRA_STREAM, imageUri);
					startActivity(Intent.createChooser(share, "Share Image"));
				} else {
					Toast.makeText(MainActivity.this, "File not Found Try Again", Toast.LENGTH_LONG).show();
				}

			}
		});
		action_bar_forward.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				viewPager.setCurrentItem(2);
				// Set so that the page-2 scroll callback skips its own render, since this handler
				// renders below.
				isforward = true;
				action_bar_back.setVisibility(View.VISIBLE);
				action_bar_forward.setVisibility(View.GONE);
				action_bar_share.setVisibility(View.VISIBLE);
				// The dialog stays up for 2000 ms and then reveals Tab3's image; the rendering
				// below runs immediately on the UI thread and does not wait for this delay.
				int SPLASH_TIME_OUT = 2000;

				// getCurrentFocus returns null when no view has focus, which throws here; the
				// exception is logged and rendering continues.
				try {
					InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

					inputManager
							.hideSoftInputFromWindow(getCurrentFocus()
									.getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
				} catch (Exception e) {
					Log.e("KeyBoardUtil", e.toString(), e);

				}

				progress = new ProgressDialog(MainActivity.this);
				progress.setMessage("Generating Image");

				progress.setIndeterminate(true);
				progress.setProgress(0);
				progress.show();
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {

						progress.cancel();
						Tab3.iv_finalimg.setVisibility(View.VISIBLE);

					}
				}, SPLASH_TIME_OUT);

				// Inflated with no parent and never attached to the window; it serves only as a
				// source to draw from.
				final View mainview = getLayoutInflater().inflate(
						R.layout.image_tab_3, null);

				tv_title = (TextView) mainview.findViewById(R.id.tv_title);
				iv_user_photo = (ImageView) mainview
						.findViewById(R.id.iv_user_photo);

				tv_name = (TextView) mainview.findViewById(R.id.tv_name);
				tv_date = (TextView) mainview.findViewById(R.id.tv_date);

				ll_actual_image = (LinearLayout) mainview
						.findViewById(R.id.ll_actual_image);
				tv_like = (TextView) mainview.findViewById(R.id.tv_like);
				tv_name1 = (TextView) mainview.findViewById(R.id.tv_name1);
				tv_photo_desc = (TextView) mainview
						.findViewById(R.id.tv_photo_desc);

				// Each field falls back to a placeholder text when its input is empty.
				String stn;
				stn = Tab1.edt_name.getText().toString();
				if (stn != null && stn.length() > 0) {
					tv_name.setText(stn);
				} else {
					tv_name.setText("Username");
				}

				String std = Tab1.edt_date.getText().toString();
				if (std != null && std.length() > 0) {
					tv_date.setText(std);
				} else {
					Date currentDate = Calendar.getInstance().getTime();
					String s = DateFormat
							.getDateFormat(MainActivity.this).format(
									currentDate);
					tv_date.setText(s);
				}

				String stt = Tab1.edt_toolbar.getText().toString();
				if (stt != null && stt.length() > 0) {

					// Titles of 25 or more characters keep only the first 24, so a 30-character
					// title shows characters 0 to 23, while a 24-character title is kept whole.
					if (stt.length() >= 25) {
						tv_title.setText(stt.substring(0, 24));
					} else {
						tv_title.setText(stt);
					}

				} else {
					tv_title.setText("Toolbar Title");
				}

				// The chosen photo becomes the background of ll_actual_image, so it is stretched
				// to that layout's size.
				if (Tab2.selphoto != null) {
					ll_actual_image
							.setBackground(new BitmapDrawable(Tab2.selphoto));
				}

				stn = Tab1.edt_name.getText().toString();
				if (stn != null && stn.length() > 0) {
					tv_name1.setText(stn);
				} else {
					tv_name1.setText("Username");
				}

				String stp = Tab2.edt_photo_desc.getText().toString();
				if (stp != null && stp.length() > 0) {

					tv_photo_desc.setText(stp);
				} else {
					tv_photo_desc.setText("Photo Description");
				}

				String stl = Tab2.edt_like.getText().toString();
				if (stl != null && stl.length() > 0) {
					tv_like.setText(stl);
				} else {
					tv_like.setText("100 people like this");
				}

				if (Tab1.biuser != null) {
					iv_user_photo.setImageBitmap(Tab1.biuser);
				}

				mainview.setDrawingCacheEnabled(true);
				// With UNSPECIFIED on both axes, the detached view measures to its own preferred
				// size; layout then gives it those bounds, without which the drawing cache would
				// be empty.
				mainview.measure(
						View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
						View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
				mainview.layout(0, 0, mainview.getMeasuredWidth(),
						mainview.getMeasuredHeight());
				mainview.buildDrawingCache(true);
				// The cache is copied before it is disabled, because disabling the cache releases
				// the bitmap it holds.
				Bitmap viewbitmap = Bitmap.createBitmap(mainview.getDrawingCache());
				mainview.setDrawingCacheEnabled(false);// clear drawing cache

				Bitmap footer = BitmapFactory.decodeResource(getResources(),
						R.drawable.b279);

				int width, height;

				// The canvas takes the wider of the two widths and the sum of the heights. For
				// example, a 720×1000 view image and a 600×120 footer give 720×1120.
				if (viewbitmap.getWidth() >= footer.getWidth()) {
					width = viewbitmap.getWidth();
					height = viewbitmap.getHeight() + footer.getHeight();
				} else {
					width = footer.getWidth();
					height = viewbitmap.getHeight() + footer.getHeight();
				}
				Bitmap cs = null;
				// Without a selected photo, the canvas is a fixed 605×930 whatever the computed
				// size, so any part of the view or footer beyond that is cut off.
				if (Tab2.selphoto == null) {
					cs = Bitmap.createBitmap(605, 930,
							Bitmap.Config.ARGB_8888);
				} else {
					cs = Bitmap.createBitmap(width, height,
							Bitmap.Config.ARGB_8888);
				}

				Canvas comboImage = new Canvas(cs);
				comboImage.drawBitmap(viewbitmap, 0f, 0f, null);
				// The footer is drawn left-aligned, directly under the view image, at y equal to
				// the view's height.
				comboImage.drawBitmap(footer, 0f, viewbitmap.getHeight(), null);
				Tab3.iv_finalimg.setImageBitmap(cs);
				
					finalbitmap = cs;
				
				SCREENSHOTS_LOCATIONS = Environment.getExternalStorageDirectory().toString()
						+ "/FakeInstagram/";

				// save the generated image as a JPEG
				try {
					File sddir = new File(SCREENSHOTS_LOCATIONS);
					if (!sddir.exists()) {
						sddir.mkdirs();
					} 
					// The millisecond timestamp gives each render a new file name. Old files are
					// removed only by delfile at the next start.
					path = SCREENSHOTS_LOCATIONS + System.currentTimeMillis()
							+ ".jpg";

					FileOutputStream fos = new FileOutputStream(
							path);
					Log.e("path", SCREENSHOTS_LOCATIONS);
					if (fos != null) {

						// Quality 100 is the highest JPEG setting. A failed compress is only
						// logged, and the stream is still flushed and closed.
						if (!cs.compress(Bitmap.CompressFormat.JPEG, 100,
								fos)) {
							Log.e("file", "Compress/Write failed");
							}
						fos.flush();
						fos.close();
						}

					// Below KitKat, this broadcast asks the media scanner to rescan external
					// storage so the new picture shows in galleries; newer versions skip it.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
						sendBroadcast(new Intent(
								Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://"
										+ Environment
												.getExternalStorageDirectory())));

					}
				}

				catch (FileNotFoundException e) {
					Log.e("err1", e.getMessage());
				} catch (IOException e) {
					Log.e("err2", e.getMessage());
				}

				
				// A second chance to show the ad, after generation is finished.
				if (iad.isLoaded()) {
					iad.show();
				}

			}
		});

		// Tapping a tab moves the pager; onPageSelected does the reverse, so the tab strip and the
		// pages stay in step.
		tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {

			}

			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				viewPager.setCurrentItem(tab.getPosition());

			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {

			}
		});
	}

	/**
	 * Deletes each direct entry of the folder. list returns null when the folder is missing or is
	 * not a directory, and then nothing happens. File.delete fails on non-empty subfolders, so
	 * nested contents remain.
	 */
	void delfile(File file) {
		String[] myFiles;

			myFiles = file.list();

		if (myFiles != null) {
			for (int i = 0; i < myFiles.length; i++) {
				File myFile = new File(file, myFiles[i]);
				myFile.delete();
			}
		}
	}

	/**
	 * Folder for saved images, assigned just before each save.
	 */
	String SCREENSHOTS_LOCATIONS;

	/**
	 * Called many times during and after a swipe with the index of the leftmost visible page. The
	 * button visibility is therefore reapplied on every call, and position 2 occurs only when the
	 * last page is settled.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		Log.e("pos", position + "-");
		if (position == 0) {
			action_bar_back.setVisibility(View.GONE);
			action_bar_forward.setVisibility(View.VISIBLE);
			action_bar_share.setVisibility(View.GONE);
			// Tab3's view may not have been created yet, in which case iv_finalimg is still null.
			if (Tab3.iv_finalimg != null) {
				Tab3.iv_finalimg.setVisibility(View.GONE);
			}

			isdraw = true;
		}
		if (position == 1) {
			action_bar_back.setVisibility(View.VISIBLE);
			action_bar_forward.setVisibility(View.VISIBLE);
			action_bar_share.setVisibility(View.GONE);
			if (Tab3.iv_finalimg != null) {
				Tab3.iv_finalimg.setVisibility(View.GONE);
			}
			isdraw = true;

		}
		if (position == 2) {
			action_bar_back.setVisibility(View.VISIBLE);
			action_bar_forward.setVisibility(View.GONE);
			action_bar_share.setVisibility(View.VISIBLE);

			if (isdraw) {
				// Cleared before rendering so that later callbacks, while still on page 2, do
				// nothing.
				isdraw = false;
				// When the forward button started this move, it has already rendered and saved the
				// image, so only the flag reset below happens.
				if (!isforward) {
					action_bar_back.setVisibility(View.VISIBLE);
					action_bar_forward.setVisibility(View.GONE);
					action_bar_share.setVisibility(View.VISIBLE);
					int SPLASH_TIME_OUT = 2000;

					try {
						InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

						inputManager
								.hideSoftInputFromWindow(getCurrentFocus()
										.getWindowToken(),
										InputMethodManager.HIDE_NOT_ALWAYS);
					} catch (Exception e) {
						Log.e("KeyBoardUtil", e.toString(), e);

					}

					progress = new ProgressDialog(this);
					progress.setMessage("Generating Image");

					progress.setIndeterminate(true);
					progress.setProgress(0);
					progress.show();
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {

							progress.cancel();
							Tab3.iv_finalimg.setVisibility(View.VISIBLE);

						}
					}, SPLASH_TIME_OUT);

					View mainview = getLayoutInflater().inflate(
							R.layout.image_tab_3, null);

					tv_title = (TextView) mainview.findViewById(R.id.tv_title);
					iv_user_photo = (ImageView) mainview
							.findViewById(R.id.iv_user_photo);

					tv_name = (TextView) mainview.findViewById(R.id.tv_name);
					tv_date = (TextView) mainview.findViewById(R.id.tv_date);

					ll_actual_image = (LinearLayout) mainview
							.findViewById(R.id.ll_actual_image);
					tv_like = (TextView) mainview.findViewById(R.id.tv_like);
					tv_name1 = (TextView) mainview.findViewById(R.id.tv_name1);
					tv_photo_desc = (TextView) mainview
							.findViewById(R.id.tv_photo_desc);

					String stn;
					stn = Tab1.edt_name.getText().toString();
					if (stn != null && stn.length() > 0) {
						tv_name.setText(stn);
					} else {
						tv_name.setText("Username");
					}

					String std = Tab1.edt_date.getText().toString();
					if (std != null && std.length() > 0) {
						tv_date.setText(std);
					} else {
						Date currentDate = Calendar.getInstance().getTime();
						String s = DateFormat
								.getDateFormat(MainActivity.this).format(
										currentDate);
						tv_date.setText(s);
					}

					String stt = Tab1.edt_toolbar.getText().toString();
					if (stt != null && stt.length() > 0) {

						// This path allows longer text than the forward button. Titles of 40 or
						// more characters keep the first 39, and the description is cut the same
						// way, so a 45-character description shows 39 characters.
						if (stt.length() >= 40) {
							tv_title.setText(stt.substring(0, 39));
						} else {
							tv_title.setText(stt);
						}

					} else {
						tv_title.setText("Toolbar Title");
					}

					if (Tab2.selphoto != null) {
						ll_actual_image.setBackground(new BitmapDrawable(Tab2.selphoto));
					}

					stn = Tab1.edt_name.getText().toString();
					if (stn != null && stn.length() > 0) {
						tv_name1.setText(stn);
					} else {
						tv_name1.setText("Username");
					}

					String stp = Tab2.edt_photo_desc.getText().toString();
					if (stp != null && stp.length() > 0) {

						if (stp.length() >= 40) {
							tv_photo_desc.setText(stp.substring(0, 39));
						} else {
							tv_photo_desc.setText(stp);
						}

					} else {
						tv_photo_desc.setText("Photo Description");
					}

					String stl = Tab2.edt_like.getText().toString();
					if (stl != null && stl.length() > 0) {
						tv_like.setText(stl);
					} else {
						tv_like.setText("100 people like this");
					}

					if (Tab1.biuser != null) {
						iv_user_photo.setImageBitmap(Tab1.biuser);
					}
					mainview.setDrawingCacheEnabled(true);
					mainview.measure(View.MeasureSpec.makeMeasureSpec(0,
							View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
							.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
					mainview.layout(0, 0, mainview.getMeasuredWidth(),
							mainview.getMeasuredHeight());
					mainview.buildDrawingCache(true);
					Bitmap viewbitmap = Bitmap.createBitmap(mainview.getDrawingCache());
					mainview.setDrawingCacheEnabled(false);// clear drawing cache

					// This path stacks footer b303, while the forward button uses b279.
					Bitmap footer = BitmapFactory.decodeResource(getResources(),
							R.drawable.b303);

					int width, height;

					if (viewbitmap.getWidth() >= footer.getWidth()) {
						width = viewbitmap.getWidth();
						height = viewbitmap.getHeight() + footer.getHeight();
					} else {
						width = footer.getWidth();
						height = viewbitmap.getHeight() + footer.getHeight();
					}
					Bitmap cs = null;
					if (Tab2.selphoto == null) {
						cs = Bitmap.createBitmap(605, 930,
								Bitmap.Config.ARGB_8888);
					} else {
						cs = Bitmap.createBitmap(width, height,
								Bitmap.Config.ARGB_8888);
					}

					Canvas comboImage = new Canvas(cs);

					comboImage.drawBitmap(viewbitmap, 0f, 0f, null);
					comboImage.drawBitmap(footer, 0f, viewbitmap.getHeight(), null);
					// Logs the final canvas size: 605×930 without a photo, otherwise the computed
					// width and height.
					Log.e("wi", cs.getWidth() + "-");
					Log.e("hi", cs.getHeight() + "-");
					Tab3.iv_finalimg.setImageBitmap(cs);
					
						finalbitmap = cs;
				
					SCREENSHOTS_LOCATIONS = Environment.getExternalStorageDirectory().toString()
							+ "/FakeInstagram/";

					// save the generated image as a JPEG
					try {
						File sddir = new File(SCREENSHOTS_LOCATIONS);
						if (!sddir.exists()) {
							sddir.mkdirs();
						} 
						path = SCREENSHOTS_LOCATIONS + System.currentTimeMillis()
								+ ".jpg";

						FileOutputStream fos = new FileOutputStream(
								path);
						Log.e("path", SCREENSHOTS_LOCATIONS);
						if (fos != null) {

							if (!cs.compress(Bitmap.CompressFormat.JPEG, 100,
									fos)) {
								Log.e("file", "Compress/Write failed");
								}
							fos.flush();
							fos.close();
							}

						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
							sendBroadcast(new Intent(
									Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://"
											+ Environment
													.getExternalStorageDirectory())));

						}
					}

					catch (FileNotFoundException e) {
						Log.e("err1", e.getMessage());
					} catch (IOException e) {
						Log.e("err2", e.getMessage());
					}
				}
				// Reset only on the first callback of an arrival at page 2, where isdraw was still
				// set.
				isforward = false;
			}
		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/**
	 * Selects the matching tab when a swipe settles on a page, and reapplies the indicator color.
	 */
	@Override
	public void onPageSelected(int position) {
		viewPager.setCurrentItem(position);
		tabLayout.getTabAt(position).select();
		tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#F6FF00"));

	}
}
