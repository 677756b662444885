package com.pelvotra

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch

/**
 * Test double for the enquiry web service on 127.0.0.1: answers GET alert and POST email2 with the
 * code and body a test sets, and keeps the posted forms. RestClient is pointed at it through the
 * pelvotra.root setting.
 */
class ServiceTestServer {
    var alertBody = """{"access": false, "description": ""}"""
    var emailCode = 200
    var emailBody = """{"status": "1", "message": "sent"}"""
    /** When set, the alert and the enquiry are answered only once this latch is opened. */
    var hold: CountDownLatch? = null
    val alertCalls = CopyOnWriteArrayList<String>()
    val emails = CopyOnWriteArrayList<Map<String, String>>()

    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/echo/alert") { exchange ->
            alertCalls.add(exchange.requestMethod)
            hold?.await()
            respond(exchange, 200, alertBody)
        }
        createContext("/echo/email2") { exchange ->
            val form = String(exchange.requestBody.readBytes()).split("&").associate {
                val (key, value) = it.split("=", limit = 2)
                key to URLDecoder.decode(value, "UTF-8")
            }
            emails.add(form)
            hold?.await()
            respond(exchange, emailCode, emailBody)
        }
        start()
    }

    init {
        System.setProperty("pelvotra.root", "http://127.0.0.1:${server.address.port}/echo/")
    }

    private fun respond(exchange: HttpExchange, code: Int, body: String) {
        val bytes = body.toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    fun stop() {
        hold?.countDown()
        server.stop(0)
    }
}
