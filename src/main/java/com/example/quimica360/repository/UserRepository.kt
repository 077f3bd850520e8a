package com.example.quimica360.repository

import android.util.Log
import com.example.quimica360.data.SupabaseClient
import com.example.quimica360.data.dto.UserProfileDTO
import com.example.quimica360.data.dto.UserStatsDTO
import com.example.quimica360.data.mappers.toUserProfile
import com.example.quimica360.data.mappers.toUserProfileDTO
import com.example.quimica360.data.mappers.toUserStats
import com.example.quimica360.model.UserProfile
import com.example.quimica360.model.UserProfileData
import com.example.quimica360.model.UserProfileStats
import com.example.quimica360.util.SessionManager
import io.github.jan.supabase.postgrest.from
import io.github.jan.supabase.postgrest.query.Columns

/**
 * Repositorio de datos de usuario respaldado por Supabase.
 */
class UserRepository {
    private val supabase = SupabaseClient.client

    /**
     * Obtiene los datos de perfil de usuario desde SUPABASE.
     */
    suspend fun getUserProfileData(userId: String): Result<UserProfileData> {
        // This function never returns a failure. A missing profile row, a missing stats row or any
        // exception all yield the mock data from getMockUserProfileData.
        return try {
            Log.d("UserRepository", "Obteniendo datos de perfil para userId=$userId")

            // Obtener perfil de Supabase
            val profileResponse = supabase.from("user_profiles")
                .select(Columns.ALL)
                .decodeList<UserProfileDTO>()

            // The whole table is decoded and matched by id in memory. If several rows share the
            // id, the first one is used.
            val profileDto = profileResponse.find { it.id == userId }

            // Obtener estadísticas de Supabase
            val statsResponse = supabase.from("user_stats")
                .select(Columns.ALL)
                .decodeList<UserStatsDTO>()

            val statsDto = statsResponse.find { it.userId == userId }

            // Si tenemos datos en Supabase, usarlos
            if (profileDto != null && statsDto != null) {
                val userProfile = profileDto.toUserProfile()
                val userStats = statsDto.toUserStats()

                // Obtener nombre del curso
                val courseName = CourseRepository().getCourseName(userProfile.nivel)
                // The course name replaces both courseName and nivel. nivel is read on the line
                // above before it is overwritten, so this call must stay after getCourseName.
                val updatedProfile = userProfile.copy(
                    courseName = courseName,
                    nivel = courseName
                )

                Log.d("UserRepository", "✅ Datos obtenidos - Usuario: ${updatedProfile.nombre}, Curso: ${courseName}")
                return Result.success(UserProfileData(updatedProfile, userStats))
            }

            // Fallback a mock si no hay datos en Supabase
            Log.w("UserRepository", "⚠️ No se encontró perfil en Supabase, usando datos MOCK")
            return Result.success(getMockUserProfileData(userId))

        } catch (e: Exception) {
            Log.e("UserRepository", "❌ Error obteniendo perfil de usuario: ${e.message}", e)
            // Fallback a mock en caso de error
            return Result.success(getMockUserProfileData(userId))
        }
    }

    /**
     * Actualiza el perfil de usuario en SUPABASE.
     */
    suspend fun updateUserProfile(userProfile: UserProfile): Result<Unit> {
        return try {
            Log.d("UserRepository", "Actualizando perfil de usuario: ${userProfile.id}")

            val profileDto = userProfile.toUserProfileDTO()

            supabase.from("user_profiles")
                .update(profileDto) {
                    filter {
                        // Only rows whose id equals the profile id are updated. If none match, no
                        // exception is raised here and success is still returned.
                        eq("id", userProfile.id)
                    }
                }

            Log.d("UserRepository", "✅ Perfil actualizado correctamente")
            Result.success(Unit)
        } catch (e: Exception) {
            Log.e("UserRepository", "❌ Error actualizando perfil: ${e.message}", e)
            Result.failure(e)
        }
    }

    /**
     * Actualiza las estadísticas de usuario en SUPABASE.
     */
    suspend fun updateUserStats(stats: UserProfileStats): Result<Unit> {
        return try {
            Log.d("UserRepository", "Actualizando estadísticas de usuario: ${stats.userId}")

            // Buscar el registro existente
            val statsResponse = supabase.from("user_stats")
                .select(Columns.ALL)
                .decodeList<UserStatsDTO>()

            val existingStats = statsResponse.find { it.userId == stats.userId }

            // With no existing stats row nothing is updated, and the method returns a failure.
            if (existingStats == null) {
                Log.w("UserRepository", "⚠️ No se encontraron estadísticas para el usuario ${stats.userId}")
                return Result.failure(Exception("No se encontraron estadísticas para el usuario ${stats.userId}"))
            }

            // Crear DTO actualizado
            val statsDto = UserStatsDTO(
                existingStats.id,
                stats.userId,
                stats.actividadesCompletadas,
                stats.juegosJugados,
                stats.quizzesRealizados,
                stats.puntuacionMedia,
                stats.rachaActual,
                stats.progresoGeneral
            )

            // Actualizar en Supabase
            supabase.from("user_stats")
                .update(statsDto) {
                    filter {
                        // The filter is on user_id, so every row carrying that user id receives
                        // these values. The id inside the DTO is taken from the first matching
                        // row.
                        eq("user_id", stats.userId)
                    }
                }

            Log.d("UserRepository", "✅ Estadísticas actualizadas correctamente")
            Result.success(Unit)
        } catch (e: Exception) {
            Log.e("UserRepository", "❌ Error actualizando estadísticas: ${e.message}", e)
            Result.failure(e)
        }
    }

