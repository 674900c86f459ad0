/*
 * Connects a Flutter method channel to the WeChat open SDK so Dart code can register an app id and
 * share a web link. init must run first: it stores the application context and routes "register"
 * and "share_web" calls, replying success once each call returns. register builds the shared api
 * object one time. doShareWeb then sends a webpage message with the launcher icon as its thumbnail
 * through that api. Until register has run, api is null and sharing sends nothing.
 */
@file:JvmName("WxSdkManagerKt")

package com.cynotro.sports

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.view.FlutterView
import java.io.ByteArrayOutputStream

@SuppressLint("StaticFieldLeak")
object WxSdkManager {

    private const val CHANNEL = "com.cynotro.sports/wxsdk"

    private const val METHOD_REGISTER = "register"
    private const val METHOD_SHARE_WEB = "share_web"

    /**
     * Once true, later register calls return early, so the first app id stays in use even if a
     * different one is passed.
     */
    private var registered = false

    private const val TAG = "WxSdkManager"

    private var api: IWXAPI? = null

    lateinit var context: Context

    fun init(flutterView: FlutterView) {
        context = flutterView.context.applicationContext
        MethodChannel(flutterView, CHANNEL).setMethodCallHandler { call, result ->
            when (call.method) {
                METHOD_REGISTER -> {
                    register(call)
                    result.success(null)
                }
                METHOD_SHARE_WEB -> {
                    doShareWeb(call)
                    result.success(null)
                }
                else -> {
                    result.notImplemented()
                }
            }
        }
    }

    // 微信初始化
    fun register(call: MethodCall) {
        if (registered) {
            return
        }
        // The whole call argument, not a map entry, is read as the app id.
        var wxAppId: String = call.arguments.toString()

        api = WXAPIFactory.createWXAPI(context, wxAppId, true)
        api?.registerApp(wxAppId)
        registered = true
        Log.i(TAG, "register appid:$wxAppId ")
    }

    // 微信分享
    fun doShareWeb(call: MethodCall) {
        var title: String? = call.argument<String>("title")
        var content: String? = call.argument<String>("content")
        var url: String? = call.argument<String>("url")
        var scene = call.argument<Int>("scene") ?: 0

        var webpage = WXWebpageObject()
        webpage.webpageUrl = url
        var message = WXMediaMessage(webpage)
        message.title = title
        message.description = content

        // The launcher icon is decoded again on each share and sent as PNG bytes.
        var bitmap = BitmapFactory.decodeResource(context.resources, R.mipmap.ic_launcher)
        message.thumbData = bitmap.toBytes()

        var req = SendMessageToWX.Req()
        // The current time in milliseconds, as a string, tags this request.
        req.transaction = System.currentTimeMillis().toString()
        req.message = message
        req.scene = if (scene == 0) SendMessageToWX.Req.WXSceneSession else SendMessageToWX.Req.WXSceneTimeline
        // 调起微信客户端界面
        api?.sendReq(req)
    }

}

// Encodes the bitmap as PNG for use as share thumbnail data
internal fun Bitmap.toBytes(): ByteArray {
    val outputStream = ByteArrayOutputStream()
    // PNG is lossless, so the quality value 100 has no effect here.
    compress(Bitmap.CompressFormat.PNG, 100, outputStream)
    return outputStream.toByteArray()
}
