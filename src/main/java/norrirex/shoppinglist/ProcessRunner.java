package norrirex.shoppinglist;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;

/**
 * Runs an external command (e.g. the system browser) and collects what it
 * writes on its output and error streams.
 */
public class ProcessRunner {

	/**
	 * Run the command and wait for it to end.
	 *
	 * @param command the program and its arguments
	 * @param inWriter receives the standard output of the process
	 * @param errWriter receives the error output of the process, or the failure
	 * @return true if the process ran and ended with exit code 0
	 */
	public static boolean run(String[] command, StringWriter inWriter, StringWriter errWriter) {
		try {
			Process process = Runtime.getRuntime().exec(command);
			process.getOutputStream().close();
			Thread errCopier = copyInBackground(process.getErrorStream(), errWriter);
			copy(process.getInputStream(), inWriter);
			int exitCode = process.waitFor();
			errCopier.join();
			return exitCode == 0;
		} catch (IOException e) {
			errWriter.write(e.toString());
			return false;
		} catch (InterruptedException e) {
			errWriter.write(e.toString());
			return false;
		}
	}

	private static Thread copyInBackground(final InputStream in, final StringWriter out) {
		Thread copier = new Thread() {
			public void run() {
				try {
					copy(in, out);
				} catch (IOException e) {
					out.write(e.toString());
				}
			}
		};
		copier.start();
		return copier;
	}

	private static void copy(InputStream in, StringWriter out) throws IOException {
		Reader reader = new InputStreamReader(in);
		char[] buffer = new char[1024];
		int count;
		while ((count = reader.read(buffer)) != -1) {
			synchronized (out) {
				out.write(buffer, 0, count);
			}
		}
		reader.close();
	}
}
