/*
 * Netty 3 upstream handler that sends decoded Request objects to commands and writes back a
 * Response. Each opened channel is added to the server context's shared channel collection. For
 * each message the command id picks an ICommand from the factory. The response copies the
 * request's sequence number and version and takes its command id from the command config. The
 * channel is closed when the command is unknown, when the command reports failure, or when an
 * exception reaches the handler.
 */
package com.cyvolio.generator.startup;

import com.cyvolio.generator.coder.Request;
import com.cyvolio.generator.coder.Response;
import com.cyvolio.generator.command.CommandFactory;
import com.cyvolio.generator.command.ICommand;
import com.cyvolio.generator.config.CommandConfig;
import com.cyvolio.generator.context.IDGenServerContext;

import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 消息收发处理器
 * 
 */
public class GenerateServerHandler extends SimpleChannelUpstreamHandler {
	private Logger logger = LoggerFactory.getLogger("handle");

	private CommandFactory commandFactory;

	@Override
	public void channelOpen(ChannelHandlerContext ctx, ChannelStateEvent e)
			throws Exception {
		// open the channel
		IDGenServerContext.getChannels().add(e.getChannel());
	}

	public GenerateServerHandler(CommandFactory commandFactory) {
		this.commandFactory = commandFactory;
	}

	/**
	 * Logs only the cause's message, then closes the channel and ignores any error from closing
	 * it.
	 */
	public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e) throws Exception {
		logger.error(e.getCause().getMessage());
		try {
			e.getChannel().close();
		} catch (Exception e1) {
			// ignore
		}
	}

	// when recv data then process it
	public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) throws Exception{
		// The cast relies on the decoder ahead of this handler producing Request objects.
		Request request = (Request) e.getMessage();
		
		int commandId = request.getCommandId();
		ICommand command = commandFactory.getCommand(commandId);
		if (command == null) {
			e.getChannel().close();
		} else {
			Response response = new Response();
			response.setSn(request.getSn());
			response.setVersion(request.getVersion());
			// Uses the same commandId as the factory lookup, so a command without a config entry
			// throws NullPointerException here.
			response.setCommandId(IDGenServerContext.getServerConfig()
					.getCommandConfigMap().get(commandId).getResponseCommandId());
			boolean successFlag = command.execute(request, response);
			if (successFlag) {
				// After a successful write the channel stays open for further requests; it is
				// closed only if the write fails.
				ChannelFuture f = e.getChannel().write(response);
				f.addListener(ChannelFutureListener.CLOSE_ON_FAILURE);
			} else {
				e.getChannel().close();
			}
		}
	}
}
