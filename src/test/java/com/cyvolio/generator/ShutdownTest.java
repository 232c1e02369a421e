/*
 * Starts the server in a separate JVM and waits for its startup message. It then sends -shutdown
 * from this JVM and checks that the process exits with 0, logs its shutdown steps and stops
 * listening on 51750.
 */
package com.cyvolio.generator;

import static org.junit.Assert.*;

import com.cyvolio.generator.startup.GenerateServerStartup;

import java.io.File;
import java.net.ConnectException;
import java.net.Socket;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class ShutdownTest {

	@Test
	public void shutdownEndsTheStartedServerAndFreesItsPort() throws Exception {
		File log = new File("target/shutdown-test.log");
		String java = System.getProperty("java.home") + "/bin/java";
		// The noon time zone lets LoadConfigTask do its work when it runs during shutdown. Output
		// and errors go to one log, which is polled.
		Process server = new ProcessBuilder(java, "-Duser.timezone=" + TestServer.noonTimeZone(), "-cp", "conf:target/classes:target/dependency/*",
				"com.cyvolio.generator.startup.GenerateServerStartup", "-startup").redirectErrorStream(true)
				.redirectOutput(log).start();
		try {
			// Polls at most 60 times, 500 ms apart, about 30 seconds. The socket below throws
			// ConnectException if the server never came up.
			for (int i = 0; i < 60 && !new String(Files.readAllBytes(log.toPath())).contains("Start Service Success"); i++) {
				Thread.sleep(500);
			}
			new Socket("localhost", 51750).close();

			GenerateServerStartup.main(new String[] { "-shutdown" });
			assertTrue(server.waitFor(30, TimeUnit.SECONDS));
			assertEquals(0, server.exitValue());
			String output = new String(Files.readAllBytes(log.toPath()));
			// the shutdown hook ran LifeProcess.shutdown(), and with it the tasks that run on shutdown
			assertTrue(output.lastIndexOf("LoadConfigTask End.") > output.indexOf("Start shutdown service."));
			assertTrue(output.contains("End shutdown service."));
			try {
				new Socket("localhost", 51750).close();
				fail("port 51750 still open");
			} catch (ConnectException expected) {
			}
		} finally {
			// Kills the child JVM if an assertion failed before it exited.
			server.destroy();
		}
	}
}
