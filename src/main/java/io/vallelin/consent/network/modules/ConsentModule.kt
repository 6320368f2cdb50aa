package io.vallelin.consent.network.modules

import io.vallelin.consent.network.api.RetrofitConsentApi
import io.vallelin.networkmodule.core.modules.base.BaseValleLinModule

class ConsentModule(sharedModule: SharedModule) : BaseValleLinModule<RetrofitConsentApi>(
        sharedModule.encodedMapHeader,
        sharedModule.baseModuleSettingsImpl
) {

    /**
     * Must name the same interface as the type argument passed to BaseValleLinModule.
     */
    override fun provideApiClassType(): Class<RetrofitConsentApi> =
            RetrofitConsentApi::class.java
}
