package app.missions.ui

import com.synoza.models.learn.homeworks.HomeworkList
import app.network.Dispatch
import td.m_2
import viewmodel.DataViewModel

class MissionsHomeworkListViewModel : DataViewModel<HomeworkList<HomeworkList.HomeworkData>>(m_2.f(HomeworkList.Companion)) {

  val pageSize = 100

  init {
    // Loading starts as soon as the view model is constructed.
    reload()
  }

  override suspend fun loadData(forceReload: Boolean): List<HomeworkList<HomeworkList.HomeworkData>> = Dispatch {
    // Only the first page is requested: offset 0 and at most pageSize (100) homeworks.
    val response = api.getHomeworkList(0, pageSize)
    response.value
  }
}
