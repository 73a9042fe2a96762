// The app's own part of app.util.ViewUtils: the video quick-actions sheet. R8 had merged it
// with library code into ViewUtils.kt, which stays out of the build (its other members are
// library copies no app code reaches).
package app.util

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.pelrolia.quarante2tv.R
import com.pelrolia.quarante2tv.data.offline.OfflineDownloadStore
import com.pelrolia.quarante2tv.model.Video2
import com.pelrolia.quarante2tv.ui.common.ActionRunnable
import com.pelrolia.quarante2tv.ui.common.DownloadRunnable
import com.pelrolia.quarante2tv.ui.common.ItemActionListener
import com.pelrolia.quarante2tv.ui.common.PlaybackState
import com.pelrolia.quarante2tv.utils.ShareHelper

import java.util.Locale

abstract class ViewUtils {

    companion object {

        /**
         * Builds one bottom sheet per call: a header (title, category and year line, thumbnail)
         * and then a column of action rows. The PlaybackState and the offline download record
         * decide which rows appear. Each row closes the sheet and then runs its Runnable.
         */
        @JvmStatic
        fun showVideoActionsSheet(
            context: Context,
            video: Video2,
            state: PlaybackState,
            listener: ItemActionListener
        ) {
            val dialog = BottomSheetDialog(context)
            // The layout is inflated with no parent and without attaching, because the dialog only
            // becomes its parent in setContentView near the end.
            val content = LayoutInflater.from(context).inflate(R.layout.sheet_video_actions, null, false)

            // A null title shows as an empty line, not as the text "null".
            content.findViewById<TextView>(R.id.sheetTitle).text =
                video.title ?: ""

            val meta = content.findViewById<TextView>(R.id.sheetMeta)
            // Trimming before upper-casing makes a blank category count as empty. For example, "
            // drame " becomes "DRAME", and with a non-empty year the line reads "DRAME · "
            // followed by the year.
            val category = (video.category ?: "").trim().uppercase(Locale.FRENCH)
            val year = video.releaseYear
            // An empty category shows the year alone, which may itself be empty. The category is
            // upper-cased with French rules.
            meta.text = when {
                category.isEmpty() -> year
                year.isNotEmpty() -> "$category · $year"
                else -> category
            }

            val thumb = content.findViewById<ImageView>(R.id.sheetThumb)
            // Placeholder and error use the same color, so a missing or failed featuredImage
            // leaves a plain colored box. Glide.with(thumb) ties the load to that view's host
            // lifecycle.
            Glide.with(thumb).load(video.featuredImage).placeholder(R.color.edit_text_bg_color).error(
                R.color.edit_text_bg_color).centerCrop().into(thumb)

            val actions = content.findViewById<LinearLayout>(R.id.sheetActions)
            // Only the label depends on canResume. The row's action is the same ActionRunnable
            // built from the whole state either way.
            val play = if (state.canResume) R.string.actions_resume else R.string.actions_play
            // Rows appear in the order they are added here, because addSheetAction appends each
            // one to the end of the layout.
            addSheetAction(
                actions, R.drawable.ic_play_arrow_white, play,
                sheet = dialog,
                action = ActionRunnable(listener, video, state)
            )
            // The details, watchlist and history rows each build an ActionRunnable with their own
            // integer (1, 2 and 3). That integer is the only thing telling their actions apart.
            addSheetAction(
                actions, R.drawable.ic_info_24, R.string.actions_details,
                sheet = dialog,
                action = ActionRunnable(listener, video, 1)
            )
            // The icon and the label both follow inWatchlist (a check and "remove" when the video
            // is in the list, a plus and "add" when not), while the action code stays 2 in both
            // cases.
            val inWatchlist = state.inWatchlist
            addSheetAction(
                actions,
                if (inWatchlist) R.drawable.ic_check_24 else R.drawable.ic_plus,
                if (inWatchlist) R.string.actions_watchlist_remove else R.string.actions_watchlist_add,
                sheet = dialog,
                action = ActionRunnable(listener, video, 2)
            )

            // Téléchargement hors ligne (si le Video2 porte l'URL côté liste/détail).
            if (video.id > 0 && video.videoUrl != null && video.videoUrl.trim().isNotEmpty()) {
                // These rows appear only for a positive id and a non-blank videoUrl. The store is
                // looked up by that id to pick one of three rows.
                val downloads = OfflineDownloadStore.getInstance(context)
                val existing = downloads.getItem(video.id)
                // An active record gives a cancel row (code 0). A finished record gives a remove
                // row (code 1). No record, or one that is neither active nor done, gives a start
                // row, which uses the constructor that takes no code.
                if (existing != null && existing.isActive()) {
                    addSheetAction(
                        sheetLayout = actions, icon = R.drawable.ic_close, label = R.string.actions_download_cancel,
                        sheet = dialog, action = DownloadRunnable(downloads, video, context, 0)
                    )
                } else if (existing != null && existing.isDone()) {
                    addSheetAction(
                        sheetLayout = actions, icon = R.drawable.ic_delete_outline_24, label = R.string.actions_download_remove,
                        sheet = dialog, action = DownloadRunnable(downloads, video, context, 1)
                    )
                } else {
                    addSheetAction(
                        sheetLayout = actions, icon = R.drawable.ic_download_24, label = R.string.actions_download,
                        sheet = dialog, action = DownloadRunnable(context, downloads, video)
                    )
                }
            }

            // The lambda becomes the Runnable. When the context is not an Activity, tapping Share
            // only closes the sheet.
            addSheetAction(
                actions, R.drawable.ic_share_24, R.string.actions_share,
                sheet = dialog,
                action = { if (context is Activity) ShareHelper.shareVideo(context, video.id, video.title, video.youtubeUrl, video.videoUrl, video.thumbnailUrl) }
            )
            // The history removal row is added last, and only when the sheet was opened from
            // history.
            if (state.fromHistory) {
                addSheetAction(
                    actions, R.drawable.ic_remove_history_24, R.string.actions_remove_history,
                    sheet = dialog,
                    action = ActionRunnable(listener, video, 3)
                )
            }

            // The content is set before show() so the listener below finds it already inside the
            // dialog's container.
            dialog.setContentView(content)
            // On show, the container holding the content is made fully transparent (color 0), so
            // the layout's own background is what shows. The nullable cast skips this if there is
            // no parent.
            dialog.setOnShowListener { (content.parent as android.view.View?)?.setBackgroundColor(0) }
            dialog.show()
        }

        /**
         * Adds one tappable row to the end of sheetLayout. Rows therefore stack in call order.
         */
        @JvmStatic
        fun addSheetAction(
            sheetLayout: LinearLayout,
            icon: Int,
            label: Int,
            sheet: BottomSheetDialog,
            action: Runnable
        ) {
            // The sheet layout is passed as parent only so the row's layout params are resolved,
            // with attach set to false. The row is attached once, by addView below.
            val row = LayoutInflater.from(sheetLayout.context)
                .inflate(R.layout.item_sheet_action, sheetLayout, false)
            row.findViewById<ImageView>(R.id.actionIcon).setImageResource(icon)
            row.findViewById<TextView>(R.id.actionLabel).setText(label)
            row.setOnClickListener { 
                // The sheet is dismissed before the action runs, so anything the action shows
                // opens with the sheet already closed.
                sheet.dismiss()
                action.run()
            }
            sheetLayout.addView(row)
        }
    }
}
