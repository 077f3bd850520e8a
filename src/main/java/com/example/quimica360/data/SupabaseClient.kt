package com.example.quimica360.data

import io.github.jan.supabase.createSupabaseClient
import io.github.jan.supabase.postgrest.Postgrest
import io.github.jan.supabase.serializer.KotlinXSerializer
import kotlinx.serialization.json.Json
import io.github.jan.supabase.SupabaseClient as SupabaseKtClient

/**
 * Cliente único de Supabase que usan los repositorios.
 * La URL y la clave salen de las propiedades del sistema (o variables de entorno) supabase.url y
 * supabase.key; por defecto apuntan al servidor local de esta máquina (ver stubs/supabase).
 */
object SupabaseClient {
    val url: String = setting("supabase.url", "SUPABASE_URL", "http://127.0.0.1:54321")
    private val key: String = setting("supabase.key", "SUPABASE_KEY", "local-anon-key")

    val client: SupabaseKtClient by lazy {
        createSupabaseClient(url, key) {
            // select * devuelve más columnas de las que tienen algunos DTO
            defaultSerializer = KotlinXSerializer(Json { ignoreUnknownKeys = true })
            install(Postgrest)
        }
    }

    private fun setting(property: String, env: String, default: String): String =
        System.getProperty(property) ?: System.getenv(env) ?: default
}
