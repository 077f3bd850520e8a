/*
 * Loads a formula-to-name matching exercise from Supabase and saves a player's result. Loading
 * reads one collection row by course and topic, then its items sorted by order_index, then the
 * formulas and the names whose ids those items list. It maps them to models and shuffles each
 * list. Each query is retried up to three times; a missing collection, no items, or no formulas or
 * names leads to the mock set instead of an error. Saving looks the collection up again and
 * inserts one result row, and neither method depends on the other having run first.
 */
package com.example.quimica360.repository

import android.util.Log
import androidx.compose.ui.graphics.Color
import com.example.quimica360.data.SupabaseClient
import com.example.quimica360.data.dto.DragDropCollectionDTO
import com.example.quimica360.data.dto.DragDropItemDTO
import com.example.quimica360.data.dto.DragDropResultInsertDTO
import com.example.quimica360.data.dto.FormulaDTO
import com.example.quimica360.data.dto.FormulaNameDTO
import com.example.quimica360.data.mappers.toFormula
import com.example.quimica360.data.mappers.toNameTarget
import com.example.quimica360.model.Atom
import com.example.quimica360.model.Formula
import com.example.quimica360.model.Molecule
import com.example.quimica360.model.NameTarget
import io.github.jan.supabase.postgrest.from
import io.github.jan.supabase.postgrest.query.Order
import kotlinx.coroutines.delay

/**
 * Holds no mutable state: only a log tag and the client reference, so one instance can serve
 * repeated and concurrent calls.
 */
class DragDropRepository {

    companion object { private const val TAG = "DragDropRepository" }

    /**
     * Read once when the repository is created; both public methods send all their queries through
     * this client.
     */
    private val supabase = SupabaseClient.client

