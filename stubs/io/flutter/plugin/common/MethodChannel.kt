// Stand-in for Flutter's engine: its method channel.
package io.flutter.plugin.common

import io.flutter.view.FlutterView

class MethodCall(val method: String, val arguments: Any?) {

    /**
     * A call with null arguments throws here, unlike Flutter, which returns null.
     */
    fun <T> argument(key: String): T? = (arguments as Map<*, *>)[key] as T?
}

class MethodChannel(private val view: FlutterView, private val name: String) {

    fun interface MethodCallHandler {
        fun onMethodCall(call: MethodCall, result: Result)
    }

    interface Result {
        fun success(result: Any?)

        fun notImplemented()
    }

    fun setMethodCallHandler(handler: MethodCallHandler) {
        // Only files the handler in the view's map under the channel name, where Flutter registers
        // it with the messenger.
        view.handlers[name] = handler
    }
}
