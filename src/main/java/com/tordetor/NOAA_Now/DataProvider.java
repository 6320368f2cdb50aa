/*
 * Lets other apps read files from the app's private files directory through content URIs. openFile
 * resolves the URI's last path segment inside getFilesDir(), refuses any path whose canonical form
 * falls outside that directory, and opens the file read-only. getType reports image/png for every
 * URI, and query, insert, delete and update do nothing.
 */
package com.tordetor.NOAA_Now;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

// Serves the files the app writes to getFilesDir() (the picture ImageView shares) to other apps.
public class DataProvider extends ContentProvider {
    public static final Uri CONTENT_URI = Uri.parse("content://com.tordetor.NOAA_Now.DataProvider/");

    @Override
    public boolean onCreate() {
        // Nothing needs preparing at startup, so the provider reports itself loaded.
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(@NonNull Uri uri, @NonNull String mode) throws FileNotFoundException {
        File dir = getContext().getFilesDir();
        File file = new File(dir, uri.getLastPathSegment());
        boolean inside;
        try {
            // Canonical paths resolve ".." and links, and the appended separator stops a sibling
            // such as files2 from matching the files prefix. A segment that decodes to "../x"
            // resolves beside the directory and is refused.
            inside = file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator);
        } catch (IOException e) {
            throw new FileNotFoundException(e.getMessage());
        }
        if (!inside) {
            throw new FileNotFoundException("File not found");
        }
        // The requested mode is ignored, so the file is opened read-only whatever the caller asked
        // for.
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(@NonNull Uri uri) {
        return "image/png";
    }

    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
