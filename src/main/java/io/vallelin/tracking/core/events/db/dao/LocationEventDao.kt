/*
 * Reads stored location events and summarizes them. It offers raw loads by id or time window, plus
 * derived figures such as accelerations, average gaps between fixes, per-minute rates and moving
 * totals. Several Kotlin methods combine the abstract queries. getLocationEventsAtHz first asks
 * SQL for id spans per time bucket and then loads each span. getLocationEventCounts pairs each row
 * of getLocationEventRanges with a countTotals lookup. The time filters compare the long columns
 * created_at and loc_time against open bounds.
 */
package io.vallelin.tracking.core.events.db.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import io.vallelin.tracking.core.events.db.entity.LocationEventEntity
import io.vallelin.tracking.core.events.db.entity.aggregation.AggregatedTotal
import io.vallelin.tracking.core.events.db.entity.aggregation.LocationEventCounts
import io.vallelin.tracking.core.events.db.entity.aggregation.LocationEventEntitiesRange
import io.vallelin.tracking.core.events.db.entity.aggregation.LocationEventRange
import io.vallelin.tracking.core.events.db.entity.aggregation.LocationEventRateOfChangeEntity
import io.vallelin.tracking.core.events.models.contracts.IdContract
import io.vallelin.tracking.core.events.models.types.AggregationName
import io.vallelin.utils.core.logging.javaLog

@Dao
internal abstract class LocationEventDao : BaseDao<LocationEventEntity>() {

    /**
     * Thins the events between startTime and endTime. For each time bucket from
     * getLocationEventsRangesAtFrequency, it loads every row whose id falls in that bucket's
     * min-to-max span, then merges the results.
     */
    fun getLocationEventsAtHz(startTime: Long, endTime: Long,
                              frequencyInHz: Int = 2): List<LocationEventEntity> {

        val timeIdRanges = getLocationEventsRangesAtFrequency(frequencyInHz, startTime, endTime)
        // The TreeSet keyed on id drops duplicates where two spans overlap and keeps the output in
        // ascending id order. Two entities with the same id count as one even if their other
        // fields differ.
        val events = timeIdRanges.fold(sortedSetOf<LocationEventEntity>(compareBy { it.id }), { acc, range ->
            acc.addAll(loadEventsForIdRange(range.start, range.end))
            acc
        })

        return events.toList()

    }

    // Acceleration between each pair of consecutive moving events, newest first.
    fun getAccelerationsManually(startTime: Long, endTime: Long): List<Double> {

        // loadLocTimeBetween returns at most 100 rows, one per distinct loc_time. Rows whose speed
        // is -1 are removed before pairing, so every pair joins two rows with a real speed value.
        val events = loadLocTimeBetween(startTime, endTime, 100)
                .sortedByDescending { event -> event.locTime }
                .filter { it.speed != -1f }

        return events.mapIndexed { index, value ->
            try {
                // For index i, divides the speed difference by the loc_time gap in seconds. The
                // list runs newest first, so the time gap is negative and the sign works out as
                // newer minus older. Example: speeds 10 then 6 at 5000 ms and 3000 ms give (6 -
                // 10) / (-2.0) = 2.0. The last element has no successor and yields null, which is
                // filtered out.
                if (index < events.lastIndex) {
                    (events[index + 1].speed - events[index].speed) / ((events[index + 1].locTime - events[index].locTime) / 1000.0)
                } else {
                    null
                }
            } catch (error: Throwable) {
                // Any exception for a pair is logged and only that pair is skipped, so the rest of
                // the list is still returned.
                javaLog.d("$error")
                null
            }
        }.filterNotNull()

    }

    /**
     * Builds one LocationEventCounts per row of getLocationEventRanges, each stamped with the
     * current time. The total is the moving sum from countTotals, or -1 when that query finds no
     * row.
     */
    fun getLocationEventCounts(): List<LocationEventCounts> {

        return getLocationEventRanges().map { range ->
            val total = countTotals(range.first, range.last, range.firstPassiveLocRequest)?.total ?: -1

            return@map LocationEventCounts(
                    range.firstPassiveLocRequest,
                    System.currentTimeMillis(),
                    "",
                    range.first,
                    range.last,
                    total,
                    AggregationName.LOCATION_PASSIVE_UPDATE_COUNTS.name
            )

        }

    }

