/*
 * Fetches homework lists as soon as the view model is created; loadData makes one getHomeworks
 * call with pageSize and returns the response value.
 */
package app.missions.ui

import com.synoza.models.learn.homeworks.HomeworkList
import app.network.Dispatch
import kotlinx.serialization.builtins.ListSerializer
import viewmodel.DataViewModel

class MissionsHomeworkListViewModel : DataViewModel<List<HomeworkList<HomeworkList.HomeworkData>>>(ListSerializer(HomeworkList.serializer(HomeworkList.HomeworkData.serializer()))) {

  val pageSize = 100

  init {
    loadData()
  }

  override suspend fun loadData(forceReload: Boolean): List<HomeworkList<HomeworkList.HomeworkData>> = Dispatch {
    val response = api.getHomeworks(0, pageSize)
    response.value
  }
}
