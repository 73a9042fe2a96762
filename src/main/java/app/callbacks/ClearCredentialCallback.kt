package app.callbacks

import android.os.CancellationSignal

import app.callbacks.d_2

import java.util.concurrent.Executor

class ClearCredentialCallback(val signal: CancellationSignal, val executor: Executor, val callback: v0.c_2) : (Void?) -> kotlin.Unit {
    override fun invoke(result: Void?) {
        // The action is built every time but runs only while the signal is not cancelled.
        val action = ExecutorAction(0, executor, callback)
        // Report success only if the request has not been cancelled
        if (!d_2.a(signal)) {
            action.invoke()
        }
    }
}
