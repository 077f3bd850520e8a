/*
 * Declares five size categories ordered from XSMALL through XLARGE.
 */
package com.example.quimica360.ui.theme

enum class ScreenSize { XSMALL, SMALL, MEDIUM, LARGE, XLARGE }