    /**
     * Carga fórmulas y nombres desde Supabase para una colección específica
     * (basado en courseId y topicId)
     */
    suspend fun getFormulasAndNames(
        courseId: String,
        topicId: String
    ): Result<Pair<List<Formula>, List<NameTarget>>> {
        // A missing collection, empty items, or empty formulas or names end in Result.success
        // with mock data, which is two empty lists for every course and topic pair except one.
        // An exception on the last attempt of a query, or any other exception, is a failure.
        return try {
            Log.d(TAG, "Obteniendo fórmulas y nombres: courseId=$courseId, topicId=$topicId")

            // 1. Obtener la colección para este tema (con reintentos)
            var collection: DragDropCollectionDTO? = null
            // Counts attempts 1 to 3; it is incremented before the query, so the waits and the
            // last-attempt check below use the current attempt.
            var collAttempt = 0
            // Stops on the first non-null collection or after the third attempt. A query that
            // succeeds but returns null is repeated at once, with no wait, because only the catch
            // branch delays.
            while (collAttempt < 3 && collection == null) {
                collAttempt++
                try {
                    val startTime = System.currentTimeMillis()
                    collection = supabase
                        .from("dragdrop_collections")
                        .select {
                            filter {
                                eq("course_id", courseId)
                                eq("topic_id", topicId)
                            }
                            // With limit(1), if several collections share the same course and
                            // topic, only the first row the server sends back is used.
                            limit(1)
                        }
                        .decodeSingleOrNull<DragDropCollectionDTO>()

                    val elapsed = System.currentTimeMillis() - startTime
                    println("[DragDropRepository] fetch collection attempt=$collAttempt elapsed=${elapsed}ms collection=${collection?.id}")
                } catch (e: Exception) {
                    Log.w(TAG, "Attempt $collAttempt: error fetching collection: ${e.message}")
                    // Attempts 1 and 2 wait 250 ms and then 500 ms. The third failure is rethrown
                    // to the outer catch, which returns Result.failure.
                    if (collAttempt == 3) throw e
                    delay(250L * collAttempt) // backoff lineal
                }
            }

            // Reached after three queries that returned no row.
            if (collection == null) {
                Log.w(TAG, "No se encontró colección en Supabase (after retries), usando datos MOCK for courseId=$courseId topicId=$topicId")
                return Result.success(getMockFormulasAndNames(courseId, topicId))
            }

            // 2. Obtener los items (relaciones) de esta colección (con reintentos)
            var items: List<DragDropItemDTO> = emptyList()
            var itemsAttempt = 0
            // An empty item list is retried, like an exception, after a wait of 200 ms times the
            // counter. If still empty after the loop the method falls back to mock data.
            while (itemsAttempt < 3 && items.isEmpty()) {
                itemsAttempt++
                try {
                    val startTime = System.currentTimeMillis()
                    items = supabase
                        .from("dragdrop_items")
                        .select {
                            filter {
                                // collection is non-null here because the null case has already
                                // returned.
                                eq("collection_id", collection.id)
                            }
                            // Steps 3 and 4 reload rows by id and step 6 shuffles them, so this
                            // order does not reach the returned lists.
                            order("order_index", Order.ASCENDING)
                        }
                        .decodeList<DragDropItemDTO>()
                    val elapsed = System.currentTimeMillis() - startTime
                    println("[DragDropRepository] fetch items attempt=$itemsAttempt elapsed=${elapsed}ms items_count=${items.size} for collection=${collection.id}")
                    if (items.isEmpty()) {
                        // Log pista para depuración: verificar que existan items en la tabla
                        Log.w(TAG, "No items found on attempt $itemsAttempt for collection=${collection.id}")
                        // Runs after the third empty result too, so a collection with no items
                        // costs 200 + 400 + 600 ms of waiting before the mock fallback.
                        delay(200L * itemsAttempt)
                    }
                } catch (e: Exception) {
                    Log.w(TAG, "Attempt $itemsAttempt: error fetching items: ${e.message}")
                    // Failed queries use the collection backoff instead: 250 ms, then 500 ms, then
                    // rethrow on the third attempt.
                    if (itemsAttempt == 3) throw e
                    delay(250L * itemsAttempt)
                }
            }

            if (items.isEmpty()) {
                Log.w(TAG, "No se encontraron items tras retries, usando datos MOCK for collection=${collection.id}")
                return Result.success(getMockFormulasAndNames(courseId, topicId))
            }

            // 3. Obtener las fórmulas (con reintentos)
            val formulaIds = items.map { it.formulaId }.distinct()
            var formulas: List<FormulaDTO> = emptyList()
            var formulasAttempt = 0
            // Only an empty result repeats the query, and it does so at once; only exceptions
            // wait, 200 ms and then 400 ms. A non-empty result with fewer rows than formulaIds is
            // accepted as it is.
            while (formulasAttempt < 3 && formulas.isEmpty()) {
                formulasAttempt++
                try {
                    val startTime = System.currentTimeMillis()
                    formulas = supabase
                        .from("formulas")
                        .select {
                            filter {
                                isIn("id", formulaIds)
                            }
                        }
                        .decodeList<FormulaDTO>()
                    val elapsed = System.currentTimeMillis() - startTime
                    println("[DragDropRepository] fetch formulas attempt=$formulasAttempt elapsed=${elapsed}ms count=${formulas.size}")
                } catch (e: Exception) {
                    Log.w(TAG, "Attempt $formulasAttempt: error fetching formulas: ${e.message}")
                    if (formulasAttempt == 3) throw e
                    delay(200L * formulasAttempt)
                }
            }

            // 4. Obtener los nombres (con reintentos)
            val nameIds = items.map { it.nameId }.distinct()
            var names: List<FormulaNameDTO> = emptyList()
            var namesAttempt = 0
            while (namesAttempt < 3 && names.isEmpty()) {
                namesAttempt++
                try {
                    val startTime = System.currentTimeMillis()
                    names = supabase
                        .from("formula_names")
                        .select {
                            filter {
                                isIn("id", nameIds)
                            }
                        }
                        .decodeList<FormulaNameDTO>()
                    val elapsed = System.currentTimeMillis() - startTime
                    println("[DragDropRepository] fetch names attempt=$namesAttempt elapsed=${elapsed}ms count=${names.size}")
                } catch (e: Exception) {
                    Log.w(TAG, "Attempt $namesAttempt: error fetching names: ${e.message}")
                    if (namesAttempt == 3) throw e
                    delay(200L * namesAttempt)
                }
            }

            // If either list is empty, the mock set replaces both, even when the other list loaded
            // fine.
            if (formulas.isEmpty() || names.isEmpty()) {
                Log.w(TAG, "Formulas or names empty after retries (formulas=${formulas.size}, names=${names.size}), falling back to MOCK")
                return Result.success(getMockFormulasAndNames(courseId, topicId))
            }

            // 5. Mapear a modelos
            var formulasModel = formulas.map { it.toFormula() }
            var namesModel = names.map { it.toNameTarget() }

            // 6. Aleatorizar el orden para cada columna
            formulasModel = formulasModel.shuffled()
            namesModel = namesModel.shuffled()

            Log.d(TAG, "Fórmulas: ${formulasModel.size}, Nombres: ${namesModel.size} (aleatorizadas)")
            Result.success(Pair(formulasModel, namesModel))

        } catch (e: Exception) {
            Log.e(TAG, "Error obteniendo fórmulas y nombres: ${e.message}", e)
            Result.failure(e)
        }
    }

