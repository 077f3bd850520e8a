package com.example.quimica360.util

import com.example.quimica360.model.CurrentUser

/**
 * Singleton para gestionar la sesión del usuario actual.
 *
 * NOTA IMPORTANTE:
 * - Esta implementación guarda el usuario en memoria únicamente
 * - Al cerrar la app, se pierde la sesión
 *
 * Para persistencia entre sesiones, necesitarías usar:
 * - SharedPreferences (simple)
 * - DataStore (moderno, recomendado)
 */
object SessionManager {

    /**
     * Null means logged out; every getter below derives from this single field.
     */
    private var currentUser: CurrentUser? = null

    /**
     * Guarda el usuario logueado en la sesión
     */
    fun setCurrentUser(user: CurrentUser) {
        // Replaces any previous user without clearing first.
        currentUser = user
    }

    /**
     * Obtiene el usuario actual (null si no hay sesión)
     */
    fun getCurrentUser(): CurrentUser? = currentUser

    /**
     * Obtiene el UID del usuario actual (null si no hay sesión)
     */
    fun getCurrentUserId(): String? = currentUser?.id

    /**
     * Obtiene el nombre del usuario actual
     */
    fun getCurrentUserName(): String? = currentUser?.nombre

    /**
     * Verifica si hay un usuario logueado
     */
    fun isLoggedIn(): Boolean = currentUser != null

    /**
     * Cierra la sesión (logout)
     */
    fun clearSession() {
        currentUser = null
    }

    /**
     * Valida que hay usuario y obtiene su ID (versión segura)
     * Lanza excepción si no hay usuario logueado
     */
    fun requireCurrentUserId(): String {
        // Throws instead of returning null, so callers get a non-null id but must expect
        // IllegalStateException when nobody is logged in.
        return currentUser?.id
            ?: throw IllegalStateException("No hay usuario logueado. Redirigir a Login.")
    }
}
