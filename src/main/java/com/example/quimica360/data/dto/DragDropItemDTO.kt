/*
 * Holds one item of a collection, pairing a formula id with a name id by integer keys.
 */
package com.example.quimica360.data.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class DragDropItemDTO(
    val id: Int,
    @SerialName("collection_id")
    val collectionId: Int,
    @SerialName("formula_id")
    val formulaId: Int,
    @SerialName("name_id")
    val nameId: Int,
    @SerialName("order_index")
    val orderIndex: Int? = null
)
