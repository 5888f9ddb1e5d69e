package app.home

internal suspend fun drawBranchesCoroutine(fragment: HomeFragment, it: Boolean) {
    // The flag is not part of any list item, so diffing wouldn't redraw.
    fragment.branchesAdapter.apply {
        progressEnabled = it
    }.notifyDataSetChanged()
}
