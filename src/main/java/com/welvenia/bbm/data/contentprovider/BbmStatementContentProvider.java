/*
 * Serves three SQLite tables (bbmstatement, ontimenotification, operations) through content URIs
 * under one authority, plus one read-only URI that joins statements with their notifications. Each
 * query, insert, update and delete matches the URI against the static UriMatcher, picks the table,
 * and for "/#" URIs adds an _id condition taken from the last path segment, ANDed with any caller
 * selection. Reads register the returned cursor for change notifications on the request URI, and
 * writes call notifyChange on that same URI so those cursors learn to reload. The DataBaseHelper
 * built in onCreate is the state every method reads through, and applyBatch runs the default
 * per-operation dispatch inside one transaction on its writable database.
 */
package com.welvenia.bbm.data.contentprovider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.welvenia.bbm.data.dbhelper.DataBaseHelper;
import com.welvenia.bbm.data.model.BbmStatementOld;
import com.welvenia.bbm.data.model.OnTimeNotificationOld;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

public class BbmStatementContentProvider extends ContentProvider {

	/**
	 * Set in onCreate, which the framework calls before any other method here; every read and
	 * write calls getWritableDatabase on it, so it must not be replaced while a batch transaction
	 * is open.
	 */
	public DataBaseHelper db;

	// Used for the UriMatcher
	private static final int BBMSTATEMENTS = 300;
	/**
	 * Match codes only need to be distinct; each list code is paired with an item code one higher,
	 * and the switch statements below dispatch on them.
	 */
	private static final int BBMSTATEMENTS_ID = 301;
	private static final int ON_TIME_NOTIFICATIONS = 350;
	private static final int ON_TIME_NOTIFICATIONS_ID = 351;
	private static final int BBMSTATEMENTS_CALLBYNAME = 360;
	private static final int BBMSTATEMENTS_CALLBYNAME_ID = 361;
	private static final int OPERATIONS = 370;
	private static final int OPERATIONS_ID = 371;

