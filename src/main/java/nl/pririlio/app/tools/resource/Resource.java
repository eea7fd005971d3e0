/*
 * Loads one URL with a GET request on an AsyncTask and parses the body with a Parser. The listener
 * gets onStart, progress, then onSuccess or onError followed by onComplete, or else onCancel, all
 * on the main thread. Resource and its inner task share running, finished, result and exception.
 * loadURL ignores a call while running, and reset clears the error and flags. The connection,
 * listener and task are transient, so a serialized Resource keeps only its URL, parser, result and
 * state.
 */
package nl.pririlio.app.tools.resource;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

public class Resource<T> implements Serializable {
    private URL url;
    private transient HttpURLConnection connection;
    private Parser<T> parser;
    private T result;
    private Exception exception;
    private boolean running = false, finished = false;
    protected transient Listener<T> listener;
    protected transient ResourceTask task = null;

    public static abstract class Listener<T> {
        public void onStart(Resource<T> resource) { }
        public void onComplete(Resource<T> resource) { }
        public void onCancel(Resource<T> resource) { }
        public void onProgress(Resource<T> resource, Integer current, Integer total) { }
        public abstract void onSuccess(Resource<T> resource, T result);
        public abstract void onError(Resource<T> resource, Exception e);
    }

    public class ResourceTask extends AsyncTask<URL, Integer, T> {
        protected void onPreExecute() {
            // Runs on the main thread before the request starts.
            running = true; finished = false;
            super.onPreExecute();
            if (listener != null) listener.onStart(Resource.this);
        }

        protected T parseResult(InputStream is, long contentSize) throws Exception {
            return parser.parse(this, is, contentSize);
        }

        @Override
        protected T doInBackground(URL... params) {
            // Do a simple GET request to the URL and parse the response
            URL targetURL = params[0];
            T result = null;

            if (!isCancelled()) {
                try {
                    connection = (HttpURLConnection) targetURL.openConnection();
                    connection.setRequestMethod("GET");
                    connection.setDoInput(true);
                    // Sends the device language code, for example "en", so the server can localize
                    // the response.
                    connection.addRequestProperty("Accept-Language", Locale.getDefault().getLanguage());
                    connection.setUseCaches(false);

                    // Read result
                    InputStream is = null;
                    try {
                        try {
                            is = connection.getInputStream();
                        } catch (IOException ioe) {
                            // For an HTTP error with a body, the first body line goes into the
                            // message, for example "404 Not Found: <line>". The outer catch stores
                            // it once the finally block has disconnected.
                            InputStream es = connection.getErrorStream();
                            if (es != null) {
                                BufferedReader in = new BufferedReader(new InputStreamReader(connection.getErrorStream()));
                                String error = in.readLine();
                                throw new Exception(connection.getResponseCode() + " " + connection.getResponseMessage() + ": " + error);
                            } else {
                                // Without an error body, the IOException is kept and the result
                                // stays null.
                                exception = ioe;
                            }
                        }

                        // Parsing is skipped if the task was cancelled meanwhile. The parser gets
                        // the content length, which is -1 when unknown.
                        if (is != null && !isCancelled()) result = parseResult(is, connection.getContentLength());
                    } finally {
                        // Clean-up
                        connection.disconnect();
                    }
                } catch (Exception e) {
                    // Every failure, including one from the parser, is stored and reported in
                    // onPostExecute rather than thrown.
                    exception = e;
                }
            }

            return result;
        }

        protected void onPostExecute(T r) {
            result = r;
            // finish runs only on success, so isFinished stays false after an error.
            if (exception == null) finish(r);

            // running is cleared before the listener runs, so a callback may start another load.
            running = false;
            if (listener != null) {
                if (exception != null) {
                    listener.onError(Resource.this, exception);
                }
                else {
                    listener.onSuccess(Resource.this, r);
                }

                listener.onComplete(Resource.this);
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // values[0] is the current amount and values[1] the total, as passed to
            // updateProgress.
            if (listener != null) listener.onProgress(Resource.this, values[0], values[1]);
        }

        @Override
        protected void onCancelled() {
            running = false;
            // A cancelled load counts as finished with no result. AsyncTask skips onPostExecute
            // after a cancel, so onComplete does not run.
            finish(null);

            if (listener != null) listener.onCancel(Resource.this);
        }

        public void updateProgress(int current, int total) {
            // Meant for the parser on the background thread; publishProgress hands the values to
            // onProgressUpdate on the main thread.
            publishProgress(current, total);
        }
    }

    public Resource(URL url, Parser<T> parser) {
        this.url = url;
        this.parser = parser;
    }

    public void load(Listener<T> listener) {
        loadURL(listener, getURL());
    }

    public void load() {
        load(null);
    }

    @SuppressLint("NewApi")
    protected void loadURL(Listener<T> listener, URL target)
    {
        if (!running) {
            this.listener = listener;
            this.task = new ResourceTask();

            // From Honeycomb on, execute runs tasks one after another, so the thread pool lets
            // several resources load in parallel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                this.task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, target);
            } else {
                this.task.execute(target);
            }
        }
    }

    public URL getURL() {
        return url;
    }

    public void cancel() {
        // Disconnecting breaks a blocked read, and cancel(true) also interrupts the background
        // thread.
        if (connection != null) connection.disconnect();
        if (task != null) task.cancel(true);
    }

    public void reset() {
        finished = false;
        exception = null;
        // result is kept; only the error and the flags are cleared.
        running = false;
    }

    public boolean isCancelled() {
        return (task != null) && task.isCancelled();
    }

    public boolean isRunning() {
        return running;
    }

    public boolean isFinished() {
        return finished;
    }

    /**
     * The base version ignores result, and subclasses can override it to react to a completed
     * load.
     */
    protected void finish(T result) { finished = true; }

    public T getResult() {
        return result;
    }
    public Exception getException() { return exception; }
}
