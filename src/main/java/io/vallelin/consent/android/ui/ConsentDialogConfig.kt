package io.vallelin.consent.android.ui

import android.app.Activity
import android.os.Build
import io.vallelin.consent.android.ConsentAndroidUtils
import io.vallelin.consent.android.PublisherUiMetadataListDialogBuilder
import io.vallelin.consent.android.R
import io.vallelin.consent.android.toAndroidValleLinContract
import io.vallelin.consent.network.ConsentNetworkService
import io.vallelin.consent.network.contracts.AndroidValleLinConsentContract
import io.vallelin.consent.network.contracts.ConsentStatusDialogResult
import io.vallelin.consent.network.contracts.ResultCallback
import io.vallelin.consent.network.models.data.PublisherUiMetadata

val defaultDialogTheme: Int
        get() = when {
                // Material dialog themes start at Lollipop; older devices get the device-default
                // light dialog.
                Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP -> android.R.style.Theme_DeviceDefault_Light_Dialog_MinWidth
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP -> android.R.style.Theme_Material_Light_Dialog_MinWidth
                else -> android.R.style.Theme_Dialog
        }

/**
 * Data class to easily configure a consent dialog.
 *
 * @property activity The [Activity] to display the dialog
 * @property appName The name of the app
 * @property privacyUrl The privacy url of the app
 * @property doNotSellUrl The do not sell url of the app
 * @property themeResId The theme id (optional)
 */
