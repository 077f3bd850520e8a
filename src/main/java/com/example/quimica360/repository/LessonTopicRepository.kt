package com.example.quimica360.repository

object LessonTopicRepository {
    /**
     * Obtiene los temas de lección para un curso específico
     */
    suspend fun getTopicsByCourse(courseId: String): Result<List<Topic>> {
        // Delegates to GenericTopicRepository, passing "lesson_topics" as the second argument.
        return GenericTopicRepository.getTopicsByCourse(courseId, "lesson_topics")
    }
}
