/*
 * Requires both the mounted state and a non-null external files dir, the folder where AppSettings
 * keeps bundle.db.
 */
package unnamed;

import android.content.Context;
import android.os.Environment;

/** Whether there is external storage to keep the offline bundle. */
public class StorageChecker {

	private Context context;

	public StorageChecker(Context context) {
		this.context = context;
	}

	public boolean isStorageAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && context.getExternalFilesDir(null) != null;
	}
}
