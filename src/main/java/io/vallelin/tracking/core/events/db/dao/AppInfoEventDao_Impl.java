/*
 * Stores and reads app-info event rows in the SQLite table app_info_event_entity through Room. The
 * constructor builds five reusable statements on the given RoomDatabase: two inserts that differ
 * only in conflict policy, a delete by id, a delete of every row, and a delete by year_month_day.
 * Each write method runs one of these inside a database transaction that commits only if the
 * statement returns without throwing. Each read binds its arguments to a pooled RoomSQLiteQuery
 * and copies every cursor row, column by column, into a new AppInfoEventEntity. The permissions
 * list goes through StringListTypeConverter in both directions, and android_x is stored as 0 or 1.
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

import io.vallelin.tracking.core.events.db.converters.StringListTypeConverter;
import io.vallelin.tracking.core.events.db.entity.AppInfoEventEntity;
import io.vallelin.tracking.core.events.models.contracts.IdContract;

import java.util.ArrayList;
import java.util.List;

/**
 * Binding order, column names and value conversions are repeated in every adapter and every read
 * method, so a column added to or renamed in the entity must be changed in all of them.
 */
public class AppInfoEventDao_Impl extends AppInfoEventDao {
  /**
   * Every adapter, shared statement and query below runs against this one database, so
   * transactions opened here cover only this connection's work.
   */
  private final RoomDatabase __db;

  /**
   * Uses INSERT OR IGNORE, so a row that breaks a primary-key or unique constraint is skipped
   * without an error and the existing row is kept.
   */
  private final EntityInsertionAdapter __insertionAdapterOfAppInfoEventEntity;

  /**
   * Uses INSERT OR REPLACE, so on a constraint conflict SQLite removes the existing row and writes
   * the new one in its place.
   */
  private final EntityInsertionAdapter __insertionAdapterOfAppInfoEventEntity_1;

  /**
   * Deletes by primary key only; every other field of the passed entity is ignored.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfAppInfoEventEntity;

  /**
   * Statement pooled by SharedSQLiteStatement, so repeated calls reuse one compiled statement
   * instead of preparing the SQL again.
   */
  private final SharedSQLiteStatement __preparedStmtOfClearTable;

