/*
 * Reads, deletes and bulk-inserts identifier values through Android content provider URIs. Each
 * URI is chosen from an integer query type, with the caller's clientId appended after an
 * underscore where the type needs one. queryId, deleteBlackItem and insertValues catch exceptions
 * and report failure as null or false, so a caller cannot tell a missing provider from an empty
 * result.
 */
package cn.zenravio.zipfile.compress;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class VivoIdProvider {
  public static final String IDENTIFIER_URI = "content://com.vivo.vms.IdProvider/IdentifierId";
  
  public static final String TYPE_VAID = "VAID";
  
  public static final String TYPE_AAID = "AAID";
  
  public static final String TYPE_OAID = "OAID";
  
  public static final String TYPE_OAID_STATUS = "OAIDSTATUS";
  
  public static final String TYPE_UDID = "UDID";
  
  public static final String TYPE_STATISTICS = "STATISTICS";
  
  public static final String TYPE_OAIDBLACK = "OAIDBLACK";
  
  /**
   * These values match the switch cases below: queryId handles 0 to 5, deleteBlackItem only 6, and
   * insertValues 6 and 7.
   */
  public static final int QUERY_VAID = 1;
  
  public static final int QUERY_AAID = 2;
  
  public static final int QUERY_OAID = 0;
  
  public static final int QUERY_UDID = 3;
  
  public static final int QUERY_OAID_STATUS = 4;
  
  public static final int QUERY_GUID = 5;
  
  public static final int QUERY_BLACK = 6;
  
  public static final int QUERY_STATISTICS = 7;
  
  public static final String GUID_URI = "content://com.vivo.abe.exidentifier/guid";
  
  public Context context;
  
  public static final String DB_NAME = "VMS_SDK_DB";
  
  public static final String COLUMN_VALUE = "value";
  
  public VivoIdProvider(Context context) {
    this.context = context;
  }
  
  /**
   * Any other type, including 6 and 7, returns null without a query. Types 1, 2 and 4 append
   * clientId; a null clientId is concatenated as the text "null". Only the value column of the
   * first row is read, and a null cursor or empty result leaves id null.
   */
  public String queryId(int queryType, String clientId) {
    String id = null;
    Cursor cursor = null;
    Uri uri = null;
    switch (queryType) {
      case 0:
        uri = Uri.parse("content://com.vivo.vms.IdProvider/IdentifierId/OAID");
        break;
      case 1:
        uri = Uri.parse("content://com.vivo.vms.IdProvider/IdentifierId/VAID_" + clientId);
        break;
      case 2:
        uri = Uri.parse("content://com.vivo.vms.IdProvider/IdentifierId/AAID_" + clientId);
        break;
      case 3:
        uri = Uri.parse("content://com.vivo.vms.IdProvider/IdentifierId/UDID");
        break;
      case 4:
        uri = Uri.parse("content://com.vivo.vms.IdProvider/IdentifierId/OAIDSTATUS_" + clientId);
        break;
      case 5:
        uri = Uri.parse("content://com.vivo.abe.exidentifier/guid");
        break;
    } 
    if (uri == null)
      return null; 
    try {
      ContentResolver cr = this.context.getContentResolver();
      cursor = cr.query(uri, null, null, null, null);
      if (cursor != null && cursor.moveToNext())
        id = cursor.getString(cursor.getColumnIndex("value")); 
    } catch (Exception e) {
    
    } finally {
      // The finally block closes the cursor on every path, including when reading the column
      // threw.
      if (cursor != null)
        cursor.close(); 
    } 
    return id;
  }
  
  /**
   * Only type 6 builds a URI. It deletes rows matching both packageName and uid, and returns true
   * when at least one row was removed.
   */
  public boolean deleteBlackItem(int queryType, String clientId, String packageName, String uid) {
    Uri uri = null;
    switch (queryType) {
      case 6:
        uri = Uri.parse("content://com.vivo.vms.IdProvider/IdentifierId/OAIDBLACK_" + clientId);
        break;
    } 
    if (uri == null)
      return false; 
    try {
      ContentResolver cr = this.context.getContentResolver();
      int delete = cr.delete(uri, "packageName=? and uid=?", new String[] { packageName, uid });
      new StringBuilder("delete:").append(delete);
      if (delete != 0)
        return true; 
      return false;
    } catch (Exception e) {
      return false;
    } 
  }
  
  /**
   * Type 6 selects the OAIDBLACK URI and type 7 the STATISTICS URI. The method returns true when
   * bulkInsert reports a nonzero count, and false for any other type or on an exception.
   */
  public boolean insertValues(int queryType, String clientId, ContentValues[] values) {
    Uri uri = null;
    switch (queryType) {
      case 6:
        uri = Uri.parse("content://com.vivo.vms.IdProvider/IdentifierId/OAIDBLACK_" + clientId);
        break;
      case 7:
        uri = Uri.parse("content://com.vivo.vms.IdProvider/IdentifierId/STATISTICS_" + clientId);
        break;
    } 
    if (uri == null)
      return false; 
    try {
      ContentResolver cr = this.context.getContentResolver();
      int insert = cr.bulkInsert(uri, values);
      new StringBuilder("insert:").append(insert);
      if (insert != 0)
        return true; 
      return false;
    } catch (Exception e) {
      return false;
    } 
  }
}
