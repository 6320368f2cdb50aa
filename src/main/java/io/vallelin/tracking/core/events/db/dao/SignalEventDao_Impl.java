/*
 * Stores and reads signal event rows in the signal_event_entity table through a RoomDatabase. The
 * constructor builds the insert, delete and shared statement holders once. Each write method runs
 * its holder inside a transaction on the shared database handle, so a list insert or delete either
 * commits as a whole or rolls back. Read methods bind their arguments into a pooled query and map
 * every column of each row onto a new SignalEventEntity, passing the two type columns through
 * their converters. They close the cursor and release the query in finally blocks. Writes and
 * reads share one fourteen-column layout, so bind positions and column names must stay in step
 * with the table.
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

import io.vallelin.tracking.core.events.db.converters.SignalEventTypeConverter;
import io.vallelin.tracking.core.events.db.converters.SignalTypeConverter;
import io.vallelin.tracking.core.events.db.entity.SignalEventEntity;
import io.vallelin.tracking.core.events.models.contracts.IdContract;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the abstract SignalEventDao. The adapter fields are held as raw
 * EntityInsertionAdapter and EntityDeletionOrUpdateAdapter types, which makes calls such as
 * insert(event) unchecked; that is what the annotation suppresses.
 */
@SuppressWarnings("unchecked")
public class SignalEventDao_Impl extends SignalEventDao {
  /**
   * Single database handle that every adapter and shared statement below is built against, and
   * that every method uses to open transactions and run cursor queries.
   */
  private final RoomDatabase __db;

  /**
   * Insert adapter whose statement skips a row that breaks a table constraint instead of failing;
   * used by both insertOrIgnore overloads.
   */
  private final EntityInsertionAdapter __insertionAdapterOfSignalEventEntity;

  /**
   * Insert adapter with the same column binding as the one above but a replace-on-conflict
   * statement; used by both insertOrReplace overloads.
   */
  private final EntityInsertionAdapter __insertionAdapterOfSignalEventEntity_1;

