/*
 * Static helpers that query or delete route rows through a ContentResolver; both queries use the
 * same seven-column projection.
 */
package com.daltalio.airnavigation.route;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

public final class RouteQuery
{
  /**
   * Includes every column that Route's loading constructor looks up by name.
   */
  private static final String[] PROJECTION = new String[] { RouteColumn._ID.toString(), RouteColumn.NAME.toString(), RouteColumn.W_IDS.toString(), RouteColumn.LEGS.toString(), RouteColumn.SPEED.toString(), RouteColumn.GOING_TO.toString(), RouteColumn.DISTANCE.toString() };

  public static Cursor query(ContentResolver cr, Uri uri)
  {
    return cr.query(uri, PROJECTION, null, null, null);
  }

  public static Cursor queryById(ContentResolver cr, Uri uri, long routeId)
  {
    // The id becomes the last path segment, so id 7 queries the content URI with "/7" appended.
    return cr.query(Uri.withAppendedPath(uri, Long.toString(routeId)), PROJECTION, null, null, null);
  }

  public static void deleteAll(ContentResolver cr) {
    // A null selection deletes every row the provider exposes at CONTENT_URI.
    cr.delete(RouteColumn.CONTENT_URI, null, null);
  }
}
