/*
 * Bundles many unrelated callback roles into one class whose single stored value is read according
 * to an integer kind fixed at construction. Each constructor sets both kind and value. Each
 * interface method casts value to the type it needs, so an instance only works for the methods
 * that match how it was built, and a mismatch ends in a ClassCastException. A few methods (get,
 * build, onApplyInsets, toString) branch on kind, while the rest assume one type outright. Mutable
 * state lives inside value itself: the counter array of a StateHolder, a Bundle being filled, or
 * dialog and navigation view fields rewritten on each insets pass.
 */
package app.adapter

import android.content.ClipData
import android.content.ContentResolver
import android.content.res.AssetFileDescriptor
import android.content.res.AssetManager
import android.content.res.Resources
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.a0_2
import android.util.Log
import android.view.ContentInfo
import android.view.MenuItem
import android.view.View

import accessibility.ViewCommand

import callback.CompletionCallback

import cast.QueueItem

import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.data.n_2
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.material.behavior.SwipeDismissBehavior
import com.google.android.material.navigation.NavigationView
import com.google.firebase.messaging.b0_2

import component.ComponentDependency
import component.ComponentWrapper

import crash.CrashController
import crash.CrashUtils

import delegate.WindowDelegate

import dismiss.DismissTarget

import files.FileStore

import flow.StateHolder

import function.UnaryFunction

import futures.CompleterResolver
import futures.FutureCompleter

import graphics.InsetsValues

import handler.HandlerFactory

import inject.ValueProvider

import java.io.File
import java.io.FileInputStream
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Type
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

import job.JobAdapter
import job.JobHandle
import job.WorkJob

import layers.Layer
import layers.LayerStack

import loader.AssetDataLoader
import loader.AssetFetcherProvider
import loader.DataLoader
import loader.DataLoaderFactory
import loader.LoaderRegistry
import loader.UriDataLoader
import loader.UriFetcherProvider

import menu.MenuModel
import menu.MenuPresenterCallback
import menu.MenuSelectionCallback

import options.Options

import org.json.JSONException
import org.json.JSONObject

import persistence.ValueCollector

import provider.InstanceProvider

import reflect.TypeSupplier

import settings.AppSettings

import sheet.EdgeToEdgeCallback
import sheet.SheetDialog

import stores.Store

import symbols.FlowSymbols

import v4.ControllerHolder

import viewsupport.ContentInfoSource
import viewsupport.InsetsListener
import viewsupport.ViewSupport
import viewsupport.WindowInsetsWrapper

import widget.MenuItemClickListener
import widget.ObjectSlots

