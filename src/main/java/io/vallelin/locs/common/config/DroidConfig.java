/*
 * Holds the library's runtime settings as one Serializable object whose fields double as the JSON
 * schema: each field carries a Gson SerializedName key identical to its own name. Every field
 * starts with an initializer, so a freshly built instance already holds a complete default
 * configuration, and the six nested config objects are created eagerly rather than left null.
 * Getters and setters only read or overwrite single fields, with no validation, derived state or
 * required call order. Units differ from field to field (milliseconds, seconds, minutes, hours),
 * and only the field names record which unit applies.
 */
package io.vallelin.locs.common.config;

import com.google.gson.annotations.SerializedName;

import io.vallelin.locs.annotations.SinceLibVersion;

import java.io.Serializable;
import java.util.concurrent.TimeUnit;

/**
 * Plain mutable settings holder; none of its methods synchronize, so an instance shared across
 * threads needs outside coordination when a setter is used.
 */
public class DroidConfig implements Serializable {
    /**
     * The JSON key, not the Java field name, decides what Gson reads and writes, so renaming a
     * field is harmless while editing the SerializedName string changes the wire format.
     */
    @SerializedName("logConfig") protected LogConfig logConfig = new LogConfig();
    @SerializedName("consentConfig") @SinceLibVersion("2.5.9") protected ConsentConfig consentConfig = new ConsentConfig();
    @SerializedName("eventConfig") @SinceLibVersion("2.5.9") protected EventConfig eventConfig = new EventConfig();
    @SerializedName("movementConfig") @SinceLibVersion("2.5.9") protected MovementConfig movementConfig = new MovementConfig();
    /**
     * Unlike the other nested configs, this one is built with an explicit constructor argument,
     * and that value is separate from the top-level priority field further down.
     */
    @SerializedName("lowPowerLocReqConfig") @SinceLibVersion("2.5.9") protected LocationRequestConfig lowPowerLocReqConfig = new LocationRequestConfig(104);
    @SerializedName("defaultToNull") @SinceLibVersion("2.5.9") protected boolean defaultToNull = false;
    @SerializedName("nonWakeupAlarmIntervalMinutes") @SinceLibVersion("2.5.9") protected long nonWakeupAlarmIntervalMinutes = 60L;
    @SerializedName("initOnReboot") protected boolean initOnReboot = true;
    @SerializedName("enableHaid") @SinceLibVersion("2.5.9") protected boolean enableHaid = false;
    @SerializedName("isLocal") protected boolean isLocal = true;
    /**
     * Stored in milliseconds: 5 minutes converts to 300000.
     */
    @SerializedName("fastestInterval") protected long fastestInterval = TimeUnit.MINUTES.toMillis(5);
    /**
     * 7 minutes converts to 420000 ms, a larger minimum gap than fastestInterval's 300000 ms.
     */
    @SerializedName("fastestIntervalBelowOreo") protected long fastestIntervalBelowOreo = TimeUnit.MINUTES.toMillis(7);
    /**
     * 10 minutes, 600000 ms, which is twice the default fastestInterval.
     */
    @SerializedName("interval") protected long interval = TimeUnit.MINUTES.toMillis(10);
    /**
     * Has the same 600000 ms default as interval, but it is a separate field that can be
     * overridden on its own.
     */
    @SerializedName("intervalBelowOreo") protected long intervalBelowOreo = TimeUnit.MINUTES.toMillis(10);
    /**
     * Unlike the interval fields above, this one is counted in hours, not milliseconds.
     */
    @SerializedName("configRefreshHours") protected long configRefreshHours = 24;
    @SerializedName("initializeOnPwrConn") protected boolean initializeOnPwrConn = false;
    /**
     * These three network timeouts default to a bare 10, and the field itself records no unit.
     */
    @SerializedName("readTimeout") protected long readTimeout = 10;
    @SerializedName("connectTimeout") protected long connectTimeout = 10;
    @SerializedName("writeTimeout") protected long writeTimeout = 10;
    /**
     * Holds a bare host name with no scheme, which differs from ipv4Url below, where a full https
     * URL is stored.
     */
    @SerializedName("baseUrlDomain") protected String baseUrlDomain = "api.locations.example";
    /**
     * 1 hour in milliseconds, 3600000.
     */
    @SerializedName("maxWaitTime") protected long maxWaitTime = TimeUnit.HOURS.toMillis(1);
    @SerializedName("priority") protected int priority = 102;
    @SerializedName("stage") protected String stage = "prod";
    @SerializedName("maxWrSendTimeSeconds") protected int maxWrSendTimeSeconds = 20;
    @SerializedName("locQueryLimit") protected int locQueryLimit = 100;
    @SerializedName("techQueryLimit") protected int techQueryLimit = 10;
    @SerializedName("shouldAddTechSignals") protected boolean shouldAddTechSignals = false;
    @SerializedName("locationRequestIntervalHours") protected long locationRequestIntervalHours = 24;
    @SerializedName("shouldAddSupplData") protected boolean shouldAddSupplData = false;
    /**
     * A float, unlike the other numeric settings; its default is 15.
     */
    @SerializedName("smallestDisplacement") protected float smallestDisplacement = 15F;
    @SerializedName("shouldAddScanRecord") protected boolean shouldAddScanRecord = false;
    /**
     * 5000 ms, which is 5 seconds.
     */
    @SerializedName("millisBetweenSchedulingPeriodicWork") @SinceLibVersion("2.5.9") protected long millisBetweenSchedulingPeriodicWork = 5000L;
    /**
     * 2 hours converts to 7200000 ms.
     */
    @SerializedName("millisBetweenOneTimeWorkerInit") @SinceLibVersion("2.5.9") protected long millisBetweenOneTimeWorkerInit = TimeUnit.HOURS.toMillis(2);
    /**
     * Given as a literal rather than through TimeUnit: 86400000 ms equals 24 hours.
     */
    @SerializedName("replacePeriodicWorkMillis") @SinceLibVersion("2.5.9") protected long replacePeriodicWorkMillis = 86400000;
    /**
     * 60000 ms is one minute; the next field's 5000 ms is five seconds.
     */
    @SerializedName("replacePeriodicWorkTimeoutMillis") @SinceLibVersion("2.5.9") protected long replacePeriodicWorkTimeoutMillis = 60000;
    @SerializedName("replacePeriodicWorkDelayMillis") @SinceLibVersion("2.5.9") protected long replacePeriodicWorkDelayMillis = 5000;
    @SerializedName("logcatEnabled") protected boolean logcatEnabled = false;
    @SerializedName("retryEnabled") protected boolean retryEnabled = true;
    @SerializedName("initAllSDKsIntervalHours") protected int initAllSDKsIntervalHours = 24;
    /**
     * Written as 4 * 60 so the value reads as 4 hours; it is stored as 240 minutes.
     */
    @SerializedName("sendDataIntervalMinutes") protected long sendDataIntervalMinutes = 4 * 60;
    /**
     * 2 * 60 = 120 seconds, or two minutes.
     */
    @SerializedName("sendDataMaxRuntimeSeconds") protected long sendDataMaxRuntimeSeconds = 2 * 60;
    @SerializedName("wrEnabled") @SinceLibVersion("2.5.9") protected boolean wrEnabled = true;
    /**
     * Minutes again: 240 is 4 hours, while the wrScanMinutes default of 90 is an hour and a half.
     */
    @SerializedName("wrSendMinutes") protected long wrSendMinutes = 240;
    @SerializedName("wrScanMinutes") protected long wrScanMinutes = 90;
    /**
     * Counted in seconds, unlike the two minute-based wr fields above it.
     */
    @SerializedName("wrScanDurationSeconds") protected long wrScanDurationSeconds = 12;
    /**
     * 1000 ms between updates; together with techMaxLocUpdates = 4, a full run spans roughly three
     * to four seconds of updates.
     */
    @SerializedName("techLocUpdateIntervalMillis") protected long techLocUpdateIntervalMillis = 1000;
    @SerializedName("techMaxLocUpdates") protected int techMaxLocUpdates = 4;
    @SerializedName("wrOverWifiOnly") protected boolean wrOverWifiOnly = true;
    @SerializedName("maxIpv4AgeMinutes") protected int maxIpv4AgeMinutes = 30;
    /**
     * A full URL including its scheme, in contrast to baseUrlDomain.
     */
    @SerializedName("ipv4Url") protected String ipv4Url = "https://checkip.amazonaws.com";
    /**
     * Per-hour caps held as plain ints: 4 for BLE, 2 for Wi-Fi, 3 for Bluetooth.
     */
    @SerializedName("bleScanMaxPerHour") protected int bleScanMaxPerHour = 4;
    @SerializedName("wifiScanMaxPerHour") protected int wifiScanMaxPerHour = 2;
    @SerializedName("btScanMaxPerHour") protected int btScanMaxPerHour = 3;
    @SerializedName("shouldCollectSignals") protected boolean shouldCollectSignals = false;
    /**
     * One comma-separated string rather than a list, so a reader must split and parse it; the
     * default covers every integer from 15 to 33 inclusive, 19 entries, with no spaces.
     */
    @SerializedName("enabledApiLevels") protected String enabledApiLevels = "15,16,17,18,19,20,21,22,23,24,25,26,27,28,29,30,31,32,33";
    /**
     * The JSON key is "beacon", but the getter that returns this object is named getBcnConfig.
     */
    @SerializedName("beacon") protected BcnConfig beacon = new BcnConfig();
    @SerializedName("sendXLogsHours") protected int sendXLogsHours = 24;
    @SerializedName("xlogQueryLimit") protected long xlogQueryLimit = 10;
    @SerializedName("trackApiCalls") protected boolean trackApiCalls = false;
    @SerializedName("includeState") protected boolean includeState = false;
    @SerializedName("legacyFallbackEnabled") protected boolean legacyFallbackEnabled = true;
    @SerializedName("includeBtClasses") protected boolean includeBtClasses = false;
    @SerializedName("enableNativeLocMgr") protected boolean enableNativeLocMgr = false;


