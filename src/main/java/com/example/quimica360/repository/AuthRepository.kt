/*
 * Checks a typed username and password against the Supabase backend, and checks whether a username
 * is already taken. login calls the login_user database function and uses the first decoded row to
 * choose an AuthResult. Exceptions become Spanish error messages chosen by keywords found in the
 * exception text. userExists reads user_profiles rows and compares names on the device. Both
 * methods use the same client taken from SupabaseClient.
 */
package com.example.quimica360.repository

import android.util.Log
import com.example.quimica360.data.SupabaseClient
import com.example.quimica360.model.AuthResult
import com.example.quimica360.model.CurrentUser
import io.github.jan.supabase.postgrest.from
import io.github.jan.supabase.postgrest.postgrest
import io.github.jan.supabase.postgrest.query.Columns
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

class AuthRepository {

    companion object {
        private const val TAG = "AuthRepository"
    }

    /**
     * Both methods send their queries through this one client.
     */
    private val supabase = SupabaseClient.client

    //Verifica credenciales contra la tabla user_profiles con la función login_user (supabase/schema.sql).
    //Compara por `nombre` (el nombre de usuario introducido).
    // La contraseña se comprueba en la base de datos contra su hash; ninguna contraseña llega al dispositivo.
    // Si el usuario existe y la contraseña coincide → AuthResult.Success.
    suspend fun login(username: String, password: String): AuthResult {
        // Any Exception from the call or from decoding is caught below, so login reports failures
        // as AuthResult.Error instead of rethrowing.
        return try {
            Log.d(TAG, "🔐 Intentando login para usuario: $username")

            // Buscar usuario por nombre (case-insensitive)
            val user = supabase.postgrest.rpc("login_user", buildJsonObject {
                // The keys p_nombre and p_password must match the argument names of login_user; a
                // mismatch makes the call fail and ends in the catch block.
                put("p_nombre", username)
                put("p_password", password)
            }).decodeList<UserLoginDTO>().firstOrNull()

            // Branches are tested in order, so a row with hasPassword false gets the no-password
            // message whatever passwordOk holds.
            when {
                // Usuario no existe
                user == null -> {
                    Log.w(TAG, "❌ Usuario no encontrado: $username")
                    AuthResult.Error("Usuario no encontrado. Verifica tu nombre de usuario.")
                }

                // Usuario existe pero no tiene contraseña configurada
                !user.hasPassword -> {
                    Log.w(TAG, "⚠️ Usuario sin contraseña configurada: $username")
                    AuthResult.Error("Tu cuenta no tiene contraseña configurada. Contacta con tu profesor.")
                }

                // Contraseña incorrecta
                !user.passwordOk -> {
                    Log.w(TAG, "❌ Contraseña incorrecta para usuario: $username")
                    AuthResult.Error("Contraseña incorrecta. Inténtalo de nuevo.")
                }

                // ✅ Login correcto
                else -> {
                    Log.d(TAG, "✅ Login exitoso para usuario: $username (id: ${user.id}, course: ${user.courseId})")
                    // nombre falls back to the typed username when the row's nombre is null;
                    // avatarUrl and courseId are passed through unchanged.
                    AuthResult.Success(
                        CurrentUser(
                            id = user.id,
                            nombre = user.nombre ?: username,
                            avatarUrl = user.avatarUrl,
                            courseId = user.courseId
                        )
                    )
                }
            }

        } catch (e: Exception) {
            Log.e(TAG, "❌ Error de conexión durante login: ${e.message}", e)
            // Keyword groups are tested in order and ignore case: a message with "Timeout" gives
            // the connection text, and one with both "network" and "401" also gives it. A null
            // message skips every check and ends in the generic text with "desconocido".
            val mensajeError = when {
                e.message?.contains("network", ignoreCase = true) == true ||
                        e.message?.contains("timeout", ignoreCase = true) == true ||
                        e.message?.contains("connection", ignoreCase = true) == true ||
                        e.message?.contains("unreachable", ignoreCase = true) == true ->
                    "Error de conexión. Verifica tu conexión a internet."
                e.message?.contains("401", ignoreCase = true) == true ||
                        e.message?.contains("403", ignoreCase = true) == true ->
                    "Error de autenticación con el servidor. Contacta con soporte."
                else ->
                    "Error inesperado: ${e.message ?: "desconocido"}"
            }
            AuthResult.Error(mensajeError)
        }
    }

    //Verifica si un nombre de usuario ya existe en la base de datos.
    suspend fun userExists(username: String): Boolean {
        return try {
            // The query has no filter, so every row's id, nombre and course_id is fetched and
            // matched locally.
            val users = supabase.from("user_profiles")
                .select(Columns.list("id", "nombre", "course_id"))
                .decodeList<UserLoginDTO>()
            // The match ignores case, so "Ana" matches a stored "ana"; rows with a null nombre
            // never match.
            users.any { it.nombre?.equals(username, ignoreCase = true) == true }
        } catch (e: Exception) {
            Log.e(TAG, "Error verificando existencia de usuario: ${e.message}", e)
            // A failed query returns false, the same value as a name that is not taken.
            false
        }
    }
}
