/*
 * Loads one course's topics from a Supabase table that the caller names, decodes the rows to
 * TopicDTO, maps each to Topic and returns them wrapped in a Result.
 */
package com.example.quimica360.repository

import com.example.quimica360.data.SupabaseClient
import com.example.quimica360.data.dto.TopicDTO
import com.example.quimica360.data.mappers.toTopic
import io.github.jan.supabase.postgrest.from
import io.github.jan.supabase.postgrest.query.Order
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object GenericTopicRepository {

    /**
     * Runs on Dispatchers.IO so that the network call does not hold the caller's thread.
     */
    suspend fun getTopicsByCourse(courseId: String, tableName: String): Result<List<Topic>> = withContext(Dispatchers.IO) {
        try {
            // Usamos a tabela passada como argumento
            val response = SupabaseClient.client.from(tableName)
                .select {
                    filter {
                        eq("course_id", courseId)
                    }
                    // Rows come back sorted by order_index ascending, and the mapped list keeps
                    // that order.
                    order("order_index", Order.ASCENDING)
                }
                .decodeList<TopicDTO>()

            val topics = response.map { it.toTopic() }
            Result.success(topics)

        } catch (e: Exception) {
            // An exception from the query or from decoding becomes a failed Result instead of
            // propagating.
            Result.failure(e)
        }
    }
}
