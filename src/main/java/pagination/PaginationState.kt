/*
 * States of a page load: loading, failed with ApiException, or idle.
 */
package pagination

import com.synoza.api.ApiException

sealed class PaginationState {

    object Loading : PaginationState()

    data class Error(
        val exception: ApiException,
    ) : PaginationState()

    object Idle : PaginationState()
}