  /**
   * Deletes rows by id alone; no other field of the passed entity is compared.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfSignalEventEntity;

  /**
   * Reusable statement for deleteAll; it must be acquired before use and released afterwards so
   * that later calls can reuse it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Reusable statement for deleteEventsOlderThan, taking one bound argument; the same acquire and
   * release rule applies.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllOlderThan;

  public SignalEventDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSignalEventEntity = new EntityInsertionAdapter<SignalEventEntity>(__db) {
      public String createQuery() {
        // Column order here fixes the bind positions 1 to 14 used in bind. The id placeholder is
        // wrapped in nullif, so an entity whose id is 0 is written with a NULL id rather than the
        // literal 0, and any other id is written as given.
        return "INSERT OR IGNORE INTO `signal_event_entity`(`created_at`,`event_name`,`duration_millis`,`year_month_day`,`name`,`total`,`id`,`address`,`signal_event_type`,`unique_id`,`source`,`rssi`,`scan_time`,`signal_type`) VALUES (?,?,?,?,?,?,nullif(?, 0),?,?,?,?,?,?,?)";
      }

      // Each position matches the column list in createQuery: for example created_at is 1, id is 7
      // and signal_type is 14. Reordering either side without the other stores values in the wrong
      // columns.
      public void bind(SupportSQLiteStatement stmt, SignalEventEntity value) {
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
        if (value.getName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getName());
        }
        stmt.bindLong(6, value.getTotal());
        stmt.bindLong(7, value.getId());
        if (value.getAddress() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getAddress());
        }
        // The converter turns the entity's event type into its stored text. If it yields null, the
        // column gets NULL rather than an empty string.
        final String _tmp = SignalEventTypeConverter.signalEventToString(value.getSignalEventType());
        if (_tmp == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp);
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
        stmt.bindLong(12, value.getRssi());
        stmt.bindLong(13, value.getScanTime());
        // Same pattern for the signal type column at position 14.
        final String _tmp_1 = SignalTypeConverter.signalTypeToString(value.getSignalType());
        if (_tmp_1 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, _tmp_1);
        }
      }
    };
    // With REPLACE, a row that clashes on a constraint is removed before the new one is written. A
    // nonzero id that already exists therefore overwrites that row, while an id of 0 still becomes
    // NULL through nullif.
    this.__insertionAdapterOfSignalEventEntity_1 = new EntityInsertionAdapter<SignalEventEntity>(__db) {
      public String createQuery() {
        return "INSERT OR REPLACE INTO `signal_event_entity`(`created_at`,`event_name`,`duration_millis`,`year_month_day`,`name`,`total`,`id`,`address`,`signal_event_type`,`unique_id`,`source`,`rssi`,`scan_time`,`signal_type`) VALUES (?,?,?,?,?,?,nullif(?, 0),?,?,?,?,?,?,?)";
      }

      // Binds exactly as the ignore adapter does; any change to one binding has to be copied to
      // the other.
      public void bind(SupportSQLiteStatement stmt, SignalEventEntity value) {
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
        if (value.getName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getName());
        }
        stmt.bindLong(6, value.getTotal());
        stmt.bindLong(7, value.getId());
        if (value.getAddress() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getAddress());
        }
        final String _tmp = SignalEventTypeConverter.signalEventToString(value.getSignalEventType());
        if (_tmp == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp);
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
        stmt.bindLong(12, value.getRssi());
        stmt.bindLong(13, value.getScanTime());
        final String _tmp_1 = SignalTypeConverter.signalTypeToString(value.getSignalType());
        if (_tmp_1 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, _tmp_1);
        }
      }
    };
    this.__deletionAdapterOfSignalEventEntity = new EntityDeletionOrUpdateAdapter<SignalEventEntity>(__db) {
      public String createQuery() {
        return "DELETE FROM `signal_event_entity` WHERE `id` = ?";
      }

      public void bind(SupportSQLiteStatement stmt, SignalEventEntity value) {
        // Only the id is bound. An entity whose id matches no row deletes nothing and raises no
        // error.
        stmt.bindLong(1, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      public String createQuery() {
        final String _query = "DELETE FROM signal_event_entity";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllOlderThan = new SharedSQLiteStatement(__db) {
      public String createQuery() {
        // year_month_day is compared as text, so rows drop out in string order, not numeric order:
        // "10" sorts before "9". The cut-off only behaves like a date comparison if the stored
        // values have fixed-width fields in most-significant-first order.
        final String _query = "DELETE FROM signal_event_entity WHERE year_month_day < ?";
        return _query;
      }
    };
  }

  @Override
  public void insertOrIgnore(final SignalEventEntity event) {
    // If insert throws, setTransactionSuccessful is skipped and endTransaction in finally rolls
    // the insert back.
    __db.beginTransaction();
    try {
      // A constraint clash leaves the existing row and raises no error, so the caller cannot tell
      // a skipped row from a written one.
      __insertionAdapterOfSignalEventEntity.insert(event);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertOrIgnore(final List<? extends SignalEventEntity> events) {
    // One transaction covers the whole list. A failure on any element rolls back the rows already
    // inserted by this call, and an empty list commits nothing.
    __db.beginTransaction();
    try {
      __insertionAdapterOfSignalEventEntity.insert(events);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertOrReplace(final SignalEventEntity event) {
    // Same transaction pattern as insertOrIgnore, with replace semantics on conflict.
    __db.beginTransaction();
    try {
      __insertionAdapterOfSignalEventEntity_1.insert(event);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertOrReplace(final List<? extends SignalEventEntity> events) {
    // Within the list, a later element clashing with an earlier one replaces it, so the last
    // duplicate wins.
    __db.beginTransaction();
    try {
      __insertionAdapterOfSignalEventEntity_1.insert(events);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final SignalEventEntity event) {
    __db.beginTransaction();
    try {
      // The adapter reports how many rows it removed, but that count is discarded here.
      __deletionAdapterOfSignalEventEntity.handle(event);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final List<? extends SignalEventEntity> events) {
    // Each entity is deleted by its id inside one transaction. Ids that match nothing are passed
    // over, and an exception rolls back the deletes already made.
    __db.beginTransaction();
    try {
      __deletionAdapterOfSignalEventEntity.handleMultiple(events);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<IdContract> loadEventsWithLimit(final long limit) {
    // Whatever database work the superclass method does runs inside this one transaction. If it
    // throws, nothing it changed is committed and the exception propagates with no result
    // returned.
    __db.beginTransaction();
    try {
      // The result is captured before the commit mark so it can be returned after endTransaction
      // runs in finally.
      List<IdContract> _result = super.loadEventsWithLimit(limit);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The shared statement is acquired before the transaction opens and released only after it
    // ends, so it is handed back even when execution throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // Removes every row but leaves the table and its schema in place.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public int deleteEventsOlderThan(final String yearMonthDay) {
    // Acquire and release bracket the transaction as in deleteAll.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllOlderThan.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // A null cut-off binds NULL. A comparison with NULL is never true in SQL, so no row is
      // deleted and the method returns 0.
      if (yearMonthDay == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, yearMonthDay);
      }
      // executeUpdateDelete returns the number of rows removed, which becomes the method's result.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllOlderThan.release(_stmt);
    }
  }

  @Override
  public SignalEventEntity getById(final long id) {
    // id is matched exactly, and LIMIT 1 stops the read after the first match.
    final String _sql = "SELECT * FROM signal_event_entity WHERE id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // Reads run without an explicit transaction, unlike the write methods.
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column indexes are looked up once per query. A column missing from the table makes this
      // throw before any row is read.
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("created_at");
      final int _cursorIndexOfEventName = _cursor.getColumnIndexOrThrow("event_name");
      final int _cursorIndexOfDurationMillis = _cursor.getColumnIndexOrThrow("duration_millis");
      final int _cursorIndexOfYearMonthDay = _cursor.getColumnIndexOrThrow("year_month_day");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfTotal = _cursor.getColumnIndexOrThrow("total");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfAddress = _cursor.getColumnIndexOrThrow("address");
      final int _cursorIndexOfSignalEventType = _cursor.getColumnIndexOrThrow("signal_event_type");
      final int _cursorIndexOfUniqueId = _cursor.getColumnIndexOrThrow("unique_id");
      final int _cursorIndexOfSource = _cursor.getColumnIndexOrThrow("source");
      final int _cursorIndexOfRssi = _cursor.getColumnIndexOrThrow("rssi");
      final int _cursorIndexOfScanTime = _cursor.getColumnIndexOrThrow("scan_time");
      final int _cursorIndexOfSignalType = _cursor.getColumnIndexOrThrow("signal_type");
      final SignalEventEntity _result;
      // An empty cursor means no row has this id, and the method returns null instead of throwing.
      if(_cursor.moveToFirst()) {
        _result = new SignalEventEntity();
        _result.setCreatedAt(_cursor.getLong(_cursorIndexOfCreatedAt));
        _result.setEventName(_cursor.getString(_cursorIndexOfEventName));
        _result.setDurationMillis(_cursor.getLong(_cursorIndexOfDurationMillis));
        _result.setYearMonthDay(_cursor.getString(_cursorIndexOfYearMonthDay));
        _result.setName(_cursor.getString(_cursorIndexOfName));
        _result.setTotal(_cursor.getInt(_cursorIndexOfTotal));
        _result.setId(_cursor.getLong(_cursorIndexOfId));
        _result.setAddress(_cursor.getString(_cursorIndexOfAddress));
        // The stored text goes back through the converter; the result depends only on what the
        // converter does with that text.
        _result.setSignalEventType(SignalEventTypeConverter.stringToSignalEvent(_cursor.getString(_cursorIndexOfSignalEventType)));
        _result.setUniqueId(_cursor.getString(_cursorIndexOfUniqueId));
        _result.setSource(_cursor.getString(_cursorIndexOfSource));
        _result.setRssi(_cursor.getInt(_cursorIndexOfRssi));
        _result.setScanTime(_cursor.getLong(_cursorIndexOfScanTime));
        _result.setSignalType(SignalTypeConverter.stringToSignalType(_cursor.getString(_cursorIndexOfSignalType)));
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
  public List<SignalEventEntity> getByIds(final List<Long> keys) {
    // The SQL is assembled per call because the number of placeholders equals the number of keys.
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM signal_event_entity WHERE id IN (");
    final int _inputSize = keys.size();
    // With keys of size 3 this appends "?,?,?". An empty list yields "IN ()", which SQLite accepts
    // and matches no row. A list larger than the SQLite build's limit on bound parameters makes
    // the query fail.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Keys are bound in list order starting at position 1. A null key binds NULL, which never
    // equals any id, so it matches nothing.
    for (Long _item : keys) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    // A key listed twice still returns its row once, because IN tests membership per row.
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("created_at");
      final int _cursorIndexOfEventName = _cursor.getColumnIndexOrThrow("event_name");
      final int _cursorIndexOfDurationMillis = _cursor.getColumnIndexOrThrow("duration_millis");
      final int _cursorIndexOfYearMonthDay = _cursor.getColumnIndexOrThrow("year_month_day");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfTotal = _cursor.getColumnIndexOrThrow("total");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfAddress = _cursor.getColumnIndexOrThrow("address");
      final int _cursorIndexOfSignalEventType = _cursor.getColumnIndexOrThrow("signal_event_type");
      final int _cursorIndexOfUniqueId = _cursor.getColumnIndexOrThrow("unique_id");
      final int _cursorIndexOfSource = _cursor.getColumnIndexOrThrow("source");
      final int _cursorIndexOfRssi = _cursor.getColumnIndexOrThrow("rssi");
      final int _cursorIndexOfScanTime = _cursor.getColumnIndexOrThrow("scan_time");
      final int _cursorIndexOfSignalType = _cursor.getColumnIndexOrThrow("signal_type");
      // Rows arrive in whatever order SQLite produces, not in the order of keys, and missing ids
      // are simply absent. Callers needing alignment with keys must match on getId.
      final List<SignalEventEntity> _result = new ArrayList<SignalEventEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SignalEventEntity _item_1;
        _item_1 = new SignalEventEntity();
        _item_1.setCreatedAt(_cursor.getLong(_cursorIndexOfCreatedAt));
        _item_1.setEventName(_cursor.getString(_cursorIndexOfEventName));
        _item_1.setDurationMillis(_cursor.getLong(_cursorIndexOfDurationMillis));
        _item_1.setYearMonthDay(_cursor.getString(_cursorIndexOfYearMonthDay));
        _item_1.setName(_cursor.getString(_cursorIndexOfName));
        _item_1.setTotal(_cursor.getInt(_cursorIndexOfTotal));
        _item_1.setId(_cursor.getLong(_cursorIndexOfId));
        _item_1.setAddress(_cursor.getString(_cursorIndexOfAddress));
        _item_1.setSignalEventType(SignalEventTypeConverter.stringToSignalEvent(_cursor.getString(_cursorIndexOfSignalEventType)));
        _item_1.setUniqueId(_cursor.getString(_cursorIndexOfUniqueId));
        _item_1.setSource(_cursor.getString(_cursorIndexOfSource));
        _item_1.setRssi(_cursor.getInt(_cursorIndexOfRssi));
        _item_1.setScanTime(_cursor.getLong(_cursorIndexOfScanTime));
        _item_1.setSignalType(SignalTypeConverter.stringToSignalType(_cursor.getString(_cursorIndexOfSignalType)));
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
    // COUNT(*) always produces exactly one row, even for an empty table, where the value is 0.
    final String _sql = "SELECT COUNT(*) FROM signal_event_entity";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      // The fallback to 0 only applies if the cursor unexpectedly has no row.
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
  public List<SignalEventEntity> load(final long limit) {
    // Newest first by created_at. A limit of 3 returns the three largest created_at values, fewer
    // if the table holds fewer rows. In SQLite a negative limit means no limit, and rows with
    // equal created_at come in no fixed order.
    final String _sql = "SELECT * FROM signal_event_entity ORDER BY created_at DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, limit);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("created_at");
      final int _cursorIndexOfEventName = _cursor.getColumnIndexOrThrow("event_name");
      final int _cursorIndexOfDurationMillis = _cursor.getColumnIndexOrThrow("duration_millis");
      final int _cursorIndexOfYearMonthDay = _cursor.getColumnIndexOrThrow("year_month_day");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfTotal = _cursor.getColumnIndexOrThrow("total");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfAddress = _cursor.getColumnIndexOrThrow("address");
      final int _cursorIndexOfSignalEventType = _cursor.getColumnIndexOrThrow("signal_event_type");
      final int _cursorIndexOfUniqueId = _cursor.getColumnIndexOrThrow("unique_id");
      final int _cursorIndexOfSource = _cursor.getColumnIndexOrThrow("source");
      final int _cursorIndexOfRssi = _cursor.getColumnIndexOrThrow("rssi");
      final int _cursorIndexOfScanTime = _cursor.getColumnIndexOrThrow("scan_time");
      final int _cursorIndexOfSignalType = _cursor.getColumnIndexOrThrow("signal_type");
      // getCount sizes the list up front, so it is not resized while rows are appended.
      final List<SignalEventEntity> _result = new ArrayList<SignalEventEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SignalEventEntity _item;
        _item = new SignalEventEntity();
        _item.setCreatedAt(_cursor.getLong(_cursorIndexOfCreatedAt));
        _item.setEventName(_cursor.getString(_cursorIndexOfEventName));
        _item.setDurationMillis(_cursor.getLong(_cursorIndexOfDurationMillis));
        _item.setYearMonthDay(_cursor.getString(_cursorIndexOfYearMonthDay));
        _item.setName(_cursor.getString(_cursorIndexOfName));
        _item.setTotal(_cursor.getInt(_cursorIndexOfTotal));
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        _item.setAddress(_cursor.getString(_cursorIndexOfAddress));
        _item.setSignalEventType(SignalEventTypeConverter.stringToSignalEvent(_cursor.getString(_cursorIndexOfSignalEventType)));
        _item.setUniqueId(_cursor.getString(_cursorIndexOfUniqueId));
        _item.setSource(_cursor.getString(_cursorIndexOfSource));
        _item.setRssi(_cursor.getInt(_cursorIndexOfRssi));
        _item.setScanTime(_cursor.getLong(_cursorIndexOfScanTime));
        _item.setSignalType(SignalTypeConverter.stringToSignalType(_cursor.getString(_cursorIndexOfSignalType)));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public SignalEventEntity loadMostRecentInsert() {
    // "Most recent" is judged by created_at, not by insertion order or id. A row inserted later
    // with a smaller created_at is not returned.
    final String _sql = "SELECT * FROM signal_event_entity ORDER BY created_at DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("created_at");
      final int _cursorIndexOfEventName = _cursor.getColumnIndexOrThrow("event_name");
      final int _cursorIndexOfDurationMillis = _cursor.getColumnIndexOrThrow("duration_millis");
      final int _cursorIndexOfYearMonthDay = _cursor.getColumnIndexOrThrow("year_month_day");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfTotal = _cursor.getColumnIndexOrThrow("total");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfAddress = _cursor.getColumnIndexOrThrow("address");
      final int _cursorIndexOfSignalEventType = _cursor.getColumnIndexOrThrow("signal_event_type");
      final int _cursorIndexOfUniqueId = _cursor.getColumnIndexOrThrow("unique_id");
      final int _cursorIndexOfSource = _cursor.getColumnIndexOrThrow("source");
      final int _cursorIndexOfRssi = _cursor.getColumnIndexOrThrow("rssi");
      final int _cursorIndexOfScanTime = _cursor.getColumnIndexOrThrow("scan_time");
      final int _cursorIndexOfSignalType = _cursor.getColumnIndexOrThrow("signal_type");
      final SignalEventEntity _result;
      // An empty table returns null.
      if(_cursor.moveToFirst()) {
        _result = new SignalEventEntity();
        _result.setCreatedAt(_cursor.getLong(_cursorIndexOfCreatedAt));
        _result.setEventName(_cursor.getString(_cursorIndexOfEventName));
        _result.setDurationMillis(_cursor.getLong(_cursorIndexOfDurationMillis));
        _result.setYearMonthDay(_cursor.getString(_cursorIndexOfYearMonthDay));
        _result.setName(_cursor.getString(_cursorIndexOfName));
        _result.setTotal(_cursor.getInt(_cursorIndexOfTotal));
        _result.setId(_cursor.getLong(_cursorIndexOfId));
        _result.setAddress(_cursor.getString(_cursorIndexOfAddress));
        _result.setSignalEventType(SignalEventTypeConverter.stringToSignalEvent(_cursor.getString(_cursorIndexOfSignalEventType)));
        _result.setUniqueId(_cursor.getString(_cursorIndexOfUniqueId));
        _result.setSource(_cursor.getString(_cursorIndexOfSource));
        _result.setRssi(_cursor.getInt(_cursorIndexOfRssi));
        _result.setScanTime(_cursor.getLong(_cursorIndexOfScanTime));
        _result.setSignalType(SignalTypeConverter.stringToSignalType(_cursor.getString(_cursorIndexOfSignalType)));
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
  public List<SignalEventEntity> loadCreatedAtBetween(final long from, final long to,
      final long limit) {
    // BETWEEN includes both ends: from 100 and to 200 keep rows at exactly 100 and 200. When from
    // is greater than to, nothing matches and the list is empty.
    final String _sql = "SELECT * FROM signal_event_entity WHERE created_at BETWEEN ? and ? ORDER BY created_at DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // Positions 1, 2 and 3 follow the placeholder order of from, to and limit in the SQL text.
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
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfTotal = _cursor.getColumnIndexOrThrow("total");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfAddress = _cursor.getColumnIndexOrThrow("address");
      final int _cursorIndexOfSignalEventType = _cursor.getColumnIndexOrThrow("signal_event_type");
      final int _cursorIndexOfUniqueId = _cursor.getColumnIndexOrThrow("unique_id");
      final int _cursorIndexOfSource = _cursor.getColumnIndexOrThrow("source");
      final int _cursorIndexOfRssi = _cursor.getColumnIndexOrThrow("rssi");
      final int _cursorIndexOfScanTime = _cursor.getColumnIndexOrThrow("scan_time");
      final int _cursorIndexOfSignalType = _cursor.getColumnIndexOrThrow("signal_type");
      // The limit applies after the range filter and the descending sort, so a window wider than
      // the limit keeps only its newest rows.
      final List<SignalEventEntity> _result = new ArrayList<SignalEventEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SignalEventEntity _item;
        _item = new SignalEventEntity();
        _item.setCreatedAt(_cursor.getLong(_cursorIndexOfCreatedAt));
        _item.setEventName(_cursor.getString(_cursorIndexOfEventName));
        _item.setDurationMillis(_cursor.getLong(_cursorIndexOfDurationMillis));
        _item.setYearMonthDay(_cursor.getString(_cursorIndexOfYearMonthDay));
        _item.setName(_cursor.getString(_cursorIndexOfName));
        _item.setTotal(_cursor.getInt(_cursorIndexOfTotal));
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        _item.setAddress(_cursor.getString(_cursorIndexOfAddress));
        _item.setSignalEventType(SignalEventTypeConverter.stringToSignalEvent(_cursor.getString(_cursorIndexOfSignalEventType)));
        _item.setUniqueId(_cursor.getString(_cursorIndexOfUniqueId));
        _item.setSource(_cursor.getString(_cursorIndexOfSource));
        _item.setRssi(_cursor.getInt(_cursorIndexOfRssi));
        _item.setScanTime(_cursor.getLong(_cursorIndexOfScanTime));
        _item.setSignalType(SignalTypeConverter.stringToSignalType(_cursor.getString(_cursorIndexOfSignalType)));
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the query goes back to the pool. Both happen even if mapping a
      // row throws.
      _cursor.close();
      _statement.release();
    }
  }
}
