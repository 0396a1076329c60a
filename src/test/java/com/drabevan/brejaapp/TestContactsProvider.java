/*
 * Serves a fixed, in-memory address book to code that queries ContactsContract through a
 * ContentResolver under Robolectric. register() installs an empty provider. add() appends one
 * contacts row, plus one data row for the e-mail and one for each phone; each data row points back
 * to its contact by id. query() copies either the data list or the contacts list, chosen by the
 * URI path. It then filters the copy by mimetype, sorts it by display name and projects it into a
 * MatrixCursor. Insert, update and delete change nothing and report nothing done.
 */
package com.drabevan.brejaapp;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;

/**
 * A device's address book for tests: answers ContactsContract's contacts and data tables (projection,
 * "mimetype IN (?, ...)" selections, display name order) as a phone's contacts provider would.
 */
public class TestContactsProvider extends ContentProvider {

    private final List<Map<String, Object>> contacts = new ArrayList<>(), data = new ArrayList<>();

    /** Registers an empty address book under ContactsContract.AUTHORITY. */
    public static TestContactsProvider register() {
        return Robolectric.setupContentProvider(TestContactsProvider.class, ContactsContract.AUTHORITY);
    }

    /** Adds a contact with its display name, e-mail (or null) and phone numbers. */
    public TestContactsProvider add(String displayName, String email, String... phones) {
        // Ids count up 1, 2, 3… in the order contacts are added, since no row is ever removed.
        // Each of the contact's data rows carries the same id as CONTACT_ID.
        long id = contacts.size() + 1;
        contacts.add(row(Contacts._ID, id, Contacts.DISPLAY_NAME, displayName));
        if (email != null) {
            data.add(row(Data.CONTACT_ID, id, Data.MIMETYPE, Email.CONTENT_ITEM_TYPE, Data.DATA1, email));
        }
        for (String phone : phones) {
            data.add(row(Data.CONTACT_ID, id, Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE, Data.DATA1, phone));
        }
        return this;
    }

    /**
     * Pairs alternate column name and value, so ("a", 1, "b", 2) gives {a=1, b=2}. An odd count
     * throws ArrayIndexOutOfBoundsException on the last name. A name that is not a String throws
     * ClassCastException.
     */
    private static Map<String, Object> row(Object... pairs) {
        Map<String, Object> row = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            row.put((String) pairs[i], pairs[i + 1]);
        }
        return row;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The list is copied so that filtering and sorting leave the stored rows untouched. Any
        // path starting with the Data path reads data rows; every other URI reads contacts.
        List<Map<String, Object>> rows = new ArrayList<>(uri.getPath().startsWith(Data.CONTENT_URI.getPath()) ? data : contacts);
        if (selection != null && selection.contains(Data.MIMETYPE)) {
            // Any selection that names the mimetype column keeps only the rows whose MIMETYPE is
            // one of selectionArgs, and the rest of the selection text is ignored. Contact rows
            // have no MIMETYPE, so all of them drop out.
            rows.removeIf(row -> !Arrays.asList(selectionArgs).contains(row.get(Data.MIMETYPE)));
        }
        if (sortOrder != null && sortOrder.startsWith(Contacts.DISPLAY_NAME)) {
            // The sort is always ascending, whatever direction word follows the column name in
            // sortOrder.
            rows.sort(Comparator.comparing(row -> (String) row.get(Contacts.DISPLAY_NAME)));
        }
        MatrixCursor cursor = new MatrixCursor(projection);
        for (Map<String, Object> row : rows) {
            // Each projected column takes the row's value, or null where the row has no such
            // column.
            cursor.addRow(Arrays.stream(projection).map(row::get).toArray());
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        // There is nothing to set up, and true reports the provider as loaded.
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
