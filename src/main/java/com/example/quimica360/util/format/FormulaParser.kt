package com.example.quimica360.util.format

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.BaselineShift
import androidx.compose.ui.text.withStyle
import com.example.quimica360.ui.theme.AppDimensions

object FormulaParser {
    private val subscript = Regex("""\((\d+)\)""")

    /**
     * Convierte una fórmula escrita como "H(2)O" en texto con los dígitos entre paréntesis como
     * subíndices; el resto del texto queda igual.
     */
    fun toAnnotatedString(text: String, dims: AppDimensions): AnnotatedString = buildAnnotatedString {
        var last = 0
        subscript.findAll(text).forEach { match ->
            append(text.substring(last, match.range.first))
            withStyle(SpanStyle(baselineShift = BaselineShift.Subscript, fontSize = dims.labelSmall)) {
                append(match.groupValues[1])
            }
            last = match.range.last + 1
        }
        append(text.substring(last))
    }
}