    /**
     * Guarda el resultado del ejercicio drag & drop
     */
    suspend fun saveDragDropResult(
        userId: String,
        courseId: String,
        topicId: String,
        score: Int,
        totalMatches: Int,
        correctMatches: Int,
        attempts: Int = 0,
        timeSpentSeconds: Int? = null
    ): Result<Unit> {
        // Makes a single attempt, without the retries or mock fallback the loader uses.
        return try {
            Log.d(TAG, "Guardando resultado drag & drop para usuario: $userId")

            // Obtener la colección para obtener su ID
            val collection = supabase.from("dragdrop_collections").select {
                filter {
                    eq("course_id", courseId)
                    eq("topic_id", topicId)
                }
                limit(1L)
            }.decodeSingleOrNull<DragDropCollectionDTO>()

            // A missing collection is a failure: there is nothing to attach the result to.
            if (collection == null) {
                Log.w(TAG, "No se encontró colección, no se puede guardar resultado")
                return Result.failure(Exception("No se encontró colección para courseId=$courseId topicId=$topicId"))
            }

            // The counts go in as given. Nothing here checks that correctMatches is at most
            // totalMatches or that score lies in a range.
            val resultInsert = DragDropResultInsertDTO(
                userId = userId,
                collectionId = collection.id,
                score = score,
                totalMatches = totalMatches,
                correctMatches = correctMatches,
                attempts = attempts,
                timeSpentSeconds = timeSpentSeconds
            )

            // If the insert throws, the catch below turns it into Result.failure.
            supabase.from("dragdrop_results").insert(listOf(resultInsert))

            Log.d(TAG, "Resultado guardado exitosamente")
            Result.success(Unit)
        } catch (e: Exception) {
            Log.e(TAG, "Error guardando resultado: ${e.message}", e)
            Result.failure(e)
        }
    }

    // ====== MÉTODOS DE FALLBACK CON DATOS MOCK ======

