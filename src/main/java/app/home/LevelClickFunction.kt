/*
 * Handles a level click by emitting a new home data state in which only the clicked level is
 * selected. The stored selectedLevelId is updated while the levels are mapped, and the branch
 * filter then reads it, so the argument order inside copy matters.
 */
package app.home

import androidx.lifecycle.viewModelScope
import com.synoza.models.Level
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

internal class LevelClickFunction(private val fragment: HomeFragment) : Function1<Level, Unit> {
    override fun invoke(level: Level) {
        // Without loaded data there is nothing to update.
        val data = fragment.viewModel.data.value ?: return
        val selectedLevel = Ref.ObjectRef<Level?>()
        // Clicking the level that is already selected changes nothing.
        if (level.id == fragment.viewModel.selectedLevelId.get()) return

        // Marks the clicked level as selected and keeps only the branches of that level
        fragment.viewModel.viewModelScope.launch {
            fragment.viewModel.emitData(
                data.copy(
                    levels = data.levels.map {
                        if (it.id == level.id) {
                            it.copy(isSelected = true).also { selected ->
                                selectedLevel.element = selected
                                // Set here, before selectedLevelBranches is evaluated, so the
                                // filter below sees the new id. If no level matches, the old id
                                // stays and selectedLevel stays null.
                                fragment.viewModel.selectedLevelId.set(selected.id)
                            }
                        } else {
                            it.copy(isSelected = false)
                        }
                    },
                    selectedLevelBranches = data.branches.filter {
                        // A branch is kept only when a selected id exists and equals its levelId.
                        fragment.viewModel.selectedLevelId.get()?.let { levelId ->
                            it.levelId == levelId
                        } == true
                    },
                    selectedLevel = selectedLevel.element
                )
            )
        }
    }
}