    /**
     * Each getter below returns the field as stored, and each setter overwrites it without any
     * range or null check, so negative durations or null objects are kept exactly as passed.
     */
    public long getMillisBetweenSchedulingPeriodicWork() {
        return millisBetweenSchedulingPeriodicWork;
    }

    public void setMillisBetweenSchedulingPeriodicWork(long millisBetweenSchedulingPeriodicWork) {
        this.millisBetweenSchedulingPeriodicWork = millisBetweenSchedulingPeriodicWork;
    }

    public long getReplacePeriodicWorkTimeoutMillis() {
        return replacePeriodicWorkTimeoutMillis;
    }

    public void setReplacePeriodicWorkTimeoutMillis(long replacePeriodicWorkTimeoutMillis) {
        this.replacePeriodicWorkTimeoutMillis = replacePeriodicWorkTimeoutMillis;
    }

    public long getReplacePeriodicWorkDelayMillis() {
        return replacePeriodicWorkDelayMillis;
    }

    public void setReplacePeriodicWorkDelayMillis(long replacePeriodicWorkDelayMillis) {
        this.replacePeriodicWorkDelayMillis = replacePeriodicWorkDelayMillis;
    }

    public long getReplacePeriodicWorkMillis() {
        return replacePeriodicWorkMillis;
    }

