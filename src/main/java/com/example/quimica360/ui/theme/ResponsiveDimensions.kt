/*
 * Maps the screen width in dp to one of five size classes and a matching preset of text sizes and
 * spacing. getAppDimensions holds the presets and picks one from a plain width value.
 * rememberAppDimensions reads the current width from the composition's configuration and passes it
 * on. getScreenSize repeats the same width limits on its own, so both places must be changed
 * together or the class it reports can differ from the tag inside the chosen preset.
 */
package com.example.quimica360.ui.theme

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Obtiene las dimensiones apropiadas según el ancho de pantalla
 */
fun getAppDimensions(screenWidthDp: Int): AppDimensions {
    // Branches are tried top-down, so each limit is an exclusive upper bound: 599 gives XSMALL,
    // 600 gives SMALL, 839 SMALL, 840 MEDIUM and 1400 or more XLARGE. Every preset passes 15 sp
    // values, then 32 dp values, then its ScreenSize tag, all by position, so the order of the
    // values alone decides which field gets which size.
    return when {
        // Pantallas extra pequeñas (teléfonos pequeños)
        screenWidthDp < 600 -> AppDimensions(
            // Tipografía
            24.sp, 20.sp, 18.sp, 16.sp, 14.sp,
            16.sp, 14.sp, 12.sp, 14.sp, 12.sp,
            11.sp, 13.sp, 12.sp, 11.sp, 13.sp,

            // Dimensiones
            4.dp, 8.dp, 10.dp, 14.dp, 18.dp,
            4.dp, 6.dp, 8.dp, 12.dp, 16.dp,
            16.dp, 20.dp, 24.dp, 32.dp, 38.dp,
            2.dp, 8.dp, 10.dp, 12.dp, 60.dp,
            80.dp, 100.dp, 120.dp, 70.dp, 90.dp,
            110.dp, 130.dp, 7.dp, 1.dp, 38.dp,
            100.dp, 48.dp,

            ScreenSize.XSMALL
        )
        
        // Pantallas pequeñas (teléfonos)
        screenWidthDp < 840 -> AppDimensions(
            // Tipografía
            28.sp, 24.sp, 22.sp, 18.sp, 16.sp,
            18.sp, 16.sp, 14.sp, 16.sp, 14.sp,
            12.sp, 14.sp, 13.sp, 12.sp, 14.sp,

            // Dimensiones
            6.dp, 10.dp, 12.dp, 16.dp, 22.dp,
            6.dp, 8.dp, 10.dp, 14.dp, 20.dp,
            18.dp, 24.dp, 28.dp, 36.dp, 40.dp,
            3.dp, 10.dp, 12.dp, 14.dp, 80.dp,
            100.dp, 120.dp, 150.dp, 90.dp, 110.dp,
            130.dp, 160.dp, 8.dp, 1.5.dp, 42.dp,
            120.dp, 52.dp,

            ScreenSize.SMALL
        )
        
        // Pantallas medianas (tablets pequeñas)
        screenWidthDp < 1100 -> AppDimensions(
            // Tipografía
            34.sp, 28.sp, 26.sp, 22.sp, 18.sp,
            22.sp, 18.sp, 16.sp, 18.sp, 16.sp,
            14.sp, 16.sp, 15.sp, 14.sp, 16.sp,

            // Dimensiones
            8.dp, 12.dp, 16.dp, 22.dp, 28.dp,
            8.dp, 10.dp, 14.dp, 18.dp, 24.dp,
            22.dp, 28.dp, 34.dp, 44.dp, 46.dp,
            4.dp, 12.dp, 14.dp, 16.dp, 100.dp,
            130.dp, 160.dp, 200.dp, 110.dp, 140.dp,
            170.dp, 210.dp, 10.dp, 2.dp, 48.dp,
            140.dp, 56.dp,

            ScreenSize.MEDIUM
        )
        
        // Pantallas grandes (tablets)
        screenWidthDp < 1400 -> AppDimensions(
            // Tipografía
            42.sp, 34.sp, 32.sp, 26.sp, 22.sp,
            26.sp, 22.sp, 18.sp, 22.sp, 18.sp,
            16.sp, 20.sp, 18.sp, 16.sp, 20.sp,

            // Dimensiones
            10.dp, 16.dp, 22.dp, 28.dp, 36.dp,
            10.dp, 14.dp, 18.dp, 24.dp, 32.dp,
            28.dp, 36.dp, 44.dp, 56.dp, 54.dp,
            5.dp, 14.dp, 16.dp, 20.dp, 130.dp,
            170.dp, 210.dp, 260.dp, 150.dp, 190.dp,
            230.dp, 280.dp, 14.dp, 2.5.dp, 62.dp,
            180.dp, 64.dp,

            ScreenSize.LARGE
        )
        
        // Pantallas muy grandes (tablets grandes y monitores)
        else -> AppDimensions(
            // Tipografía
            56.sp, 44.sp, 40.sp, 34.sp, 28.sp,
            32.sp, 28.sp, 24.sp, 28.sp, 24.sp,
            20.sp, 26.sp, 22.sp, 20.sp, 26.sp,

            // Dimensiones
            12.dp, 20.dp, 28.dp, 36.dp, 48.dp,
            12.dp, 18.dp, 24.dp, 32.dp, 44.dp,
            36.dp, 48.dp, 60.dp, 76.dp, 66.dp,
            6.dp, 16.dp, 20.dp, 24.dp, 170.dp,
            220.dp, 280.dp, 350.dp, 200.dp, 250.dp,
            300.dp, 380.dp, 18.dp, 3.dp, 80.dp,
            240.dp, 72.dp,

            ScreenSize.XLARGE
        )
    }
}

/**
 * Clasifica la pantalla según su ancho en dp
 */
@Composable
fun getScreenSize(): ScreenSize {
    // The width comes from the current Configuration in dp, so it changes with rotation or window
    // resizing.
    val screenWidthDp = LocalConfiguration.current.screenWidthDp
    // These limits must stay the same as in getAppDimensions; a width of 700, for example, must
    // give SMALL here and the SMALL preset there.
    return when {
        screenWidthDp < 600 -> ScreenSize.XSMALL
        screenWidthDp < 840 -> ScreenSize.SMALL
        screenWidthDp < 1100 -> ScreenSize.MEDIUM
        screenWidthDp < 1400 -> ScreenSize.LARGE
        else -> ScreenSize.XLARGE
    }
}

/**
 * Composable que proporciona las dimensiones apropiadas según la pantalla
 */
@Composable
fun rememberAppDimensions(): AppDimensions {
    // Reading LocalConfiguration inside a composable ties the result to the current configuration,
    // so a new width yields a new preset.
    val screenWidthDp = LocalConfiguration.current.screenWidthDp
    // The chosen preset already carries its ScreenSize tag, so callers that have it don't need
    // getScreenSize.
    return getAppDimensions(screenWidthDp)
}
