/*
 * Runs a small HTTP server on a free loopback port for tests. Every request, whatever its path, is
 * saved as a Hit and then answered with the status and JSON body most recently passed to answer,
 * after an optional delay. Fields written by the test thread and read by the handler threads are
 * volatile or thread-safe, so answer and delayMs can change between requests. configure sets the
 * static GlobalUtil.configDir, so it affects every later reader of that setting in the same JVM.
 */
package com.ixleria.common.rest;

import com.ixleria.GlobalUtil;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

/** Test helper: a loopback HTTP server that records each request and answers what the test set. */
public final class LoopbackResponder implements AutoCloseable {
	/**
	 * Query and auth are null when the request has no query string or no Authorization header.
	 */
	public record Hit(String method, String path, String query, String auth, String body) {}

	/**
	 * Handler threads add to this list while the test reads it, which is why a copy-on-write list
	 * is used.
	 */
	public final List<Hit> hits = new CopyOnWriteArrayList<>();
	/**
	 * Milliseconds each handler waits after recording a request and before answering, which lets a
	 * test observe a slow reply.
	 */
	public volatile long delayMs;
	private volatile int status = 200;
	private volatile String body = "";
	private final HttpServer server;

	public LoopbackResponder() throws IOException {
		// Port 0 lets the system choose a free port, and binding to the loopback address keeps the
		// server off other interfaces.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.setExecutor(Executors.newCachedThreadPool(task -> {
			Thread thread = new Thread(task, "loopback-responder");
			// Daemon threads do not keep the JVM alive if a test never calls close.
			thread.setDaemon(true);
			return thread;
		}));
		server.createContext("/", ex -> {
			String in = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			// raw path and query: a path that was sent still encoded must show as such
			hits.add(new Hit(ex.getRequestMethod(), ex.getRequestURI().getRawPath(), ex.getRequestURI().getRawQuery(),
					ex.getRequestHeaders().getFirst("Authorization"), in));
			try {
				Thread.sleep(delayMs);
			} catch (InterruptedException e) {
				// Restores the interrupt flag and answers right away instead of waiting out the
				// rest of the delay.
				Thread.currentThread().interrupt();
			}
			byte[] out = body.getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "application/json");
			// A length of -1 tells HttpServer there is no response body, which is how the default
			// empty body is sent.
			ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
			ex.getResponseBody().write(out);
			ex.close();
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

	public Hit last() {
		// Throws IndexOutOfBoundsException when no request has arrived yet.
		return hits.get(hits.size() - 1);
	}

	/** Writes web.properties with these lines into dir and points GlobalUtil.configDir at dir. */
	public static void configure(Path dir, String... lines) throws IOException {
		Files.write(dir.resolve("web.properties"), List.of(lines));
		GlobalUtil.configDir = dir.toString();
	}

	@Override
	public void close() {
		// A delay of 0 stops the server without waiting for exchanges still in progress.
		server.stop(0);
	}
}
