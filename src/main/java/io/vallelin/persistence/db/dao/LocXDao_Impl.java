/*
 * Stores and reads LocXEntity rows in the SQLite table locx through Room, implementing LocXDao
 * with fixed SQL for inserts, deletes, counts, reads and bulk column updates. The constructor
 * builds four reusable statement holders on the given RoomDatabase: an INSERT OR REPLACE adapter,
 * a delete-by-id adapter and two shared DELETE statements. Every write method wraps its work in a
 * database transaction that is kept only when setTransactionSuccessful runs before endTransaction.
 * Each read method acquires a pooled RoomSQLiteQuery, binds its arguments, walks the Cursor and
 * copies each of the 24 columns into a new LocXEntity, then closes the cursor and releases the
 * query in a finally block. The column order in the insert SQL, the bind positions, the getters
 * and the setters in the read loops must stay in step, so adding or renaming a column means
 * editing every one of these places.
 */
package io.vallelin.persistence.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.vallelin.persistence.db.entity.LocXEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Keeps no per-call state in fields; each method creates or acquires its own statement or cursor
 * and gives it back before returning, so only the database and the statement holders are shared
 * between calls.
 */
public class LocXDao_Impl implements LocXDao {
  /**
   * Runs every statement and owns the transactions; set once in the constructor and passed to each
   * statement holder built there.
   */
  private final RoomDatabase __db;

  /**
   * Writes whole entities with the INSERT OR REPLACE SQL below; insert, insertAll, insertForId and
   * insertForIds all go through this one adapter.
   */
  private final EntityInsertionAdapter __insertionAdapterOfLocXEntity;

