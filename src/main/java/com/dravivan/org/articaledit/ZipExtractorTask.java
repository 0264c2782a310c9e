/*
 * Runs unzip on the AsyncTask background thread and calls the listener in onPostExecute, on the
 * main thread. Errors are logged inside unzip and not passed on, so the listener is called either
 * way, and the byte count it returns is not handed to the listener. unzip streams the entries one
 * after another through a single buffer.
 */
package com.dravivan.org.articaledit;

import android.content.Context;
import android.os.AsyncTask;

import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks a zip file into a folder in the background (the script and style files the article
 * HTML refers to), then tells the listener on the main thread. Existing files are kept unless
 * replaceAll is set; entries that would land outside the folder are skipped.
 */
public class ZipExtractorTask extends AsyncTask<Void, Void, Long> {

    public interface OnUnzipCompleteListener {
        void onUnzipComplete();
    }

    private final File input;
    private final File output;
    private final boolean replaceAll;
    /**
     * Set before execute; it is read on the main thread once the work has finished.
     */
    private OnUnzipCompleteListener listener;

    public ZipExtractorTask(String in, String out, Context context, boolean replaceAll) {
        this.input = new File(in);
        this.output = new File(out);
        this.replaceAll = replaceAll;
    }

    public void setOnUnzipCompleteListener(OnUnzipCompleteListener listener) {
        this.listener = listener;
    }

    @Override
    protected Long doInBackground(Void... params) {
        return unzip();
    }

    @Override
    protected void onPostExecute(Long bytes) {
        if (listener != null) {
            listener.onUnzipComplete();
        }
    }

    /** @return bytes written */
    long unzip() {
        long written = 0;
        // A folder that is missing and can't be made ends the run with 0 bytes.
        if (!output.exists() && !output.mkdirs()) {
            YLog.e("unzip: cannot make " + output);
            return 0;
        }
        ZipInputStream zip = null;
        try {
            // The trailing separator makes the prefix test exact. With the folder /a/out, a target
            // /a/outside/x does not start with /a/out/.
            String root = output.getCanonicalPath() + File.separator;
            zip = new ZipInputStream(new FileInputStream(input));
            byte[] buf = new byte[8192];
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File target = new File(output, entry.getName());
                // Canonical paths resolve ".." parts, so an entry named ../x resolves outside root
                // and is passed over.
                if (!target.getCanonicalPath().startsWith(root)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // A kept file is skipped without reading its data, because getNextEntry moves past
                // the rest of the current entry.
                if (target.exists() && !replaceAll) {
                    continue;
                }
                File parent = target.getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
                OutputStream out = new FileOutputStream(target);
                try {
                    int n;
                    // zip.read ends at the end of the current entry, so each loop writes exactly
                    // one entry's bytes.
                    while ((n = zip.read(buf)) > 0) {
                        out.write(buf, 0, n);
                        written += n;
                    }
                } finally {
                    // Each output is closed even when a write fails. The exception then ends the
                    // whole run through the outer catch.
                    out.close();
                }
            }
        } catch (IOException e) {
            // A failure stops at the failing entry, and the bytes written before it are still
            // returned.
            YLog.e(e);
        } finally {
            close(zip);
        }
        return written;
    }

    private static void close(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }
}
