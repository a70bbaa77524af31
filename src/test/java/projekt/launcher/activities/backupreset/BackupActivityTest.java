/*
 * Robolectric tests for the backup screen, each building a fresh BackupActivity through start()
 * and checking its toolbar, title field, checkboxes and the zip it writes. The backup finishes off
 * the main thread, so apply() clicks Apply and runs queued main-looper work until the progress
 * dialog closes, and backup() then reads the zip into a name-to-bytes map. Wallpaper cases first
 * seed the shadow WallpaperManager.
 */
package projekt.launcher.activities.backupreset;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherAppState;

import java.io.File;
import java.nio.file.Files;
import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import projekt.launcher.R;
import projekt.launcher.views.OffsetImageView;

@RunWith(RobolectricTestRunner.class)
public class BackupActivityTest
{
	/**
	 * The preferences file under shared_prefs that the backup is expected to copy as an entry of
	 * the same name.
	 */
	private static final String PREFERENCES = "projekt.launcher_preferences.xml";
	
	@Test
	public void opensWithDateTitleAndCheckedBoxes()
	{
		BackupActivity activity = start();
		View toolbar = activity.getActionBar().getCustomView();
		assertNotNull(toolbar.findViewById(R.id.back));
		assertEquals("Backup", ((TextView) toolbar.findViewById(R.id.title)).getText().toString());
		// The default title is today's date in the default locale's format, so the test formats
		// the date the same way.
		assertEquals(DateFormat.getDateInstance().format(new Date()), activity.titleInput.getText().toString());
		assertEquals("Backup title", activity.titleInput.getHint().toString());
		for(int id : new int[] {R.id.checkbox_settings, R.id.checkbox_homescreen, R.id.checkbox_wallpaper})
			assertTrue(((CheckBox) activity.findViewById(id)).isChecked());
		assertTrue(activity.findViewById(R.id.backup_apply).isEnabled());
	}
	@Test
	public void applyIsEnabledOnlyWithTitle()
	{
		BackupActivity activity = start();
		// setText notifies text watchers at once, so the button state is checked without idling
		// the looper.
		activity.titleInput.setText("");
		assertFalse(activity.findViewById(R.id.backup_apply).isEnabled());
		activity.titleInput.setText("Mine");
		assertTrue(activity.findViewById(R.id.backup_apply).isEnabled());
	}
	@Test
	public void backViewLeaves()
	{
		BackupActivity activity = start();
		activity.getActionBar().getCustomView().findViewById(R.id.back).performClick();
		assertTrue(activity.isFinishing());
	}
	@Test
	public void touchOutsideTitleHidesCursor()
	{
		BackupActivity activity = start();
		Rect title = new Rect();
		activity.titleInput.getGlobalVisibleRect(title);
		// A touch 40 pixels below the field's visible bounds is outside it and must hide the
		// cursor, and a touch at its centre shows the cursor again.
		activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, title.centerX(), title.bottom + 40, 0));
		assertFalse(activity.titleInput.isCursorVisible());
		activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, title.centerX(), title.centerY(), 0));
		assertTrue(activity.titleInput.isCursorVisible());
	}
	@Test
	public void createsBackupOfChosenParts() throws Exception
	{
		setWallpaper();
		// shared_prefs sits beside files/ in the app data directory, hence getParent().
		File sharedPreferences = new File(RuntimeEnvironment.getApplication().getFilesDir().getParent(), "shared_prefs/" + PREFERENCES);
		Map<String, File> inputs = Map.of(PREFERENCES, sharedPreferences, "launcher.db", database("launcher.db"),
			"app_icons.db", database("app_icons.db"), "widgetpreviews.db", database("widgetpreviews.db"));
		for(Map.Entry<String, File> input : inputs.entrySet())
		{
			input.getValue().getParentFile().mkdirs();
			// Each file holds its own entry name, so a matching entry proves the right file was
			// copied.
			Files.writeString(input.getValue().toPath(), input.getKey());
		}
		BackupActivity activity = start();
		
		Map<String, byte[]> backup = backup(activity);
		// With every box checked, the zip holds both images and all four data files.
		assertEquals(Set.of("preview.png", "wallpaper.png", PREFERENCES, "launcher.db", "app_icons.db", "widgetpreviews.db"), backup.keySet());
		for(String name : inputs.keySet())
			assertEquals(name, new String(backup.get(name)));
		// 64 is the width of the bitmap set by setWallpaper.
		assertEquals(64, BitmapFactory.decodeByteArray(backup.get("wallpaper.png"), 0, backup.get("wallpaper.png").length).getWidth());
		// The images go into the zip only, and no loose copies may stay in the backup directory.
		assertFalse(new File(BackupResetActivity.BACKUP_DIRECTORY + "wallpaper.png").exists());
		assertFalse(new File(BackupResetActivity.BACKUP_DIRECTORY + "preview.png").exists());
		assertEquals("Backup saved to " + backupFile(activity), ShadowToast.getTextOfLatestToast());
		
		// The title is unchanged, so the second backup goes to the same path that backup() reads.
		uncheck(activity);
		assertEquals(Set.of("preview.png", "wallpaper.png"), backup(activity).keySet());
	}
	@Test
	public void lockedWallpaperIsLeftOut() throws Exception
	{
		setWallpaper();
		// With wallpaper changes disallowed, the wallpaper box must start disabled and unchecked,
		// and the backup then holds only the preview.
		shadowOf(WallpaperManager.getInstance(RuntimeEnvironment.getApplication())).setIsSetWallpaperAllowed(false);
		BackupActivity activity = start();
		assertFalse(activity.wallpaperCheckBox.isEnabled());
		assertFalse(activity.wallpaperCheckBox.isChecked());
		uncheck(activity);
		assertEquals(Set.of("preview.png"), backup(activity).keySet());
	}
	@Test
	public void missingDatabaseFailsWithoutToast() throws Exception
	{
		// No data files exist here, so the backup fails, and an error is expected under the
		// activity's tag with no toast.
		apply(start());
		assertNull(ShadowToast.getLatestToast());
		assertFalse(ShadowLog.getLogsForTag(BackupActivity.TAG).isEmpty());
	}
	@Test
	public void previewDrawsLauncher() throws Exception
	{
		setWallpaper();
		// setup() lays the launcher out, so the preview's size can be compared with its root view.
		ActivityController<Launcher> launcher = Robolectric.buildActivity(Launcher.class).setup();
		View root = launcher.get().findViewById(R.id.launcher);
		BackupActivity activity = start();
		Bitmap preview = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.preview_image)).getDrawable()).getBitmap();
		assertEquals(root.getWidth(), preview.getWidth());
		assertEquals(root.getHeight(), preview.getHeight());
		uncheck(activity);
		assertTrue(backup(activity).get("preview.png").length > 0);
		
		// The preview must leave the wallpaper view without a bitmap and not visible.
		ImageView wallpaperView = root.findViewById(R.id.launcher_bg);
		assertNull(((BitmapDrawable) wallpaperView.getDrawable()).getBitmap());
		assertNotEquals(View.VISIBLE, wallpaperView.getVisibility());
		// Launcher.onDestroy clears the shared slot only while it still points at this launcher.
		launcher.destroy();
		assertNull(LauncherAppState.INSTANCE.mLauncher);
	}
	/**
	 * Native graphics mode makes Canvas drawing produce real pixels.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void offsetPansToImageEdges()
	{
		OffsetImageView view = new OffsetImageView(RuntimeEnvironment.getApplication(), null);
		view.layout(0, 0, 1, 1);
		// For a 1x1 view and a 2x1 image, scale = max(1/2, 1/1) = 1. Offset 0 translates by 0 and
		// shows red, while offset 1 translates by (1 - 2) * 1 = -1 and shows blue.
		view.setImageBitmap(Bitmap.createBitmap(new int[] {Color.RED, Color.BLUE}, 2, 1, Bitmap.Config.ARGB_8888));
		assertEquals(Color.RED, pixelShownAt(view, 0));
		assertEquals(Color.BLUE, pixelShownAt(view, 1));
	}
	
	private static BackupActivity start() {return Robolectric.buildActivity(BackupActivity.class).setup().get();}
	private static File database(String name) {return RuntimeEnvironment.getApplication().getDatabasePath(name);}
	private static void setWallpaper() throws Exception
	{
		WallpaperManager.getInstance(RuntimeEnvironment.getApplication()).setBitmap(Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888));
	}
	private static void uncheck(BackupActivity activity)
	{
		((CheckBox) activity.findViewById(R.id.checkbox_settings)).setChecked(false);
		((CheckBox) activity.findViewById(R.id.checkbox_homescreen)).setChecked(false);
	}
	/** Clicks Apply and runs the UI thread's work until the backup thread has dismissed the dialog. */
	private static void apply(BackupActivity activity) throws Exception
	{
		activity.findViewById(R.id.backup_apply).performClick();
		// Waits up to about ten seconds (1000 rounds of 10 ms), idling the main looper each round
		// so the posted dismiss can run.
		for(int i = 0; i < 1000 && activity.progressDialog.isShowing(); i++)
		{
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse(activity.progressDialog.isShowing());
	}
	private static File backupFile(BackupActivity activity)
	{
		// The path comes from the current title, so the title must not change between Apply and
		// reading the file.
		return new File(BackupResetActivity.BACKUP_DIRECTORY + activity.titleInput.getText() + ".backup");
	}
	/** Applies, then answers the backup's entries by name. */
	private static Map<String, byte[]> backup(BackupActivity activity) throws Exception
	{
		apply(activity);
		Map<String, byte[]> entries = new HashMap<>();
		try(ZipInputStream zip = new ZipInputStream(new java.io.FileInputStream(backupFile(activity))))
		{
			// readAllBytes stops at the end of the current zip entry, so each value holds one
			// entry.
			for(var entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry())
				entries.put(entry.getName(), zip.readAllBytes());
		}
		return entries;
	}
	private static int pixelShownAt(OffsetImageView view, float offset)
	{
		view.setOffset(offset, 0);
		Bitmap shown = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		// The view is 1x1, so drawing it fills the single pixel with whatever the offset pans into
		// view.
		view.draw(new Canvas(shown));
		return shown.getPixel(0, 0);
	}
}