data class ConsentDialogConfig(
    override val activity: Activity,
    override val appName: String,
    override val privacyUrl: String,
    override val doNotSellUrl: String? = null,
    override val themeResId: Int = getDefaultDialogTheme(),
    override val androidValleLinConsentContract: AndroidValleLinConsentContract =  toAndroidValleLinContract(ConsentNetworkService.get().getConsentHelper()),
    override val title: CharSequence? = activity.getString(R.string.consent_title),
    override val body: CharSequence? = null,
    override val acceptText: CharSequence? = null,
    override val declineText: CharSequence? = null,
    override val privacyText: CharSequence? = null,
    override val settingsText: CharSequence? = null,
    override val doNotSellText: CharSequence? = null,
    override val cancellable: Boolean = false,
    override val consentDialogCallback: ResultCallback<ConsentStatusDialogResult> = ResultCallback {},
    override val publisherUiMetadataLists: List<List<PublisherUiMetadata>>? =  null
) : ConsentDialogConfigContract {

    /**
     * Constructs a new instance of [ConsentDialogConfig].
     *
     * @param activity The [Activity] to display the dialog
     * @param appName The resource id of the app name
     * @param privacyUrl The resource id of the app privacy url
     * @param doNotSellUrl The resource id of the app do not sell url (optional)
     * @param themeResId The theme id (optional)
     * @param title The res id of the title (optional)
     * @param body The res id of the body (optional)
     * @param acceptText The res id of the accept text (optional)
     * @param declineText The res id of the decline text (optional)
     * @param privacyText The res id of the privacy text (optional)
     * @param settingsText The res id of the settings text (optional)
     * @param doNotSellText The res id of the do not sell text (optional)
     * @param cancellable True if the dialog can be closed, false otherwise (default)
     * @param consentDialogCallback The callback to handle the result
     */
    constructor(
        activity: Activity,
        appName: Int,
        privacyUrl: Int,
        doNotSellUrl: Int? = null,
        themeResId: Int = getDefaultDialogTheme(),
        androidValleLinConsentContract: AndroidValleLinConsentContract = toAndroidValleLinContract(ConsentNetworkService.get().getConsentHelper()),
        title: Int = R.string.consent_title,
        body: Int? = null,
        acceptText: Int? = null,
        declineText: Int? = null,
        privacyText: Int? = null,
        settingsText: Int? = null,
        doNotSellText: Int? = null,
        cancellable: Boolean = false,
        consentDialogCallback: ResultCallback<ConsentStatusDialogResult> = ResultCallback {},
        publisherUiMetadataList: List<List<PublisherUiMetadata>>? = null
    ) : this(
        activity,
        activity.getString(appName),
        activity.getString(privacyUrl),
        ConsentAndroidUtils.getStringOrNull(activity, doNotSellUrl),
        themeResId,
        androidValleLinConsentContract,
        ConsentAndroidUtils.getStringOrNull(activity, title),
        ConsentAndroidUtils.getStringOrNull(activity, body),
        ConsentAndroidUtils.getStringOrNull(activity, acceptText),
        ConsentAndroidUtils.getStringOrNull(activity, declineText),
        ConsentAndroidUtils.getStringOrNull(activity, privacyText),
        ConsentAndroidUtils.getStringOrNull(activity, settingsText),
        ConsentAndroidUtils.getStringOrNull(activity, doNotSellText),
        cancellable,
        consentDialogCallback,
        publisherUiMetadataList
    )

    // Copies the builder's current values, so settings changed after build() do not reach an
    // earlier config, apart from the shared metadata list. An empty list is passed as null,
    // matching the primary constructor's default for "no publisher lists".
    private constructor(builder: Builder) : this(
        builder.activity,
        builder.appName,
        builder.privacyUrl,
        builder.doNotSellUrl,
        builder.themeResId,
        builder.androidValleLinConsentContract,
        builder.title,
        builder.body,
        builder.acceptText,
        builder.declineText,
        builder.privacyText,
        builder.settingsText,
        builder.doNotSellText,
        builder.cancellable,
        builder.consentDialogCallback,
        // No publisher metadata lists added means null
        builder.publisherUiMetadataLists.takeIf { it.isNotEmpty() }
    )

    /**
     * ConsentDialogConfigContract builder. Call [build] to get back a valid [ConsentDialogConfig] instance.
     *
     * @property activity The [Activity] to display the consent
     * @property appName The name of the app
     * @property privacyUrl The privacy policy url of the app
     * @property consentDialogCallback The [ResultCallback] to handle the dialog result
     */
    class Builder(
        val activity: Activity,
        val appName: String,
        val privacyUrl: String,
        val consentDialogCallback: ResultCallback<ConsentStatusDialogResult>
    ) {

        // The setters are private, so only the Builder's own methods change these fields. Internal
        // visibility lets the private config constructor read them.
        internal var acceptText: CharSequence? = null
            private set
        internal var body: CharSequence? = null
            private set
        internal var cancellable: Boolean = false
            private set
        internal var declineText: CharSequence? = null
            private set
        internal var doNotSellText: CharSequence? = null
            private set
        internal var doNotSellUrl: String? = null
            private set
        internal var privacyText: CharSequence? = null
            private set
        internal var settingsText: CharSequence? = null
            private set

        // Kept as a val mutable list. When non-empty, build() hands this same list instance to the
        // config, because takeIf returns its receiver rather than a copy.
        internal val publisherUiMetadataLists = mutableListOf<List<PublisherUiMetadata>>()

        // The default theme is read once per Builder, when it is constructed.
        internal var themeResId: Int = getDefaultDialogTheme()
            private set
        // Evaluated eagerly at Builder construction, which always calls
        // ConsentNetworkService.get() even though nothing here replaces this value.
        internal var androidValleLinConsentContract: AndroidValleLinConsentContract = toAndroidValleLinContract(ConsentNetworkService.get().getConsentHelper())
            private set
        // Resolved from the activity's resources when the Builder is created, so the config always
        // gets a non-null title unless setTitle replaces it.
        internal var title: CharSequence = activity.getString(R.string.consent_title)
            private set

        /**
         * Creates a new `Builder` instance.
         *
         * @param activity The [Activity] to display the consent dialog on
         * @param appNameResId The resource id of the app name
         * @param privacyUrlResId The resource id of the app privacy url
         * @param consentDialogCallback The result callback for the user response
         */
        constructor(
            activity: Activity,
            appNameResId: Int,
            privacyUrlResId: Int,
            consentDialogCallback: ResultCallback<ConsentStatusDialogResult>
        ) : this(
            activity,
            activity.getString(appNameResId),
            activity.getString(privacyUrlResId),
            consentDialogCallback
        )

        // Each call appends one list, and lists keep the order of the calls. buildList() runs now,
        // not at build().
        fun addPublisherMetadataListDialogBuilder(publisherUiMetadataListDialogBuilder: PublisherUiMetadataListDialogBuilder): Builder {
            publisherUiMetadataLists.add(publisherUiMetadataListDialogBuilder.buildList())
            return this
        }

        /**
         * Sets the theme resource id to use.
         *
         * @param themeResId Theme resource id
         */
        fun setThemeResId(themeResId: Int): Builder = apply {
            // The value is stored unchecked; an invalid theme id surfaces only when the dialog
            // applies it.
            this.themeResId = themeResId
        }

        /**
         * Sets the title to use.
         *
         * @param title Title
         */
        fun setTitle(title: CharSequence): Builder = apply {
            this.title = title
        }

        /**
         * Sets the title resource id to use.
         *
         * @param title Title resource id
         */
        fun setTitle(title: Int): Builder = apply {
            // The resource id is resolved immediately through activity.getString, which throws
            // Resources.NotFoundException for an unknown id.
            this.title = activity.getString(title)
        }

        /**
         * Will set the cancellable status on the dialog. True if the dialog can be closed
         * False otherwise (by default).
         *
         */
        fun setCancellable(cancellable: Boolean): Builder = apply {
            // Stays false unless set here, so the dialog is not cancellable by default.
            this.cancellable = cancellable
        }

        /**
         * Sets the do not sell url.
         *
         * @param doNotSellUrl The url to the do not sell privacy policy
         */
        internal fun setDoNotSellUrl(doNotSellUrl: String): Builder = apply {
            // Internal setters are callable only from within this module, not through the public
            // Builder API.
            this.doNotSellUrl = doNotSellUrl
        }

        /**
         * Sets the do not sell url using a resource id.
         *
         * @param doNotSellUrl The url resource to the do not sell privacy policy
         */
        internal fun setDoNotSellUrl(doNotSellUrl: Int): Builder = apply {
            // Resolved eagerly, so the string comes from the activity's resources at the time of
            // this call.
            this.doNotSellUrl = activity.getString(doNotSellUrl)
        }

        // Optional text fields stay null when no setter is called, and the config receives null
        // for them.
        internal fun setBody(body: CharSequence): Builder = apply {
            this.body = body
        }

        // The Int overloads resolve the string right away; the config stores text, never the
        // resource id.
        internal fun setBody(body: Int): Builder = apply {
            this.body = activity.getString(body)
        }

        // A later call to either overload replaces the earlier value.
        internal fun setAcceptText(acceptText: CharSequence): Builder = apply {
            this.acceptText = acceptText
        }

        internal fun setAcceptText(acceptText: Int): Builder = apply {
            this.acceptText = activity.getString(acceptText)
        }

        internal fun setDeclineText(declineText: CharSequence): Builder = apply {
            this.declineText = declineText
        }

        internal fun setDeclineText(declineText: Int): Builder = apply {
            this.declineText = activity.getString(declineText)
        }

        internal fun setPrivacyText(privacyText: CharSequence): Builder = apply {
            this.privacyText = privacyText
        }

        internal fun setPrivacyText(privacyText: Int): Builder = apply {
            this.privacyText = activity.getString(privacyText)
        }

        internal fun setSettingsText(settingsText: CharSequence): Builder = apply {
            this.settingsText = settingsText
        }

        internal fun setSettingsText(settingsText: Int): Builder = apply {
            this.settingsText = activity.getString(settingsText)
        }

        internal fun setDoNotSellText(doNotSellText: CharSequence): Builder = apply {
            this.doNotSellText = doNotSellText
        }

        internal fun setDoNotSellText(doNotSellText: Int): Builder = apply {
            this.doNotSellText = activity.getString(doNotSellText)
        }

        /**
         * Builds a new [ConsentDialogConfig] instance.
         */
        fun build(): ConsentDialogConfig {
            // build() may be called more than once. Each call creates a new config from the
            // current builder state, but all of them share the builder's metadata list once it is
            // non-empty.
            return ConsentDialogConfig(this)
        }
    }
}
