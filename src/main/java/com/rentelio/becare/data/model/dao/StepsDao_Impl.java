/*
 * Keeps preset step programs per device in steps_presetting and exposes them as suspend calls and
 * one Flow. Every read that selects whole rows goes through __readSteps and the single cursor
 * converter. Every UPDATE goes through __update, which compiles the SQL, binds a mixed argument
 * array and returns the changed-row count. Inserts let SQLite assign the key when the id is 0, and
 * report the row id back. Rows are grouped by the deviceName column, and several updates also
 * group by title plus direction; the checked column decides which programs getCurrentSteps emits.
 */
package com.rentelio.becare.data.model.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.rentelio.becare.data.model.StepsData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

/**
 * Room DAO for the steps_presetting table. StepsData's name is stored in the deviceName column and
 * its isSelected in the checked column.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class StepsDao_Impl implements StepsDao {
  private final RoomDatabase __db;

  // Inserts a whole program. INSERT OR REPLACE lets a program with an existing nonzero id
  // overwrite that row.
  private final EntityInsertionAdapter<StepsData> __insertionAdapterOfStepsData;

  public StepsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfStepsData = new EntityInsertionAdapter<StepsData>(__db) {
      @Override
      public String createQuery() {
        // An id of 0 is bound through nullif as NULL, so a new program gets a generated key.
        return "INSERT OR REPLACE INTO `steps_presetting` (`id`,`title`,`data`,`deviceName`,`macAddress`,`direction`,`sort`,`createTime`,`checked`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StepsData value) {
        // A StepsData with id 0 becomes nullif(0, 0) = NULL, so SQLite picks the next
        // AUTOINCREMENT key. An id of 12 stays 12 and replaces row 12 if it exists.
        stmt.bindLong(1, value.getId());
        stmt.bindString(2, value.getTitle());
        stmt.bindString(3, value.getData());
        stmt.bindString(4, value.getName());
        stmt.bindString(5, value.getMacAddress());
        stmt.bindLong(6, value.getDirection());
        stmt.bindLong(7, value.getSort());
        stmt.bindLong(8, value.getCreateTime());
        // SQLite has no boolean type, so isSelected is stored as 1 or 0 and read back with != 0.
        stmt.bindLong(9, value.isSelected() ? 1 : 0);
      }
    };
  }

  // Looks up each column index by name on every row, so it works for any query that returns all
  // nine columns, in any order.
  private static StepsData __entityCursorConverter_StepsData(Cursor _cursor) {
    return new StepsData(_cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "id")),
        _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "title")),
        _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "data")),
        _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "deviceName")),
        _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "macAddress")),
        _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "direction")),
        _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "sort")),
        _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "createTime")),
        _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "checked")) != 0);
  }

  // Reads every row of a query that selects whole steps_presetting rows.
  private List<StepsData> __readSteps(final RoomSQLiteQuery _statement, final boolean release) {
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The list is sized to the cursor's row count before filling.
      final List<StepsData> _result = new ArrayList<StepsData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_StepsData(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      // release is false for the flow, whose statement must survive later runs, and true for
      // one-shot reads.
      if (release) {
        _statement.release();
      }
    }
  }

  // Runs one UPDATE in a transaction and returns the number of rows it changed.
  private Object __update(final String _sql, final Object[] args, final Continuation<? super Integer> continuation) {
    // Runs as a write on Room's transaction executor, and the int result becomes the value of the
    // suspend call.
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        for (int _i = 0; _i < args.length; _i++) {
          // Strings bind as text. Any other Number, including boxed ints, longs and the 1 or 0
          // that stand for booleans, binds as an integer through longValue.
          if (args[_i] instanceof String) {
            _stmt.bindString(_i + 1, (String) args[_i]);
          } else {
            _stmt.bindLong(_i + 1, ((Number) args[_i]).longValue());
          }
        }
        __db.beginTransaction();
        try {
          // The count lets callers tell whether any row matched; 0 means nothing changed.
          final int _result = _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object insertSteps(final StepsData stepsData, final Continuation<? super Long> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          // insertAndReturnId returns the rowid, which for this INTEGER PRIMARY KEY table is the
          // id, including one generated for an id of 0.
          long _result = __insertionAdapterOfStepsData.insertAndReturnId(stepsData);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object getSteps(final String deviceName, final Continuation<? super List<StepsData>> continuation) {
    // Ordered by sort, with id breaking ties, so programs that share a sort value keep their
    // insertion order.
    final String _sql = "\n        SELECT * FROM steps_presetting \n        WHERE deviceName = ? \n        ORDER BY sort ASC, id ASC\n    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindString(1, deviceName);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<StepsData>>() {
      @Override
      public List<StepsData> call() throws Exception {
        return __readSteps(_statement, true);
      }
    }, continuation);
  }

  @Override
  public Object getSteps(final String deviceName, final String leftDeviceAddress, final String rightDeviceAddress,
      final Continuation<? super List<StepsData>> continuation) {
    // All three values are compared with the deviceName column, so rows stored under the name or
    // under either address come back in one list.
    final String _sql = "\n        SELECT * FROM steps_presetting \n        WHERE deviceName IN (?, ?, ?)\n        ORDER BY sort ASC, id ASC\n    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    _statement.bindString(1, deviceName);
    _statement.bindString(2, leftDeviceAddress);
    _statement.bindString(3, rightDeviceAddress);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<StepsData>>() {
      @Override
      public List<StepsData> call() throws Exception {
        return __readSteps(_statement, true);
      }
    }, continuation);
  }

  @Override
  public Flow<List<StepsData>> getCurrentSteps(final String deviceName) {
    // Returns only checked rows for that deviceName, ordered by id alone without regard to sort.
    final String _sql = "\n        SELECT * FROM steps_presetting \n        WHERE deviceName = ? \n        AND checked = 1\n        ORDER BY id ASC\n    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindString(1, deviceName);
    // The flow observes steps_presetting, so any write to the table runs the query again and emits
    // a fresh list.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"steps_presetting"}, new Callable<List<StepsData>>() {
      @Override
      public List<StepsData> call() throws Exception {
        // false keeps the statement bound for later runs; finalize releases it instead.
        return __readSteps(_statement, false);
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Object updateSteps(final String title, final String data, final String macAddress, final int sort,
      final int direction, final boolean checked, final Continuation<? super Integer> continuation) {
    // The macAddress parameter is matched against the deviceName column. Title, deviceName and
    // direction together select the rows, and these three columns are not changed.
    final String _sql = "\n        UPDATE steps_presetting \n        SET data = ?,\n            sort = ?, \n            checked = ?\n        WHERE title = ? \n        AND deviceName = ? \n        AND direction = ?\n    ";
    // Argument order follows the placeholders: data, sort and checked, then title, the deviceName
    // value and direction.
    return __update(_sql, new Object[] {data, sort, checked ? 1 : 0, title, macAddress, direction}, continuation);
  }

  @Override
  public Object updateSortForIds(final int sort, final List<Long> ids, final Continuation<? super Integer> continuation) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("UPDATE steps_presetting SET sort = ? WHERE id IN (");
    // For ids [4, 7] with sort 2, this builds SET sort = ? WHERE id IN (?,?) and args [2, 4, 7].
    StringUtil.appendPlaceholders(_stringBuilder, ids.size());
    _stringBuilder.append(")");
    // Slot 0 holds the SET value, so the ids start at slot 1 to line up with their placeholders.
    final Object[] _args = new Object[ids.size() + 1];
    _args[0] = sort;
    for (int _i = 0; _i < ids.size(); _i++) {
      _args[_i + 1] = ids.get(_i);
    }
    return __update(_stringBuilder.toString(), _args, continuation);
  }

  @Override
  public Object isCustomStepsExists(final String name, final int direction, final Continuation<? super Boolean> continuation) {
    // Searches every device name, so any row with this title and direction counts.
    final String _sql = "\n        SELECT EXISTS(\n            SELECT 1 FROM steps_presetting \n            WHERE title = ? AND direction = ?\n        )\n    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    _statement.bindString(1, name);
    _statement.bindLong(2, direction);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Boolean>() {
      @Override
      public Boolean call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // EXISTS yields one row of 0 or 1; the moveToFirst guard covers an empty cursor.
          return _cursor.moveToFirst() && _cursor.getInt(0) != 0;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Object uncheck(final boolean checked, final String name, final int direction,
      final Continuation<? super Integer> continuation) {
    // Sets checked to the given value, not always 0, on every row with that title and direction
    // across all devices.
    final String _sql = "UPDATE steps_presetting SET checked = ? WHERE title = ? and direction = ?";
    return __update(_sql, new Object[] {checked ? 1 : 0, name, direction}, continuation);
  }

  // No type converters are needed; the boolean is mapped by hand to 1 and 0.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