	private static final String BASE_PATH = "bbmstatement";
	private static final String BASE_PATH_NOTIFICATIONS = "ontimenotification";
	private static final String BASE_PATH_OPERATIONS = "operations";
	public static final String AUTHORITY = "com.welvenia.bbm.data.contentprovider.bbmstatementcontentprovider";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + BASE_PATH);
	public static final Uri CONTENT_URI_NOTIFICATIONS = Uri.parse("content://" + AUTHORITY + "/" + BASE_PATH_NOTIFICATIONS);
	public static final Uri CONTENT_URI_OPERATIONS = Uri.parse("content://" + AUTHORITY + "/" + BASE_PATH_OPERATIONS);
	public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + BASE_PATH;
	public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + BASE_PATH;
	public static final String CONTENT_TYPE_NOTIFICATIONS = ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + BASE_PATH_NOTIFICATIONS;
	public static final String CONTENT_ITEM_TYPE_NOTIFICATIONS = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + BASE_PATH_NOTIFICATIONS;
	
	public static final String CONTENT_TYPE_OPERATIONS = ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + BASE_PATH_OPERATIONS;
	public static final String CONTENT_ITEM_TYPE_OPERATIONS = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + BASE_PATH_OPERATIONS;
	
	
	
	/**
	 * With NO_MATCH, any unregistered URI yields -1, which falls to the default case in each
	 * method and throws IllegalArgumentException.
	 */
	private static final UriMatcher sURIMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	private static final HashMap<String, String> mColumnMap = buildColumnMap();
	static {
		sURIMatcher.addURI(AUTHORITY, BASE_PATH, BBMSTATEMENTS);
		// "#" matches only a numeric segment, so ".../bbmstatement/12" gives BBMSTATEMENTS_ID
		// while ".../bbmstatement/abc" matches nothing.
		sURIMatcher.addURI(AUTHORITY, BASE_PATH + "/#", BBMSTATEMENTS_ID);
		sURIMatcher.addURI(AUTHORITY, BASE_PATH_NOTIFICATIONS, ON_TIME_NOTIFICATIONS);
		sURIMatcher.addURI(AUTHORITY, BASE_PATH_NOTIFICATIONS + "/#", ON_TIME_NOTIFICATIONS_ID);
		// "notif" is not numeric, so "ontimenotification/notif" is not taken by the "/#" pattern
		// above, and ".../notif/7" matches the item code.
		sURIMatcher.addURI(AUTHORITY, BASE_PATH_NOTIFICATIONS+"/notif", BBMSTATEMENTS_CALLBYNAME);
		sURIMatcher.addURI(AUTHORITY, BASE_PATH_NOTIFICATIONS+"/notif/#", BBMSTATEMENTS_CALLBYNAME_ID);
		sURIMatcher.addURI(AUTHORITY, BASE_PATH_OPERATIONS, OPERATIONS);
		sURIMatcher.addURI(AUTHORITY, BASE_PATH_OPERATIONS + "/#", OPERATIONS_ID);
	}

	@Override
	public boolean onCreate() {
		// No database is opened here; the other methods open it through getWritableDatabase when
		// they first run.
		db = new DataBaseHelper(getContext());
		return (db == null) ? false : true;
		// Returns true if the provider was successfully loaded, false otherwise.
	}

	@Override
	public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
			throws OperationApplicationException {
		// Creates and uses a single database connection for all operations
		final SQLiteDatabase wdb = db.getWritableDatabase();
		// The transaction starts before super.applyBatch so that each operation's insert, update
		// or delete, which reach the database through the same helper on this thread, joins it; if
		// any operation throws, setTransactionSuccessful is skipped and endTransaction in finally
		// rolls all of them back.
		wdb.beginTransaction();
		try
		{
			// Do the work inside the transaction already in progress on this thread
			final ContentProviderResult[] result = super.applyBatch(operations);
			// Mark the transaction as successful so it gets committed when it ends
			wdb.setTransactionSuccessful();
			return result;
		}
		finally
		{
			// This ends the transaction
			wdb.endTransaction();
		}
	}

	/**
	 * Reads every statement row through query with no selection or sort order, so the result is
	 * also registered for notifications on CONTENT_URI.
	 */
	public Cursor getAll() {
		Uri url = Uri.parse("" + CONTENT_URI);
		String[] projection = new String[] {
				"nom",
				"descrip",
				"type",
				"sens",
				"recurring",
				"qnte",
				"pu",
				"montant",
				"url",
				"nbrerepeat",
				
				"datestart",
				"timestart",
				"repeatfreq",
				"nbrerepeat",
				
				"dateend",
				"timeend",
				"unlimited",
				"nbrerepeat",
				
				"currentstate",};
		
		// The URI matches BBMSTATEMENTS, so this reaches the plain bbmstatement case and also
		// passes through checkColumns.
		return query(url, projection, null, null, null);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		// Using SQLiteQueryBuilder instead of query execution in this method
		// SQLiteQueryBuilder involves an abstraction of table management in order to make the 
		// execution of our query easy
		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		// Strict mode makes the builder validate the caller's selection so that it cannot reach
		// outside the WHERE clause.
		queryBuilder.setStrict(true);

		// *************************************************************************
		// OPTIONAL::: Checking whether the caller is asking for valid columns
		checkColumns(projection);
		// ***********************************************************************
		// Set the table
		Cursor mcursor;
		int uriType = sURIMatcher.match(uri);
		switch (uriType) {
		case BBMSTATEMENTS:
			queryBuilder.setTables("bbmstatement");
			break;
		case BBMSTATEMENTS_ID:
			queryBuilder.setTables("bbmstatement");
			// adding the ID to the original query
			queryBuilder.appendWhere("_id" + "=" + uri.getLastPathSegment());
			break;
		case ON_TIME_NOTIFICATIONS:
			queryBuilder.setTables("ontimenotification");
			break;
		case ON_TIME_NOTIFICATIONS_ID:
			queryBuilder.setTables("ontimenotification");
			queryBuilder.appendWhere("_id" + "="
					+ uri.getLastPathSegment());
			break;
		// This case uses its own builder and returns early, ignoring the caller's projection and
		// sortOrder while still applying selection and selectionArgs. It yields one row per
		// notification whose bbmstatementid equals a statement _id, ordered by notification
		// timestart ascending.
		case BBMSTATEMENTS_CALLBYNAME:// join statements with their notifications
			SQLiteQueryBuilder squeryBuilder = new SQLiteQueryBuilder();
			SQLiteDatabase mdb = db.getWritableDatabase();
			String[] selectArgs;
			selectArgs = new String[] { "" + System.currentTimeMillis() };
			squeryBuilder.setTables("bbmstatement" + " S, " + "ontimenotification" + " N");
			squeryBuilder.appendWhere("S." + "_id" + " = N." + "bbmstatementid");
			squeryBuilder.setStrict(true);
			mcursor = squeryBuilder.query(mdb,
					new String[] {
							"S." + "_id",
							"S." + "nom",
							"S." + "descrip",
							"S." + "type",
							"S." + "montant",
							"S." + "pu",
							"S." + "qnte",
							"S." + "sens",
							"N." + "_id" + " AS notifID",
							"N." + "timestart" + " AS timestartNotif",
							"N." + "currentstate" + " AS currentstateNotif",
							"N." + "alarmset",
							"N." + "bbmstatementid" },
					selection, selectionArgs, null, null,
					"N." + "timestart" + " ASC");

			mcursor.setNotificationUri(getContext().getContentResolver(), uri);
			return mcursor;
		// Reads one notification row by id, as ON_TIME_NOTIFICATIONS_ID does, without the join.
		case BBMSTATEMENTS_CALLBYNAME_ID:
			queryBuilder.setTables("ontimenotification");
			queryBuilder.appendWhere("_id" + "=" + uri.getLastPathSegment());
			break;
		case OPERATIONS:
			queryBuilder.setTables("operations");
			break;
		case OPERATIONS_ID:
			queryBuilder.setTables("operations");
			queryBuilder.appendWhere("_id" + "="
					+ uri.getLastPathSegment());
			break;
		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}
		// Make the query.
		SQLiteDatabase wDB = db.getWritableDatabase();

		// The caller's projection, selection and sortOrder pass through unchanged; a null
		// projection returns all columns of the table.
		mcursor = queryBuilder.query(wDB, projection, selection, selectionArgs, null, null,
				sortOrder);
		// Writes below call notifyChange on the URI they were given, so a cursor registered here
		// hears about writes made through that URI.
		mcursor.setNotificationUri(getContext().getContentResolver(), uri);

		return mcursor;

	}

	/**
	 * Builds a map of column names to their prefixed, aliased forms for the joined
	 * statement/notification tables.
	 */
	private static HashMap<String, String> buildColumnMap() {
		// Each value is a "prefixed column AS alias" expression built with the model classes'
		// addPrefix.
		HashMap<String, String> colMap = new HashMap<String, String>();

		colMap.put("_id", BbmStatementOld.addPrefix("_id")
				+ " AS " + "_id");
		colMap.put("nom", BbmStatementOld
				.addPrefix("nom")
				+ " AS "
				+ "nom");
		colMap.put("descrip", BbmStatementOld
				.addPrefix("descrip")
				+ " AS "
				+ "descrip");
		colMap.put("type", BbmStatementOld
				.addPrefix("type")
				+ " AS "
				+ "type");
		colMap.put("montant", BbmStatementOld
				.addPrefix("montant")
				+ " AS "
				+ "montant");
		// put on a key that is already present replaces its value, so from here "_id" maps to the
		// notification id aliased notifID.
		colMap.put("_id", OnTimeNotificationOld.addPrefix("_id")
				+ " AS notifID");
		colMap.put("datestart", OnTimeNotificationOld
				.addPrefix("datestart") + " AS datestartNotif");
		colMap.put("timestart", OnTimeNotificationOld
				.addPrefix("timestart") + " AS timestartNotif");
		colMap.put("currentstate", OnTimeNotificationOld
				.addPrefix("timestart") + " AS stateNotif");

		return colMap;
	}

	@Override
	public String getType(Uri uri) {
		// Returns null for every URI, including the ones the matcher recognizes.
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Only the three list URIs are accepted; an item URI such as ".../bbmstatement/5" falls to
		// default and throws.
		int uriType = sURIMatcher.match(uri);
		SQLiteDatabase sqlDB = db.getWritableDatabase();
		long id = 0;
		Uri uriReturn;
		switch (uriType) {
		case BBMSTATEMENTS:
			// With a null nullColumnHack, empty values produce an insert that SQLite rejects, and
			// insertOrThrow then throws rather than returning -1.
			id = sqlDB.insertOrThrow("bbmstatement", null, values);
			// The returned uri is the new row's full content uri, for example
			// "content://<AUTHORITY>/bbmstatement/12". A failed insert throws instead.
			uriReturn=Uri.parse(CONTENT_URI + "/" + id);
			break;
		case ON_TIME_NOTIFICATIONS:
			id = sqlDB.insertOrThrow("ontimenotification", null, values);
			uriReturn=Uri.parse(CONTENT_URI_NOTIFICATIONS + "/" + id);
			break;
		case OPERATIONS:
			id = sqlDB.insertOrThrow("operations", null, values);
			uriReturn=Uri.parse(CONTENT_URI_OPERATIONS + "/" + id);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}
		// Observers are notified on the list URI that was passed in, not on the returned item URI.
		getContext().getContentResolver().notifyChange(uri, null);
		return uriReturn;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int uriType = sURIMatcher.match(uri);
		SQLiteDatabase sqlDB = db.getWritableDatabase();
		int rowsDeleted = 0;
		String id = null;
		switch (uriType) {
		case BBMSTATEMENTS:
			// A null selection deletes every row of the table.
			rowsDeleted = sqlDB.delete("bbmstatement", selection, selectionArgs);
			break;
		case BBMSTATEMENTS_ID:
			id = uri.getLastPathSegment();
			// The caller's selection is wrapped in parentheses so that an OR inside it cannot
			// widen the match past this id. For example, id 12 with "type=?" becomes "_id=12 and
			// (type=?)". An empty selection leaves only the id condition and passes null args.
			if (TextUtils.isEmpty(selection)) {
				rowsDeleted = sqlDB.delete("bbmstatement",
						"_id" + "=" + id, null);
			} else {
				rowsDeleted = sqlDB.delete("bbmstatement",
						"_id" + "=" + id
								+ " and (" + selection + ")", selectionArgs);
			}

			break;
		case ON_TIME_NOTIFICATIONS:
			rowsDeleted = sqlDB.delete("ontimenotification", selection, selectionArgs);
			break;

		case ON_TIME_NOTIFICATIONS_ID:
			id = uri.getLastPathSegment();
			if (TextUtils.isEmpty(selection)) {
				rowsDeleted = sqlDB.delete("ontimenotification",
						"_id" + "=" + id, null);
			} else {
				rowsDeleted = sqlDB.delete("ontimenotification",
						"_id" + "=" + id
						 + " and (" + selection + ")", selectionArgs);
			}

			break;
		case OPERATIONS:
			rowsDeleted = sqlDB.delete("operations", selection, selectionArgs);
			break;
		case OPERATIONS_ID:
			id = uri.getLastPathSegment();
			if (TextUtils.isEmpty(selection)) {
				rowsDeleted = sqlDB.delete("operations",
						"_id" + "=" + id, null);
			} else {
				rowsDeleted = sqlDB.delete("operations",
						"_id" + "=" + id
								+ " and (" + selection + ")", selectionArgs);
			}
			break;
			
		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}
		// Notifies even when rowsDeleted is 0.
		getContext().getContentResolver().notifyChange(uri, null);
		return rowsDeleted;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int uriType = sURIMatcher.match(uri);
		SQLiteDatabase sqlDB = db.getWritableDatabase();
		int rowsUpdated = 0;
		String id = null;
		switch (uriType) {
		case BBMSTATEMENTS:
			// As with delete, a null selection updates every row of the table.
			rowsUpdated = sqlDB.update("bbmstatement", values, selection,
					selectionArgs);
			break;
		case BBMSTATEMENTS_ID:
			id = uri.getLastPathSegment();
			// The id and the selection are combined exactly as in delete, so an item URI with a
			// selection updates at most the one row that satisfies both.
			if (TextUtils.isEmpty(selection)) {
				rowsUpdated = sqlDB.update("bbmstatement", values, "_id"
						+ "=" + id, null);
			} else {
				rowsUpdated = sqlDB.update("bbmstatement", values, "_id"
						+ "=" + id + " and (" + selection + ")", selectionArgs);
			}
			break;
		case ON_TIME_NOTIFICATIONS:
			rowsUpdated = sqlDB.update("ontimenotification", values, selection,
					selectionArgs);
			break;
		case ON_TIME_NOTIFICATIONS_ID:
			id = uri.getLastPathSegment();
			if (TextUtils.isEmpty(selection)) {
				rowsUpdated = sqlDB.update("ontimenotification", values,
						"_id" + "=" + id, null);
			} else {
				rowsUpdated = sqlDB.update("ontimenotification", values,
						"_id" + "=" + id + " and (" + selection + ")",
						selectionArgs);
			}
			break;
		case OPERATIONS:
			rowsUpdated = sqlDB.update("operations", values, selection,
					selectionArgs);
			break;
		case OPERATIONS_ID:
			id = uri.getLastPathSegment();
			if (TextUtils.isEmpty(selection)) {
				rowsUpdated = sqlDB.update("operations", values,
						"_id" + "=" + id, null);
			} else {
				rowsUpdated = sqlDB.update("operations", values,
						"_id" + "=" + id + " and (" + selection + ")",
						selectionArgs);
			}
			break;
		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}
		// Notifies observers of the given URI whatever the updated count, including 0.
		getContext().getContentResolver().notifyChange(uri, null);
		return rowsUpdated;
	}

	// Checks whether the requested projection only contains columns available in the
	// stored database; a mismatch is only printed
	private void checkColumns(String[] projection) {
		String[] available = null;

		if (projection != null) {

			HashSet<String> requestedColumns = new HashSet<String>(Arrays.asList(projection));
			// Which catalog is used depends only on whether the projection holds the literal entry
			// "bbmstatement"; any other projection is compared against the notification names.
			if (requestedColumns.contains("bbmstatement")) {
				available = new String[] { "bbmstatement", "nom",
						"descrip", "type",
						"sens", "recurring",
						"qnte", "pu",
						"montant", "url",
						"datestart", "timestart",
						"dateend", "timeend",
						"unlimited", "typeend",
						"repeatfreq", "nbrerepeat",
						"currentstate"

				};

			}
			else{
				available = new String[] { "ontimenotification",
						"bbmstatementid",
						"datestart",
						"timestart", "currentstate",};

			}
			// An array's toString prints its type and identity hash, not its contents; only the
			// first element is printed by value.
			System.out.println("CheckC0lumns VOICI LA PROJECTION->" + projection.toString()
					+ " ou la first eltmatching->" + projection[0]);
			HashSet<String> availableColumns = new HashSet<String>(Arrays.asList(available));
			// containsAll is true when every requested name is in the catalog; repeated names in
			// the projection collapse in the HashSet first.
			if (!availableColumns.containsAll(requestedColumns)) {
				System.out.println("MyBbmStatementmentCOntentProvider no matching->" + projection[0]);
			}
		}

	}

	/**
	 * Runs the same check as checkColumns, but against one combined catalog of both tables' names,
	 * so no "bbmstatement" entry is needed to choose it.
	 */
	private void checkColumns2(String[] projection) {

		// Turns the projection array into a hash set holding the same columns
		
		if (projection != null) {

			HashSet<String> requestedColumns = new HashSet<String>(Arrays.asList(projection));

			// Joined table catalog
			String available[] = { "bbmstatement", "nom",
					"descrip", "type",
					"sens", "recurring",
					"qnte", "pu",
					"montant", "url",
					"datestart", "timestart",
					"dateend", "timeend",
					"unlimited",
					"repeatfreq", "nbrerepeat",
					"currentstate",

					"ontimenotification",
					"bbmstatementid",
					"datestart",
					"timestart", "currentstate",

			};
			System.out.println("CheckC0lumns VOICI LA PROJECTION->" + projection.toString()
					+ " ou la first eltmatching->" + projection[0]);
			// Names listed twice in the catalog, such as "datestart", collapse to one entry in the
			// set, which does not change the containsAll result.
			HashSet<String> availableColumns = new HashSet<String>(Arrays.asList(available));
			if (!availableColumns.containsAll(requestedColumns)) {
				System.out.println("MyBbmStatementmentCOntentProvider no matching->" + projection[0]);
			}
		}

	}

}