    public void setReplacePeriodicWorkMillis(long replacePeriodicWorkMillis) {
        this.replacePeriodicWorkMillis = replacePeriodicWorkMillis;
    }

    public boolean isEnableHaid() {
        return enableHaid;
    }

    public void setEnableHaid(boolean enableHaid) {
        this.enableHaid = enableHaid;
    }

    public boolean isDefaultToNull() {
        return defaultToNull;
    }

    public void setDefaultToNull(boolean defaultToNull) {
        this.defaultToNull = defaultToNull;
    }

    public long getNonWakeupAlarmIntervalMinutes() {
        return nonWakeupAlarmIntervalMinutes;
    }

    public void setNonWakeupAlarmIntervalMinutes(long nonWakeupAlarmIntervalMinutes) {
        this.nonWakeupAlarmIntervalMinutes = nonWakeupAlarmIntervalMinutes;
    }

    public boolean isInitOnReboot() {
        return initOnReboot;
    }

    public void setInitOnReboot(boolean initOnReboot) {
        this.initOnReboot = initOnReboot;
    }

    /**
     * Returns the live nested object, not a copy, so changes made through it alter this
     * configuration directly.
     */
    public LocationRequestConfig getLowPowerLocReqConfig() {
        return lowPowerLocReqConfig;
    }

    /**
     * Accepts null; a later getLowPowerLocReqConfig call will then return null instead of the
     * eagerly created default.
     */
    public void setLowPowerLocReqConfig(LocationRequestConfig lowPowerLocReqConfig) {
        this.lowPowerLocReqConfig = lowPowerLocReqConfig;
    }

    public EventConfig getEventConfig() {
        return eventConfig;
    }

    public void setEventConfig(EventConfig eventConfig) {
        this.eventConfig = eventConfig;
    }

    public MovementConfig getMovementConfig() {
        return movementConfig;
    }

