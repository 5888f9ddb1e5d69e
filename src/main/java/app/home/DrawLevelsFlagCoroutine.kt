package app.home

internal suspend fun drawLevelsFlagCoroutine(fragment: HomeFragment, it: Boolean) {
    // The flag is not part of any item, so diffing misses it.
    fragment.levelsAdapter.apply { allUnlocked = it }.notifyDataSetChanged()
}
