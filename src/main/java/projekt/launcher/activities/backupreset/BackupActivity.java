/*
 * Lets the user save launcher data into a single zip archive named by a title they type, and shows
 * a screenshot of the current home screen as a preview. onCreate builds the toolbar, title field
 * and checkboxes, and draws the running launcher's root view with its wallpaper into the
 * screenshot field. The apply button shows a progress dialog and starts a BackupTask with this
 * activity. createBackup reads the checkboxes and that screenshot, writes temporary PNGs and the
 * archive, and posts its success toast through runOnUiThread, so it can be called from a non-UI
 * thread.
 */
package projekt.launcher.activities.backupreset;

import common.ActionBarDelegate;
import common.BackClickListener;
import common.BackupTask;
import common.BaseActivity;
import common.DatabaseFiles;
import common.TitleTextWatcher;
import common.ThemeApplier;
import common.WallpaperUtils;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.InputType;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.LauncherRootView;
import com.android.launcher3.Utilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import projekt.launcher.R;
import projekt.launcher.views.OffsetImageView;

public class BackupActivity extends BaseActivity
{
	public static final String TAG = "BackupActivity";
	public EditText titleInput;
	public InputMethodManager inputMethodManager;
	public ProgressDialog progressDialog;
	public CheckBox wallpaperCheckBox;
	public View bottomSheet;
	public Bitmap screenshot;
	
	/**
	 * Any touch outside the title field's on-screen bounds hides its cursor and closes the soft
	 * keyboard; the event is still passed on to the normal dispatch either way.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent motionEvent)
	{
		Rect titleScreenRect = new Rect();
        Rect bottomSheetRect = new Rect();
        int touchedX = (int) motionEvent.getX();
        int touchedY = (int) motionEvent.getY();
        titleInput.getGlobalVisibleRect(titleScreenRect);
		bottomSheet.getGlobalVisibleRect(bottomSheetRect);
		if(!titleScreenRect.contains(touchedX, touchedY))
		{
			titleInput.setCursorVisible(false);
			inputMethodManager.hideSoftInputFromWindow(titleInput.getWindowToken(), 0);
		}
		return super.dispatchTouchEvent(motionEvent);
	}
	@Override
	public void onBackPressed() {navigateBack();}
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		new ThemeApplier(this).apply();
		setContentView(R.layout.backup_activity);
		
		// Setup toolbar
		View customView = getLayoutInflater().inflate(R.layout.profile_toolbar, null, false);
		ActionBarDelegate actionBarDelegate = getActionBarDelegate();
		if(actionBarDelegate != null)
		{
			Utilities.themeActionBar(this, actionBarDelegate);
			actionBarDelegate.setHomeEnabled(true);
			actionBarDelegate.setDisplayOptions(android.app.ActionBar.DISPLAY_SHOW_CUSTOM);
			actionBarDelegate.setCustomView(customView);
			
			customView = actionBarDelegate.getCustomView();
			View backUpView = customView.findViewById(R.id.back);
			TextView textView = customView.findViewById(R.id.title);
			backUpView.setOnClickListener(new BackClickListener(this));
			textView.setText(R.string.backup);
		}
		
		// Get InputMethodManager
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		
		View applyButton = findViewById(R.id.backup_apply);
		applyButton.setOnClickListener(view -> {
			progressDialog = ProgressDialog.show(this, null, getString(R.string.backup_loading), true, false);
			new BackupTask(this).start();
		});
		
		// A locked wallpaper leaves the checkbox disabled and unchecked; createBackup tests both
		// isChecked and isEnabled, so in that case no wallpaper is backed up.
		boolean isWallpaperLocked = WallpaperUtils.isWallpaperLocked(this);
		// Wallpaper checkbox
		wallpaperCheckBox = findViewById(R.id.checkbox_wallpaper);
		wallpaperCheckBox.setEnabled(!isWallpaperLocked);
		wallpaperCheckBox.setChecked(!isWallpaperLocked);
		
		titleInput = findViewById(R.id.title);
		titleInput.setHint(R.string.backup_hint_text);
		titleInput.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		titleInput.requestFocus();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		
		bottomSheet = findViewById(R.id.bottom_sheet);
		
		// The default title is today's date in the device locale's default date format, so the
		// apply button starts enabled.
		String backupTitle = SimpleDateFormat.getDateInstance().format(Calendar.getInstance().getTime());
		titleInput.setText(backupTitle);
		// Returning false lets the field keep its normal touch handling after the cursor is shown
		// again.
		titleInput.setOnTouchListener((view, event) -> {
			titleInput.setCursorVisible(true);
			view.performClick();
			return false;
		});
		titleInput.addTextChangedListener(new TitleTextWatcher(this, applyButton));
		applyButton.setEnabled(titleInput.getText().length() > 0);
		
		ImageView previewScreenshot = findViewById(R.id.preview_image);
		// Without a running launcher instance, screenshot stays null and createBackup writes an
		// empty preview file.
		Launcher launcher = LauncherAppState.INSTANCE.mLauncher;
		if(launcher != null)
		{
			LauncherRootView launcherRootView = launcher.findViewById(R.id.launcher);
			// The wallpaper bitmap is put into the launcher's background view at the last scroll
			// offsets only for the capture, so the screenshot shows the wallpaper; it is cleared
			// again afterwards.
			OffsetImageView wallpaperImageView = launcherRootView.findViewById(R.id.launcher_bg);
			wallpaperImageView.setImageBitmap(WallpaperUtils.getWallpaperBitmap(this));
			wallpaperImageView.setOffset(launcher.getLastWallpaperOffsetX(), launcher.getLastWallpaperOffsetY());
			
			launcher.setIsTakingScreenshot(true);
			// createBitmap needs a non-zero width and height, so this relies on the launcher root
			// view having been laid out.
			screenshot = Bitmap.createBitmap(launcherRootView.getWidth(), launcherRootView.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(screenshot);
			launcherRootView.draw(canvas);
			
			previewScreenshot.setImageBitmap(screenshot);
			launcher.setIsTakingScreenshot(false);
			wallpaperImageView.setImageBitmap(null);
		}
		
		Utilities.changeActivityTheme(this);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch(item.getItemId())
		{
			case android.R.id.home:
				navigateBack();
				return true;
		}
		// Every menu item is reported as handled, but only the home item does anything.
		return true;
	}
	/**
	 * Leaving the activity for any reason also navigates back, so it does not stay open in the
	 * background.
	 */
	@Override
	public void onPause() 
	{
		super.onPause();
		navigateBack();
	}
	