    public void setMovementConfig(MovementConfig movementConfig) {
        this.movementConfig = movementConfig;
    }

    public ConsentConfig getConsentConfig() {
        return consentConfig;
    }

    public void setConsentConfig(ConsentConfig consentConfig) {
        this.consentConfig = consentConfig;
    }

    /**
     * The nested LogConfig getters and setters share the reference behaviour described above: the
     * same object is returned, and null may be stored.
     */
    public LogConfig getLogConfig() {
        return logConfig;
    }

    public void setLogConfig(LogConfig logConfig) {
        this.logConfig = logConfig;
    }

    /**
     * Named without an "is" prefix; Gson works from fields, not methods, so the accessor's name
     * has no effect on the JSON key.
     */
    public boolean includeBtClasses() {
        return includeBtClasses;
    }

    public void setIncludeBtClasses(boolean includeBtClasses) {
        this.includeBtClasses = includeBtClasses;
    }

    /**
     * The setter sits apart from getPriority further down; both act on the same int field, whose
     * default is 102.
     */
    public void setPriority(int priority) {
        this.priority = priority;
    }

    public long getXlogQueryLimit() {
        return xlogQueryLimit;
    }

    public void setXlogQueryLimit(long xlogQueryLimit) {
        this.xlogQueryLimit = xlogQueryLimit;
    }

    /**
     * isLocal and isNotLocal read one field, so they always return opposite values.
     */
    public boolean isLocal() {
        return isLocal;
    }

    /**
     * Logical negation of isLocal, offered so callers can test the inverse without writing the
     * negation themselves.
     */
    public boolean isNotLocal() {
        return ! isLocal;
    }

    /**
     * Minutes; the 240 default works out to four hours.
     */
    public long getSendDataIntervalMinutes() {
        return sendDataIntervalMinutes;
    }

    /**
     * Seconds; the 120 default is two minutes.
     */
    public long getSendDataMaxRuntimeSeconds() {
        return sendDataMaxRuntimeSeconds;
    }

    public void setSendDataMaxRuntimeSeconds(long sendDataMaxRuntimeSeconds) {
        this.sendDataMaxRuntimeSeconds = sendDataMaxRuntimeSeconds;
    }

    /**
     * Returns milliseconds, whereas the scheduling fields above are mostly in minutes or hours.
     */
    public long getFastestInterval() {
        return fastestInterval;
    }

    public long getFastestIntervalBelowOreo() {
        return fastestIntervalBelowOreo;
    }

    public long getIntervalBelowOreo() {
        return intervalBelowOreo;
    }

    public long getInterval() {
        return interval;
    }

    /**
     * Milliseconds; the default is 3600000.
     */
    public long getMaxWaitTime() {
        return maxWaitTime;
    }

    public int getPriority() {
        return priority;
    }

    public float getSmallestDisplacement() {
        return smallestDisplacement;
    }

    /**
     * The getter name differs from the field name beacon, and no setter exists here for this
     * object.
     */
    public BcnConfig getBcnConfig() {
        return beacon;
    }

    public boolean isWrEnabled() {
        return wrEnabled;
    }

    /**
     * Both wr interval getters return minutes.
     */
    public long getWrSendMinutes() {
        return wrSendMinutes;
    }

    public long getWrScanMinutes() {
        return wrScanMinutes;
    }

    /**
     * Read with a "should" prefix and no "is", matching the field name.
     */
    public boolean shouldCollectSignals() {
        return shouldCollectSignals;
    }

    public int getBtScanMaxPerHour() {
        return btScanMaxPerHour;
    }

    public int getBleScanMaxPerHour() {
        return bleScanMaxPerHour;
    }

    public int getWifiScanMaxPerHour() {
        return wifiScanMaxPerHour;
    }

    public String getStage() {
        return stage;
    }

    public void setStage(String stage) {
        this.stage = stage;
    }

    /**
     * Returns the raw comma-separated string; each caller does its own parsing and membership
     * test.
     */
    public String getEnabledApiLevels() {
        return enabledApiLevels;
    }

    public String getIpv4Url() {
        return ipv4Url;
    }

    public long getReadTimeout() {
        return readTimeout;
    }

    public long getConnectTimeout() {
        return connectTimeout;
    }

    public long getWriteTimeout() {
        return writeTimeout;
    }

    /**
     * Minutes; the default is 30.
     */
    public int getMaxIpv4AgeMinutes() {
        return maxIpv4AgeMinutes;
    }

    public boolean isShouldAddTechSignals() {
        return shouldAddTechSignals;
    }

