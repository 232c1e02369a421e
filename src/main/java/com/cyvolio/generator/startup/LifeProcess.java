/*
 * Brings the ID generation server up and down. startup parses /server.xml and stores the result in
 * the shared IDGenServerContext, initialises the customer id counter, and builds a Netty NIO
 * server whose socket options come from the config's property map. It then wires a CommandFactory
 * into the pipeline, binds the port and schedules the configured tasks. shutdown reverses this: it
 * closes the channel group published to the context, runs and stops the tasks, destroys
 * connections and finally releases the Netty factory held in the factory field. Later steps read
 * the config back from the context, so parsing must come first.
 */
package com.cyvolio.generator.startup;

import com.cyvolio.generator.command.CommandFactory;
import com.cyvolio.generator.config.ServerConfig;
import com.cyvolio.generator.config.TaskConfig;
import com.cyvolio.generator.config.parse.ServerConfigParser;
import com.cyvolio.generator.context.IDGenServerContext;
import com.cyvolio.generator.dao.util.ConnectionManager;
import com.cyvolio.generator.exception.CopyObjectException;
import com.cyvolio.generator.exception.DBException;
import com.cyvolio.generator.exception.InitGameException;
import com.cyvolio.generator.exception.LoadFileException;
import com.cyvolio.generator.exception.StartUpException;
import com.cyvolio.generator.task.TaskManager;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.StringUtils;
import org.jboss.netty.bootstrap.ServerBootstrap;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFactory;
import org.jboss.netty.channel.group.ChannelGroup;
import org.jboss.netty.channel.group.ChannelGroupFuture;
import org.jboss.netty.channel.group.DefaultChannelGroup;
import org.jboss.netty.channel.socket.nio.NioServerSocketChannelFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LifeProcess {
	private Logger logger = LoggerFactory.getLogger("init");

	/**
	 * Kept so shutdown can release Netty's thread pools; it stays null when startup fails before
	 * the factory is built, which is why shutdown checks it.
	 */
	private ChannelFactory factory;

	/**
	 * 系统启动动作
	 * 
	 * @throws StartUpException
	 * @throws LoadFileException
	 * @throws InitGameException
	 * @throws CopyObjectException
	 * @throws DBException
	 */
	public void startup() throws StartUpException, LoadFileException,
			InitGameException, CopyObjectException, DBException {

		logger.info("Start Service.");

		long startTime = System.currentTimeMillis();

		// 解析服务器配置文件
		ServerConfig serverContext = ServerConfigParser.getInstance().parse(
				"/server.xml");
		// Stored first because initBootStrapOption, the port lookup and initTask all read the
		// config back from the context rather than from the local variable.
		IDGenServerContext.setServerConfig(serverContext);
		long parseTime = System.currentTimeMillis() - startTime;
		logger.info("ServerConfigParser.parse useTime=" + parseTime + "ms");
		try {
			// 初始化customerId
			long initMaxCustomerIdTime = System.currentTimeMillis();
			IDGenServerContext.initMaxCustomerId();
			long costTime = System.currentTimeMillis() - initMaxCustomerIdTime;
			logger.info("initMaxCustomerId useTime=" + costTime + "ms");
		} catch (Exception e) {
			logger.error("initMaxCustomerId Exception.", e);
			// Any failure here aborts startup before Netty is created; the cause is logged but not
			// chained into the new exception.
			throw new StartUpException("initMaxCustomerId Exception");
		}

		// 启动netty
		factory = new NioServerSocketChannelFactory(
				Executors.newCachedThreadPool(),
				Executors.newCachedThreadPool());

		final ServerBootstrap bootstrap = new ServerBootstrap(factory);
		// 按照配置文件修改参数
		initBootStrapOption(bootstrap);

		long commonInitTime = System.currentTimeMillis();

		CommandFactory commandFactory = new CommandFactory();
		commandFactory.init(serverContext);

		long useTime = System.currentTimeMillis() - commonInitTime;
		logger.info("commandFactory.init useTime=" + useTime + "ms");
		bootstrap.setPipelineFactory(new GenerateServerPipelineFactory(
				commandFactory));
		// The port defaults to 51750 when the property is missing or empty; a non-numeric value
		// makes parseInt throw NumberFormatException, which leaves startup unchecked.
		int port = 51750;// 默认51750
		String portStr = IDGenServerContext.getServerConfig()
				.getPropertyMap().get("port");
		if (StringUtils.isNotEmpty(portStr))
			port = Integer.parseInt(portStr);
		ChannelGroup channels = new DefaultChannelGroup("idgenserver");
		// The group is published to the context before bind so that shutdown can find it and close
		// the listening channel added to it.
		IDGenServerContext.setChannels(channels);
		ConnectionManager.init();
		// The pipeline factory must already be set at this point; Netty's bind throws if the
		// address cannot be bound, and then no tasks get scheduled.
		Channel channel = bootstrap.bind(new InetSocketAddress(port));
		channels.add(channel);
		// 启动定时器
		initTask();

		long allUseTime = System.currentTimeMillis() - startTime;
		logger.info("Start Service Success . useTime=" + allUseTime + "ms");
	}

	/**
	 * 初始化定时任务
	 */
	private void initTask() {
		// Each TaskConfig names a Runnable class, built through its no-arg constructor and run
		// every repeatInterval seconds. A failing entry (unknown class, not a Runnable, or an
		// interval of zero or less, which scheduleAtFixedRate rejects) is only logged, and the
		// loop moves on.
		logger.info("Start initTask.");
		// 设置 定时任务的核心线程池大小
		TaskManager.init(10);

		List<TaskConfig> taskCfgList = IDGenServerContext.getServerConfig()
				.getTaskList();

		for (TaskConfig task : taskCfgList) {
			String className = task.getName();
			long interval = task.getRepeatInterval();
			boolean isExecuteOnStartUp = task.isExecuteOnStartup();
			boolean isExecuteOnShutdown = task.isExecuteOnShutdown();
			try {
				Runnable command = (Runnable) Class.forName(className)
						.newInstance();
				// 启动时执行则1秒后首次执行，否则间隔interval后首次执行
				long delay = isExecuteOnStartUp ? 1 : interval;
				// Example: with interval 60 and executeOnStartup, runs start at 1 s, 61 s, 121 s
				// and so on; without it the first run is at 60 s.
				TaskManager.scheduleAtFixedRate(command, delay, interval,
						TimeUnit.SECONDS);
				// The scheduled instance itself is queued, so the same object runs once more when
				// shutdown calls excuteShutdownTask.
				if (isExecuteOnShutdown) {
					TaskManager.addToShutdownTask(command);
				}
			} catch (Exception e) {
				logger.error("Init task exception." + className, e);
			}
		}
		logger.info("End initTask.");
	}

	/**
	 * 网络相关option设置
	 * 
	 * @param bootstrap
	 */
	private void initBootStrapOption(ServerBootstrap bootstrap) {
		// Keys without the "child." prefix apply to the listening socket and "child." keys to each
		// accepted socket. Boolean.valueOf yields false for any text other than "true" in any
		// case, and a non-numeric integer value throws NumberFormatException out of startup.
		Map<String, String> propertyMap = IDGenServerContext.getServerConfig()
				.getPropertyMap();

		// Server bind reuseAddress
		String reuseAddress = propertyMap.get("reuseAddress");
		if (StringUtils.isNotEmpty(reuseAddress)) {
			bootstrap.setOption("reuseAddress", Boolean.valueOf(reuseAddress));
		}
		// Server child socket reuseAddress
		String child_reuseAddress = propertyMap
				.get("child.reuseAddress");
		if (StringUtils.isNotEmpty(child_reuseAddress)) {
			bootstrap.setOption("child.reuseAddress",
					Boolean.valueOf(child_reuseAddress));
		}
		// Server child socket receiveBufferSize
		String receiveBufferSize = propertyMap
				.get("child.receiveBufferSize");
		// Unlike the optional options above, the receive and send buffer sizes are always set,
		// with 0 when the property is empty.
		if (StringUtils.isEmpty(receiveBufferSize)) {
			receiveBufferSize = "0";
		}
		bootstrap.setOption("child.receiveBufferSize",
				Integer.parseInt(receiveBufferSize));
		// Server child socket sendBufferSize
		String sendBufferSize = propertyMap.get("child.sendBufferSize");
		if (StringUtils.isEmpty(sendBufferSize)) {
			sendBufferSize = "0";
		}
		bootstrap.setOption("child.sendBufferSize",
				Integer.parseInt(sendBufferSize));
		// Server child socket child.tcpNoDelay
		String tcpNoDelay = propertyMap.get("child.tcpNoDelay");
		// Absent means true, but any explicit value other than "true" turns tcpNoDelay off.
		if (StringUtils.isEmpty(tcpNoDelay)) {
			tcpNoDelay = "true";
		}
		bootstrap.setOption("child.tcpNoDelay", Boolean.valueOf(tcpNoDelay));

		// Server child socket soLinger
		String soLinger = propertyMap.get("child.soLinger");
		if (StringUtils.isNotEmpty(soLinger)) {
			bootstrap.setOption("child.soLinger", Integer.parseInt(soLinger));
		}
		// Server child socket keepAlive
		String keepAlive = propertyMap.get("child.keepAlive");
		if (StringUtils.isNotEmpty(keepAlive)) {
			bootstrap.setOption("child.keepAlive", Boolean.valueOf(keepAlive));
		}
		// Server child idleTime，仅大于0时设置
		String idleTime = propertyMap.get("child.idleTime");
		// idleTime, cluster_num and cluster_index are passed only when the parsed value is above
		// 0; for example cluster_index=0 leaves that option unset.
		if (StringUtils.isNotEmpty(idleTime)) {
			int idleTimeInt = Integer.parseInt(idleTime);
			if (idleTimeInt > 0)
				bootstrap.setOption("child.idleTime", idleTimeInt);
		}
		// Server 集群数
		String cluster_num = propertyMap.get("cluster_num");
		if (StringUtils.isNotEmpty(cluster_num)) {
			int cluster_numInt = Integer.parseInt(cluster_num);
			if (cluster_numInt > 0)
				bootstrap.setOption("cluster_num", cluster_numInt);
		}
		// Server 集群索引
		String cluster_index = propertyMap.get("cluster_index");
		if (StringUtils.isNotEmpty(cluster_index)) {
			int cluster_indexInt = Integer.parseInt(cluster_index);
			if (cluster_indexInt > 0)
				bootstrap.setOption("cluster_index", cluster_indexInt);
		}
	}

	/**
	 * 系统关闭时执行
	 */
	public void shutdown() {
		logger.info("Start shutdown service.");
		// Null when startup stopped before the group was created. awaitUninterruptibly blocks
		// until every channel in the group has closed, so no new requests arrive while tasks and
		// connections are torn down.
		if (IDGenServerContext.getChannels() != null) {// 关闭Channel
			logger.info("Start close channels.");
			ChannelGroupFuture future = IDGenServerContext.getChannels()
					.close();
			future.awaitUninterruptibly();
			logger.info("End close channels.");
		}
		// Shutdown tasks run synchronously on this thread before the scheduler stops and before
		// ConnectionManager.destoryAll; an exception from one escapes shutdown and skips the
		// remaining steps.
		TaskManager.excuteShutdownTask();
		TaskManager.destroy();
		ConnectionManager.destoryAll();
		if (factory != null) {// 关闭Netty服务
			logger.info("Start release externalResources.");
			factory.releaseExternalResources();
			logger.info("End release externalResources.");
		}
		logger.info("End shutdown service.");
	}
}
