/*
 * Resolves database paths through a static context, which is null until a BaseActivity is created.
 */
package common;

import android.content.Context;

import java.io.File;

public class DatabaseFiles
{
	/** Set by every BaseActivity */
	static Context context;
	
	public static File getFile(String name) {return context.getDatabasePath(name);}
}
