/*
 * Names the three actions a user can request on one log entry.
 */
package com.synoza.ui.logs

enum class LogAction { VIEW, SEND, DELETE }
