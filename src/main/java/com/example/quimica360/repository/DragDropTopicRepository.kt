/*
 * Loads a course's drag-and-drop topics by delegating to the shared topic repository's
 * "dragdrop_topics" table.
 */
package com.example.quimica360.repository

object DragDropTopicRepository {
    suspend fun getTopicsByCourse(courseId: String): Result<List<Topic>> {
        return GenericTopicRepository.getTopicsByCourse(courseId, "dragdrop_topics")
    }
}
