/*
 * Stores, removes and reads job_info_entity rows for the JobInfoDao contract, with each operation
 * written out as SQL against the RoomDatabase given at construction. The two insertion adapters
 * differ only in conflict handling. Writes and deletes each run in their own transaction, so a
 * list call succeeds or fails as a whole. Reads map every column of a row onto a fresh
 * JobInfoEntity and release the cursor and pooled query in finally blocks. The same database field
 * backs every statement, and loadEventsWithLimit is the one method that delegates to the parent
 * class, inside a transaction opened here.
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

import io.vallelin.tracking.core.events.db.entity.JobInfoEntity;
import io.vallelin.tracking.core.events.models.contracts.IdContract;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the abstract queries of JobInfoDao, and inherits the one concrete method it wraps in
 * a transaction.
 */
public class JobInfoDao_Impl extends JobInfoDao {
    /**
     * Owns the transactions and runs the cursor queries; every adapter and shared statement below
     * is built on this same instance.
     */
    private final RoomDatabase __db;

    /**
     * Used by both insertOrIgnore overloads; a row that hits a constraint conflict is skipped
     * without an error.
     */
    private final EntityInsertionAdapter __insertionAdapterOfJobInfoEntity;

    /**
     * Used by both insertOrReplace overloads; a conflicting row is deleted and the new one written
     * in its place.
     */
    private final EntityInsertionAdapter __insertionAdapterOfJobInfoEntity_1;

    /**
     * Used by both delete overloads; matches rows on id alone.
     */
    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfJobInfoEntity;

    /**
     * Compiled statement reused across clearTable calls; it must be acquired before use and
     * released afterwards.
     */
    private final SharedSQLiteStatement __preparedStmtOfClearTable;

