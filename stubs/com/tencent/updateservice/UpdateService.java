package com.tencent.updateservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the self-update service, which can't be had here: a loopback HTTP server started with a
 * catalogue of APK files, each given as package:versionCode:path.
 * GET /check?pkg=installedVersion&... answers one line "pkg newVersion size" per package (0 0 when it has
 * nothing newer); GET /apk/pkg serves the file.
 */
public class UpdateService {
    private final HttpServer mServer;
    private final Map<String, String[]> mCatalogue = new HashMap<>();

    public UpdateService(int port, String... entries) throws IOException {
        for (String entry : entries) {
            String[] e = entry.split(":", 3);
            mCatalogue.put(e[0], new String[]{e[1], e[2]});
        }
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/check", this::check);
        mServer.createContext("/apk/", this::apk);
        mServer.start();
    }

    public String url() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    private void check(HttpExchange ex) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (String pair : ex.getRequestURI().getRawQuery().split("&")) {
            String[] p = pair.split("=");
            String[] e = mCatalogue.get(p[0]);
            boolean newer = e != null && Integer.parseInt(e[0]) > Integer.parseInt(p[1]);
            sb.append(p[0]).append(newer ? " " + e[0] + " " + new File(e[1]).length() : " 0 0").append('\n');
        }
        byte[] body = sb.toString().getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private void apk(HttpExchange ex) throws IOException {
        String[] e = mCatalogue.get(ex.getRequestURI().getPath().substring(5));
        if (e == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        ex.sendResponseHeaders(200, new File(e[1]).length());
        try (OutputStream out = ex.getResponseBody()) {
            Files.copy(new File(e[1]).toPath(), out);
        }
    }

    /** Arguments: port (0 for any) then the catalogue entries; prints the base URL to set as tmselfupdate.server. */
    public static void main(String[] args) throws IOException {
        String[] entries = new String[args.length - 1];
        System.arraycopy(args, 1, entries, 0, entries.length);
        System.out.println(new UpdateService(Integer.parseInt(args[0]), entries).url());
    }
}
