package com.example.quimica360.repository

object QuizTopicRepository {
    /**
     * Obtiene los temas de quiz para un curso específico
     */
    suspend fun getTopicsByCourse(courseId: String): Result<List<Topic>> {
        return GenericTopicRepository.getTopicsByCourse(courseId, "quiz_topics")
    }
}