    // Average gap in milliseconds between consecutive location times; the last event has no successor and is skipped.
    fun getAvgMillisBetweenLocationUpdates(startTime: Long, endTime: Long): Double? {

        // Uses up to 10_000 rows, newest loc_time first, so each gap is positive.
        val events = loadLocTimeBetween(startTime, endTime, limit = 10_000)
                .sortedByDescending { event -> event.locTime }
        // foldIndexed records the gap from each event to the next older one. On the last element,
        // events[index + 1] throws and returning acc leaves that element out. Example: loc_times
        // 9000, 6000 and 5000 give gaps 3000 and 1000, which average to 2000.0.
        return events
                .foldIndexed(mutableListOf<Long>(), { index, acc, event ->
                    acc.add(try {
                        event.locTime - events[index + 1].locTime
                    } catch (throwable: Throwable) {
                        return@foldIndexed acc
                    })
                    acc
                }).toList().let {
                    // Fewer than two events give no gaps, so null is returned instead of the NaN
                    // that average() yields on an empty list.
                    if (it.isEmpty()) {
                        null

                    } else {
                        it.average()
                    }
                }

    }

    /**
     * SQL counterpart of getAccelerationsManually. Each qualifying l1 is paired with the next
     * higher id whose speed is not -1, ordered by id rather than loc_time, and that successor is
     * not limited to the time window.
     */
    @Query("""SELECT (l2.speed - l1.speed) / ((l2.loc_time - l1.loc_time) / 1000.0) FROM locationEvents AS l1
    INNER JOIN locationEvents AS l2 ON l2.id = (SELECT MIN(id) FROM locationEvents WHERE id > l1.id AND speed != -1)
    WHERE l1.loc_time > :startTime AND l1.loc_time < :endTime AND l1.speed != -1""")
    abstract fun getAccelerationsSql(startTime: Long, endTime: Long): List<Double>

    /**
     * Buckets rows by minute of loc_time (loc_time / 60000). Per bucket it divides the row count
     * by the seconds between the first and last loc_time; for example, 31 rows spanning 30 s give
     * about 1.03 per second.
     */
    @Query("""SELECT COUNT(id) / ((MAX(loc_time) - MIN(loc_time)) / 1000.0) AS average FROM locationEvents
    WHERE loc_time > :startTime AND loc_time < :endTime GROUP BY CAST(loc_time / 60000 AS INT)""")
    abstract fun getLocationsRateOfChangeList(startTime: Long, endTime: Long): List<LocationEventRateOfChangeEntity>

    /**
     * With aggregates and no GROUP BY, this yields a single row over the whole table. created_at
     * and passive come from one row of that set, and an empty table still gives one row with null
     * aggregates.
     */
    @Query("""SELECT min(id) as first, max(id) as last, created_at as firstPassiveLocRequest, passive FROM locationEvents""")
    abstract fun getLocationEventRanges(): List<LocationEventRange>

    /**
     * The bucket width is 60 / frequencyInHz seconds using integer division, and timeSeconds is
     * the bucket start in milliseconds. Example: frequency 2 gives 30 s buckets, so created_at
     * 95_000 becomes 95 s, bucket 3, and timeSeconds 90_000. Each bucket reports its min and max
     * id.
     */
    @Query("""SELECT (cast((l.created_at / 1000) / (60 / :frequencyInHz) AS INT) * 60 / :frequencyInHz) * 1000 AS timeSeconds,
    min(l.id) AS start, max(l.id) AS end FROM locationEvents AS l WHERE l.created_at > :startTime AND l.created_at < :endTime GROUP BY
    timeSeconds ORDER BY l.id""")
    abstract fun getLocationEventsRangesAtFrequency(frequencyInHz: Int, startTime: Long, endTime: Long): List<LocationEventEntitiesRange>

