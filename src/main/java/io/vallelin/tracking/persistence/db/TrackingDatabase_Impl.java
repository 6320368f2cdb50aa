/*
 * Builds and checks the SQLite schema behind a Room database of seven tables: five per-source
 * event tables, one daily aggregation table and one job record table. It also hands out one lazily
 * created DAO per table. createOpenHelper wraps a RoomOpenHelper delegate, and Room calls that
 * delegate's hooks when the database file is first created, opened or upgraded. createAllTables
 * and dropAllTables shape the file, onOpen wires the invalidation tracker, and validateMigration
 * compares the live schema with the expected one after an upgrade. The DAO implementations and
 * clearAllTables reach the database through the helper this method returns. The cached DAO fields
 * are shared state, guarded by double-checked locking on this instance.
 */
package io.vallelin.tracking.persistence.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import io.vallelin.tracking.core.events.db.dao.AggregationDao;
import io.vallelin.tracking.core.events.db.dao.AggregationDao_Impl;
import io.vallelin.tracking.core.events.db.dao.AppInfoEventDao;
import io.vallelin.tracking.core.events.db.dao.AppInfoEventDao_Impl;
import io.vallelin.tracking.core.events.db.dao.JobInfoDao;
import io.vallelin.tracking.core.events.db.dao.JobInfoDao_Impl;
import io.vallelin.tracking.core.events.db.dao.LocationEventDao;
import io.vallelin.tracking.core.events.db.dao.LocationEventDao_Impl;
import io.vallelin.tracking.core.events.db.dao.PowerEventDao;
import io.vallelin.tracking.core.events.db.dao.PowerEventDao_Impl;
import io.vallelin.tracking.core.events.db.dao.SignalEventDao;
import io.vallelin.tracking.core.events.db.dao.SignalEventDao_Impl;
import io.vallelin.tracking.core.events.db.dao.SimpleEventDao;
import io.vallelin.tracking.core.events.db.dao.SimpleEventDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Concrete subclass of TrackingDatabase that supplies the open helper, the invalidation tracker,
 * table clearing and the DAO accessors that the abstract class declares.
 */
@SuppressWarnings("unchecked")
public class TrackingDatabase_Impl extends TrackingDatabase {
  /**
   * Each DAO field starts null and is set at most once by its accessor. volatile lets the unlocked
   * fast-path read see a fully constructed DAO that another thread published inside the
   * synchronized block.
   */
  private volatile SimpleEventDao _simpleEventDao;
  private volatile LocationEventDao _locationEventDao;
  private volatile PowerEventDao _powerEventDao;
  private volatile SignalEventDao _signalEventDao;
  private volatile AppInfoEventDao _appInfoEventDao;
  private volatile AggregationDao _aggregationDao;
  private volatile JobInfoDao _jobInfoDao;

