// A stand-in for the "LED OK" tool: pushes a program folder to the app's TCP server
// (TaskSocketServer, port 3333) or asks it to delete the program.
//   java standin.LedOkTool <host> <port> <folder>    folder holds "program" and the files it names
//   java standin.LedOkTool <host> <port> --delete
package standin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LedOkTool {

    public static void main(String[] args) throws IOException {
        String host = args[0];
        int port = Integer.parseInt(args[1]);
        System.out.println("--delete".equals(args[2]) ? delete(host, port) : send(host, port, new File(args[2])));
    }

    /** Sends the folder's program and the files the server says it lacks; returns all the server answered. */
    public static String send(String host, int port, File folder) throws IOException {
        String program = new String(Files.readAllBytes(new File(folder, "program").toPath()), StandardCharsets.UTF_8);
        List<String> ids = new ArrayList<>();
        ids.add("program");
        Matcher m = Pattern.compile("\"itemId\"\\s*:\\s*\"([^\"]*)\"").matcher(program);
        while (m.find()) ids.add(m.group(1));

        try (Socket s = new Socket(host, port)) {
            s.setSoTimeout(10000);
            OutputStream out = s.getOutputStream();
            InputStream in = s.getInputStream();
            out.write(cmd("\"consult\",\"idList\":" + list(ids)));
            out.flush();
            String consult = read(in, "]}");

            // Files still missing: the names inside the consult answer's idList.
            List<String> missing = new ArrayList<>();
            int at = consult.indexOf("\"idList\"");
            if (at >= 0) {
                Matcher q = Pattern.compile("\"([^\"]*)\"").matcher(consult.substring(consult.indexOf('[', at), consult.indexOf(']', at)));
                while (q.find()) missing.add(q.group(1));
            }
            if (!missing.contains("program")) missing.add(0, "program");

            for (String id : missing) {
                byte[] data = Files.readAllBytes(new File(folder, id).toPath());
                out.write(cmd("\"fileStart\",\"id\":\"" + id + "\",\"size\":" + data.length));
                out.write(data);
                out.write(cmd("\"fileEnd\",\"id\":\"" + id + "\""));
            }
            out.write(cmd("\"proEnd\""));
            out.flush();
            return consult + read(in, null);
        }
    }

    /** Sends DelPrograms; returns the server's answer. */
    public static String delete(String host, int port) throws IOException {
        try (Socket s = new Socket(host, port)) {
            s.setSoTimeout(10000);
            s.getOutputStream().write(cmd("\"DelPrograms\""));
            s.getOutputStream().flush();
            return read(s.getInputStream(), null);
        }
    }

    // Framed as the server scans for it: starts with {"_type" and ends with "zVer":"xixun1"}.
    private static byte[] cmd(String typeAndFields) {
        return ("{\"_type\":" + typeAndFields + ",\"zVer\":\"xixun1\"}").getBytes(StandardCharsets.UTF_8);
    }

    private static String list(List<String> ids) {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < ids.size(); i++) sb.append(i == 0 ? "\"" : ",\"").append(ids.get(i)).append('"');
        return sb.append(']').toString();
    }

    // Reads until the text ends with `end` (or, when end is null, holds AckSuccess/AckFailed), or the socket closes.
    private static String read(InputStream in, String end) throws IOException {
        ByteArrayOutputStream got = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            got.write(buf, 0, n);
            String s = new String(got.toByteArray(), StandardCharsets.UTF_8);
            if (end != null ? s.endsWith(end) : s.endsWith("}") && (s.contains("AckSuccess") || s.contains("AckFailed"))) break;
        }
        return new String(got.toByteArray(), StandardCharsets.UTF_8);
    }
}
