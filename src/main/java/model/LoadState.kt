/*
 * The values are ordered, so a check that a task is running can compare positions in the order
 * from LOADING onward.
 */
package model

/**
 * State of one keyed task of a view model, in order: a task at LOADING or later is running.
 * SHOW_LOADING follows LOADING once the task has run long enough to show a progress indicator.
 */
enum class LoadState {
    IDLE,
    LOADING,
    SHOW_LOADING,
}
