/*
 * Connects to a server over a socket and answers its line commands in a loop: it sends its name
 * when asked, echoes ping, and exits on QUIT. For "solveproblem" it collects matrix rows until
 * "dataok", asks for "to", "from" and "dimension" in that order, reading one reply line after each
 * request, and then sends "ok". createSoloution then runs the A* search on those rows and sends
 * back "soloution" followed by the node ids, joined by commas. The from, to and dimension fields
 * carry the request data from start into createSoloution.
 */
package cz.draretia;

import cz.draretia.astaralgorithm.Nodes.Path;
import cz.draretia.astaralgorithm.alghoritm.AStarSearch;

import java.awt.Dimension;
import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.LinkedList;

public class Client extends Socket {

    /**
     * Endpoint node ids, parsed from the server's replies in start before createSoloution reads
     * them.
     */
    int from, to;
    /**
     * The comma-joined result; createSoloution resets it to empty at the start of each problem.
     */
    String problemSoloution = "";
    /**
     * Width then height from the "dimension" reply; null until the first problem has been
     * received.
     */
    Dimension dimension = null;

    private final InetAddress inetAddress;
    private final int portNumber;
    
    private final PrintWriter outputWriter;
    private final BufferedReader inputReader;
    
    /**
     * The constructor always overwrites this default.
     */
    private String name = "user01";

    /**
     * super connects at once. The writer has no auto-flush, so every send goes through submit,
     * which flushes.
     */
    public Client(InetAddress inetAddress, int portNumber, String name) throws IOException {
        super(inetAddress, portNumber);
        this.inetAddress = inetAddress;
        this.portNumber = portNumber;
        this.name = name;
        
        outputWriter = new PrintWriter(getOutputStream());
        inputReader = new BufferedReader(new InputStreamReader(getInputStream()));
    }

    public void start() {
        try {
            while (true) {
                String response = readLine();

                // response is never null here, because readLine turns end of stream into
                // EOFException.
                switch (response) {
                    case "Name?":
                        submitName();
                        break;
                    case "QUIT":
                        close();
                        System.exit(0);
                        return;
                    case "ping":
                        submitEcho(response);
                        break;
                    case "solveproblem":
                        String lab = readLine();
                        LinkedList<String> linkedList = new LinkedList<>();
                        // Rows are stored up to, but not including, the "dataok" sentinel.
                        while (!lab.equals("dataok")) {
                            linkedList.add(lab);
                            lab = readLine();
                        }
                        System.out.println("Fully data size: " + linkedList.size());
                        for(String string: linkedList)
                            System.out.println(string);
                        
                        System.out.println("Waiting for solver..");
                        
                        // Each request is one line, and exactly one reply line is read for it
                        // before the next request, so the order to, from, dimension must match the
                        // server's.
                        submit("to");
                        String reply = readLine();
                        to = Integer.parseInt(reply);
                        System.out.println("To: " + to);
                        submit("from");
                        reply = readLine();
                        from = Integer.parseInt(reply);
                        System.out.println("From: " + from);
                        submit("dimension");
                        reply = readLine();
                        // The limit 2 splits only at the first comma, for example "5,4" gives
                        // width 5 and height 4.
                        String[] dimString = reply.split(",", 2);
                        dimension = new Dimension(Integer.parseInt(dimString[0]), Integer.parseInt(dimString[1]));
                        System.out.println("Dimension: " + dimension);
                        submit("ok");
                        System.out.println("OK submited");
                        
                        System.out.println("PROBLEM: " + from + " -> " + to);
                        // createSoloution reads the dimension field, so it must run after the
                        // dimension reply above has been parsed.
                        createSoloution(from, to, linkedList);
                        break;
                    default:
                        System.out.println("Response: " + response);
                        break;
                }
            }
        } catch (IOException ex) {
            // Any IOException ends the loop, including the EOFException raised when the server
            // closes the stream.
            System.out.println("Server go offline.");
        }
    }

    /**
     * Reads one line from the server; the end of the stream, when the server closes the
     * connection, ends the client like any other broken connection.
     */
    private String readLine() throws IOException {
        String line = inputReader.readLine();
        if (line == null) {
            throw new EOFException();
        }
        return line;
    }

    /**
     * Flush makes each line reach the server at once, so the next reply can be awaited.
     */
    private void submit(String data) {
        outputWriter.println(data);
        outputWriter.flush();
    }
    
    private void submitName()
    {
        submit(name);
    }
    
    private void submitEcho(String echo)
    {
        submit(echo);
    }
    
    /**
     * Connects to port 45000 on the local host under the name "ST001" and blocks in start.
     */
    public static void main(String[] args){
        try {
            InetAddress localhost = InetAddress.getLocalHost();
            Client socket = new Client(localhost, 45000, "ST001");
            socket.start();
        } catch (UnknownHostException ex) {
            System.out.println("Unknown Host..." + ex.getLocalizedMessage());
        } catch (IOException ex) {
            System.out.println("IOException: " + ex.getLocalizedMessage());
        }
    }

    /**
     * Copies the rows into an array, searches from 'from' to 'to', and sends the ids. For example,
     * the result [1,2,5] is sent as "1,2,5", and an empty result as an empty line.
     */
    private void createSoloution(int from, int to, LinkedList<String> lines) {
        problemSoloution = "";
        System.out.println("Time:" + new Date());
        System.out.println("From: " + from + " >> " + to);
        
        String[] adjacencyMatrix = new String[lines.size()];
        for (int i = 0; i < lines.size(); i++)
            adjacencyMatrix[i] = lines.get(i);    
        
        AStarSearch aStarSearch = new AStarSearch(adjacencyMatrix, dimension, new Path(from, to));
        LinkedList<Integer> linkedList = aStarSearch.solve();
        
        // A comma comes before every id except the first, which is detected by the string still
        // being empty.
        for(Integer integer: linkedList)
            problemSoloution = problemSoloution + (problemSoloution.equals("") ? integer + "" : "," + integer);
        
        System.out.println("Soloution:: "  + problemSoloution);
        
        // The marker line goes first; the server then gets the result on the next line.
        submit("soloution");
        submit(problemSoloution);
    }
}
