/*
 * A no-argument callback that makes the fragment enter fullscreen if it is not in fullscreen, and
 * exit fullscreen otherwise.
 */
package app.learn.videos

class FullscreenToggleRef(private val fragment: TabVideosFragment) : () -> Unit {
    override fun invoke() {
        if (!fragment.isFullscreen) {
            fragment.enterFullscreen()
        } else {
            fragment.exitFullscreen()
        }
    }
}
