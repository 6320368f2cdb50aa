/*
 * Implements the power-event data access object on a Room database and maps rows of
 * `power_event_entity` to `PowerEventEntity` and to aggregate result objects. Each write follows
 * the same pattern: it begins a transaction, runs a prepared adapter or shared statement, marks
 * the transaction successful, and ends it in `finally`. Each read follows its own pattern: it
 * acquires a pooled `RoomSQLiteQuery`, binds arguments by 1-based index, walks the cursor, and
 * builds objects through the type converters. The cursor is closed and the query released in
 * `finally`. The database handle and the reusable statements are built once in the constructor and
 * shared by every call.
 */
package io.vallelin.tracking.core.events.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.vallelin.tracking.core.events.db.converters.BatteryEventTypeConverter;
import io.vallelin.tracking.core.events.db.converters.LongListTypeConverters;
import io.vallelin.tracking.core.events.db.converters.PowerEventTypeConverter;
import io.vallelin.tracking.core.events.db.entity.PowerEventEntity;
import io.vallelin.tracking.core.events.db.entity.aggregation.AggregatedEntityEvent;
import io.vallelin.tracking.core.events.db.entity.aggregation.IdAggregationEntity;
import io.vallelin.tracking.core.events.db.entity.aggregation.PowerEventRateOfChangeEntity;
import io.vallelin.tracking.core.events.models.contracts.IdContract;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter fields are declared with raw types, so calling `insert` and `handle` on them gives
 * unchecked warnings; this annotation silences those warnings for the whole class.
 */
@SuppressWarnings("unchecked")
public class PowerEventDao_Impl extends PowerEventDao {
  /**
   * Database handle used for every transaction and query. The constructor also passes it to each
   * adapter and shared statement.
   */
  private final RoomDatabase __db;

  /**
   * Insert adapter using `OR IGNORE`: a row whose key or constraints conflict with an existing row
   * is skipped, and the stored row is left unchanged.
   */
  private final EntityInsertionAdapter __insertionAdapterOfPowerEventEntity;

  /**
   * Insert adapter using `OR REPLACE`: on a conflict, the existing row is removed and the new
   * values are written in its place.
   */
  private final EntityInsertionAdapter __insertionAdapterOfPowerEventEntity_1;

