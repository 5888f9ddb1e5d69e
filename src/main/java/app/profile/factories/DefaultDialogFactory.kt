package app.profile.factories

import app.random.ThreadLocalRandomSource
import app.util.random.RandomFactory
import app.util.random.RandomBase

open class DefaultDialogFactory: RandomFactory() {
    /**
     * Each call returns a new ThreadLocalRandomSource; the class is open, so subclasses may
     * override this.
     */
    override fun createRandom(): RandomBase {
        return ThreadLocalRandomSource()
    }
}
