package io.vallelin.consent.android

import io.vallelin.consent.network.ConsentNetworkService
import io.vallelin.consent.network.InternalAndroidValleLinConsent
import io.vallelin.consent.network.contracts.ConsentContract
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope

/**
 * Android consent implementation built on [InternalAndroidValleLinConsent].
 *
 * By default it uses the consent helper of [ConsentNetworkService],
 * [Dispatchers.Main] as [mainDispatcher] and [GlobalScope] as [scope].
 * */
class AndroidValleLinConsent constructor(
    consentContract: ConsentContract = ConsentNetworkService.get().consentHelper,
        mainDispatcher: CoroutineDispatcher = Dispatchers.Main,
        scope: CoroutineScope = GlobalScope
) : InternalAndroidValleLinConsent(
        consentContract = consentContract,
        mainDispatcher = mainDispatcher,
        scope = scope
)
