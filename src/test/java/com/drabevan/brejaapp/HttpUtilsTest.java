/*
 * A test that posts multipart uploads through HttpUtils.uploadMultipart to a local HttpServer,
 * which answers with PREFIX followed by the body it received, decoded and re-encoded as UTF-8.
 * Comparing the returned value with the expected body fixes the exact wire format: each part opens
 * with DELIMITER, a CRLF, a Content-Disposition line and a blank line, and the body ends with a
 * single closing delimiter. Because the echo goes through UTF-8 in both directions, "Bar do Zé"
 * and PREFIX come back intact only if the client encodes and decodes UTF-8.
 */
package com.drabevan.brejaapp;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import com.drabevan.brejaapp.http.model.FileEntry;
import com.drabevan.brejaapp.http.model.MultipartRequest;
import com.drabevan.brejaapp.util.HttpUtils;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;

/** Multipart uploads against a local server that answers PREFIX and then the body it got. */
public class HttpUtilsTest {

    /** Its "é" stands across the first 1024 bytes' end. */
    private static final String PREFIX = "a".repeat(1023) + "é";
    /**
     * This is the boundary line as it appears in the body. The parts expected below repeat it
     * exactly, and the last one adds "--".
     */
    private static final String DELIMITER = "--*****++++++************++++++++++++";

    @Test
    public void anUploadEndsOnceAfterAllPartsAndKeepsTextInUtf8BothWays() throws Exception {
        // Port 0 lets the system pick a free port, which the code reads back to build the URL.
        HttpServer echo = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        echo.createContext("/", exchange -> {
            // In UTF-8, PREFIX is 1023 one-byte "a" followed by the two-byte "é", 1025 bytes in
            // all, with the "é" at byte indices 1023 and 1024.
            byte[] body = (PREFIX + new String(exchange.getRequestBody().readAllBytes(),
                    StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
            // The exact byte length is declared, so the client reads a fixed-length response.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        echo.start();
        try {
            String url = "http://127.0.0.1:" + echo.getAddress().getPort() + "/upload";
            String got = HttpUtils.uploadMultipart(new MultipartRequest(url,
                    asList((NameValuePair) new BasicNameValuePair("place", "Bar do Zé")),
                    asList(new FileEntry("photo", "1.jpg", new byte[] {'x'}, false),
                            new FileEntry("photo", "2.jpg", new byte[] {'y'}, false)))).getValue();
            // Parts appear in order: the text fields first, then each file. A file's header puts
            // ";filename=" with no space after the name.
            assertEquals(PREFIX + DELIMITER + "\r\nContent-Disposition: form-data; name=\"place\"\r\n\r\nBar do Zé\r\n"
                    + DELIMITER + "\r\nContent-Disposition: form-data; name=\"photo\";filename=\"1.jpg\"\r\n\r\nx\r\n"
                    + DELIMITER + "\r\nContent-Disposition: form-data; name=\"photo\";filename=\"2.jpg\"\r\n\r\ny\r\n"
                    + DELIMITER + "--\r\n", got);

            // With no files, the body still ends with exactly one closing delimiter.
            got = HttpUtils.uploadMultipart(new MultipartRequest(url,
                    asList((NameValuePair) new BasicNameValuePair("name", "ANNA")), Collections.emptyList())).getValue();
            assertEquals(PREFIX + DELIMITER + "\r\nContent-Disposition: form-data; name=\"name\"\r\n\r\nANNA\r\n"
                    + DELIMITER + "--\r\n", got);
        } finally {
            // Stopping inside finally frees the port even when an assertion fails.
            echo.stop(0);
        }
    }
}
