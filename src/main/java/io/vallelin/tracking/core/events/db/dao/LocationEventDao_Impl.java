/*
 * Stores, deletes and queries location event rows in the `location_event_entity` table through
 * Room, for the abstract LocationEventDao. Writes go through insertion and deletion adapters or
 * shared statements that the constructor builds once, and each write runs inside its own
 * transaction. Reads build a RoomSQLiteQuery, bind the arguments by position, and map cursor
 * columns by name into LocationEventEntity or aggregation objects. Every read closes its cursor
 * and releases its statement in a finally block. Several methods only wrap the parent class's own
 * implementation in a transaction, so the queries it issues run as one unit.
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

import io.vallelin.tracking.core.events.db.entity.LocationEventEntity;
import io.vallelin.tracking.core.events.db.entity.aggregation.AggregatedTotal;
import io.vallelin.tracking.core.events.db.entity.aggregation.LocationEventCounts;
import io.vallelin.tracking.core.events.db.entity.aggregation.LocationEventEntitiesRange;
import io.vallelin.tracking.core.events.db.entity.aggregation.LocationEventRange;
import io.vallelin.tracking.core.events.db.entity.aggregation.LocationEventRateOfChangeEntity;
import io.vallelin.tracking.core.events.models.contracts.IdContract;

import java.util.ArrayList;
import java.util.List;

/**
 * Concrete DAO tied to a single RoomDatabase. Abstract query methods run their SQL here directly,
 * while methods the parent implements itself are overridden only to add a surrounding transaction.
 */
public class LocationEventDao_Impl extends LocationEventDao {
  /**
   * The one database that every adapter, shared statement, query and transaction in this class is
   * built on.
   */
  private final RoomDatabase __db;

  /**
   * OR IGNORE insert adapter, used by both insertOrIgnore overloads.
   */
  private final EntityInsertionAdapter __insertionAdapterOfLocationEventEntity;

  /**
   * OR REPLACE insert adapter, used by both insertOrReplace overloads. Its column list and binding
   * match the OR IGNORE adapter exactly, so a schema change has to be applied to both.
   */
  private final EntityInsertionAdapter __insertionAdapterOfLocationEventEntity_1;

