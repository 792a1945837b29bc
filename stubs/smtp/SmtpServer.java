/*
 * Stand-in for an outgoing mail (SMTP) server, which the program needs to send shopping lists,
 * recipes and menus by e-mail and which cannot be had here. A small receiving SMTP server on JDK
 * sockets: it speaks the plain SMTP dialogue JavaMail uses (EHLO/HELO, AUTH PLAIN/LOGIN accepted
 * as given, MAIL FROM, RCPT TO, DATA, RSET, NOOP, QUIT; no TLS) and keeps every message it
 * receives in memory (envelope sender, recipients and the raw message text) so that a test can
 * read it, and prints each one (so that a user sees what the program sent). It relays nothing.
 * Start: java -cp <classes> smtp.SmtpServer [port] (default 2525), then set the program's SMTP
 * preferences (Preferences, E-mail tab) to server 127.0.0.1, that port, SSL off.
 */
package smtp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public class SmtpServer implements Runnable {

	/** One message received by the server. */
	public static class ReceivedMessage {
		public final String from;
		public final List<String> recipients;
		public final String data;

		ReceivedMessage(String from, List<String> recipients, String data) {
			this.from = from;
			this.recipients = recipients;
			this.data = data;
		}
	}

	private final ServerSocket serverSocket;
	private final List<ReceivedMessage> messages = new ArrayList<ReceivedMessage>();
	private Thread thread;

	/** Opens the server on the loopback address; port 0 picks a free port. */
	public SmtpServer(int port) throws IOException {
		serverSocket = new ServerSocket(port, 10, InetAddress.getLoopbackAddress());
	}

	public int getPort() {
		return serverSocket.getLocalPort();
	}

	public void start() {
		thread = new Thread(this, "smtp stand-in");
		thread.setDaemon(true);
		thread.start();
	}

	public void stop() {
		try {
			serverSocket.close();
		} catch (IOException e) {
		}
	}

	/** The messages received so far, oldest first. */
	public synchronized List<ReceivedMessage> getMessages() {
		return new ArrayList<ReceivedMessage>(messages);
	}

	/** Waits up to the given time for at least count messages. */
	public synchronized List<ReceivedMessage> waitForMessages(int count, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (messages.size() < count && System.currentTimeMillis() < end)
			wait(Math.max(1, end - System.currentTimeMillis()));
		return getMessages();
	}

	// keeps the message and prints it (sender, recipients, then the message: its headers, among them
	// the subject, and its body), so that a user sees what the program sent
	private synchronized void store(ReceivedMessage message) {
		System.out.println("Message from " + message.from + " to " + message.recipients + ":\n" + message.data);
		messages.add(message);
		notifyAll();
	}

	public void run() {
		while (!serverSocket.isClosed()) {
			try {
				final Socket socket = serverSocket.accept();
				Thread session = new Thread(new Runnable() {
					public void run() {
						serve(socket);
					}
				}, "smtp session");
				session.setDaemon(true);
				session.start();
			} catch (IOException e) {
				// closed
			}
		}
	}

	private void serve(Socket socket) {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "ISO-8859-1"));
			OutputStream out = socket.getOutputStream();
			reply(out, "220 localhost SMTP stand-in ready");
			String from = null;
			List<String> recipients = new ArrayList<String>();
			String line;
			while ((line = in.readLine()) != null) {
				String command = line.length() >= 4 ? line.substring(0, 4).toUpperCase() : line.toUpperCase();
				if (command.equals("EHLO")) {
					reply(out, "250-localhost\r\n250-AUTH PLAIN LOGIN\r\n250 8BITMIME");
				} else if (command.equals("HELO")) {
					reply(out, "250 localhost");
				} else if (command.equals("AUTH")) {
					String[] parts = line.split(" ");
					if (parts.length >= 2 && parts[1].equalsIgnoreCase("LOGIN")) {
						reply(out, "334 VXNlcm5hbWU6");
						in.readLine();
						reply(out, "334 UGFzc3dvcmQ6");
						in.readLine();
					} else if (parts.length == 2) {
						reply(out, "334 ");
						in.readLine();
					}
					reply(out, "235 Authentication successful");
				} else if (command.equals("MAIL")) {
					from = address(line);
					recipients = new ArrayList<String>();
					reply(out, "250 OK");
				} else if (command.equals("RCPT")) {
					if (from == null) {
						reply(out, "503 MAIL first");
					} else {
						recipients.add(address(line));
						reply(out, "250 OK");
					}
				} else if (command.equals("DATA")) {
					if (recipients.isEmpty()) {
						reply(out, "503 RCPT first");
						continue;
					}
					reply(out, "354 End data with <CR><LF>.<CR><LF>");
					StringBuilder data = new StringBuilder();
					while ((line = in.readLine()) != null && !line.equals(".")) {
						if (line.startsWith("."))
							line = line.substring(1);	// undo dot-stuffing
						data.append(line).append("\r\n");
					}
					store(new ReceivedMessage(from, recipients, data.toString()));
					from = null;
					recipients = new ArrayList<String>();
					reply(out, "250 OK message accepted");
				} else if (command.equals("RSET")) {
					from = null;
					recipients = new ArrayList<String>();
					reply(out, "250 OK");
				} else if (command.equals("NOOP")) {
					reply(out, "250 OK");
				} else if (command.equals("QUIT")) {
					reply(out, "221 Bye");
					break;
				} else {
					reply(out, "502 Command not implemented");
				}
			}
		} catch (IOException e) {
			// connection dropped
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}

	private static String address(String line) {
		int start = line.indexOf('<');
		int end = line.indexOf('>', start + 1);
		if (start >= 0 && end > start)
			return line.substring(start + 1, end);
		int colon = line.indexOf(':');
		return colon >= 0 ? line.substring(colon + 1).trim() : "";
	}

	private static void reply(OutputStream out, String text) throws IOException {
		out.write((text + "\r\n").getBytes("ISO-8859-1"));
		out.flush();
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 2525;
		SmtpServer server = new SmtpServer(port);
		System.out.println("SMTP stand-in listening on 127.0.0.1:" + server.getPort());
		server.run();
	}
}
