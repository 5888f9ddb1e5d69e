package app.profile.listeners

import android.view.View
import com.synoza.models.Company
import com.synoza.ui.profile.ProfileScreen

/**
 * Listener для отслеживания изменений макета экрана профиля компании
 */
class ProfileLayoutListener(
    private val screen: ProfileScreen,
    private val company: Company
) : View.OnLayoutChangeListener {

    /**
     * One-shot hook that runs once after the first layout of v.
     */
    override fun onLayoutChange(
        v: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        // Удаляем слушатель после первого вызова
        v.removeOnLayoutChangeListener(this)

        // The removal above comes first, so any relayout triggered by these two calls cannot run
        // this setup again.
        screen.fitCompanyName(company.name)

        // Настраиваем начальные состояния UI
        screen.applyCompanyInfoState(screen.companyInfoExpanded)
    }
}
