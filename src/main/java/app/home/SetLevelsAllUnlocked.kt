/*
 * Marks every level in the levels list as unlocked or not, and redraws it.
 */
package app.home

internal suspend fun setLevelsAllUnlocked(fragment: HomeFragment, unlocked: Boolean) {
    // The flag is not part of any item, so diffing misses it.
    fragment.levelsAdapter.apply { allUnlocked = unlocked }.notifyDataSetChanged()
}
