/*
 * Shows how many completed mission tasks fall into the gold, silver and bronze levels. The
 * constructor inflates the badge layout and, when the showLabel attribute is false, hides the
 * badge titles and zeroes the image margins. setMissions then tallies completed tasks by level and
 * writes the three counts, fading the change in on every call after the first.
 */
package com.synoza.ui.main.tabs.missions

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.transition.Fade
import androidx.transition.TransitionManager
import com.synoza.R.styleable.TaskBadgesView as TaskBadgesAttrs
import app.extensions.setMargins
import com.synoza.R
import com.synoza.models.missionsTree.Mission

class TaskBadgesView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {
    /**
     * Cleared by the first setMissions call, so only later updates animate.
     */
    private var firstLoad = true

    init {
        LayoutInflater.from(context).inflate(R.layout.view_task_badges, this)

        // The show-label flag defaults to true; recycle sits in finally so
        // the typed array is released even if a lookup throws.
        context.theme.obtainStyledAttributes(attrs, TaskBadgesAttrs, 0, 0).apply {
            try {
                val showLabel = getBoolean(R.styleable.TaskBadgesView_showLabel, true)
                if (!showLabel) {
                    findViewById<TextView>(R.id.textTitleBadgeBronze).visibility = View.GONE
                    findViewById<TextView>(R.id.textTitleBadgeSilver).visibility = View.GONE
                    findViewById<TextView>(R.id.textTitleBadgeGold).visibility = View.GONE
                    findViewById<ImageView>(R.id.imageBadgeGold).setMargins(0, 0, 0, 0)
                    findViewById<ImageView>(R.id.imageBadgeSilver).setMargins(0, 0, 0, 0)
                    findViewById<ImageView>(R.id.imageBadgeBronze).setMargins(0, 0, 0, 0)
                }
            } finally {
                recycle()
            }
        }
    }

    /**
     * Counts start from zero on each call, so an empty list shows 0 on every badge.
     */
    fun setMissions(missions: List<Mission>) {
        var gold = 0
        var silver = 0
        var bronze = 0

        for (mission in missions)
            for (task in mission.tasks)
                if (task.completed)
                    // Level 1 counts as gold, 2 as silver and 3 as bronze; completed tasks at any
                    // other level are not counted. For example, completed tasks at levels 1, 1 and
                    // 3 give gold 2, silver 0 and bronze 1.
                    when (task.level) {
                        1 -> gold++
                        2 -> silver++
                        3 -> bronze++
                    }

        // The first update is shown without animation
        if (firstLoad) {
            firstLoad = false
        } else {
            // beginDelayedTransition records the layout before the text setters below run, so
            // their changes animate as a 200 ms fade; it must come before those setters.
            Fade().apply {
                mode = Fade.IN or Fade.OUT
                duration = 200
            }.also {
                TransitionManager.beginDelayedTransition(this, it)
            }
        }

        findViewById<TextView>(R.id.textBadgeBronze).text = bronze.toString()
        findViewById<TextView>(R.id.textBadgeSilver).text = silver.toString()
        findViewById<TextView>(R.id.textBadgeGold).text = gold.toString()
    }
}