  /**
   * Deletes rows by primary key only. No other field of the passed entity affects which row is
   * removed.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfPowerEventEntity;

  /**
   * Shared statement that empties the table. It is acquired and released around each use so the
   * compiled statement can be reused.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Shared statement for the cutoff delete. Its single placeholder is rebound on every call.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteEventsOlderThan;

  /**
   * Builds all adapters and shared statements against the given database. Their SQL only runs when
   * a DAO method uses them.
   */
  public PowerEventDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPowerEventEntity = new EntityInsertionAdapter<PowerEventEntity>(__db) {
      @Override
      public String createQuery() {
        // `nullif(?, 0)` turns an id of 0 into NULL, so SQLite picks a fresh key. For example, id
        // 0 inserts as a new row, while id 42 targets key 42 and is ignored if that key exists.
        // The placeholder order must match the bind indexes below.
        return "INSERT OR IGNORE INTO `power_event_entity`(`created_at`,`event_name`,`duration_millis`,`year_month_day`,`total`,`id`,`battery_percentage`,`power_event_type`,`battery_event_type`,`unique_id`,`source`) VALUES (?,?,?,?,?,nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PowerEventEntity value) {
        // Fields bind to 1-based placeholders in the same order as the column list. Nullable
        // strings get an explicit NULL bind instead of `bindString`.
        stmt.bindLong(1, value.getCreatedAt());
        if (value.getEventName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getEventName());
        }
        stmt.bindLong(3, value.getDurationMillis());
        if (value.getYearMonthDay() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getYearMonthDay());
        }
        stmt.bindLong(5, value.getTotal());
        // The raw id is bound here. The `nullif` in the SQL, not this code, handles the 0 case.
        stmt.bindLong(6, value.getId());
        stmt.bindLong(7, value.getBatteryPercentage());
        final String _tmp;
        // The power event type is stored as text produced by the converter. A null conversion
        // result is written as NULL.
        _tmp = PowerEventTypeConverter.powerEventToString(value.getPowerEventType());
        if (_tmp == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp);
        }
        final String _tmp_1;
        // The battery event type is converted to text the same way. A null result is stored as
        // NULL.
        _tmp_1 = BatteryEventTypeConverter.batteryEventTypeToString(value.getBatteryEventType());
        if (_tmp_1 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp_1);
        }
        if (value.getUniqueId() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getUniqueId());
        }
        if (value.getSource() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getSource());
        }
      }
    };
    this.__insertionAdapterOfPowerEventEntity_1 = new EntityInsertionAdapter<PowerEventEntity>(__db) {
      @Override
      public String createQuery() {
        // Same columns and placeholders as the ignore adapter; only the conflict clause differs.
        // Re-inserting id 42 overwrites every column of row 42.
        return "INSERT OR REPLACE INTO `power_event_entity`(`created_at`,`event_name`,`duration_millis`,`year_month_day`,`total`,`id`,`battery_percentage`,`power_event_type`,`battery_event_type`,`unique_id`,`source`) VALUES (?,?,?,?,?,nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PowerEventEntity value) {
        // Binding must stay identical to the ignore adapter. Any column added to one SQL string
        // needs the same change in both binders.
        stmt.bindLong(1, value.getCreatedAt());
        if (value.getEventName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getEventName());
        }
        stmt.bindLong(3, value.getDurationMillis());
        if (value.getYearMonthDay() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getYearMonthDay());
        }
        stmt.bindLong(5, value.getTotal());
        stmt.bindLong(6, value.getId());
        stmt.bindLong(7, value.getBatteryPercentage());
        final String _tmp;
        _tmp = PowerEventTypeConverter.powerEventToString(value.getPowerEventType());
        if (_tmp == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = BatteryEventTypeConverter.batteryEventTypeToString(value.getBatteryEventType());
        if (_tmp_1 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp_1);
        }
        if (value.getUniqueId() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getUniqueId());
        }
        if (value.getSource() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getSource());
        }
      }
    };
    this.__deletionAdapterOfPowerEventEntity = new EntityDeletionOrUpdateAdapter<PowerEventEntity>(__db) {
      @Override
      public String createQuery() {
        // An entity whose id matches no row deletes nothing and raises no error.
        return "DELETE FROM `power_event_entity` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PowerEventEntity value) {
        // Only the id is bound, which matches the single placeholder in the delete SQL.
        stmt.bindLong(1, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every row, with no condition.
        final String _query = "DELETE FROM power_event_entity";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteEventsOlderThan = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // `year_month_day` is compared as text. The cutoff orders rows correctly only when stored
        // values share a format whose text order matches day order.
        final String _query = "DELETE FROM power_event_entity WHERE year_month_day < ?";
        return _query;
      }
    };
  }

  @Override
  public void insertOrIgnore(final PowerEventEntity entity) {
    // If `insert` throws, `setTransactionSuccessful` is skipped and `endTransaction` rolls the
    // write back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfPowerEventEntity.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertOrIgnore(final List<? extends PowerEventEntity> entities) {
    __db.beginTransaction();
    try {
      // The whole list is written in one transaction. A failure part-way rolls back the rows
      // already inserted in that call, and an empty list commits nothing.
      __insertionAdapterOfPowerEventEntity.insert(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertOrReplace(final PowerEventEntity entity) {
    __db.beginTransaction();
    try {
      // Single-row replace, with the same commit-or-roll-back handling as the other writes.
      __insertionAdapterOfPowerEventEntity_1.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertOrReplace(final List<? extends PowerEventEntity> entities) {
    __db.beginTransaction();
    try {
      // The list is replaced row by row inside one transaction. Each conflicting key is
      // overwritten by the later value in the list.
      __insertionAdapterOfPowerEventEntity_1.insert(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final PowerEventEntity event) {
    __db.beginTransaction();
    try {
      // Deletes the row whose id matches. The work is committed only if `handle` returns normally.
      __deletionAdapterOfPowerEventEntity.handle(event);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final List<? extends PowerEventEntity> events) {
    __db.beginTransaction();
    try {
      // All matching rows are removed in one transaction, so either every delete in the list
      // applies or none do.
      __deletionAdapterOfPowerEventEntity.handleMultiple(events);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<IdContract> loadEventsWithLimit(final long limit) {
    __db.beginTransaction();
    try {
      // All reads and writes made by the superclass method run inside this one transaction. An
      // exception skips `setTransactionSuccessful` and rolls it all back, and returning from
      // inside `try` still ends the transaction in `finally`.
      List<IdContract> _result = super.loadEventsWithLimit(limit);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<AggregatedEntityEvent> aggregateGroupedByYearMonthDayWithIds(
      final String eventName) {
    __db.beginTransaction();
    try {
      // The superclass aggregation runs in one transaction, so all of its steps commit together or
      // roll back together.
      List<AggregatedEntityEvent> _result = super.aggregateGroupedByYearMonthDayWithIds(eventName);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The statement is acquired before the transaction and released only after it ends. This
    // returns the statement to the shared slot even when execution throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // The affected-row count is discarded; callers get no indication of how many rows were
      // removed.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public int deleteEventsOlderThan(final String yearMonthDay) {
    // Uses the same acquire, transact, release order as `deleteAll`.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteEventsOlderThan.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // A null cutoff binds NULL. `year_month_day < NULL` is never true in SQL, so nothing is
      // deleted and 0 is returned.
      if (yearMonthDay == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, yearMonthDay);
      }
      // Returns the number of rows removed, taken before the transaction commits.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteEventsOlderThan.release(_stmt);
    }
  }

  @Override
  public PowerEventEntity getById(final long id) {
    final String _sql = "SELECT * FROM power_event_entity WHERE id = ? LIMIT 1";
    // Takes a pooled query sized for one argument. `release` in `finally` returns it to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // This read runs without an explicit transaction; it relies on SQLite's per-statement
    // consistency.
    final Cursor _cursor = __db.query(_statement);
    try {
      // Columns are found by name, so the order of `SELECT *` does not matter. A missing column
      // throws before any row is read.
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("created_at");
      final int _cursorIndexOfEventName = _cursor.getColumnIndexOrThrow("event_name");
      final int _cursorIndexOfDurationMillis = _cursor.getColumnIndexOrThrow("duration_millis");
      final int _cursorIndexOfYearMonthDay = _cursor.getColumnIndexOrThrow("year_month_day");
      final int _cursorIndexOfTotal = _cursor.getColumnIndexOrThrow("total");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfBatteryPercentage = _cursor.getColumnIndexOrThrow("battery_percentage");
      final int _cursorIndexOfPowerEventType = _cursor.getColumnIndexOrThrow("power_event_type");
      final int _cursorIndexOfBatteryEventType = _cursor.getColumnIndexOrThrow("battery_event_type");
      final int _cursorIndexOfUniqueId = _cursor.getColumnIndexOrThrow("unique_id");
      final int _cursorIndexOfSource = _cursor.getColumnIndexOrThrow("source");
      final PowerEventEntity _result;
      // An id with no row gives null, so callers must handle a null result.
      if(_cursor.moveToFirst()) {
        _result = new PowerEventEntity();
        _result.setCreatedAt(_cursor.getLong(_cursorIndexOfCreatedAt));
        _result.setEventName(_cursor.getString(_cursorIndexOfEventName));
        _result.setDurationMillis(_cursor.getLong(_cursorIndexOfDurationMillis));
        _result.setYearMonthDay(_cursor.getString(_cursorIndexOfYearMonthDay));
        _result.setTotal(_cursor.getInt(_cursorIndexOfTotal));
        _result.setId(_cursor.getLong(_cursorIndexOfId));
        _result.setBatteryPercentage(_cursor.getInt(_cursorIndexOfBatteryPercentage));
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfPowerEventType);
        // Stored text goes back through the converter, including when the column is NULL.
        _result.setPowerEventType(PowerEventTypeConverter.stringToPowerEvent(_tmp));
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfBatteryEventType);
        _result.setBatteryEventType(BatteryEventTypeConverter.stringToBatteryEventType(_tmp_1));
        _result.setUniqueId(_cursor.getString(_cursorIndexOfUniqueId));
        _result.setSource(_cursor.getString(_cursorIndexOfSource));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<PowerEventEntity> getByIds(final List<Long> ids) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM power_event_entity WHERE id IN (");
    // The size of `ids` sets the placeholder count. A null list throws here, and a very long list
    // can exceed SQLite's host-parameter limit.
    final int _inputSize = ids.size();
    // Writes one comma-separated `?` per id; for example, three ids produce `?,?,?`.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // A null element binds NULL, which matches no id. Indexes advance once per element to stay
    // aligned with the placeholders.
    for (Long _item : ids) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("created_at");
      final int _cursorIndexOfEventName = _cursor.getColumnIndexOrThrow("event_name");
      final int _cursorIndexOfDurationMillis = _cursor.getColumnIndexOrThrow("duration_millis");
      final int _cursorIndexOfYearMonthDay = _cursor.getColumnIndexOrThrow("year_month_day");
      final int _cursorIndexOfTotal = _cursor.getColumnIndexOrThrow("total");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfBatteryPercentage = _cursor.getColumnIndexOrThrow("battery_percentage");
      final int _cursorIndexOfPowerEventType = _cursor.getColumnIndexOrThrow("power_event_type");
      final int _cursorIndexOfBatteryEventType = _cursor.getColumnIndexOrThrow("battery_event_type");
      final int _cursorIndexOfUniqueId = _cursor.getColumnIndexOrThrow("unique_id");
      final int _cursorIndexOfSource = _cursor.getColumnIndexOrThrow("source");
      // The list is presized from the row count. With no `ORDER BY`, row order is whatever SQLite
      // returns, not the order of `ids`, and a repeated id still yields its row once.
      final List<PowerEventEntity> _result = new ArrayList<PowerEventEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PowerEventEntity _item_1;
        _item_1 = new PowerEventEntity();
        _item_1.setCreatedAt(_cursor.getLong(_cursorIndexOfCreatedAt));
        _item_1.setEventName(_cursor.getString(_cursorIndexOfEventName));
        _item_1.setDurationMillis(_cursor.getLong(_cursorIndexOfDurationMillis));
        _item_1.setYearMonthDay(_cursor.getString(_cursorIndexOfYearMonthDay));
        _item_1.setTotal(_cursor.getInt(_cursorIndexOfTotal));
        _item_1.setId(_cursor.getLong(_cursorIndexOfId));
        _item_1.setBatteryPercentage(_cursor.getInt(_cursorIndexOfBatteryPercentage));
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfPowerEventType);
        _item_1.setPowerEventType(PowerEventTypeConverter.stringToPowerEvent(_tmp));
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfBatteryEventType);
        _item_1.setBatteryEventType(BatteryEventTypeConverter.stringToBatteryEventType(_tmp_1));
        _item_1.setUniqueId(_cursor.getString(_cursorIndexOfUniqueId));
        _item_1.setSource(_cursor.getString(_cursorIndexOfSource));
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int count() {
    // `COUNT(*)` always produces one row, so the 0 branch is only a fallback for an empty cursor.
    final String _sql = "SELECT COUNT(*) FROM power_event_entity";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<PowerEventEntity> load(final long limit) {
    // Newest rows come first, capped at `limit`. SQLite treats a negative `LIMIT` as no cap.
    final String _sql = "SELECT * FROM power_event_entity ORDER BY created_at DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, limit);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("created_at");
      final int _cursorIndexOfEventName = _cursor.getColumnIndexOrThrow("event_name");
      final int _cursorIndexOfDurationMillis = _cursor.getColumnIndexOrThrow("duration_millis");
      final int _cursorIndexOfYearMonthDay = _cursor.getColumnIndexOrThrow("year_month_day");
      final int _cursorIndexOfTotal = _cursor.getColumnIndexOrThrow("total");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfBatteryPercentage = _cursor.getColumnIndexOrThrow("battery_percentage");
      final int _cursorIndexOfPowerEventType = _cursor.getColumnIndexOrThrow("power_event_type");
      final int _cursorIndexOfBatteryEventType = _cursor.getColumnIndexOrThrow("battery_event_type");
      final int _cursorIndexOfUniqueId = _cursor.getColumnIndexOrThrow("unique_id");
      final int _cursorIndexOfSource = _cursor.getColumnIndexOrThrow("source");
      final List<PowerEventEntity> _result = new ArrayList<PowerEventEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PowerEventEntity _item;
        _item = new PowerEventEntity();
        _item.setCreatedAt(_cursor.getLong(_cursorIndexOfCreatedAt));
        _item.setEventName(_cursor.getString(_cursorIndexOfEventName));
        _item.setDurationMillis(_cursor.getLong(_cursorIndexOfDurationMillis));
        _item.setYearMonthDay(_cursor.getString(_cursorIndexOfYearMonthDay));
        _item.setTotal(_cursor.getInt(_cursorIndexOfTotal));
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        _item.setBatteryPercentage(_cursor.getInt(_cursorIndexOfBatteryPercentage));
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfPowerEventType);
        _item.setPowerEventType(PowerEventTypeConverter.stringToPowerEvent(_tmp));
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfBatteryEventType);
        _item.setBatteryEventType(BatteryEventTypeConverter.stringToBatteryEventType(_tmp_1));
        _item.setUniqueId(_cursor.getString(_cursorIndexOfUniqueId));
        _item.setSource(_cursor.getString(_cursorIndexOfSource));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public PowerEventEntity loadMostRecentInsert() {
    // Returns the row with the greatest `created_at`, or null for an empty table. Rows tied on
    // `created_at` are resolved by SQLite's choice.
    final String _sql = "SELECT * FROM power_event_entity ORDER BY created_at DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("created_at");
      final int _cursorIndexOfEventName = _cursor.getColumnIndexOrThrow("event_name");
      final int _cursorIndexOfDurationMillis = _cursor.getColumnIndexOrThrow("duration_millis");
      final int _cursorIndexOfYearMonthDay = _cursor.getColumnIndexOrThrow("year_month_day");
      final int _cursorIndexOfTotal = _cursor.getColumnIndexOrThrow("total");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfBatteryPercentage = _cursor.getColumnIndexOrThrow("battery_percentage");
      final int _cursorIndexOfPowerEventType = _cursor.getColumnIndexOrThrow("power_event_type");
      final int _cursorIndexOfBatteryEventType = _cursor.getColumnIndexOrThrow("battery_event_type");
      final int _cursorIndexOfUniqueId = _cursor.getColumnIndexOrThrow("unique_id");
      final int _cursorIndexOfSource = _cursor.getColumnIndexOrThrow("source");
      final PowerEventEntity _result;
      if(_cursor.moveToFirst()) {
        _result = new PowerEventEntity();
        _result.setCreatedAt(_cursor.getLong(_cursorIndexOfCreatedAt));
        _result.setEventName(_cursor.getString(_cursorIndexOfEventName));
        _result.setDurationMillis(_cursor.getLong(_cursorIndexOfDurationMillis));
        _result.setYearMonthDay(_cursor.getString(_cursorIndexOfYearMonthDay));
        _result.setTotal(_cursor.getInt(_cursorIndexOfTotal));
        _result.setId(_cursor.getLong(_cursorIndexOfId));
        _result.setBatteryPercentage(_cursor.getInt(_cursorIndexOfBatteryPercentage));
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfPowerEventType);
        _result.setPowerEventType(PowerEventTypeConverter.stringToPowerEvent(_tmp));
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfBatteryEventType);
        _result.setBatteryEventType(BatteryEventTypeConverter.stringToBatteryEventType(_tmp_1));
        _result.setUniqueId(_cursor.getString(_cursorIndexOfUniqueId));
        _result.setSource(_cursor.getString(_cursorIndexOfSource));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<PowerEventEntity> loadCreatedAtBetween(final long startTime, final long endTime,
      final long limit) {
    // `BETWEEN` is inclusive at both ends. With start 100 and end 200, rows at exactly 100 and 200
    // are returned, while start greater than end returns nothing.
    final String _sql = "SELECT * FROM power_event_entity WHERE created_at BETWEEN ? and ? ORDER BY created_at DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // Bind order follows the placeholders: start, end, then limit.
    _statement.bindLong(_argIndex, startTime);
    _argIndex = 2;
    _statement.bindLong(_argIndex, endTime);
    _argIndex = 3;
    _statement.bindLong(_argIndex, limit);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("created_at");
      final int _cursorIndexOfEventName = _cursor.getColumnIndexOrThrow("event_name");
      final int _cursorIndexOfDurationMillis = _cursor.getColumnIndexOrThrow("duration_millis");
      final int _cursorIndexOfYearMonthDay = _cursor.getColumnIndexOrThrow("year_month_day");
      final int _cursorIndexOfTotal = _cursor.getColumnIndexOrThrow("total");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfBatteryPercentage = _cursor.getColumnIndexOrThrow("battery_percentage");
      final int _cursorIndexOfPowerEventType = _cursor.getColumnIndexOrThrow("power_event_type");
      final int _cursorIndexOfBatteryEventType = _cursor.getColumnIndexOrThrow("battery_event_type");
      final int _cursorIndexOfUniqueId = _cursor.getColumnIndexOrThrow("unique_id");
      final int _cursorIndexOfSource = _cursor.getColumnIndexOrThrow("source");
      final List<PowerEventEntity> _result = new ArrayList<PowerEventEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PowerEventEntity _item;
        _item = new PowerEventEntity();
        _item.setCreatedAt(_cursor.getLong(_cursorIndexOfCreatedAt));
        _item.setEventName(_cursor.getString(_cursorIndexOfEventName));
        _item.setDurationMillis(_cursor.getLong(_cursorIndexOfDurationMillis));
        _item.setYearMonthDay(_cursor.getString(_cursorIndexOfYearMonthDay));
        _item.setTotal(_cursor.getInt(_cursorIndexOfTotal));
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        _item.setBatteryPercentage(_cursor.getInt(_cursorIndexOfBatteryPercentage));
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfPowerEventType);
        _item.setPowerEventType(PowerEventTypeConverter.stringToPowerEvent(_tmp));
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfBatteryEventType);
        _item.setBatteryEventType(BatteryEventTypeConverter.stringToBatteryEventType(_tmp_1));
        _item.setUniqueId(_cursor.getString(_cursorIndexOfUniqueId));
        _item.setSource(_cursor.getString(_cursorIndexOfSource));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Float getAverageBatteryPercentage(final long startTime, final long endTime) {
    // Only positive readings inside the inclusive window count. For example, readings 40, 60 and 0
    // give 50, because the 0 is excluded. With no qualifying rows, `AVG` is NULL and the method
    // returns null rather than 0.
    final String _sql = "SELECT AVG(battery_percentage) FROM power_event_entity WHERE created_at BETWEEN ? and ? AND battery_percentage > 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, startTime);
    _argIndex = 2;
    _statement.bindLong(_argIndex, endTime);
    final Cursor _cursor = __db.query(_statement);
    try {
      final Float _result;
      if(_cursor.moveToFirst()) {
        final Float _tmp;
        // The NULL check keeps "no data" apart from a real average, which `getFloat` alone could
        // not do.
        if (_cursor.isNull(0)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getFloat(0);
        }
        _result = _tmp;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Integer> getAllBatteryPercentages(final long startTime, final long endTime) {
    // Returns the same positive readings that the average uses, newest first, without collapsing
    // duplicates.
    final String _sql = "SELECT battery_percentage FROM power_event_entity WHERE created_at BETWEEN ? and ? AND battery_percentage > 0 ORDER BY created_at DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, startTime);
    _argIndex = 2;
    _statement.bindLong(_argIndex, endTime);
    final Cursor _cursor = __db.query(_statement);
    try {
      // One list element is added per row, so the result length equals the number of qualifying
      // events.
      final List<Integer> _result = new ArrayList<Integer>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Integer _item;
        if (_cursor.isNull(0)) {
          _item = null;
        } else {
          _item = _cursor.getInt(0);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<IdAggregationEntity> aggregateIdsGroupedByYearMonthDay(final String eventName) {
    // `group_concat` joins the ids of one day into comma-separated text, giving one row per
    // `year_month_day`; for example, ids 3, 7 and 9 on one day give "3,7,9". A null `eventName`
    // compares as NULL, matches nothing, and gives an empty list.
    final String _sql = "SELECT group_concat(id,',') as ids FROM power_event_entity WHERE event_name = ? GROUP BY year_month_day";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (eventName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, eventName);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfIds = _cursor.getColumnIndexOrThrow("ids");
      final List<IdAggregationEntity> _result = new ArrayList<IdAggregationEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final IdAggregationEntity _item;
        _item = new IdAggregationEntity();
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfIds);
        // The converter parses the concatenated text back into a list of longs for each day group.
        _item.setIds(LongListTypeConverters.stringToTypeList(_tmp));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<AggregatedEntityEvent> aggregateEventsGroupedByYearMonthDay(final List<Long> ids) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Produces one row per day among the given ids. Ids 1 and 2 on one day with durations 100 and
    // 250 give total 2 and `total_duration_millis` 350. `event_name` and `unique_id` are bare
    // columns, so SQLite takes each from some row in the group.
    _stringBuilder.append("SELECT count(id) as total, sum(duration_millis) as total_duration_millis, year_month_day, event_name as event_name, unique_id FROM power_event_entity WHERE id in (");
    final int _inputSize = ids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    // The grouping clause follows the placeholder list, so the closing parenthesis and `GROUP BY`
    // must stay in this order.
    _stringBuilder.append(") GROUP BY year_month_day");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Ids are bound in list order, one per placeholder. A null id binds NULL and selects no row.
    for (Long _item : ids) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfTotal = _cursor.getColumnIndexOrThrow("total");
      final int _cursorIndexOfTotalDurationMillis = _cursor.getColumnIndexOrThrow("total_duration_millis");
      final int _cursorIndexOfYearMonthDay = _cursor.getColumnIndexOrThrow("year_month_day");
      final int _cursorIndexOfEventName = _cursor.getColumnIndexOrThrow("event_name");
      final int _cursorIndexOfUniqueId = _cursor.getColumnIndexOrThrow("unique_id");
      final List<AggregatedEntityEvent> _result = new ArrayList<AggregatedEntityEvent>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AggregatedEntityEvent _item_1;
        _item_1 = new AggregatedEntityEvent();
        // Each group holds at least one row, so the count and sum are always present when read as
        // longs.
        _item_1.setTotal(_cursor.getLong(_cursorIndexOfTotal));
        _item_1.setTotalDurationMillis(_cursor.getLong(_cursorIndexOfTotalDurationMillis));
        _item_1.setYearMonthDay(_cursor.getString(_cursorIndexOfYearMonthDay));
        _item_1.setEventName(_cursor.getString(_cursorIndexOfEventName));
        _item_1.setUniqueId(_cursor.getString(_cursorIndexOfUniqueId));
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<PowerEventRateOfChangeEntity> queryRateOfChange(final long timeScale) {
    // Pairs each event (`e2`) with all strictly earlier events (`e1`) where both have a positive
    // reading. `GROUP BY 1, 2` groups on `e2`'s reading and time, and `max(e1.created_at)` keeps
    // the latest earlier event as `t1`/`b1`. With `t1`=0, `b1`=80, `t2`=3600000, `b2`=70 and scale
    // 3600000, `battery_drain` is -10, `time_difference` is 3600000, and `drain_over_time` is -10
    // per scale unit.
    final String _sql = "\n        SELECT t2                                                      as time,\n       b2                                                      as battery_percentage,\n       (b2 - b1)                                               as battery_drain,\n       t2 - t1                                                 as time_difference,\n       (b2 - b1) / ((t2 / CAST(? AS FLOAT)) - (t1 / CAST(? AS FLOAT))) as drain_over_time\nFROM (SELECT e2.battery_percentage as b2, e2.created_at as t2, e1.battery_percentage as b1, max(e1.created_at) as t1\n      FROM power_event_entity e2\n               INNER JOIN power_event_entity e1 on e2.created_at > e1.created_at\n      WHERE e2.battery_percentage IS NOT NULL AND e2.battery_percentage > 0\n        AND e1.battery_percentage IS NOT NULL AND e1.battery_percentage > 0\n      GROUP BY 1, 2\n      HAVING e1.created_at = max(e1.created_at)\n      ORDER BY e1.created_at, e2.created_at)\n    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // The SQL has two placeholders, both taking the same scale, so it is bound twice.
    _statement.bindLong(_argIndex, timeScale);
    _argIndex = 2;
    _statement.bindLong(_argIndex, timeScale);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfBatteryPercentage = _cursor.getColumnIndexOrThrow("battery_percentage");
      final int _cursorIndexOfBatteryDrain = _cursor.getColumnIndexOrThrow("battery_drain");
      final int _cursorIndexOfTimeDifference = _cursor.getColumnIndexOrThrow("time_difference");
      final int _cursorIndexOfDrainOverTime = _cursor.getColumnIndexOrThrow("drain_over_time");
      final List<PowerEventRateOfChangeEntity> _result = new ArrayList<PowerEventRateOfChangeEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PowerEventRateOfChangeEntity _item;
        _item = new PowerEventRateOfChangeEntity();
        _item.setTime(_cursor.getLong(_cursorIndexOfTime));
        final Double _tmp;
        // Readings and drain are read as nullable doubles. A NULL, such as from a zero scale, is
        // kept as null instead of 0.
        if (_cursor.isNull(_cursorIndexOfBatteryPercentage)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getDouble(_cursorIndexOfBatteryPercentage);
        }
        _item.setBatteryPercentage(_tmp);
        final Double _tmp_1;
        if (_cursor.isNull(_cursorIndexOfBatteryDrain)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getDouble(_cursorIndexOfBatteryDrain);
        }
        _item.setBatteryDrain(_tmp_1);
        // `time_difference` is always positive, because the join requires `t2` greater than `t1`.
        _item.setTimeDifference(_cursor.getLong(_cursorIndexOfTimeDifference));
        final Double _tmp_2;
        if (_cursor.isNull(_cursorIndexOfDrainOverTime)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getDouble(_cursorIndexOfDrainOverTime);
        }
        _item.setDrainOverTime(_tmp_2);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Double queryDrainOverTime(final long timeScale) {
    // Uses the same pairing as `queryRateOfChange`, but orders by `t2` descending and reads only
    // the first row. It yields the rate ending at the newest qualifying event.
    final String _sql = "\n    SELECT  (b2 - b1) / ((t2 / CAST(? AS FLOAT)) - (t1 / CAST(? AS FLOAT)))\nFROM (SELECT e2.battery_percentage as b2, e2.created_at as t2, e1.battery_percentage as b1, max(e1.created_at) as t1\n      FROM power_event_entity e2\n               INNER JOIN power_event_entity e1 on e2.created_at > e1.created_at\n      WHERE e2.battery_percentage IS NOT NULL AND e2.battery_percentage > 0\n        AND e1.battery_percentage IS NOT NULL AND e1.battery_percentage > 0\n      GROUP BY 1, 2\n      HAVING e1.created_at = max(e1.created_at)\n      ORDER BY e1.created_at, e2.created_at) ORDER BY t2 DESC\n    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // The scale is bound to both placeholders, in the same way as in `queryRateOfChange`.
    _statement.bindLong(_argIndex, timeScale);
    _argIndex = 2;
    _statement.bindLong(_argIndex, timeScale);
    final Cursor _cursor = __db.query(_statement);
    try {
      final Double _result;
      // Returns null when fewer than two events have a positive reading (no pair exists) or when
      // the rate itself is NULL.
      if(_cursor.moveToFirst()) {
        final Double _tmp;
        if (_cursor.isNull(0)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getDouble(0);
        }
        _result = _tmp;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
