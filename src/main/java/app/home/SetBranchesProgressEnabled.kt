/*
 * Turns the branches list's progress display on or off and redraws every row.
 */
package app.home

internal suspend fun setBranchesProgressEnabled(fragment: HomeFragment, enabled: Boolean) {
    // The flag is not part of any list item, so diffing wouldn't redraw.
    fragment.branchesAdapter.apply {
        progressEnabled = enabled
    }.notifyDataSetChanged()
}
