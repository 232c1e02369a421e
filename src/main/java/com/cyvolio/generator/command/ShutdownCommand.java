/*
 * Replies with code 0 and exits the JVM from a separate thread, so execute0 can return before the
 * process stops.
 */
package com.cyvolio.generator.command;

import com.cyvolio.generator.coder.Request;
import com.cyvolio.generator.coder.Response;

public class ShutdownCommand extends BaseCommand {
	
	@Override
	public boolean execute0(Request request, final Response response) {
		
		response.setProperty("code", "0");
				
		new Thread(){
			public void run(){
				System.exit(0);
			}
		}.start();
		
		return true;
	}

}
