package com.seldavio.www;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * The replacement backend (stubs/server/AppServer.java) started as its README says, on the port
 * of the app's default base URL, with a copy of its data folder that a test may edit.
 */
public final class BackendServer {

    public static final int PORT = 8080;
    private static Process process;
    private static File data;

    private BackendServer() {
    }

    /** Starts the server once for the test JVM, and answers its data folder restored to the shipped data. */
    public static synchronized File start() throws IOException, InterruptedException {
        if (process == null) {
            data = Files.createTempDirectory("backend").toFile();
            copyData();
            String java = System.getProperty("java.home") + "/bin/java";
            process = new ProcessBuilder(java, "stubs/server/AppServer.java", String.valueOf(PORT), data.getPath())
                    .inheritIO().start();
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
            for (int i = 0; i < 200; i++) {
                try (Socket ignored = new Socket("127.0.0.1", PORT)) {
                    return data;
                } catch (IOException notYet) {
                    Thread.sleep(50);
                }
            }
            throw new IOException("the replacement server did not start");
        }
        copyData();
        return data;
    }

    private static void copyData() throws IOException {
        for (File file : new File("stubs/server/data").listFiles()) {
            Files.copy(file.toPath(), new File(data, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    public static void write(String name, String text) throws IOException {
        Files.write(new File(data, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** The camera status the server keeps for caeqId, null while it has none. */
    public static String cameraStatus(String caeqId) throws IOException {
        java.net.URL url = new java.net.URL("http://127.0.0.1:" + PORT + "/camera/status?caeqId=" + caeqId);
        try (java.io.InputStream in = url.openStream()) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"data\":\"([^\"]*)\"")
                    .matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            return m.find() ? m.group(1) : null;
        }
    }

    public static String read(String name) throws IOException {
        return new String(Files.readAllBytes(new File(data, name).toPath()), StandardCharsets.UTF_8);
    }
}
