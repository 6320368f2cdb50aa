package io.vallelin.utils.core.coroutines.base

/**
 * Contract to ensure start of implementing class follows
 * similar paths through ValleLin code base.
 * */
interface StartContract {
    /**
     * Suspending; callable only from a coroutine or another suspend function.
     */
    suspend fun start()
}
