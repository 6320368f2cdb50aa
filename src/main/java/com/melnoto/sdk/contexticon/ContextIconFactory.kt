/*
 * Builds the "About this ad" icon that sits in the bottom-right corner of an ad. createIconLayout
 * first tries a custom icon from a ContextIconConfig. If the config is null or has no icon URL, it
 * falls back to a default icon. It then wraps the chosen ContextIconView in a wrap-content
 * FrameLayout. Both kinds of icon receive the given contentInfoListener and a click handler. With
 * the EXPAND action they are assigned, that handler calls expand() on the view.
 */
package com.melnoto.sdk.contexticon

import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import com.melnoto.sdk.R
import com.melnoto.sdk.ad.AdContext
import com.melnoto.sdk.view.ContextIconView
import java.io.Serializable

internal class ContextIconFactory(
    val vast: String
) : Serializable {
    var hasCustomIcon: Boolean = false
    var hasContextText: Boolean = false

    companion object {
        /**
         * Returns a new container on each call. Its bottom-right gravity takes effect only when
         * the container is added to a FrameLayout parent.
         */
        fun createIconLayout(
            context: AdContext,
            contextIconConfig: ContextIconConfig?,
            contentInfoListener: AdContext?
        ): FrameLayout {
            val customIcon: ContextIconView? = createCustomIcon(context, contextIconConfig, contentInfoListener)
            // The default icon is used only when createCustomIcon returns null.
            val icon = customIcon ?: createDefaultIcon(context, contentInfoListener)
            val iconContainer = FrameLayout(context)
            val params = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
            ).apply {
                gravity = Gravity.BOTTOM or Gravity.RIGHT
            }
            // The accessibility description joins the localized label with the position, giving
            // text such as "<label> - bottom right".
            iconContainer.contentDescription =
                "${context.resources.getString(R.string.rtbsdk_content_info_icon)} - bottom right"
            iconContainer.layoutParams = params
            iconContainer.addView(icon)
            return iconContainer
        }

        private fun createDefaultIcon(
            context: AdContext,
            contentInfoListener: AdContext?
        ): ContextIconView {
            // The default icon has no click URL or trackers and always uses the EXPAND action.
            val defaultAction = IconAction.EXPAND
            return ContextIconView(context).apply {
                iconClickUrl = null
                contextText = "About this ad"
                this.contentInfoListener = contentInfoListener
                setOnClickListener {
                    handleIconClick(defaultAction, it)
                }
            }
        }

        private fun createCustomIcon(
            context: AdContext,
            iconConfig: ContextIconConfig?,
            contentInfoListener: AdContext?
        ): ContextIconView? {
            // A null config or a null or empty iconUrl means there is no custom icon, so the
            // caller falls back to the default.
            if (iconConfig != null && !TextUtils.isEmpty(iconConfig.iconUrl)) {
                return ContextIconView(context).apply {
                    iconId = R.id.rtbsdk_ic_context_icon_custom
                    iconUrl = iconConfig.iconUrl
                    iconClickUrl = iconConfig.iconClickUrl
                    iconClickTrackers = iconConfig.clickTrackers

                    if (TextUtils.isEmpty("")) {
                        contextText = "About this ad"
                    } else {
                        contextText = ""
                    }
                    // Size is applied only when both values are set. For example, width 20 with
                    // height -1 keeps the view's own dimensions.
                    if (iconConfig.width != -1 && iconConfig.height != -1) {
                        setDpDimensions(iconConfig)
                    }

                    val action = IconAction.EXPAND
                    this.contentInfoListener = contentInfoListener
                    setOnClickListener {
                        handleContextClick(action, it)
                    }
                }
            }
            return null
        }

        /**
         * The view is cast to ContextIconView, so this handler must only be attached to such
         * views. OPEN calls open(), and any other action calls expand().
         */
        fun handleIconClick(action: IconAction, v: View) {
            if (action == IconAction.OPEN) {
                (v as ContextIconView).open()
            } else {
                (v as ContextIconView).expand()
            }
        }

        /**
         * Has the same dispatch and cast requirement as handleIconClick, and is wired to custom
         * icons.
         */
        fun handleContextClick(action: IconAction, v: View) {
            if (action == IconAction.OPEN) {
                (v as ContextIconView).open()
            } else {
                (v as ContextIconView).expand()
            }
        }
    }
}
