package com.example.quimica360.util.mappers

import java.text.Normalizer

/**
 * Traduce entre los nombres que ve el usuario y los ids de cursos y temas en Supabase.
 * Los ids son el nombre en minúsculas, sin tildes ni "º", con guiones: "3º ESO" -> "3-eso",
 * "Compuestos Básicos" -> "compuestos-basicos".
 */
object CourseMapper {
    private val courseNames = listOf("2º ESO", "3º ESO", "4º ESO").associateBy { toId(it) }

    fun getCourseId(courseName: String): String = toId(courseName)

    fun getCourseName(courseId: String): String = courseNames[courseId] ?: toName(courseId)

    fun getTopicId(topicName: String): String = toId(topicName)

    fun getTopicName(topicId: String): String = toName(topicId)

    private fun toId(name: String): String =
        Normalizer.normalize(name.replace("º", ""), Normalizer.Form.NFD)
            .replace(Regex("\\p{M}+"), "")
            .lowercase()
            .replace(Regex("[^a-z0-9]+"), "-")
            .trim('-')

    private fun toName(id: String): String =
        id.replace('-', ' ').replaceFirstChar { it.uppercase() }
}
