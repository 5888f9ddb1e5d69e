/*
 * Checks, under Robolectric, that when a DataViewModel's first load fails, the error is published
 * under LOAD_DATA with its status code, the data stays null and the action state is IDLE, and that
 * calling the error's retry then loads the data and clears that error.
 */
package viewmodel

import com.synoza.App
import com.synoza.api.ApiException
import model.LoadState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class DataViewModelTest {

    private class Loader : DataViewModel<String>() {
        var failures = 1
        override suspend fun loadData(force: Boolean): String {
            // failures-- compares the old value, so with failures = 1 only the first call throws
            // the 503 and every later call returns the text.
            if (failures-- > 0) throw ApiException(503, "offline", null)
            return "loaded, force=$force"
        }
    }

    @Test
    fun failedLoadPublishesItsErrorAndItsRetryLoadsTheData() {
        val vm = Loader()
        vm.loadData()
        ShadowLooper.idleMainLooper()
        val error = vm.errors.value[DataViewModel.DataKey.LOAD_DATA]!!
        assertEquals(503, error.statusCode)
        assertNull(vm.data.value)
        assertEquals(LoadState.IDLE, vm.actionStates.value[DataViewModel.DataKey.LOAD_DATA])

        error.retry!!.invoke()
        ShadowLooper.idleMainLooper()
        assertEquals("loaded, force=false", vm.data.value)
        assertNull(vm.errors.value[DataViewModel.DataKey.LOAD_DATA])
    }
}