	protected void showBackupSuccess(File backupFile)
	{
        Toast.makeText(this, getString(R.string.backup_successful, backupFile.getPath()), Toast.LENGTH_LONG).show();
	}
	public final void createBackup(String title) throws IOException
	{
        CheckBox cbSharedPreferences = findViewById(R.id.checkbox_settings);
        CheckBox cbLauncherDatabases = findViewById(R.id.checkbox_homescreen);
       
        File kLauncherDB = DatabaseFiles.getFile("launcher.db");
        File kIconCache = DatabaseFiles.getFile("app_icons.db");
        File kWidgetPreviewsDB = DatabaseFiles.getFile("widgetpreviews.db");
        // The settings file is taken from the shared_prefs folder beside the app's files
        // directory.
        File kSharedPreferences = new File(getFilesDir().getParent() + "/shared_prefs/", "projekt.launcher_preferences.xml");
        // For a title "Work", the archive becomes BACKUP_DIRECTORY followed by "Work.backup"; an
        // archive with the same name is deleted first, and an IOException is thrown if that delete
        // fails.
        File toFile = new File(BackupResetActivity.BACKUP_DIRECTORY + title + ".backup");
        File wallpaperFile = new File(BackupResetActivity.BACKUP_DIRECTORY + "wallpaper.png");
        File previewFile = new File(BackupResetActivity.BACKUP_DIRECTORY + "preview.png");
        
        if(!toFile.exists())
        	 toFile.getParentFile().mkdirs();
        else
        	 if(!toFile.delete()) throw new IOException();
        
        if(previewFile.exists())
        	previewFile.delete();
        else
        	previewFile.getParentFile().mkdirs();
        
        // The preview is always written and always added to the archive; with no screenshot it is
        // an empty file.
        try(FileOutputStream os = new FileOutputStream(previewFile))
        {
    		if(screenshot != null)
    			screenshot.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        
        if(wallpaperCheckBox.isChecked() && wallpaperCheckBox.isEnabled())
        {
        	if(wallpaperFile.exists())
        		wallpaperFile.delete();
        	else
        		wallpaperFile.getParentFile().mkdirs();
        	
	        try(FileOutputStream os = new FileOutputStream(wallpaperFile))
	    	{
	    		// A null wallpaper bitmap leaves an empty wallpaper.png, which is still added to
	    		// the archive.
	    		Bitmap wallpaperBitmap = WallpaperUtils.getWallpaperBitmap(this);
	    		if(wallpaperBitmap != null)
	    			wallpaperBitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
	    	}
        }
        
        try(ZipOutputStream zipOutputStream = new ZipOutputStream(new FileOutputStream(toFile)))
        {
			ZipEntry launcherDBEntry = new ZipEntry("launcher.db");
			ZipEntry iconCacheEntry = new ZipEntry("app_icons.db");
			ZipEntry widgetPreviewsDBEntry = new ZipEntry("widgetpreviews.db");
			ZipEntry sharedPreferencesEntry = new ZipEntry("projekt.launcher_preferences.xml");
			ZipEntry wallpaperEntry = new ZipEntry("wallpaper.png");
			ZipEntry previewScreenshotEntry = new ZipEntry("preview.png");
        
			// Each entry's comment carries its source path until the entry is written
			launcherDBEntry.setComment(kLauncherDB.getPath());
			iconCacheEntry.setComment(kIconCache.getPath());
			widgetPreviewsDBEntry.setComment(kWidgetPreviewsDB.getPath());
			sharedPreferencesEntry.setComment(kSharedPreferences.getPath());
			wallpaperEntry.setComment(wallpaperFile.getPath());
			previewScreenshotEntry.setComment(previewFile.getPath());
        
			// A HashSet gives no fixed order, so entries land in the archive in whatever order the
			// set iterates.
			Set<ZipEntry> entries = new HashSet<ZipEntry>();
			entries.add(previewScreenshotEntry);
        
			// The settings checkbox adds the preferences file, and the home screen checkbox adds
			// all three database files together.
			if(cbSharedPreferences.isChecked()) entries.add(sharedPreferencesEntry);
			if(wallpaperCheckBox.isChecked() && wallpaperCheckBox.isEnabled()) entries.add(wallpaperEntry);
			if(cbLauncherDatabases.isChecked())
			{
				entries.add(launcherDBEntry);
				entries.add(iconCacheEntry);
				entries.add(widgetPreviewsDBEntry);
			}
        
			for(ZipEntry entry : entries)
			{
				zipOutputStream.putNextEntry(entry);
				// A missing source file throws FileNotFoundException, which reaches the catch
				// below and removes the partly written archive.
				try(FileInputStream is = new FileInputStream(new File(entry.getComment())))
				{
					// The comment is cleared once the path has been read, so the device path is
					// not stored in the finished archive.
					entry.setComment(null);
        		
					byte[] buffer = new byte[1024];
            
					int length;
					// read returns -1 at end of stream, which ends the loop; each pass copies up
					// to 1024 bytes.
					while((length = is.read(buffer)) > 0) { zipOutputStream.write(buffer, 0, length); }
	            
					zipOutputStream.closeEntry();
				}
			}
        
			// The temporary PNGs are removed only after every entry has been written successfully.
			if(wallpaperFile.exists()) wallpaperFile.delete();
			if(previewFile.exists()) previewFile.delete();
        }
        catch(IOException e)
        {
        	// A failed backup is closed by the try and removed, so no truncated archive is left.
        	toFile.delete();
        	throw e;
        }
        // The toast is posted to the UI thread, since this method may run on the BackupTask's
        // thread.
        runOnUiThread(() -> showBackupSuccess(toFile));
	}
}