  /**
   * Deletes a row by its id alone, for both delete overloads.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfLocationEventEntity;

  /**
   * Reused statement for deleteAll. Each acquire is paired with a release in a finally block so
   * the cached statement can be handed out again.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Reused statement for deleteEventsOlderThan, which takes one string argument. It is acquired
   * and released the same way as the deleteAll statement.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteEventsOlderThan;

  /**
   * Builds the adapters and shared statements once, so the write methods reuse them rather than
   * building SQL on every call.
   */
  public LocationEventDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLocationEventEntity = new EntityInsertionAdapter<LocationEventEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) sends an entity id of 0 as NULL, and any other id is inserted as given. For
        // an auto-assigned integer primary key, the NULL lets SQLite choose the key. With OR
        // IGNORE, a row that breaks a uniqueness or key constraint is skipped without an error.
        return "INSERT OR IGNORE INTO `location_event_entity`(`created_at`,`event_name`,`duration_millis`,`year_month_day`,`total`,`id`,`loc_time`,`speed`,`latitude`,`longitude`,`unique_id`,`source`,`passive_request`) VALUES (?,?,?,?,?,nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LocationEventEntity value) {
        // Indexes 1 to 13 follow the column order in the INSERT text. Reordering either the
        // columns or these bind calls would put values into the wrong columns without any error.
        stmt.bindLong(1, value.getCreatedAt());
        // Each nullable String column gets an explicit bindNull, because Android's bindString does
        // not accept null.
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
        // The raw id is bound here, and the nullif in the SQL turns 0 into NULL.
        stmt.bindLong(6, value.getId());
        stmt.bindLong(7, value.getLocTime());
        // Speed is bound as a double, but every read below uses getFloat, so stored speeds come
        // back at float precision.
        stmt.bindDouble(8, value.getSpeed());
        stmt.bindDouble(9, value.getLatitude());
        stmt.bindDouble(10, value.getLongitude());
        if (value.getUniqueId() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getUniqueId());
        }
        if (value.getSource() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getSource());
        }
        final int _tmp;
        // The boolean is stored as an INTEGER: 1 for true, 0 for false. The readers treat any
        // nonzero value as true.
        _tmp = value.getPassiveRequest() ? 1 : 0;
        stmt.bindLong(13, _tmp);
      }
    };
    this.__insertionAdapterOfLocationEventEntity_1 = new EntityInsertionAdapter<LocationEventEntity>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE deletes any existing row whose key or unique value conflicts, then inserts
        // this one. Re-saving an entity with the same nonzero id therefore overwrites every
        // column.
        return "INSERT OR REPLACE INTO `location_event_entity`(`created_at`,`event_name`,`duration_millis`,`year_month_day`,`total`,`id`,`loc_time`,`speed`,`latitude`,`longitude`,`unique_id`,`source`,`passive_request`) VALUES (?,?,?,?,?,nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LocationEventEntity value) {
        // Same positional binding as the OR IGNORE adapter, covering all 13 columns in the same
        // order.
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
        stmt.bindLong(7, value.getLocTime());
        stmt.bindDouble(8, value.getSpeed());
        stmt.bindDouble(9, value.getLatitude());
        stmt.bindDouble(10, value.getLongitude());
        if (value.getUniqueId() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getUniqueId());
        }
        if (value.getSource() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getSource());
        }
        final int _tmp;
        _tmp = value.getPassiveRequest() ? 1 : 0;
        stmt.bindLong(13, _tmp);
      }
    };
    this.__deletionAdapterOfLocationEventEntity = new EntityDeletionOrUpdateAdapter<LocationEventEntity>(__db) {
      @Override
      public String createQuery() {
        // Only the id decides which row is deleted. If no row has that id, nothing happens.
        return "DELETE FROM `location_event_entity` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LocationEventEntity value) {
        // Binds the entity's id. The other fields of the passed entity are not consulted.
        stmt.bindLong(1, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every row in the table is removed.
        final String _query = "DELETE FROM location_event_entity";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteEventsOlderThan = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // year_month_day is compared as text, one character at a time. Rows count as older only to
        // the extent that the stored format sorts in time order as text.
        final String _query = "DELETE FROM location_event_entity WHERE year_month_day < ?";
        return _query;
      }
    };
  }

  @Override
  public void insertOrIgnore(final LocationEventEntity event) {
    // Only setTransactionSuccessful followed by endTransaction commits. If insert throws,
    // endTransaction runs without the success mark and the insert is rolled back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfLocationEventEntity.insert(event);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertOrIgnore(final List<? extends LocationEventEntity> events) {
    __db.beginTransaction();
    try {
      // The whole list is inserted in one transaction. Conflicting rows are skipped because of OR
      // IGNORE, while any other exception rolls back every row in the batch.
      __insertionAdapterOfLocationEventEntity.insert(events);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertOrReplace(final LocationEventEntity event) {
    __db.beginTransaction();
    try {
      // Goes through the OR REPLACE adapter, so an existing row with the same key is overwritten
      // instead of kept.
      __insertionAdapterOfLocationEventEntity_1.insert(event);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertOrReplace(final List<? extends LocationEventEntity> events) {
    __db.beginTransaction();
    try {
      // The whole list is replaced in a single transaction, so either all rows are written or, on
      // an exception, none are.
      __insertionAdapterOfLocationEventEntity_1.insert(events);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final LocationEventEntity event) {
    __db.beginTransaction();
    try {
      // Runs the DELETE by id for this one entity, inside the surrounding transaction.
      __deletionAdapterOfLocationEventEntity.handle(event);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final List<? extends LocationEventEntity> linkedList) {
    __db.beginTransaction();
    try {
      // Runs one DELETE by id for each element, all in one transaction. An exception part way
      // through rolls back the deletes already done.
      __deletionAdapterOfLocationEventEntity.handleMultiple(linkedList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The statement is acquired before the transaction starts and released only after the
    // transaction ends, so it stays out of the shared slot while it runs.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after endTransaction, even when the delete threw, so the cached statement is
      // returned for later calls.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public int deleteEventsOlderThan(final String yearMonthDay) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteEventsOlderThan.acquire();
    int _argIndex = 1;
    __db.beginTransaction();
    try {
      if (yearMonthDay == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, yearMonthDay);
      }
      // executeUpdateDelete reports how many rows the DELETE changed. This count is returned only
      // after the transaction has been marked successful.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteEventsOlderThan.release(_stmt);
    }
  }

  @Override
  public LocationEventEntity getById(final long id) {
    // Looks up one row by primary key. LIMIT 1 stops after the first match, and the method returns
    // null if there is none.
    final String _sql = "SELECT * FROM location_event_entity WHERE id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up by name once, before any row is read, so the result does
      // not depend on the column order of SELECT *. A missing column makes getColumnIndexOrThrow
      // throw.
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("created_at");
      final int _cursorIndexOfEventName = _cursor.getColumnIndexOrThrow("event_name");
      final int _cursorIndexOfDurationMillis = _cursor.getColumnIndexOrThrow("duration_millis");
      final int _cursorIndexOfYearMonthDay = _cursor.getColumnIndexOrThrow("year_month_day");
      final int _cursorIndexOfTotal = _cursor.getColumnIndexOrThrow("total");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfLocTime = _cursor.getColumnIndexOrThrow("loc_time");
      final int _cursorIndexOfSpeed = _cursor.getColumnIndexOrThrow("speed");
      final int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("latitude");
      final int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("longitude");
      final int _cursorIndexOfUniqueId = _cursor.getColumnIndexOrThrow("unique_id");
      final int _cursorIndexOfSource = _cursor.getColumnIndexOrThrow("source");
      final int _cursorIndexOfPassiveRequest = _cursor.getColumnIndexOrThrow("passive_request");
      final LocationEventEntity _result;
      // moveToFirst is false when the query matched no rows, which leads to the null return below.
      if(_cursor.moveToFirst()) {
        _result = new LocationEventEntity();
        final long _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        _result.setCreatedAt(_tmpCreatedAt);
        final String _tmpEventName;
        // getString returns null for a NULL column, so nullable text fields stay null on the
        // entity.
        _tmpEventName = _cursor.getString(_cursorIndexOfEventName);
        _result.setEventName(_tmpEventName);
        final long _tmpDurationMillis;
        _tmpDurationMillis = _cursor.getLong(_cursorIndexOfDurationMillis);
        _result.setDurationMillis(_tmpDurationMillis);
        final String _tmpYearMonthDay;
        _tmpYearMonthDay = _cursor.getString(_cursorIndexOfYearMonthDay);
        _result.setYearMonthDay(_tmpYearMonthDay);
        final int _tmpTotal;
        _tmpTotal = _cursor.getInt(_cursorIndexOfTotal);
        _result.setTotal(_tmpTotal);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpId);
        final long _tmpLocTime;
        _tmpLocTime = _cursor.getLong(_cursorIndexOfLocTime);
        _result.setLocTime(_tmpLocTime);
        final float _tmpSpeed;
        // Speed is read with getFloat, so it is narrowed to float whatever precision it was bound
        // with.
        _tmpSpeed = _cursor.getFloat(_cursorIndexOfSpeed);
        _result.setSpeed(_tmpSpeed);
        final double _tmpLatitude;
        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        _result.setLatitude(_tmpLatitude);
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        _result.setLongitude(_tmpLongitude);
        final String _tmpUniqueId;
        _tmpUniqueId = _cursor.getString(_cursorIndexOfUniqueId);
        _result.setUniqueId(_tmpUniqueId);
        final String _tmpSource;
        _tmpSource = _cursor.getString(_cursorIndexOfSource);
        _result.setSource(_tmpSource);
        final boolean _tmpPassiveRequest;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfPassiveRequest);
        // Any nonzero stored value becomes true. Only 0 gives false.
        _tmpPassiveRequest = _tmp != 0;
        _result.setPassiveRequest(_tmpPassiveRequest);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closes the cursor first, then releases the query object back to Room's pool. This also
      // runs when the mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<IdContract> loadEventsWithLimit(final long limit) {
    // The parent's implementation runs inside one transaction, so every query it issues sees the
    // same database state. If it throws, the transaction is ended without the success mark.
    __db.beginTransaction();
    try {
      List<IdContract> _result = super.loadEventsWithLimit(limit);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Double> getAccelerationsManually(final long from, final long to) {
    __db.beginTransaction();
    try {
      // Same wrapping: the parent's acceleration computation for the from..to window runs as one
      // transaction.
      List<Double> _result = super.getAccelerationsManually(from,to);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<LocationEventEntity> getLocationEventsAtHz(final long from, final long to,
      final int hz) {
    __db.beginTransaction();
    try {
      // The parent's implementation receives from, to and hz unchanged. This override only adds
      // the transaction around it.
      List<LocationEventEntity> _result = super.getLocationEventsAtHz(from,to,hz);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<LocationEventEntity> getByIds(final List<Long> linkedList) {
    // Builds the IN list at run time with one ? per requested id. For example, three ids give "IN
    // (?,?,?)" and an argument count of 3. An empty list gives "IN ()", which SQLite accepts and
    // which matches no rows.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("* FROM location_event_entity WHERE id IN (");
    final int _inputSize = linkedList.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Binds the ids in list iteration order, starting at index 1. A null id binds NULL, and id =
    // NULL matches nothing. Duplicate ids still return each row only once, and rows come back in
    // database order, not in the order requested.
    for (Long _item : linkedList) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("created_at");
      final int _cursorIndexOfEventName = _cursor.getColumnIndexOrThrow("event_name");
      final int _cursorIndexOfDurationMillis = _cursor.getColumnIndexOrThrow("duration_millis");
      final int _cursorIndexOfYearMonthDay = _cursor.getColumnIndexOrThrow("year_month_day");
      final int _cursorIndexOfTotal = _cursor.getColumnIndexOrThrow("total");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfLocTime = _cursor.getColumnIndexOrThrow("loc_time");
      final int _cursorIndexOfSpeed = _cursor.getColumnIndexOrThrow("speed");
      final int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("latitude");
      final int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("longitude");
      final int _cursorIndexOfUniqueId = _cursor.getColumnIndexOrThrow("unique_id");
      final int _cursorIndexOfSource = _cursor.getColumnIndexOrThrow("source");
      final int _cursorIndexOfPassiveRequest = _cursor.getColumnIndexOrThrow("passive_request");
      // getCount is used only to size the list up front. Rows are appended in the order the cursor
      // yields them.
      final List<LocationEventEntity> _result = new ArrayList<LocationEventEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LocationEventEntity _item_1;
        _item_1 = new LocationEventEntity();
        final long _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        _item_1.setCreatedAt(_tmpCreatedAt);
        final String _tmpEventName;
        _tmpEventName = _cursor.getString(_cursorIndexOfEventName);
        _item_1.setEventName(_tmpEventName);
        final long _tmpDurationMillis;
        _tmpDurationMillis = _cursor.getLong(_cursorIndexOfDurationMillis);
        _item_1.setDurationMillis(_tmpDurationMillis);
        final String _tmpYearMonthDay;
        _tmpYearMonthDay = _cursor.getString(_cursorIndexOfYearMonthDay);
        _item_1.setYearMonthDay(_tmpYearMonthDay);
        final int _tmpTotal;
        _tmpTotal = _cursor.getInt(_cursorIndexOfTotal);
        _item_1.setTotal(_tmpTotal);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item_1.setId(_tmpId);
        final long _tmpLocTime;
        _tmpLocTime = _cursor.getLong(_cursorIndexOfLocTime);
        _item_1.setLocTime(_tmpLocTime);
        final float _tmpSpeed;
        _tmpSpeed = _cursor.getFloat(_cursorIndexOfSpeed);
        _item_1.setSpeed(_tmpSpeed);
        final double _tmpLatitude;
        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        _item_1.setLatitude(_tmpLatitude);
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        _item_1.setLongitude(_tmpLongitude);
        final String _tmpUniqueId;
        _tmpUniqueId = _cursor.getString(_cursorIndexOfUniqueId);
        _item_1.setUniqueId(_tmpUniqueId);
        final String _tmpSource;
        _tmpSource = _cursor.getString(_cursorIndexOfSource);
        _item_1.setSource(_tmpSource);
        final boolean _tmpPassiveRequest;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfPassiveRequest);
        _tmpPassiveRequest = _tmp != 0;
        _item_1.setPassiveRequest(_tmpPassiveRequest);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<LocationEventCounts> getLocationEventCounts() {
    __db.beginTransaction();
    try {
      // The parent's implementation runs inside a transaction, so the counts it gathers come from
      // one consistent state.
      List<LocationEventCounts> _result = super.getLocationEventCounts();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int count() {
    // COUNT(*) always yields exactly one row, so an empty table gives 0. The else branch below
    // only covers a cursor with no rows.
    final String _sql = "SELECT COUNT(*) FROM location_event_entity";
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
  public Double getAvgMillisBetweenLocationUpdates(final long from, final long to) {
    __db.beginTransaction();
    try {
      // The parent's average-interval computation for the from..to window runs inside one
      // transaction. Its nullable result is passed back unchanged.
      Double _result = super.getAvgMillisBetweenLocationUpdates(from,to);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<LocationEventEntity> load(final long limit) {
    // Returns the newest rows by created_at, at most limit of them. A negative limit means no
    // upper bound in SQLite, and a limit of 0 returns an empty list.
    final String _sql = "SELECT * FROM location_event_entity ORDER BY created_at DESC LIMIT ?";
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
      final int _cursorIndexOfLocTime = _cursor.getColumnIndexOrThrow("loc_time");
      final int _cursorIndexOfSpeed = _cursor.getColumnIndexOrThrow("speed");
      final int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("latitude");
      final int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("longitude");
      final int _cursorIndexOfUniqueId = _cursor.getColumnIndexOrThrow("unique_id");
      final int _cursorIndexOfSource = _cursor.getColumnIndexOrThrow("source");
      final int _cursorIndexOfPassiveRequest = _cursor.getColumnIndexOrThrow("passive_request");
      final List<LocationEventEntity> _result = new ArrayList<LocationEventEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LocationEventEntity _item;
        _item = new LocationEventEntity();
        final long _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        _item.setCreatedAt(_tmpCreatedAt);
        final String _tmpEventName;
        _tmpEventName = _cursor.getString(_cursorIndexOfEventName);
        _item.setEventName(_tmpEventName);
        final long _tmpDurationMillis;
        _tmpDurationMillis = _cursor.getLong(_cursorIndexOfDurationMillis);
        _item.setDurationMillis(_tmpDurationMillis);
        final String _tmpYearMonthDay;
        _tmpYearMonthDay = _cursor.getString(_cursorIndexOfYearMonthDay);
        _item.setYearMonthDay(_tmpYearMonthDay);
        final int _tmpTotal;
        _tmpTotal = _cursor.getInt(_cursorIndexOfTotal);
        _item.setTotal(_tmpTotal);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final long _tmpLocTime;
        _tmpLocTime = _cursor.getLong(_cursorIndexOfLocTime);
        _item.setLocTime(_tmpLocTime);
        final float _tmpSpeed;
        _tmpSpeed = _cursor.getFloat(_cursorIndexOfSpeed);
        _item.setSpeed(_tmpSpeed);
        final double _tmpLatitude;
        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        _item.setLatitude(_tmpLatitude);
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        _item.setLongitude(_tmpLongitude);
        final String _tmpUniqueId;
        _tmpUniqueId = _cursor.getString(_cursorIndexOfUniqueId);
        _item.setUniqueId(_tmpUniqueId);
        final String _tmpSource;
        _tmpSource = _cursor.getString(_cursorIndexOfSource);
        _item.setSource(_tmpSource);
        final boolean _tmpPassiveRequest;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfPassiveRequest);
        _tmpPassiveRequest = _tmp != 0;
        _item.setPassiveRequest(_tmpPassiveRequest);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LocationEventEntity loadMostRecentInsert() {
    // "Most recent" here means the largest created_at, not the largest id. If two rows have the
    // same created_at, SQLite picks one of them. The method returns null on an empty table.
    final String _sql = "SELECT * FROM location_event_entity ORDER BY created_at DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("created_at");
      final int _cursorIndexOfEventName = _cursor.getColumnIndexOrThrow("event_name");
      final int _cursorIndexOfDurationMillis = _cursor.getColumnIndexOrThrow("duration_millis");
      final int _cursorIndexOfYearMonthDay = _cursor.getColumnIndexOrThrow("year_month_day");
      final int _cursorIndexOfTotal = _cursor.getColumnIndexOrThrow("total");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfLocTime = _cursor.getColumnIndexOrThrow("loc_time");
      final int _cursorIndexOfSpeed = _cursor.getColumnIndexOrThrow("speed");
      final int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("latitude");
      final int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("longitude");
      final int _cursorIndexOfUniqueId = _cursor.getColumnIndexOrThrow("unique_id");
      final int _cursorIndexOfSource = _cursor.getColumnIndexOrThrow("source");
      final int _cursorIndexOfPassiveRequest = _cursor.getColumnIndexOrThrow("passive_request");
      final LocationEventEntity _result;
      if(_cursor.moveToFirst()) {
        _result = new LocationEventEntity();
        final long _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        _result.setCreatedAt(_tmpCreatedAt);
        final String _tmpEventName;
        _tmpEventName = _cursor.getString(_cursorIndexOfEventName);
        _result.setEventName(_tmpEventName);
        final long _tmpDurationMillis;
        _tmpDurationMillis = _cursor.getLong(_cursorIndexOfDurationMillis);
        _result.setDurationMillis(_tmpDurationMillis);
        final String _tmpYearMonthDay;
        _tmpYearMonthDay = _cursor.getString(_cursorIndexOfYearMonthDay);
        _result.setYearMonthDay(_tmpYearMonthDay);
        final int _tmpTotal;
        _tmpTotal = _cursor.getInt(_cursorIndexOfTotal);
        _result.setTotal(_tmpTotal);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpId);
        final long _tmpLocTime;
        _tmpLocTime = _cursor.getLong(_cursorIndexOfLocTime);
        _result.setLocTime(_tmpLocTime);
        final float _tmpSpeed;
        _tmpSpeed = _cursor.getFloat(_cursorIndexOfSpeed);
        _result.setSpeed(_tmpSpeed);
        final double _tmpLatitude;
        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        _result.setLatitude(_tmpLatitude);
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        _result.setLongitude(_tmpLongitude);
        final String _tmpUniqueId;
        _tmpUniqueId = _cursor.getString(_cursorIndexOfUniqueId);
        _result.setUniqueId(_tmpUniqueId);
        final String _tmpSource;
        _tmpSource = _cursor.getString(_cursorIndexOfSource);
        _result.setSource(_tmpSource);
        final boolean _tmpPassiveRequest;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfPassiveRequest);
        _tmpPassiveRequest = _tmp != 0;
        _result.setPassiveRequest(_tmpPassiveRequest);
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
  public List<LocationEventEntity> loadLocTimeBetween(final long from, final long to,
      final int limit) {
    // BETWEEN includes both ends, so rows with loc_time equal to from or to are returned. If from
    // is greater than to, nothing matches. Results are ordered newest loc_time first, so for
    // example from=1000, to=5000, limit=2 returns the two largest loc_times in [1000, 5000].
    final String _sql = "SELECT * FROM location_event_entity WHERE loc_time BETWEEN ? and ? ORDER BY loc_time DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, from);
    _argIndex = 2;
    _statement.bindLong(_argIndex, to);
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
      final int _cursorIndexOfLocTime = _cursor.getColumnIndexOrThrow("loc_time");
      final int _cursorIndexOfSpeed = _cursor.getColumnIndexOrThrow("speed");
      final int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("latitude");
      final int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("longitude");
      final int _cursorIndexOfUniqueId = _cursor.getColumnIndexOrThrow("unique_id");
      final int _cursorIndexOfSource = _cursor.getColumnIndexOrThrow("source");
      final int _cursorIndexOfPassiveRequest = _cursor.getColumnIndexOrThrow("passive_request");
      final List<LocationEventEntity> _result = new ArrayList<LocationEventEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LocationEventEntity _item;
        _item = new LocationEventEntity();
        final long _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        _item.setCreatedAt(_tmpCreatedAt);
        final String _tmpEventName;
        _tmpEventName = _cursor.getString(_cursorIndexOfEventName);
        _item.setEventName(_tmpEventName);
        final long _tmpDurationMillis;
        _tmpDurationMillis = _cursor.getLong(_cursorIndexOfDurationMillis);
        _item.setDurationMillis(_tmpDurationMillis);
        final String _tmpYearMonthDay;
        _tmpYearMonthDay = _cursor.getString(_cursorIndexOfYearMonthDay);
        _item.setYearMonthDay(_tmpYearMonthDay);
        final int _tmpTotal;
        _tmpTotal = _cursor.getInt(_cursorIndexOfTotal);
        _item.setTotal(_tmpTotal);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final long _tmpLocTime;
        _tmpLocTime = _cursor.getLong(_cursorIndexOfLocTime);
        _item.setLocTime(_tmpLocTime);
        final float _tmpSpeed;
        _tmpSpeed = _cursor.getFloat(_cursorIndexOfSpeed);
        _item.setSpeed(_tmpSpeed);
        final double _tmpLatitude;
        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        _item.setLatitude(_tmpLatitude);
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        _item.setLongitude(_tmpLongitude);
        final String _tmpUniqueId;
        _tmpUniqueId = _cursor.getString(_cursorIndexOfUniqueId);
        _item.setUniqueId(_tmpUniqueId);
        final String _tmpSource;
        _tmpSource = _cursor.getString(_cursorIndexOfSource);
        _item.setSource(_tmpSource);
        final boolean _tmpPassiveRequest;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfPassiveRequest);
        _tmpPassiveRequest = _tmp != 0;
        _item.setPassiveRequest(_tmpPassiveRequest);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Float getAverageSpeedLocTimeBetween(final long from, final long to) {
    // Rows whose speed is exactly -1.0 are excluded, and AVG also skips NULL speeds. If no row
    // remains, AVG yields NULL rather than 0.
    final String _sql = "SELECT AVG(speed) FROM location_event_entity WHERE loc_time BETWEEN ? and ? AND speed != -1.0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, from);
    _argIndex = 2;
    _statement.bindLong(_argIndex, to);
    final Cursor _cursor = __db.query(_statement);
    try {
      final Float _result;
      if(_cursor.moveToFirst()) {
        // This check keeps "no matching speeds" (null) separate from a real average of 0.
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getFloat(0);
        }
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
  public List<LocationEventRateOfChangeEntity> getLocationsRateOfChangeList(final long from,
      final long to) {
    // Self-join that pairs each event e2 inside [from, to] with every earlier event e1. Grouping
    // by e2, together with SQLite's max() rule for bare columns, takes s1 and t1 from the nearest
    // earlier event, which may lie before from. Both events need a speed that is not NULL and not
    // -1.0. Because e2.loc_time > e1.loc_time is strict, the divisor is always positive. For
    // example, s1=2.0 at t1=10000 and s2=5.0 at t2=11500 give speed_difference 3.0,
    // time_difference 1500 and acceleration 3.0 / 1.5 = 2.0 per second.
    final String _sql = "\n"
            + "        SELECT t2 as time, s2 as speed, (s2 - s1) as speed_difference, t2 - t1 as time_difference, (s2 - s1) / ((t2/1000.0) - (t1/1000.0)) as acceleration\n"
            + "        FROM(\n"
            + "            SELECT e2.speed as s2, e2.loc_time as t2, e1.speed as s1, max(e1.loc_time) as t1\n"
            + "            FROM location_event_entity e2\n"
            + "            INNER JOIN location_event_entity e1\n"
            + "            ON e2.loc_time > e1.loc_time\n"
            + "            WHERE e2.loc_time BETWEEN ? AND ?\n"
            + "            AND e2.loc_time BETWEEN ? AND ?\n"
            + "            AND e1.speed IS NOT NULL AND e1.speed != -1.0\n"
            + "            AND e2.speed IS NOT NULL AND e2.speed != -1.0\n"
            + "            GROUP BY s2, t2\n"
            + "            HAVING e1.loc_time = max(e1.loc_time)\n"
            + "            ORDER BY e1.loc_time, e2.loc_time\n"
            + "        )\n"
            + "    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    // The SQL tests e2.loc_time against two placeholder pairs, so the arguments are bound as from,
    // to, from, to in that order.
    _statement.bindLong(_argIndex, from);
    _argIndex = 2;
    _statement.bindLong(_argIndex, to);
    _argIndex = 3;
    _statement.bindLong(_argIndex, from);
    _argIndex = 4;
    _statement.bindLong(_argIndex, to);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Columns are read by the aliases given in the outer SELECT. Renaming an alias in the SQL
      // requires the same change here.
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfSpeed = _cursor.getColumnIndexOrThrow("speed");
      final int _cursorIndexOfSpeedDifference = _cursor.getColumnIndexOrThrow("speed_difference");
      final int _cursorIndexOfTimeDifference = _cursor.getColumnIndexOrThrow("time_difference");
      final int _cursorIndexOfAcceleration = _cursor.getColumnIndexOrThrow("acceleration");
      final List<LocationEventRateOfChangeEntity> _result = new ArrayList<LocationEventRateOfChangeEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LocationEventRateOfChangeEntity _item;
        final long _tmpTime;
        _tmpTime = _cursor.getLong(_cursorIndexOfTime);
        final float _tmpSpeed;
        _tmpSpeed = _cursor.getFloat(_cursorIndexOfSpeed);
        final double _tmpSpeedDifference;
        // speed_difference is read as a double, but speed and acceleration are narrowed to float
        // when read.
        _tmpSpeedDifference = _cursor.getDouble(_cursorIndexOfSpeedDifference);
        final long _tmpTimeDifference;
        _tmpTimeDifference = _cursor.getLong(_cursorIndexOfTimeDifference);
        final float _tmpAcceleration;
        _tmpAcceleration = _cursor.getFloat(_cursorIndexOfAcceleration);
        _item = new LocationEventRateOfChangeEntity(_tmpTime,_tmpSpeed,_tmpSpeedDifference,_tmpTimeDifference,_tmpAcceleration);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Double> getAccelerationsSql(final long from, final long to) {
    // Uses the same nearest-earlier-event pairing as getLocationsRateOfChangeList but returns only
    // the acceleration, in speed units per second. Dividing by 1000.0 turns the millisecond gap
    // into seconds as a floating-point value. The inner ORDER BY differs by sorting e2.loc_time
    // descending.
    final String _sql = "\n"
            + "        SELECT (s2 - s1) / ((t2 / 1000.0) - (t1 / 1000.0))\n"
            + "        FROM (\n"
            + "                 SELECT e2.speed as s2, e2.loc_time as t2, e1.speed as s1, max(e1.loc_time) as t1\n"
            + "                 FROM location_event_entity e2\n"
            + "                          INNER JOIN location_event_entity e1\n"
            + "                                     ON e2.loc_time > e1.loc_time\n"
            + "                 WHERE e2.loc_time BETWEEN ? AND ?\n"
            + "                   AND e2.loc_time BETWEEN ? AND ?\n"
            + "                   AND e1.speed IS NOT NULL AND e1.speed != -1.0\n"
            + "                   AND e2.speed IS NOT NULL AND e2.speed != -1.0\n"
            + "                 GROUP BY s2, t2\n"
            + "                 HAVING e1.loc_time = max(e1.loc_time)\n"
            + "                 ORDER BY e1.loc_time, e2.loc_time DESC\n"
            + "         )\n"
            + "    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, from);
    _argIndex = 2;
    _statement.bindLong(_argIndex, to);
    _argIndex = 3;
    _statement.bindLong(_argIndex, from);
    _argIndex = 4;
    _statement.bindLong(_argIndex, to);
    final Cursor _cursor = __db.query(_statement);
    try {
      // The result column has no alias, so it is read by position 0.
      final List<Double> _result = new ArrayList<Double>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Double _item;
        // A NULL value becomes a null element instead of 0.0, so the list can contain nulls.
        if (_cursor.isNull(0)) {
          _item = null;
        } else {
          _item = _cursor.getDouble(0);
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
  public List<LocationEventEntitiesRange> getLocationEventsRangesAtFrequency(final int frequency,
      final long from, final long to) {
    // Pairs two events whose created_at values differ by exactly the offset the SQL derives from
    // the bound frequency, with both events' loc_time in [from, to]. The equality is exact, so a
    // pair that is one millisecond off does not match. The "--" text is an SQL line comment that
    // ends at the "\n" in the string; removing that newline would comment out the WHERE clause.
    final String _sql = "\n"
            + "            SELECT t1.id as 'start', t2.id as 'end'\n"
            + "            FROM location_event_entity t2\n"
            + "            JOIN location_event_entity t1\n"
            + "            ON t2.created_at - t1.created_at = (1 / ?) * 1000.0 --time in ms.\n"
            + "            WHERE t1.loc_time BETWEEN ? AND ?\n"
            + "            AND t2.loc_time BETWEEN ? AND ?\n"
            + "        ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
    int _argIndex = 1;
    // Arguments are bound in placeholder order: frequency first, then from, to for t1 and from, to
    // for t2.
    _statement.bindLong(_argIndex, frequency);
    _argIndex = 2;
    _statement.bindLong(_argIndex, from);
    _argIndex = 3;
    _statement.bindLong(_argIndex, to);
    _argIndex = 4;
    _statement.bindLong(_argIndex, from);
    _argIndex = 5;
    _statement.bindLong(_argIndex, to);
    final Cursor _cursor = __db.query(_statement);
    try {
      // The aliases 'start' and 'end' are quoted as string literals in the SQL, and SQLite accepts
      // them as column names. The ids of t1 and t2 are read back under these names.
      final int _cursorIndexOfStart = _cursor.getColumnIndexOrThrow("start");
      final int _cursorIndexOfEnd = _cursor.getColumnIndexOrThrow("end");
      final List<LocationEventEntitiesRange> _result = new ArrayList<LocationEventEntitiesRange>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LocationEventEntitiesRange _item;
        final long _tmpStart;
        _tmpStart = _cursor.getLong(_cursorIndexOfStart);
        final long _tmpEnd;
        _tmpEnd = _cursor.getLong(_cursorIndexOfEnd);
        _item = new LocationEventEntitiesRange(_tmpStart,_tmpEnd);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<LocationEventEntity> loadEventsForIdRange(final long fromId, final long toId) {
    // Both id bounds are inclusive. There is no ORDER BY, so the order of the returned rows is not
    // guaranteed.
    final String _sql = "SELECT * FROM location_event_entity WHERE id BETWEEN ? AND ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, fromId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, toId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("created_at");
      final int _cursorIndexOfEventName = _cursor.getColumnIndexOrThrow("event_name");
      final int _cursorIndexOfDurationMillis = _cursor.getColumnIndexOrThrow("duration_millis");
      final int _cursorIndexOfYearMonthDay = _cursor.getColumnIndexOrThrow("year_month_day");
      final int _cursorIndexOfTotal = _cursor.getColumnIndexOrThrow("total");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfLocTime = _cursor.getColumnIndexOrThrow("loc_time");
      final int _cursorIndexOfSpeed = _cursor.getColumnIndexOrThrow("speed");
      final int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("latitude");
      final int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("longitude");
      final int _cursorIndexOfUniqueId = _cursor.getColumnIndexOrThrow("unique_id");
      final int _cursorIndexOfSource = _cursor.getColumnIndexOrThrow("source");
      final int _cursorIndexOfPassiveRequest = _cursor.getColumnIndexOrThrow("passive_request");
      final List<LocationEventEntity> _result = new ArrayList<LocationEventEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LocationEventEntity _item;
        _item = new LocationEventEntity();
        final long _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        _item.setCreatedAt(_tmpCreatedAt);
        final String _tmpEventName;
        _tmpEventName = _cursor.getString(_cursorIndexOfEventName);
        _item.setEventName(_tmpEventName);
        final long _tmpDurationMillis;
        _tmpDurationMillis = _cursor.getLong(_cursorIndexOfDurationMillis);
        _item.setDurationMillis(_tmpDurationMillis);
        final String _tmpYearMonthDay;
        _tmpYearMonthDay = _cursor.getString(_cursorIndexOfYearMonthDay);
        _item.setYearMonthDay(_tmpYearMonthDay);
        final int _tmpTotal;
        _tmpTotal = _cursor.getInt(_cursorIndexOfTotal);
        _item.setTotal(_tmpTotal);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final long _tmpLocTime;
        _tmpLocTime = _cursor.getLong(_cursorIndexOfLocTime);
        _item.setLocTime(_tmpLocTime);
        final float _tmpSpeed;
        _tmpSpeed = _cursor.getFloat(_cursorIndexOfSpeed);
        _item.setSpeed(_tmpSpeed);
        final double _tmpLatitude;
        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        _item.setLatitude(_tmpLatitude);
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        _item.setLongitude(_tmpLongitude);
        final String _tmpUniqueId;
        _tmpUniqueId = _cursor.getString(_cursorIndexOfUniqueId);
        _item.setUniqueId(_tmpUniqueId);
        final String _tmpSource;
        _tmpSource = _cursor.getString(_cursorIndexOfSource);
        _item.setSource(_tmpSource);
        final boolean _tmpPassiveRequest;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfPassiveRequest);
        _tmpPassiveRequest = _tmp != 0;
        _item.setPassiveRequest(_tmpPassiveRequest);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<LocationEventRange> getLocationEventRanges() {
    // For each event, the inner query finds the latest earlier event with the other
    // passive_request value. The outer query then takes, for each such earlier time, the earliest
    // later time, which gives the two adjacent loc_times where the flag switches. For example,
    // loc_times 1 to 5 with flags 0,0,1,1,0 give (first=2, last=3, 0 to 1) and (first=4, last=5, 1
    // to 0). GROUP BY 1 refers to the first selected column.
    final String _sql = "\n"
            + "        SELECT t1 as first, first_passive_request, last_passive_request, min(t2) as last\n"
            + "FROM (\n"
            + "         SELECT t2.loc_time            t2,\n"
            + "                max(t1.loc_time)       t1,\n"
            + "                t1.passive_request first_passive_request,\n"
            + "                t2.passive_request last_passive_request\n"
            + "         FROM location_event_entity t1\n"
            + "                  INNER JOIN location_event_entity t2 ON t1.loc_time < t2.loc_time\n"
            + "             AND t1.passive_request != t2.passive_request\n"
            + "         GROUP BY 1\n"
            + "     )\n"
            + "GROUP BY 1\n"
            + "    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfFirst = _cursor.getColumnIndexOrThrow("first");
      final int _cursorIndexOfFirstPassiveRequest = _cursor.getColumnIndexOrThrow("first_passive_request");
      final int _cursorIndexOfLastPassiveRequest = _cursor.getColumnIndexOrThrow("last_passive_request");
      final int _cursorIndexOfLast = _cursor.getColumnIndexOrThrow("last");
      final List<LocationEventRange> _result = new ArrayList<LocationEventRange>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LocationEventRange _item;
        final long _tmpFirst;
        _tmpFirst = _cursor.getLong(_cursorIndexOfFirst);
        final boolean _tmpFirstPassiveRequest;
        final int _tmp;
        // Both flag columns are turned back into booleans, with nonzero meaning true.
        _tmp = _cursor.getInt(_cursorIndexOfFirstPassiveRequest);
        _tmpFirstPassiveRequest = _tmp != 0;
        final boolean _tmpLastPassiveRequest;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfLastPassiveRequest);
        _tmpLastPassiveRequest = _tmp_1 != 0;
        final long _tmpLast;
        _tmpLast = _cursor.getLong(_cursorIndexOfLast);
        // The constructor takes first, last and then the two flags. This is not the order of the
        // columns in the SELECT, so keep the arguments matched by name.
        _item = new LocationEventRange(_tmpFirst,_tmpLast,_tmpFirstPassiveRequest,_tmpLastPassiveRequest);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public AggregatedTotal countTotals(final long from, final long to,
      final boolean passiveRequest) {
    // Counts the events with loc_time in the inclusive range whose passive_request equals the
    // given flag.
    final String _sql = "SELECT COUNT(*) as total FROM location_event_entity WHERE loc_time BETWEEN ? AND ? AND passive_request = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, from);
    _argIndex = 2;
    _statement.bindLong(_argIndex, to);
    _argIndex = 3;
    final int _tmp;
    // The boolean is bound as 1 or 0, which matches how the insert adapters store it.
    _tmp = passiveRequest ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfTotal = _cursor.getColumnIndexOrThrow("total");
      final AggregatedTotal _result;
      // COUNT(*) returns one row even when nothing matches, so in practice the result is an
      // AggregatedTotal with total 0, not null.
      if(_cursor.moveToFirst()) {
        final int _tmpTotal;
        _tmpTotal = _cursor.getInt(_cursorIndexOfTotal);
        _result = new AggregatedTotal(_tmpTotal);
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
  public LocationEventCounts getIncomingLocationFrequency() {
    // Splits events into runs of the same passive_request value by loc_time. It then gives each
    // run its start, end and count. The innermost LEFT JOIN, unlike the one in
    // getLocationEventRanges, keeps events with no later event of the other flag, so the final run
    // has an end as well. For example, loc_times 1 to 5 with flags 0,0,1,1,0 produce runs (start
    // 1, end 2, flag 0, total 2), (3, 4, 1, 2) and (5, 5, 0, 1). Each event is matched to the
    // smallest run end at or after it that has the same flag.
    final String _sql = "\n"
            + "        SELECT min(loc_time) AS start_time,\n"
            + "               end_time,\n"
            + "               passive_request,\n"
            + "               count(1)      AS total\n"
            + "        FROM (SELECT loc_time,\n"
            + "                     passive_request,\n"
            + "                     min(FIRST) AS end_time\n"
            + "              FROM location_event_entity,\n"
            + "                   (SELECT time1      AS FIRST,\n"
            + "                           min(time2) AS LAST,\n"
            + "                           first_passive_request,\n"
            + "                           last_passive_request\n"
            + "                    FROM (SELECT table2.loc_time        time2,\n"
            + "                                 max(table1.loc_time)   time1,\n"
            + "                                 table1.passive_request first_passive_request,\n"
            + "                                 table2.passive_request last_passive_request\n"
            + "                          FROM location_event_entity table1\n"
            + "                                   LEFT JOIN location_event_entity table2 ON table1.loc_time < table2.loc_time\n"
            + "                              AND table1.passive_request != table2.passive_request\n"
            + "                          GROUP BY 1) data\n"
            + "                    GROUP BY 1)\n"
            + "              WHERE FIRST >= loc_time\n"
            + "                AND passive_request = first_passive_request\n"
            + "              GROUP BY 1,\n"
            + "                       2)\n"
            + "        GROUP BY 2,\n"
            + "                 3\n"
            + "        ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfStartTime = _cursor.getColumnIndexOrThrow("start_time");
      final int _cursorIndexOfEndTime = _cursor.getColumnIndexOrThrow("end_time");
      final int _cursorIndexOfPassiveRequest = _cursor.getColumnIndexOrThrow("passive_request");
      final int _cursorIndexOfTotal = _cursor.getColumnIndexOrThrow("total");
      final LocationEventCounts _result;
      // Only the first result row is mapped, and the rest are ignored. The SQL has no ORDER BY, so
      // which run comes first is left to SQLite. The method returns null on an empty table.
      if(_cursor.moveToFirst()) {
        final long _tmpStartTime;
        _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
        final long _tmpEndTime;
        _tmpEndTime = _cursor.getLong(_cursorIndexOfEndTime);
        final boolean _tmpPassiveRequest;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfPassiveRequest);
        _tmpPassiveRequest = _tmp != 0;
        final int _tmpTotal;
        _tmpTotal = _cursor.getInt(_cursorIndexOfTotal);
        // The constructor order is passive flag, start, end, total, which is not the order of the
        // columns in the SELECT.
        _result = new LocationEventCounts(_tmpPassiveRequest,_tmpStartTime,_tmpEndTime,_tmpTotal);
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
