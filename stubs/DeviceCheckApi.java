// Stand-in for the device-check web service (DeviceCheckAPI.svc), which checks and commands the
// tracking devices; the real one can't be reached here. JDK only, on 127.0.0.1:
//     java stubs/DeviceCheckApi.java PORT [DATA_FILE]
// It serves the four calls that the app makes, answering from the devices listed in the data file
// (stubs/devices.txt by default). It sends nothing to any device.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

public class DeviceCheckApi {

    static final String[] TESTS = {"MovingTest", "StopTest", "PowerCheck", "ConfigCheck", "FirmwareCheck"};

    public static void main(String[] args) throws IOException {
        Path data = Path.of(args.length > 1 ? args[1] : "stubs/devices.txt");
        // IMEI|Valid|MovingTest|StopTest|PowerCheck|ConfigCheck|FirmwareCheck|firmware|configuration
        Map<String, String[]> devices = new HashMap<>();
        for (String line : Files.readAllLines(data)) {
            if (!line.isBlank() && !line.startsWith("#")) {
                String[] fields = line.split("\\|");
                devices.put(fields[0], fields);
            }
        }
        String[] unknown = {"", "N/A", "0", "0", "0", "0", "0", "Device not found", "Device not found"};
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/DeviceCheckAPI.svc/", exchange -> {
            String call = exchange.getRequestURI().getPath().substring("/DeviceCheckAPI.svc/".length());
            Map<String, String> query = new HashMap<>();
            String rawQuery = exchange.getRequestURI().getQuery();
            for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
                String[] nameValue = pair.split("=", 2);
                query.put(nameValue[0], nameValue.length > 1 ? nameValue[1] : "");
            }
            String imei = query.getOrDefault("IMEI", "");
            String[] device = devices.getOrDefault(imei, unknown);
            StringBuilder xml = new StringBuilder();
            switch (call) {
                case "CheckDeviceInstalation":
                    element(xml, "Valid", device[1]);
                    tests(xml, device);
                    break;
                case "FirmwareCheck":
                    element(xml, "Result", device[7]);
                    break;
                case "ConfigurationCheck":
                    element(xml, "Result", device[8]);
                    break;
                case "PushCommand":
                    String command = query.getOrDefault("Cmdtype", "");
                    element(xml, "PushCommandResult", "Command " + command + " sent to " + imei);
                    if (command.equals("4")) {
                        tests(xml, device);
                    }
                    break;
                default:
                    answer(exchange, 404, "Unknown call " + call);
                    return;
            }
            answer(exchange, 200, "<" + call + "Response>" + xml + "</" + call + "Response>");
        });
        server.start();
        System.out.println("DeviceCheckApi stand-in on http://127.0.0.1:" + args[0] + "/DeviceCheckAPI.svc/ with "
                + devices.size() + " devices from " + data);
    }

    static void tests(StringBuilder xml, String[] device) {
        for (int i = 0; i < TESTS.length; i++) {
            element(xml, TESTS[i], device[2 + i]);
        }
    }

    static void element(StringBuilder xml, String name, String text) {
        xml.append('<').append(name).append('>')
                .append(text.replace("&", "&amp;").replace("<", "&lt;"))
                .append("</").append(name).append('>');
    }

    static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
