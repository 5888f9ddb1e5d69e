/*
 * Hosts two child list fragments, pending and done, and swaps between them with a fade when one of
 * the two buttons is clicked. The selected tab lives in currentTab, which is saved by enum name
 * and read back in onCreate. With that value, onViewCreated either shows the default pending tab
 * or, after recreation, only recolors the buttons. Button tints animate between a normal and a
 * selected color, and onViewLaidOut runs once after the root's layout completes.
 */
package ui.homework

import android.animation.ValueAnimator
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Lifecycle
import com.google.android.material.button.MaterialButton
import com.synoza.R
import com.synoza.databinding.FragmentHomeworkListTabBinding
import com.synoza.utils.extensions.resolveColor
import app.animation.TintUpdateListener
import app.extensions.getRequiredString
import app.extensions.viewBindingFragment
import ui.base.BaseChildFragment
import ui.homework_list.done.HomeworkListDoneFragment
import ui.homework_list.pending.HomeworkListPendingFragment

class HomeworkListTabFragment : BaseChildFragment(R.layout.fragment_homework_list_tab) {

  companion object {
    /**
     * Ordinal of the first constant, so 0.
     */
    val INITIAL_INDEX = HomeworkTab.LIST_PENDING.ordinal
  }

  enum class HomeworkTab {
    LIST_PENDING,
    LIST
  }

  private val binding by viewBindingFragment(FragmentHomeworkListTabBinding::bind)

  val tabName = "HomeworkListTab"
  val showTopBar = true

  private val tintNormal by lazy {
    resolveColor(R.color.homework_list_button_tint_normal)
  }

  private val tintSelected by lazy {
    resolveColor(R.color.homework_list_button_tint_selected)
  }

  private var currentTab: HomeworkTab? = null

  /**
   * Animates the background tint from its current default color, and returns early if the button
   * has no tint list or already has the target color.
   */
  fun MaterialButton.animateTint(newColor: Int) {
    val currentColor = backgroundTintList?.defaultColor ?: return
    if (currentColor == newColor) return

    // Before STARTED, the color is set directly instead of being animated over 300 ms.
    if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
      ValueAnimator.ofArgb(currentColor, newColor).apply {
        addUpdateListener(TintUpdateListener(this@animateTint))
        duration = 300L
        start()
      }
    } else {
      backgroundTintList = ColorStateList.valueOf(newColor)
    }
  }

  private fun updateButtonTints(tab: HomeworkTab) {
    when (tab) {
      HomeworkTab.LIST_PENDING -> {
        binding.buttonPending.animateTint(tintSelected)
        binding.buttonDone.animateTint(tintNormal)
      }
      HomeworkTab.LIST -> {
        binding.buttonPending.animateTint(tintNormal)
        binding.buttonDone.animateTint(tintSelected)
      }
    }
  }

  /**
   * Selecting the current tab again returns early, so repeated clicks build no transaction and
   * leave the tints unchanged.
   */
  private fun showTab(tab: HomeworkTab) {
    if (currentTab == tab) {
      return
    }

    val transaction = childFragmentManager.beginTransaction()
    transaction.setCustomAnimations(R.anim.fragment_fade_enter, R.anim.fragment_fade_exit)

    // Remove previous fragment.
    val previous = childFragmentManager.findFragmentByTag(currentTab?.name)
    if (previous != null) {
      transaction.remove(previous)
    }

    // Show new one fragment.
    val attachedFragment = childFragmentManager.findFragmentByTag(tab.name)
    if (attachedFragment != null) {
      transaction.attach(attachedFragment)
    } else {
      val newFragment = when (tab) {
        HomeworkTab.LIST_PENDING -> HomeworkListPendingFragment()
        HomeworkTab.LIST -> HomeworkListDoneFragment()
      }
      transaction.add(R.id.fragment, newFragment, tab.name)
    }
    currentTab = tab
    transaction.commit()

    updateButtonTints(tab)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    if (savedInstanceState == null) {
      return
    }

    // Restores the tab from its enum name, and valueOf throws if the stored name matches no
    // constant.
    val fragmentName = savedInstanceState.getRequiredString("currentFragmentName")
    currentTab = HomeworkTab.valueOf(fragmentName)
  }

  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    outState.putString("currentFragmentName", currentTab?.name)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    initViews()

    val tab = currentTab
    // After recreation the fragment manager restores the child fragment, so only the tints need
    // refreshing.
    if (tab == null) {
      showTab(HomeworkTab.LIST_PENDING)
    } else {
      updateButtonTints(tab)
    }

    binding.buttonPending.setOnClickListener {
      showTab(HomeworkTab.LIST_PENDING)
    }

    binding.buttonDone.setOnClickListener {
      showTab(HomeworkTab.LIST)
    }

    // If the root already has a finished layout, onViewLaidOut runs now, otherwise it waits for
    // the next layout pass.
    if (binding.root.isLaidOut && !binding.root.isLayoutRequested) {
      onViewLaidOut()
    } else {
      binding.root.addOnLayoutChangeListener(
        object : View.OnLayoutChangeListener {
          override fun onLayoutChange(
            view: View,
            left: Int,
            top: Int,
            right: Int,
            bottom: Int,
            oldLeft: Int,
            oldTop: Int,
            oldRight: Int,
            oldBottom: Int
          ) {
            // Removing the listener first means onViewLaidOut runs once, not on every later
            // layout.
            view.removeOnLayoutChangeListener(this)
            onViewLaidOut()
          }
        }
      )
    }
  }
}
