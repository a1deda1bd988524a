/*
 * Runs a throwaway HTTP server on a free loopback port for client tests. Each request's method,
 * URI and headers are added to requests and its body is drained. The reply uses the status and
 * JSON body most recently passed to answer. Build one, point the client at url(), and close it
 * after the test.
 */
package com.taltara.common;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The REST peer of the client tests: the JDK's HTTP server on loopback, recording every request
 * and giving each the status and body last set.
 */
public class RecordingPeer implements AutoCloseable {

    public record Request(String method, String uri, Headers headers) {
    }

    /**
     * CopyOnWriteArrayList lets the test thread read what the server's handler thread has
     * appended.
     */
    public final List<Request> requests = new CopyOnWriteArrayList<>();
    private final HttpServer server;
    /**
     * volatile because answer runs on the test thread while the handler reads these on the
     * server's thread.
     */
    private volatile int status = 200;
    private volatile String body = "{}";

    public RecordingPeer() throws IOException {
        // Port 0 lets the system pick a free port, which url() reads back; backlog 0 takes the
        // system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(new Request(exchange.getRequestMethod(), exchange.getRequestURI().toString(),
                    exchange.getRequestHeaders()));
            exchange.getRequestBody().readAllBytes();
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            // A length of -1 tells the JDK server there is no body, so answer(404, "") sends a
            // reply with no body; otherwise the length is the exact byte count of the UTF-8 body.
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
    }

    public void answer(int status, String body) {
        this.status = status;
        this.body = body;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @Override
    public void close() {
        // Delay 0 stops the server at once, without waiting for open exchanges.
        server.stop(0);
    }
}