// 按 kind 复用的多用途适配器, 同一个类实现了多个回调接口
class MultiAdapter :
    SuccessContinuation<Any?, Void>,
    ViewCommand,
    InsetsListener,
    InstanceProvider,
    MenuPresenterCallback,
    CompleterResolver,
    TypeSupplier,
    MenuSelectionCallback,
    DataLoaderFactory,
    AssetFetcherProvider,
    UriFetcherProvider,
    JobAdapter,
    ContentInfoSource {
    // kind 决定 value 的实际类型以及各接口方法的行为
    val kind: Int

    /**
     * Its runtime type depends on the constructor used (Bundle, Handler, QueueItem, File,
     * StateHolder, ContentInfo and so on), and nothing checks it against kind afterwards.
     */
    val value: Any?

    constructor(value: Any?, kind: Int) {
        this.kind = kind
        this.value = value
    }

    // marker 仅用于区分重载
    constructor(kind: Int, marker: Byte) {
        this.kind = kind

        // Kinds other than 1, 12 and 13 fall through to an empty HashSet, so any unlisted kind
        // still gets a non-null value.
        this.value =
            when (kind) {
                1 -> {
                    Bundle()
                }
                12 -> {
                    val mainLooper = Looper.getMainLooper()
                    // On API 28 and later the async handler comes from HandlerFactory. Below that,
                    // the hidden Handler(Looper, Callback, boolean) constructor is called by
                    // reflection with async set to true.
                    if (Build.VERSION.SDK_INT >= 28) {
                        HandlerFactory.newAsync(mainLooper)
                    } else {
                        try {
                            Handler::class.java
                                .getDeclaredConstructor(
                                    Looper::class.java,
                                    Handler.Callback::class.java,
                                    Boolean::class.javaPrimitiveType
                                )
                                .newInstance(mainLooper, null, true)
                        } catch (e: IllegalAccessException) {
                            // Reflection failures fall back to an ordinary Handler on the main
                            // looper, so callers still get a working handler, just without the
                            // async flag.
                            Log.w("HandlerCompat", "Unable to invoke Handler(Looper, Callback, boolean) constructor", e)
                            Handler(mainLooper)
                        } catch (e: InstantiationException) {
                            Log.w("HandlerCompat", "Unable to invoke Handler(Looper, Callback, boolean) constructor", e)
                            Handler(mainLooper)
                        } catch (e: NoSuchMethodException) {
                            Log.w("HandlerCompat", "Unable to invoke Handler(Looper, Callback, boolean) constructor", e)
                            Handler(mainLooper)
                        } catch (e: InvocationTargetException) {
                            // Failures thrown inside the constructor are unwrapped, so unchecked
                            // exceptions and errors reach the caller unchanged, and anything else
                            // is wrapped in a RuntimeException.
                            val cause = e.cause
                            if (cause is RuntimeException) {
                                throw cause
                            }
                            if (cause is Error) {
                                throw cause
                            }
                            throw RuntimeException(cause)
                        }
                    }
                }
                13 -> {
                    AtomicInteger(0)
                }
                else -> {
                    HashSet<Any?>()
                }
            }
    }

    constructor(info: MediaInfo?) {
        kind = 26
        val item = QueueItem(info, 0, true, Double.NaN, Double.POSITIVE_INFINITY, 0.0, null, null)
        // A null media argument is rejected with IllegalArgumentException, so this constructor
        // never finishes with a null info.
        if (info == null) {
            throw IllegalArgumentException("media cannot be null.")
        }
        value = item
    }

    @Throws(JSONException::class)
    constructor(json: JSONObject) {
        kind = 26
        value = QueueItem(json)
    }

    constructor(store: FileStore) {
        kind = 14
        // Fixes the path of the cached settings file under the store's root directory.
        // readCachedSettings later reads this File.
        value = File(store.rootDir as File, "com.crashlytics.settings.json")
    }

    constructor(initial: Boolean) {
        kind = 18
        value = AtomicBoolean(initial)
    }

    constructor(info: ContentInfo) {
        kind = 29
        value = info
    }

    constructor(size: Int) {
        kind = 16
        // Starts with size zero-filled counters, one per index, which incrementTableIds later
        // bumps.
        value = StateHolder(IntArray(size))
    }

    constructor(compat: MediaMetadataCompat) {
        kind = 1
        // The metadata's bundle is copied into a new Bundle, so later putString calls change only
        // the copy.
        value = Bundle(compat.a)
        a0_2.a(value as Bundle)
    }

    /**
     * Checks run in order and stop at the first failure. A NaN startTime passes, but -1.0 throws.
     * A NaN playbackDuration throws, and preloadTime must be a number of at least 0.
     */
    fun validateMedia0q09(): QueueItem {
        val media = (value as QueueItem)

        if (media.media == null) {
            throw IllegalArgumentException("media cannot be null.")
        } else if (!media.startTime.isNaN() && media.startTime < 0) {
            throw IllegalArgumentException("startTime cannot be negative or NaN.")
        } else if (media.playbackDuration.isNaN()) {
            throw IllegalArgumentException("playbackDuration cannot be NaN.")
        } else if (media.preloadTime.isNaN() || media.preloadTime < 0) {
            throw IllegalArgumentException("preloadTime cannot be negative or Nan.")
        }

        return media
    }

    /**
     * Suspends while the StateHolder's states are passed to the given collector. It only works for
     * instances built with the Int size constructor.
     */
    suspend fun selectWithExecutor(cancellationSignal: ValueCollector) = (value as StateHolder).collect(cancellationSignal)

    override fun getType(): Type = value as Type
    /**
     * Kind 8 asks its ValueProvider for a fresh dependency and wraps it on every call. Every other
     * kind, including those made by wrap, returns value itself.
     */
    override fun get(): Any? = when (kind) {
        8 -> ComponentWrapper((value as ValueProvider).get() as ComponentDependency)
        else -> value
    }
    override fun getClip(): ClipData = (value as ContentInfo).clip
    override fun getWrapped(): ContentInfo = value as ContentInfo
    /**
     * Each ObjectSlots slot is cast to its fixed position in LayerStack, so a slot holding the
     * wrong type fails here with ClassCastException.
     */
    override fun create(): Any? = (value as ObjectSlots).run {
        return@run LayerStack(
            first as Store,
            second as Store,
            third as Store,
            fourth as Store,
            fifth as Layer,
            sixth as Layer,
            options as Options
        )
    }
    override fun getSource() = (value as ContentInfo).source
    override fun getFlags() = (value as ContentInfo).flags

    /**
     * Kind 22 gives an asset loader that calls back into this instance for fetchers. Kind 23
     * resolves resources through the registry's Uri-to-AssetFileDescriptor loader. Every other
     * kind gives a Uri loader whose fetchers come from buildFetcher(uri), which needs value to be
     * a ContentResolver.
     */
    override fun build(registry: LoaderRegistry): DataLoader = when (kind) {

        22 -> {
            AssetDataLoader(0, value as AssetManager, this@MultiAdapter)
        }
        23 -> AssetDataLoader(
            value as Resources,
            registry.build(Uri::class.java, AssetFileDescriptor::class.java)
        )
        else -> UriDataLoader(this@MultiAdapter)
    }
    /**
     * Does not read value, so any kind can serve asset fetchers.
     */
    override fun buildFetcher(assets: AssetManager, path: String): DataFetcher<*> =
        com.bumptech.glide.load.data.k(assets, path, 1)

    override fun buildFetcher(uri: Uri): DataFetcher<*> =
        n_2(1, uri, value as ContentResolver)

    /**
     * The handle is returned right away. Completion of the job is reported through the callback
     * registered here.
     */
    override fun adapt(job: WorkJob): Any? {
        return JobHandle(job).also {
            job.onCompletion(CompletionCallback(it, 29))
        }
    }

    override fun attachCompleter(completer: FutureCompleter): Any? = (value as UnaryFunction).invoke(completer)

    /**
     * The view is moved and hidden only when behavior.w accepts it, and the method then returns
     * true. Otherwise nothing changes and it returns false.
     */
    override fun perform(view: View): Boolean {
        @Suppress("UNCHECKED_CAST")
        val behavior = value as SwipeDismissBehavior<View>
        if (behavior.w(view)) {
            val isRtl = view.layoutDirection == View.LAYOUT_DIRECTION_RTL
            val swipeDirection = behavior.e
            // 根据滑动方向和布局方向决定向哪一侧移出
            val offset = if (swipeDirection == 0 && isRtl || swipeDirection == 1 && !isRtl) -view.width else view.width
            view.offsetLeftAndRight(offset)
            view.alpha = 0.0f
            behavior.b?.detachView(view)
            return true
        }
        return false
    }

    override fun onApplyInsets(view: View, insets: WindowInsetsWrapper): WindowInsetsWrapper {
        when (kind) {
            7 -> {
                val dialog = value as SheetDialog
                val previous = dialog.edgeToEdgeCallback
                // The previous callback is removed before the new one is made, so the behavior's
                // list never keeps a callback tied to stale insets.
                if (previous != null) {
                    dialog.behavior.k0.remove(previous)
                }
                val callback = EdgeToEdgeCallback(dialog.sheetContainer, insets)
                dialog.edgeToEdgeCallback = callback
                callback.setWindow(dialog.window)
                val callbacks = dialog.behavior.k0
                val current = dialog.edgeToEdgeCallback
                // The contains check keeps the same callback from being added twice if the list
                // already holds it.
                if (!callbacks.contains(current)) {
                    callbacks.add(current)
                }
                return insets
            }
            else -> {
                val navigationView = value as NavigationView
                // The Rect is created lazily on the first insets pass and then reused and
                // overwritten each time.
                if (navigationView.b == null) {
                    navigationView.b = Rect()
                }
                val rect = navigationView.b
                val impl = insets.impl
                rect.set(insets.left(), insets.top(), insets.right(), insets.bottom())
                val presenter = navigationView.u
                val top = insets.top()
                // The top padding is recomputed only when the top inset changes. It is 0 while the
                // header has children or applyTopInset is false, and otherwise equals the inset.
                // For example, an inset of 48 with an empty header gives 48.
                if (presenter.topInset != top) {
                    presenter.topInset = top
                    val paddingTop =
                        if (presenter.headerLayout.childCount > 0 || !presenter.applyTopInset) 0 else presenter.topInset
                    presenter.menuView.setPadding(0, paddingTop, 0, presenter.menuView.paddingBottom)
                }
                // The bottom padding always follows the latest bottom inset, whether or not the
                // top inset changed.
                presenter.menuView.setPadding(0, presenter.menuView.paddingTop, 0, insets.bottom())
                ViewSupport.dispatchInsets(presenter.headerLayout, insets)
                // Drawing is skipped when the insets are NONE or when a is null.
                navigationView.setWillNotDraw(impl.insets() == InsetsValues.NONE || navigationView.a == null)
                navigationView.postInvalidateOnAnimation()
                return impl.consumed()
            }
        }
    }

    /**
     * Both paths return an already completed task. Only non-null settings lead to preparing,
     * sending and marking reports as handled, in that order.
     */
    override fun then(result: Any?): Task<Void> {
        val settingsData = result as AppSettings?
        val holder = value as ControllerHolder

        if (settingsData == null) {
            Log.w("FirebaseCrashlytics","Received null app settings at app startup. Cannot send cached reports",null,)
            return Tasks.forResult(null)
        } else {
            val controller = holder.controller as CrashController
            CrashController.prepareReports(controller)
            controller.reportCoordinator.sendReports(controller.backgroundWorker.executor, null)
            controller.reportsHandled.trySetResult(null)
            return Tasks.forResult(null)
        }
    }

    /**
     * Returns null when the file is missing or when any exception occurs, including malformed
     * JSON. The finally block runs on every path, including the early return.
     */
    fun readCachedSettings(): JSONObject? {
        var fileInputStream: FileInputStream? = null
        if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
            Log.d("FirebaseCrashlytics", "Checking for cached settings...", null)
        }

        try {
            val cachedSettingsFile = value as File

            if (!cachedSettingsFile.exists()) {
                if (Log.isLoggable("FirebaseCrashlytics", Log.VERBOSE)) Log.v("FirebaseCrashlytics", "Settings file does not exist.", null)
                return null
            } else {
                fileInputStream = FileInputStream(cachedSettingsFile)
                return JSONObject(CrashUtils.readStream(fileInputStream))
            }
        } catch (ex: Exception) {
            Log.e("FirebaseCrashlytics", "Failed to fetch cached settings", ex)
            return null
        } finally {
            CrashUtils.closeQuietly(fileInputStream, "Error while closing settings cache file.")
        }
    }
    /**
     * An empty set returns at once without touching the state.
     */
    fun incrementTableIds(tableIds: Set<Int>) {
        if (tableIds.isNotEmpty()) {
            val t = value as StateHolder

            // 自旋直到 CAS 成功
            while (true) {
                val expect = t.current()
                val update = (expect as IntArray).mapIndexed { index, i -> if (tableIds.contains(index)) i + 1 else i }.toIntArray()
                if (t.updateState(expect ?: FlowSymbols.NULL, update)) {
                    break
                }
            }
        }
    }

    fun detachView(view: View) {
        // Only a view that still has a parent is hidden, but index 0 is released in both cases.
        if (view.parent != null) {
            view.visibility = View.GONE
        }

        val v = value as DismissTarget
        v.unOccupyIndex(0)
    }

    fun putString(key: String?, value: String?) {
        // Throws only when key is present in d and maps to something other than 1. Keys absent
        // from d are stored without a check.
        val keyObj = MediaMetadataCompat.d[key]

        if (android.support.v4.media.MediaMetadataCompat.d.containsKey(key) && keyObj != 1) {
            throw IllegalArgumentException("The ${key} key cannot be used to put a String")
        }

        (this.value as Bundle).putCharSequence(key, value)
    }

    /**
     * Forwards to closeActionMenu no matter whether all menus are closing.
     */
    override fun addView(menu: MenuModel, allMenusAreClosing: Boolean) {
        (value as WindowDelegate).closeActionMenu(menu)
    }

    /**
     * Returns true even when the window has no callback to notify.
     */
    override fun onOpenSubMenu(menu: MenuModel): Boolean {
        val callback = (value as WindowDelegate).window.callback
        if (callback != null) {
            callback.onMenuOpened(108, menu)
        }
        return true
    }

    override fun onNavigationItemSelected(menu: MenuModel, menuItem: MenuItem): Boolean {
        // Returns false when no listener is set, so the selection is reported as unhandled.
        val onItemSelectedListener = (value as b0_2).e as MenuItemClickListener?

        if (onItemSelectedListener != null) {
            return onItemSelectedListener.onMenuItemClick(menuItem)
        }

        return false
    }

    override fun onMenuModeChange(menu: MenuModel) {}

    /**
     * Only kind 29 prints its ContentInfo. Every other kind uses the default Object string.
     */
    override fun toString(): String = when (kind) {
        29 -> {
            "ContentInfoCompat{" + (value as ContentInfo) + "}"
        }
        else -> {
            super.toString()
        }
    }
    companion object {
        @Volatile
        @JvmField
        var instance: MultiAdapter? = null

        @JvmStatic
        fun wrap(instance: Any?): MultiAdapter {
            if (instance == null) {
                throw NullPointerException("instance cannot be null")
            }
            return MultiAdapter(instance, 10)
        }
    }
}