    /**
     * Retorna datos MOCK de fórmulas y nombres si Supabase no tiene datos
     */
    private fun getMockFormulasAndNames(courseId: String, topicId: String): Pair<List<Formula>, List<NameTarget>> {
        Log.d(TAG, "Usando datos MOCK para courseId=$courseId, topicId=$topicId")

        return when {
            // Only this exact course and topic pair gets mock content; the comparison is exact and
            // case-sensitive.
            Pair(courseId, topicId) == Pair("quimica-basica", "compuestos-basicos") -> {
                // Shuffled separately from the names below, like the loaded data in step 6.
                val formulas = listOf(
                    Formula(id = 1, text = "H(2)O", color = Color(0xFF1B7A9C)),
                    Formula(id = 2, text = "CO(2)", color = Color(0xFFE74C3C)),
                    Formula(id = 3, text = "NH(3)", color = Color(0xFFF39C12)),
                    Formula(id = 4, text = "CH(4)", color = Color(0xFF9B59B6)),
                ).shuffled()

                // correctFormulaId points to the formula with the same id. For example, "Amoníaco"
                // has 3, which pairs it with "NH(3)".
                val names = listOf(
                    NameTarget(id = 1, name = "Agua", correctFormulaId = 1),
                    NameTarget(id = 2, name = "Dióxido de Carbono", correctFormulaId = 2),
                    NameTarget(id = 3, name = "Amoníaco", correctFormulaId = 3),
                    NameTarget(id = 4, name = "Metano", correctFormulaId = 4),
                ).shuffled()

                Pair(formulas, names)
            }
            else -> {
                // Every other pair gets two empty lists, and the caller still receives
                // Result.success.
                Pair(emptyList(), emptyList())
            }
        }
    }

    /**
     * Retorna moléculas MOCK (no se usan)
     */
    private fun getMockMolecules(): List<Molecule> {
        // Atom ids run from 1 to 11 across all three molecules. Each bondPositions value stays
        // within 0 up to the atoms list size minus one; methane joins position 0, the carbon, to
        // positions 1 through 4.
        return listOf(
            Molecule(
                id = 1,
                name = "Agua",
                formula = "H₂O",
                atoms = listOf(
                    Atom(id = 1, symbol = "H", name = "Hidrógeno", color = Color(0xFFE8F4F8)),
                    Atom(id = 2, symbol = "O", name = "Oxígeno", color = Color(0xFFFF6B6B)),
                    Atom(id = 3, symbol = "H", name = "Hidrógeno", color = Color(0xFFE8F4F8)),
                ),
                bondPositions = listOf(Pair(0, 1), Pair(1, 2))
            ),
            Molecule(
                id = 2,
                name = "Dióxido de Carbono",
                formula = "CO₂",
                atoms = listOf(
                    Atom(id = 4, symbol = "O", name = "Oxígeno", color = Color(0xFFFF6B6B)),
                    Atom(id = 5, symbol = "C", name = "Carbono", color = Color(0xFF4A4A4A)),
                    Atom(id = 6, symbol = "O", name = "Oxígeno", color = Color(0xFFFF6B6B)),
                ),
                bondPositions = listOf(Pair(0, 1), Pair(1, 2))
            ),
            Molecule(
                id = 3,
                name = "Metano",
                formula = "CH₄",
                atoms = listOf(
                    Atom(id = 7, symbol = "C", name = "Carbono", color = Color(0xFF4A4A4A)),
                    Atom(id = 8, symbol = "H", name = "Hidrógeno", color = Color(0xFFE8F4F8)),
                    Atom(id = 9, symbol = "H", name = "Hidrógeno", color = Color(0xFFE8F4F8)),
                    Atom(id = 10, symbol = "H", name = "Hidrógeno", color = Color(0xFFE8F4F8)),
                    Atom(id = 11, symbol = "H", name = "Hidrógeno", color = Color(0xFFE8F4F8)),
                ),
                bondPositions = listOf(Pair(0, 1), Pair(0, 2), Pair(0, 3), Pair(0, 4))
            ),
        )
    }

