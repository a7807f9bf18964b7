package com.daltalio.airnavigation.route;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

public final class RouteQuery
{
  /**
   * Column order here defines the cursor layout, but readers look columns up by name.
   */
  private static final String[] PROJECTION = new String[] { RouteColumns._ID.toString(), RouteColumns.NAME.toString(), RouteColumns.W_IDS.toString(), RouteColumns.LEGS.toString(), RouteColumns.SPEED.toString(), RouteColumns.GOING_TO.toString(), RouteColumns.DISTANCE.toString() };

  public static Cursor query(ContentResolver cr, Uri uri)
  {
    return cr.query(uri, PROJECTION, null, null, null);
  }

  /**
   * The row id is appended as the last path segment of the content URI.
   */
  public static Cursor queryById(ContentResolver cr, Uri uri, long routeId)
  {
    return cr.query(Uri.withAppendedPath(uri, Long.toString(routeId)), PROJECTION, null, null, null);
  }

  public static void deleteAll(ContentResolver cr) {
    cr.delete(RouteColumns.CONTENT_URI, null, null);
  }
}
