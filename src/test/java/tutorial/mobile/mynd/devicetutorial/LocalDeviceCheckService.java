package tutorial.mobile.mynd.devicetutorial;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * A device-check service on 127.0.0.1 for the tests, which devicecheck.url points the app at: it
 * keeps each call that it is sent (call name and query) and answers it with the XML that the
 * test's function gives for it. The app's tasks run when the test calls finishTasks.
 */
class LocalDeviceCheckService implements AutoCloseable {

    final List<String> calls = new CopyOnWriteArrayList<>();
    private final HttpServer server;
    private final PausedExecutorService executor = new PausedExecutorService();

    LocalDeviceCheckService(Function<String, String> answer) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/DeviceCheckAPI.svc/", exchange -> {
            String call = exchange.getRequestURI().toString().substring("/DeviceCheckAPI.svc/".length());
            calls.add(call);
            byte[] body = answer.apply(call).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.setProperty("devicecheck.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/DeviceCheckAPI.svc/");
        ShadowPausedAsyncTask.overrideExecutor(executor);
    }

    /** Runs the started tasks' requests, then their onPostExecute on the main thread. */
    void finishTasks() {
        executor.runAll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Override
    public void close() {
        server.stop(0);
        System.clearProperty("devicecheck.url");
    }
}
