/*
 * Names the task-level and upload-level stages a progress report can carry.
 */
package de.norviza.android.goup

enum class EUploadProgressState {
    IDLE, TASK_STARTED, UPLOAD_STARTED, PROGRESS, UPLOAD_FINISHED, UPLOAD_FAILED, TASK_FINISHED, TASK_FAILED
}
