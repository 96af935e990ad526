/*
 * Robolectric tests that drive MainActivity, Myactivity, help and myview through their views and
 * through date.xml in the app's files directory. Each test can seed that file with save() before
 * start() opens the launcher activity. It then finds views by type or text with find() and reads
 * list adapters, toasts and the rewritten file to check the result. The entry screen is reached
 * through openEntryScreen, and every pending row there is added through entry().
 */
package com.example.hqbproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import cn.domob.android.ads.DomobAdView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.mockito.Mockito;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
	/**
	 * Set once per test instance in the same yyyyMMdd form the file uses after the letter d, so a
	 * day saved under it is the one MainActivity opens on.
	 */
	private final String today = new SimpleDateFormat("yyyyMMdd").format(Calendar.getInstance().getTime());
	private final File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "date.xml");

	/**
	 * One day of five entries running from 00:00 to 24:00. enteredDayIsSavedAndShownOnReturn
	 * matches this exact text in the saved file, so attribute order and spacing here must match
	 * what the entry screen writes.
	 */
	private static final String DAY = "count=\"5\" d0=\"120\" d1=\"310\" d2=\"-50\" d3=\"260\" d4=\"130\""
			+ " t0=\"00:00\" t1=\"06:10\" t2=\"12:30\" t3=\"18:45\" t4=\"24:00\"";

	/**
	 * Replaces the whole file and wraps the given elements in the date root; text without a
	 * closing /> gives a malformed file, which the failure tests use.
	 */
	private void save(String xml) throws Exception {
		Files.write(file.toPath(), ("<date>" + xml + "</date>").getBytes(StandardCharsets.UTF_8));
	}

	private String saved() throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	/**
	 * The launch intent must resolve to MainActivity. setup() then runs create, start and resume
	 * and makes the window visible, so views are laid out and have sizes.
	 */
	private ActivityController<MainActivity> start() {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.example.hqbproject");
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(MainActivity.class, intent).setup();
	}

	/** The first view of the type (and with the text, if given) in the tree. */
	private static <T extends View> T find(View view, Class<T> type, String text) {
		// Pre-order depth-first search. The cast to TextView runs only when text is given, so a
		// text match needs a TextView type, while with null text any View type works.
		if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
			return type.cast(view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type, text);
			if (found != null) return found;
		}
		return null;
	}

	private static View root(android.app.Activity activity) {
		return activity.getWindow().getDecorView();
	}

	/**
	 * Throws NullPointerException when no TextView has exactly this text. Idling the main looper
	 * runs any work the click posted to the main thread before the test goes on.
	 */
	private static void click(android.app.Activity activity, String text) {
		find(root(activity), TextView.class, text).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Time and height of each row of the main screen's list. */
	private static String row(MainActivity main, int index) {
		// Each adapter item is a map: "time" holds hh:mm and "date" holds the height with the 厘米
		// unit, as the expected strings show.
		Map<?, ?> row = (Map<?, ?>) find(root(main), ListView.class, null).getAdapter().getItem(index);
		return row.get("time") + " " + row.get("date");
	}

	private static int rows(android.app.Activity activity) {
		ListView list = find(root(activity), ListView.class, null);
		// Gives 0 when no adapter is set, as on an empty day.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	/**
	 * Robolectric records the intent passed to startActivity instead of launching it, so the entry
	 * screen is built here from that recorded intent.
	 */
	private static Myactivity openEntryScreen(MainActivity main) {
		click(main, "添加");
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(Myactivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(Myactivity.class, next).setup().get();
	}

	private static void entry(Myactivity entry, int hour, int minute, String height) {
		TimePicker picker = entry.findViewById(R.id.mytimepicker);
		// TimePicker notifies listeners only when a value really changes. Setting a different
		// minute first makes the final setCurrentMinute a change, so a listener always sees this
		// hour and minute, even when the picker already showed them.
		picker.setCurrentMinute((minute + 1) % 60);
		picker.setCurrentHour(hour);
		picker.setCurrentMinute(minute);
		((TextView) entry.findViewById(R.id.edit)).setText(height);
		entry.findViewById(R.id.add).performClick();
	}

	@Test
	public void mainScreenOpensOnTodayEmpty() {
		MainActivity main = start().get();
		View root = root(main);
		assertNotNull(find(root, DomobAdView.class, null));
		assertNotNull(find(root, myview.class, null));
		for (String button : new String[] { "日期", "添加", "帮助", "10分钟", "30分钟", "60分钟" }) {
			assertTrue(button, find(root, TextView.class, button).getWidth() > 0);
		}
		// Views 10, 30 and 60 are the step choices in minutes (see savedDayIsListedAtEachStep),
		// and 60 starts checked.
		assertTrue(((android.widget.RadioButton) main.findViewById(60)).isChecked());
		assertNotNull(find(root, TextView.class, "所选日期内容为空，请添加内容"));
		assertFalse(main.findViewById(10).isEnabled());
		assertFalse(main.findViewById(60).isEnabled());
		assertEquals(0, rows(main));
	}

	@Test
	public void savedDayIsListedAtEachStep() throws Exception {
		save("<d" + today + " " + DAY + "/>");
		MainActivity main = start().get();
		assertNotNull(find(root(main), TextView.class,
				today.substring(0, 4) + "年" + today.substring(4, 6) + "月" + today.substring(6) + "日"));
		// Hourly rows from 00:00 to 24:00 inclusive give 24 + 1 = 25.
		assertEquals(25, rows(main));
		assertEquals("00:00 120 厘米", row(main, 0));
		// Linear between 00:00/120 and 06:10/310, truncated: 120 + 190·360/370 = 304.86, which is
		// listed as 304.
		assertEquals("06:00 304 厘米", row(main, 6));
		assertEquals("24:00 130 厘米", row(main, 24));
		main.findViewById(30).performClick();
		// Half-hour steps give 48 + 1 = 49 rows; 00:30 is 120 + 190·30/370 = 135.4, listed as 135.
		assertEquals(49, rows(main));
		assertEquals("00:30 135 厘米", row(main, 1));
		main.findViewById(10).performClick();
		assertEquals(145, rows(main));
		// 144 ten-minute steps + 1 = 145 rows; 23:50 lies 305 of 315 minutes past 18:45, so 260 −
		// 130·305/315 = 134.1, listed as 134.
		assertEquals("23:50 134 厘米", row(main, 143));
		assertEquals("24:00 130 厘米", row(main, 144));
	}

	/** Sets a day of September 2013 in the 日期 dialog. */
	private static void choose(MainActivity main, int day) {
		click(main, "日期");
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0, so 8 is September; the positive button applies the date.
		dialog.updateDate(2013, 8, day);
		dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void chosenDateIsShown() throws Exception {
		save("<d20130905 " + DAY + "/>");
		MainActivity main = start().get();
		choose(main, 5);
		assertNotNull(find(root(main), TextView.class, "2013年09月05日"));
		assertEquals(25, rows(main));
		assertTrue(main.findViewById(30).isEnabled());

		choose(main, 6);
		assertNotNull(find(root(main), TextView.class, "所选日期内容为空，请添加内容"));
		assertFalse(main.findViewById(30).isEnabled());
		assertEquals(0, rows(main));

		// The element is now unclosed. Choosing day 5 again rereads the file, and the malformed
		// file shows as an empty day rather than as the earlier data.
		save("<d20130905 " + DAY);
		choose(main, 5);
		assertNotNull(find(root(main), TextView.class, "所选日期内容为空，请添加内容"));
		assertEquals(0, rows(main));
	}

	@Test
	public void helpOpensHelpScreen() {
		MainActivity main = start().get();
		click(main, "帮助");
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(help.class.getName(), next.getComponent().getClassName());
		help screen = Robolectric.buildActivity(help.class, next).setup().get();
		// Checks the first TextView under the content view.
		assertTrue(find(screen.findViewById(android.R.id.content), TextView.class, null).getText().toString().contains("完成"));
	}

	@Test
	public void enteredDayIsSavedAndShownOnReturn() throws Exception {
		ActivityController<MainActivity> controller = start();
		Myactivity entry = openEntryScreen(controller.get());
		View add = entry.findViewById(R.id.add), complety = entry.findViewById(R.id.complety);
		TextView edit = entry.findViewById(R.id.edit);
		// Add stays disabled while the height field is empty.
		assertFalse(add.isEnabled());
		edit.setText("5");
		assertTrue(add.isEnabled());
		edit.setText("");
		assertFalse(add.isEnabled());

		entry(entry, 0, 0, "120");
		entry(entry, 6, 10, "310");
		entry(entry, 12, 30, "-50");
		// Complete becomes enabled from the fourth entry on.
		assertFalse(complety.isEnabled());
		entry(entry, 18, 45, "260");
		assertTrue(complety.isEnabled());
		// A 00:00 entered after 18:45 is listed as the closing 24:00.
		entry(entry, 0, 0, "130");
		ListView list = entry.findViewById(R.id.mylistview);
		View last = list.getAdapter().getView(4, null, list);
		assertEquals("24:00", ((TextView) last.findViewById(R.id.timedel)).getText().toString());
		assertEquals("130", ((TextView) last.findViewById(R.id.datedel)).getText().toString());
		edit.setText("1");
		// Once a 24:00 entry exists, add stays disabled even with a height typed.
		assertFalse(add.isEnabled());
		edit.setText("");

		complety.performClick();
		// The exact match shows that the closing entry is stored as t4="24:00" and that the
		// negative height is kept.
		assertTrue(saved().contains("<d" + today + " " + DAY + "/>"));
		// Saving clears the pending list and resets the picker hour to 0.
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(0, (int) ((TimePicker) entry.findViewById(R.id.mytimepicker)).getCurrentHour());
		edit.setText("100");
		assertTrue(add.isEnabled());

		// The main screen is not recreated, only restarted and resumed, yet it shows the new day,
		// so returning to it rereads the file.
		controller.pause().stop().restart().resume();
		assertEquals(25, rows(controller.get()));
		assertEquals("06:00 304 厘米", row(controller.get(), 6));
	}

	@Test
	public void deletedPendingEntryIsNotSaved() throws Exception {
		Myactivity entry = openEntryScreen(start().get());
		entry(entry, 0, 0, "1");
		entry(entry, 6, 0, "2");
		entry(entry, 12, 0, "3");
		entry(entry, 18, 0, "4");
		entry(entry, 0, 0, "5");
		ListView list = entry.findViewById(R.id.mylistview);
		// Deletes the second pending row, 06:00 with height 2.
		list.getAdapter().getView(1, null, list).findViewById(R.id.del).performClick();
		assertEquals(4, list.getAdapter().getCount());
		entry.findViewById(R.id.complety).performClick();
		// The remaining entries are renumbered from d0 with no gap, and count drops to 4.
		assertTrue(saved().contains("count=\"4\" d0=\"1\" d1=\"3\" d2=\"4\" d3=\"5\""));
	}

	@Test
	public void unreadableOrUnwritableFileKeepsPendingEntries() throws Exception {
		Myactivity entry = openEntryScreen(start().get());
		for (int hour = 0; hour < 24; hour += 6) {
			entry(entry, hour, 0, "1");
		}
		ListView list = entry.findViewById(R.id.mylistview);
		save("<d20130905 count=\"1\">");
		entry.findViewById(R.id.complety).performClick();
		assertEquals("保存失败", ShadowToast.getTextOfLatestToast());
		assertEquals(4, list.getAdapter().getCount());
		// The failed save leaves the malformed file byte for byte as it was.
		assertEquals("<date><d20130905 count=\"1\"></date>", saved());

		// Listing saved days from the malformed file gives 读取失败.
		entry.findViewById(R.id.editdatebut).performClick();
		assertEquals("读取失败", ShadowToast.getTextOfLatestToast());

		file.delete();
		// A link into a directory that does not exist makes writing date.xml fail.
		Files.createSymbolicLink(file.toPath(), new File(file.getParentFile(), "missing/date.xml").toPath());
		entry.findViewById(R.id.complety).performClick();
		assertEquals("保存失败", ShadowToast.getTextOfLatestToast());
		// The pending entries survive both failed saves.
		assertEquals(4, list.getAdapter().getCount());
	}

	@Test
	public void savedDaysAreListedAndDeletedByRow() throws Exception {
		Myactivity entry = openEntryScreen(start().get());
		entry.findViewById(R.id.editdatebut).performClick();
		// With no file yet, listing saved days gives 内容为空.
		assertEquals("内容为空", ShadowToast.getTextOfLatestToast());

		save("<d20130905 count=\"1\"/><d20130906 count=\"1\"/><d20130907 count=\"1\"/>");
		entry.findViewById(R.id.editdatebut).performClick();
		ListView list = entry.findViewById(R.id.mylistview);
		assertEquals(3, list.getAdapter().getCount());
		View second = list.getAdapter().getView(1, null, list);
		// Each saved-day row shows the date from its element name as 年月日.
		assertEquals("2013年09月06日", ((TextView) second.findViewById(R.id.timedel)).getText().toString());
		second.findViewById(R.id.del).performClick();
		assertEquals(2, list.getAdapter().getCount());
		// Deleting a row rewrites the file without that day and keeps the others in order.
		assertTrue(saved().contains("<date><d20130905 count=\"1\"/><d20130907 count=\"1\"/></date>"));
	}

	@Test
	public void appEndsIn2014() {
		// Months count from 0, so this is 1 June 2014.
		Calendar in2014 = new GregorianCalendar(2014, 5, 1);
		// CALLS_REAL_METHODS keeps Calendar's other static methods real. Only getInstance is
		// stubbed, and every call returns this same instance.
		try (MockedStatic<Calendar> calendar = Mockito.mockStatic(Calendar.class, Mockito.CALLS_REAL_METHODS)) {
			calendar.when(Calendar::getInstance).thenReturn(in2014);
			assertTrue(start().get().isFinishing());
		}
		// With the static mock closed, Calendar.getInstance reads the real clock again, and the
		// activity must stay open.
		assertFalse(start().get().isFinishing());
	}

	@Test
	public void dayNotStartingAtMidnightIsInterpolatedFromItsFirstEntry() {
		String[][] day = { { "03:00", "09:00", "15:00", "21:00" }, { "120", "310", "-50", "260" } };
		List<HashMap<String, String>> list = new myview(RuntimeEnvironment.getApplication(), null, day, true)
				.getTimeoflow();
		// One row per minute from the first entry at 03:00 to the last at 21:00: 18·60 minutes
		// plus the end point, with no rows before 03:00.
		assertEquals(18 * 60 + 1, list.size());
		assertEquals("03:00 120 厘米", list.get(0).get("time") + " " + list.get(0).get("date"));
		// 120 + 190·60/360 = 151.67, truncated to 151.
		assertEquals("04:00 151 厘米", list.get(60).get("time") + " " + list.get(60).get("date"));
		// Index 720 is 12 hours after 03:00, so 15:00 gives the entered −50 unchanged.
		assertEquals("15:00 -50 厘米", list.get(720).get("time") + " " + list.get(720).get("date"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void samplesAreDrawnAtTheirTimeAndHeight() {
		String[][] day = { { "00:30", "06:00", "12:00", "18:00" }, { "-100", "-100", "-50", "200" } };
		myview view = new myview(RuntimeEnvironment.getApplication(), null, day, true);
		view.layout(0, 0, 320, 140);
		Bitmap bitmap = Bitmap.createBitmap(320, 140, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		assertNotEquals(Color.WHITE, bitmap.getPixel(43, 110));
		assertNotEquals(Color.WHITE, bitmap.getPixel(70, 110));
	}
}
