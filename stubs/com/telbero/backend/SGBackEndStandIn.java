/*
 * Runs a local HTTP server that keeps the last POST body per path and answers it to any request,
 * or 404 when there is none.
 */
package com.telbero.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.ConcurrentHashMap;

/** Stand-in for the back end: keeps and prints what is POSTed to a path, answers the last of it to a GET. */
public class SGBackEndStandIn {

    public static final Map<String, String> bodies = new ConcurrentHashMap<String, String>();

    public static void start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                if ("POST".equals(exchange.getRequestMethod())) {
                    Scanner scanner = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A");
                    bodies.put(path, scanner.hasNext() ? scanner.next() : "");
                    System.out.println("POST " + path + " " + bodies.get(path));
                }
                String body = bodies.get(path);
                exchange.sendResponseHeaders(body == null ? 404 : 200, 0);
                exchange.getResponseBody().write(body == null ? new byte[0] : body.getBytes("UTF-8"));
                exchange.close();
            }
        });
        server.start();
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
    }
}
