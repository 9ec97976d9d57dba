/*
 * Runs one CSV export for each dialog. setExportData must be called before the dialog is shown,
 * because onCreate reads the title and export reads the rows. OK writes the file inline on the
 * click, reports to the listener and then closes the dialog; Cancel only closes it. The folder is
 * looked up on each use: app-specific external storage first, the internal files folder otherwise.
 */
package com.welvenia.gmbcsvexporter;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welvenia.bbm.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Export dialog: asks for a file name, then writes the rows given to setExportData as a CSV file
 * (the header from getFieldTitle of the first row, one line per row from getFieldValue, then the
 * metaData line if any) into the app's own files folder. The listener hears onPreExport before the
 * file is written and onPostExport after, with a status that starts with "1_" on success and
 * "0_" on failure, followed by the message to show.
 */
public class ExportParam extends Dialog implements View.OnClickListener {

    private OnExportParamListner listener;
    private String idExport;
    /**
     * Each row gives its values. The first row also gives the header titles, and no row's columns
     * are checked against them.
     */
    private ArrayList<entityToExport> rows;
    private String title;
    /**
     * Extra values written as one last line after the rows; null adds nothing.
     */
    private String[] metaData;
    private EditText txtFileName;

    public ExportParam(Context context, OnExportParamListner listener, String idExport) {
        super(context);
        this.listener = listener;
        this.idExport = idExport;
    }

    public void setExportData(ArrayList<entityToExport> rows, String title, String[] metaData) {
        this.rows = rows;
        this.title = title;
        this.metaData = metaData;
    }

    /**
     * Callers can use this before showing the dialog, since export takes the header from
     * rows.get(0).
     */
    public boolean isDataAvailable() {
        return rows != null && !rows.isEmpty();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.csv_export_dialog);

        ((TextView) findViewById(R.id.csv_export_title)).setText(title);
        ((TextView) findViewById(R.id.csv_export_folder)).setText(
                getContext().getString(R.string.csv_export_folder, getExportDir().getAbsolutePath()));
        txtFileName = (EditText) findViewById(R.id.csv_export_file_name);
        // Each run of characters that are not letters or digits becomes one underscore, so "My
        // list: March" gives "My_list_March". The timestamp suffix gives each export a new default
        // name.
        String name = (title == null ? "export" : title).replaceAll("[^A-Za-z0-9]+", "_");
        txtFileName.setText(name + "_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()));
        ((Button) findViewById(R.id.csv_export_ok)).setOnClickListener(this);
        ((Button) findViewById(R.id.csv_export_cancel)).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.csv_export_ok) {
            export(txtFileName.getText().toString().trim());
        }
        // Closes after either button. After OK this happens only once export has written the file
        // and called the listener.
        dismiss();
    }

    private File getExportDir() {
        // getExternalFilesDir returns null when shared storage is not available; the internal
        // files folder is used then.
        File dir = getContext().getExternalFilesDir(null);
        if (dir == null) {
            dir = getContext().getFilesDir();
        }
        return dir;
    }

    /**
     * Writes the CSV file and reports to the listener.
     */
    private void export(String fileName) {
        // An empty name becomes "export". The .csv check ignores case, so "Data.CSV" is kept as it
        // is.
        if (fileName.length() == 0) {
            fileName = "export";
        }
        if (!fileName.toLowerCase(Locale.US).endsWith(".csv")) {
            fileName = fileName + ".csv";
        }
        File file = new File(getExportDir(), fileName);
        // The same Uri is given to both callbacks.
        Uri uri = Uri.fromFile(file);
        // Called before the stream opens, so the listener hears it even when the write then fails.
        // compressed is always false here.
        listener.onPreExport(getExportDir().getAbsolutePath(), fileName, false, uri);
        String result;
        Writer out = null;
        try {
            // The encoding is set to UTF-8, so non-ASCII text does not depend on the platform's
            // default charset.
            out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
            writeLine(out, rows.get(0).getFieldTitle());
            for (entityToExport row : rows) {
                writeLine(out, row.getFieldValue());
            }
            if (metaData != null) {
                writeLine(out, metaData);
            }
            out.flush();
            // Reached only when every line was written and flushed; the path in the message is the
            // absolute one.
            result = "1_" + getContext().getString(R.string.csv_export_done, file.getAbsolutePath());
        } catch (IOException e) {
            // The exception's message goes into the failure text after the "0_" prefix.
            result = "0_" + getContext().getString(R.string.csv_export_failed, e.getMessage());
        } finally {
            // Closing in finally releases the file after a failed write too. An error on close is
            // ignored and does not change the status.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
        listener.onPostExport(getExportDir().getAbsolutePath(), fileName, false, result, uri);
    }

    /** One CSV line; a field holding a comma, a quote or a line break is quoted. */
    private void writeLine(Writer out, String[] fields) throws IOException {
        // Null fields are written as empty. A field like a"b,c becomes "a""b,c", and each line
        // ends with CRLF as RFC 4180 describes.
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < fields.length; i++) {
            String field = fields[i] == null ? "" : fields[i];
            if (i > 0) {
                line.append(',');
            }
            if (field.contains(",") || field.contains("\"") || field.contains("\n") || field.contains("\r")) {
                line.append('"').append(field.replace("\"", "\"\"")).append('"');
            } else {
                line.append(field);
            }
        }
        line.append("\r\n");
        out.write(line.toString());
    }

    /**
     * Told before the file is written, then after with the status ("1_" + message on success,
     * "0_" + message on failure) and the file's Uri.
     */
    public interface OnExportParamListner {
        public void onPreExport(String dir, String file, boolean compressed, Uri uri);

        public void onPostExport(String dir, String file, boolean compressed, String result, Uri uri);
    }
}
