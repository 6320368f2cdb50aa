/*
 * Maps AggregationEntity objects to and from rows of the aggregation_entity table, implementing
 * the abstract AggregationDao on one RoomDatabase. The constructor prepares reusable insert,
 * delete and fixed-SQL statements, and all of them share that database handle. Each write method
 * wraps its statement, or an inherited AggregationDao method, in a transaction that commits only
 * if no exception escapes. Read methods bind their arguments into a RoomSQLiteQuery, copy each
 * cursor row column by column into a new AggregationEntity, and close the cursor and release the
 * query in a finally block. The sent flag is stored as the integer 0 or 1.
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

import io.vallelin.tracking.core.events.db.entity.AggregationEntity;
import io.vallelin.tracking.core.events.models.types.AggregationName;

import java.util.ArrayList;
import java.util.List;

/**
 * Every public method overrides an AggregationDao member; those that call super keep the inherited
 * logic and only add a transaction around it.
 */
public class AggregationDao_Impl extends AggregationDao {
  /**
   * Database handle shared by every adapter and statement below; it supplies the transactions,
   * queries and compiled statements.
   */
  private final RoomDatabase __db;

  /**
   * Insert used by insertOrIgnore: on a constraint conflict SQLite skips the new row and keeps the
   * existing one, without raising an error.
   */
  private final EntityInsertionAdapter __insertionAdapterOfAggregationEntity;

  /**
   * Insert used by insertOrReplace: on a constraint conflict SQLite deletes the conflicting row
   * and writes this one in its place.
   */
  private final EntityInsertionAdapter __insertionAdapterOfAggregationEntity_1;

