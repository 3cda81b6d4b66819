// Stand-in for the device the app controls (not its firmware): it answers the UPnP search and takes the app's commands, on 127.0.0.1 only.
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One device of a model the app knows (e.g. No5101 or No5805), written from the app's callers:
 * <ul>
 *   <li>SSDP: answers an M-SEARCH sent to 127.0.0.1:ssdpPort with the LOCATION of its description,
 *   and on stop sends ssdp:byebye to every socket that searched it;</li>
 *   <li>HTTP: serves that description (friendlyName, manufacturer, modelName, modelNumber, UDN);</li>
 *   <li>control: where the app connects. No5802/No5805/No5203/No5206 take TextCommandBuilder's text
 *   commands on 7701 and answer each with a status frame as hex text ("21 01", the command's four
 *   characters, the count 05, power, volume, balance, mute, input, "0D") ended by "OK:&lt;NAME&gt;&gt;";
 *   the others take CommandBuilder's binary "21 .. 0D" frames on 50000 and answer each as
 *   "21 zone command 00 length value 0D", keeping the last value set for each command.</li>
 * </ul>
 * Every command received is printed. Run: {@code java stubs/standin/DeviceStandIn.java MODEL
 * [SSDP_PORT [CONTROL_PORT]]} (defaults 1900 and the app's port), and start the app with
 * {@code -Dupnp.search.address=127.0.0.1:SSDP_PORT}.
 */
public class DeviceStandIn {

    private static final byte START = 0x21;
    private static final byte END = 0x0D;
    private static final byte QUERY = (byte) 0xF0;
    private static final byte POWER = 0x00;
    private static final byte MUTE = 0x0E;
    /** Each text command that selects an input, and that input's name. */
    private static final String[][] INPUT_COMMANDS = {
            {"!103A", "B1"}, {"!1046", "B2"}, {"!103B", "S1"}, {"!103C", "S2"}, {"!103D", "PHONO"},
            {"!1044", "AES"}, {"!103F", "C1"}, {"!1045", "C2"}, {"!1040", "T1"}, {"!1041", "T2"},
            {"!1042", "USB"}, {"!1043", "BT"}};

    private final String model;
    private final String udn;
    private final boolean text;
    private final DatagramSocket ssdp;
    private final HttpServer http;
    private final ServerSocket control;
    private final Set<SocketAddress> searchers = ConcurrentHashMap.newKeySet();
    private final List<Socket> connections = new CopyOnWriteArrayList<Socket>();
    /** Binary: the last value set for each zone and command. */
    private final Map<Integer, byte[]> values = new ConcurrentHashMap<Integer, byte[]>();
    /** Text: power (0 is on), volume (twice the knob), balance, mute (1 is muted) and input. */
    private volatile int power = 0, volume = 80, balance = 0, mute = 0, source = 0;

    public static void main(String[] args) throws IOException, InterruptedException {
        String model = args.length > 0 ? args[0] : "No5101";
        int ssdpPort = args.length > 1 ? Integer.parseInt(args[1]) : 1900;
        int controlPort = args.length > 2 ? Integer.parseInt(args[2]) : controlPortFor(model);
        final DeviceStandIn standIn = start(model, ssdpPort, controlPort);
        Runtime.getRuntime().addShutdownHook(new Thread(standIn::stop));
        Thread.currentThread().join();
    }

    /** Starts a stand-in; a port of 0 takes a free one (see the getters). */
    public static DeviceStandIn start(String model, int ssdpPort, int controlPort) throws IOException {
        return new DeviceStandIn(model, ssdpPort, controlPort);
    }

    /** The port the app connects to for this model: telnet 7701 for the text models, else 50000. */
    public static int controlPortFor(String model) {
        return isTextModel(model) ? 7701 : 50000;
    }

    private static boolean isTextModel(String model) {
        String name = model.toUpperCase();
        return name.contains("NO5802") || name.contains("NO5805") || name.contains("NO5203") || name.contains("NO5206");
    }

    private DeviceStandIn(String model, int ssdpPort, int controlPort) throws IOException {
        this.model = model;
        this.udn = "uuid:" + UUID.nameUUIDFromBytes(("stand-in " + model).getBytes(StandardCharsets.UTF_8));
        this.text = isTextModel(model);
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        ssdp = new DatagramSocket(new InetSocketAddress(loopback, ssdpPort));
        control = new ServerSocket(controlPort, 50, loopback);
        http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        final byte[] description = description().getBytes(StandardCharsets.UTF_8);
        http.createContext("/description.xml", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
            exchange.sendResponseHeaders(200, description.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(description);
            }
        });
        http.start();
        thread("ssdp", this::answerSearches);
        thread("accept", this::acceptConnections);
        log("up: SSDP 127.0.0.1:" + getSsdpPort() + ", description " + location() + ", "
                + (text ? "telnet" : "binary") + " 127.0.0.1:" + getControlPort() + ", " + udn);
    }

    public int getSsdpPort() {
        return ssdp.getLocalPort();
    }

    public int getControlPort() {
        return control.getLocalPort();
    }

    /** Says byebye to every socket that searched, then closes everything. */
    public void stop() {
        if (ssdp.isClosed()) return;
        String byebye = "NOTIFY * HTTP/1.1\r\nHOST: 239.255.255.250:1900\r\nNT: upnp:rootdevice\r\n"
                + "NTS: ssdp:byebye\r\nUSN: " + udn + "::upnp:rootdevice\r\n\r\n";
        for (SocketAddress searcher : searchers) send(byebye, searcher);
        ssdp.close();
        http.stop(0);
        try {
            control.close();
        } catch (IOException ignored) {
        }
        for (Socket connection : connections) {
            try {
                connection.close();
            } catch (IOException ignored) {
            }
        }
        log("stopped (byebye sent to " + searchers.size() + " searcher(s))");
    }

    private String location() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/description.xml";
    }

    private String description() {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
                + "<root xmlns=\"urn:schemas-upnp-org:device-1-0\">\n"
                + "<specVersion><major>1</major><minor>0</minor></specVersion>\n"
                + "<device>\n"
                + "<deviceType>urn:schemas-upnp-org:device:Basic:1</deviceType>\n"
                + "<friendlyName>" + model + "</friendlyName>\n"
                + "<manufacturer>Stand-in</manufacturer>\n"
                + "<modelName>" + model + "</modelName>\n"
                + "<modelNumber>" + model + "</modelNumber>\n"
                + "<serialNumber>0001</serialNumber>\n"
                + "<UDN>" + udn + "</UDN>\n"
                + "</device>\n"
                + "</root>\n";
    }

    private void answerSearches() {
        byte[] buffer = new byte[4096];
        while (!ssdp.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                ssdp.receive(packet);
            } catch (IOException e) {
                return;
            }
            String message = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.US_ASCII);
            String st = header(message, "ST");
            if (!message.startsWith("M-SEARCH") || st == null) continue;
            log("M-SEARCH from " + packet.getSocketAddress() + ", ST " + st);
            String answered = st.equals("ssdp:all") ? "upnp:rootdevice" : st;
            if (!answered.equals("upnp:rootdevice") && !answered.equals(udn)
                    && !answered.equals("urn:schemas-upnp-org:device:Basic:1")) continue;
            searchers.add(packet.getSocketAddress());
            send("HTTP/1.1 200 OK\r\nCACHE-CONTROL: max-age=1800\r\nEXT:\r\nLOCATION: " + location()
                    + "\r\nSERVER: stand-in UPnP/1.0\r\nST: " + answered + "\r\nUSN: "
                    + (answered.equals(udn) ? udn : udn + "::" + answered) + "\r\n\r\n", packet.getSocketAddress());
        }
    }

    private static String header(String message, String name) {
        for (String line : message.split("\r?\n")) {
            int colon = line.indexOf(':');
            if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase(name)) {
                return line.substring(colon + 1).trim();
            }
        }
        return null;
    }

    private void send(String message, SocketAddress to) {
        byte[] bytes = message.getBytes(StandardCharsets.US_ASCII);
        try {
            ssdp.send(new DatagramPacket(bytes, bytes.length, to));
        } catch (IOException e) {
            log("SSDP send to " + to + " failed: " + e);
        }
    }

    private void acceptConnections() {
        while (!control.isClosed()) {
            final Socket connection;
            try {
                connection = control.accept();
            } catch (IOException e) {
                return;
            }
            connections.add(connection);
            log("connected: " + connection.getRemoteSocketAddress());
            thread("connection", () -> {
                try (Socket s = connection) {
                    if (text) {
                        serveText(s.getInputStream(), s.getOutputStream());
                    } else {
                        serveBinary(s.getInputStream(), s.getOutputStream());
                    }
                } catch (IOException e) {
                    // the app or stop() closed it
                }
                connections.remove(connection);
                log("disconnected: " + connection.getRemoteSocketAddress());
            });
        }
    }

    /** Reads "21 zone command length data 0D" frames; a data of F0 alone is a query. */
    private void serveBinary(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[0];
        byte[] read = new byte[1024];
        int count;
        while ((count = in.read(read)) > 0) {
            buffer = concat(buffer, Arrays.copyOf(read, count));
            while (true) {
                int start = 0;
                while (start < buffer.length && buffer[start] != START) start++;
                buffer = Arrays.copyOfRange(buffer, start, buffer.length);
                if (buffer.length < 4 || buffer.length < (buffer[3] & 0xFF) + 5) break;
                int length = (buffer[3] & 0xFF) + 5;
                if (buffer[length - 1] != END) {
                    buffer = Arrays.copyOfRange(buffer, 1, buffer.length);
                    continue;
                }
                byte[] frame = Arrays.copyOf(buffer, length);
                buffer = Arrays.copyOfRange(buffer, length, buffer.length);
                out.write(answer(frame));
                out.flush();
            }
        }
    }

    private byte[] answer(byte[] frame) {
        byte zone = frame[1];
        byte command = frame[2];
        byte[] data = Arrays.copyOfRange(frame, 4, frame.length - 1);
        int key = (zone & 0xFF) << 8 | (command & 0xFF);
        boolean query = data.length == 1 && data[0] == QUERY;
        if (!query && data.length > 0) values.put(key, data);
        // Until set, power answers on (01), mute answers not muted (01), any other command 00, in
        // as many bytes as the screens read: track and time 3, the firmware (04), 29 and 43 readings 2.
        byte[] unset = new byte[command == 0x2D || command == 0x28 ? 3
                : command == 0x04 || command == 0x29 || command == 0x43 ? 2 : 1];
        unset[0] = (byte) (command == POWER || command == MUTE ? 1 : 0);
        byte[] value = values.getOrDefault(key, unset);
        byte[] answer = concat(new byte[]{START, zone, command, 0, (byte) value.length}, concat(value, new byte[]{END}));
        log("<- " + hex(frame) + " (" + (query ? "query" : data.length > 0 ? "set" : "no data") + " command "
                + hex(new byte[]{command}) + ")  -> " + hex(answer));
        return answer;
    }

    /** Reads TextCommandBuilder's "!..." lines and answers each with the status frame and prompt. */
    private void serveText(InputStream in, OutputStream out) throws IOException {
        StringBuilder line = new StringBuilder();
        int b;
        while ((b = in.read()) >= 0) {
            if (b != '\r' && b != '\n') {
                line.append((char) b);
                continue;
            }
            String command = line.toString().trim();
            line.setLength(0);
            if (command.isEmpty()) continue;
            String change = apply(command.toUpperCase());
            String status = String.format("2101%s05%02X%02X%02X%02X%02X0D",
                    (command.substring(1) + "0000").substring(0, 4).toUpperCase(), power, volume, balance, mute, source);
            log("<- " + command + (change.isEmpty() ? "" : " (" + change + ")") + "  -> " + status);
            out.write((status + "\r\nOK:" + model + ">").getBytes(StandardCharsets.US_ASCII));
            out.flush();
        }
    }

    /** Changes the status as the command says, and tells what changed. */
    private String apply(String command) {
        try {
            if (command.startsWith("!2") && command.length() == 5) {
                // level in tenths of the knob (0..80), which is half the volume
                volume = Integer.parseInt(command.substring(2)) / 5;
                return "volume " + volume;
            }
            if (command.startsWith("!3") && command.length() == 5) {
                // sign (0 negative) and tenths of a dB in hex; the balance counts half dBs, plus 128 below zero
                int halves = Integer.parseInt(command.substring(3), 16) / 5;
                balance = command.charAt(2) == '0' && halves > 0 ? 128 + halves : halves;
                return "balance " + balance;
            }
        } catch (NumberFormatException e) {
            return "not understood";
        }
        if (command.equals("!1005")) {
            power = power == 0 ? 1 : 0;
            return power == 0 ? "on" : "standby";
        }
        if (command.equals("!1032")) {
            mute = mute == 0 ? 1 : 0;
            return mute == 1 ? "muted" : "unmuted";
        }
        for (String[] input : INPUT_COMMANDS) {
            if (input[0].equals(command) && inputs().contains(input[1])) {
                source = inputs().indexOf(input[1]);
                return "input " + input[1];
            }
        }
        return "";
    }

    /** The model's inputs in the order of their codes in the app's input list. */
    private List<String> inputs() {
        String name = model.toUpperCase();
        if (name.contains("NO5802")) return Arrays.asList("AES", "C1", "C2", "T1", "T2", "USB", "BT");
        if (name.contains("NO5805")) return Arrays.asList("B1", "S1", "S2", "PHONO", "C1", "T1", "T2", "USB", "BT");
        return Arrays.asList("B1", "B2", "S1", "S2", "PHONO", "AES", "C1", "C2", "T1", "T2", "USB", "BT");
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] result = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, result, a.length, b.length);
        return result;
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02X ", b));
        return sb.toString().trim();
    }

    private static void thread(String name, Runnable task) {
        Thread thread = new Thread(task, "stand-in " + name);
        thread.setDaemon(true);
        thread.start();
    }

    private void log(String message) {
        System.out.println("[stand-in " + model + "] " + message);
    }
}
