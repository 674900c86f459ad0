/*
 * Builds a FlutterView as the activity's whole content, then hands that view to WxSdkManager.init
 * once it is set.
 */
package com.cynotro.sports

import android.app.Activity
import android.os.Bundle
import io.flutter.view.FlutterView

class MainActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val flutterView = FlutterView(this)
        setContentView(flutterView)
        WxSdkManager.init(flutterView)
    }
}
