/*
 * Stores TaskRecord objects in the SQLite table task_record through Room and reads them back. The
 * constructor builds three statement adapters for insert, delete by id and full-row update. Each
 * adapter flattens a record into ten columns: id, status as an int from the shared
 * TaskStatusConverter, abnormalExit as 1 or 0, the four TaskFileInfo strings and the three
 * TaskProgress values. Every write method wraps its adapter call in a transaction. The read
 * methods bind their arguments at call time, then return a SingleSource2 whose Callable runs the
 * query and rebuilds records from the same columns, using the converter in reverse, so the write
 * binds and the read mapping must keep the same column list.
 */
package cn.zenravio.zipfile.compress;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public class TaskRecordDaoImpl implements TaskRecordDao {
  // Database that every statement and transaction here goes through; the three adapters are built
  // on it, so they share its connection and transaction state.
  public final RoomDatabase __db;

  // Writes one record with INSERT OR IGNORE, using the bind order set up in the constructor.
  public final EntityInsertionAdapter __insertionAdapterOfTaskRecord;

  // Deletes rows matched only by the id of the record passed in.
  public final EntityDeletionOrUpdateAdapter __deletionAdapterOfTaskRecord;

  // Overwrites all ten columns of the row whose id matches the record.
  public final EntityDeletionOrUpdateAdapter __updateAdapterOfTaskRecord;

  // Maps TaskStatus to the int kept in the status column and back again; writes use toValue and
  // reads use toStatus, so both directions depend on this one mapping staying consistent.
  public final TaskStatusConverter __converter = new TaskStatusConverter();

  // Builds the three write adapters once. Each adapter supplies its SQL through createQuery and
  // fills the placeholders in bind, in the column order named in that SQL.
  public TaskRecordDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTaskRecord = new EntityInsertionAdapter<TaskRecord>(__db) {
      @Override
      public String createQuery() {
        // OR IGNORE makes SQLite skip, with no error, a row that would break a constraint such as
        // an id already stored, so inserting an existing record leaves the stored row as it was.
        return "INSERT OR IGNORE INTO `task_record`(`id`,`status`,`abnormalExit`,`url`,`taskName`,`saveName`,`savePath`,`totalSize`,`downloadSize`,`isChunked`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TaskRecord value) {
        // Placeholder indexes are 1-based and follow the column list above: 1 is id, 2 status, 3
        // abnormalExit, 4 to 7 the file info strings, and 8 to 10 the progress values.
        stmt.bindLong(1, value.getId());
        final int _tmp;
        // This int is what the status filters later compare against, because getByStatus and
        // getByStatusPage convert their arguments with the same converter.
        _tmp = __converter.toValue(value.getStatus());
        stmt.bindLong(2, _tmp);
        final int _tmp_1;
        // Booleans are stored as 1 or 0; the readers treat any nonzero value as true.
        _tmp_1 = value.isAbnormalExit() ? 1 : 0;
        stmt.bindLong(3, _tmp_1);
        final TaskFileInfo _tmpTaskFileInfo = value.getTaskFileInfo();
        // A missing TaskFileInfo becomes four NULL columns. A present one binds each string
        // separately, so a single null field becomes a single NULL column while the rest keep
        // their values.
        if (_tmpTaskFileInfo != null) {
          if (_tmpTaskFileInfo.getUrl() == null) {
            stmt.bindNull(4);
          } else {
            stmt.bindString(4, _tmpTaskFileInfo.getUrl());
          }
          if (_tmpTaskFileInfo.getTaskName() == null) {
            stmt.bindNull(5);
          } else {
            stmt.bindString(5, _tmpTaskFileInfo.getTaskName());
          }
          if (_tmpTaskFileInfo.getSaveName() == null) {
            stmt.bindNull(6);
          } else {
            stmt.bindString(6, _tmpTaskFileInfo.getSaveName());
          }
          if (_tmpTaskFileInfo.getSavePath() == null) {
            stmt.bindNull(7);
          } else {
            stmt.bindString(7, _tmpTaskFileInfo.getSavePath());
          }
        } else {
          stmt.bindNull(4);
          stmt.bindNull(5);
          stmt.bindNull(6);
          stmt.bindNull(7);
        }
        final TaskProgress _tmpTaskProgress = value.getTaskProgress();
        // Progress uses the same scheme: with no TaskProgress all three columns are NULL;
        // otherwise both sizes are bound as longs and isChunked as 1 or 0.
        if (_tmpTaskProgress != null) {
          stmt.bindLong(8, _tmpTaskProgress.getTotalSize());
          stmt.bindLong(9, _tmpTaskProgress.getDownloadSize());
          final int _tmp_2;
          _tmp_2 = _tmpTaskProgress.isChunked() ? 1 : 0;
          stmt.bindLong(10, _tmp_2);
        } else {
          stmt.bindNull(8);
          stmt.bindNull(9);
          stmt.bindNull(10);
        }
      }
    };
    // Only the id placeholder is bound, so every other field of the passed record is ignored, and
    // a record whose id is not stored deletes nothing.
    this.__deletionAdapterOfTaskRecord = new EntityDeletionOrUpdateAdapter<TaskRecord>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `task_record` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TaskRecord value) {
        stmt.bindLong(1, value.getId());
      }
    };
    // Binds the same ten values as the insert adapter, then the id once more for the WHERE clause.
    this.__updateAdapterOfTaskRecord = new EntityDeletionOrUpdateAdapter<TaskRecord>(__db) {
      @Override
      public String createQuery() {
        // id is both set and matched, with the same value at placeholders 1 and 11, so an update
        // never moves a row to another id. OR ABORT makes a constraint violation throw and undoes
        // the effects of this statement.
        return "UPDATE OR ABORT `task_record` SET `id` = ?,`status` = ?,`abnormalExit` = ?,`url` = ?,`taskName` = ?,`saveName` = ?,`savePath` = ?,`totalSize` = ?,`downloadSize` = ?,`isChunked` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TaskRecord value) {
        // Placeholders 1 to 10 must stay identical to the insert bind, since both describe the
        // same ten columns in the same order.
        stmt.bindLong(1, value.getId());
        final int _tmp;
        _tmp = __converter.toValue(value.getStatus());
        stmt.bindLong(2, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isAbnormalExit() ? 1 : 0;
        stmt.bindLong(3, _tmp_1);
        final TaskFileInfo _tmpTaskFileInfo = value.getTaskFileInfo();
        if (_tmpTaskFileInfo != null) {
          if (_tmpTaskFileInfo.getUrl() == null) {
            stmt.bindNull(4);
          } else {
            stmt.bindString(4, _tmpTaskFileInfo.getUrl());
          }
          if (_tmpTaskFileInfo.getTaskName() == null) {
            stmt.bindNull(5);
          } else {
            stmt.bindString(5, _tmpTaskFileInfo.getTaskName());
          }
          if (_tmpTaskFileInfo.getSaveName() == null) {
            stmt.bindNull(6);
          } else {
            stmt.bindString(6, _tmpTaskFileInfo.getSaveName());
          }
          if (_tmpTaskFileInfo.getSavePath() == null) {
            stmt.bindNull(7);
          } else {
            stmt.bindString(7, _tmpTaskFileInfo.getSavePath());
          }
        } else {
          stmt.bindNull(4);
          stmt.bindNull(5);
          stmt.bindNull(6);
          stmt.bindNull(7);
        }
        final TaskProgress _tmpTaskProgress = value.getTaskProgress();
        if (_tmpTaskProgress != null) {
          stmt.bindLong(8, _tmpTaskProgress.getTotalSize());
          stmt.bindLong(9, _tmpTaskProgress.getDownloadSize());
          final int _tmp_2;
          _tmp_2 = _tmpTaskProgress.isChunked() ? 1 : 0;
          stmt.bindLong(10, _tmp_2);
        } else {
          stmt.bindNull(8);
          stmt.bindNull(9);
          stmt.bindNull(10);
        }
        // Placeholder 11 feeds WHERE `id` = ?. For example, a record with id 7 changes only the
        // row with id 7, and changes nothing if that row does not exist.
        stmt.bindLong(11, value.getId());
      }
    };
  }

  // Inserts one record inside its own transaction. setTransactionSuccessful is reached only if the
  // insert returns normally; if it throws, endTransaction in the finally block rolls the work back
  // and the exception reaches the caller.
  @Override
  public void insert(final TaskRecord task) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfTaskRecord.insert(task);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes the row with the record's id inside a transaction, with the same commit-or-roll-back
  // pattern as insert.
  @Override
  public void delete(final TaskRecord task) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfTaskRecord.handle(task);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Writes every column of the record over the row with the same id, and commits only if the
  // statement succeeds.
  @Override
  public void update(final TaskRecord task) {
    __db.beginTransaction();
    try {
      __updateAdapterOfTaskRecord.handle(task);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Returns at most pageSize records whose status is any of the given ones. The SQL is built on
  // each call because the IN list needs one placeholder per status; with two statuses it reads
  // IN(?,?) LIMIT ? OFFSET ?.
  @Override
  public SingleSource2<List<TaskRecord>> getByStatusPage(final int pageIndex, final int pageSize,
      final TaskStatus... status) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM task_record WHERE status IN(");
    final int _inputSize = status.length;
    // With no statuses nothing is appended, which leaves IN(). SQLite treats that as an empty set,
    // so the query matches no rows.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") LIMIT ");
    _stringBuilder.append("?");
    _stringBuilder.append(" OFFSET ");
    _stringBuilder.append("?");
    final String _sql = _stringBuilder.toString();
    // One argument per status, plus one for LIMIT and one for OFFSET; two statuses give 4.
    final int _argCount = 0 + _inputSize + 1 + 1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Statuses take placeholders 1 to n in the order passed, each converted to its stored int now.
    // Changing the array after this call therefore has no effect on the query.
    for (TaskStatus _item : status) {
      final int _tmp;
      _tmp = __converter.toValue(_item);
      _statement.bindLong(_argIndex, _tmp);
      _argIndex ++;
    }
    // LIMIT sits right after the n status placeholders, at n+1, and OFFSET follows at n+2; with
    // two statuses these are 3 and 4.
    _argIndex = 1 + _inputSize;
    _statement.bindLong(_argIndex, pageSize);
    _argIndex = 1 + _inputSize + 1;
    // pageIndex is bound as the OFFSET value itself, so it counts rows skipped. For example,
    // pageSize 20 with pageIndex 40 skips 40 matching rows and returns up to the next 20.
    _statement.bindLong(_argIndex, pageIndex);
    // The query itself runs only inside this Callable, against the statement bound above; the
    // database and converter are reached through the enclosing instance.
    return SingleSource2.fromCallable(new Callable<List<TaskRecord>>() {
      @Override
      public List<TaskRecord> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          // Column positions are looked up by name once, before the loop. getColumnIndexOrThrow
          // throws IllegalArgumentException if the result lacks a column this mapping expects.
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
          final int _cursorIndexOfAbnormalExit = _cursor.getColumnIndexOrThrow("abnormalExit");
          final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
          final int _cursorIndexOfTaskName = _cursor.getColumnIndexOrThrow("taskName");
          final int _cursorIndexOfSaveName = _cursor.getColumnIndexOrThrow("saveName");
          final int _cursorIndexOfSavePath = _cursor.getColumnIndexOrThrow("savePath");
          final int _cursorIndexOfTotalSize = _cursor.getColumnIndexOrThrow("totalSize");
          final int _cursorIndexOfDownloadSize = _cursor.getColumnIndexOrThrow("downloadSize");
          final int _cursorIndexOfIsChunked = _cursor.getColumnIndexOrThrow("isChunked");
          // The list is presized to the cursor's row count; an empty result gives an empty list,
          // not null.
          final List<TaskRecord> _result = new ArrayList<TaskRecord>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TaskRecord _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final TaskStatus _tmpStatus;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfStatus);
            // Reverses the toValue mapping used by the write adapters.
            _tmpStatus = __converter.toStatus(_tmp_1);
            final boolean _tmpAbnormalExit;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfAbnormalExit);
            // Any nonzero integer, not just 1, reads back as true.
            _tmpAbnormalExit = _tmp_2 != 0;
            final TaskFileInfo _tmpTaskFileInfo;
            // File info is null only when all four columns are NULL; if any one holds a value, a
            // TaskFileInfo is built with nulls for the others. A stored TaskFileInfo whose four
            // fields were all null therefore reads back as a null TaskFileInfo.
            if (_cursor.isNull(_cursorIndexOfUrl) && _cursor.isNull(_cursorIndexOfTaskName) && _cursor.isNull(_cursorIndexOfSaveName) && _cursor.isNull(_cursorIndexOfSavePath)) {
              _tmpTaskFileInfo = null;
            } else {
              final String _tmpUrl;
              _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
              final String _tmpTaskName;
              _tmpTaskName = _cursor.getString(_cursorIndexOfTaskName);
              final String _tmpSaveName;
              _tmpSaveName = _cursor.getString(_cursorIndexOfSaveName);
              final String _tmpSavePath;
              _tmpSavePath = _cursor.getString(_cursorIndexOfSavePath);
              _tmpTaskFileInfo = new TaskFileInfo(_tmpUrl,_tmpTaskName,_tmpSaveName,_tmpSavePath);
            }
            final TaskProgress _tmpTaskProgress;
            // Progress follows the same all-NULL rule over its three columns. When it is built,
            // its fields are filled through setters rather than a constructor.
            if (_cursor.isNull(_cursorIndexOfTotalSize) && _cursor.isNull(_cursorIndexOfDownloadSize) && _cursor.isNull(_cursorIndexOfIsChunked)) {
              _tmpTaskProgress = null;
            } else {
              _tmpTaskProgress = new TaskProgress();
              final long _tmpTotalSize;
              _tmpTotalSize = _cursor.getLong(_cursorIndexOfTotalSize);
              _tmpTaskProgress.setTotalSize(_tmpTotalSize);
              final long _tmpDownloadSize;
              _tmpDownloadSize = _cursor.getLong(_cursorIndexOfDownloadSize);
              _tmpTaskProgress.setDownloadSize(_tmpDownloadSize);
              final boolean _tmpIsChunked;
              final int _tmp_3;
              _tmp_3 = _cursor.getInt(_cursorIndexOfIsChunked);
              _tmpIsChunked = _tmp_3 != 0;
              _tmpTaskProgress.setChunked(_tmpIsChunked);
            }
            // The constructor order is id, file info, status, progress, abnormalExit, which
            // differs from the column order.
            _item = new TaskRecord(_tmpId,_tmpTaskFileInfo,_tmpStatus,_tmpTaskProgress,_tmpAbnormalExit);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing in finally frees the cursor even when a column lookup or conversion throws
          // partway through the loop.
          _cursor.close();
        }
      }

      // Returns the RoomSQLiteQuery taken from Room's pool by acquire only when this Callable
      // object is finalized, so the bound statement stays usable by this Callable until then.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  // Pages through the whole table without a status filter. The SQL is fixed, so it is a constant
  // string with exactly two placeholders.
  @Override
  public SingleSource2<List<TaskRecord>> getPage(final int pageIndex, final int pageSize) {
    final String _sql = "SELECT * FROM task_record LIMIT ? OFFSET ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // LIMIT is placeholder 1 and OFFSET is placeholder 2; as in getByStatusPage, pageIndex is
    // taken as a row count.
    _statement.bindLong(_argIndex, pageSize);
    _argIndex = 2;
    _statement.bindLong(_argIndex, pageIndex);
    return SingleSource2.fromCallable(new Callable<List<TaskRecord>>() {
      @Override
      public List<TaskRecord> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
          final int _cursorIndexOfAbnormalExit = _cursor.getColumnIndexOrThrow("abnormalExit");
          final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
          final int _cursorIndexOfTaskName = _cursor.getColumnIndexOrThrow("taskName");
          final int _cursorIndexOfSaveName = _cursor.getColumnIndexOrThrow("saveName");
          final int _cursorIndexOfSavePath = _cursor.getColumnIndexOrThrow("savePath");
          final int _cursorIndexOfTotalSize = _cursor.getColumnIndexOrThrow("totalSize");
          final int _cursorIndexOfDownloadSize = _cursor.getColumnIndexOrThrow("downloadSize");
          final int _cursorIndexOfIsChunked = _cursor.getColumnIndexOrThrow("isChunked");
          final List<TaskRecord> _result = new ArrayList<TaskRecord>(_cursor.getCount());
          // moveToNext starts before the first row, so the first call lands on row one, and the
          // loop ends after the last row; an empty page never enters the loop.
          while(_cursor.moveToNext()) {
            final TaskRecord _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final TaskStatus _tmpStatus;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfStatus);
            _tmpStatus = __converter.toStatus(_tmp_1);
            final boolean _tmpAbnormalExit;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfAbnormalExit);
            _tmpAbnormalExit = _tmp_2 != 0;
            final TaskFileInfo _tmpTaskFileInfo;
            if (_cursor.isNull(_cursorIndexOfUrl) && _cursor.isNull(_cursorIndexOfTaskName) && _cursor.isNull(_cursorIndexOfSaveName) && _cursor.isNull(_cursorIndexOfSavePath)) {
              _tmpTaskFileInfo = null;
            } else {
              final String _tmpUrl;
              _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
              final String _tmpTaskName;
              _tmpTaskName = _cursor.getString(_cursorIndexOfTaskName);
              final String _tmpSaveName;
              _tmpSaveName = _cursor.getString(_cursorIndexOfSaveName);
              final String _tmpSavePath;
              _tmpSavePath = _cursor.getString(_cursorIndexOfSavePath);
              _tmpTaskFileInfo = new TaskFileInfo(_tmpUrl,_tmpTaskName,_tmpSaveName,_tmpSavePath);
            }
            final TaskProgress _tmpTaskProgress;
            if (_cursor.isNull(_cursorIndexOfTotalSize) && _cursor.isNull(_cursorIndexOfDownloadSize) && _cursor.isNull(_cursorIndexOfIsChunked)) {
              _tmpTaskProgress = null;
            } else {
              _tmpTaskProgress = new TaskProgress();
              final long _tmpTotalSize;
              _tmpTotalSize = _cursor.getLong(_cursorIndexOfTotalSize);
              _tmpTaskProgress.setTotalSize(_tmpTotalSize);
              final long _tmpDownloadSize;
              _tmpDownloadSize = _cursor.getLong(_cursorIndexOfDownloadSize);
              _tmpTaskProgress.setDownloadSize(_tmpDownloadSize);
              final boolean _tmpIsChunked;
              final int _tmp_3;
              _tmp_3 = _cursor.getInt(_cursorIndexOfIsChunked);
              _tmpIsChunked = _tmp_3 != 0;
              _tmpTaskProgress.setChunked(_tmpIsChunked);
            }
            _item = new TaskRecord(_tmpId,_tmpTaskFileInfo,_tmpStatus,_tmpTaskProgress,_tmpAbnormalExit);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  // Updates a batch inside one transaction. handleMultiple runs the update statement once per
  // record, and if any run throws, none of the batch is committed. An empty list commits a
  // transaction with no changes.
  @Override
  public void updateAll(final List<TaskRecord> records) {
    __db.beginTransaction();
    try {
      __updateAdapterOfTaskRecord.handleMultiple(records);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Fetches the records whose id is among the given ones; each id gets its own placeholder, so ids
  // 3, 5 and 9 give IN(?,?,?). An id with no row is simply absent from the list, a repeated id
  // still matches its row only once, and there is no ORDER BY, so list order is not tied to
  // argument order.
  @Override
  public SingleSource2<List<TaskRecord>> getByIds(final int... ids) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM task_record WHERE id IN(");
    final int _inputSize = ids.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Only the ids are arguments here, so the count equals the array length; an empty array leaves
    // IN() and returns an empty list.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (int _item : ids) {
      _statement.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    return SingleSource2.fromCallable(new Callable<List<TaskRecord>>() {
      @Override
      public List<TaskRecord> call() throws Exception {
        // Row mapping below matches the other list queries, so a change to the columns has to be
        // made in every copy.
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
          final int _cursorIndexOfAbnormalExit = _cursor.getColumnIndexOrThrow("abnormalExit");
          final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
          final int _cursorIndexOfTaskName = _cursor.getColumnIndexOrThrow("taskName");
          final int _cursorIndexOfSaveName = _cursor.getColumnIndexOrThrow("saveName");
          final int _cursorIndexOfSavePath = _cursor.getColumnIndexOrThrow("savePath");
          final int _cursorIndexOfTotalSize = _cursor.getColumnIndexOrThrow("totalSize");
          final int _cursorIndexOfDownloadSize = _cursor.getColumnIndexOrThrow("downloadSize");
          final int _cursorIndexOfIsChunked = _cursor.getColumnIndexOrThrow("isChunked");
          final List<TaskRecord> _result = new ArrayList<TaskRecord>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TaskRecord _item_1;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final TaskStatus _tmpStatus;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfStatus);
            _tmpStatus = __converter.toStatus(_tmp_1);
            final boolean _tmpAbnormalExit;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfAbnormalExit);
            _tmpAbnormalExit = _tmp_2 != 0;
            final TaskFileInfo _tmpTaskFileInfo;
            if (_cursor.isNull(_cursorIndexOfUrl) && _cursor.isNull(_cursorIndexOfTaskName) && _cursor.isNull(_cursorIndexOfSaveName) && _cursor.isNull(_cursorIndexOfSavePath)) {
              _tmpTaskFileInfo = null;
            } else {
              final String _tmpUrl;
              _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
              final String _tmpTaskName;
              _tmpTaskName = _cursor.getString(_cursorIndexOfTaskName);
              final String _tmpSaveName;
              _tmpSaveName = _cursor.getString(_cursorIndexOfSaveName);
              final String _tmpSavePath;
              _tmpSavePath = _cursor.getString(_cursorIndexOfSavePath);
              _tmpTaskFileInfo = new TaskFileInfo(_tmpUrl,_tmpTaskName,_tmpSaveName,_tmpSavePath);
            }
            final TaskProgress _tmpTaskProgress;
            if (_cursor.isNull(_cursorIndexOfTotalSize) && _cursor.isNull(_cursorIndexOfDownloadSize) && _cursor.isNull(_cursorIndexOfIsChunked)) {
              _tmpTaskProgress = null;
            } else {
              _tmpTaskProgress = new TaskProgress();
              final long _tmpTotalSize;
              _tmpTotalSize = _cursor.getLong(_cursorIndexOfTotalSize);
              _tmpTaskProgress.setTotalSize(_tmpTotalSize);
              final long _tmpDownloadSize;
              _tmpDownloadSize = _cursor.getLong(_cursorIndexOfDownloadSize);
              _tmpTaskProgress.setDownloadSize(_tmpDownloadSize);
              final boolean _tmpIsChunked;
              final int _tmp_3;
              _tmp_3 = _cursor.getInt(_cursorIndexOfIsChunked);
              _tmpIsChunked = _tmp_3 != 0;
              _tmpTaskProgress.setChunked(_tmpIsChunked);
            }
            _item_1 = new TaskRecord(_tmpId,_tmpTaskFileInfo,_tmpStatus,_tmpTaskProgress,_tmpAbnormalExit);
            _result.add(_item_1);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  // Returns every record whose status is any of the given ones, with no paging. Binding and the
  // empty-argument case work as in getByStatusPage.
  @Override
  public SingleSource2<List<TaskRecord>> getByStatus(final TaskStatus... status) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM task_record WHERE status IN(");
    final int _inputSize = status.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // One argument per status; three statuses give IN(?,?,?) and three bindings, starting at index
    // 1.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (TaskStatus _item : status) {
      final int _tmp;
      _tmp = __converter.toValue(_item);
      _statement.bindLong(_argIndex, _tmp);
      _argIndex ++;
    }
    return SingleSource2.fromCallable(new Callable<List<TaskRecord>>() {
      @Override
      public List<TaskRecord> call() throws Exception {
        // Each status filter compares the stored int, so a record written under a different
        // converter mapping would not match here.
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
          final int _cursorIndexOfAbnormalExit = _cursor.getColumnIndexOrThrow("abnormalExit");
          final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
          final int _cursorIndexOfTaskName = _cursor.getColumnIndexOrThrow("taskName");
          final int _cursorIndexOfSaveName = _cursor.getColumnIndexOrThrow("saveName");
          final int _cursorIndexOfSavePath = _cursor.getColumnIndexOrThrow("savePath");
          final int _cursorIndexOfTotalSize = _cursor.getColumnIndexOrThrow("totalSize");
          final int _cursorIndexOfDownloadSize = _cursor.getColumnIndexOrThrow("downloadSize");
          final int _cursorIndexOfIsChunked = _cursor.getColumnIndexOrThrow("isChunked");
          final List<TaskRecord> _result = new ArrayList<TaskRecord>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TaskRecord _item_1;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final TaskStatus _tmpStatus;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfStatus);
            _tmpStatus = __converter.toStatus(_tmp_1);
            final boolean _tmpAbnormalExit;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfAbnormalExit);
            _tmpAbnormalExit = _tmp_2 != 0;
            final TaskFileInfo _tmpTaskFileInfo;
            if (_cursor.isNull(_cursorIndexOfUrl) && _cursor.isNull(_cursorIndexOfTaskName) && _cursor.isNull(_cursorIndexOfSaveName) && _cursor.isNull(_cursorIndexOfSavePath)) {
              _tmpTaskFileInfo = null;
            } else {
              final String _tmpUrl;
              _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
              final String _tmpTaskName;
              _tmpTaskName = _cursor.getString(_cursorIndexOfTaskName);
              final String _tmpSaveName;
              _tmpSaveName = _cursor.getString(_cursorIndexOfSaveName);
              final String _tmpSavePath;
              _tmpSavePath = _cursor.getString(_cursorIndexOfSavePath);
              _tmpTaskFileInfo = new TaskFileInfo(_tmpUrl,_tmpTaskName,_tmpSaveName,_tmpSavePath);
            }
            final TaskProgress _tmpTaskProgress;
            if (_cursor.isNull(_cursorIndexOfTotalSize) && _cursor.isNull(_cursorIndexOfDownloadSize) && _cursor.isNull(_cursorIndexOfIsChunked)) {
              _tmpTaskProgress = null;
            } else {
              _tmpTaskProgress = new TaskProgress();
              final long _tmpTotalSize;
              _tmpTotalSize = _cursor.getLong(_cursorIndexOfTotalSize);
              _tmpTaskProgress.setTotalSize(_tmpTotalSize);
              final long _tmpDownloadSize;
              _tmpDownloadSize = _cursor.getLong(_cursorIndexOfDownloadSize);
              _tmpTaskProgress.setDownloadSize(_tmpDownloadSize);
              final boolean _tmpIsChunked;
              final int _tmp_3;
              _tmp_3 = _cursor.getInt(_cursorIndexOfIsChunked);
              _tmpIsChunked = _tmp_3 != 0;
              _tmpTaskProgress.setChunked(_tmpIsChunked);
            }
            _item_1 = new TaskRecord(_tmpId,_tmpTaskFileInfo,_tmpStatus,_tmpTaskProgress,_tmpAbnormalExit);
            _result.add(_item_1);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  // Looks up a single record by id, with one bound argument.
  @Override
  public SingleSource2<TaskRecord> get(final int id) {
    final String _sql = "SELECT * FROM task_record WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    return SingleSource2.fromCallable(new Callable<TaskRecord>() {
      @Override
      public TaskRecord call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
          final int _cursorIndexOfAbnormalExit = _cursor.getColumnIndexOrThrow("abnormalExit");
          final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
          final int _cursorIndexOfTaskName = _cursor.getColumnIndexOrThrow("taskName");
          final int _cursorIndexOfSaveName = _cursor.getColumnIndexOrThrow("saveName");
          final int _cursorIndexOfSavePath = _cursor.getColumnIndexOrThrow("savePath");
          final int _cursorIndexOfTotalSize = _cursor.getColumnIndexOrThrow("totalSize");
          final int _cursorIndexOfDownloadSize = _cursor.getColumnIndexOrThrow("downloadSize");
          final int _cursorIndexOfIsChunked = _cursor.getColumnIndexOrThrow("isChunked");
          final TaskRecord _result;
          // Only the first row is read; if several rows matched, the rest are ignored.
          if(_cursor.moveToFirst()) {
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final TaskStatus _tmpStatus;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfStatus);
            _tmpStatus = __converter.toStatus(_tmp);
            final boolean _tmpAbnormalExit;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfAbnormalExit);
            _tmpAbnormalExit = _tmp_1 != 0;
            final TaskFileInfo _tmpTaskFileInfo;
            if (_cursor.isNull(_cursorIndexOfUrl) && _cursor.isNull(_cursorIndexOfTaskName) && _cursor.isNull(_cursorIndexOfSaveName) && _cursor.isNull(_cursorIndexOfSavePath)) {
              _tmpTaskFileInfo = null;
            } else {
              final String _tmpUrl;
              _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
              final String _tmpTaskName;
              _tmpTaskName = _cursor.getString(_cursorIndexOfTaskName);
              final String _tmpSaveName;
              _tmpSaveName = _cursor.getString(_cursorIndexOfSaveName);
              final String _tmpSavePath;
              _tmpSavePath = _cursor.getString(_cursorIndexOfSavePath);
              _tmpTaskFileInfo = new TaskFileInfo(_tmpUrl,_tmpTaskName,_tmpSaveName,_tmpSavePath);
            }
            final TaskProgress _tmpTaskProgress;
            if (_cursor.isNull(_cursorIndexOfTotalSize) && _cursor.isNull(_cursorIndexOfDownloadSize) && _cursor.isNull(_cursorIndexOfIsChunked)) {
              _tmpTaskProgress = null;
            } else {
              _tmpTaskProgress = new TaskProgress();
              final long _tmpTotalSize;
              _tmpTotalSize = _cursor.getLong(_cursorIndexOfTotalSize);
              _tmpTaskProgress.setTotalSize(_tmpTotalSize);
              final long _tmpDownloadSize;
              _tmpDownloadSize = _cursor.getLong(_cursorIndexOfDownloadSize);
              _tmpTaskProgress.setDownloadSize(_tmpDownloadSize);
              final boolean _tmpIsChunked;
              final int _tmp_2;
              _tmp_2 = _cursor.getInt(_cursorIndexOfIsChunked);
              _tmpIsChunked = _tmp_2 != 0;
              _tmpTaskProgress.setChunked(_tmpIsChunked);
            }
            _result = new TaskRecord(_tmpId,_tmpTaskFileInfo,_tmpStatus,_tmpTaskProgress,_tmpAbnormalExit);
          } else {
            // No row has this id, so the Callable returns null instead of throwing.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  // Reads every row of the table with no filter, paging or ordering, loading all of them into one
  // list.
  @Override
  public SingleSource2<List<TaskRecord>> getAll() {
    final String _sql = "SELECT * FROM task_record";
    // The query has no placeholders, so it is acquired with zero bind arguments.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return SingleSource2.fromCallable(new Callable<List<TaskRecord>>() {
      @Override
      public List<TaskRecord> call() throws Exception {
        // Uses the same column lookup and row mapping as the filtered queries, so an empty table
        // yields an empty list.
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
          final int _cursorIndexOfAbnormalExit = _cursor.getColumnIndexOrThrow("abnormalExit");
          final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
          final int _cursorIndexOfTaskName = _cursor.getColumnIndexOrThrow("taskName");
          final int _cursorIndexOfSaveName = _cursor.getColumnIndexOrThrow("saveName");
          final int _cursorIndexOfSavePath = _cursor.getColumnIndexOrThrow("savePath");
          final int _cursorIndexOfTotalSize = _cursor.getColumnIndexOrThrow("totalSize");
          final int _cursorIndexOfDownloadSize = _cursor.getColumnIndexOrThrow("downloadSize");
          final int _cursorIndexOfIsChunked = _cursor.getColumnIndexOrThrow("isChunked");
          final List<TaskRecord> _result = new ArrayList<TaskRecord>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TaskRecord _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final TaskStatus _tmpStatus;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfStatus);
            _tmpStatus = __converter.toStatus(_tmp);
            final boolean _tmpAbnormalExit;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfAbnormalExit);
            _tmpAbnormalExit = _tmp_1 != 0;
            final TaskFileInfo _tmpTaskFileInfo;
            if (_cursor.isNull(_cursorIndexOfUrl) && _cursor.isNull(_cursorIndexOfTaskName) && _cursor.isNull(_cursorIndexOfSaveName) && _cursor.isNull(_cursorIndexOfSavePath)) {
              _tmpTaskFileInfo = null;
            } else {
              final String _tmpUrl;
              _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
              final String _tmpTaskName;
              _tmpTaskName = _cursor.getString(_cursorIndexOfTaskName);
              final String _tmpSaveName;
              _tmpSaveName = _cursor.getString(_cursorIndexOfSaveName);
              final String _tmpSavePath;
              _tmpSavePath = _cursor.getString(_cursorIndexOfSavePath);
              _tmpTaskFileInfo = new TaskFileInfo(_tmpUrl,_tmpTaskName,_tmpSaveName,_tmpSavePath);
            }
            final TaskProgress _tmpTaskProgress;
            if (_cursor.isNull(_cursorIndexOfTotalSize) && _cursor.isNull(_cursorIndexOfDownloadSize) && _cursor.isNull(_cursorIndexOfIsChunked)) {
              _tmpTaskProgress = null;
            } else {
              _tmpTaskProgress = new TaskProgress();
              final long _tmpTotalSize;
              _tmpTotalSize = _cursor.getLong(_cursorIndexOfTotalSize);
              _tmpTaskProgress.setTotalSize(_tmpTotalSize);
              final long _tmpDownloadSize;
              _tmpDownloadSize = _cursor.getLong(_cursorIndexOfDownloadSize);
              _tmpTaskProgress.setDownloadSize(_tmpDownloadSize);
              final boolean _tmpIsChunked;
              final int _tmp_2;
              _tmp_2 = _cursor.getInt(_cursorIndexOfIsChunked);
              _tmpIsChunked = _tmp_2 != 0;
              _tmpTaskProgress.setChunked(_tmpIsChunked);
            }
            _item = new TaskRecord(_tmpId,_tmpTaskFileInfo,_tmpStatus,_tmpTaskProgress,_tmpAbnormalExit);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }
}
