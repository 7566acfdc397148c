/*
 * Creates Handler objects bound to a given Looper, either plain or asynchronous. Asynchronous ones
 * come from the createAsync factory method or a hidden constructor, both reached by reflection. At
 * object initialization it also builds one asynchronous main-thread handler wrapped in
 * HandlerWrapper.
 */
package async.handler

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import java.lang.reflect.Constructor

internal object HandlerFactory {

    @Volatile
    private var choreographer: Choreographer? = null

    /**
     * Built once when the object initializes; runCatching turns any reflection failure into null,
     * so callers must cope with a missing default.
     */
    private val mainThreadHandlerDefault: HandlerWrapperBase? =
        runCatching {
            HandlerWrapper(createHandler(Looper.getMainLooper(), true), null, false)
        }.getOrNull()

    @JvmStatic
    fun createHandler(looper: Looper, async: Boolean): Handler {
        if (async) {
            // Async handlers are created through reflection: the factory method on API 28+,
            // the hidden three-argument constructor below that
            if (Build.VERSION.SDK_INT >= 28) {
                return Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
                    .invoke(null, looper) as Handler
            }
            val constructor: Constructor<Handler>
            try {
                constructor = Handler::class.java.getDeclaredConstructor(
                    Looper::class.java, Handler.Callback::class.java, Boolean::class.javaPrimitiveType
                )
            } catch (e: NoSuchMethodException) {
                // A device without the hidden constructor gets a plain, synchronous handler
                // instead of failing.
                return Handler(looper)
            }
            // The true third argument is what marks the handler asynchronous; the null callback
            // leaves message handling to the handler itself.
            return constructor.newInstance(looper, null, true)
        } else {
            // this is the default handler
            return Handler(looper)
        }
    }

}
