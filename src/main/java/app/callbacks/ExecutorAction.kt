/*
 * Deferred actions that return Unit, with kind selecting what invoke() does. Kind 0 logs the
 * sign-out and posts an ActionRunnable of kind 0 to the given executor. Kind 1 calls a lambda with
 * the value held in a wrapper. Kinds 2 to 4, and any other value, post a credential, an error or a
 * c1.a_2 to the executor from the target's d(). Callers on any thread can hand results to the
 * executor they chose.
 */
package app.callbacks

import android.util.Log

import java.util.concurrent.Executor

import kotlin.jvm.internal.s_2

class ExecutorAction(val kind: Int, val target: Any, val argument: Any) : () -> Any {
    /**
     * Uses kind 1. The function receives ref.a as it is when invoke() runs, so a value stored in
     * ref after construction is the one passed on.
     */
    constructor(function: (Any) -> Unit, ref: s_2) : this(1, function, ref)

    override fun invoke(): Any {
        when (kind) {
            0 -> {
                Log.i("PlayServicesImpl", "During clear credential, signed out successfully!")
                val executor = target as Executor
                val callback = argument as v0.c_2
                executor.execute(ActionRunnable(callback, 0))
                return kotlin.Unit
            }
            1 -> {
                @Suppress("UNCHECKED_CAST")
                val lambda = target as (Any?) -> kotlin.Unit
                val resultWrapper = argument as s_2
                lambda(resultWrapper.a)
                return kotlin.Unit
            }
            2 -> {
                val helper = target as c1.e_2
                val callback = argument as v0.l_2
                helper.d().execute(DispatchRunnable(5, helper, callback))
                return kotlin.Unit
            }
            3 -> {
                val helper = target as c1.e_2
                val callback = argument as s_2
                helper.d().execute(DispatchRunnable(6, helper, callback))
                return kotlin.Unit
            }
            4 -> {
                val helper = target as c1.e_2
                val callback = argument as w0.d_2
                helper.d().execute(c1.a_2(helper, callback, 1))
                return kotlin.Unit
            }
            else -> {
                val helper = target as c1.e_2
                val callback = argument as w0.c_2
                helper.d().execute(DispatchRunnable(7, helper, callback))
                return kotlin.Unit
            }
        }
    }
}
