package projekt.launcher.activities.backupreset;

import android.os.Environment;

public class BackupResetActivity
{
	/** Backups go to this folder on shared storage. */
	public static final String BACKUP_DIRECTORY = Environment.getExternalStorageDirectory() + "/projekt.launcher/backups/";
}
