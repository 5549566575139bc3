/*
 * Saves, changes, deletes and reads SuckRecord rows in the records table through a RoomDatabase,
 * and totals them by calendar day, month and year. Each public method wraps its SQL work in a
 * Callable and passes it to CoroutinesRoom.execute with the caller's Continuation, so the result
 * comes back through a suspending call and not as a direct return value. Writes run inside an
 * explicit transaction, and reads carry a cancellation signal. Most reads turn the stored date
 * into unpadded year-month-day or year-month keys with SQLite strftime, so callers must pass keys
 * in that exact form. Query statements are taken from a pool before execute and returned to it in
 * each callable's finally block.
 */
package com.rentelio.becare.data.model.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.rentelio.becare.data.model.SuckRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

/**
 * Implements RecordDao by pairing each interface method with one fixed SQL statement. The three
 * entity adapters are built once and shared by every write call made on this instance.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class RecordDao_Impl implements RecordDao {
  // The database that every statement, cursor and transaction in this class goes through; it is
  // set once and never replaced.
  private final RoomDatabase __db;

  // Builds and binds the insert-or-replace statement; insertSuckRecord uses it to get the new row
  // id back.
  private final EntityInsertionAdapter<SuckRecord> __insertionAdapterOfSuckRecord;

  // Builds and binds the delete-by-id statement; it returns the number of rows removed.
  private final EntityDeletionOrUpdateAdapter<SuckRecord> __deletionAdapterOfSuckRecord;

  // Builds and binds the full-row update keyed by id; it returns the number of rows changed.
  private final EntityDeletionOrUpdateAdapter<SuckRecord> __updateAdapterOfSuckRecord;

  // The three adapters only hold SQL text and bind logic, so creating them here does not touch the
  // database until a method uses them.
  public RecordDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSuckRecord = new EntityInsertionAdapter<SuckRecord>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so a record that has no id yet is stored under
        // a key the database picks. Any other id replaces an existing row with that id because of
        // OR REPLACE. The ten placeholders follow the column list in order.
        return "INSERT OR REPLACE INTO `records` (`id`,`deviceName`,`leftMacAddress`,`rightMacAddress`,`left`,`right`,`date`,`endTime`,`totalTime`,`createTime`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SuckRecord value) {
        // Binding indexes must match the column order in createQuery: 1 is id, 2 to 4 are the
        // three strings, 5 and 6 are left and right, and 7 to 10 are the four whole numbers.
        stmt.bindLong(1, value.getId());
        // The string fields may be null, and a null has to go through bindNull because bindString
        // does not take it. The same check repeats for both MAC address fields.
        if (value.getDeviceName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDeviceName());
        }
        if (value.getLeftMacAddress() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getLeftMacAddress());
        }
        if (value.getRightMacAddress() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getRightMacAddress());
        }
        // left and right are bound as doubles, but the reads return them with getFloat, so a value
        // round-trips at float precision.
        stmt.bindDouble(5, value.getLeft());
        stmt.bindDouble(6, value.getRight());
        stmt.bindLong(7, value.getDate());
        stmt.bindLong(8, value.getEndTime());
        stmt.bindLong(9, value.getTotalTime());
        stmt.bindLong(10, value.getCreateTime());
      }
    };
    this.__deletionAdapterOfSuckRecord = new EntityDeletionOrUpdateAdapter<SuckRecord>(__db) {
      @Override
      public String createQuery() {
        // Only the id is matched, so the other fields of the passed record do not affect which row
        // is deleted.
        return "DELETE FROM `records` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SuckRecord value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfSuckRecord = new EntityDeletionOrUpdateAdapter<SuckRecord>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation roll back this statement and throw, instead of
        // replacing or skipping the row. The WHERE id uses the eleventh parameter.
        return "UPDATE OR ABORT `records` SET `id` = ?,`deviceName` = ?,`leftMacAddress` = ?,`rightMacAddress` = ?,`left` = ?,`right` = ?,`date` = ?,`endTime` = ?,`totalTime` = ?,`createTime` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SuckRecord value) {
        // Slots 1 to 10 set the new values in the same order as the insert binding. Slot 11 is the
        // key that picks the row.
        stmt.bindLong(1, value.getId());
        if (value.getDeviceName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDeviceName());
        }
        if (value.getLeftMacAddress() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getLeftMacAddress());
        }
        if (value.getRightMacAddress() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getRightMacAddress());
        }
        stmt.bindDouble(5, value.getLeft());
        stmt.bindDouble(6, value.getRight());
        stmt.bindLong(7, value.getDate());
        stmt.bindLong(8, value.getEndTime());
        stmt.bindLong(9, value.getTotalTime());
        stmt.bindLong(10, value.getCreateTime());
        // The id is bound again for the WHERE clause, so with this statement a record can only
        // overwrite the row that already has its own id.
        stmt.bindLong(11, value.getId());
      }
    };
  }

  // The second argument true tells CoroutinesRoom to run the callable in a transaction context.
  // The begin/end pair inside gives the insert its own commit boundary.
  @Override
  public Object insertSuckRecord(final SuckRecord record, final Continuation<? super Long> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          // insertAndReturnId gives the rowid of the inserted or replacing row. When id was 0,
          // this is the key the database assigned.
          long _result = __insertionAdapterOfSuckRecord.insertAndReturnId(record);
          // setTransactionSuccessful must come before endTransaction in the finally block. If the
          // insert throws, this line is skipped and the transaction is rolled back.
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Resolves to the number of rows deleted: 1 when a row with the record's id existed, 0 when none
  // did.
  @Override
  public Object delete(final SuckRecord record, final Continuation<? super Integer> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        __db.beginTransaction();
        try {
          int _total = 0;
          // handle runs the delete and returns the changed-row count. It is added to _total, which
          // starts at zero.
          _total +=__deletionAdapterOfSuckRecord.handle(record);
          __db.setTransactionSuccessful();
          return _total;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Resolves to the number of rows updated. It is 0 when no row has the record's id, and no new
  // row is inserted in that case.
  @Override
  public Object updateRecord(final SuckRecord record, final Continuation<? super Integer> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        __db.beginTransaction();
        try {
          int _total = 0;
          _total +=__updateAdapterOfSuckRecord.handle(record);
          __db.setTransactionSuccessful();
          return _total;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Looks up a stored row by the exact date, totalTime and endTime it was saved with, and resolves
  // to its id or to null when nothing matches.
  @Override
  public Object getRecordId(final long date, final int totalTime, final int endTime,
      final Continuation<? super Long> continuation) {
    // LIMIT 1 returns one id even when several rows share the three values; without an ORDER BY,
    // which of them is returned is not fixed.
    final String _sql = "SELECT id FROM records WHERE date = ? AND totalTime = ? AND endTime = ? LIMIT 1";
    // The statement is taken from Room's pool with room for three arguments, and it must be
    // released exactly once, which the finally block below does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, date);
    _argIndex = 2;
    _statement.bindLong(_argIndex, totalTime);
    _argIndex = 3;
    _statement.bindLong(_argIndex, endTime);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Long _result;
          // moveToFirst is false when the query returns no rows, and the continuation then gets
          // null instead of an exception.
          if(_cursor.moveToFirst()) {
            final Long _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // The cursor is closed before the statement goes back to the pool. Because release
          // happens here, each returned call can run the query only once.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Returns one page of distinct day keys, newest day first. limit is the page size and offset is
  // how many keys to skip; for example limit 10 with offset 20 gives the third page.
  @Override
  public Object getDistinctDates(final int limit, final int offset, final Continuation<? super List<String>> continuation) {
    // strftime with 'unixepoch' reads date as seconds since the epoch in UTC, and '+8 hours'
    // shifts it before the year, month and day are taken. A timestamp at 16:00 UTC therefore
    // counts toward the next day. The CASTs remove leading zeros, so month '03' and day '05'
    // become 3 and 5 in the key. Groups are ordered by their latest timestamp, not by the text of
    // the key.
    final String _sql = "\n        SELECT DISTINCT \n            printf('%d-%d-%d',\n                strftime('%Y', date, 'unixepoch', '+8 hours'),\n                CAST(strftime('%m', date, 'unixepoch', '+8 hours') AS INTEGER),\n                CAST(strftime('%d', date, 'unixepoch', '+8 hours') AS INTEGER)\n            ) AS dateString\n        FROM records\n        GROUP BY dateString\n        ORDER BY MAX(date) DESC\n        LIMIT ? OFFSET ?\n    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // In SQLite a negative LIMIT means no limit, so passing -1 returns every day after the offset.
    _statement.bindLong(_argIndex, limit);
    _argIndex = 2;
    _statement.bindLong(_argIndex, offset);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<String>>() {
      @Override
      public List<String> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // getCount sets the list's starting capacity so it does not have to grow while rows are
          // added.
          final List<String> _result = new ArrayList<String>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final String _item;
            if (_cursor.isNull(0)) {
              _item = null;
            } else {
              _item = _cursor.getString(0);
            }
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Returns every record whose shifted day key equals date, newest first. The key must be unpadded
  // year-month-day with no leading zeros, in the form getDistinctDates returns; a zero-padded key
  // matches nothing.
  @Override
  public Object getDailyRecords(final String date, final Continuation<? super List<SuckRecord>> continuation) {
    final String _sql = "\n        SELECT * \n        FROM records \n        WHERE printf('%d-%d-%d',\n            strftime('%Y', date, 'unixepoch', '+8 hours'),\n            CAST(strftime('%m', date, 'unixepoch', '+8 hours') AS INTEGER),\n            CAST(strftime('%d', date, 'unixepoch', '+8 hours') AS INTEGER)\n        ) = ? \n        ORDER BY date DESC\n    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null date is bound as SQL NULL. Because = NULL is never true, the result is then an empty
    // list.
    if (date == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, date);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<SuckRecord>>() {
      @Override
      public List<SuckRecord> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are found by name because SELECT * does not fix their positions. A missing
          // column throws an IllegalArgumentException instead of reading the wrong field.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceName");
          final int _cursorIndexOfLeftMacAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "leftMacAddress");
          final int _cursorIndexOfRightMacAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "rightMacAddress");
          final int _cursorIndexOfLeft = CursorUtil.getColumnIndexOrThrow(_cursor, "left");
          final int _cursorIndexOfRight = CursorUtil.getColumnIndexOrThrow(_cursor, "right");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
          final int _cursorIndexOfTotalTime = CursorUtil.getColumnIndexOrThrow(_cursor, "totalTime");
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
          final List<SuckRecord> _result = new ArrayList<SuckRecord>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final SuckRecord _item;
            final long _tmpId;
            // Each row is read field by field into locals, then passed to the SuckRecord
            // constructor in its parameter order.
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpDeviceName;
            if (_cursor.isNull(_cursorIndexOfDeviceName)) {
              _tmpDeviceName = null;
            } else {
              _tmpDeviceName = _cursor.getString(_cursorIndexOfDeviceName);
            }
            final String _tmpLeftMacAddress;
            if (_cursor.isNull(_cursorIndexOfLeftMacAddress)) {
              _tmpLeftMacAddress = null;
            } else {
              _tmpLeftMacAddress = _cursor.getString(_cursorIndexOfLeftMacAddress);
            }
            final String _tmpRightMacAddress;
            if (_cursor.isNull(_cursorIndexOfRightMacAddress)) {
              _tmpRightMacAddress = null;
            } else {
              _tmpRightMacAddress = _cursor.getString(_cursorIndexOfRightMacAddress);
            }
            final float _tmpLeft;
            _tmpLeft = _cursor.getFloat(_cursorIndexOfLeft);
            final float _tmpRight;
            _tmpRight = _cursor.getFloat(_cursorIndexOfRight);
            final long _tmpDate;
            _tmpDate = _cursor.getLong(_cursorIndexOfDate);
            final int _tmpEndTime;
            // endTime and totalTime are read with getInt and passed as ints, while date and
            // createTime are read as longs.
            _tmpEndTime = _cursor.getInt(_cursorIndexOfEndTime);
            final int _tmpTotalTime;
            _tmpTotalTime = _cursor.getInt(_cursorIndexOfTotalTime);
            final long _tmpCreateTime;
            _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
            _item = new SuckRecord(_tmpId,_tmpDeviceName,_tmpLeftMacAddress,_tmpRightMacAddress,_tmpLeft,_tmpRight,_tmpDate,_tmpEndTime,_tmpTotalTime,_tmpCreateTime);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Returns all records whose shifted day key is in dates, oldest first. Keys use the same
  // unpadded format as getDailyRecords.
  @Override
  public Object getRecordsByDates(final List<String> dates,
      final Continuation<? super List<SuckRecord>> continuation) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("\n");
    _stringBuilder.append("        SELECT * ");
    _stringBuilder.append("\n");
    _stringBuilder.append("        FROM records ");
    _stringBuilder.append("\n");
    _stringBuilder.append("        WHERE printf('%d-%d-%d',");
    _stringBuilder.append("\n");
    _stringBuilder.append("            strftime('%Y', date, 'unixepoch', '+8 hours'),");
    _stringBuilder.append("\n");
    _stringBuilder.append("            CAST(strftime('%m', date, 'unixepoch', '+8 hours') AS INTEGER),");
    _stringBuilder.append("\n");
    _stringBuilder.append("            CAST(strftime('%d', date, 'unixepoch', '+8 hours') AS INTEGER)");
    _stringBuilder.append("\n");
    _stringBuilder.append("        ) IN (");
    final int _inputSize = dates.size();
    // One "?" is written for each list element, so the SQL text changes with the list size. An
    // empty list gives IN (), which SQLite accepts and which matches no row.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    _stringBuilder.append("\n");
    _stringBuilder.append("        ORDER BY date ASC");
    _stringBuilder.append("\n");
    _stringBuilder.append("    ");
    final String _sql = _stringBuilder.toString();
    // The argument count equals the list size because this query has no other parameters.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Parameters are bound in list order starting at 1. A null element is bound as NULL and never
    // matches, because IN does not treat NULL as equal to anything.
    for (String _item : dates) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<SuckRecord>>() {
      @Override
      public List<SuckRecord> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceName");
          final int _cursorIndexOfLeftMacAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "leftMacAddress");
          final int _cursorIndexOfRightMacAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "rightMacAddress");
          final int _cursorIndexOfLeft = CursorUtil.getColumnIndexOrThrow(_cursor, "left");
          final int _cursorIndexOfRight = CursorUtil.getColumnIndexOrThrow(_cursor, "right");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
          final int _cursorIndexOfTotalTime = CursorUtil.getColumnIndexOrThrow(_cursor, "totalTime");
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
          final List<SuckRecord> _result = new ArrayList<SuckRecord>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            // This row mapping is the same as in getDailyRecords; the loop variable is named
            // _item_1 so it does not clash with the _item used in the binding loop above.
            final SuckRecord _item_1;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpDeviceName;
            if (_cursor.isNull(_cursorIndexOfDeviceName)) {
              _tmpDeviceName = null;
            } else {
              _tmpDeviceName = _cursor.getString(_cursorIndexOfDeviceName);
            }
            final String _tmpLeftMacAddress;
            if (_cursor.isNull(_cursorIndexOfLeftMacAddress)) {
              _tmpLeftMacAddress = null;
            } else {
              _tmpLeftMacAddress = _cursor.getString(_cursorIndexOfLeftMacAddress);
            }
            final String _tmpRightMacAddress;
            if (_cursor.isNull(_cursorIndexOfRightMacAddress)) {
              _tmpRightMacAddress = null;
            } else {
              _tmpRightMacAddress = _cursor.getString(_cursorIndexOfRightMacAddress);
            }
            final float _tmpLeft;
            _tmpLeft = _cursor.getFloat(_cursorIndexOfLeft);
            final float _tmpRight;
            _tmpRight = _cursor.getFloat(_cursorIndexOfRight);
            final long _tmpDate;
            _tmpDate = _cursor.getLong(_cursorIndexOfDate);
            final int _tmpEndTime;
            _tmpEndTime = _cursor.getInt(_cursorIndexOfEndTime);
            final int _tmpTotalTime;
            _tmpTotalTime = _cursor.getInt(_cursorIndexOfTotalTime);
            final long _tmpCreateTime;
            _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
            _item_1 = new SuckRecord(_tmpId,_tmpDeviceName,_tmpLeftMacAddress,_tmpRightMacAddress,_tmpLeft,_tmpRight,_tmpDate,_tmpEndTime,_tmpTotalTime,_tmpCreateTime);
            _result.add(_item_1);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Returns one DailyStats per shifted calendar day across the whole table, with the most recent
  // day first.
  @Override
  public Object getDayStats(final Continuation<? super List<DailyStats>> continuation) {
    // GROUP BY 1 groups by the first result column, the day key. COALESCE turns SUM's NULL into 0.
    // leftCount and rightCount count the rows whose left or right value is above zero, and count
    // is the total number of rows that day. For example, rows with (left, right) of (2, 0) and (3,
    // 1) give leftTotal 5, rightTotal 1, total 6, leftCount 2, rightCount 1 and count 2.
    final String _sql = "\n        SELECT \n            printf('%d-%d-%d',\n                strftime('%Y', date, 'unixepoch', '+8 hours'),\n                CAST(strftime('%m', date, 'unixepoch', '+8 hours') AS INTEGER),\n                CAST(strftime('%d', date, 'unixepoch', '+8 hours') AS INTEGER)\n            ) as date,\n            COALESCE(SUM(totalTime), 0) as totalTime,\n            COALESCE(SUM(`left`), 0.0) as leftTotal,\n            COALESCE(SUM(`right`), 0.0) as rightTotal,\n            COALESCE(SUM(`left`) + SUM(`right`), 0.0) as total,\n            COALESCE(SUM(CASE WHEN `left` > 0 THEN 1 ELSE 0 END), 0) as leftCount,\n            COALESCE(SUM(CASE WHEN `right` > 0 THEN 1 ELSE 0 END), 0) as rightCount,\n            COALESCE(COUNT(*), 0) as count\n        FROM records\n        GROUP BY 1\n        ORDER BY MAX(records.date) DESC\n    ";
    // There are no parameters, so the pooled statement is acquired with zero arguments.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<DailyStats>>() {
      @Override
      public List<DailyStats> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<DailyStats> _result = new ArrayList<DailyStats>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final DailyStats _item;
            final String _tmpDate;
            if (_cursor.isNull(0)) {
              _tmpDate = null;
            } else {
              _tmpDate = _cursor.getString(0);
            }
            final long _tmpTotalTime;
            // Columns are read by position 0 to 7, so these indexes must stay in step with the
            // order of the SELECT list.
            _tmpTotalTime = _cursor.getLong(1);
            final float _tmpLeftTotal;
            _tmpLeftTotal = _cursor.getFloat(2);
            final float _tmpRightTotal;
            _tmpRightTotal = _cursor.getFloat(3);
            final float _tmpTotal;
            _tmpTotal = _cursor.getFloat(4);
            final int _tmpLeftCount;
            _tmpLeftCount = _cursor.getInt(5);
            final int _tmpRightCount;
            _tmpRightCount = _cursor.getInt(6);
            final int _tmpCount;
            _tmpCount = _cursor.getInt(7);
            // The constructor takes total before leftTotal and rightTotal, and count before
            // leftCount and rightCount, which is not the column order. A reordered argument here
            // would swap values silently.
            _item = new DailyStats(_tmpDate,_tmpTotalTime,_tmpTotal,_tmpLeftTotal,_tmpRightTotal,_tmpCount,_tmpLeftCount,_tmpRightCount);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Returns per-day totals for rows whose date lies in the closed range from startDate to endDate.
  // The bounds are in the same units as the stored date column.
  @Override
  public Object getWeeklyStats(final long startDate, final long endDate,
      final Continuation<? super List<WeekStats>> continuation) {
    // The day key is returned as dateFormat, and the earliest timestamp of each day is returned as
    // date. ORDER BY date uses that per-day minimum, so days are sorted newest first by their
    // first record.
    final String _sql = "\n        SELECT \n            printf('%d-%d-%d',\n                strftime('%Y', date, 'unixepoch', '+8 hours'),\n                CAST(strftime('%m', date, 'unixepoch', '+8 hours') AS INTEGER),\n                CAST(strftime('%d', date, 'unixepoch', '+8 hours') AS INTEGER)\n            ) as dateFormat,\n            MIN(`date`) as date,  -- 用当天最小时间戳代表该天\n            COALESCE(SUM(totalTime), 0) as totalTime,\n            COALESCE(SUM(`left`), 0.0) as leftTotal,\n            COALESCE(SUM(`right`), 0.0) as rightTotal,\n            COALESCE(SUM(`left`) + SUM(`right`), 0.0) as total,\n            COALESCE(SUM(CASE WHEN `left` > 0 THEN 1 ELSE 0 END), 0) as leftCount,\n            COALESCE(SUM(CASE WHEN `right` > 0 THEN 1 ELSE 0 END), 0) as rightCount,\n            COALESCE(COUNT(*), 0) as count\n        FROM records\n        WHERE `date` >= ? AND `date` <= ?\n        GROUP BY dateFormat  -- 按格式化后的日期（天）分组\n        ORDER BY date DESC\n    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // Both bounds are inclusive, so a row stamped exactly at endDate is included.
    _statement.bindLong(_argIndex, startDate);
    _argIndex = 2;
    _statement.bindLong(_argIndex, endDate);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<WeekStats>>() {
      @Override
      public List<WeekStats> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<WeekStats> _result = new ArrayList<WeekStats>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final WeekStats _item;
            final String _tmpDateFormat;
            if (_cursor.isNull(0)) {
              _tmpDateFormat = null;
            } else {
              _tmpDateFormat = _cursor.getString(0);
            }
            final long _tmpDate;
            _tmpDate = _cursor.getLong(1);
            final long _tmpTotalTime;
            _tmpTotalTime = _cursor.getLong(2);
            final float _tmpLeftTotal;
            _tmpLeftTotal = _cursor.getFloat(3);
            final float _tmpRightTotal;
            _tmpRightTotal = _cursor.getFloat(4);
            final float _tmpTotal;
            _tmpTotal = _cursor.getFloat(5);
            final int _tmpLeftCount;
            _tmpLeftCount = _cursor.getInt(6);
            final int _tmpRightCount;
            _tmpRightCount = _cursor.getInt(7);
            final int _tmpCount;
            _tmpCount = _cursor.getInt(8);
            // WeekStats takes the numeric date first and the key second, which is the reverse of
            // the column order. Positions 1 and 0 are read to match this.
            _item = new WeekStats(_tmpDate,_tmpDateFormat,_tmpTotalTime,_tmpTotal,_tmpLeftTotal,_tmpRightTotal,_tmpCount,_tmpLeftCount,_tmpRightCount);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Returns one MonthlyStats per shifted month within the given year. The year is compared as text
  // with strftime's four-digit year, so it must be passed as four digits.
  @Override
  public Object getMonthlyStats(final String year, final Continuation<? super List<MonthlyStats>> continuation) {
    // The month key is year-month with the month unpadded by the CAST. Rows are grouped by that
    // key, and the WHERE clause keeps only rows whose shifted year equals the parameter.
    final String _sql = "\n        SELECT \n            printf('%d-%d',\n                strftime('%Y', date, 'unixepoch', '+8 hours'),\n                CAST(strftime('%m', date, 'unixepoch', '+8 hours') AS INTEGER)\n            ) as month,\n            COALESCE(SUM(totalTime), 0) as totalTime,\n            COALESCE(SUM(`left`), 0.0) as leftTotal,\n            COALESCE(SUM(`right`), 0.0) as rightTotal,\n            COALESCE(SUM(`left`) + SUM(`right`), 0.0) as total,\n            COALESCE(SUM(CASE WHEN `left` > 0 THEN 1 ELSE 0 END), 0) as leftCount,\n            COALESCE(SUM(CASE WHEN `right` > 0 THEN 1 ELSE 0 END), 0) as rightCount,\n            COALESCE(COUNT(*), 0) as count\n        FROM records\n        WHERE strftime('%Y', date, 'unixepoch', '+8 hours') = ?\n        GROUP BY month\n        ORDER BY month DESC\n    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null year is bound as NULL, and then no row passes the WHERE test.
    if (year == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, year);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<MonthlyStats>>() {
      @Override
      public List<MonthlyStats> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<MonthlyStats> _result = new ArrayList<MonthlyStats>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MonthlyStats _item;
            final String _tmpMonth;
            if (_cursor.isNull(0)) {
              _tmpMonth = null;
            } else {
              _tmpMonth = _cursor.getString(0);
            }
            final long _tmpTotalTime;
            _tmpTotalTime = _cursor.getLong(1);
            final float _tmpLeftTotal;
            _tmpLeftTotal = _cursor.getFloat(2);
            final float _tmpRightTotal;
            _tmpRightTotal = _cursor.getFloat(3);
            final float _tmpTotal;
            _tmpTotal = _cursor.getFloat(4);
            final int _tmpLeftCount;
            _tmpLeftCount = _cursor.getInt(5);
            final int _tmpRightCount;
            _tmpRightCount = _cursor.getInt(6);
            final int _tmpCount;
            _tmpCount = _cursor.getInt(7);
            _item = new MonthlyStats(_tmpMonth,_tmpTotalTime,_tmpTotal,_tmpLeftTotal,_tmpRightTotal,_tmpCount,_tmpLeftCount,_tmpRightCount);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Resolves to the totals for one month. The key must be unpadded year-month, because it is
  // compared with the printf output built from each row.
  @Override
  public Object getMonthStats(final String yearMonth,
      final Continuation<? super MonthlyStats> continuation) {
    // The same yearMonth fills all three placeholders. CAST(? AS INTEGER) keeps the leading year
    // digits and stops at the dash, and substr(?, 6) takes the text after a four-digit year and
    // its dash, so both halves of the label come from the parameter. Because there is an aggregate
    // and no GROUP BY, SQLite returns one row even when no record matches: the sums are 0 through
    // COALESCE and count is 0.
    final String _sql = "\n        SELECT \n            printf('%d-%d',\n                CAST(? AS INTEGER),\n                CAST(substr(?, 6) AS INTEGER)\n            ) as month,\n            COALESCE(SUM(totalTime), 0) as totalTime,\n            COALESCE(SUM(`left`), 0.0) as leftTotal,\n            COALESCE(SUM(`right`), 0.0) as rightTotal,\n            COALESCE(SUM(`left`) + SUM(`right`), 0.0) as total,\n            COALESCE(SUM(CASE WHEN `left` > 0 THEN 1 ELSE 0 END), 0) as leftCount,\n            COALESCE(SUM(CASE WHEN `right` > 0 THEN 1 ELSE 0 END), 0) as rightCount,\n            COALESCE(COUNT(*), 0) as count\n        FROM records\n        WHERE printf('%d-%d',\n            strftime('%Y', date, 'unixepoch', '+8 hours'),\n            CAST(strftime('%m', date, 'unixepoch', '+8 hours') AS INTEGER)\n        ) = ?\n    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // Each placeholder is bound separately even though they share one value, because SQLite
    // numbers every "?" on its own.
    if (yearMonth == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, yearMonth);
    }
    _argIndex = 2;
    if (yearMonth == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, yearMonth);
    }
    _argIndex = 3;
    if (yearMonth == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, yearMonth);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<MonthlyStats>() {
      @Override
      public MonthlyStats call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final MonthlyStats _result;
          // Given the single-row aggregate above, the cursor normally has a first row, and the
          // null branch only covers a cursor that comes back empty.
          if(_cursor.moveToFirst()) {
            final String _tmpMonth;
            if (_cursor.isNull(0)) {
              _tmpMonth = null;
            } else {
              _tmpMonth = _cursor.getString(0);
            }
            final long _tmpTotalTime;
            _tmpTotalTime = _cursor.getLong(1);
            final float _tmpLeftTotal;
            _tmpLeftTotal = _cursor.getFloat(2);
            final float _tmpRightTotal;
            _tmpRightTotal = _cursor.getFloat(3);
            final float _tmpTotal;
            _tmpTotal = _cursor.getFloat(4);
            final int _tmpLeftCount;
            _tmpLeftCount = _cursor.getInt(5);
            final int _tmpRightCount;
            _tmpRightCount = _cursor.getInt(6);
            final int _tmpCount;
            _tmpCount = _cursor.getInt(7);
            _result = new MonthlyStats(_tmpMonth,_tmpTotalTime,_tmpTotal,_tmpLeftTotal,_tmpRightTotal,_tmpCount,_tmpLeftCount,_tmpRightCount);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Returns per-day totals for one unpadded year-month key, newest day first. It pairs with
  // getMonthStats, which gives the total for the whole month.
  @Override
  public Object getMonthDailyStats(final String yearMonth,
      final Continuation<? super List<DailyStats>> continuation) {
    // The WHERE clause builds the same month key used by getMonthStats, and the day grouping and
    // ordering are the same as in getDayStats.
    final String _sql = "\n        SELECT \n            printf('%d-%d-%d',\n                strftime('%Y', date, 'unixepoch', '+8 hours'),\n                CAST(strftime('%m', date, 'unixepoch', '+8 hours') AS INTEGER),\n                CAST(strftime('%d', date, 'unixepoch', '+8 hours') AS INTEGER)\n            ) as date,\n            COALESCE(SUM(totalTime), 0) as totalTime,\n            COALESCE(SUM(`left`), 0.0) as leftTotal,\n            COALESCE(SUM(`right`), 0.0) as rightTotal,\n            COALESCE(SUM(`left`) + SUM(`right`), 0.0) as total,\n            COALESCE(SUM(CASE WHEN `left` > 0 THEN 1 ELSE 0 END), 0) as leftCount,\n            COALESCE(SUM(CASE WHEN `right` > 0 THEN 1 ELSE 0 END), 0) as rightCount,\n            COALESCE(COUNT(*), 0) as count\n        FROM records\n        WHERE printf('%d-%d',\n            strftime('%Y', date, 'unixepoch', '+8 hours'),\n            CAST(strftime('%m', date, 'unixepoch', '+8 hours') AS INTEGER)\n        ) = ?\n        GROUP BY 1\n        ORDER BY MAX(records.date) DESC\n    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (yearMonth == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, yearMonth);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<DailyStats>>() {
      @Override
      public List<DailyStats> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<DailyStats> _result = new ArrayList<DailyStats>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final DailyStats _item;
            final String _tmpDate;
            if (_cursor.isNull(0)) {
              _tmpDate = null;
            } else {
              _tmpDate = _cursor.getString(0);
            }
            final long _tmpTotalTime;
            _tmpTotalTime = _cursor.getLong(1);
            final float _tmpLeftTotal;
            _tmpLeftTotal = _cursor.getFloat(2);
            final float _tmpRightTotal;
            _tmpRightTotal = _cursor.getFloat(3);
            final float _tmpTotal;
            _tmpTotal = _cursor.getFloat(4);
            final int _tmpLeftCount;
            _tmpLeftCount = _cursor.getInt(5);
            final int _tmpRightCount;
            _tmpRightCount = _cursor.getInt(6);
            final int _tmpCount;
            _tmpCount = _cursor.getInt(7);
            _item = new DailyStats(_tmpDate,_tmpTotalTime,_tmpTotal,_tmpLeftTotal,_tmpRightTotal,_tmpCount,_tmpLeftCount,_tmpRightCount);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Returns totals per shifted calendar year, newest year first.
  @Override
  public Object getYearlyStats(final Continuation<? super List<YearlyStats>> continuation) {
    // The year is the four-digit string from strftime, so sorting the text in descending order
    // also sorts the years newest first.
    final String _sql = "\n        SELECT \n            strftime('%Y', date, 'unixepoch', '+8 hours') as year,\n            COALESCE(SUM(totalTime), 0) as totalTime,\n            COALESCE(SUM(`left`), 0.0) as leftTotal,\n            COALESCE(SUM(`right`), 0.0) as rightTotal,\n            COALESCE(SUM(`left`) + SUM(`right`), 0.0) as total,\n            COALESCE(SUM(CASE WHEN `left` > 0 THEN 1 ELSE 0 END), 0) as leftCount,\n            COALESCE(SUM(CASE WHEN `right` > 0 THEN 1 ELSE 0 END), 0) as rightCount,\n            COALESCE(COUNT(*), 0) as count\n        FROM records\n        GROUP BY year\n        ORDER BY year DESC\n    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<YearlyStats>>() {
      @Override
      public List<YearlyStats> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<YearlyStats> _result = new ArrayList<YearlyStats>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final YearlyStats _item;
            final String _tmpYear;
            if (_cursor.isNull(0)) {
              _tmpYear = null;
            } else {
              _tmpYear = _cursor.getString(0);
            }
            final long _tmpTotalTime;
            _tmpTotalTime = _cursor.getLong(1);
            final float _tmpLeftTotal;
            _tmpLeftTotal = _cursor.getFloat(2);
            final float _tmpRightTotal;
            _tmpRightTotal = _cursor.getFloat(3);
            final float _tmpTotal;
            _tmpTotal = _cursor.getFloat(4);
            final int _tmpLeftCount;
            _tmpLeftCount = _cursor.getInt(5);
            final int _tmpRightCount;
            _tmpRightCount = _cursor.getInt(6);
            final int _tmpCount;
            _tmpCount = _cursor.getInt(7);
            _item = new YearlyStats(_tmpYear,_tmpTotalTime,_tmpTotal,_tmpLeftTotal,_tmpRightTotal,_tmpCount,_tmpLeftCount,_tmpRightCount);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // The entity has no fields that need custom type converters, so the list of required converters
  // is empty.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
