package common;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.ParcelFileDescriptor;

import java.io.IOException;

public class WallpaperUtils
{
	/** True where the system forbids setting the wallpaper, so a backed up one could not be restored. */
	public static boolean isWallpaperLocked(Context context)
	{
		return !WallpaperManager.getInstance(context).isSetWallpaperAllowed();
	}
	/** The system wallpaper, or null where there is none. */
	public static Bitmap getWallpaperBitmap(Context context)
	{
		try(ParcelFileDescriptor file = WallpaperManager.getInstance(context).getWallpaperFile(WallpaperManager.FLAG_SYSTEM))
		{
			return file == null ? null : BitmapFactory.decodeFileDescriptor(file.getFileDescriptor());
		}
		catch(IOException e)
		{
			return null;
		}
	}
}