    public void setShouldAddTechSignals(boolean shouldAddTechSignals) {
        this.shouldAddTechSignals = shouldAddTechSignals;
    }

    public int getMaxWrSendTimeSeconds() {
        return maxWrSendTimeSeconds;
    }

    public int getLocQueryLimit() {
        return locQueryLimit;
    }

    public int getTechQueryLimit() {
        return techQueryLimit;
    }

    public boolean shouldAddScanRecord() {
        return shouldAddScanRecord;
    }

    public void setShouldAddScanRecord(boolean shouldAddScanRecord) {
        this.shouldAddScanRecord = shouldAddScanRecord;
    }

    /**
     * Accessor named after the field itself, with no "is" prefix.
     */
    public boolean wrOverWifiOnly() {
        return wrOverWifiOnly;
    }

    public long getLocationRequestIntervalHours() {
        return locationRequestIntervalHours;
    }

    /**
     * Milliseconds; the default is 7200000, two hours.
     */
    public long getMillisBetweenOneTimeWorkerInit() {
        return millisBetweenOneTimeWorkerInit;
    }

    public void setMillisBetweenOneTimeWorkerInit(long millisBetweenOneTimeWorkerInit) {
        this.millisBetweenOneTimeWorkerInit = millisBetweenOneTimeWorkerInit;
    }

    /**
     * Hours, stored as an int, whereas configRefreshHours is a long.
     */
    public int getInitAllSDKsIntervalHours() {
        return initAllSDKsIntervalHours;
    }

    public boolean isInitializeOnPwrConn() {
        return initializeOnPwrConn;
    }

    /**
     * The three timeout setters keep whatever unit the caller assumes; the class neither converts
     * nor checks it.
     */
    public void setReadTimeout(long readTimeout) {
        this.readTimeout = readTimeout;
    }

