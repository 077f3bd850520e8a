/*
 * Holds profile screen state; a new instance starts in loading with nothing else set.
 */
package com.example.quimica360.model

data class UserUiState(
    val isLoading: Boolean = true,
    val error: String? = null,
    val profileData: UserProfileData? = null,
    val isUpdating: Boolean = false,
    val updateSuccess: Boolean = false
)