  /**
   * Deletes rows matched on the entity's id alone; every other field of the passed entity is
   * ignored.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfLocXEntity;

  /**
   * Shared DELETE with a loc_at cutoff, handed out through acquire and taken back through release
   * in deleteLocXEntitiesOlderThan.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteLocXEntitiesOlderThan;

  /**
   * Shared DELETE with no WHERE clause, used by deleteAllInTable to clear the whole table.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllInTable;

  /**
   * Only builds the statement holders; no SQL runs here, because each holder calls createQuery
   * later, when a statement is first acquired.
   */
  public LocXDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Binds all 24 columns of one entity per insert; the holder reuses the compiled statement for
    // every element of a list.
    this.__insertionAdapterOfLocXEntity = new EntityInsertionAdapter<LocXEntity>(__db) {
      @Override
      public String createQuery() {
        // The id slot uses nullif(?, 0): an entity whose id is 0 is written as NULL so SQLite
        // picks the id itself, while a non-zero id is stored as given and, through OR REPLACE,
        // overwrites a row that already has that key instead of failing.
        return "INSERT OR REPLACE INTO `locx`(`createdAt`,`day_month_year`,`id`,`lat`,`lng`,`alt`,`horz_acc`,`vert_acc`,`hdng`,`speed`,`loc_at`,`capt_at`,`net`,`bat`,`source`,`bgrnd`,`ipv4`,`ipv4_time`,`ipv6`,`provider`,`wifi_ssid`,`wifi_bssid`,`all_tech_signals_sent`,`tech_signals_gzipped`) VALUES (?,?,nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LocXEntity value) {
        stmt.bindLong(1, value.getCreatedAt());
        // A missing day_month_year is stored as NULL; countForSourceAndDay compares this column
        // with = ?, so such rows never match a day there.
        if (value.getDayMonthYear() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDayMonthYear());
        }
        // Bound as a plain long and passed through nullif in the SQL, e.g. id 0 becomes NULL and
        // gets a fresh value, id 17 is written as 17.
        stmt.bindLong(3, value.getId());
        // Latitude and longitude are primitives and always written; alt and the accuracy, heading
        // and speed values that follow are boxed and may be NULL.
        stmt.bindDouble(4, value.getLat());
        stmt.bindDouble(5, value.getLng());
        // Alt is checked for null before binding, because unboxing a null Double for bindDouble
        // would throw.
        if (value.getAlt() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindDouble(6, value.getAlt());
        }
        if (value.getHorz_acc() == null) {
          stmt.bindNull(7);
        } else {
          // The Float widens to double for binding; the read paths use getFloat, so the value
          // comes back at float precision.
          stmt.bindDouble(7, value.getHorz_acc());
        }
        if (value.getVert_acc() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindDouble(8, value.getVert_acc());
        }
        if (value.getHdng() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindDouble(9, value.getHdng());
        }
        if (value.getSpeed() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindDouble(10, value.getSpeed());
        }
        // Both timestamps are required longs; loc_at is the column that the ordering, cutoff and
        // exact-time queries below sort and filter on.
        stmt.bindLong(11, value.getLoc_at());
        stmt.bindLong(12, value.getCapt_at());
        if (value.getNet() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getNet());
        }
        // Battery is an int widened to long; the read paths take it back with getInt.
        stmt.bindLong(14, value.getBat());
        if (value.getSource() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getSource());
        }
        final int _tmp;
        // Booleans are stored as 1 or 0; the read paths treat any non-zero value as true.
        _tmp = value.getBgrnd() ? 1 : 0;
        stmt.bindLong(16, _tmp);
        if (value.getIpv4() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getIpv4());
        }
        // ipv4_time is a primitive long and is always written, even when ipv4 is null.
        stmt.bindLong(18, value.getIpv4Time());
        if (value.getIpv6() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getIpv6());
        }
        if (value.getProvider() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getProvider());
        }
        if (value.getWifi_ssid() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getWifi_ssid());
        }
        if (value.getWifi_bssid() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getWifi_bssid());
        }
        final int _tmp_1;
        // Stored as 1 or 0, the same encoding that locXCount, countRows and loadLocationsSyncLimit
        // bind when they compare this column with = ?.
        _tmp_1 = value.getAll_tech_signals_sent() ? 1 : 0;
        stmt.bindLong(23, _tmp_1);
        if (value.getTech_signals_gzipped() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getTech_signals_gzipped());
        }
      }
    };
    // Binds just the id of each entity; used by delete and deleteAll.
    this.__deletionAdapterOfLocXEntity = new EntityDeletionOrUpdateAdapter<LocXEntity>(__db) {
      @Override
      public String createQuery() {
        // Matching on id alone means an entity that was never stored, or whose id is 0 with no row
        // 0, deletes nothing and raises no error.
        return "DELETE FROM `locx` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LocXEntity value) {
        // The only placeholder is position 1.
        stmt.bindLong(1, value.getId());
      }
    };
    // Holder for deleteLocXEntitiesOlderThan; acquire reserves the one compiled statement and must
    // be paired with release.
    this.__preparedStmtOfDeleteLocXEntitiesOlderThan = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Strict less-than: a cutoff of 1000 removes a row at 999 but keeps one at 1000.
        final String _query = "DELETE FROM locx WHERE loc_at < ?";
        return _query;
      }
    };
    // Holder for deleteAllInTable, reused the same way through acquire and release.
    this.__preparedStmtOfDeleteAllInTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every row of locx goes.
        final String _query = "DELETE FROM locx";
        return _query;
      }
    };
  }

  /**
   * Runs one insert per list element inside a single transaction, so if any insert throws, none of
   * the list's rows are kept. An empty list commits an empty transaction and writes nothing.
   */
  @Override
  public void insertAll(List<LocXEntity> locations) {
    // Opened before the inserts so that endTransaction in finally can undo all of them together.
    __db.beginTransaction();
    try {
      // A key conflict replaces the older row instead of failing, per the OR REPLACE in the SQL.
      __insertionAdapterOfLocXEntity.insert(locations);
      // Must run before endTransaction; without it endTransaction rolls the inserts back.
      __db.setTransactionSuccessful();
    } finally {
      // In finally so the transaction closes on failure too; when setTransactionSuccessful was not
      // reached, the writes are undone.
      __db.endTransaction();
    }
  }

  /**
   * Writes a single entity in its own transaction; same replace-on-conflict rule as insertAll.
   */
  @Override
  public void insert(LocXEntity locations) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfLocXEntity.insert(locations);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns the SQLite row id of the written row; for an entity with id 0 this is the value the
   * database just assigned, which the entity passed in does not receive by itself.
   */
  @Override
  public long insertForId(LocXEntity locationX) {
    __db.beginTransaction();
    try {
      // insertAndReturnId runs the insert and hands back the id that SQLite reports for the new
      // row.
      long _result = __insertionAdapterOfLocXEntity.insertAndReturnId(locationX);
      __db.setTransactionSuccessful();
      // Returning inside try still runs finally, so the transaction is committed before the caller
      // receives the id.
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns one row id per input entity, in the list's iteration order, e.g. three entities with
   * id 0 give three new ids; all inserts share one transaction.
   */
  @Override
  public List<Long> insertForIds(List<LocXEntity> locations) {
    __db.beginTransaction();
    try {
      // The returned list is built by the adapter with one entry per element of locations.
      List<Long> _result = __insertionAdapterOfLocXEntity.insertAndReturnIdsList(locations);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Removes at most the row whose id equals the entity's id; a missing row is not an error.
   */
  @Override
  public void delete(LocXEntity locations) {
    __db.beginTransaction();
    try {
      // handle binds the id and runs the DELETE; its affected-row count is not passed on.
      __deletionAdapterOfLocXEntity.handle(locations);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes by id for each element inside one transaction, so a failure part way leaves every row
   * in place.
   */
  @Override
  public void deleteAll(List<LocXEntity> locations) {
    __db.beginTransaction();
    try {
      // handleMultiple runs the DELETE once per element; its total of removed rows is discarded,
      // so callers cannot tell how many ids matched.
      __deletionAdapterOfLocXEntity.handleMultiple(locations);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns how many rows had loc_at below locXAt, e.g. rows at 500, 900 and 1200 with locXAt 1000
   * gives 2.
   */
  @Override
  public int deleteLocXEntitiesOlderThan(long locXAt) {
    // acquire marks the shared statement as in use until release, so a caller arriving meanwhile
    // gets a separate statement rather than this one.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteLocXEntitiesOlderThan.acquire();
    int _argIndex = 1;
    // The cutoff goes into position 1, the only placeholder.
    _stmt.bindLong(_argIndex, locXAt);
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of rows removed, which becomes the method's result.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // Released after endTransaction, in finally, so the statement stays reserved for the whole
      // transaction and returns for reuse even when the delete throws.
      __preparedStmtOfDeleteLocXEntitiesOlderThan.release(_stmt);
    }
  }

  /**
   * Clears the table inside a transaction and returns nothing, so callers get no row count.
   */
  @Override
  public void deleteAllInTable() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllInTable.acquire();
    __db.beginTransaction();
    try {
      // The count of removed rows is discarded.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Handed back in finally so later calls can reuse the compiled statement.
      __preparedStmtOfDeleteAllInTable.release(_stmt);
    }
  }

  /**
   * Counts rows whose all_tech_signals_sent equals the flag, bound as 1 for true and 0 for false.
   */
  @Override
  public int locXCount(boolean allTechSignalsSent) {
    final String _sql = "SELECT COUNT(*) FROM locx WHERE all_tech_signals_sent = ?";
    // Pooled query with one argument slot; release in finally returns it to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final int _tmp;
    _tmp = allTechSignalsSent ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    // The query runs outside any transaction opened here and returns a Cursor that must be closed.
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      // COUNT(*) yields one row, so the 0 branch only covers a cursor with no rows.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      // The cursor is closed before the query is released, both in finally so they run on
      // exceptions as well.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Same SQL and binding as locXCount, so for the same flag the two return the same number.
   */
  @Override
  public int countRows(boolean allTechSignalsSent) {
    final String _sql = "SELECT COUNT(*) FROM locx WHERE all_tech_signals_sent = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final int _tmp;
    _tmp = allTechSignalsSent ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        // The count sits in column 0, the only column the SELECT produces.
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
   * Looks up a row by exact loc_at, not by id, and returns null when none matches. Every candidate
   * shares that loc_at, so the ORDER BY does not decide which row comes back when several have the
   * same time.
   */
  @Override
  public LocXEntity loadLocXEntity(long locXAt) {
    final String _sql = "SELECT * FROM locx WHERE loc_at = ? ORDER BY loc_at DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // locXAt is compared with loc_at, a timestamp, so passing a row id here finds a row only if
    // some loc_at happens to equal it.
    _statement.bindLong(_argIndex, locXAt);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up by name once per query; getColumnIndexOrThrow throws
      // IllegalArgumentException if the result lacks any of these names, e.g. after a column is
      // renamed.
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
      final int _cursorIndexOfDayMonthYear = _cursor.getColumnIndexOrThrow("day_month_year");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfLat = _cursor.getColumnIndexOrThrow("lat");
      final int _cursorIndexOfLng = _cursor.getColumnIndexOrThrow("lng");
      final int _cursorIndexOfAlt = _cursor.getColumnIndexOrThrow("alt");
      final int _cursorIndexOfHorzAcc = _cursor.getColumnIndexOrThrow("horz_acc");
      final int _cursorIndexOfVertAcc = _cursor.getColumnIndexOrThrow("vert_acc");
      final int _cursorIndexOfHdng = _cursor.getColumnIndexOrThrow("hdng");
      final int _cursorIndexOfSpeed = _cursor.getColumnIndexOrThrow("speed");
      final int _cursorIndexOfLocAt = _cursor.getColumnIndexOrThrow("loc_at");
      final int _cursorIndexOfCaptAt = _cursor.getColumnIndexOrThrow("capt_at");
      final int _cursorIndexOfNet = _cursor.getColumnIndexOrThrow("net");
      final int _cursorIndexOfBat = _cursor.getColumnIndexOrThrow("bat");
      final int _cursorIndexOfSource = _cursor.getColumnIndexOrThrow("source");
      final int _cursorIndexOfBgrnd = _cursor.getColumnIndexOrThrow("bgrnd");
      final int _cursorIndexOfIpv4 = _cursor.getColumnIndexOrThrow("ipv4");
      final int _cursorIndexOfIpv4Time = _cursor.getColumnIndexOrThrow("ipv4_time");
      final int _cursorIndexOfIpv6 = _cursor.getColumnIndexOrThrow("ipv6");
      final int _cursorIndexOfProvider = _cursor.getColumnIndexOrThrow("provider");
      final int _cursorIndexOfWifiSsid = _cursor.getColumnIndexOrThrow("wifi_ssid");
      final int _cursorIndexOfWifiBssid = _cursor.getColumnIndexOrThrow("wifi_bssid");
      final int _cursorIndexOfAllTechSignalsSent = _cursor.getColumnIndexOrThrow("all_tech_signals_sent");
      final int _cursorIndexOfTechSignalsGzipped = _cursor.getColumnIndexOrThrow("tech_signals_gzipped");
      final LocXEntity _result;
      // moveToFirst is false for an empty result, which leads to the null return.
      if(_cursor.moveToFirst()) {
        _result = new LocXEntity();
        final long _tmpCreatedAt;
        // Required columns are read straight into primitives and set on the new entity in the same
        // order as the insert binds them.
        _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        _result.setCreatedAt(_tmpCreatedAt);
        final String _tmpDayMonthYear;
        // Text columns go to the setters without an isNull check, as getString returns them,
        // unlike the boxed numeric columns below.
        _tmpDayMonthYear = _cursor.getString(_cursorIndexOfDayMonthYear);
        _result.setDayMonthYear(_tmpDayMonthYear);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpId);
        final double _tmpLat;
        _tmpLat = _cursor.getDouble(_cursorIndexOfLat);
        _result.setLat(_tmpLat);
        final double _tmpLng;
        _tmpLng = _cursor.getDouble(_cursorIndexOfLng);
        _result.setLng(_tmpLng);
        final Double _tmpAlt;
        // Nullable numeric columns check isNull first so that a SQL NULL becomes a Java null
        // rather than a number.
        if (_cursor.isNull(_cursorIndexOfAlt)) {
          _tmpAlt = null;
        } else {
          _tmpAlt = _cursor.getDouble(_cursorIndexOfAlt);
        }
        _result.setAlt(_tmpAlt);
        final Float _tmpHorz_acc;
        if (_cursor.isNull(_cursorIndexOfHorzAcc)) {
          _tmpHorz_acc = null;
        } else {
          // Accuracy, heading and speed are read with getFloat, narrowing the double that the
          // insert bound.
          _tmpHorz_acc = _cursor.getFloat(_cursorIndexOfHorzAcc);
        }
        _result.setHorz_acc(_tmpHorz_acc);
        final Float _tmpVert_acc;
        if (_cursor.isNull(_cursorIndexOfVertAcc)) {
          _tmpVert_acc = null;
        } else {
          _tmpVert_acc = _cursor.getFloat(_cursorIndexOfVertAcc);
        }
        _result.setVert_acc(_tmpVert_acc);
        final Float _tmpHdng;
        if (_cursor.isNull(_cursorIndexOfHdng)) {
          _tmpHdng = null;
        } else {
          _tmpHdng = _cursor.getFloat(_cursorIndexOfHdng);
        }
        _result.setHdng(_tmpHdng);
        final Float _tmpSpeed;
        if (_cursor.isNull(_cursorIndexOfSpeed)) {
          _tmpSpeed = null;
        } else {
          _tmpSpeed = _cursor.getFloat(_cursorIndexOfSpeed);
        }
        _result.setSpeed(_tmpSpeed);
        final long _tmpLoc_at;
        _tmpLoc_at = _cursor.getLong(_cursorIndexOfLocAt);
        _result.setLoc_at(_tmpLoc_at);
        final long _tmpCapt_at;
        _tmpCapt_at = _cursor.getLong(_cursorIndexOfCaptAt);
        _result.setCapt_at(_tmpCapt_at);
        final String _tmpNet;
        _tmpNet = _cursor.getString(_cursorIndexOfNet);
        _result.setNet(_tmpNet);
        final int _tmpBat;
        // Battery comes back with getInt, matching the int the insert widened to long.
        _tmpBat = _cursor.getInt(_cursorIndexOfBat);
        _result.setBat(_tmpBat);
        final String _tmpSource;
        _tmpSource = _cursor.getString(_cursorIndexOfSource);
        _result.setSource(_tmpSource);
        final boolean _tmpBgrnd;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfBgrnd);
        // Any non-zero stored value maps to true; only 0 maps to false.
        _tmpBgrnd = _tmp != 0;
        _result.setBgrnd(_tmpBgrnd);
        final String _tmpIpv4;
        _tmpIpv4 = _cursor.getString(_cursorIndexOfIpv4);
        _result.setIpv4(_tmpIpv4);
        final long _tmpIpv4Time;
        _tmpIpv4Time = _cursor.getLong(_cursorIndexOfIpv4Time);
        _result.setIpv4Time(_tmpIpv4Time);
        final String _tmpIpv6;
        _tmpIpv6 = _cursor.getString(_cursorIndexOfIpv6);
        _result.setIpv6(_tmpIpv6);
        final String _tmpProvider;
        _tmpProvider = _cursor.getString(_cursorIndexOfProvider);
        _result.setProvider(_tmpProvider);
        final String _tmpWifi_ssid;
        _tmpWifi_ssid = _cursor.getString(_cursorIndexOfWifiSsid);
        _result.setWifi_ssid(_tmpWifi_ssid);
        final String _tmpWifi_bssid;
        _tmpWifi_bssid = _cursor.getString(_cursorIndexOfWifiBssid);
        _result.setWifi_bssid(_tmpWifi_bssid);
        final boolean _tmpAll_tech_signals_sent;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfAllTechSignalsSent);
        // Same non-zero rule as bgrnd, matching the 1 or 0 the insert writes.
        _tmpAll_tech_signals_sent = _tmp_1 != 0;
        _result.setAll_tech_signals_sent(_tmpAll_tech_signals_sent);
        final String _tmpTech_signals_gzipped;
        _tmpTech_signals_gzipped = _cursor.getString(_cursorIndexOfTechSignalsGzipped);
        _result.setTech_signals_gzipped(_tmpTech_signals_gzipped);
      } else {
        // No matching row gives null, so callers must check before use.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<LocXEntity> loadLocXEntities(Set<Long> locXIds) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM locx WHERE loc_at IN(");
    final int _inputSize = locXIds.size();
    // For a set of 3 this appends ?,?,? and the SQL becomes SELECT * FROM locx WHERE loc_at
    // IN(?,?,?) ORDER BY loc_at DESC; an empty set gives IN(), which SQLite treats as matching
    // nothing, so the result is an empty list.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") ORDER BY loc_at DESC");
    final String _sql = _stringBuilder.toString();
    // The argument count equals the set size because the SQL has no other placeholders.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Binding follows the set's iteration order, which is enough because order inside IN does not
    // matter; sorting comes from ORDER BY.
    for (Long _item : locXIds) {
      // A null element binds NULL, which matches no row since a comparison with NULL is never
      // true.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
      final int _cursorIndexOfDayMonthYear = _cursor.getColumnIndexOrThrow("day_month_year");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfLat = _cursor.getColumnIndexOrThrow("lat");
      final int _cursorIndexOfLng = _cursor.getColumnIndexOrThrow("lng");
      final int _cursorIndexOfAlt = _cursor.getColumnIndexOrThrow("alt");
      final int _cursorIndexOfHorzAcc = _cursor.getColumnIndexOrThrow("horz_acc");
      final int _cursorIndexOfVertAcc = _cursor.getColumnIndexOrThrow("vert_acc");
      final int _cursorIndexOfHdng = _cursor.getColumnIndexOrThrow("hdng");
      final int _cursorIndexOfSpeed = _cursor.getColumnIndexOrThrow("speed");
      final int _cursorIndexOfLocAt = _cursor.getColumnIndexOrThrow("loc_at");
      final int _cursorIndexOfCaptAt = _cursor.getColumnIndexOrThrow("capt_at");
      final int _cursorIndexOfNet = _cursor.getColumnIndexOrThrow("net");
      final int _cursorIndexOfBat = _cursor.getColumnIndexOrThrow("bat");
      final int _cursorIndexOfSource = _cursor.getColumnIndexOrThrow("source");
      final int _cursorIndexOfBgrnd = _cursor.getColumnIndexOrThrow("bgrnd");
      final int _cursorIndexOfIpv4 = _cursor.getColumnIndexOrThrow("ipv4");
      final int _cursorIndexOfIpv4Time = _cursor.getColumnIndexOrThrow("ipv4_time");
      final int _cursorIndexOfIpv6 = _cursor.getColumnIndexOrThrow("ipv6");
      final int _cursorIndexOfProvider = _cursor.getColumnIndexOrThrow("provider");
      final int _cursorIndexOfWifiSsid = _cursor.getColumnIndexOrThrow("wifi_ssid");
      final int _cursorIndexOfWifiBssid = _cursor.getColumnIndexOrThrow("wifi_bssid");
      final int _cursorIndexOfAllTechSignalsSent = _cursor.getColumnIndexOrThrow("all_tech_signals_sent");
      final int _cursorIndexOfTechSignalsGzipped = _cursor.getColumnIndexOrThrow("tech_signals_gzipped");
      // The list is sized from the row count up front so adding rows does not regrow it.
      final List<LocXEntity> _result = new ArrayList<LocXEntity>(_cursor.getCount());
      // A fresh cursor sits before the first row, so moveToNext visits every row once, the first
      // included.
      while(_cursor.moveToNext()) {
        final LocXEntity _item_1;
        // A new entity per row, so the returned list holds independent objects.
        _item_1 = new LocXEntity();
        final long _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        _item_1.setCreatedAt(_tmpCreatedAt);
        final String _tmpDayMonthYear;
        _tmpDayMonthYear = _cursor.getString(_cursorIndexOfDayMonthYear);
        _item_1.setDayMonthYear(_tmpDayMonthYear);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item_1.setId(_tmpId);
        final double _tmpLat;
        _tmpLat = _cursor.getDouble(_cursorIndexOfLat);
        _item_1.setLat(_tmpLat);
        final double _tmpLng;
        _tmpLng = _cursor.getDouble(_cursorIndexOfLng);
        _item_1.setLng(_tmpLng);
        final Double _tmpAlt;
        if (_cursor.isNull(_cursorIndexOfAlt)) {
          _tmpAlt = null;
        } else {
          _tmpAlt = _cursor.getDouble(_cursorIndexOfAlt);
        }
        _item_1.setAlt(_tmpAlt);
        final Float _tmpHorz_acc;
        if (_cursor.isNull(_cursorIndexOfHorzAcc)) {
          _tmpHorz_acc = null;
        } else {
          _tmpHorz_acc = _cursor.getFloat(_cursorIndexOfHorzAcc);
        }
        _item_1.setHorz_acc(_tmpHorz_acc);
        final Float _tmpVert_acc;
        if (_cursor.isNull(_cursorIndexOfVertAcc)) {
          _tmpVert_acc = null;
        } else {
          _tmpVert_acc = _cursor.getFloat(_cursorIndexOfVertAcc);
        }
        _item_1.setVert_acc(_tmpVert_acc);
        final Float _tmpHdng;
        if (_cursor.isNull(_cursorIndexOfHdng)) {
          _tmpHdng = null;
        } else {
          _tmpHdng = _cursor.getFloat(_cursorIndexOfHdng);
        }
        _item_1.setHdng(_tmpHdng);
        final Float _tmpSpeed;
        if (_cursor.isNull(_cursorIndexOfSpeed)) {
          _tmpSpeed = null;
        } else {
          _tmpSpeed = _cursor.getFloat(_cursorIndexOfSpeed);
        }
        _item_1.setSpeed(_tmpSpeed);
        final long _tmpLoc_at;
        _tmpLoc_at = _cursor.getLong(_cursorIndexOfLocAt);
        _item_1.setLoc_at(_tmpLoc_at);
        final long _tmpCapt_at;
        _tmpCapt_at = _cursor.getLong(_cursorIndexOfCaptAt);
        _item_1.setCapt_at(_tmpCapt_at);
        final String _tmpNet;
        _tmpNet = _cursor.getString(_cursorIndexOfNet);
        _item_1.setNet(_tmpNet);
        final int _tmpBat;
        _tmpBat = _cursor.getInt(_cursorIndexOfBat);
        _item_1.setBat(_tmpBat);
        final String _tmpSource;
        _tmpSource = _cursor.getString(_cursorIndexOfSource);
        _item_1.setSource(_tmpSource);
        final boolean _tmpBgrnd;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfBgrnd);
        _tmpBgrnd = _tmp != 0;
        _item_1.setBgrnd(_tmpBgrnd);
        final String _tmpIpv4;
        _tmpIpv4 = _cursor.getString(_cursorIndexOfIpv4);
        _item_1.setIpv4(_tmpIpv4);
        final long _tmpIpv4Time;
        _tmpIpv4Time = _cursor.getLong(_cursorIndexOfIpv4Time);
        _item_1.setIpv4Time(_tmpIpv4Time);
        final String _tmpIpv6;
        _tmpIpv6 = _cursor.getString(_cursorIndexOfIpv6);
        _item_1.setIpv6(_tmpIpv6);
        final String _tmpProvider;
        _tmpProvider = _cursor.getString(_cursorIndexOfProvider);
        _item_1.setProvider(_tmpProvider);
        final String _tmpWifi_ssid;
        _tmpWifi_ssid = _cursor.getString(_cursorIndexOfWifiSsid);
        _item_1.setWifi_ssid(_tmpWifi_ssid);
        final String _tmpWifi_bssid;
        _tmpWifi_bssid = _cursor.getString(_cursorIndexOfWifiBssid);
        _item_1.setWifi_bssid(_tmpWifi_bssid);
        final boolean _tmpAll_tech_signals_sent;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfAllTechSignalsSent);
        _tmpAll_tech_signals_sent = _tmp_1 != 0;
        _item_1.setAll_tech_signals_sent(_tmpAll_tech_signals_sent);
        final String _tmpTech_signals_gzipped;
        _tmpTech_signals_gzipped = _cursor.getString(_cursorIndexOfTechSignalsGzipped);
        _item_1.setTech_signals_gzipped(_tmpTech_signals_gzipped);
        // Rows are added in cursor order, which here is descending loc_at.
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the row with the largest loc_at, or null when the table is empty.
   */
  @Override
  public LocXEntity loadMostRecentLocXEntity() {
    final String _sql = "SELECT * FROM locx ORDER BY loc_at DESC LIMIT 1";
    // No arguments, so the pooled query is acquired with 0 slots.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
      final int _cursorIndexOfDayMonthYear = _cursor.getColumnIndexOrThrow("day_month_year");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfLat = _cursor.getColumnIndexOrThrow("lat");
      final int _cursorIndexOfLng = _cursor.getColumnIndexOrThrow("lng");
      final int _cursorIndexOfAlt = _cursor.getColumnIndexOrThrow("alt");
      final int _cursorIndexOfHorzAcc = _cursor.getColumnIndexOrThrow("horz_acc");
      final int _cursorIndexOfVertAcc = _cursor.getColumnIndexOrThrow("vert_acc");
      final int _cursorIndexOfHdng = _cursor.getColumnIndexOrThrow("hdng");
      final int _cursorIndexOfSpeed = _cursor.getColumnIndexOrThrow("speed");
      final int _cursorIndexOfLocAt = _cursor.getColumnIndexOrThrow("loc_at");
      final int _cursorIndexOfCaptAt = _cursor.getColumnIndexOrThrow("capt_at");
      final int _cursorIndexOfNet = _cursor.getColumnIndexOrThrow("net");
      final int _cursorIndexOfBat = _cursor.getColumnIndexOrThrow("bat");
      final int _cursorIndexOfSource = _cursor.getColumnIndexOrThrow("source");
      final int _cursorIndexOfBgrnd = _cursor.getColumnIndexOrThrow("bgrnd");
      final int _cursorIndexOfIpv4 = _cursor.getColumnIndexOrThrow("ipv4");
      final int _cursorIndexOfIpv4Time = _cursor.getColumnIndexOrThrow("ipv4_time");
      final int _cursorIndexOfIpv6 = _cursor.getColumnIndexOrThrow("ipv6");
      final int _cursorIndexOfProvider = _cursor.getColumnIndexOrThrow("provider");
      final int _cursorIndexOfWifiSsid = _cursor.getColumnIndexOrThrow("wifi_ssid");
      final int _cursorIndexOfWifiBssid = _cursor.getColumnIndexOrThrow("wifi_bssid");
      final int _cursorIndexOfAllTechSignalsSent = _cursor.getColumnIndexOrThrow("all_tech_signals_sent");
      final int _cursorIndexOfTechSignalsGzipped = _cursor.getColumnIndexOrThrow("tech_signals_gzipped");
      final LocXEntity _result;
      // Only one row can be present because of LIMIT 1; an empty table takes the null branch.
      if(_cursor.moveToFirst()) {
        _result = new LocXEntity();
        final long _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        _result.setCreatedAt(_tmpCreatedAt);
        final String _tmpDayMonthYear;
        _tmpDayMonthYear = _cursor.getString(_cursorIndexOfDayMonthYear);
        _result.setDayMonthYear(_tmpDayMonthYear);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpId);
        final double _tmpLat;
        _tmpLat = _cursor.getDouble(_cursorIndexOfLat);
        _result.setLat(_tmpLat);
        final double _tmpLng;
        _tmpLng = _cursor.getDouble(_cursorIndexOfLng);
        _result.setLng(_tmpLng);
        final Double _tmpAlt;
        // As in the other readers, NULL alt stays null instead of becoming a number.
        if (_cursor.isNull(_cursorIndexOfAlt)) {
          _tmpAlt = null;
        } else {
          _tmpAlt = _cursor.getDouble(_cursorIndexOfAlt);
        }
        _result.setAlt(_tmpAlt);
        final Float _tmpHorz_acc;
        if (_cursor.isNull(_cursorIndexOfHorzAcc)) {
          _tmpHorz_acc = null;
        } else {
          _tmpHorz_acc = _cursor.getFloat(_cursorIndexOfHorzAcc);
        }
        _result.setHorz_acc(_tmpHorz_acc);
        final Float _tmpVert_acc;
        if (_cursor.isNull(_cursorIndexOfVertAcc)) {
          _tmpVert_acc = null;
        } else {
          _tmpVert_acc = _cursor.getFloat(_cursorIndexOfVertAcc);
        }
        _result.setVert_acc(_tmpVert_acc);
        final Float _tmpHdng;
        if (_cursor.isNull(_cursorIndexOfHdng)) {
          _tmpHdng = null;
        } else {
          _tmpHdng = _cursor.getFloat(_cursorIndexOfHdng);
        }
        _result.setHdng(_tmpHdng);
        final Float _tmpSpeed;
        if (_cursor.isNull(_cursorIndexOfSpeed)) {
          _tmpSpeed = null;
        } else {
          _tmpSpeed = _cursor.getFloat(_cursorIndexOfSpeed);
        }
        _result.setSpeed(_tmpSpeed);
        final long _tmpLoc_at;
        _tmpLoc_at = _cursor.getLong(_cursorIndexOfLocAt);
        _result.setLoc_at(_tmpLoc_at);
        final long _tmpCapt_at;
        _tmpCapt_at = _cursor.getLong(_cursorIndexOfCaptAt);
        _result.setCapt_at(_tmpCapt_at);
        final String _tmpNet;
        _tmpNet = _cursor.getString(_cursorIndexOfNet);
        _result.setNet(_tmpNet);
        final int _tmpBat;
        _tmpBat = _cursor.getInt(_cursorIndexOfBat);
        _result.setBat(_tmpBat);
        final String _tmpSource;
        _tmpSource = _cursor.getString(_cursorIndexOfSource);
        _result.setSource(_tmpSource);
        final boolean _tmpBgrnd;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfBgrnd);
        _tmpBgrnd = _tmp != 0;
        _result.setBgrnd(_tmpBgrnd);
        final String _tmpIpv4;
        _tmpIpv4 = _cursor.getString(_cursorIndexOfIpv4);
        _result.setIpv4(_tmpIpv4);
        final long _tmpIpv4Time;
        _tmpIpv4Time = _cursor.getLong(_cursorIndexOfIpv4Time);
        _result.setIpv4Time(_tmpIpv4Time);
        final String _tmpIpv6;
        _tmpIpv6 = _cursor.getString(_cursorIndexOfIpv6);
        _result.setIpv6(_tmpIpv6);
        final String _tmpProvider;
        _tmpProvider = _cursor.getString(_cursorIndexOfProvider);
        _result.setProvider(_tmpProvider);
        final String _tmpWifi_ssid;
        _tmpWifi_ssid = _cursor.getString(_cursorIndexOfWifiSsid);
        _result.setWifi_ssid(_tmpWifi_ssid);
        final String _tmpWifi_bssid;
        _tmpWifi_bssid = _cursor.getString(_cursorIndexOfWifiBssid);
        _result.setWifi_bssid(_tmpWifi_bssid);
        final boolean _tmpAll_tech_signals_sent;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfAllTechSignalsSent);
        _tmpAll_tech_signals_sent = _tmp_1 != 0;
        _result.setAll_tech_signals_sent(_tmpAll_tech_signals_sent);
        final String _tmpTech_signals_gzipped;
        _tmpTech_signals_gzipped = _cursor.getString(_cursorIndexOfTechSignalsGzipped);
        _result.setTech_signals_gzipped(_tmpTech_signals_gzipped);
      } else {
        _result = null;
      }
      // The newest row, or null, is returned after finally closes the cursor.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Reads every row, newest loc_at first; the whole table is held in memory at once, so the cost
   * grows with the table.
   */
  @Override
  public List<LocXEntity> loadLocationsSync() {
    final String _sql = "SELECT * FROM locx ORDER BY loc_at DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Runs on the calling thread; nothing here moves the work elsewhere.
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
      final int _cursorIndexOfDayMonthYear = _cursor.getColumnIndexOrThrow("day_month_year");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfLat = _cursor.getColumnIndexOrThrow("lat");
      final int _cursorIndexOfLng = _cursor.getColumnIndexOrThrow("lng");
      final int _cursorIndexOfAlt = _cursor.getColumnIndexOrThrow("alt");
      final int _cursorIndexOfHorzAcc = _cursor.getColumnIndexOrThrow("horz_acc");
      final int _cursorIndexOfVertAcc = _cursor.getColumnIndexOrThrow("vert_acc");
      final int _cursorIndexOfHdng = _cursor.getColumnIndexOrThrow("hdng");
      final int _cursorIndexOfSpeed = _cursor.getColumnIndexOrThrow("speed");
      final int _cursorIndexOfLocAt = _cursor.getColumnIndexOrThrow("loc_at");
      final int _cursorIndexOfCaptAt = _cursor.getColumnIndexOrThrow("capt_at");
      final int _cursorIndexOfNet = _cursor.getColumnIndexOrThrow("net");
      final int _cursorIndexOfBat = _cursor.getColumnIndexOrThrow("bat");
      final int _cursorIndexOfSource = _cursor.getColumnIndexOrThrow("source");
      final int _cursorIndexOfBgrnd = _cursor.getColumnIndexOrThrow("bgrnd");
      final int _cursorIndexOfIpv4 = _cursor.getColumnIndexOrThrow("ipv4");
      final int _cursorIndexOfIpv4Time = _cursor.getColumnIndexOrThrow("ipv4_time");
      final int _cursorIndexOfIpv6 = _cursor.getColumnIndexOrThrow("ipv6");
      final int _cursorIndexOfProvider = _cursor.getColumnIndexOrThrow("provider");
      final int _cursorIndexOfWifiSsid = _cursor.getColumnIndexOrThrow("wifi_ssid");
      final int _cursorIndexOfWifiBssid = _cursor.getColumnIndexOrThrow("wifi_bssid");
      final int _cursorIndexOfAllTechSignalsSent = _cursor.getColumnIndexOrThrow("all_tech_signals_sent");
      final int _cursorIndexOfTechSignalsGzipped = _cursor.getColumnIndexOrThrow("tech_signals_gzipped");
      // Capacity taken from the cursor's row count, which for this query is the table size.
      final List<LocXEntity> _result = new ArrayList<LocXEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LocXEntity _item;
        _item = new LocXEntity();
        final long _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        _item.setCreatedAt(_tmpCreatedAt);
        final String _tmpDayMonthYear;
        _tmpDayMonthYear = _cursor.getString(_cursorIndexOfDayMonthYear);
        _item.setDayMonthYear(_tmpDayMonthYear);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final double _tmpLat;
        _tmpLat = _cursor.getDouble(_cursorIndexOfLat);
        _item.setLat(_tmpLat);
        final double _tmpLng;
        _tmpLng = _cursor.getDouble(_cursorIndexOfLng);
        _item.setLng(_tmpLng);
        final Double _tmpAlt;
        if (_cursor.isNull(_cursorIndexOfAlt)) {
          _tmpAlt = null;
        } else {
          _tmpAlt = _cursor.getDouble(_cursorIndexOfAlt);
        }
        _item.setAlt(_tmpAlt);
        final Float _tmpHorz_acc;
        if (_cursor.isNull(_cursorIndexOfHorzAcc)) {
          _tmpHorz_acc = null;
        } else {
          _tmpHorz_acc = _cursor.getFloat(_cursorIndexOfHorzAcc);
        }
        _item.setHorz_acc(_tmpHorz_acc);
        final Float _tmpVert_acc;
        if (_cursor.isNull(_cursorIndexOfVertAcc)) {
          _tmpVert_acc = null;
        } else {
          _tmpVert_acc = _cursor.getFloat(_cursorIndexOfVertAcc);
        }
        _item.setVert_acc(_tmpVert_acc);
        final Float _tmpHdng;
        if (_cursor.isNull(_cursorIndexOfHdng)) {
          _tmpHdng = null;
        } else {
          _tmpHdng = _cursor.getFloat(_cursorIndexOfHdng);
        }
        _item.setHdng(_tmpHdng);
        final Float _tmpSpeed;
        if (_cursor.isNull(_cursorIndexOfSpeed)) {
          _tmpSpeed = null;
        } else {
          _tmpSpeed = _cursor.getFloat(_cursorIndexOfSpeed);
        }
        _item.setSpeed(_tmpSpeed);
        final long _tmpLoc_at;
        _tmpLoc_at = _cursor.getLong(_cursorIndexOfLocAt);
        _item.setLoc_at(_tmpLoc_at);
        final long _tmpCapt_at;
        _tmpCapt_at = _cursor.getLong(_cursorIndexOfCaptAt);
        _item.setCapt_at(_tmpCapt_at);
        final String _tmpNet;
        _tmpNet = _cursor.getString(_cursorIndexOfNet);
        _item.setNet(_tmpNet);
        final int _tmpBat;
        _tmpBat = _cursor.getInt(_cursorIndexOfBat);
        _item.setBat(_tmpBat);
        final String _tmpSource;
        _tmpSource = _cursor.getString(_cursorIndexOfSource);
        _item.setSource(_tmpSource);
        final boolean _tmpBgrnd;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfBgrnd);
        // Bgrnd follows the same non-zero-is-true rule as every other reader.
        _tmpBgrnd = _tmp != 0;
        _item.setBgrnd(_tmpBgrnd);
        final String _tmpIpv4;
        _tmpIpv4 = _cursor.getString(_cursorIndexOfIpv4);
        _item.setIpv4(_tmpIpv4);
        final long _tmpIpv4Time;
        _tmpIpv4Time = _cursor.getLong(_cursorIndexOfIpv4Time);
        _item.setIpv4Time(_tmpIpv4Time);
        final String _tmpIpv6;
        _tmpIpv6 = _cursor.getString(_cursorIndexOfIpv6);
        _item.setIpv6(_tmpIpv6);
        final String _tmpProvider;
        _tmpProvider = _cursor.getString(_cursorIndexOfProvider);
        _item.setProvider(_tmpProvider);
        final String _tmpWifi_ssid;
        _tmpWifi_ssid = _cursor.getString(_cursorIndexOfWifiSsid);
        _item.setWifi_ssid(_tmpWifi_ssid);
        final String _tmpWifi_bssid;
        _tmpWifi_bssid = _cursor.getString(_cursorIndexOfWifiBssid);
        _item.setWifi_bssid(_tmpWifi_bssid);
        final boolean _tmpAll_tech_signals_sent;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfAllTechSignalsSent);
        _tmpAll_tech_signals_sent = _tmp_1 != 0;
        _item.setAll_tech_signals_sent(_tmpAll_tech_signals_sent);
        final String _tmpTech_signals_gzipped;
        _tmpTech_signals_gzipped = _cursor.getString(_cursorIndexOfTechSignalsGzipped);
        _item.setTech_signals_gzipped(_tmpTech_signals_gzipped);
        _result.add(_item);
      }
      // An empty table yields an empty list, not null.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns at most tail rows whose all_tech_signals_sent matches synced, newest loc_at first.
   */
  @Override
  public List<LocXEntity> loadLocationsSyncLimit(int tail, boolean synced) {
    final String _sql = "SELECT * FROM locx WHERE all_tech_signals_sent = ? ORDER BY loc_at DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    final int _tmp;
    _tmp = synced ? 1 : 0;
    // The flag goes into position 1 as 1 or 0, the limit into position 2, following their order in
    // the SQL.
    _statement.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    // A tail of 0 gives an empty list, and SQLite treats a negative LIMIT as no limit, so -1
    // returns every matching row.
    _statement.bindLong(_argIndex, tail);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
      final int _cursorIndexOfDayMonthYear = _cursor.getColumnIndexOrThrow("day_month_year");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfLat = _cursor.getColumnIndexOrThrow("lat");
      final int _cursorIndexOfLng = _cursor.getColumnIndexOrThrow("lng");
      final int _cursorIndexOfAlt = _cursor.getColumnIndexOrThrow("alt");
      final int _cursorIndexOfHorzAcc = _cursor.getColumnIndexOrThrow("horz_acc");
      final int _cursorIndexOfVertAcc = _cursor.getColumnIndexOrThrow("vert_acc");
      final int _cursorIndexOfHdng = _cursor.getColumnIndexOrThrow("hdng");
      final int _cursorIndexOfSpeed = _cursor.getColumnIndexOrThrow("speed");
      final int _cursorIndexOfLocAt = _cursor.getColumnIndexOrThrow("loc_at");
      final int _cursorIndexOfCaptAt = _cursor.getColumnIndexOrThrow("capt_at");
      final int _cursorIndexOfNet = _cursor.getColumnIndexOrThrow("net");
      final int _cursorIndexOfBat = _cursor.getColumnIndexOrThrow("bat");
      final int _cursorIndexOfSource = _cursor.getColumnIndexOrThrow("source");
      final int _cursorIndexOfBgrnd = _cursor.getColumnIndexOrThrow("bgrnd");
      final int _cursorIndexOfIpv4 = _cursor.getColumnIndexOrThrow("ipv4");
      final int _cursorIndexOfIpv4Time = _cursor.getColumnIndexOrThrow("ipv4_time");
      final int _cursorIndexOfIpv6 = _cursor.getColumnIndexOrThrow("ipv6");
      final int _cursorIndexOfProvider = _cursor.getColumnIndexOrThrow("provider");
      final int _cursorIndexOfWifiSsid = _cursor.getColumnIndexOrThrow("wifi_ssid");
      final int _cursorIndexOfWifiBssid = _cursor.getColumnIndexOrThrow("wifi_bssid");
      final int _cursorIndexOfAllTechSignalsSent = _cursor.getColumnIndexOrThrow("all_tech_signals_sent");
      final int _cursorIndexOfTechSignalsGzipped = _cursor.getColumnIndexOrThrow("tech_signals_gzipped");
      // Capacity from the row count, which LIMIT keeps at or below tail.
      final List<LocXEntity> _result = new ArrayList<LocXEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LocXEntity _item;
        _item = new LocXEntity();
        final long _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        _item.setCreatedAt(_tmpCreatedAt);
        final String _tmpDayMonthYear;
        _tmpDayMonthYear = _cursor.getString(_cursorIndexOfDayMonthYear);
        _item.setDayMonthYear(_tmpDayMonthYear);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final double _tmpLat;
        _tmpLat = _cursor.getDouble(_cursorIndexOfLat);
        _item.setLat(_tmpLat);
        final double _tmpLng;
        _tmpLng = _cursor.getDouble(_cursorIndexOfLng);
        _item.setLng(_tmpLng);
        final Double _tmpAlt;
        if (_cursor.isNull(_cursorIndexOfAlt)) {
          _tmpAlt = null;
        } else {
          _tmpAlt = _cursor.getDouble(_cursorIndexOfAlt);
        }
        _item.setAlt(_tmpAlt);
        final Float _tmpHorz_acc;
        if (_cursor.isNull(_cursorIndexOfHorzAcc)) {
          _tmpHorz_acc = null;
        } else {
          _tmpHorz_acc = _cursor.getFloat(_cursorIndexOfHorzAcc);
        }
        _item.setHorz_acc(_tmpHorz_acc);
        final Float _tmpVert_acc;
        if (_cursor.isNull(_cursorIndexOfVertAcc)) {
          _tmpVert_acc = null;
        } else {
          _tmpVert_acc = _cursor.getFloat(_cursorIndexOfVertAcc);
        }
        _item.setVert_acc(_tmpVert_acc);
        final Float _tmpHdng;
        if (_cursor.isNull(_cursorIndexOfHdng)) {
          _tmpHdng = null;
        } else {
          _tmpHdng = _cursor.getFloat(_cursorIndexOfHdng);
        }
        _item.setHdng(_tmpHdng);
        final Float _tmpSpeed;
        if (_cursor.isNull(_cursorIndexOfSpeed)) {
          _tmpSpeed = null;
        } else {
          _tmpSpeed = _cursor.getFloat(_cursorIndexOfSpeed);
        }
        _item.setSpeed(_tmpSpeed);
        final long _tmpLoc_at;
        _tmpLoc_at = _cursor.getLong(_cursorIndexOfLocAt);
        _item.setLoc_at(_tmpLoc_at);
        final long _tmpCapt_at;
        _tmpCapt_at = _cursor.getLong(_cursorIndexOfCaptAt);
        _item.setCapt_at(_tmpCapt_at);
        final String _tmpNet;
        _tmpNet = _cursor.getString(_cursorIndexOfNet);
        _item.setNet(_tmpNet);
        final int _tmpBat;
        _tmpBat = _cursor.getInt(_cursorIndexOfBat);
        _item.setBat(_tmpBat);
        final String _tmpSource;
        _tmpSource = _cursor.getString(_cursorIndexOfSource);
        _item.setSource(_tmpSource);
        final boolean _tmpBgrnd;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfBgrnd);
        _tmpBgrnd = _tmp_1 != 0;
        _item.setBgrnd(_tmpBgrnd);
        final String _tmpIpv4;
        _tmpIpv4 = _cursor.getString(_cursorIndexOfIpv4);
        _item.setIpv4(_tmpIpv4);
        final long _tmpIpv4Time;
        _tmpIpv4Time = _cursor.getLong(_cursorIndexOfIpv4Time);
        _item.setIpv4Time(_tmpIpv4Time);
        final String _tmpIpv6;
        _tmpIpv6 = _cursor.getString(_cursorIndexOfIpv6);
        _item.setIpv6(_tmpIpv6);
        final String _tmpProvider;
        _tmpProvider = _cursor.getString(_cursorIndexOfProvider);
        _item.setProvider(_tmpProvider);
        final String _tmpWifi_ssid;
        _tmpWifi_ssid = _cursor.getString(_cursorIndexOfWifiSsid);
        _item.setWifi_ssid(_tmpWifi_ssid);
        final String _tmpWifi_bssid;
        _tmpWifi_bssid = _cursor.getString(_cursorIndexOfWifiBssid);
        _item.setWifi_bssid(_tmpWifi_bssid);
        final boolean _tmpAll_tech_signals_sent;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfAllTechSignalsSent);
        // Stored 1 or 0 maps back to the flag that selected the row, so every returned entity
        // carries the value of synced.
        _tmpAll_tech_signals_sent = _tmp_2 != 0;
        _item.setAll_tech_signals_sent(_tmpAll_tech_signals_sent);
        final String _tmpTech_signals_gzipped;
        _tmpTech_signals_gzipped = _cursor.getString(_cursorIndexOfTechSignalsGzipped);
        _item.setTech_signals_gzipped(_tmpTech_signals_gzipped);
        _result.add(_item);
      }
      // The list keeps the descending loc_at order from the query.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Same loc_at < cutoff test as deleteLocXEntitiesOlderThan, so with no writes in between it
   * returns exactly the rows that delete would remove. The SQL has no ORDER BY, so the list order
   * is not defined.
   */
  @Override
  public List<LocXEntity> loadLocXEntitiesOlderThan(long locXAt) {
    final String _sql = "SELECT * FROM locx WHERE loc_at < ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Position 1 holds the cutoff; e.g. 1000 selects rows at 999 and below.
    _statement.bindLong(_argIndex, locXAt);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
      final int _cursorIndexOfDayMonthYear = _cursor.getColumnIndexOrThrow("day_month_year");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfLat = _cursor.getColumnIndexOrThrow("lat");
      final int _cursorIndexOfLng = _cursor.getColumnIndexOrThrow("lng");
      final int _cursorIndexOfAlt = _cursor.getColumnIndexOrThrow("alt");
      final int _cursorIndexOfHorzAcc = _cursor.getColumnIndexOrThrow("horz_acc");
      final int _cursorIndexOfVertAcc = _cursor.getColumnIndexOrThrow("vert_acc");
      final int _cursorIndexOfHdng = _cursor.getColumnIndexOrThrow("hdng");
      final int _cursorIndexOfSpeed = _cursor.getColumnIndexOrThrow("speed");
      final int _cursorIndexOfLocAt = _cursor.getColumnIndexOrThrow("loc_at");
      final int _cursorIndexOfCaptAt = _cursor.getColumnIndexOrThrow("capt_at");
      final int _cursorIndexOfNet = _cursor.getColumnIndexOrThrow("net");
      final int _cursorIndexOfBat = _cursor.getColumnIndexOrThrow("bat");
      final int _cursorIndexOfSource = _cursor.getColumnIndexOrThrow("source");
      final int _cursorIndexOfBgrnd = _cursor.getColumnIndexOrThrow("bgrnd");
      final int _cursorIndexOfIpv4 = _cursor.getColumnIndexOrThrow("ipv4");
      final int _cursorIndexOfIpv4Time = _cursor.getColumnIndexOrThrow("ipv4_time");
      final int _cursorIndexOfIpv6 = _cursor.getColumnIndexOrThrow("ipv6");
      final int _cursorIndexOfProvider = _cursor.getColumnIndexOrThrow("provider");
      final int _cursorIndexOfWifiSsid = _cursor.getColumnIndexOrThrow("wifi_ssid");
      final int _cursorIndexOfWifiBssid = _cursor.getColumnIndexOrThrow("wifi_bssid");
      final int _cursorIndexOfAllTechSignalsSent = _cursor.getColumnIndexOrThrow("all_tech_signals_sent");
      final int _cursorIndexOfTechSignalsGzipped = _cursor.getColumnIndexOrThrow("tech_signals_gzipped");
      // An empty result still returns an empty list, never null.
      final List<LocXEntity> _result = new ArrayList<LocXEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LocXEntity _item;
        _item = new LocXEntity();
        final long _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        _item.setCreatedAt(_tmpCreatedAt);
        final String _tmpDayMonthYear;
        _tmpDayMonthYear = _cursor.getString(_cursorIndexOfDayMonthYear);
        _item.setDayMonthYear(_tmpDayMonthYear);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final double _tmpLat;
        _tmpLat = _cursor.getDouble(_cursorIndexOfLat);
        _item.setLat(_tmpLat);
        final double _tmpLng;
        _tmpLng = _cursor.getDouble(_cursorIndexOfLng);
        _item.setLng(_tmpLng);
        final Double _tmpAlt;
        if (_cursor.isNull(_cursorIndexOfAlt)) {
          _tmpAlt = null;
        } else {
          _tmpAlt = _cursor.getDouble(_cursorIndexOfAlt);
        }
        _item.setAlt(_tmpAlt);
        final Float _tmpHorz_acc;
        if (_cursor.isNull(_cursorIndexOfHorzAcc)) {
          _tmpHorz_acc = null;
        } else {
          _tmpHorz_acc = _cursor.getFloat(_cursorIndexOfHorzAcc);
        }
        _item.setHorz_acc(_tmpHorz_acc);
        final Float _tmpVert_acc;
        if (_cursor.isNull(_cursorIndexOfVertAcc)) {
          _tmpVert_acc = null;
        } else {
          _tmpVert_acc = _cursor.getFloat(_cursorIndexOfVertAcc);
        }
        _item.setVert_acc(_tmpVert_acc);
        final Float _tmpHdng;
        if (_cursor.isNull(_cursorIndexOfHdng)) {
          _tmpHdng = null;
        } else {
          _tmpHdng = _cursor.getFloat(_cursorIndexOfHdng);
        }
        _item.setHdng(_tmpHdng);
        final Float _tmpSpeed;
        if (_cursor.isNull(_cursorIndexOfSpeed)) {
          _tmpSpeed = null;
        } else {
          _tmpSpeed = _cursor.getFloat(_cursorIndexOfSpeed);
        }
        _item.setSpeed(_tmpSpeed);
        final long _tmpLoc_at;
        _tmpLoc_at = _cursor.getLong(_cursorIndexOfLocAt);
        _item.setLoc_at(_tmpLoc_at);
        final long _tmpCapt_at;
        _tmpCapt_at = _cursor.getLong(_cursorIndexOfCaptAt);
        _item.setCapt_at(_tmpCapt_at);
        final String _tmpNet;
        _tmpNet = _cursor.getString(_cursorIndexOfNet);
        _item.setNet(_tmpNet);
        final int _tmpBat;
        _tmpBat = _cursor.getInt(_cursorIndexOfBat);
        _item.setBat(_tmpBat);
        final String _tmpSource;
        _tmpSource = _cursor.getString(_cursorIndexOfSource);
        _item.setSource(_tmpSource);
        final boolean _tmpBgrnd;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfBgrnd);
        _tmpBgrnd = _tmp != 0;
        _item.setBgrnd(_tmpBgrnd);
        final String _tmpIpv4;
        _tmpIpv4 = _cursor.getString(_cursorIndexOfIpv4);
        _item.setIpv4(_tmpIpv4);
        final long _tmpIpv4Time;
        _tmpIpv4Time = _cursor.getLong(_cursorIndexOfIpv4Time);
        _item.setIpv4Time(_tmpIpv4Time);
        final String _tmpIpv6;
        _tmpIpv6 = _cursor.getString(_cursorIndexOfIpv6);
        _item.setIpv6(_tmpIpv6);
        final String _tmpProvider;
        _tmpProvider = _cursor.getString(_cursorIndexOfProvider);
        _item.setProvider(_tmpProvider);
        final String _tmpWifi_ssid;
        _tmpWifi_ssid = _cursor.getString(_cursorIndexOfWifiSsid);
        _item.setWifi_ssid(_tmpWifi_ssid);
        final String _tmpWifi_bssid;
        _tmpWifi_bssid = _cursor.getString(_cursorIndexOfWifiBssid);
        _item.setWifi_bssid(_tmpWifi_bssid);
        final boolean _tmpAll_tech_signals_sent;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfAllTechSignalsSent);
        _tmpAll_tech_signals_sent = _tmp_1 != 0;
        _item.setAll_tech_signals_sent(_tmpAll_tech_signals_sent);
        final String _tmpTech_signals_gzipped;
        _tmpTech_signals_gzipped = _cursor.getString(_cursorIndexOfTechSignalsGzipped);
        _item.setTech_signals_gzipped(_tmpTech_signals_gzipped);
        _result.add(_item);
      }
      // Rows appear in whatever order SQLite read them.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Looks up rows by id through a run-time IN list; ids with no row are simply absent from the
   * result, and with no ORDER BY the list order is not defined. Duplicate ids, e.g. [5, 5, 7],
   * bind three placeholders but return at most two rows.
   */
  @Override
  public List<LocXEntity> loadWithIds(List<Long> locXIds) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM locx WHERE id in (");
    final int _inputSize = locXIds.size();
    // One placeholder per list element; a list longer than SQLite's host-parameter limit makes the
    // query fail to compile, and an empty list gives an empty IN that matches nothing.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Ids are bound in list order starting at position 1, the first placeholder in this SQL.
    for (Long _item : locXIds) {
      // A null id binds NULL, which no row matches.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
      final int _cursorIndexOfDayMonthYear = _cursor.getColumnIndexOrThrow("day_month_year");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfLat = _cursor.getColumnIndexOrThrow("lat");
      final int _cursorIndexOfLng = _cursor.getColumnIndexOrThrow("lng");
      final int _cursorIndexOfAlt = _cursor.getColumnIndexOrThrow("alt");
      final int _cursorIndexOfHorzAcc = _cursor.getColumnIndexOrThrow("horz_acc");
      final int _cursorIndexOfVertAcc = _cursor.getColumnIndexOrThrow("vert_acc");
      final int _cursorIndexOfHdng = _cursor.getColumnIndexOrThrow("hdng");
      final int _cursorIndexOfSpeed = _cursor.getColumnIndexOrThrow("speed");
      final int _cursorIndexOfLocAt = _cursor.getColumnIndexOrThrow("loc_at");
      final int _cursorIndexOfCaptAt = _cursor.getColumnIndexOrThrow("capt_at");
      final int _cursorIndexOfNet = _cursor.getColumnIndexOrThrow("net");
      final int _cursorIndexOfBat = _cursor.getColumnIndexOrThrow("bat");
      final int _cursorIndexOfSource = _cursor.getColumnIndexOrThrow("source");
      final int _cursorIndexOfBgrnd = _cursor.getColumnIndexOrThrow("bgrnd");
      final int _cursorIndexOfIpv4 = _cursor.getColumnIndexOrThrow("ipv4");
      final int _cursorIndexOfIpv4Time = _cursor.getColumnIndexOrThrow("ipv4_time");
      final int _cursorIndexOfIpv6 = _cursor.getColumnIndexOrThrow("ipv6");
      final int _cursorIndexOfProvider = _cursor.getColumnIndexOrThrow("provider");
      final int _cursorIndexOfWifiSsid = _cursor.getColumnIndexOrThrow("wifi_ssid");
      final int _cursorIndexOfWifiBssid = _cursor.getColumnIndexOrThrow("wifi_bssid");
      final int _cursorIndexOfAllTechSignalsSent = _cursor.getColumnIndexOrThrow("all_tech_signals_sent");
      final int _cursorIndexOfTechSignalsGzipped = _cursor.getColumnIndexOrThrow("tech_signals_gzipped");
      // Sized from the row count, which is at most the number of distinct ids passed in.
      final List<LocXEntity> _result = new ArrayList<LocXEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LocXEntity _item_1;
        _item_1 = new LocXEntity();
        final long _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        _item_1.setCreatedAt(_tmpCreatedAt);
        final String _tmpDayMonthYear;
        _tmpDayMonthYear = _cursor.getString(_cursorIndexOfDayMonthYear);
        _item_1.setDayMonthYear(_tmpDayMonthYear);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item_1.setId(_tmpId);
        final double _tmpLat;
        _tmpLat = _cursor.getDouble(_cursorIndexOfLat);
        _item_1.setLat(_tmpLat);
        final double _tmpLng;
        _tmpLng = _cursor.getDouble(_cursorIndexOfLng);
        _item_1.setLng(_tmpLng);
        final Double _tmpAlt;
        if (_cursor.isNull(_cursorIndexOfAlt)) {
          _tmpAlt = null;
        } else {
          _tmpAlt = _cursor.getDouble(_cursorIndexOfAlt);
        }
        _item_1.setAlt(_tmpAlt);
        final Float _tmpHorz_acc;
        if (_cursor.isNull(_cursorIndexOfHorzAcc)) {
          _tmpHorz_acc = null;
        } else {
          _tmpHorz_acc = _cursor.getFloat(_cursorIndexOfHorzAcc);
        }
        _item_1.setHorz_acc(_tmpHorz_acc);
        final Float _tmpVert_acc;
        if (_cursor.isNull(_cursorIndexOfVertAcc)) {
          _tmpVert_acc = null;
        } else {
          _tmpVert_acc = _cursor.getFloat(_cursorIndexOfVertAcc);
        }
        _item_1.setVert_acc(_tmpVert_acc);
        final Float _tmpHdng;
        if (_cursor.isNull(_cursorIndexOfHdng)) {
          _tmpHdng = null;
        } else {
          _tmpHdng = _cursor.getFloat(_cursorIndexOfHdng);
        }
        _item_1.setHdng(_tmpHdng);
        final Float _tmpSpeed;
        if (_cursor.isNull(_cursorIndexOfSpeed)) {
          _tmpSpeed = null;
        } else {
          _tmpSpeed = _cursor.getFloat(_cursorIndexOfSpeed);
        }
        _item_1.setSpeed(_tmpSpeed);
        final long _tmpLoc_at;
        _tmpLoc_at = _cursor.getLong(_cursorIndexOfLocAt);
        _item_1.setLoc_at(_tmpLoc_at);
        final long _tmpCapt_at;
        _tmpCapt_at = _cursor.getLong(_cursorIndexOfCaptAt);
        _item_1.setCapt_at(_tmpCapt_at);
        final String _tmpNet;
        _tmpNet = _cursor.getString(_cursorIndexOfNet);
        _item_1.setNet(_tmpNet);
        final int _tmpBat;
        _tmpBat = _cursor.getInt(_cursorIndexOfBat);
        _item_1.setBat(_tmpBat);
        final String _tmpSource;
        _tmpSource = _cursor.getString(_cursorIndexOfSource);
        _item_1.setSource(_tmpSource);
        final boolean _tmpBgrnd;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfBgrnd);
        _tmpBgrnd = _tmp != 0;
        _item_1.setBgrnd(_tmpBgrnd);
        final String _tmpIpv4;
        _tmpIpv4 = _cursor.getString(_cursorIndexOfIpv4);
        _item_1.setIpv4(_tmpIpv4);
        final long _tmpIpv4Time;
        _tmpIpv4Time = _cursor.getLong(_cursorIndexOfIpv4Time);
        _item_1.setIpv4Time(_tmpIpv4Time);
        final String _tmpIpv6;
        _tmpIpv6 = _cursor.getString(_cursorIndexOfIpv6);
        _item_1.setIpv6(_tmpIpv6);
        final String _tmpProvider;
        _tmpProvider = _cursor.getString(_cursorIndexOfProvider);
        _item_1.setProvider(_tmpProvider);
        final String _tmpWifi_ssid;
        _tmpWifi_ssid = _cursor.getString(_cursorIndexOfWifiSsid);
        _item_1.setWifi_ssid(_tmpWifi_ssid);
        final String _tmpWifi_bssid;
        _tmpWifi_bssid = _cursor.getString(_cursorIndexOfWifiBssid);
        _item_1.setWifi_bssid(_tmpWifi_bssid);
        final boolean _tmpAll_tech_signals_sent;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfAllTechSignalsSent);
        _tmpAll_tech_signals_sent = _tmp_1 != 0;
        _item_1.setAll_tech_signals_sent(_tmpAll_tech_signals_sent);
        final String _tmpTech_signals_gzipped;
        _tmpTech_signals_gzipped = _cursor.getString(_cursorIndexOfTechSignalsGzipped);
        _item_1.setTech_signals_gzipped(_tmpTech_signals_gzipped);
        _result.add(_item_1);
      }
      // The result may be shorter than locXIds when some ids have no row or repeat.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Counts all rows regardless of flags.
   */
  @Override
  public int countAll() {
    final String _sql = "SELECT COUNT(*) FROM locx";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        // COUNT(*) always gives one row; the 0 branch guards against an empty cursor.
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
   * COUNT(id) counts matching rows whose id is not NULL. With source or day null, the bound NULL
   * makes the = test false for every row, so the result is 0.
   */
  @Override
  public int countForSourceAndDay(String source, String day) {
    // Both values must match exactly, e.g. a day string in a different format from the one stored
    // counts nothing.
    final String _sql = "SELECT COUNT(id) FROM locx WHERE source = ? AND day_month_year = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (source == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, source);
    }
    // day goes into position 2, after source in position 1.
    _argIndex = 2;
    if (day == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, day);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      // The count is in column 0 of the single result row.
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
   * Sets ipv4 and ipv4_time on every row whose id is in locXIds, in one transaction; ids with no
   * row are skipped without error.
   */
  @Override
  public void updateEntitiesWithIpv4(List<Long> locXIds, String ipv4, long ipv4Time) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("UPDATE locx SET ipv4 = ");
    _stringBuilder.append("?");
    _stringBuilder.append(", ipv4_time = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" WHERE id in (");
    // Id placeholders start at position 3, after ipv4 and ipv4_time; e.g. two ids give WHERE id in
    // (?,?) bound at positions 3 and 4.
    StringUtil.appendPlaceholders(_stringBuilder, locXIds.size());
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Compiled on each call because the SQL text depends on the list size, unlike the shared
    // statements built in the constructor.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    // A null ipv4 clears the column to NULL while ipv4_time is still written.
    if (ipv4 == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, ipv4);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, ipv4Time);
    _argIndex = 3;
    // Iteration starts at position 3 and advances once per id, null ids included, so positions
    // stay aligned with the placeholders.
    for (Long _item : locXIds) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    // All binding happens before the transaction begins; only the execute runs inside it.
    __db.beginTransaction();
    try {
      // The number of updated rows is discarded.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Overwrites ipv6, wifi_ssid, wifi_bssid, bat, net and bgrnd with the same values on every row
   * in locXIds, in one transaction; other columns such as lat or loc_at stay unchanged.
   */
  @Override
  public void updateEntitiesWithValues(List<Long> locXIds, String ipv6, String wifiSSID,
      String wifiBSSID, int bat, String netType, boolean bkgndActivity) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("UPDATE locx SET ipv6 = ");
    _stringBuilder.append("?");
    _stringBuilder.append(", wifi_ssid = ");
    _stringBuilder.append("?");
    _stringBuilder.append(", wifi_bssid = ");
    _stringBuilder.append("?");
    _stringBuilder.append(", bat = ");
    _stringBuilder.append("?");
    _stringBuilder.append(", net = ");
    _stringBuilder.append("?");
    _stringBuilder.append(", bgrnd = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" WHERE id in (");
    // Id placeholders follow the six SET placeholders, so the first id binds at position 7; for
    // ids [3, 8] the SQL ends with id in (?,?) bound at positions 7 and 8.
    StringUtil.appendPlaceholders(_stringBuilder, locXIds.size());
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Compiled per call, like updateEntitiesWithIpv4, because the placeholder count varies.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    // Each null string clears its column to NULL; there is no way here to keep a column's old
    // value.
    if (ipv6 == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, ipv6);
    }
    _argIndex = 2;
    if (wifiSSID == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, wifiSSID);
    }
    _argIndex = 3;
    if (wifiBSSID == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, wifiBSSID);
    }
    _argIndex = 4;
    // bat is a primitive and is always written.
    _stmt.bindLong(_argIndex, bat);
    _argIndex = 5;
    if (netType == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, netType);
    }
    _argIndex = 6;
    final int _tmp;
    // Stored as 1 or 0, the same encoding the insert path uses for bgrnd.
    _tmp = bkgndActivity ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 7;
    // Same position-per-id loop as updateEntitiesWithIpv4, starting after the six value slots.
    for (Long _item : locXIds) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    __db.beginTransaction();
    try {
      // Runs one UPDATE for all ids; its row count is discarded.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      // In finally, so a failed update is rolled back and the transaction is always closed.
      __db.endTransaction();
    }
  }
}
