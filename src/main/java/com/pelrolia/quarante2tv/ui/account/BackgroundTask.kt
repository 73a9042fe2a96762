/*
 * Runnable whose run() picks its work by kind, and only kind 0 is handled. For kind 0 it parses an
 * account-data response, writes its "data" member as pretty-printed JSON to a cache file, and
 * wraps a FileProvider share intent in a system chooser. The result goes to an ExportDoneCallback
 * through a Handler. The six fields are untyped and cast inside run(), so each constructor
 * argument must have the type its kind expects. Any other kind does nothing.
 */
package com.pelrolia.quarante2tv.ui.account

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Trace
import androidx.core.content.FileProvider
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import com.pelrolia.quarante2tv.R
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.Serializable
import java.nio.charset.StandardCharsets
import okhttp3.ResponseBody

/**
 * Tâche d'arrière-plan à plusieurs variantes ; [kind] choisit le traitement exécuté.
 */
class BackgroundTask : Runnable {

    @JvmField val kind: Int
    /**
     * For kind 0, source is the ResponseBody, work a Context, target a Handler, callback an
     * ExportDoneCallback and payload the error text. These casts run before the try, so a wrong
     * type throws instead of reaching the callback.
     */
    @JvmField val source: Any?
    @JvmField val payload: Serializable?
    @JvmField val work: Any?
    @JvmField val target: Any?
    @JvmField val callback: Any?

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
                val exportCallback = callback as ExportDoneCallback
                val errorMessage = payload as String
                try {
                    // string() reads the whole body. A non-object root or a missing "success"
                    // throws a RuntimeException, which is handled below.
                    val root = JsonParser.parseString(body.string()).asJsonObject
                    val data = root.get("data")
                    // "success" must be true and "data" present. Otherwise the IOException sends
                    // payload to the callback.
                    if (!root.get("success").asBoolean || data == null) {
                        throw IOException("r\u00e9ponse invalide")
                    }
                    val dir = File(context.cacheDir, "exports")
                    if (!dir.isDirectory && !dir.mkdirs()) {
                        throw IOException("dossier impossible")
                    }
                    // The file name is fixed, so each export overwrites the previous file.
                    val file = File(dir, "42tv-mes-donnees.json")
                    val gson = GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create()
                    // A write failure is a JsonIOException, which the RuntimeException handler
                    // below maps to the error callback.
                    val text = gson.toJson(data)
                    FileOutputStream(file).use { stream ->
                        stream.write(text.toByteArray(StandardCharsets.UTF_8))
                    }
                    // If the authority matches no FileProvider, getUriForFile throws
                    // IllegalArgumentException, which the RuntimeException handler catches.
                    val uri: Uri = FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
                    // The read-URI grant lets the chosen app open the stream. NEW_TASK lets the
                    // chooser start from a non-Activity context.
                    val intent = Intent.createChooser(
                        Intent(Intent.ACTION_SEND)
                            .setType("application/json")
                            .putExtra(Intent.EXTRA_STREAM, uri)
                            .putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.account_export_subject))
                            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION),
                        context.getString(R.string.account_export_chooser),
                    ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    // The callback runs on the handler's thread. Success passes a null message
                    // with the intent.
                    handler.post { exportCallback.onExportResult(null, intent) }
                } catch (e: IOException) {
                    // Both failure paths pass the caller's message and a null intent.
                    handler.post { exportCallback.onExportResult(errorMessage, null) }
                } catch (e: RuntimeException) {
                    handler.post { exportCallback.onExportResult(errorMessage, null) }
                }
            }
        }
    }
}