    /**
     * Incrementa el contador de actividades completadas en SUPABASE.
     */
    suspend fun incrementActivityCount(userId: String): Result<Unit> {
        // counterName only labels the log messages; the increment itself is done by updateFn.
        return incrementCounter(userId, "actividades") { dto ->
            dto.copy(actividadesCompletadas = dto.actividadesCompletadas + 1)
        }
    }

    /**
     * Incrementa el contador de juegos jugados en SUPABASE.
     */
    suspend fun incrementGameCount(userId: String): Result<Unit> {
        return incrementCounter(userId, "juegos") { dto ->
            dto.copy(juegosJugados = dto.juegosJugados + 1)
        }
    }

    /**
     * Incrementa el contador de quizzes realizados en SUPABASE.
     */
    suspend fun incrementQuizzCount(userId: String): Result<Unit> {
        return incrementCounter(userId, "quizzes") { dto ->
            dto.copy(quizzesRealizados = dto.quizzesRealizados + 1)
        }
    }

    /**
     * Función genérica para incrementar contadores en SUPABASE.
     */
    private suspend fun incrementCounter(
        userId: String,
        counterName: String,
        updateFn: (UserStatsDTO) -> UserStatsDTO
    ): Result<Unit> {
        return try {
            Log.d("UserRepository", "Incrementando contador de $counterName para userId=$userId")

            // Obtener estadísticas actuales
            val statsResponse = supabase.from("user_stats")
                .select(Columns.ALL)
                .decodeList<UserStatsDTO>()

            val currentStats = statsResponse.find { it.userId == userId }

            // When the user has no stats row, nothing is written and the result is still success.
            if (currentStats != null) {
                val updatedStats = updateFn(currentStats)

                // Actualizar en Supabase
                supabase.from("user_stats")
                    .update(updatedStats) {
                        filter {
                            eq("user_id", userId)
                        }
                    }

                Log.d("UserRepository", "✅ Contador de $counterName incrementado")
            }

            Result.success(Unit)
        } catch (e: Exception) {
            Log.e("UserRepository", "❌ Error incrementando $counterName: ${e.message}", e)
            Result.failure(e)
        }
    }

    /**
     * Actualiza la racha de días consecutivos en SUPABASE.
     */
    suspend fun updateStreak(userId: String): Result<Int> {
        return try {
            Log.d("UserRepository", "Actualizando racha para userId=$userId")

            // Obtener estadísticas actuales
            val statsResponse = supabase.from("user_stats")
                .select(Columns.ALL)
                .decodeList<UserStatsDTO>()

            val currentStats = statsResponse.find { it.userId == userId }

            // When no stats row exists, nothing is written and 1 is returned as success.
            if (currentStats == null) {
                Log.w("UserRepository", "⚠️ No se encontraron stats, devolviendo racha mock")
                return Result.success(1)
            }

            // Incrementar racha
            val diasConsecutivos = currentStats.rachaActual + 1

            // The streak rises by one on every call, with no check of dates in this function. For
            // example, rachaActual 3 becomes 4, is written back and is returned.
            val updatedStats = currentStats.copy(rachaActual = diasConsecutivos)

            // Actualizar en Supabase
            supabase.from("user_stats")
                .update(updatedStats) {
                    filter {
                        eq("user_id", userId)
                    }
                }

            Log.d("UserRepository", "✅ Racha actualizada a $diasConsecutivos")
            Result.success(diasConsecutivos)
        } catch (e: Exception) {
            Log.e("UserRepository", "❌ Error actualizando racha: ${e.message}", e)
            // An exception here still returns success with 1, so callers of updateStreak never
            // receive a failure and cannot tell a stored streak from this default.
            Result.success(1) // Devolver al menos 1 en caso de error
        }
    }

    /**
     * Datos mock como fallback en caso de que Supabase no tenga datos.
     */
    private fun getMockUserProfileData(userId: String): UserProfileData {
        val userName = SessionManager.getCurrentUserName()

        // The registration date is set one week back: 7 * 24 * 60 * 60 * 1000 = 604,800,000 ms.
        // That fits in an Int, so the product does not overflow before it is subtracted from the
        // Long.
        val mockProfile = UserProfile(
            id = userId,
            nombre = userName ?: "Usuario",
            email = "usuario@correo.example",
            avatarUrl = null,
            nivel = "Sin curso asignado",
            courseName = "Sin curso asignado",
            fechaRegistro = System.currentTimeMillis() - (7 * 24 * 60 * 60 * 1000)
        )

        val mockStats = UserProfileStats(
            userId = userId,
            actividadesCompletadas = 5,
            juegosJugados = 8,
            quizzesRealizados = 6,
            puntuacionMedia = 7.5,
            rachaActual = 3,
            progresoGeneral = 25.0,
            ultimaActividad = System.currentTimeMillis()
        )

        return UserProfileData(mockProfile, mockStats)
    }
}
