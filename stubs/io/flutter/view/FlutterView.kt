// Stand-in for Flutter's engine: the view that keeps each channel's handler.
package io.flutter.view

import android.content.Context
import android.view.View
import io.flutter.plugin.common.MethodChannel

class FlutterView(context: Context) : View(context) {

    /**
     * Flutter's FlutterView runs an engine and has no such map; here it is where tests find
     * handlers.
     */
    val handlers = HashMap<String, MethodChannel.MethodCallHandler>()
}
