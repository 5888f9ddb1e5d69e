/*
 * Pushes a new level list from the dashboard into its levels adapter.
 */
package app.home

import com.synoza.models.Level

internal suspend fun submitLevels(fragment: HomeFragment, levels: List<Level>) {
    // Replaces the shown level list; allUnlocked is set separately and redrawn fully.
    fragment.levelsAdapter.submit(levels)
}
