/*
 * Wraps a ConsentContract in an AndroidValleLinConsent, keeping the constructor's default
 * dispatcher and scope.
 */
@file:JvmName("AndroidValleLinConsentKt")

package io.vallelin.consent.android

import io.vallelin.consent.network.contracts.ConsentContract

fun ConsentContract.toAndroidValleLinContract(): AndroidValleLinConsent =
        AndroidValleLinConsent(consentContract = this)
