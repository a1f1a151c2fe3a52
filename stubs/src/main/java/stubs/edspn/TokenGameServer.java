// Stand-in: part of a plain replacement for the eDSPN solver programs, which are a host outside
// this project (run by the scripts under stubs/home/EDSPN). See the class comment below.
package stubs.edspn;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;

/**
 * Stand-in for the eDSPN token game server (TOKENGAME) that lordador.eDSPN.EDSPNTokenGame
 * connects to: per step it sends "t1;t2;...;§p1,m1;p2,m2;..." (enabled transitions, then the
 * marking; ";§..." when none is enabled), reads the name of the transition to fire (ended by
 * NUL) and stops on "-1".
 */
public class TokenGameServer {

    public static void serve(TnNet net, int port, PrintWriter log) throws IOException {
        try (ServerSocket server = new ServerSocket(port, 1, InetAddress.getLoopbackAddress())) {
            log.println("Token game for " + net.places.size() + " places and " + net.transitions.size() + " transitions waits on port " + port);
            try (Socket s = server.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
                PrintWriter out = new PrintWriter(s.getOutputStream(), true);
                int[] m = net.initial.clone();
                while (true) {
                    List<TnNet.Transition> en = net.enabled(m);
                    out.println(message(net, m, en));
                    String line = in.readLine();
                    if (line == null) break;
                    line = line.replace("\u0000", "").trim();
                    if (line.equals("-1")) break;
                    TnNet.Transition t = net.transition(line);
                    if (t != null && en.contains(t)) {
                        m = net.fire(m, t);
                        log.println("fired " + t.name + ": " + net.marking(m));
                    } else {
                        log.println("ERROR: transition " + line + " is not enabled");
                    }
                }
            }
            log.println("Token game ended.");
        }
    }

    static String message(TnNet net, int[] m, List<TnNet.Transition> en) {
        StringBuilder b = new StringBuilder();
        for (TnNet.Transition t : en) b.append(t.name).append(';');
        if (en.isEmpty()) b.append(';');
        b.append('\u00a7');
        for (int i = 0; i < m.length; i++) b.append(net.places.get(i)).append(',').append(m[i]).append(';');
        return b.toString();
    }
}
