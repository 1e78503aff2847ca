package est.taxi.android.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Crash reports kept as ".stacktrace" files in the app's files directory.
 */
public class FileUtils {

	/**
	 * Reads a file of the app's files directory, by bare name. Returns null if it cannot be read.
	 */
	public static String readStacktraceFromFile(Context context, String fileName) {
		try {
			InputStream in = context.openFileInput(fileName);
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
				return out.toString("UTF-8");
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Writes the report to a new file in dirPath whose name ends with ".stacktrace". Runs inside
	 * the uncaught-exception handler, so it throws nothing: false means nothing was written.
	 */
	public static boolean writeStacktraceToFile(String dirPath, String stacktrace) {
		try {
			File file = File.createTempFile(String.valueOf(System.currentTimeMillis()), ".stacktrace", new File(dirPath));
			OutputStream out = new FileOutputStream(file);
			try {
				out.write(stacktrace.getBytes("UTF-8"));
			} finally {
				out.close();
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
