/*
 * Drives WxSdkManager through the handler that MainActivity leaves on the com.cynotro.sports/wxsdk
 * channel, under Robolectric. It first installs a com.tencent.mm package signed with the SDK's
 * WX_APP_SIGNATURE value. The call helper logs each reply: the result on success, or the method
 * name when the method is not implemented. The share helper rebuilds a Req from the extras of the
 * next activity the app starts. The tests cover the kept application context, that only the first
 * register id is broadcast, share_web content, thumbnail and scene mapping, and unknown methods.
 */
package com.cynotro.sports

import android.content.pm.*
import android.graphics.BitmapFactory
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX.Req
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import io.flutter.plugin.common.*
import io.flutter.view.FlutterView
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WxSdkManagerTest {

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var handler: MethodChannel.MethodCallHandler

    @Before
    fun start() {
        // Read by reflection with get(null), as the field is static.
        val sig = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE")
        sig.isAccessible = true
        shadowOf(app.packageManager).installPackage(
            PackageInfo().apply { packageName = "com.tencent.mm"; signatures = arrayOf(Signature(sig.get(null) as String)) })
        handler = (shadowOf(Robolectric.setupActivity(MainActivity::class.java)).contentView as FlutterView).handlers.getValue("com.cynotro.sports/wxsdk")
    }

    private val replies = mutableListOf<Any?>()

    private fun call(method: String, arguments: Any?) = handler.onMethodCall(MethodCall(method, arguments), object : MethodChannel.Result {
        override fun success(result: Any?) { replies += result }
        override fun notImplemented() { replies += method }
    })

    private fun share(scene: Int?): Req? {
        call("share_web", mapOf("title" to "T", "content" to "C", "url" to "u", "scene" to scene))
        // Null when the share started no activity.
        return shadowOf(app).nextStartedActivity?.let { Req().apply { fromBundle(it.extras) } }
    }

    @Test
    fun startKeepsApplication() = assertSame(app, WxSdkManager.context)

    @Test
    fun registerOnceThenShareWeb() {
        assertNull(share(0))
        for (id in listOf("wx1", "wx2")) call("register", id)
        assertEquals(listOf("weixin://registerapp?appid=wx1"),
            shadowOf(app).broadcastIntents.map { it.getStringExtra("_mmessage_content") })
        val req = share(1)!!
        req.message.run {
            assertEquals(listOf("T", "C", "u"), listOf(title, description, (mediaObject as WXWebpageObject).webpageUrl))
            val icon = BitmapFactory.decodeResource(app.resources, R.mipmap.ic_launcher)
            assertTrue(BitmapFactory.decodeByteArray(thumbData, 0, thumbData.size).sameAs(icon))
        }
        // Scene 1 becomes timeline, and a null scene falls back to session.
        assertEquals(listOf(Req.WXSceneTimeline, Req.WXSceneSession), listOf(req.scene, share(null)!!.scene))
        // Five null successes: share(0), two registers, share(1) and share(null).
        assertEquals(List(5) { null }, replies)
    }

    @Test
    fun otherMethodNotImplemented() {
        call("login", null)
        assertEquals(listOf("login"), replies)
    }
}
