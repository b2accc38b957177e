package com.telbero.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

/**
 * Stand-in for the app's back end on localhost: a POST keeps its body under its path and prints both,
 * a GET answers the last body posted there (404 when none). Run: java SGBackEndStandIn.java [port]
 */
public class SGBackEndStandIn {

    public static HttpServer start(int port) throws IOException {
        final Map<String, String> bodies = new HashMap<String, String>();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public synchronized void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                if ("POST".equals(exchange.getRequestMethod())) {
                    Scanner scanner = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A");
                    bodies.put(path, scanner.hasNext() ? scanner.next() : "");
                    System.out.println("POST " + path + " " + bodies.get(path));
                }
                byte[] body = bodies.containsKey(path) ? bodies.get(path).getBytes("UTF-8") : null;
                exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
                if (body != null) {
                    exchange.getResponseBody().write(body);
                }
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
    }
}
