/*
 * Builds a new Netty pipeline for each connection with a decoder, an encoder and the command
 * handler, all handlers sharing the one CommandFactory passed in. Each call creates fresh decoder,
 * encoder and handler instances.
 */
package com.cyvolio.generator.startup;

import com.cyvolio.generator.coder.GenerateDecoder;
import com.cyvolio.generator.coder.GenerateEncoder;
import com.cyvolio.generator.command.CommandFactory;

import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.Channels;

/**
 * 生成服务协议的netty pipeline
 * 
 */
public class GenerateServerPipelineFactory implements ChannelPipelineFactory {
	private CommandFactory commandFactory;

	public GenerateServerPipelineFactory(CommandFactory commandFactory) {
		this.commandFactory = commandFactory;
	}

	public ChannelPipeline getPipeline() throws Exception {
		ChannelPipeline pipeline = Channels.pipeline();
		pipeline.addLast("decoder", new GenerateDecoder());
		pipeline.addLast("encoder", new GenerateEncoder());
		pipeline.addLast("handler", new GenerateServerHandler(commandFactory));
		return pipeline;
	}
}
