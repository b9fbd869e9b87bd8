/*
 * A stand-in for the device calendar provider (authority CalendarContract.AUTHORITY), written for
 * this project: Robolectric has no calendar provider. It answers the queries, inserts, updates and
 * deletes that the app makes on CalendarContract's calendars and events tables, from in-memory
 * tables (one row per ContentValues, _ID given on insert). A selection is "column op value" terms
 * joined by "and" (op: =, !=, <>, <, <=, >, >=; value: ? for the next argument, or a literal);
 * numbers compare as numbers, other values as text, a missing value matches nothing. Rows come
 * back in insertion order. Tests register it with
 * Robolectric.setupContentProvider(CalendarProviderStandIn.class, CalendarContract.AUTHORITY)
 * and add the device's calendars by inserting into Calendars.CONTENT_URI.
 */
package net.melvoro.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.BaseColumns;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CalendarProviderStandIn extends ContentProvider {

    private static final Pattern TERM = Pattern.compile("(\\w+)\\s*(=|!=|<>|<=|>=|<|>)\\s*(\\?|'[^']*'|\\S+)");

    private final Map<String, List<ContentValues>> tables = new HashMap<>();
    private final Map<String, Long> nextIds = new HashMap<>();

    @Override
    public boolean onCreate() {
        tables.put("calendars", new ArrayList<>());
        tables.put("events", new ArrayList<>());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (sortOrder != null)
            throw new IllegalArgumentException("Sorting is not supported: " + sortOrder);
        List<ContentValues> rows = select(uri, selection, selectionArgs);
        if (projection == null) {
            TreeSet<String> columns = new TreeSet<>();
            for (ContentValues row : rows)
                columns.addAll(row.keySet());
            projection = columns.toArray(new String[0]);
        }
        MatrixCursor cursor = new MatrixCursor(projection);
        for (ContentValues row : rows) {
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++)
                values[i] = row.get(projection[i]);
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        String table = tableName(uri);
        return (uri.getPathSegments().size() > 1 ? "vnd.android.cursor.item/" : "vnd.android.cursor.dir/") + table;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        String table = tableName(uri);
        long id = nextIds.getOrDefault(table, 1L);
        nextIds.put(table, id + 1);
        ContentValues row = new ContentValues(values);
        row.put(BaseColumns._ID, id);
        tables.get(table).add(row);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        List<ContentValues> rows = select(uri, selection, selectionArgs);
        tables.get(tableName(uri)).removeAll(rows);
        return rows.size();
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        List<ContentValues> rows = select(uri, selection, selectionArgs);
        for (ContentValues row : rows) {
            row.putAll(values);
        }
        return rows.size();
    }

    private String tableName(Uri uri) {
        String table = uri.getPathSegments().isEmpty() ? null : uri.getPathSegments().get(0);
        if (!tables.containsKey(table))
            throw new IllegalArgumentException("Unknown URI " + uri);
        return table;
    }

    /**
     * The rows of the uri's table (or the one row of a uri ending in an id) that match the
     * selection.
     */
    private synchronized List<ContentValues> select(Uri uri, String selection, String[] args) {
        List<ContentValues> found = new ArrayList<>();
        String id = uri.getPathSegments().size() > 1 ? uri.getLastPathSegment() : null;
        for (ContentValues row : tables.get(tableName(uri))) {
            if ((id == null || id.equals(row.getAsString(BaseColumns._ID))) && matches(row, selection, args))
                found.add(row);
        }
        return found;
    }

    private static boolean matches(ContentValues row, String selection, String[] args) {
        if (selection == null || selection.trim().isEmpty())
            return true;
        int arg = 0;
        for (String term : selection.trim().split("(?i)\\s+and\\s+")) {
            Matcher m = TERM.matcher(term.trim());
            if (!m.matches())
                throw new IllegalArgumentException("Unsupported selection: " + selection);
            String literal = m.group(3);
            String expected = literal.equals("?") ? args[arg++] :
                    literal.startsWith("'") ? literal.substring(1, literal.length() - 1) : literal;
            if (!compare(row.getAsString(m.group(1)), m.group(2), expected))
                return false;
        }
        return true;
    }

    private static boolean compare(String actual, String op, String expected) {
        if (actual == null || expected == null)
            return false;
        int order;
        try {
            order = Double.compare(Double.parseDouble(actual), Double.parseDouble(expected));
        } catch (NumberFormatException e) {
            order = actual.compareTo(expected);
        }
        switch (op) {
            case "=":
                return order == 0;
            case "!=":
            case "<>":
                return order != 0;
            case "<":
                return order < 0;
            case "<=":
                return order <= 0;
            case ">":
                return order > 0;
            default:
                return order >= 0;
        }
    }
}