    override fun loadEventsWithLimit(limit: Long): List<IdContract> = load(limit)

    @Query("SELECT * FROM locationEvents ORDER BY id DESC LIMIT :limit")
    abstract fun load(limit: Long): List<LocationEventEntity>

    @Query("SELECT * from locationEvents ORDER BY id DESC LIMIT 1")
    abstract fun loadMostRecentInsert(): LocationEventEntity?

    @Query("SELECT * from locationEvents WHERE id IN (SELECT MIN(id) FROM locationEvents" +
            " WHERE loc_time > :startLocTime AND loc_time < :endLocTime GROUP BY CAST(loc_time / 1 AS INT)) LIMIT :limit")
    /**
     * Returns one row per distinct loc_time inside the open interval: the lowest id among rows
     * that share it. With no ORDER BY, the LIMIT keeps whichever rows SQLite produces first, and
     * callers sort the result themselves.
     */
    abstract fun loadLocTimeBetween(startLocTime: Long,
                                    endLocTime: Long,
                                    limit: Int): List<LocationEventEntity>

    /**
     * BETWEEN includes both ends, so the rows with idStart and idEnd are both returned.
     */
    @Query("SELECT * from locationEvents WHERE id BETWEEN :idStart AND :idEnd")
    abstract fun loadEventsForIdRange(idStart: Long, idEnd: Long): List<LocationEventEntity>

    @Query("SELECT * FROM locationEvents WHERE id = :id LIMIT 1")
    abstract override fun getById(id: Long): LocationEventEntity?

    @Query("SELECT * FROM locationEvents WHERE id IN (:ids)")
    abstract override fun getByIds(ids: List<Long>): List<LocationEventEntity>

    @Query("SELECT COUNT(*) FROM locationEvents")
    abstract fun count(): Int

    /**
     * AVG over no matching rows gives SQL NULL, which comes back here as null.
     */
    @Query("""SELECT AVG(speed) as total FROM locationEvents WHERE loc_time > :startLocTime AND loc_time < :endLocTime""")
    abstract fun getAverageSpeedLocTimeBetween(startLocTime: Long, endLocTime: Long): Float?

    @Query("DELETE FROM locationEvents WHERE created_at < :yearMonthDay")
    abstract override fun deleteEventsOlderThan(yearMonthDay: String): Int

    /**
     * The created_at bounds are open, and only rows with the requested passive flag are summed.
     * LIMIT 1 keeps a single day group, so the total covers at most one day; returns null when
     * nothing matches.
     */
    @Transaction
    @Query("SELECT SUM(moving) as total, created_at as startCreatedAt, min(id) as startIdPathPoint, max(id) as endIdPathPoint, " +
            "CAST(loc_time AS DATE) as createdAtFake, passive as passive FROM locationEvents WHERE created_at > :startTime AND created_at < :endTime " +
            "AND passive = :passiveRequest GROUP BY CAST(loc_time AS DATE) ORDER BY id LIMIT 1")
    abstract fun countTotals(startTime: Long, endTime: Long, passiveRequest: Boolean): AggregatedTotal?

    @Query("DELETE FROM locationEvents")
    abstract fun deleteAll()

    /**
     * Looks at the rows from max(id) - 300 onward and turns their count over the created_at span
     * into events per minute. Integer columns make the division integer: 301 rows over 150_000 ms
     * give 150 s, then 301 / 150 = 2, and 2 * 60 = 120.
     */
    @Query("""SELECT (count(*) / ((max(created_at) - min(created_at)) / 1000)) * 60 as num_loc_events, 
        created_at as startCreatedAt, max(created_at) as endCreatedAt, passive as passive
        FROM locationEvents WHERE id >= (SELECT max(id)-300 FROM locationEvents)""")
    abstract fun getIncomingLocationFrequency(): LocationEventCounts

}
