package com.example.quimica360.testing

import java.io.File

/**
 * Sustituto local de Supabase para los tests (stubs/supabase/start.sh): PostgreSQL con
 * supabase/schema.sql y supabase/seed.sql recién cargados y el servidor REST en la URL que usa
 * SupabaseClient (propiedad supabase.url o SUPABASE_URL; por defecto http://127.0.0.1:54321).
 */
object SupabaseStandIn {

    // Una propiedad del sistema y no un campo: Robolectric puede cargar esta clase más de una vez.
    private const val STARTED = "quimica360.standin.started"

    /** Arranca el sustituto una sola vez por JVM, con los datos de ejemplo. */
    @Synchronized
    fun start() {
        if (System.getProperty(STARTED) != null) return
        run("start")
        System.setProperty(STARTED, "true")
    }

    /** Vuelve a cargar los datos de ejemplo, para un test que necesita empezar de cero. */
    @Synchronized
    fun reload() {
        if (System.getProperty(STARTED) == null) start() else run("reload")
    }

    /** Para el sustituto, para probar una carga sin conexión; reload() lo vuelve a arrancar. */
    @Synchronized
    fun stop() = run("stop")

    private fun run(command: String) {
        val script = File(System.getProperty("user.dir"), "stubs/supabase/start.sh")
        val builder = ProcessBuilder("bash", script.path, command).redirectErrorStream(true)
        System.getProperty("supabase.url")?.let { builder.environment()["SUPABASE_URL"] = it }
        val process = builder.start()
        val output = process.inputStream.bufferedReader().readText()
        check(process.waitFor() == 0) { "${script.path} $command falló:\n$output" }
    }
}