    /**
     * Retorna átomos MOCK
     */
    private fun getMockAtoms(): List<Atom> {
        // Unlike the atoms inside the molecules above, each entry here sets atomicNumber
        // explicitly.
        return listOf(
            Atom(id = 1, symbol = "H", name = "Hidrógeno", color = Color(0xFFE8F4F8), atomicNumber = 1),
            Atom(id = 2, symbol = "C", name = "Carbono", color = Color(0xFF4A4A4A), atomicNumber = 6),
            Atom(id = 3, symbol = "N", name = "Nitrógeno", color = Color(0xFF4A90E2), atomicNumber = 7),
            Atom(id = 4, symbol = "O", name = "Oxígeno", color = Color(0xFFFF6B6B), atomicNumber = 8),
            Atom(id = 5, symbol = "Na", name = "Sodio", color = Color(0xFFFFD700), atomicNumber = 11),
            Atom(id = 6, symbol = "Cl", name = "Cloro", color = Color(0xFF7FFF00), atomicNumber = 17),
        )
    }

    /**
     * Retorna fórmulas MOCK por curso y tema
     */
    private fun getMockFormulas(
        courseName: String,
        topicName: String
    ): List<Formula> {
        // Keyed on course and topic display names, not the ids used by getMockFormulasAndNames.
        // Formula ids 1 to 10 do not overlap across the three topics, and any other pair gets the
        // single id-100 entry.
        return when (Pair(courseName, topicName)) {
            Pair("3º ESO", "Química Básica") -> listOf(
                Formula(id = 1, text = "H(2)O", color = Color(0xFF1B7A9C)),
                Formula(id = 2, text = "CO(2)", color = Color(0xFF1B97BC)),
                Formula(id = 3, text = "NaCl", color = Color(0xFF3BA8AF)),
                Formula(id = 4, text = "C(6)H(12)O(6)", color = Color(0xFF1BC4D4)),
            )
            Pair("2º ESO", "Tabla Periódica") -> listOf(
                Formula(id = 5, text = "O(2)", color = Color(0xFFFF6B6B)),
                Formula(id = 6, text = "N(2)", color = Color(0xFF4A90E2)),
                Formula(id = 7, text = "Fe", color = Color(0xFF8B7355)),
            )
            Pair("4º ESO", "Química Orgánica") -> listOf(
                Formula(id = 8, text = "CH(4)", color = Color(0xFF4A4A4A)),
                Formula(id = 9, text = "C(2)H(6)", color = Color(0xFF5A5A5A)),
                Formula(id = 10, text = "C(3)H(7)OH", color = Color(0xFF6A6A6A)),
            )
            else -> listOf(
                Formula(id = 100, text = "X", color = Color.Gray)
            )
        }
    }

    /**
     * Retorna nombres MOCK por curso y tema
     */
    private fun getMockNames(
        courseName: String,
        topicName: String
    ): List<NameTarget> {
        // Mirrors getMockFormulas: each name's correctFormulaId equals its own id, so calling both
        // with the same arguments gives matching pairs. The fallback entry points to formula 100
        // and puts both arguments into its text.
        return when (Pair(courseName, topicName)) {
            Pair("3º ESO", "Química Básica") -> listOf(
                NameTarget(id = 1, name = "Agua", correctFormulaId = 1),
                NameTarget(id = 2, name = "Dióxido de carbono", correctFormulaId = 2),
                NameTarget(id = 3, name = "Sal", correctFormulaId = 3),
                NameTarget(id = 4, name = "Glucosa", correctFormulaId = 4),
            )
            Pair("2º ESO", "Tabla Periódica") -> listOf(
                NameTarget(id = 5, name = "Oxígeno", correctFormulaId = 5),
                NameTarget(id = 6, name = "Nitrógeno", correctFormulaId = 6),
                NameTarget(id = 7, name = "Hierro", correctFormulaId = 7),
            )
            Pair("4º ESO", "Química Orgánica") -> listOf(
                NameTarget(id = 8, name = "Metano", correctFormulaId = 8),
                NameTarget(id = 9, name = "Etano", correctFormulaId = 9),
                NameTarget(id = 10, name = "Etanol", correctFormulaId = 10),
            )
            else -> listOf(
                NameTarget(id = 100, name = "Ejemplo para $courseName - $topicName", correctFormulaId = 100),
            )
        }
    }
}
