/*
 * Declares two ways to start confetti on a KonfettiView: once or repeating.
 */
package app.confetti

import nl.dionsegijn.konfetti.KonfettiView
import nl.dionsegijn.konfetti.ParticleSystem

interface ConfettiEmitter {
    fun launch(view: KonfettiView, party: ParticleSystem?, intervalMillis: Int)

    fun launchRepeating(view: KonfettiView, party: ParticleSystem, intervalMillis: Int)
}
