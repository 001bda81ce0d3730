package cn.daldeno.taxiappkotlin

import cn.daldeno.taxiappkotlin.ledok.ActionRequest
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.koushikdutta.async.http.server.AsyncHttpServer
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import standin.AdPlatform
import standin.Device
import java.util.Base64
import java.util.concurrent.CompletableFuture

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ServerConnectionTest {
    @get:Rule
    val folder = TemporaryFolder()

    /** POSTs a bind for [server] to ActionRequest off the main thread, pumping the device meanwhile. */
    private fun bind(port: Int, server: String, origin: String? = null, body: String =
        """{"action":"InvokeTaxiAppFunction","jsonCommand":{"action":"BindAccount","accountIdToken":"acct-1","server":"$server","tlsServer":""}}"""
    ): Pair<Int, String> {
        val answer = CompletableFuture.supplyAsync {
            OkHttpClient().newCall(Request.Builder().url("http://127.0.0.1:$port/").apply { origin?.let { header("Origin", it) } }
                .post(body.toRequestBody("application/json".toMediaType())).build()).execute()
                .use { it.code to it.body!!.string() }
        }
        assertTrue(Device.waitFor({ answer.isDone }, 15000))
        return answer.get()
    }

    /** Calls TaxiServiceAIDL with [command] as the jsonCommand string. */
    private fun taxi(command: String) = Device.taxi(JsonObject().apply { addProperty("jsonCommand", command) }.toString())

    @Test
    fun taxiServiceJobsAndBindThroughActionRequest() {
        Device.boot(960, 320, TaxiApp.SANLE, false)
        assertEquals("onError: Token为空", taxi("""{"action":"GetAccountID"}"""))
        assertEquals("""{"background_type":"","is_logo":false}""", Device.remote().backgroundType)

        val info = """{"action":"SetTaxiInfo","name":"cab","driver_tel":"555","Licence":"L-1","driver_name":"Lee"}"""
        assertEquals("onSuccess: $info", taxi(info))
        assertEquals("""onSuccess: {"action":"GetTaxiInfo","name":"cab","driver_tel":"555","Licence":"L-1","driver_name":"Lee"}""",
            taxi("""{"action":"GetTaxiInfo"}"""))

        val platform = AdPlatform(folder.root)
        platform.start(0)
        val server = AsyncHttpServer().apply { post("/", ActionRequest()) }
        val port = server.listen(0).localPort
        val (code, body) = bind(port, platform.url().removeSuffix("/"))
        assertEquals(200, code)
        assertEquals(JsonParser.parseString("""{"code":200,"message":"Success"}"""), JsonParser.parseString(body))
        val config = Configurations.config(TaxiApp.instance())
        assertEquals("acct-1", config.registerToken())
        assertEquals(platform.url(), config.taxiBaseUrl())
        // the stand-in puts the Bearer token it was sent into the appToken's payload
        assertEquals("""{"account_id":"acct-1"}""", String(Base64.getUrlDecoder().decode(config.appToken().split(".")[1])))
        assertTrue(platform.lastRegisterBody().contains(""""name":"cab","driver_tel":"555","Licence":"L-1","driver_name":"Lee""""))
        val base = platform.url().removePrefix("http://").removeSuffix("/")
        assertEquals("ws://$base/ws", config.taxiServiceUrl())
        assertEquals("http://$base/log/", config.logServiceUrl())
        assertEquals("http://$base/download/", config.downloadUrl())
        platform.next { it == "beat" }

        // a web page's cross-site POST is refused; a POST without an action is answered as failed
        assertEquals(403, bind(port, "http://elsewhere.test", origin = "http://page.test").first)
        assertEquals(platform.url(), config.taxiBaseUrl())
        assertEquals(400 to """{"code":400,"message":"Failed"}""", bind(port, "", body = """{"jsonCommand":{}}"""))

        platform.failRegister = true
        val (failCode, failBody) = bind(port, platform.url().removeSuffix("/"))
        assertEquals(400, failCode)
        assertEquals(JsonParser.parseString("""{"code":400,"message":"Failed"}"""), JsonParser.parseString(failBody))
        server.stop()
        platform.stop()
    }
}