  /**
   * Deletes by id only, so the other fields of the passed entity play no part in which row is
   * removed.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfAggregationEntity;

  /**
   * Fixed-SQL statements are compiled once and lent out through acquire and release, so repeated
   * calls do not recompile the SQL.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteEventsOlderThan;

  private final SharedSQLiteStatement __preparedStmtOfDeleteBySentStatus;

  public AggregationDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAggregationEntity = new EntityInsertionAdapter<AggregationEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so an entity whose id is still 0 is inserted with a
        // NULL id for the database to assign, not a literal 0; any other id is written as given.
        return "INSERT OR IGNORE INTO `aggregation_entity`(`id`,`total`,`created_at`,`year_month_day`,`event_name`,`total_duration_millis`,`unique_id`,`sent`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AggregationEntity value) {
        // Parameter positions 1 to 8 follow the column list in createQuery; changing the order on
        // one side without the other would put values in the wrong columns.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getTotal());
        stmt.bindLong(3, value.getCreatedAt());
        // bindString does not accept null, so each nullable text field goes through bindNull
        // instead.
        if (value.getYearMonthDay() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getYearMonthDay());
        }
        if (value.getEventName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getEventName());
        }
        stmt.bindLong(6, value.getTotalDurationMillis());
        if (value.getUniqueId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getUniqueId());
        }
        final int _tmp;
        // sent is stored as an integer: true becomes 1 and false 0, matching the != 0 check used
        // when rows are read back.
        _tmp = value.getSent() ? 1 : 0;
        stmt.bindLong(8, _tmp);
      }
    };
    this.__insertionAdapterOfAggregationEntity_1 = new EntityInsertionAdapter<AggregationEntity>(__db) {
      @Override
      public String createQuery() {
        // Same columns and bindings as the ignore adapter; only the conflict clause differs.
        return "INSERT OR REPLACE INTO `aggregation_entity`(`id`,`total`,`created_at`,`year_month_day`,`event_name`,`total_duration_millis`,`unique_id`,`sent`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AggregationEntity value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getTotal());
        stmt.bindLong(3, value.getCreatedAt());
        if (value.getYearMonthDay() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getYearMonthDay());
        }
        if (value.getEventName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getEventName());
        }
        stmt.bindLong(6, value.getTotalDurationMillis());
        if (value.getUniqueId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getUniqueId());
        }
        final int _tmp;
        _tmp = value.getSent() ? 1 : 0;
        stmt.bindLong(8, _tmp);
      }
    };
    this.__deletionAdapterOfAggregationEntity = new EntityDeletionOrUpdateAdapter<AggregationEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `aggregation_entity` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AggregationEntity value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM aggregation_entity";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteEventsOlderThan = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // SQLite compares year_month_day as text here, so the cutoff is correct only for a stored
        // format whose string order matches day order.
        final String _query = "DELETE FROM aggregation_entity WHERE year_month_day < ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteBySentStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // deleteBySentStatus binds 0 or 1 here, the same encoding the inserts store.
        final String _query = "DELETE FROM aggregation_entity WHERE sent = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertOrIgnore(final AggregationEntity entity) {
    __db.beginTransaction();
    try {
      // If insert throws, setTransactionSuccessful is never reached, and endTransaction in finally
      // rolls the work back instead of committing it.
      __insertionAdapterOfAggregationEntity.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertOrIgnore(final List<? extends AggregationEntity> entities) {
    __db.beginTransaction();
    try {
      // The whole list goes in under one transaction, so an exception part way through leaves none
      // of it stored rather than the first few rows; conflicts skipped by the ignore clause do not
      // count as failures.
      __insertionAdapterOfAggregationEntity.insert(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertOrReplace(final AggregationEntity entity) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfAggregationEntity_1.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertOrReplace(final List<? extends AggregationEntity> entities) {
    __db.beginTransaction();
    try {
      // Replacing the list under one transaction means an exception on any row also undoes the
      // replacements already made for the earlier rows.
      __insertionAdapterOfAggregationEntity_1.insert(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final AggregationEntity entity) {
    __db.beginTransaction();
    try {
      // handle runs the id-matched DELETE; an entity whose id matches no row changes nothing and
      // raises no error.
      __deletionAdapterOfAggregationEntity.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final List<? extends AggregationEntity> entities) {
    __db.beginTransaction();
    try {
      // handleMultiple runs the delete once per entity inside this one transaction, so all
      // removals commit together or not at all.
      __deletionAdapterOfAggregationEntity.handleMultiple(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateAsSent(final long... ids) {
    __db.beginTransaction();
    try {
      // The inherited implementation runs inside this transaction, so whatever statements it
      // issues either all commit or, if it throws, are all rolled back.
      super.updateAsSent(ids);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<AggregationEntity> loadUnsentEntities(final long limit) {
    __db.beginTransaction();
    try {
      // Running the inherited load inside a transaction gives its work one consistent view of the
      // table; the list is returned only after endTransaction has run in finally.
      List<AggregationEntity> _result = super.loadUnsentEntities(limit);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllEventsOlderThan(final EventDaosContract eventDaosContract,
      final AggregationName eventName, final String yearMonthDay, final boolean isMoveToNext) {
    __db.beginTransaction();
    try {
      // The transaction covers everything the inherited method does with eventDaosContract and the
      // other arguments, committing it as a single unit.
      super.deleteAllEventsOlderThan(eventDaosContract, eventName, yearMonthDay, isMoveToNext);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllEventsOlderThan(final EventDaosContract eventDaosContract,
      final String yearMonthDay, final boolean isMoveToNext) {
    __db.beginTransaction();
    try {
      // Same all-or-nothing wrapping as the overload above, without the event name argument.
      super.deleteAllEventsOlderThan(eventDaosContract, yearMonthDay, isMoveToNext);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteSent() {
    __db.beginTransaction();
    try {
      // The inherited body runs in a transaction; deleteBySentStatus, by contrast, runs its own
      // DELETE statement directly.
      super.deleteSent();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The shared statement is acquired before the transaction starts and released in finally after
    // endTransaction, so it is handed back for reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public int deleteEventsOlderThan(final String yearMonthDay) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteEventsOlderThan.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // A null cutoff is bound as NULL; year_month_day < NULL is never true in SQL, so nothing is
      // deleted and the method returns 0.
      if (yearMonthDay == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, yearMonthDay);
      }
      // executeUpdateDelete returns the number of rows removed, and that count becomes the
      // method's result.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteEventsOlderThan.release(_stmt);
    }
  }

  @Override
  public void deleteBySentStatus(final boolean isSentStatus) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBySentStatus.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      final int _tmp;
      // true binds 1 and false binds 0, the same encoding the insert adapters use.
      _tmp = isSentStatus ? 1 : 0;
      _stmt.bindLong(_argIndex, _tmp);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteBySentStatus.release(_stmt);
    }
  }

  @Override
  public AggregationEntity getById(final long id) {
    // LIMIT 1 stops at the first match; the method returns null when no row has this id.
    final String _sql = "SELECT * FROM aggregation_entity WHERE id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up once per query; getColumnIndexOrThrow throws if a named
      // column is missing instead of reading a wrong index.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfTotal = _cursor.getColumnIndexOrThrow("total");
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("created_at");
      final int _cursorIndexOfYearMonthDay = _cursor.getColumnIndexOrThrow("year_month_day");
      final int _cursorIndexOfEventName = _cursor.getColumnIndexOrThrow("event_name");
      final int _cursorIndexOfTotalDurationMillis = _cursor.getColumnIndexOrThrow("total_duration_millis");
      final int _cursorIndexOfUniqueId = _cursor.getColumnIndexOrThrow("unique_id");
      final int _cursorIndexOfSent = _cursor.getColumnIndexOrThrow("sent");
      final AggregationEntity _result;
      if (_cursor.moveToFirst()) {
        _result = new AggregationEntity();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpId);
        final long _tmpTotal;
        _tmpTotal = _cursor.getLong(_cursorIndexOfTotal);
        _result.setTotal(_tmpTotal);
        final long _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        _result.setCreatedAt(_tmpCreatedAt);
        final String _tmpYearMonthDay;
        _tmpYearMonthDay = _cursor.getString(_cursorIndexOfYearMonthDay);
        _result.setYearMonthDay(_tmpYearMonthDay);
        final String _tmpEventName;
        _tmpEventName = _cursor.getString(_cursorIndexOfEventName);
        _result.setEventName(_tmpEventName);
        final long _tmpTotalDurationMillis;
        _tmpTotalDurationMillis = _cursor.getLong(_cursorIndexOfTotalDurationMillis);
        _result.setTotalDurationMillis(_tmpTotalDurationMillis);
        final String _tmpUniqueId;
        _tmpUniqueId = _cursor.getString(_cursorIndexOfUniqueId);
        _result.setUniqueId(_tmpUniqueId);
        final boolean _tmpSent;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfSent);
        // Any nonzero integer reads back as true, so only 0 means unsent.
        _tmpSent = _tmp != 0;
        _result.setSent(_tmpSent);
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
  public List<AggregationEntity> getByIds(final List<Long> ids) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The IN list is built on each call because its placeholder count must equal ids.size(); for
    // three ids it becomes IN (?,?,?), bound at positions 1, 2 and 3.
    _stringBuilder.append("SELECT * FROM aggregation_entity WHERE id IN (");
    final int _inputSize = ids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Long _item : ids) {
      // A null element is bound as NULL, which matches no row because a comparison with NULL is
      // never true.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfTotal = _cursor.getColumnIndexOrThrow("total");
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("created_at");
      final int _cursorIndexOfYearMonthDay = _cursor.getColumnIndexOrThrow("year_month_day");
      final int _cursorIndexOfEventName = _cursor.getColumnIndexOrThrow("event_name");
      final int _cursorIndexOfTotalDurationMillis = _cursor.getColumnIndexOrThrow("total_duration_millis");
      final int _cursorIndexOfUniqueId = _cursor.getColumnIndexOrThrow("unique_id");
      final int _cursorIndexOfSent = _cursor.getColumnIndexOrThrow("sent");
      // The list is presized to the cursor's row count. Without ORDER BY, rows come back in the
      // order SQLite produces, not the order of ids, and a repeated id still yields its row only
      // once.
      final List<AggregationEntity> _result = new ArrayList<AggregationEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AggregationEntity _item_1;
        _item_1 = new AggregationEntity();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item_1.setId(_tmpId);
        final long _tmpTotal;
        _tmpTotal = _cursor.getLong(_cursorIndexOfTotal);
        _item_1.setTotal(_tmpTotal);
        final long _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        _item_1.setCreatedAt(_tmpCreatedAt);
        final String _tmpYearMonthDay;
        _tmpYearMonthDay = _cursor.getString(_cursorIndexOfYearMonthDay);
        _item_1.setYearMonthDay(_tmpYearMonthDay);
        final String _tmpEventName;
        _tmpEventName = _cursor.getString(_cursorIndexOfEventName);
        _item_1.setEventName(_tmpEventName);
        final long _tmpTotalDurationMillis;
        _tmpTotalDurationMillis = _cursor.getLong(_cursorIndexOfTotalDurationMillis);
        _item_1.setTotalDurationMillis(_tmpTotalDurationMillis);
        final String _tmpUniqueId;
        _tmpUniqueId = _cursor.getString(_cursorIndexOfUniqueId);
        _item_1.setUniqueId(_tmpUniqueId);
        final boolean _tmpSent;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfSent);
        _tmpSent = _tmp != 0;
        _item_1.setSent(_tmpSent);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<AggregationEntity> loadEntitiesBySentStatus(final long limit,
      final boolean isSentStatus) {
    // Rows come newest created_at first; SQLite matches column names without regard to case, so
    // created_At names the created_at column. Position 1 takes the 0/1 sent flag and position 2
    // the row cap.
    final String _sql = "SELECT * FROM aggregation_entity WHERE sent = ? ORDER BY created_At DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    final int _tmp;
    _tmp = isSentStatus ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    // A limit of 0 returns an empty list, and a negative limit means no upper bound in SQLite.
    _statement.bindLong(_argIndex, limit);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfTotal = _cursor.getColumnIndexOrThrow("total");
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("created_at");
      final int _cursorIndexOfYearMonthDay = _cursor.getColumnIndexOrThrow("year_month_day");
      final int _cursorIndexOfEventName = _cursor.getColumnIndexOrThrow("event_name");
      final int _cursorIndexOfTotalDurationMillis = _cursor.getColumnIndexOrThrow("total_duration_millis");
      final int _cursorIndexOfUniqueId = _cursor.getColumnIndexOrThrow("unique_id");
      final int _cursorIndexOfSent = _cursor.getColumnIndexOrThrow("sent");
      final List<AggregationEntity> _result = new ArrayList<AggregationEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AggregationEntity _item;
        _item = new AggregationEntity();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final long _tmpTotal;
        _tmpTotal = _cursor.getLong(_cursorIndexOfTotal);
        _item.setTotal(_tmpTotal);
        final long _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        _item.setCreatedAt(_tmpCreatedAt);
        final String _tmpYearMonthDay;
        _tmpYearMonthDay = _cursor.getString(_cursorIndexOfYearMonthDay);
        _item.setYearMonthDay(_tmpYearMonthDay);
        final String _tmpEventName;
        _tmpEventName = _cursor.getString(_cursorIndexOfEventName);
        _item.setEventName(_tmpEventName);
        final long _tmpTotalDurationMillis;
        _tmpTotalDurationMillis = _cursor.getLong(_cursorIndexOfTotalDurationMillis);
        _item.setTotalDurationMillis(_tmpTotalDurationMillis);
        final String _tmpUniqueId;
        _tmpUniqueId = _cursor.getString(_cursorIndexOfUniqueId);
        _item.setUniqueId(_tmpUniqueId);
        final boolean _tmpSent;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfSent);
        _tmpSent = _tmp_1 != 0;
        _item.setSent(_tmpSent);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int countEvents() {
    // COUNT(*) always yields one row, so the 0 fallback runs only if the cursor returns none.
    final String _sql = "SELECT COUNT(*) FROM aggregation_entity";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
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
  public List<AggregationEntity> loadEvents(final long limit) {
    // Same row mapping as the other list queries, over every row, newest created_at first, capped
    // at limit.
    final String _sql = "SELECT * FROM aggregation_entity ORDER BY created_at DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, limit);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfTotal = _cursor.getColumnIndexOrThrow("total");
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("created_at");
      final int _cursorIndexOfYearMonthDay = _cursor.getColumnIndexOrThrow("year_month_day");
      final int _cursorIndexOfEventName = _cursor.getColumnIndexOrThrow("event_name");
      final int _cursorIndexOfTotalDurationMillis = _cursor.getColumnIndexOrThrow("total_duration_millis");
      final int _cursorIndexOfUniqueId = _cursor.getColumnIndexOrThrow("unique_id");
      final int _cursorIndexOfSent = _cursor.getColumnIndexOrThrow("sent");
      final List<AggregationEntity> _result = new ArrayList<AggregationEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AggregationEntity _item;
        _item = new AggregationEntity();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final long _tmpTotal;
        _tmpTotal = _cursor.getLong(_cursorIndexOfTotal);
        _item.setTotal(_tmpTotal);
        final long _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        _item.setCreatedAt(_tmpCreatedAt);
        final String _tmpYearMonthDay;
        _tmpYearMonthDay = _cursor.getString(_cursorIndexOfYearMonthDay);
        _item.setYearMonthDay(_tmpYearMonthDay);
        final String _tmpEventName;
        _tmpEventName = _cursor.getString(_cursorIndexOfEventName);
        _item.setEventName(_tmpEventName);
        final long _tmpTotalDurationMillis;
        _tmpTotalDurationMillis = _cursor.getLong(_cursorIndexOfTotalDurationMillis);
        _item.setTotalDurationMillis(_tmpTotalDurationMillis);
        final String _tmpUniqueId;
        _tmpUniqueId = _cursor.getString(_cursorIndexOfUniqueId);
        _item.setUniqueId(_tmpUniqueId);
        final boolean _tmpSent;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfSent);
        _tmpSent = _tmp != 0;
        _item.setSent(_tmpSent);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void updateSentStatus(final long[] ids, final boolean isSent) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Placeholder 1 is the sent flag and the ids fill positions 2 onward; for ids {4, 9} with
    // isSent true, the SQL is SET sent = ? WHERE id in (?,?) with 1, 4 and 9 bound in that order.
    _stringBuilder.append("UPDATE aggregation_entity SET sent = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" WHERE id in (");
    StringUtil.appendPlaceholders(_stringBuilder, ids.length);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The statement is compiled fresh on each call rather than taken from a shared statement,
    // because the number of id placeholders changes with the array length.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    final int _tmp;
    _tmp = isSent ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    for (long _item : ids) {
      _stmt.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    // Binding happens before the transaction begins; only the UPDATE runs inside it, so the change
    // to every listed id commits at once.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
