package io.vallelin.utils.core.coroutines.base

/**
 * Contract to ensure end of implementing class follows
 * similar paths through ValleLin code base.
 * */
interface FinishContract {
    /**
     * Suspending, so callers must invoke it from within a coroutine.
     */
    suspend fun finish()
}
