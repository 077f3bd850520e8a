/*
 * Picks the device vibrator in the way each API level exposes it, then plays the pattern once. The
 * two public calls differ only in the pattern they pass.
 */
package com.example.quimica360.util.haptics

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager

/**
 * Vibraciones cortas para acompañar el sonido de acierto o error.
 */
object Haptics {
    fun vibrateSuccess(context: Context) = vibrate(context, longArrayOf(0, 40))

    /**
     * Timings alternate off and on in milliseconds. Here that is no wait, buzz 60, pause 60, buzz
     * 60, so an error gives two pulses where success gives one.
     */
    fun vibrateError(context: Context) = vibrate(context, longArrayOf(0, 60, 60, 60))

    private fun vibrate(context: Context, pattern: LongArray) {
        val vibrator = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            context.getSystemService(VibratorManager::class.java)?.defaultVibrator
        } else {
            @Suppress("DEPRECATION")
            context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
        }
        // With no service or no vibrator hardware the call returns silently. The -1 below means
        // play once with no repeat.
        if (vibrator?.hasVibrator() != true) return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createWaveform(pattern, -1))
        } else {
            @Suppress("DEPRECATION")
            vibrator.vibrate(pattern, -1)
        }
    }
}