  /**
   * Pooled like the clear statement; its single parameter is bound anew on each call.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteEventsOlderThan;

  /**
   * Builds only the statement objects; no SQL runs until a DAO method is called.
   */
  public AppInfoEventDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAppInfoEventEntity = new EntityInsertionAdapter<AppInfoEventEntity>(__db) {
      @Override
      public String createQuery() {
        // An id of 0 is stored as NULL so SQLite assigns a new row id.
        return "INSERT OR IGNORE INTO `app_info_event_entity`(`os_version_int`,`os_version_string`,`min_sdk_version`,`target_sdk_version`,`permissions_granted`,`created_at`,`event_name`,`duration_millis`,`year_month_day`,`total`,`source`,`id`,`unique_id`,`model`,`manufacturer`,`android_x`) VALUES (?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AppInfoEventEntity value) {
        // Parameter indexes 1 to 16 follow the column list in createQuery exactly, so reordering
        // either one without the other writes values into the wrong columns.
        stmt.bindLong(1, value.getOsVersionInt());
        if (value.getOsVersionString() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getOsVersionString());
        }
        stmt.bindLong(3, value.getMinSdkVersion());
        stmt.bindLong(4, value.getTargetSdkVersion());
        // The permissions list is stored as one text column; when the converter returns null the
        // column is written as SQL NULL rather than as a string.
        final String _tmp;
        _tmp = StringListTypeConverter.typeListToString(value.getPermissionsGranted());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp);
        }
        stmt.bindLong(6, value.getCreatedAt());
        if (value.getEventName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getEventName());
        }
        stmt.bindLong(8, value.getDurationMillis());
        if (value.getYearMonthDay() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getYearMonthDay());
        }
        stmt.bindLong(10, value.getTotal());
        if (value.getSource() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getSource());
        }
        // The id is bound as a plain long, and the nullif in the SQL turns 0 into NULL. An entity
        // built with id 0 therefore gets a fresh row id, and any other id is written as given.
        stmt.bindLong(12, value.getId());
        if (value.getUniqueId() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getUniqueId());
        }
        if (value.getModel() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getModel());
        }
        if (value.getManufacturer() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getManufacturer());
        }
        // SQLite has no boolean type, so true is written as 1 and false as 0; the read methods map
        // any non-zero value back to true.
        final int _tmp_1;
        _tmp_1 = value.getAndroidX() ? 1 : 0;
        stmt.bindLong(16, _tmp_1);
      }
    };
    this.__insertionAdapterOfAppInfoEventEntity_1 = new EntityInsertionAdapter<AppInfoEventEntity>(__db) {
      @Override
      public String createQuery() {
        // Same column list and binding as the ignore variant. Only the conflict clause differs, so
        // the two must be kept in step.
        return "INSERT OR REPLACE INTO `app_info_event_entity`(`os_version_int`,`os_version_string`,`min_sdk_version`,`target_sdk_version`,`permissions_granted`,`created_at`,`event_name`,`duration_millis`,`year_month_day`,`total`,`source`,`id`,`unique_id`,`model`,`manufacturer`,`android_x`) VALUES (?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0),?,?,?,?)";
      }

      // With REPLACE, an entity carrying the id of an existing row overwrites that row, while id 0
      // still becomes NULL and inserts a new row.
      @Override
      public void bind(SupportSQLiteStatement stmt, AppInfoEventEntity value) {
        stmt.bindLong(1, value.getOsVersionInt());
        if (value.getOsVersionString() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getOsVersionString());
        }
        stmt.bindLong(3, value.getMinSdkVersion());
        stmt.bindLong(4, value.getTargetSdkVersion());
        final String _tmp;
        _tmp = StringListTypeConverter.typeListToString(value.getPermissionsGranted());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp);
        }
        stmt.bindLong(6, value.getCreatedAt());
        if (value.getEventName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getEventName());
        }
        stmt.bindLong(8, value.getDurationMillis());
        if (value.getYearMonthDay() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getYearMonthDay());
        }
        stmt.bindLong(10, value.getTotal());
        if (value.getSource() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getSource());
        }
        stmt.bindLong(12, value.getId());
        if (value.getUniqueId() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getUniqueId());
        }
        if (value.getModel() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getModel());
        }
        if (value.getManufacturer() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getManufacturer());
        }
        final int _tmp_1;
        _tmp_1 = value.getAndroidX() ? 1 : 0;
        stmt.bindLong(16, _tmp_1);
      }
    };
    this.__deletionAdapterOfAppInfoEventEntity = new EntityDeletionOrUpdateAdapter<AppInfoEventEntity>(__db) {
      @Override
      public String createQuery() {
        // An entity whose id is still 0 matches no row written through this class, because those
        // inserts store 0 as NULL and SQLite gives the row a new id.
        return "DELETE FROM `app_info_event_entity` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AppInfoEventEntity value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__preparedStmtOfClearTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Has no WHERE clause, so it removes every row in the table.
        final String _query = "DELETE FROM app_info_event_entity";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteEventsOlderThan = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // year_month_day is compared as text, so the result follows string order: for example '9'
        // sorts after '10'. The cutoff only works as a date comparison if stored values and the
        // argument share one fixed-width, zero-padded, largest-unit-first format.
        final String _query = "DELETE FROM app_info_event_entity WHERE year_month_day < ?";
        return _query;
      }
    };
  }

  /**
   * Adds one row in its own transaction. A row skipped by the IGNORE policy raises no error, and
   * the caller learns nothing about the skip because nothing is returned.
   */
  @Override
  public void insertOrIgnore(AppInfoEventEntity event) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfAppInfoEventEntity.insert(event);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * All rows go in under one transaction. Ignored conflicts do not stop the rest, but any
   * exception rolls back every row of the batch.
   */
  @Override
  public void insertOrIgnore(List<? extends AppInfoEventEntity> event) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfAppInfoEventEntity.insert(event);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Writes one row, overwriting any existing row that conflicts with it.
   */
  @Override
  public void insertOrReplace(AppInfoEventEntity event) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfAppInfoEventEntity_1.insert(event);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Replaces each element in turn inside one transaction. If two elements of the list conflict
   * with each other, the later one is the row that remains.
   */
  @Override
  public void insertOrReplace(List<? extends AppInfoEventEntity> event) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfAppInfoEventEntity_1.insert(event);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * The number of rows removed is not reported back to the caller.
   */
  @Override
  public void delete(AppInfoEventEntity event) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfAppInfoEventEntity.handle(event);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * All deletes run in one transaction, so a failure part way through leaves the table unchanged.
   */
  @Override
  public void delete(List<? extends AppInfoEventEntity> event) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfAppInfoEventEntity.handleMultiple(event);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Runs the superclass implementation inside one transaction, so any queries it makes share that
   * transaction. The commit happens only if it returns normally; an exception skips
   * setTransactionSuccessful and rolls the work back.
   */
  @Override
  public List<IdContract> loadEventsWithLimit(final long limit) {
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
  public void clearTable() {
    // The statement is acquired before the transaction starts and released in finally after
    // endTransaction, so it goes back to the pool even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearTable.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearTable.release(_stmt);
    }
  }

  @Override
  public int deleteEventsOlderThan(final String date) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteEventsOlderThan.acquire();
    __db.beginTransaction();
    try {
      // Released only after endTransaction, so the bound argument stays on the pooled statement
      // until the transaction has finished.
      int _argIndex = 1;
      if (date == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, date);
      }
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteEventsOlderThan.release(_stmt);
    }
  }

  /**
   * Returns the matching entity or null when no row has that id; LIMIT 1 lets SQLite stop after
   * the first match.
   */
  @Override
  public AppInfoEventEntity getById(long id) {
    final String _sql = "SELECT * FROM app_info_event_entity WHERE id = ? LIMIT 1";
    // The query object is taken from a pool sized for one argument and must be released, which the
    // finally block does after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // Runs outside any explicit transaction, so it reads whatever has been committed at that
    // moment.
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up once before reading rows. A column missing from the result
      // set throws here, before any entity is built.
      final int _cursorIndexOfOsVersionInt = _cursor.getColumnIndexOrThrow("os_version_int");
      final int _cursorIndexOfOsVersionString = _cursor.getColumnIndexOrThrow("os_version_string");
      final int _cursorIndexOfMinSdkVersion = _cursor.getColumnIndexOrThrow("min_sdk_version");
      final int _cursorIndexOfTargetSdkVersion = _cursor.getColumnIndexOrThrow("target_sdk_version");
      final int _cursorIndexOfPermissionsGranted = _cursor.getColumnIndexOrThrow("permissions_granted");
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("created_at");
      final int _cursorIndexOfEventName = _cursor.getColumnIndexOrThrow("event_name");
      final int _cursorIndexOfDurationMillis = _cursor.getColumnIndexOrThrow("duration_millis");
      final int _cursorIndexOfYearMonthDay = _cursor.getColumnIndexOrThrow("year_month_day");
      final int _cursorIndexOfTotal = _cursor.getColumnIndexOrThrow("total");
      final int _cursorIndexOfSource = _cursor.getColumnIndexOrThrow("source");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUniqueId = _cursor.getColumnIndexOrThrow("unique_id");
      final int _cursorIndexOfModel = _cursor.getColumnIndexOrThrow("model");
      final int _cursorIndexOfManufacturer = _cursor.getColumnIndexOrThrow("manufacturer");
      final int _cursorIndexOfAndroidX = _cursor.getColumnIndexOrThrow("android_x");
      final AppInfoEventEntity _result;
      // An empty result leaves the method with null rather than an entity holding default values.
      if(_cursor.moveToFirst()) {
        _result = new AppInfoEventEntity();
        final int _tmpOsVersionInt;
        _tmpOsVersionInt = _cursor.getInt(_cursorIndexOfOsVersionInt);
        _result.setOsVersionInt(_tmpOsVersionInt);
        final String _tmpOsVersionString;
        _tmpOsVersionString = _cursor.getString(_cursorIndexOfOsVersionString);
        _result.setOsVersionString(_tmpOsVersionString);
        final int _tmpMinSdkVersion;
        _tmpMinSdkVersion = _cursor.getInt(_cursorIndexOfMinSdkVersion);
        _result.setMinSdkVersion(_tmpMinSdkVersion);
        final int _tmpTargetSdkVersion;
        _tmpTargetSdkVersion = _cursor.getInt(_cursorIndexOfTargetSdkVersion);
        _result.setTargetSdkVersion(_tmpTargetSdkVersion);
        final String _tmp;
        // The text column is decoded back into a list by the same converter used on insert; what a
        // NULL column becomes is decided by the converter.
        _tmp = _cursor.getString(_cursorIndexOfPermissionsGranted);
        _result.setPermissionsGranted(StringListTypeConverter.stringToTypeList(_tmp));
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
        final String _tmpSource;
        _tmpSource = _cursor.getString(_cursorIndexOfSource);
        _result.setSource(_tmpSource);
        final long _tmpId;
        // The stored row id is copied into the entity so that a later delete or insertOrReplace
        // with it targets this same row.
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpUniqueId;
        _tmpUniqueId = _cursor.getString(_cursorIndexOfUniqueId);
        _result.setUniqueId(_tmpUniqueId);
        final String _tmpModel;
        _tmpModel = _cursor.getString(_cursorIndexOfModel);
        _result.setModel(_tmpModel);
        final String _tmpManufacturer;
        _tmpManufacturer = _cursor.getString(_cursorIndexOfManufacturer);
        _result.setManufacturer(_tmpManufacturer);
        final boolean _tmpAndroidX;
        final int _tmp_1;
        // Any non-zero integer in android_x reads as true, matching the 1 and 0 written by the
        // insert adapters.
        _tmp_1 = _cursor.getInt(_cursorIndexOfAndroidX);
        _tmpAndroidX = _tmp_1 != 0;
        _result.setAndroidX(_tmpAndroidX);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Builds an IN clause with one placeholder per element. For example, three ids give "IN
   * (?,?,?)", bound to indexes 1, 2 and 3. The order of the returned list is whatever SQLite
   * yields, not the order of ids.
   */
  @Override
  public List<AppInfoEventEntity> getByIds(List<Long> ids) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM app_info_event_entity WHERE id IN (");
    // The argument count and the placeholder count both come from this size, so they always agree.
    final int _inputSize = ids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // A null element is bound as NULL, which matches no row under IN. A repeated id still returns
    // its row only once.
    for (Long _item : ids) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfOsVersionInt = _cursor.getColumnIndexOrThrow("os_version_int");
      final int _cursorIndexOfOsVersionString = _cursor.getColumnIndexOrThrow("os_version_string");
      final int _cursorIndexOfMinSdkVersion = _cursor.getColumnIndexOrThrow("min_sdk_version");
      final int _cursorIndexOfTargetSdkVersion = _cursor.getColumnIndexOrThrow("target_sdk_version");
      final int _cursorIndexOfPermissionsGranted = _cursor.getColumnIndexOrThrow("permissions_granted");
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("created_at");
      final int _cursorIndexOfEventName = _cursor.getColumnIndexOrThrow("event_name");
      final int _cursorIndexOfDurationMillis = _cursor.getColumnIndexOrThrow("duration_millis");
      final int _cursorIndexOfYearMonthDay = _cursor.getColumnIndexOrThrow("year_month_day");
      final int _cursorIndexOfTotal = _cursor.getColumnIndexOrThrow("total");
      final int _cursorIndexOfSource = _cursor.getColumnIndexOrThrow("source");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUniqueId = _cursor.getColumnIndexOrThrow("unique_id");
      final int _cursorIndexOfModel = _cursor.getColumnIndexOrThrow("model");
      final int _cursorIndexOfManufacturer = _cursor.getColumnIndexOrThrow("manufacturer");
      final int _cursorIndexOfAndroidX = _cursor.getColumnIndexOrThrow("android_x");
      // The list is pre-sized to the cursor's row count, so it does not grow while rows are added.
      final List<AppInfoEventEntity> _result = new ArrayList<AppInfoEventEntity>(_cursor.getCount());
      // Each row gets a new entity, so the returned objects share no state with one another or
      // with the cursor.
      while(_cursor.moveToNext()) {
        final AppInfoEventEntity _item_1;
        _item_1 = new AppInfoEventEntity();
        final int _tmpOsVersionInt;
        _tmpOsVersionInt = _cursor.getInt(_cursorIndexOfOsVersionInt);
        _item_1.setOsVersionInt(_tmpOsVersionInt);
        final String _tmpOsVersionString;
        _tmpOsVersionString = _cursor.getString(_cursorIndexOfOsVersionString);
        _item_1.setOsVersionString(_tmpOsVersionString);
        final int _tmpMinSdkVersion;
        _tmpMinSdkVersion = _cursor.getInt(_cursorIndexOfMinSdkVersion);
        _item_1.setMinSdkVersion(_tmpMinSdkVersion);
        final int _tmpTargetSdkVersion;
        _tmpTargetSdkVersion = _cursor.getInt(_cursorIndexOfTargetSdkVersion);
        _item_1.setTargetSdkVersion(_tmpTargetSdkVersion);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfPermissionsGranted);
        _item_1.setPermissionsGranted(StringListTypeConverter.stringToTypeList(_tmp));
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
        final String _tmpSource;
        _tmpSource = _cursor.getString(_cursorIndexOfSource);
        _item_1.setSource(_tmpSource);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item_1.setId(_tmpId);
        final String _tmpUniqueId;
        _tmpUniqueId = _cursor.getString(_cursorIndexOfUniqueId);
        _item_1.setUniqueId(_tmpUniqueId);
        final String _tmpModel;
        _tmpModel = _cursor.getString(_cursorIndexOfModel);
        _item_1.setModel(_tmpModel);
        final String _tmpManufacturer;
        _tmpManufacturer = _cursor.getString(_cursorIndexOfManufacturer);
        _item_1.setManufacturer(_tmpManufacturer);
        final boolean _tmpAndroidX;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfAndroidX);
        _tmpAndroidX = _tmp_1 != 0;
        _item_1.setAndroidX(_tmpAndroidX);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * COUNT(*) always produces one row, so the else branch yielding 0 is only a fallback. The result
   * is read as an int.
   */
  @Override
  public int count() {
    final String _sql = "SELECT COUNT(*) FROM app_info_event_entity";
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

  /**
   * Returns at most limit rows, newest created_at first. SQLite treats a negative LIMIT as no
   * upper bound, so a negative value returns every row, and rows with equal created_at come back
   * in no fixed order.
   */
  @Override
  public List<AppInfoEventEntity> loadAppInfoEventEntities(final long limit) {
    final String _sql = "SELECT * FROM app_info_event_entity ORDER BY created_at DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The limit is bound as a parameter rather than written into the SQL text, so the same SQL
    // string is used for every limit value.
    _statement.bindLong(_argIndex, limit);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfOsVersionInt = _cursor.getColumnIndexOrThrow("os_version_int");
      final int _cursorIndexOfOsVersionString = _cursor.getColumnIndexOrThrow("os_version_string");
      final int _cursorIndexOfMinSdkVersion = _cursor.getColumnIndexOrThrow("min_sdk_version");
      final int _cursorIndexOfTargetSdkVersion = _cursor.getColumnIndexOrThrow("target_sdk_version");
      final int _cursorIndexOfPermissionsGranted = _cursor.getColumnIndexOrThrow("permissions_granted");
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("created_at");
      final int _cursorIndexOfEventName = _cursor.getColumnIndexOrThrow("event_name");
      final int _cursorIndexOfDurationMillis = _cursor.getColumnIndexOrThrow("duration_millis");
      final int _cursorIndexOfYearMonthDay = _cursor.getColumnIndexOrThrow("year_month_day");
      final int _cursorIndexOfTotal = _cursor.getColumnIndexOrThrow("total");
      final int _cursorIndexOfSource = _cursor.getColumnIndexOrThrow("source");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUniqueId = _cursor.getColumnIndexOrThrow("unique_id");
      final int _cursorIndexOfModel = _cursor.getColumnIndexOrThrow("model");
      final int _cursorIndexOfManufacturer = _cursor.getColumnIndexOrThrow("manufacturer");
      final int _cursorIndexOfAndroidX = _cursor.getColumnIndexOrThrow("android_x");
      // An empty table yields an empty list, never null.
      final List<AppInfoEventEntity> _result = new ArrayList<AppInfoEventEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AppInfoEventEntity _item;
        _item = new AppInfoEventEntity();
        final int _tmpOsVersionInt;
        _tmpOsVersionInt = _cursor.getInt(_cursorIndexOfOsVersionInt);
        _item.setOsVersionInt(_tmpOsVersionInt);
        final String _tmpOsVersionString;
        _tmpOsVersionString = _cursor.getString(_cursorIndexOfOsVersionString);
        _item.setOsVersionString(_tmpOsVersionString);
        final int _tmpMinSdkVersion;
        _tmpMinSdkVersion = _cursor.getInt(_cursorIndexOfMinSdkVersion);
        _item.setMinSdkVersion(_tmpMinSdkVersion);
        final int _tmpTargetSdkVersion;
        _tmpTargetSdkVersion = _cursor.getInt(_cursorIndexOfTargetSdkVersion);
        _item.setTargetSdkVersion(_tmpTargetSdkVersion);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfPermissionsGranted);
        _item.setPermissionsGranted(StringListTypeConverter.stringToTypeList(_tmp));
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
        final String _tmpSource;
        _tmpSource = _cursor.getString(_cursorIndexOfSource);
        _item.setSource(_tmpSource);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpUniqueId;
        _tmpUniqueId = _cursor.getString(_cursorIndexOfUniqueId);
        _item.setUniqueId(_tmpUniqueId);
        final String _tmpModel;
        _tmpModel = _cursor.getString(_cursorIndexOfModel);
        _item.setModel(_tmpModel);
        final String _tmpManufacturer;
        _tmpManufacturer = _cursor.getString(_cursorIndexOfManufacturer);
        _item.setManufacturer(_tmpManufacturer);
        final boolean _tmpAndroidX;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfAndroidX);
        _tmpAndroidX = _tmp_1 != 0;
        _item.setAndroidX(_tmpAndroidX);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the single row with the largest created_at, or null when the table is empty. When
   * several rows tie on created_at, which one is returned is not fixed.
   */
  @Override
  public AppInfoEventEntity loadAppInfoEventEntity() {
    final String _sql = "SELECT * FROM app_info_event_entity ORDER BY created_at DESC LIMIT 1";
    // Acquired with zero arguments because the LIMIT is written into the SQL text here rather than
    // bound.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfOsVersionInt = _cursor.getColumnIndexOrThrow("os_version_int");
      final int _cursorIndexOfOsVersionString = _cursor.getColumnIndexOrThrow("os_version_string");
      final int _cursorIndexOfMinSdkVersion = _cursor.getColumnIndexOrThrow("min_sdk_version");
      final int _cursorIndexOfTargetSdkVersion = _cursor.getColumnIndexOrThrow("target_sdk_version");
      final int _cursorIndexOfPermissionsGranted = _cursor.getColumnIndexOrThrow("permissions_granted");
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("created_at");
      final int _cursorIndexOfEventName = _cursor.getColumnIndexOrThrow("event_name");
      final int _cursorIndexOfDurationMillis = _cursor.getColumnIndexOrThrow("duration_millis");
      final int _cursorIndexOfYearMonthDay = _cursor.getColumnIndexOrThrow("year_month_day");
      final int _cursorIndexOfTotal = _cursor.getColumnIndexOrThrow("total");
      final int _cursorIndexOfSource = _cursor.getColumnIndexOrThrow("source");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUniqueId = _cursor.getColumnIndexOrThrow("unique_id");
      final int _cursorIndexOfModel = _cursor.getColumnIndexOrThrow("model");
      final int _cursorIndexOfManufacturer = _cursor.getColumnIndexOrThrow("manufacturer");
      final int _cursorIndexOfAndroidX = _cursor.getColumnIndexOrThrow("android_x");
      final AppInfoEventEntity _result;
      if(_cursor.moveToFirst()) {
        _result = new AppInfoEventEntity();
        final int _tmpOsVersionInt;
        _tmpOsVersionInt = _cursor.getInt(_cursorIndexOfOsVersionInt);
        _result.setOsVersionInt(_tmpOsVersionInt);
        final String _tmpOsVersionString;
        _tmpOsVersionString = _cursor.getString(_cursorIndexOfOsVersionString);
        _result.setOsVersionString(_tmpOsVersionString);
        final int _tmpMinSdkVersion;
        _tmpMinSdkVersion = _cursor.getInt(_cursorIndexOfMinSdkVersion);
        _result.setMinSdkVersion(_tmpMinSdkVersion);
        final int _tmpTargetSdkVersion;
        _tmpTargetSdkVersion = _cursor.getInt(_cursorIndexOfTargetSdkVersion);
        _result.setTargetSdkVersion(_tmpTargetSdkVersion);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfPermissionsGranted);
        _result.setPermissionsGranted(StringListTypeConverter.stringToTypeList(_tmp));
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
        final String _tmpSource;
        _tmpSource = _cursor.getString(_cursorIndexOfSource);
        _result.setSource(_tmpSource);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpUniqueId;
        _tmpUniqueId = _cursor.getString(_cursorIndexOfUniqueId);
        _result.setUniqueId(_tmpUniqueId);
        final String _tmpModel;
        _tmpModel = _cursor.getString(_cursorIndexOfModel);
        _result.setModel(_tmpModel);
        final String _tmpManufacturer;
        _tmpManufacturer = _cursor.getString(_cursorIndexOfManufacturer);
        _result.setManufacturer(_tmpManufacturer);
        final boolean _tmpAndroidX;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfAndroidX);
        _tmpAndroidX = _tmp_1 != 0;
        _result.setAndroidX(_tmpAndroidX);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the query is released, on both the normal and the exception
      // path, in the same order as the other read methods.
      _cursor.close();
      _statement.release();
    }
  }
}