  /**
   * Room calls this once while initialising the database, passing the builder's configuration.
   * Nothing is opened here: the returned helper opens the file lazily, on the first readable or
   * writable database request.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate reports schema version 10110. The first hash string must equal the one
    // createAllTables writes into room_master_table; on open, Room compares the stored hash with
    // it and rejects a file whose schema differs without a migration. The second string is the
    // legacy hash, accepted by the same check for files written by older library releases.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(10110) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Every event column is NOT NULL, so each insert must supply all values. AUTOINCREMENT
        // keeps SQLite from reusing an id after rows are deleted, so ids only grow.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `simple_event_entity` (`created_at` INTEGER NOT NULL, `event_name` TEXT NOT NULL, `duration_millis` INTEGER NOT NULL, `year_month_day` TEXT NOT NULL, `total` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `unique_id` TEXT NOT NULL, `source` TEXT NOT NULL)");
        // Index statements lack IF NOT EXISTS, so they rely on running right after their table was
        // created, on a file that does not yet have them. The composite created_at/event_name
        // index serves lookups that filter on created_at first and optionally event_name.
        _db.execSQL("CREATE  INDEX `index_simple_event_entity_created_at` ON `simple_event_entity` (`created_at`)");
        _db.execSQL("CREATE  INDEX `index_simple_event_entity_created_at_event_name` ON `simple_event_entity` (`created_at`, `event_name`)");
        _db.execSQL("CREATE  INDEX `index_simple_event_entity_duration_millis` ON `simple_event_entity` (`duration_millis`)");
        _db.execSQL("CREATE  INDEX `index_simple_event_entity_year_month_day` ON `simple_event_entity` (`year_month_day`)");
        // Location rows add the fix time, speed, coordinates and a passive_request flag stored as
        // INTEGER on top of the shared event columns.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `location_event_entity` (`created_at` INTEGER NOT NULL, `event_name` TEXT NOT NULL, `duration_millis` INTEGER NOT NULL, `year_month_day` TEXT NOT NULL, `total` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `loc_time` INTEGER NOT NULL, `speed` REAL NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `unique_id` TEXT NOT NULL, `source` TEXT NOT NULL, `passive_request` INTEGER NOT NULL)");
        _db.execSQL("CREATE  INDEX `index_location_event_entity_created_at` ON `location_event_entity` (`created_at`)");
        _db.execSQL("CREATE  INDEX `index_location_event_entity_created_at_event_name` ON `location_event_entity` (`created_at`, `event_name`)");
        _db.execSQL("CREATE  INDEX `index_location_event_entity_duration_millis` ON `location_event_entity` (`duration_millis`)");
        // The only unique rule on location rows: two rows with the same latitude, longitude and
        // loc_time conflict. For example, a second fix at 1.5, 2.5 with loc_time 1000 violates
        // this index. The outcome then depends on the conflict strategy of the insert that hits
        // it.
        _db.execSQL("CREATE UNIQUE INDEX `index_location_event_entity_latitude_longitude_loc_time` ON `location_event_entity` (`latitude`, `longitude`, `loc_time`)");
        // Power rows carry a battery percentage plus power_event_type and battery_event_type, both
        // stored as TEXT.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `power_event_entity` (`created_at` INTEGER NOT NULL, `event_name` TEXT NOT NULL, `duration_millis` INTEGER NOT NULL, `year_month_day` TEXT NOT NULL, `total` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `battery_percentage` INTEGER NOT NULL, `power_event_type` TEXT NOT NULL, `battery_event_type` TEXT NOT NULL, `unique_id` TEXT NOT NULL, `source` TEXT NOT NULL)");
        _db.execSQL("CREATE  INDEX `index_power_event_entity_created_at` ON `power_event_entity` (`created_at`)");
        // Three-column index, so queries can narrow by created_at, then event_name, then
        // power_event_type without scanning the table.
        _db.execSQL("CREATE  INDEX `index_power_event_entity_created_at_event_name_power_event_type` ON `power_event_entity` (`created_at`, `event_name`, `power_event_type`)");
        _db.execSQL("CREATE  INDEX `index_power_event_entity_duration_millis` ON `power_event_entity` (`duration_millis`)");
        // Signal rows have no unique index, so repeated scans of the same address and name are all
        // kept as separate rows.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `signal_event_entity` (`created_at` INTEGER NOT NULL, `event_name` TEXT NOT NULL, `duration_millis` INTEGER NOT NULL, `year_month_day` TEXT NOT NULL, `name` TEXT NOT NULL, `total` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `address` TEXT NOT NULL, `signal_event_type` TEXT NOT NULL, `unique_id` TEXT NOT NULL, `source` TEXT NOT NULL, `rssi` INTEGER NOT NULL, `scan_time` INTEGER NOT NULL, `signal_type` TEXT NOT NULL)");
        _db.execSQL("CREATE  INDEX `index_signal_event_entity_created_at` ON `signal_event_entity` (`created_at`)");
        _db.execSQL("CREATE  INDEX `index_signal_event_entity_created_at_event_name` ON `signal_event_entity` (`created_at`, `event_name`)");
        _db.execSQL("CREATE  INDEX `index_signal_event_entity_duration_millis` ON `signal_event_entity` (`duration_millis`)");
        // Column order here differs from the other event tables. Validation compares columns by
        // name through a map, so order does not affect the migration check.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `app_info_event_entity` (`os_version_int` INTEGER NOT NULL, `os_version_string` TEXT NOT NULL, `min_sdk_version` INTEGER NOT NULL, `target_sdk_version` INTEGER NOT NULL, `permissions_granted` TEXT NOT NULL, `created_at` INTEGER NOT NULL, `event_name` TEXT NOT NULL, `duration_millis` INTEGER NOT NULL, `year_month_day` TEXT NOT NULL, `total` INTEGER NOT NULL, `source` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `unique_id` TEXT NOT NULL, `model` TEXT NOT NULL, `manufacturer` TEXT NOT NULL, `android_x` INTEGER NOT NULL)");
        _db.execSQL("CREATE  INDEX `index_app_info_event_entity_created_at` ON `app_info_event_entity` (`created_at`)");
        _db.execSQL("CREATE  INDEX `index_app_info_event_entity_created_at_event_name` ON `app_info_event_entity` (`created_at`, `event_name`)");
        _db.execSQL("CREATE  INDEX `index_app_info_event_entity_duration_millis` ON `app_info_event_entity` (`duration_millis`)");
        // total and total_duration_millis hold per-row sums. sent is a NOT NULL INTEGER and so
        // must be given on every insert.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `aggregation_entity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `total` INTEGER NOT NULL, `created_at` INTEGER NOT NULL, `year_month_day` TEXT NOT NULL, `event_name` TEXT NOT NULL, `total_duration_millis` INTEGER NOT NULL, `unique_id` TEXT NOT NULL, `sent` INTEGER NOT NULL)");
        _db.execSQL("CREATE  INDEX `index_aggregation_entity_event_name` ON `aggregation_entity` (`event_name`)");
        // Allows at most one aggregation row per event_name and year_month_day pair; a second
        // insert for the same pair fails the constraint unless the insert replaces or ignores.
        _db.execSQL("CREATE UNIQUE INDEX `index_aggregation_entity_event_name_year_month_day` ON `aggregation_entity` (`event_name`, `year_month_day`)");
        _db.execSQL("CREATE  INDEX `index_aggregation_entity_total_duration_millis` ON `aggregation_entity` (`total_duration_millis`)");
        _db.execSQL("CREATE  INDEX `index_aggregation_entity_year_month_day` ON `aggregation_entity` (`year_month_day`)");
        // work_spec_id, work_name and interval_millis are the only nullable columns in the schema;
        // every other column in every table is NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `job_info_entity` (`service` TEXT NOT NULL, `job_id` INTEGER NOT NULL, `work_spec_id` TEXT, `work_name` TEXT, `interval_millis` INTEGER, `created_at` INTEGER NOT NULL, `total` INTEGER NOT NULL, `source` TEXT NOT NULL, `event_name` TEXT NOT NULL, `duration_millis` INTEGER NOT NULL, `year_month_day` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `unique_id` TEXT NOT NULL)");
        // SQLite treats NULLs as distinct in unique indexes. So two rows with the same service,
        // job_id and year_month_day but a null work_spec_id do not conflict; only rows whose four
        // values are all non-null and equal do.
        _db.execSQL("CREATE UNIQUE INDEX `index_job_info_entity_service_job_id_work_spec_id_year_month_day` ON `job_info_entity` (`service`, `job_id`, `work_spec_id`, `year_month_day`)");
        // room_master_table stores the schema identity. The fixed id 42 together with INSERT OR
        // REPLACE keeps it to a single row, overwritten on each creation.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"97564f8e34fdc97042a803f02f857159\")");
      }

      // Room uses this for destructive rebuilds: it drops every table and then calls
      // createAllTables. SQLite drops each table's indexes with it. room_master_table is left in
      // place because createAllTables rewrites its row.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `simple_event_entity`");
        _db.execSQL("DROP TABLE IF EXISTS `location_event_entity`");
        _db.execSQL("DROP TABLE IF EXISTS `power_event_entity`");
        _db.execSQL("DROP TABLE IF EXISTS `signal_event_entity`");
        _db.execSQL("DROP TABLE IF EXISTS `app_info_event_entity`");
        _db.execSQL("DROP TABLE IF EXISTS `aggregation_entity`");
        _db.execSQL("DROP TABLE IF EXISTS `job_info_entity`");
      }

      // Runs only when the file is created. It forwards to the callbacks registered on the
      // database builder; mCallbacks is null when none were added, hence the guard.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs on every open, after any create or upgrade work has finished.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The base class's database reference is set first, so the tracker setup and the user
        // callbacks that follow see the same open connection that later transactions use.
        mDatabase = _db;
        // Prepares the invalidation tracker's bookkeeping on this connection before any user
        // callback can run queries or writes.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Room calls this after running migrations. For each table it builds the expected TableInfo
      // and reads the actual one from the file. It stops at the first table whose columns, foreign
      // keys or indexes differ, so one run reports only one failing table.
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // The initial capacity matches the eight columns. Each Column takes a name, a type
        // affinity, a not-null flag and a primary-key position: 1 for id and 0 for every other
        // column.
        final HashMap<String, TableInfo.Column> _columnsSimpleEventEntity = new HashMap<String, TableInfo.Column>(8);
        _columnsSimpleEventEntity.put("created_at", new TableInfo.Column("created_at", "INTEGER", true, 0));
        _columnsSimpleEventEntity.put("event_name", new TableInfo.Column("event_name", "TEXT", true, 0));
        _columnsSimpleEventEntity.put("duration_millis", new TableInfo.Column("duration_millis", "INTEGER", true, 0));
        _columnsSimpleEventEntity.put("year_month_day", new TableInfo.Column("year_month_day", "TEXT", true, 0));
        _columnsSimpleEventEntity.put("total", new TableInfo.Column("total", "INTEGER", true, 0));
        _columnsSimpleEventEntity.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsSimpleEventEntity.put("unique_id", new TableInfo.Column("unique_id", "TEXT", true, 0));
        _columnsSimpleEventEntity.put("source", new TableInfo.Column("source", "TEXT", true, 0));
        // An empty expected set means a foreign key added to this table by a migration would
        // itself make validation fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysSimpleEventEntity = new HashSet<TableInfo.ForeignKey>(0);
        // Index names, uniqueness flags and column order must all match the CREATE INDEX
        // statements in createAllTables, or the comparison fails even when the columns agree.
        final HashSet<TableInfo.Index> _indicesSimpleEventEntity = new HashSet<TableInfo.Index>(4);
        _indicesSimpleEventEntity.add(new TableInfo.Index("index_simple_event_entity_created_at", false, Arrays.asList("created_at")));
        _indicesSimpleEventEntity.add(new TableInfo.Index("index_simple_event_entity_created_at_event_name", false, Arrays.asList("created_at", "event_name")));
        _indicesSimpleEventEntity.add(new TableInfo.Index("index_simple_event_entity_duration_millis", false, Arrays.asList("duration_millis")));
        _indicesSimpleEventEntity.add(new TableInfo.Index("index_simple_event_entity_year_month_day", false, Arrays.asList("year_month_day")));
        final TableInfo _infoSimpleEventEntity = new TableInfo("simple_event_entity", _columnsSimpleEventEntity, _foreignKeysSimpleEventEntity, _indicesSimpleEventEntity);
        final TableInfo _existingSimpleEventEntity = TableInfo.read(_db, "simple_event_entity");
        // Equality covers the table name, every column's type, nullability and primary-key
        // position, the foreign keys and the indexes.
        if (! _infoSimpleEventEntity.equals(_existingSimpleEventEntity)) {
          // The message prints both descriptions, so a developer can diff expected against found
          // to see which column or index the migration got wrong.
          throw new IllegalStateException("Migration didn't properly handle simple_event_entity(io.vallelin.tracking.core.events.db.entity.SimpleEventEntity).\n"
                  + " Expected:\n" + _infoSimpleEventEntity + "\n"
                  + " Found:\n" + _existingSimpleEventEntity);
        }
        // Same check for location rows, with thirteen columns including the REAL speed and
        // coordinate columns.
        final HashMap<String, TableInfo.Column> _columnsLocationEventEntity = new HashMap<String, TableInfo.Column>(13);
        _columnsLocationEventEntity.put("created_at", new TableInfo.Column("created_at", "INTEGER", true, 0));
        _columnsLocationEventEntity.put("event_name", new TableInfo.Column("event_name", "TEXT", true, 0));
        _columnsLocationEventEntity.put("duration_millis", new TableInfo.Column("duration_millis", "INTEGER", true, 0));
        _columnsLocationEventEntity.put("year_month_day", new TableInfo.Column("year_month_day", "TEXT", true, 0));
        _columnsLocationEventEntity.put("total", new TableInfo.Column("total", "INTEGER", true, 0));
        _columnsLocationEventEntity.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsLocationEventEntity.put("loc_time", new TableInfo.Column("loc_time", "INTEGER", true, 0));
        _columnsLocationEventEntity.put("speed", new TableInfo.Column("speed", "REAL", true, 0));
        _columnsLocationEventEntity.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0));
        _columnsLocationEventEntity.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0));
        _columnsLocationEventEntity.put("unique_id", new TableInfo.Column("unique_id", "TEXT", true, 0));
        _columnsLocationEventEntity.put("source", new TableInfo.Column("source", "TEXT", true, 0));
        _columnsLocationEventEntity.put("passive_request", new TableInfo.Column("passive_request", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLocationEventEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLocationEventEntity = new HashSet<TableInfo.Index>(4);
        _indicesLocationEventEntity.add(new TableInfo.Index("index_location_event_entity_created_at", false, Arrays.asList("created_at")));
        _indicesLocationEventEntity.add(new TableInfo.Index("index_location_event_entity_created_at_event_name", false, Arrays.asList("created_at", "event_name")));
        _indicesLocationEventEntity.add(new TableInfo.Index("index_location_event_entity_duration_millis", false, Arrays.asList("duration_millis")));
        // true marks this index as unique, matching the CREATE UNIQUE INDEX statement; a migration
        // that creates it as a plain index fails here.
        _indicesLocationEventEntity.add(new TableInfo.Index("index_location_event_entity_latitude_longitude_loc_time", true, Arrays.asList("latitude", "longitude", "loc_time")));
        final TableInfo _infoLocationEventEntity = new TableInfo("location_event_entity", _columnsLocationEventEntity, _foreignKeysLocationEventEntity, _indicesLocationEventEntity);
        final TableInfo _existingLocationEventEntity = TableInfo.read(_db, "location_event_entity");
        if (! _infoLocationEventEntity.equals(_existingLocationEventEntity)) {
          throw new IllegalStateException("Migration didn't properly handle location_event_entity(io.vallelin.tracking.core.events.db.entity.LocationEventEntity).\n"
                  + " Expected:\n" + _infoLocationEventEntity + "\n"
                  + " Found:\n" + _existingLocationEventEntity);
        }
        // Same check for power rows, eleven columns and three indexes.
        final HashMap<String, TableInfo.Column> _columnsPowerEventEntity = new HashMap<String, TableInfo.Column>(11);
        _columnsPowerEventEntity.put("created_at", new TableInfo.Column("created_at", "INTEGER", true, 0));
        _columnsPowerEventEntity.put("event_name", new TableInfo.Column("event_name", "TEXT", true, 0));
        _columnsPowerEventEntity.put("duration_millis", new TableInfo.Column("duration_millis", "INTEGER", true, 0));
        _columnsPowerEventEntity.put("year_month_day", new TableInfo.Column("year_month_day", "TEXT", true, 0));
        _columnsPowerEventEntity.put("total", new TableInfo.Column("total", "INTEGER", true, 0));
        _columnsPowerEventEntity.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsPowerEventEntity.put("battery_percentage", new TableInfo.Column("battery_percentage", "INTEGER", true, 0));
        _columnsPowerEventEntity.put("power_event_type", new TableInfo.Column("power_event_type", "TEXT", true, 0));
        _columnsPowerEventEntity.put("battery_event_type", new TableInfo.Column("battery_event_type", "TEXT", true, 0));
        _columnsPowerEventEntity.put("unique_id", new TableInfo.Column("unique_id", "TEXT", true, 0));
        _columnsPowerEventEntity.put("source", new TableInfo.Column("source", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPowerEventEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPowerEventEntity = new HashSet<TableInfo.Index>(3);
        _indicesPowerEventEntity.add(new TableInfo.Index("index_power_event_entity_created_at", false, Arrays.asList("created_at")));
        _indicesPowerEventEntity.add(new TableInfo.Index("index_power_event_entity_created_at_event_name_power_event_type", false, Arrays.asList("created_at", "event_name", "power_event_type")));
        _indicesPowerEventEntity.add(new TableInfo.Index("index_power_event_entity_duration_millis", false, Arrays.asList("duration_millis")));
        final TableInfo _infoPowerEventEntity = new TableInfo("power_event_entity", _columnsPowerEventEntity, _foreignKeysPowerEventEntity, _indicesPowerEventEntity);
        final TableInfo _existingPowerEventEntity = TableInfo.read(_db, "power_event_entity");
        if (! _infoPowerEventEntity.equals(_existingPowerEventEntity)) {
          throw new IllegalStateException("Migration didn't properly handle power_event_entity(io.vallelin.tracking.core.events.db.entity.PowerEventEntity).\n"
                  + " Expected:\n" + _infoPowerEventEntity + "\n"
                  + " Found:\n" + _existingPowerEventEntity);
        }
        // Same check for signal rows, fourteen columns including name, address, rssi and
        // scan_time.
        final HashMap<String, TableInfo.Column> _columnsSignalEventEntity = new HashMap<String, TableInfo.Column>(14);
        _columnsSignalEventEntity.put("created_at", new TableInfo.Column("created_at", "INTEGER", true, 0));
        _columnsSignalEventEntity.put("event_name", new TableInfo.Column("event_name", "TEXT", true, 0));
        _columnsSignalEventEntity.put("duration_millis", new TableInfo.Column("duration_millis", "INTEGER", true, 0));
        _columnsSignalEventEntity.put("year_month_day", new TableInfo.Column("year_month_day", "TEXT", true, 0));
        _columnsSignalEventEntity.put("name", new TableInfo.Column("name", "TEXT", true, 0));
        _columnsSignalEventEntity.put("total", new TableInfo.Column("total", "INTEGER", true, 0));
        _columnsSignalEventEntity.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsSignalEventEntity.put("address", new TableInfo.Column("address", "TEXT", true, 0));
        _columnsSignalEventEntity.put("signal_event_type", new TableInfo.Column("signal_event_type", "TEXT", true, 0));
        _columnsSignalEventEntity.put("unique_id", new TableInfo.Column("unique_id", "TEXT", true, 0));
        _columnsSignalEventEntity.put("source", new TableInfo.Column("source", "TEXT", true, 0));
        _columnsSignalEventEntity.put("rssi", new TableInfo.Column("rssi", "INTEGER", true, 0));
        _columnsSignalEventEntity.put("scan_time", new TableInfo.Column("scan_time", "INTEGER", true, 0));
        _columnsSignalEventEntity.put("signal_type", new TableInfo.Column("signal_type", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSignalEventEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSignalEventEntity = new HashSet<TableInfo.Index>(3);
        _indicesSignalEventEntity.add(new TableInfo.Index("index_signal_event_entity_created_at", false, Arrays.asList("created_at")));
        _indicesSignalEventEntity.add(new TableInfo.Index("index_signal_event_entity_created_at_event_name", false, Arrays.asList("created_at", "event_name")));
        _indicesSignalEventEntity.add(new TableInfo.Index("index_signal_event_entity_duration_millis", false, Arrays.asList("duration_millis")));
        final TableInfo _infoSignalEventEntity = new TableInfo("signal_event_entity", _columnsSignalEventEntity, _foreignKeysSignalEventEntity, _indicesSignalEventEntity);
        final TableInfo _existingSignalEventEntity = TableInfo.read(_db, "signal_event_entity");
        if (! _infoSignalEventEntity.equals(_existingSignalEventEntity)) {
          throw new IllegalStateException("Migration didn't properly handle signal_event_entity(io.vallelin.tracking.core.events.db.entity.SignalEventEntity).\n"
                  + " Expected:\n" + _infoSignalEventEntity + "\n"
                  + " Found:\n" + _existingSignalEventEntity);
        }
        // Same check for app info rows, sixteen columns, the widest table in the schema.
        final HashMap<String, TableInfo.Column> _columnsAppInfoEventEntity = new HashMap<String, TableInfo.Column>(16);
        _columnsAppInfoEventEntity.put("os_version_int", new TableInfo.Column("os_version_int", "INTEGER", true, 0));
        _columnsAppInfoEventEntity.put("os_version_string", new TableInfo.Column("os_version_string", "TEXT", true, 0));
        _columnsAppInfoEventEntity.put("min_sdk_version", new TableInfo.Column("min_sdk_version", "INTEGER", true, 0));
        _columnsAppInfoEventEntity.put("target_sdk_version", new TableInfo.Column("target_sdk_version", "INTEGER", true, 0));
        _columnsAppInfoEventEntity.put("permissions_granted", new TableInfo.Column("permissions_granted", "TEXT", true, 0));
        _columnsAppInfoEventEntity.put("created_at", new TableInfo.Column("created_at", "INTEGER", true, 0));
        _columnsAppInfoEventEntity.put("event_name", new TableInfo.Column("event_name", "TEXT", true, 0));
        _columnsAppInfoEventEntity.put("duration_millis", new TableInfo.Column("duration_millis", "INTEGER", true, 0));
        _columnsAppInfoEventEntity.put("year_month_day", new TableInfo.Column("year_month_day", "TEXT", true, 0));
        _columnsAppInfoEventEntity.put("total", new TableInfo.Column("total", "INTEGER", true, 0));
        _columnsAppInfoEventEntity.put("source", new TableInfo.Column("source", "TEXT", true, 0));
        _columnsAppInfoEventEntity.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsAppInfoEventEntity.put("unique_id", new TableInfo.Column("unique_id", "TEXT", true, 0));
        _columnsAppInfoEventEntity.put("model", new TableInfo.Column("model", "TEXT", true, 0));
        _columnsAppInfoEventEntity.put("manufacturer", new TableInfo.Column("manufacturer", "TEXT", true, 0));
        _columnsAppInfoEventEntity.put("android_x", new TableInfo.Column("android_x", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAppInfoEventEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAppInfoEventEntity = new HashSet<TableInfo.Index>(3);
        _indicesAppInfoEventEntity.add(new TableInfo.Index("index_app_info_event_entity_created_at", false, Arrays.asList("created_at")));
        _indicesAppInfoEventEntity.add(new TableInfo.Index("index_app_info_event_entity_created_at_event_name", false, Arrays.asList("created_at", "event_name")));
        _indicesAppInfoEventEntity.add(new TableInfo.Index("index_app_info_event_entity_duration_millis", false, Arrays.asList("duration_millis")));
        final TableInfo _infoAppInfoEventEntity = new TableInfo("app_info_event_entity", _columnsAppInfoEventEntity, _foreignKeysAppInfoEventEntity, _indicesAppInfoEventEntity);
        final TableInfo _existingAppInfoEventEntity = TableInfo.read(_db, "app_info_event_entity");
        if (! _infoAppInfoEventEntity.equals(_existingAppInfoEventEntity)) {
          throw new IllegalStateException("Migration didn't properly handle app_info_event_entity(io.vallelin.tracking.core.events.db.entity.AppInfoEventEntity).\n"
                  + " Expected:\n" + _infoAppInfoEventEntity + "\n"
                  + " Found:\n" + _existingAppInfoEventEntity);
        }
        // Same check for aggregation rows. Here id is listed first, but position in the map does
        // not matter.
        final HashMap<String, TableInfo.Column> _columnsAggregationEntity = new HashMap<String, TableInfo.Column>(8);
        _columnsAggregationEntity.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsAggregationEntity.put("total", new TableInfo.Column("total", "INTEGER", true, 0));
        _columnsAggregationEntity.put("created_at", new TableInfo.Column("created_at", "INTEGER", true, 0));
        _columnsAggregationEntity.put("year_month_day", new TableInfo.Column("year_month_day", "TEXT", true, 0));
        _columnsAggregationEntity.put("event_name", new TableInfo.Column("event_name", "TEXT", true, 0));
        _columnsAggregationEntity.put("total_duration_millis", new TableInfo.Column("total_duration_millis", "INTEGER", true, 0));
        _columnsAggregationEntity.put("unique_id", new TableInfo.Column("unique_id", "TEXT", true, 0));
        _columnsAggregationEntity.put("sent", new TableInfo.Column("sent", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAggregationEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAggregationEntity = new HashSet<TableInfo.Index>(4);
        _indicesAggregationEntity.add(new TableInfo.Index("index_aggregation_entity_event_name", false, Arrays.asList("event_name")));
        // The one unique aggregation index, matching the one-row-per-event-per-day rule set at
        // creation.
        _indicesAggregationEntity.add(new TableInfo.Index("index_aggregation_entity_event_name_year_month_day", true, Arrays.asList("event_name", "year_month_day")));
        _indicesAggregationEntity.add(new TableInfo.Index("index_aggregation_entity_total_duration_millis", false, Arrays.asList("total_duration_millis")));
        _indicesAggregationEntity.add(new TableInfo.Index("index_aggregation_entity_year_month_day", false, Arrays.asList("year_month_day")));
        final TableInfo _infoAggregationEntity = new TableInfo("aggregation_entity", _columnsAggregationEntity, _foreignKeysAggregationEntity, _indicesAggregationEntity);
        final TableInfo _existingAggregationEntity = TableInfo.read(_db, "aggregation_entity");
        if (! _infoAggregationEntity.equals(_existingAggregationEntity)) {
          throw new IllegalStateException("Migration didn't properly handle aggregation_entity(io.vallelin.tracking.core.events.db.entity.AggregationEntity).\n"
                  + " Expected:\n" + _infoAggregationEntity + "\n"
                  + " Found:\n" + _existingAggregationEntity);
        }
        // Same check for job rows, thirteen columns.
        final HashMap<String, TableInfo.Column> _columnsJobInfoEntity = new HashMap<String, TableInfo.Column>(13);
        _columnsJobInfoEntity.put("service", new TableInfo.Column("service", "TEXT", true, 0));
        _columnsJobInfoEntity.put("job_id", new TableInfo.Column("job_id", "INTEGER", true, 0));
        // false marks a nullable column. These three flags must stay false or a file created with
        // nullable columns would fail validation.
        _columnsJobInfoEntity.put("work_spec_id", new TableInfo.Column("work_spec_id", "TEXT", false, 0));
        _columnsJobInfoEntity.put("work_name", new TableInfo.Column("work_name", "TEXT", false, 0));
        _columnsJobInfoEntity.put("interval_millis", new TableInfo.Column("interval_millis", "INTEGER", false, 0));
        _columnsJobInfoEntity.put("created_at", new TableInfo.Column("created_at", "INTEGER", true, 0));
        _columnsJobInfoEntity.put("total", new TableInfo.Column("total", "INTEGER", true, 0));
        _columnsJobInfoEntity.put("source", new TableInfo.Column("source", "TEXT", true, 0));
        _columnsJobInfoEntity.put("event_name", new TableInfo.Column("event_name", "TEXT", true, 0));
        _columnsJobInfoEntity.put("duration_millis", new TableInfo.Column("duration_millis", "INTEGER", true, 0));
        _columnsJobInfoEntity.put("year_month_day", new TableInfo.Column("year_month_day", "TEXT", true, 0));
        _columnsJobInfoEntity.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsJobInfoEntity.put("unique_id", new TableInfo.Column("unique_id", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysJobInfoEntity = new HashSet<TableInfo.ForeignKey>(0);
        // A single expected index, so any additional index a migration creates on this table also
        // fails the comparison.
        final HashSet<TableInfo.Index> _indicesJobInfoEntity = new HashSet<TableInfo.Index>(1);
        // The expected column order is service, job_id, work_spec_id, year_month_day, matching the
        // unique index in createAllTables.
        _indicesJobInfoEntity.add(new TableInfo.Index("index_job_info_entity_service_job_id_work_spec_id_year_month_day", true, Arrays.asList("service", "job_id", "work_spec_id", "year_month_day")));
        final TableInfo _infoJobInfoEntity = new TableInfo("job_info_entity", _columnsJobInfoEntity, _foreignKeysJobInfoEntity, _indicesJobInfoEntity);
        final TableInfo _existingJobInfoEntity = TableInfo.read(_db, "job_info_entity");
        if (! _infoJobInfoEntity.equals(_existingJobInfoEntity)) {
          throw new IllegalStateException("Migration didn't properly handle job_info_entity(io.vallelin.tracking.core.events.db.entity.JobInfoEntity).\n"
                  + " Expected:\n" + _infoJobInfoEntity + "\n"
                  + " Found:\n" + _existingJobInfoEntity);
        }
      }
    }, "97564f8e34fdc97042a803f02f857159", "735ad2ad2f7219e154b2f7626fab56d6");
    // The file name comes from the builder configuration; a null name gives an in-memory database.
    // The RoomOpenHelper above becomes the callback that receives create, upgrade and open events.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory from the configuration decides which SQLite open helper implementation backs the
    // database; Room then reaches it through getOpenHelper.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Observers are notified only about tables named here, so each of the seven tables is listed.
    // A table added to the schema but left off this list would never notify observers of writes.
    return new InvalidationTracker(this, "simple_event_entity","location_event_entity","power_event_entity","signal_event_entity","app_info_event_entity","aggregation_entity","job_info_entity");
  }

  /**
   * Deletes every row from all seven tables in one transaction, then compacts the file.
   */
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The deletes commit together or not at all: if any statement throws,
      // setTransactionSuccessful is skipped and endTransaction rolls every table back.
      super.beginTransaction();
      // DELETE leaves the AUTOINCREMENT counters in sqlite_sequence alone. For example, if the
      // last simple_event_entity id was 57, the next insert after clearing still gets 58.
      _db.execSQL("DELETE FROM `simple_event_entity`");
      _db.execSQL("DELETE FROM `location_event_entity`");
      _db.execSQL("DELETE FROM `power_event_entity`");
      _db.execSQL("DELETE FROM `signal_event_entity`");
      _db.execSQL("DELETE FROM `app_info_event_entity`");
      _db.execSQL("DELETE FROM `aggregation_entity`");
      _db.execSQL("DELETE FROM `job_info_entity`");
      super.setTransactionSuccessful();
    } finally {
      // Runs even when a delete threw, so the transaction is always closed before the cleanup
      // below.
      super.endTransaction();
      // A full write-ahead-log checkpoint moves committed pages into the main file before VACUUM.
      // The cursor is closed right away because only the side effect is wanted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when this call is nested in an
      // outer transaction that is still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Lazily creates this DAO on first use and returns the same instance afterwards. The unlocked
   * check avoids locking once the field is set; the second check inside the lock stops two racing
   * threads from both constructing one.
   */
  @Override
  public SimpleEventDao simpleEventDao() {
    if (_simpleEventDao != null) {
      return _simpleEventDao;
    } else {
      // Every accessor locks on this database instance, so concurrent first calls to different
      // accessors wait on each other briefly. Later calls take the unlocked path.
      synchronized(this) {
        if(_simpleEventDao == null) {
          // The DAO receives this database, so its queries run through the open helper and
          // transactions managed here.
          _simpleEventDao = new SimpleEventDao_Impl(this);
        }
        return _simpleEventDao;
      }
    }
  }

  /**
   * Same lazy single-instance pattern, for the location DAO.
   */
  @Override
  public LocationEventDao locationEventDao() {
    if (_locationEventDao != null) {
      return _locationEventDao;
    } else {
      synchronized(this) {
        if(_locationEventDao == null) {
          _locationEventDao = new LocationEventDao_Impl(this);
        }
        return _locationEventDao;
      }
    }
  }

  /**
   * Same lazy single-instance pattern, for the power DAO.
   */
  @Override
  public PowerEventDao powerEventDao() {
    if (_powerEventDao != null) {
      return _powerEventDao;
    } else {
      synchronized(this) {
        if(_powerEventDao == null) {
          _powerEventDao = new PowerEventDao_Impl(this);
        }
        return _powerEventDao;
      }
    }
  }

  /**
   * Same lazy single-instance pattern, for the signal DAO.
   */
  @Override
  public SignalEventDao signalEventDao() {
    if (_signalEventDao != null) {
      return _signalEventDao;
    } else {
      synchronized(this) {
        if(_signalEventDao == null) {
          _signalEventDao = new SignalEventDao_Impl(this);
        }
        return _signalEventDao;
      }
    }
  }

  /**
   * Same lazy single-instance pattern, for the app info DAO.
   */
  @Override
  public AppInfoEventDao appInfoEventDao() {
    if (_appInfoEventDao != null) {
      return _appInfoEventDao;
    } else {
      synchronized(this) {
        if(_appInfoEventDao == null) {
          _appInfoEventDao = new AppInfoEventDao_Impl(this);
        }
        return _appInfoEventDao;
      }
    }
  }

  /**
   * Same lazy single-instance pattern, for the aggregation DAO.
   */
  @Override
  public AggregationDao aggregationDao() {
    if (_aggregationDao != null) {
      return _aggregationDao;
    } else {
      synchronized(this) {
        if(_aggregationDao == null) {
          _aggregationDao = new AggregationDao_Impl(this);
        }
        return _aggregationDao;
      }
    }
  }

  /**
   * Same lazy single-instance pattern, for the job info DAO.
   */
  @Override
  public JobInfoDao jobInfoDao() {
    if (_jobInfoDao != null) {
      return _jobInfoDao;
    } else {
      synchronized(this) {
        if(_jobInfoDao == null) {
          // Assigning the volatile field inside the lock publishes the DAO, so later callers
          // return it from the unlocked check without synchronizing.
          _jobInfoDao = new JobInfoDao_Impl(this);
        }
        return _jobInfoDao;
      }
    }
  }
}
