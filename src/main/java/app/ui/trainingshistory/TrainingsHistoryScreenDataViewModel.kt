package app.ui.trainingshistory

import androidx.lifecycle.viewModelScope
import app.network.Dispatch
import com.synoza.models.trainings.Training
import kotlinx.serialization.builtins.ListSerializer
import viewmodel.DataViewModel

class TrainingsHistoryScreenDataViewModel : DataViewModel<Training>(ListSerializer(Training.serializer())) {

    /**
     * The first load takes two pages from offset 0: 2 × 20 = 40 trainings.
     */
    override suspend fun loadData(full: Boolean): List<Training> {
        return Dispatch {
            api().getTrainingWords(
                0,
                pageSize * 2
            )
        }
    }

    /**
     * Initialised before init, so reload() sees 20 here and not 0.
     */
    val pageSize = 20
    val dataSource = TrainingsDataSource(pageSize, viewModelScope)

    init {
        reload()
    }
}
