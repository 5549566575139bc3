/*
 * Stores paired pump devices in SQLite and reads them back, with every write run as a suspend call
 * through CoroutinesRoom. Whole-row inserts and updates go through two adapters that share one
 * binder for the eight columns. The single-column writes and the delete share __executeUpdate,
 * which binds a small argument array onto a reusable prepared statement. Deletes match by id,
 * while the three column updates and the existence check match by mac_address. Reads come either
 * as a Flow that queries again on table changes, newest connection first, or as a one-shot boolean
 * lookup.
 */
package com.rentelio.becare.data.model.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.rentelio.becare.data.model.BreastPumpDevice;
import com.rentelio.becare.data.model.DeviceDirection;
import com.rentelio.becare.data.model.DeviceStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

/**
 * Room DAO for the breast_pump_devices table. The direction is stored by its enum name; status,
 * battery, time and positionMode live only in memory and every row read back starts OFFLINE.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class BreastPumpDeviceDao_Impl implements BreastPumpDeviceDao {
  // Database that every statement and transaction in this DAO runs against; the constructor sets
  // it once.
  private final RoomDatabase __db;

  // Writes a whole device. Because the query is INSERT OR REPLACE, a device whose id already
  // exists replaces that row instead of failing.
  private final EntityInsertionAdapter<BreastPumpDevice> __insertionAdapterOfBreastPumpDevice;

  // Rewrites every column of the row whose id matches the device's id. With OR ABORT, a constraint
  // failure aborts the statement.
  private final EntityDeletionOrUpdateAdapter<BreastPumpDevice> __updateAdapterOfBreastPumpDevice;

  // Each shared statement is compiled once and then reused through acquire and release in
  // __executeUpdate.
  private final SharedSQLiteStatement __preparedStmtOfDeleteDevice;

  // Matches by mac_address, not id, so every row holding that address gets the new timestamp.
  private final SharedSQLiteStatement __preparedStmtOfUpdateLastConnected;

  private final SharedSQLiteStatement __preparedStmtOfUpdateCustomName;

  private final SharedSQLiteStatement __preparedStmtOfUpdateDirection;

  public BreastPumpDeviceDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBreastPumpDevice = new EntityInsertionAdapter<BreastPumpDevice>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `breast_pump_devices` (`id`,`name`,`alias`,`mac_address`,`create_time`,`last_connected_at`,`direction`,`custom_name`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BreastPumpDevice value) {
        __bindBreastPumpDevice(stmt, value);
      }
    };
    this.__updateAdapterOfBreastPumpDevice = new EntityDeletionOrUpdateAdapter<BreastPumpDevice>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `breast_pump_devices` SET `id` = ?,`name` = ?,`alias` = ?,`mac_address` = ?,`create_time` = ?,`last_connected_at` = ?,`direction` = ?,`custom_name` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BreastPumpDevice value) {
        __bindBreastPumpDevice(stmt, value);
        // Position 9 is the WHERE id placeholder and repeats the id bound at position 1, so the
        // row is found by the id the device already carries.
        stmt.bindString(9, value.getId());
      }
    };
    this.__preparedStmtOfDeleteDevice = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM breast_pump_devices WHERE id = ?";
      }
    };
    this.__preparedStmtOfUpdateLastConnected = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "UPDATE breast_pump_devices SET last_connected_at = ? WHERE mac_address = ?";
      }
    };
    this.__preparedStmtOfUpdateCustomName = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "UPDATE breast_pump_devices SET custom_name = ? WHERE mac_address = ?";
      }
    };
    this.__preparedStmtOfUpdateDirection = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "UPDATE breast_pump_devices SET direction = ? WHERE mac_address = ?";
      }
    };
  }

  // Bind positions 1 to 8 follow the column list of the insert and update queries.
  private static void __bindBreastPumpDevice(SupportSQLiteStatement stmt, BreastPumpDevice value) {
    stmt.bindString(1, value.getId());
    stmt.bindString(2, value.getName());
    stmt.bindString(3, value.getAlias());
    stmt.bindString(4, value.getMacAddress());
    stmt.bindLong(5, value.getCreateTime());
    stmt.bindLong(6, value.getLastConnectedTime());
    // Stored as the constant's name, which getAllDevices turns back with valueOf. Renaming a
    // DeviceDirection constant would stop old rows from loading.
    stmt.bindString(7, value.getDirection().name());
    // custom_name is the one nullable column, so a missing name is written as SQL NULL instead of
    // going to bindString.
    if (value.getCustomName() == null) {
      stmt.bindNull(8);
    } else {
      stmt.bindString(8, value.getCustomName());
    }
  }

  // Runs one prepared write with its arguments bound in order; Strings bind as text, Longs as
  // integers.
  private Object __executeUpdate(final SharedSQLiteStatement prepared, final Object[] args,
      final Continuation<? super Unit> continuation) {
    // The true flag runs the callable as a write on Room's transaction executor, and the caller
    // suspends until it finishes.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = prepared.acquire();
        // Argument i goes to placeholder i + 1 because SQLite positions start at 1. For
        // updateLastConnected, the args {timestamp, mac} fill last_connected_at = ?1 and
        // mac_address = ?2.
        for (int _i = 0; _i < args.length; _i++) {
          // A primitive long placed in the args array arrives boxed as a Long and takes this
          // branch; every other value is cast to String.
          if (args[_i] instanceof Long) {
            _stmt.bindLong(_i + 1, (Long) args[_i]);
          } else {
            _stmt.bindString(_i + 1, (String) args[_i]);
          }
        }
        try {
          __db.beginTransaction();
          try {
            // The changed-row count is ignored, so an id or mac_address with no row changes
            // nothing and raises no error.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          // Releasing in the outer finally gives the statement back even when the transaction
          // throws.
          prepared.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object insertDevice(final BreastPumpDevice device, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls the
          // write back.
          __insertionAdapterOfBreastPumpDevice.insert(device);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object updateDevice(final BreastPumpDevice device, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handle returns the number of matched rows, which is discarded, so updating a device
          // whose id is absent does nothing and reports nothing.
          __updateAdapterOfBreastPumpDevice.handle(device);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteDevice(final String deviceId, final Continuation<? super Unit> continuation) {
    // This is the only single-statement write keyed by id; the other three key on mac_address.
    return __executeUpdate(__preparedStmtOfDeleteDevice, new Object[] {deviceId}, continuation);
  }

  @Override
  public Object updateLastConnected(final String macAddress, final long timestamp,
      final Continuation<? super Unit> continuation) {
    return __executeUpdate(__preparedStmtOfUpdateLastConnected, new Object[] {timestamp, macAddress}, continuation);
  }

  @Override
  public Object updateCustomName(final String macAddress, final String customName,
      final Continuation<? super Unit> continuation) {
    return __executeUpdate(__preparedStmtOfUpdateCustomName, new Object[] {customName, macAddress}, continuation);
  }

  @Override
  public Object updateDirection(final String deviceAddress, final DeviceDirection direction,
      final Continuation<? super Unit> continuation) {
    // direction.name() writes the same text form that __bindBreastPumpDevice stores.
    return __executeUpdate(__preparedStmtOfUpdateDirection, new Object[] {direction.name(), deviceAddress}, continuation);
  }

  @Override
  public Object updateDeviceDirections(final Map<String, ? extends DeviceDirection> deviceDirections,
      final Continuation<? super Unit> continuation) {
    // Defers to the interface's own default body and passes this DAO, so that body can call back
    // into the methods here.
    return BreastPumpDeviceDao.DefaultImpls.updateDeviceDirections(BreastPumpDeviceDao_Impl.this, deviceDirections, continuation);
  }

  @Override
  public Flow<List<BreastPumpDevice>> getAllDevices() {
    // Sorted by last_connected_at descending, so the device connected most recently comes first.
    final String _sql = "SELECT * FROM breast_pump_devices ORDER BY last_connected_at DESC";
    // The statement has no arguments and stays alive for the whole life of the flow, because each
    // new run reuses it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The flow queries again each time the table changes.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"breast_pump_devices"}, new Callable<List<BreastPumpDevice>>() {
      @Override
      public List<BreastPumpDevice> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Indexes are looked up by name once per run, and a missing column throws instead of
          // reading the wrong field.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfAlias = CursorUtil.getColumnIndexOrThrow(_cursor, "alias");
          final int _cursorIndexOfMacAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "mac_address");
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
          final int _cursorIndexOfLastConnectedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_connected_at");
          final int _cursorIndexOfDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "direction");
          final int _cursorIndexOfCustomName = CursorUtil.getColumnIndexOrThrow(_cursor, "custom_name");
          // The list is sized to the row count up front, so it does not grow while rows are added.
          final List<BreastPumpDevice> _result = new ArrayList<BreastPumpDevice>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final String _tmpCustomName;
            if (_cursor.isNull(_cursorIndexOfCustomName)) {
              _tmpCustomName = null;
            } else {
              _tmpCustomName = _cursor.getString(_cursorIndexOfCustomName);
            }
            // DeviceDirection.valueOf throws IllegalArgumentException if the stored text is not a
            // constant name.
            _result.add(new BreastPumpDevice(_cursor.getString(_cursorIndexOfId), _cursor.getString(_cursorIndexOfName),
                _cursor.getString(_cursorIndexOfAlias), _cursor.getString(_cursorIndexOfMacAddress),
                _cursor.getLong(_cursorIndexOfCreateTime), _cursor.getLong(_cursorIndexOfLastConnectedTime),
                DeviceDirection.valueOf(_cursor.getString(_cursorIndexOfDirection)), _tmpCustomName, DeviceStatus.OFFLINE));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Released only when the callable is garbage collected, because the flow may run it again
        // after any write to breast_pump_devices.
        _statement.release();
      }
    });
  }

  @Override
  public Object isDeviceExists(final String macAddress, final Continuation<? super Boolean> continuation) {
    // EXISTS always yields one row holding 0 or 1, so the first column of that row is the answer.
    final String _sql = "SELECT EXISTS(SELECT 1 FROM breast_pump_devices WHERE mac_address = ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindString(1, macAddress);
    // The signal lets Room cancel the query if the calling coroutine is cancelled.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Boolean>() {
      @Override
      public Boolean call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // The moveToFirst guard turns an empty cursor into false instead of a read error.
          return _cursor.moveToFirst() && _cursor.getInt(0) != 0;
        } finally {
          _cursor.close();
          // This statement runs once, so it is released right after its run, unlike the statement
          // held by the flow.
          _statement.release();
        }
      }
    }, continuation);
  }

  // The list is empty because DeviceDirection is converted inline with name and valueOf, not
  // through a type converter.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
