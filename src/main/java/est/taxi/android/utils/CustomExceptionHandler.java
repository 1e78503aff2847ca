/*
 * Records uncaught exceptions as stack trace reports in the app's files directory and uploads
 * pending ones to a server URL. Creating an instance remembers the handler that was default at
 * that moment and immediately starts uploading any .stacktrace files already present. On a crash,
 * uncaughtException writes a report with device and version details, then hands the exception to
 * the remembered handler. Uploaded files are deleted only after a 2xx reply, so failed ones stay
 * for a later upload.
 */
package est.taxi.android.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import est.taxi.android.App;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class CustomExceptionHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "CustomExceptionHandler";
	private Thread.UncaughtExceptionHandler defaultUEH;
	/**
	 * Read when the instance is created, so App.app must already hold its preferences by then.
	 */
	private PreferencesUtils mPreferencesUtils = App.app.preferences;
	private String localPath;
	private String url;


	public CustomExceptionHandler(Context context , String url) {

		this.url = url;
		// Taken at construction, so it is the handler that was default at that moment, and crashes
		// get forwarded to it.
		this.defaultUEH = Thread.getDefaultUncaughtExceptionHandler();
		this.localPath = context.getFilesDir().getAbsolutePath();

		if (hasStackTraces()) {
            submitStackTraces(context);
        }
	}

    public void submitStackTraces(final Context context) {
        // Runs on an AsyncTask so that file reading and network I/O stay off the calling thread.
        new AsyncTask<Void, Void, Void>(){
            @Override
            protected Void doInBackground(Void... params) {
                Log.d(TAG, "Looking for exceptions");
                String[] list = searchForStackTraces();

                if( list != null && list.length > 0 ){
                    Log.d(TAG, "Found "+ list.length +" stacktrace(s).");

                    for( int index=0; index < list.length; index++ ){

                        // Starts true and is cleared on a missing file body, a non-2xx status or
                        // any exception; only files still marked sent are deleted.
                        boolean isSended = true;

                        try {
                            // Read contents of stacktrace
                            String stacktrace = FileUtils.readStacktraceFromFile(context, list[index]);
                            if (stacktrace != null) {
                                Log.d(TAG, "Transmitting crash data: \n" + stacktrace);

                                // Transmit stack trace with POST request
                                DefaultHttpClient    httpClient  = new DefaultHttpClient();
                                try {
                                    HttpPost             httpPost    = new HttpPost(url);
                                    List<NameValuePair>  nvps        = new ArrayList <NameValuePair>();
                                    nvps.add(new BasicNameValuePair("filename",   list[index]));
                                    nvps.add(new BasicNameValuePair("stacktrace", stacktrace));
                                    // The file name and contents go as a UTF-8 form-encoded POST
                                    // with the fields filename and stacktrace.
                                    httpPost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
                                    HttpResponse response = httpClient.execute(httpPost);
                                    int status = response.getStatusLine().getStatusCode();
                                    if (status < 200 || status >= 300) {
                                        Log.d(TAG, "Failed to transmit a file, status " + status);
                                        isSended = false;
                                    } else {
                                        Log.d(TAG, "Stacktrace transmited");
                                    }
                                } finally {
                                    // Shutting down the connection manager in finally releases
                                    // connections even when execute throws.
                                    httpClient.getConnectionManager().shutdown();
                                }
                            } else {
                                isSended = false;
                            }
                        } catch (Exception e) {
                            // Can`t send file to server
                            Log.d(TAG, "Failed to transmit a file");
                            isSended = false;
                        } finally {
                            // Delete file, we`re now done with it
                            if( isSended ) {
                                try{
                                    context.deleteFile(list[index]);
                                } catch (Exception ex){
                                    Log.d(TAG, "Failed to delete all files");
                                }

                            }
                        }
                    }
                }



                return null;
            }
        }.execute();
    }

	@Override
	public void uncaughtException(Thread t, Throwable e) {
		uncaughtException(t, e, null);
	}

	/**
	 * A null thread lets callers log a handled exception with an extra message: the report is
	 * written, but the default handler is not called.
	 */
	public void uncaughtException(Thread t, Throwable e, String pmessage) {
		final Writer result = new StringWriter();

		try {
			// Header format: Android release_brand_model/device id/version name, followed by the
			// optional message on its own line.
			result.append("Android " + Build.VERSION.RELEASE + "_"
					+ Build.BRAND + "_" + Build.MODEL + "/"
					+ mPreferencesUtils.getDeviceId() + "/"
					+ App.getVersionName(false)
					+ "\n");
			if (pmessage != null) {
				result.append(pmessage + "\n");
			}
		} catch (IOException e1) {
			Log.w(getClass().getSimpleName(), "", e);
		}

		if (e != null) {
			final PrintWriter printWriter = new PrintWriter(result);
			e.printStackTrace(printWriter);
			printWriter.close();
		}

		final String stacktrace = result.toString();

		// The report is written before delegating, since the default handler typically terminates
		// the process.
		FileUtils.writeStacktraceToFile(localPath, stacktrace);

		if( t != null ) {
			defaultUEH.uncaughtException(t, e);
		}

	}


	/**
	 * Checks whether stack trace files exist.
	 */
	public boolean hasStackTraces() {
		return searchForStackTraces().length>0;
	}

    private String[] searchForStackTraces() {
        String[] rslt;
        File dir = new File(localPath + "/");
        // mkdir makes sure the files directory exists before listing; if it already exists, this
        // does nothing.
        dir.mkdir();

        // Filter for ".stacktrace" files
        FilenameFilter filter = new FilenameFilter() {
            public boolean accept( File dir, String name ) {
                return name.endsWith( ".stacktrace" );
            }
        };
        rslt = dir.list(filter);
        return rslt;
    }


}
