package com.example.quimica360.util.audio

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.SoundPool
import android.media.ToneGenerator
import android.util.Log

/**
 * Reproductor simple de efectos de sonido cortos (aciertos/errores) usando SoundPool o ToneGenerator como fallback.
 * Low-latency approach for UI feedback. Avoid loading large files for SoundPool (keep short).
 */
object SoundEffects {
    private const val TAG = "SoundEffects"

    private var soundPool: SoundPool? = null
    private var correctSoundId = 0
    private var wrongSoundId = 0
    private var bubblesSoundId = 0
    private var explosionSoundId = 0
    private var clickSoundId = 0
    private var dragSoundId = 0
    private var dropSoundId = 0
    private var undropSoundId = 0
    private var hintSoundId = 0
    private var loaded = false

    fun init(context: Context) {
        // A second call keeps the existing pool and ids; release() must run before a reload.
        if (soundPool != null) return
        val attrs = AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_GAME)
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
            .build()
        // At most four streams play at once; beyond that SoundPool stops a lower-priority stream.
        soundPool = SoundPool.Builder()
            .setMaxStreams(4)
            .setAudioAttributes(attrs)
            .build()

        // Cargar cada sonido de forma segura. Si falta el recurso, el id queda en 0
        correctSoundId = loadSound(context, "correcto")
        wrongSoundId = loadSound(context, "error")
        bubblesSoundId = loadSound(context, "bubbles")
        explosionSoundId = loadSound(context, "explosion")
        clickSoundId = loadSound(context, "click")
        dragSoundId = loadSound(context, "drag")
        dropSoundId = loadSound(context, "drop")
        undropSoundId = loadSound(context, "undrop")
        hintSoundId = loadSound(context, "hint")

        // The flag turns true on the first completed load, not after all nine.
        soundPool!!.setOnLoadCompleteListener { _, _, _ -> loaded = true }
    }

    private fun loadSound(context: Context, name: String): Int {
        return try {
            // Looked up by name under res/raw, so renaming a file yields 0 and disables that
            // sound.
            val resId = context.resources.getIdentifier(name, "raw", context.packageName)
            // SoundPool returns a nonzero sample id on success.
            if (resId != 0) soundPool!!.load(context, resId, 1) else {
                // El recurso no existe, devolver 0 y loguear (no crash)
                Log.w(TAG, "Sound resource not found: res/raw/$name.*")
                0
            }
        } catch (e: Exception) {
            // Seguridad: atrapar cualquier error durante load
            Log.w(TAG, "Error loading sound $name", e)
            0
        }
    }

    /**
     * Only correct and wrong have a tone fallback; other effects stay silent when their sample is
     * missing.
     */
    fun playCorrect() {
        val okSound = playVolume(correctSoundId, 1f)
        if (!okSound) fallbackToneSuccess()
    }

    fun playWrong() {
        val okSound = playVolume(wrongSoundId, 1f)
        if (!okSound) fallbackToneError()
    }

    fun playBubbles() {
        // ambiente bajo para evitar saturar
        playVolume(bubblesSoundId, 0.3f)
    }

    fun playExplosion() {
        playVolume(explosionSoundId, 1f)
    }

    fun playClick() {
        playVolume(clickSoundId, 1f)
    }

    fun playDrag() {
        playVolume(dragSoundId, 1f)
    }

    fun playDrop() {
        playVolume(dropSoundId, 1f)
    }

    fun playUndrop() {
        playVolume(undropSoundId, 1f)
    }

    fun playHint() {
        playVolume(hintSoundId, 0.5f)
    }

    /**
     * Reproduce un sonido en SoundPool si está disponible.
     * Devuelve true si la reproducción fue iniciada,
     * false si se debe usar fallback (p. ej. SoundPool no inicializado o id 0).
     */
    private fun playVolume(soundId: Int, volume: Float): Boolean {
        val sp = soundPool ?: return false
        // Zero marks a sound that failed to load or was never loaded.
        if (soundId == 0) return false
        try {
            // play devuelve streamID; 0 si no se pudo reproducir (p. ej. aún cargando)
            return sp.play(soundId, volume, volume, 1, 0, 1f) != 0
        } catch (e: Exception) {
            Log.w(TAG, "Error playing sound", e)
            return false
        }
    }

    /**
     * Runs on its own thread because sleep spaces the tones: 120 ms tone, 140 ms gap, 160 ms tone,
     * 180 ms wait, then release.
     */
    private fun fallbackToneSuccess() {
        // two-quick-tone success
        Thread {
            try {
                val tg = ToneGenerator(AudioManager.STREAM_MUSIC, 100)
                tg.startTone(ToneGenerator.TONE_PROP_ACK, 120)
                Thread.sleep(140)
                tg.startTone(ToneGenerator.TONE_PROP_PROMPT, 160)
                // allow some time then release
                Thread.sleep(180)
                tg.release()
            } catch (e: Exception) {
            }
        }.start()
    }

    /**
     * Same threaded pattern: 180 ms tone, 200 ms pause, then a 160 ms tone before release.
     */
    private fun fallbackToneError() {
        // double tone for error
        Thread {
            try {
                val tg = ToneGenerator(AudioManager.STREAM_MUSIC, 120)
                tg.startTone(ToneGenerator.TONE_PROP_NACK, 180)
                Thread.sleep(200)
                tg.startTone(ToneGenerator.TONE_PROP_BEEP, 160)
                Thread.sleep(160)
                tg.release()
            } catch (e: Exception) {
            }
        }.start()
    }

    fun release() {
        try {
            soundPool?.release()
        } catch (_: Exception) {
        } finally {
            // Cleared in finally so init() can rebuild the pool even if release threw.
            soundPool = null
            loaded = false
            correctSoundId = 0
            wrongSoundId = 0
            bubblesSoundId = 0
            explosionSoundId = 0
            clickSoundId = 0
        }
    }
}
