package app.learn.videos

import com.synoza.R
import ui.base.BaseFragment

/** The videos tab of the learn screen. */
class TabVideosFragment : BaseFragment(R.layout.fragment_tab_videos)