    public void setConnectTimeout(long connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public void setWriteTimeout(long writeTimeout) {
        this.writeTimeout = writeTimeout;
    }

    public String getBaseUrlDomain() {
        return baseUrlDomain;
    }

    /**
     * Stores a host name without a scheme; passing a full URL here would keep the scheme inside
     * the stored value.
     */
    public void setBaseUrlDomain(String baseUrlDomain) {
        this.baseUrlDomain = baseUrlDomain;
    }

    public boolean isLogcatEnabled() {
        return logcatEnabled;
    }

    public void setLogcatEnabled(boolean logcatEnabled) {
        this.logcatEnabled = logcatEnabled;
    }

    public boolean isRetryEnabled() {
        return retryEnabled;
    }

    /**
     * Seconds, unlike the minute-based wr getters.
     */
    public long getWrScanDurationSeconds() {
        return wrScanDurationSeconds;
    }

    /**
     * Hours; the default is 24.
     */
    public long getConfigRefreshHours() {
        return configRefreshHours;
    }

    /**
     * Hours; the default is 24.
     */
    public int getSendXLogsHours() {
        return sendXLogsHours;
    }

    public void setSendXLogsHours(int sendXLogsHours) {
        this.sendXLogsHours = sendXLogsHours;
    }

    public void setIncludeState(boolean includeState) {
        this.includeState = includeState;
    }

    public boolean isIncludeState() {
        return includeState;
    }

    /**
     * The getter is named isTrackingApiCalls while the field and setter use trackApiCalls.
     */
    public boolean isTrackingApiCalls() {
        return trackApiCalls;
    }

    public void setTrackApiCalls(boolean trackApiCalls) {
        this.trackApiCalls = trackApiCalls;
    }

    /**
     * Milliseconds between updates; the default is 1000.
     */
    public long getTechLocUpdateIntervalMillis() {
        return techLocUpdateIntervalMillis;
    }

    public void setTechLocUpdateIntervalMillis(long techLocUpdateIntervalMillis) {
        this.techLocUpdateIntervalMillis = techLocUpdateIntervalMillis;
    }

    /**
     * Count of updates; the default is 4.
     */
    public int getTechMaxLocUpdates() {
        return techMaxLocUpdates;
    }

    public void setTechMaxLocUpdates(int techMaxLocUpdates) {
        this.techMaxLocUpdates = techMaxLocUpdates;
    }

    /**
     * Defaults to true, unlike the neighbouring native-manager flag, which defaults to false.
     */
    public boolean isLegacyFallbackEnabled() {
        return legacyFallbackEnabled;
    }

    public void setLegacyFallbackEnabled(boolean legacyFallbackEnabled) {
        this.legacyFallbackEnabled = legacyFallbackEnabled;
    }

    public boolean isEnableNativeLocMgr() {
        return enableNativeLocMgr;
    }

    public void setEnableNativeLocMgr(boolean enableNativeLocMgr) {
        this.enableNativeLocMgr = enableNativeLocMgr;
    }

    /**
     * Builds the string by hand from the fields named in it, so a new field appears in the output
     * only if it is also added here; nested configs print through their own toString, and String
     * fields are wrapped in single quotes.
     */
    @Override
    public String toString() {
        return "DroidConfig{" +
                "logConfig=" + logConfig +
                ", consentConfig=" + consentConfig +
                ", eventConfig=" + eventConfig +
                ", movementConfig=" + movementConfig +
                ", lowPowerLocReqConfig=" + lowPowerLocReqConfig +
                ", defaultToNull=" + defaultToNull +
                ", nonWakeupAlarmIntervalMinutes=" + nonWakeupAlarmIntervalMinutes +
                ", initOnReboot=" + initOnReboot +
                ", enableHaid=" + enableHaid +
                ", isLocal=" + isLocal +
                ", fastestInterval=" + fastestInterval +
                ", fastestIntervalBelowOreo=" + fastestIntervalBelowOreo +
                ", interval=" + interval +
                ", intervalBelowOreo=" + intervalBelowOreo +
                ", configRefreshHours=" + configRefreshHours +
                ", initializeOnPwrConn=" + initializeOnPwrConn +
                ", readTimeout=" + readTimeout +
                ", connectTimeout=" + connectTimeout +
                ", writeTimeout=" + writeTimeout +
                ", baseUrlDomain='" + baseUrlDomain + '\'' +
                ", maxWaitTime=" + maxWaitTime +
                ", priority=" + priority +
                ", stage='" + stage + '\'' +
                ", maxWrSendTimeSeconds=" + maxWrSendTimeSeconds +
                ", locQueryLimit=" + locQueryLimit +
                ", techQueryLimit=" + techQueryLimit +
                ", shouldAddTechSignals=" + shouldAddTechSignals +
                ", locationRequestIntervalHours=" + locationRequestIntervalHours +
                ", shouldAddSupplData=" + shouldAddSupplData +
                ", smallestDisplacement=" + smallestDisplacement +
                ", shouldAddScanRecord=" + shouldAddScanRecord +
                ", millisBetweenOneTimeWorkerInit=" + millisBetweenOneTimeWorkerInit +
                ", replacePeriodicWorkMillis=" + replacePeriodicWorkMillis +
                ", logcatEnabled=" + logcatEnabled +
                ", retryEnabled=" + retryEnabled +
                ", initAllSDKsIntervalHours=" + initAllSDKsIntervalHours +
                ", sendDataIntervalMinutes=" + sendDataIntervalMinutes +
                ", sendDataMaxRuntimeSeconds=" + sendDataMaxRuntimeSeconds +
                ", wrEnabled=" + wrEnabled +
                ", wrSendMinutes=" + wrSendMinutes +
                ", wrScanMinutes=" + wrScanMinutes +
                ", wrScanDurationSeconds=" + wrScanDurationSeconds +
                ", techLocUpdateIntervalMillis=" + techLocUpdateIntervalMillis +
                ", techMaxLocUpdates=" + techMaxLocUpdates +
                ", wrOverWifiOnly=" + wrOverWifiOnly +
                ", maxIpv4AgeMinutes=" + maxIpv4AgeMinutes +
                ", ipv4Url='" + ipv4Url + '\'' +
                ", bleScanMaxPerHour=" + bleScanMaxPerHour +
                ", wifiScanMaxPerHour=" + wifiScanMaxPerHour +
                ", btScanMaxPerHour=" + btScanMaxPerHour +
                ", shouldCollectSignals=" + shouldCollectSignals +
                ", enabledApiLevels='" + enabledApiLevels + '\'' +
                ", beacon=" + beacon +
                ", sendXLogsHours=" + sendXLogsHours +
                ", xlogQueryLimit=" + xlogQueryLimit +
                ", trackApiCalls=" + trackApiCalls +
                ", includeState=" + includeState +
                ", legacyFallbackEnabled=" + legacyFallbackEnabled +
                ", includeBtClasses=" + includeBtClasses +
                ", enableNativeLocMgr=" + enableNativeLocMgr +
                '}';
    }
}