    /**
     * Same acquire and release rule as the statement above, with one text parameter for the
     * cutoff.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteEventsOlderThan;

    public JobInfoDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        // Each adapter only supplies its SQL and a bind routine; the statement is compiled from
        // createQuery when the adapter is first used.
        this.__insertionAdapterOfJobInfoEntity = new EntityInsertionAdapter<JobInfoEntity>(__db) {
            public String createQuery() {
                // nullif(?, 0) turns a bound id of 0 into NULL, so an entity whose id was never
                // set is inserted with a NULL id instead of 0; id 42 binds as 42, id 0 binds as
                // NULL.
                return "INSERT OR IGNORE INTO `job_info_entity`(`service`,`job_id`,`work_spec_id`,`work_name`,`interval_millis`,`created_at`,`total`,`source`,`event_name`,`duration_millis`,`year_month_day`,`id`,`unique_id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0),?)";
            }

            // Parameter positions 1 to 13 follow the column order in the query text, so adding,
            // removing or moving a column means changing both the text and these indexes together.
            public void bind(SupportSQLiteStatement stmt, JobInfoEntity value) {
                if (value.getService() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getService());
                }
                // jobId, createdAt, total and durationMillis come from primitive getters, so they
                // are bound directly with no null branch.
                stmt.bindLong(2, value.getJobId());
                if (value.getWorkSpecId() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getWorkSpecId());
                }
                if (value.getWorkName() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getWorkName());
                }
                // intervalMillis is a boxed Long, so a missing interval is stored as SQL NULL
                // rather than 0.
                if (value.getIntervalMillis() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindLong(5, value.getIntervalMillis());
                }
                stmt.bindLong(6, value.getCreatedAt());
                stmt.bindLong(7, value.getTotal());
                if (value.getSource() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getSource());
                }
                if (value.getEventName() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getEventName());
                }
                stmt.bindLong(10, value.getDurationMillis());
                if (value.getYearMonthDay() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getYearMonthDay());
                }
                // The raw id goes in here; the nullif in the query, not this bind, decides whether
                // 0 becomes NULL.
                stmt.bindLong(12, value.getId());
                if (value.getUniqueId() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getUniqueId());
                }
            }
        };
        this.__insertionAdapterOfJobInfoEntity_1 = new EntityInsertionAdapter<JobInfoEntity>(__db) {
            public String createQuery() {
                // Same column list and nullif rule as the ignore variant; only the conflict clause
                // differs.
                return "INSERT OR REPLACE INTO `job_info_entity`(`service`,`job_id`,`work_spec_id`,`work_name`,`interval_millis`,`created_at`,`total`,`source`,`event_name`,`duration_millis`,`year_month_day`,`id`,`unique_id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0),?)";
            }

            // Binding is identical to the ignore adapter, and the two must stay in step whenever a
            // field changes.
            public void bind(SupportSQLiteStatement stmt, JobInfoEntity value) {
                if (value.getService() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getService());
                }
                stmt.bindLong(2, value.getJobId());
                if (value.getWorkSpecId() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getWorkSpecId());
                }
                if (value.getWorkName() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getWorkName());
                }
                if (value.getIntervalMillis() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindLong(5, value.getIntervalMillis());
                }
                stmt.bindLong(6, value.getCreatedAt());
                stmt.bindLong(7, value.getTotal());
                if (value.getSource() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getSource());
                }
                if (value.getEventName() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getEventName());
                }
                stmt.bindLong(10, value.getDurationMillis());
                if (value.getYearMonthDay() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getYearMonthDay());
                }
                stmt.bindLong(12, value.getId());
                if (value.getUniqueId() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getUniqueId());
                }
            }
        };
        this.__deletionAdapterOfJobInfoEntity = new EntityDeletionOrUpdateAdapter<JobInfoEntity>(__db) {
            public String createQuery() {
                // Only the id column identifies the row, so any other field values on the passed
                // entity play no part in the delete.
                return "DELETE FROM `job_info_entity` WHERE `id` = ?";
            }

            public void bind(SupportSQLiteStatement stmt, JobInfoEntity value) {
                // An entity whose id is 0 matches no row unless a row with id 0 exists, because
                // nothing here maps 0 to NULL.
                stmt.bindLong(1, value.getId());
            }
        };
        this.__preparedStmtOfClearTable = new SharedSQLiteStatement(__db) {
            public String createQuery() {
                // With no WHERE clause every row is removed.
                String _query = "DELETE FROM job_info_entity";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteEventsOlderThan = new SharedSQLiteStatement(__db) {
            public String createQuery() {
                // year_month_day is compared as text, so order is lexicographic: for example '9'
                // sorts after '10', and the cutoff only matches date order when the stored values
                // and the argument share one fixed-width layout.
                String _query = "DELETE FROM job_info_entity WHERE year_month_day < ?";
                return _query;
            }
        };
    }

    /**
     * The transaction wraps a single insert, so the call either writes the row or, on an
     * exception, writes nothing.
     */
    public void insertOrIgnore(final JobInfoEntity jobInfoEntity) {
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfJobInfoEntity.insert(jobInfoEntity);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * All rows are inserted in one transaction; an exception on any item leaves
     * setTransactionSuccessful uncalled, and endTransaction then rolls back every row of the
     * batch.
     */
    public void insertOrIgnore(final List<? extends JobInfoEntity> jobInfoEntities) {
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfJobInfoEntity.insert(jobInfoEntities);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * A replace that removes a conflicting row and writes the new one commits both steps together
     * or neither.
     */
    public void insertOrReplace(final JobInfoEntity jobInfoEntity) {
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfJobInfoEntity_1.insert(jobInfoEntity);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * As with the ignore batch, the whole list commits or rolls back as one unit.
     */
    public void insertOrReplace(final List<? extends JobInfoEntity> jobInfoEntities) {
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfJobInfoEntity_1.insert(jobInfoEntities);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * Deleting an entity whose id matches no row is not an error; the statement just affects
     * nothing.
     */
    public void delete(final JobInfoEntity jobInfoEntity) {
        this.__db.beginTransaction();
        try {
            this.__deletionAdapterOfJobInfoEntity.handle(jobInfoEntity);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * handleMultiple binds and runs the delete once per item inside this single transaction.
     */
    public void delete(final List<? extends JobInfoEntity> jobInfoEntities) {
        this.__db.beginTransaction();
        try {
            this.__deletionAdapterOfJobInfoEntity.handleMultiple(jobInfoEntities);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    public void clearTable() {
        // The statement is taken from the shared pool before the transaction begins, and is handed
        // back only in the finally block.
        final SupportSQLiteStatement _stmt = this.__preparedStmtOfClearTable.acquire();
        this.__db.beginTransaction();
        try {
            // The affected-row count is discarded here, unlike deleteEventsOlderThan, which
            // returns it.
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            // Release comes after endTransaction so the statement goes back to the pool only once
            // the transaction is closed, whether it committed or rolled back.
            this.__preparedStmtOfClearTable.release(_stmt);
        }
    }

    /**
     * Returns how many rows were removed.
     */
    public int deleteEventsOlderThan(String yearMonthDay) {
        final SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteEventsOlderThan.acquire();
        this.__db.beginTransaction();
        try {
            int _argIndex = 1;
            // Binding NULL makes year_month_day < NULL unknown for every row, so a null argument
            // deletes nothing and returns 0.
            if (yearMonthDay == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, yearMonthDay);
            }
            // executeUpdateDelete reports the number of rows the DELETE affected; for example
            // three rows below the cutoff give 3.
            final int _result = _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteEventsOlderThan.release(_stmt);
        }
    }

    /**
     * Runs the parent class's implementation inside a transaction opened here, so everything it
     * reads or writes sees one consistent database state and commits as one step.
     */
    public List<IdContract> loadEventsWithLimit(long totalLimit) {
        this.__db.beginTransaction();
        try {
            // If the parent method throws, the transaction is never marked successful and
            // endTransaction rolls back any change it made.
            List<IdContract> _result = super.loadEventsWithLimit(totalLimit);
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * Returns the rows whose ids appear in the list, sorted by ascending id rather than in the
     * list's order; ids with no matching row are simply absent, and a null list fails at
     * ids.size().
     */
    @Override
    public List<JobInfoEntity> getByIds(List<Long> ids) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * FROM job_info_entity WHERE id IN (");
        final int _inputSize = ids.size();
        // Appends one comma-separated placeholder per element, so for ids [3, 7] the final SQL is
        // SELECT * FROM job_info_entity WHERE id IN (?,?) ORDER BY id.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(") ORDER BY id");
        final String _sql = _stringBuilder.toString();
        // The argument count must equal the placeholder count, or the pooled query will not hold a
        // slot for every bound value.
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // Binding indexes start at 1 and advance once per element; a null element binds NULL,
        // which equals no id, so it contributes no row.
        for (Long _item : ids) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindLong(_argIndex, _item);
            }
            _argIndex++;
        }
        // This read is not wrapped in a transaction, unlike the writes above.
        final Cursor _cursor = this.__db.query(_statement);
        try {
            // Column positions are looked up by name once before the loop; a column missing from
            // the table makes getColumnIndexOrThrow throw before any row is read.
            final int _cursorIndexOfService = _cursor.getColumnIndexOrThrow("service");
            final int _cursorIndexOfJobId = _cursor.getColumnIndexOrThrow("job_id");
            final int _cursorIndexOfWorkSpecId = _cursor.getColumnIndexOrThrow("work_spec_id");
            final int _cursorIndexOfWorkName = _cursor.getColumnIndexOrThrow("work_name");
            final int _cursorIndexOfIntervalMillis = _cursor.getColumnIndexOrThrow("interval_millis");
            final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("created_at");
            final int _cursorIndexOfTotal = _cursor.getColumnIndexOrThrow("total");
            final int _cursorIndexOfSource = _cursor.getColumnIndexOrThrow("source");
            final int _cursorIndexOfEventName = _cursor.getColumnIndexOrThrow("event_name");
            final int _cursorIndexOfDurationMillis = _cursor.getColumnIndexOrThrow("duration_millis");
            final int _cursorIndexOfYearMonthDay = _cursor.getColumnIndexOrThrow("year_month_day");
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfUniqueId = _cursor.getColumnIndexOrThrow("unique_id");
            // The list is presized to the cursor's row count. Duplicate ids in the input yield
            // each matching row once, because IN tests membership.
            final List<JobInfoEntity> _result = new ArrayList<JobInfoEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final JobInfoEntity _item_1;
                _item_1 = new JobInfoEntity();
                final String _tmpService;
                _tmpService = _cursor.getString(_cursorIndexOfService);
                _item_1.setService(_tmpService);
                final int _tmpJobId;
                _tmpJobId = _cursor.getInt(_cursorIndexOfJobId);
                _item_1.setJobId(_tmpJobId);
                final String _tmpWorkSpecId;
                _tmpWorkSpecId = _cursor.getString(_cursorIndexOfWorkSpecId);
                _item_1.setWorkSpecId(_tmpWorkSpecId);
                final String _tmpWorkName;
                _tmpWorkName = _cursor.getString(_cursorIndexOfWorkName);
                _item_1.setWorkName(_tmpWorkName);
                // interval_millis is the only numeric column read through isNull first, so a
                // stored NULL comes back as a null Long instead of a number.
                final Long _tmpIntervalMillis;
                if (_cursor.isNull(_cursorIndexOfIntervalMillis)) {
                    _tmpIntervalMillis = null;
                } else {
                    _tmpIntervalMillis = _cursor.getLong(_cursorIndexOfIntervalMillis);
                }
                _item_1.setIntervalMillis(_tmpIntervalMillis);
                final long _tmpCreatedAt;
                _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
                _item_1.setCreatedAt(_tmpCreatedAt);
                // job_id and total are read with getInt to match the int setters; the other
                // numeric columns use getLong.
                final int _tmpTotal;
                _tmpTotal = _cursor.getInt(_cursorIndexOfTotal);
                _item_1.setTotal(_tmpTotal);
                final String _tmpSource;
                _tmpSource = _cursor.getString(_cursorIndexOfSource);
                _item_1.setSource(_tmpSource);
                final String _tmpEventName;
                _tmpEventName = _cursor.getString(_cursorIndexOfEventName);
                _item_1.setEventName(_tmpEventName);
                final long _tmpDurationMillis;
                _tmpDurationMillis = _cursor.getLong(_cursorIndexOfDurationMillis);
                _item_1.setDurationMillis(_tmpDurationMillis);
                final String _tmpYearMonthDay;
                _tmpYearMonthDay = _cursor.getString(_cursorIndexOfYearMonthDay);
                _item_1.setYearMonthDay(_tmpYearMonthDay);
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _item_1.setId(_tmpId);
                final String _tmpUniqueId;
                _tmpUniqueId = _cursor.getString(_cursorIndexOfUniqueId);
                _item_1.setUniqueId(_tmpUniqueId);
                _result.add(_item_1);
            }
            // An input list matching no rows returns an empty list, not null.
            return _result;
        } finally {
            // The cursor is closed before the query object goes back to the pool, and both happen
            // even when mapping a row throws.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Looks up one row by primary key; returns null when no row has that id.
     */
    @Override
    public JobInfoEntity getById(long id) {
        // LIMIT 1 stops after the first match, and moveToFirst below reads only that row.
        final String _sql = "SELECT * FROM job_info_entity WHERE id = ? LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        final Cursor _cursor = this.__db.query(_statement);
        try {
            final int _cursorIndexOfService = _cursor.getColumnIndexOrThrow("service");
            final int _cursorIndexOfJobId = _cursor.getColumnIndexOrThrow("job_id");
            final int _cursorIndexOfWorkSpecId = _cursor.getColumnIndexOrThrow("work_spec_id");
            final int _cursorIndexOfWorkName = _cursor.getColumnIndexOrThrow("work_name");
            final int _cursorIndexOfIntervalMillis = _cursor.getColumnIndexOrThrow("interval_millis");
            final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("created_at");
            final int _cursorIndexOfTotal = _cursor.getColumnIndexOrThrow("total");
            final int _cursorIndexOfSource = _cursor.getColumnIndexOrThrow("source");
            final int _cursorIndexOfEventName = _cursor.getColumnIndexOrThrow("event_name");
            final int _cursorIndexOfDurationMillis = _cursor.getColumnIndexOrThrow("duration_millis");
            final int _cursorIndexOfYearMonthDay = _cursor.getColumnIndexOrThrow("year_month_day");
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfUniqueId = _cursor.getColumnIndexOrThrow("unique_id");
            final JobInfoEntity _result;
            // moveToFirst returns false on an empty result, which is the only path to a null
            // return.
            if (_cursor.moveToFirst()) {
                _result = new JobInfoEntity();
                final String _tmpService;
                _tmpService = _cursor.getString(_cursorIndexOfService);
                _result.setService(_tmpService);
                final int _tmpJobId;
                _tmpJobId = _cursor.getInt(_cursorIndexOfJobId);
                _result.setJobId(_tmpJobId);
                final String _tmpWorkSpecId;
                _tmpWorkSpecId = _cursor.getString(_cursorIndexOfWorkSpecId);
                _result.setWorkSpecId(_tmpWorkSpecId);
                final String _tmpWorkName;
                _tmpWorkName = _cursor.getString(_cursorIndexOfWorkName);
                _result.setWorkName(_tmpWorkName);
                final Long _tmpIntervalMillis;
                if (_cursor.isNull(_cursorIndexOfIntervalMillis)) {
                    _tmpIntervalMillis = null;
                } else {
                    _tmpIntervalMillis = _cursor.getLong(_cursorIndexOfIntervalMillis);
                }
                _result.setIntervalMillis(_tmpIntervalMillis);
                final long _tmpCreatedAt;
                _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
                _result.setCreatedAt(_tmpCreatedAt);
                final int _tmpTotal;
                _tmpTotal = _cursor.getInt(_cursorIndexOfTotal);
                _result.setTotal(_tmpTotal);
                final String _tmpSource;
                _tmpSource = _cursor.getString(_cursorIndexOfSource);
                _result.setSource(_tmpSource);
                final String _tmpEventName;
                _tmpEventName = _cursor.getString(_cursorIndexOfEventName);
                _result.setEventName(_tmpEventName);
                final long _tmpDurationMillis;
                _tmpDurationMillis = _cursor.getLong(_cursorIndexOfDurationMillis);
                _result.setDurationMillis(_tmpDurationMillis);
                final String _tmpYearMonthDay;
                _tmpYearMonthDay = _cursor.getString(_cursorIndexOfYearMonthDay);
                _result.setYearMonthDay(_tmpYearMonthDay);
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _result.setId(_tmpId);
                final String _tmpUniqueId;
                _tmpUniqueId = _cursor.getString(_cursorIndexOfUniqueId);
                _result.setUniqueId(_tmpUniqueId);
            } else {
                // Callers must handle null, since a missing id is not signalled by an exception.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns up to limit rows, newest created_at first.
     */
    public List<JobInfoEntity> loadWithLimit(long limit) {
        // Rows that share a created_at value have no defined order among themselves.
        final String _sql = "SELECT * FROM job_info_entity ORDER BY created_at DESC LIMIT ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A limit of 0 returns an empty list, and a negative limit removes the bound in SQLite, so
        // every row is returned.
        _statement.bindLong(_argIndex, limit);
        final Cursor _cursor = this.__db.query(_statement);
        try {
            final int _cursorIndexOfService = _cursor.getColumnIndexOrThrow("service");
            final int _cursorIndexOfJobId = _cursor.getColumnIndexOrThrow("job_id");
            final int _cursorIndexOfWorkSpecId = _cursor.getColumnIndexOrThrow("work_spec_id");
            final int _cursorIndexOfWorkName = _cursor.getColumnIndexOrThrow("work_name");
            final int _cursorIndexOfIntervalMillis = _cursor.getColumnIndexOrThrow("interval_millis");
            final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("created_at");
            final int _cursorIndexOfTotal = _cursor.getColumnIndexOrThrow("total");
            final int _cursorIndexOfSource = _cursor.getColumnIndexOrThrow("source");
            final int _cursorIndexOfEventName = _cursor.getColumnIndexOrThrow("event_name");
            final int _cursorIndexOfDurationMillis = _cursor.getColumnIndexOrThrow("duration_millis");
            final int _cursorIndexOfYearMonthDay = _cursor.getColumnIndexOrThrow("year_month_day");
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfUniqueId = _cursor.getColumnIndexOrThrow("unique_id");
            final List<JobInfoEntity> _result = new ArrayList<JobInfoEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final JobInfoEntity _item;
                _item = new JobInfoEntity();
                final String _tmpService;
                _tmpService = _cursor.getString(_cursorIndexOfService);
                _item.setService(_tmpService);
                final int _tmpJobId;
                _tmpJobId = _cursor.getInt(_cursorIndexOfJobId);
                _item.setJobId(_tmpJobId);
                final String _tmpWorkSpecId;
                _tmpWorkSpecId = _cursor.getString(_cursorIndexOfWorkSpecId);
                _item.setWorkSpecId(_tmpWorkSpecId);
                final String _tmpWorkName;
                _tmpWorkName = _cursor.getString(_cursorIndexOfWorkName);
                _item.setWorkName(_tmpWorkName);
                final Long _tmpIntervalMillis;
                if (_cursor.isNull(_cursorIndexOfIntervalMillis)) {
                    _tmpIntervalMillis = null;
                } else {
                    _tmpIntervalMillis = _cursor.getLong(_cursorIndexOfIntervalMillis);
                }
                _item.setIntervalMillis(_tmpIntervalMillis);
                final long _tmpCreatedAt;
                _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
                _item.setCreatedAt(_tmpCreatedAt);
                final int _tmpTotal;
                _tmpTotal = _cursor.getInt(_cursorIndexOfTotal);
                _item.setTotal(_tmpTotal);
                final String _tmpSource;
                _tmpSource = _cursor.getString(_cursorIndexOfSource);
                _item.setSource(_tmpSource);
                final String _tmpEventName;
                _tmpEventName = _cursor.getString(_cursorIndexOfEventName);
                _item.setEventName(_tmpEventName);
                final long _tmpDurationMillis;
                _tmpDurationMillis = _cursor.getLong(_cursorIndexOfDurationMillis);
                _item.setDurationMillis(_tmpDurationMillis);
                final String _tmpYearMonthDay;
                _tmpYearMonthDay = _cursor.getString(_cursorIndexOfYearMonthDay);
                _item.setYearMonthDay(_tmpYearMonthDay);
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _item.setId(_tmpId);
                final String _tmpUniqueId;
                _tmpUniqueId = _cursor.getString(_cursorIndexOfUniqueId);
                _item.setUniqueId(_tmpUniqueId);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Reads the row with the largest created_at, or null when the table is empty.
     */
    @Override
    public JobInfoEntity loadMostRecentEntity() {
        // Same ordering as loadWithLimit cut to one row; among equal timestamps, which row wins is
        // not defined.
        final String _sql = "SELECT * FROM job_info_entity ORDER BY created_at DESC LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = this.__db.query(_statement);
        try {
            final int _cursorIndexOfService = _cursor.getColumnIndexOrThrow("service");
            final int _cursorIndexOfJobId = _cursor.getColumnIndexOrThrow("job_id");
            final int _cursorIndexOfWorkSpecId = _cursor.getColumnIndexOrThrow("work_spec_id");
            final int _cursorIndexOfWorkName = _cursor.getColumnIndexOrThrow("work_name");
            final int _cursorIndexOfIntervalMillis = _cursor.getColumnIndexOrThrow("interval_millis");
            final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("created_at");
            final int _cursorIndexOfTotal = _cursor.getColumnIndexOrThrow("total");
            final int _cursorIndexOfSource = _cursor.getColumnIndexOrThrow("source");
            final int _cursorIndexOfEventName = _cursor.getColumnIndexOrThrow("event_name");
            final int _cursorIndexOfDurationMillis = _cursor.getColumnIndexOrThrow("duration_millis");
            final int _cursorIndexOfYearMonthDay = _cursor.getColumnIndexOrThrow("year_month_day");
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfUniqueId = _cursor.getColumnIndexOrThrow("unique_id");
            final JobInfoEntity _result;
            if (_cursor.moveToFirst()) {
                _result = new JobInfoEntity();
                final String _tmpService;
                _tmpService = _cursor.getString(_cursorIndexOfService);
                _result.setService(_tmpService);
                final int _tmpJobId;
                _tmpJobId = _cursor.getInt(_cursorIndexOfJobId);
                _result.setJobId(_tmpJobId);
                final String _tmpWorkSpecId;
                _tmpWorkSpecId = _cursor.getString(_cursorIndexOfWorkSpecId);
                _result.setWorkSpecId(_tmpWorkSpecId);
                final String _tmpWorkName;
                _tmpWorkName = _cursor.getString(_cursorIndexOfWorkName);
                _result.setWorkName(_tmpWorkName);
                final Long _tmpIntervalMillis;
                if (_cursor.isNull(_cursorIndexOfIntervalMillis)) {
                    _tmpIntervalMillis = null;
                } else {
                    _tmpIntervalMillis = _cursor.getLong(_cursorIndexOfIntervalMillis);
                }
                _result.setIntervalMillis(_tmpIntervalMillis);
                final long _tmpCreatedAt;
                _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
                _result.setCreatedAt(_tmpCreatedAt);
                final int _tmpTotal;
                _tmpTotal = _cursor.getInt(_cursorIndexOfTotal);
                _result.setTotal(_tmpTotal);
                final String _tmpSource;
                _tmpSource = _cursor.getString(_cursorIndexOfSource);
                _result.setSource(_tmpSource);
                final String _tmpEventName;
                _tmpEventName = _cursor.getString(_cursorIndexOfEventName);
                _result.setEventName(_tmpEventName);
                final long _tmpDurationMillis;
                _tmpDurationMillis = _cursor.getLong(_cursorIndexOfDurationMillis);
                _result.setDurationMillis(_tmpDurationMillis);
                final String _tmpYearMonthDay;
                _tmpYearMonthDay = _cursor.getString(_cursorIndexOfYearMonthDay);
                _result.setYearMonthDay(_tmpYearMonthDay);
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _result.setId(_tmpId);
                final String _tmpUniqueId;
                _tmpUniqueId = _cursor.getString(_cursorIndexOfUniqueId);
                _result.setUniqueId(_tmpUniqueId);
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
     * Returns the total number of rows in the table.
     */
    @Override
    public int count() {
        final String _sql = "SELECT COUNT(*) FROM job_info_entity";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = this.__db.query(_statement);
        try {
            final int _result;
            // COUNT(*) yields exactly one row even for an empty table, so the first column of that
            // row holds the count, for example 0 when nothing is stored.
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                // Fallback kept for the case where the cursor has no first row.
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
