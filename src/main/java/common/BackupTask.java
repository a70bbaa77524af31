package common;

import android.util.Log;

import java.io.IOException;

import projekt.launcher.activities.backupreset.BackupActivity;

/** Creates the backup off the UI thread, then dismisses the activity's progress dialog. */
public class BackupTask extends Thread
{
	private final BackupActivity activity;
	private final String title;
	
	public BackupTask(BackupActivity activity)
	{
		this.activity = activity;
		title = activity.titleInput.getText().toString();
	}
	@Override
	public void run()
	{
		try
		{
			activity.createBackup(title);
		}
		catch(IOException e)
		{
			Log.e(BackupActivity.TAG, "Backup failed", e);
		}
		finally
		{
			activity.runOnUiThread(() -> activity.progressDialog.dismiss());
		}
	}
}
