/*
 * Stand-in for the device's calendar provider (CalendarContract), which Robolectric lacks. Keeps
 * the Calendars, Events and Reminders tables in memory: insert returns the new row's uri, query
 * gives a table's rows (or the row of the uri's id), delete removes by the uri's id, and deleting a
 * calendar deletes its events with their reminders. Registered by the start and the tests under
 * CalendarContract.AUTHORITY.
 */
package stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.CalendarContract;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CalendarProvider extends ContentProvider {

    private final Map<String, Map<Long, ContentValues>> tables = new HashMap<>();
    private long nextId = 1;

    @Override
    public boolean onCreate() {
        return true;
    }

    private Map<Long, ContentValues> table(Uri uri) {
        String name = uri.getPathSegments().get(0);
        if (!name.equals("calendars") && !name.equals("events") && !name.equals("reminders")) {
            throw new IllegalArgumentException("Unknown uri " + uri);
        }
        return tables.computeIfAbsent(name, key -> new LinkedHashMap<>());
    }

    private static Long id(Uri uri) {
        return uri.getPathSegments().size() > 1 ? ContentUris.parseId(uri) : null;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        long id = nextId++;
        ContentValues row = new ContentValues(values);
        row.put(BaseColumns._ID, id);
        table(uri).put(id, row);
        return ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), id);
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // This stub ignores the selection, its arguments and the sort order, so it returns every
        // row of the table, or just the row whose id the uri names. The platform's calendar
        // provider filters by the selection.
        List<ContentValues> rows = new ArrayList<>();
        Long id = id(uri);
        for (ContentValues row : table(uri).values()) {
            if (id == null || id.equals(row.getAsLong(BaseColumns._ID))) {
                rows.add(row);
            }
        }
        String[] columns = projection;
        if (columns == null) {
            Set<String> keys = new LinkedHashSet<>();
            for (ContentValues row : rows) {
                keys.addAll(row.keySet());
            }
            columns = keys.toArray(new String[0]);
        }
        MatrixCursor cursor = new MatrixCursor(columns);
        for (ContentValues row : rows) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                values[i] = row.get(columns[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        // Only a uri that carries a row id deletes anything here, and the selection is ignored.
        // The platform provider also deletes the rows that a selection on a table uri matches.
        Long id = id(uri);
        if (id == null || table(uri).remove(id) == null) {
            return 0;
        }
        if (uri.getPathSegments().get(0).equals("calendars")) {
            Iterator<ContentValues> events = table(CalendarContract.Events.CONTENT_URI).values().iterator();
            while (events.hasNext()) {
                ContentValues event = events.next();
                if (id.equals(event.getAsLong(CalendarContract.Events.CALENDAR_ID))) {
                    events.remove();
                    Long eventId = event.getAsLong(BaseColumns._ID);
                    table(CalendarContract.Reminders.CONTENT_URI).values()
                            .removeIf(reminder -> eventId.equals(reminder.getAsLong(CalendarContract.Reminders.EVENT_ID)));
                }
            }
        }
        return 1;
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        ContentValues row = table(uri).get(id(uri));
        if (row == null) {
            return 0;
        }
        row.putAll(values);
        return 1;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
