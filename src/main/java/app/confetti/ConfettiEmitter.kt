package app.confetti

import ie.b_2
import nl.dionsegijn.konfetti.KonfettiView

interface ConfettiEmitter {
    /**
     * Here party may be null, unlike launchRepeating.
     */
    fun launch(view: KonfettiView, party: b_2?, intervalMillis: Int)

    fun launchRepeating(view: KonfettiView, party: b_2, intervalMillis: Int)
}
