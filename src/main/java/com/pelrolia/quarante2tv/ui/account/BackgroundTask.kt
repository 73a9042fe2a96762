package com.pelrolia.quarante2tv.ui.account

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Trace
import androidx.core.content.FileProvider
import androidx.fragment.app.f2_2
import app.callbacks.DispatchRunnable
import com.pelrolia.quarante2tv.R
import com.pelrolia.quarante2tv.ui.common.PlaybackResumeTask
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.Serializable
import java.nio.charset.StandardCharsets
import java.util.Objects
import java.util.concurrent.atomic.AtomicBoolean
import okhttp3.ResponseBody

/**
 * Tâche d'arrière-plan à plusieurs variantes ; [kind] choisit le traitement exécuté.
 */
class BackgroundTask : Runnable {

    @JvmField val kind: Int
    @JvmField val source: Any?
    @JvmField val payload: Serializable?
    @JvmField val work: Any?
    @JvmField val target: Any?
    @JvmField val callback: Any?

    constructor(source: h6.j, payload: String, work: gg.a_2, target: androidx.lifecycle.f0_2, callback: v.h_2) {
        // This constructor always selects the traced-block variant.
        kind = 1
        this.source = source
        this.payload = payload
        this.work = work
        this.target = target
        this.callback = callback
    }

    /**
     * The caller picks the variant; each field must hold the type that the matching branch of run
     * casts it to, or run throws a ClassCastException.
     */
    constructor(source: Any?, work: Any?, target: Any?, callback: Any?, payload: Serializable?, kind: Int) {
        this.kind = kind
        this.source = source
        this.work = work
        this.target = target
        this.callback = callback
        this.payload = payload
    }

    override fun run() {
        when (kind) {
            0 -> {
                // Exporte les données du compte en JSON et les partage via le sélecteur système.
                val body = source as ResponseBody
                val context = work as Context
                val handler = target as Handler
                val exportCallback = callback as AccountExportCallback
                val errorMessage = payload as String
                try {
                    val root = com.bumptech.glide.d_2.J(body.string()).c()
                    val data = root.e("data")
                    // A missing or false success flag, or no data member, is reported as an export
                    // error rather than writing an empty file.
                    if (!root.e("success").b() || data == null) {
                        throw IOException("r\u00e9ponse invalide")
                    }
                    val dir = File(context.cacheDir, "exports")
                    // An existing directory is reused; mkdirs failing with no directory present
                    // aborts the export.
                    if (!dir.isDirectory && !dir.mkdirs()) {
                        throw IOException("dossier impossible")
                    }
                    // A fixed name, so each export overwrites the previous file in the cache.
                    val file = File(dir, "42tv-mes-donnees.json")
                    val gsonBuilder = ke.o_2()
                    val formatting = ke.i_2.e
                    Objects.requireNonNull(formatting)
                    gsonBuilder.j = formatting
                    gsonBuilder.i = false
                    val gson = gsonBuilder.a()
                    val output = StringBuilder()
                    try {
                        gson.i(data, gson.f(f2_2(output)))
                    } catch (e: IOException) {
                        // A write failure is rethrown as a runtime exception, which the
                        // RuntimeException handler below also maps to the error callback.
                        throw ke.r_2(2, e)
                    }
                    val text = output.toString()
                    FileOutputStream(file).use { stream ->
                        stream.write(text.toByteArray(StandardCharsets.UTF_8))
                    }
                    // The authority must match the FileProvider declared for this package, or
                    // getUriForFile throws.
                    val uri: Uri = FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
                    val intent = Intent.createChooser(
                        Intent(Intent.ACTION_SEND)
                            .setType("application/json")
                            .putExtra(Intent.EXTRA_STREAM, uri)
                            .putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.account_export_subject))
                            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION),
                        context.getString(R.string.account_export_chooser),
                    ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    // The result is posted to the handler so the callback runs on the handler's
                    // thread, not on this worker thread.
                    handler.post(DispatchRunnable(11, exportCallback, intent))
                } catch (e: IOException) {
                    handler.post(DispatchRunnable(12, exportCallback, errorMessage))
                } catch (e: RuntimeException) {
                    handler.post(DispatchRunnable(12, exportCallback, errorMessage))
                }
            }
            1 -> {
                // Exécute le bloc dans une section de trace et publie son issue.
                val label = payload as String
                val block = work as gg.a_2
                val state = target as androidx.lifecycle.f0_2
                val completer = callback as v.h_2
                val tracing = e6.a_2.A()
                try {
                    if (tracing) {
                        // Tracing is sampled once, so endSection runs only when beginSection ran
                        // and the sections stay balanced.
                        Trace.beginSection(e6.a_2.O(label))
                    }
                    try {
                        block.invoke()
                        val success = h6.j.c
                        state.k(success)
                        completer.a(success)
                    } catch (t: Throwable) {
                        state.k(h6.b0_2(t))
                        completer.c(t)
                    }
                } finally {
                    if (tracing) {
                        Trace.endSection()
                    }
                }
            }
            else -> {
                val provider = source as com.google.firebase.messaging.b0_2
                val task = work as u4.e_2
                val started = target as AtomicBoolean
                val future = callback as u4.f_2
                val done = payload as AtomicBoolean
                task.run().addListener(PlaybackResumeTask(provider, started, future, done, 5), lc.r_2.INSTANCE)
            }
        }
    }
}
