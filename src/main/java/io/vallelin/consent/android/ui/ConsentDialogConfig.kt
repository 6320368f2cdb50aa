package io.vallelin.consent.android.ui

import android.os.Build

val defaultDialogTheme: Int
        get() = when {
                // Material dialog themes start at Lollipop; older devices get the device-default
                // light dialog.
                Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP -> android.R.style.Theme_DeviceDefault_Light_Dialog_MinWidth
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP -> android.R.style.Theme_Material_Light_Dialog_MinWidth
                else -> android.R.style.Theme_Dialog
        }
