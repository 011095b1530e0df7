// Stand-in for the batch runner host program (outside code, a server that runs commands for the
// scheduler): one BatchRunner exported over RMI, Hessian and HTTP invoker, and a diagnostic service
// over RMI. It runs each command it receives in its own JVM and tracks it in Tracker.
package com.fenberen.eBatchRunner.host;

import com.brireria.eNmsWorkers.diagnostic.DiagnosticInfoDTO;
import com.brireria.eNmsWorkers.diagnostic.DiagnosticRemoteService;
import com.fenberen.eBatchRunner.BatchCommand;
import com.fenberen.eBatchRunner.BatchCommandDTO;
import com.fenberen.eBatchRunner.BatchRunner;
import com.fenberen.eBatchRunner.JobExecutionData;
import com.fenberen.eBatchRunner.JobMessageReceiver;
import com.fenberen.eBatchRunner.Tracker;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.net.InetSocketAddress;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.util.Properties;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.log4j.Logger;
import org.springframework.remoting.caucho.SimpleHessianServiceExporter;
import org.springframework.remoting.httpinvoker.SimpleHttpInvokerServiceExporter;
import org.springframework.remoting.rmi.RmiProxyFactoryBean;
import org.springframework.remoting.rmi.RmiServiceExporter;

/**
 * Ports: runner.rmiPort (registry, names BatchRunner and Diagnostic) and runner.httpPort (paths
 * /BatchRunner.hessian and /BatchRunner.http), from scheduler.properties or -D.
 */
public class RunnerHost implements BatchRunner, DiagnosticRemoteService {

	private static final Logger LOGGER = Logger.getLogger(RunnerHost.class);

	private final AtomicInteger running = new AtomicInteger();

	public static void main(String[] args) throws Exception {
		start();
	}

	public static RunnerHost start() throws Exception {
		if (System.getProperty("java.rmi.server.hostname") == null) {
			System.setProperty("java.rmi.server.hostname", "localhost");
		}
		Properties settings = new Properties();
		settings.load(RunnerHost.class.getResourceAsStream("/scheduler.properties"));
		settings.putAll(System.getProperties());
		RunnerHost runner = new RunnerHost();

		Registry registry = LocateRegistry.createRegistry(Integer.parseInt(settings.getProperty("runner.rmiPort")));
		runner.exportRmi(registry, "BatchRunner", BatchRunner.class);
		runner.exportRmi(registry, "Diagnostic", DiagnosticRemoteService.class);

		SimpleHessianServiceExporter hessian = new SimpleHessianServiceExporter();
		hessian.setService(runner);
		hessian.setServiceInterface(BatchRunner.class);
		hessian.afterPropertiesSet();
		SimpleHttpInvokerServiceExporter httpInvoker = new SimpleHttpInvokerServiceExporter();
		httpInvoker.setService(runner);
		httpInvoker.setServiceInterface(BatchRunner.class);
		httpInvoker.afterPropertiesSet();
		HttpServer server = HttpServer.create(
				new InetSocketAddress("localhost", Integer.parseInt(settings.getProperty("runner.httpPort"))), 0);
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/BatchRunner.hessian", hessian);
		server.createContext("/BatchRunner.http", httpInvoker);
		server.start();
		LOGGER.info("batch runner started: " + settings.getProperty("runner.rmiPort") + " (RMI), "
				+ settings.getProperty("runner.httpPort") + " (Hessian, HTTP invoker)");
		return runner;
	}

	private void exportRmi(Registry registry, String name, Class serviceInterface) throws Exception {
		RmiServiceExporter exporter = new RmiServiceExporter();
		exporter.setRegistry(registry);
		exporter.setServiceName(name);
		exporter.setService(this);
		exporter.setServiceInterface(serviceInterface);
		exporter.afterPropertiesSet();
	}

	public JobExecutionData executeCommand(BatchCommandDTO dto, String jobMessageReceiverURL) {
		JobExecutionData data = new JobExecutionData();
		BatchCommand command = null;
		running.incrementAndGet();
		try {
			command = (BatchCommand) new ObjectInputStream(new ByteArrayInputStream(dto.serializedObject)).readObject();
			Tracker.register(dto.jobName, dto.jobGroup, command);
			sendMessage(jobMessageReceiverURL, dto.launchUuid, command.getDescription());
			Serializable result = command.execute();
			data.setInvocationStatus(JobExecutionData.INVOCATION_OK);
			data.setProcessExitCode(0);
			data.setAdditionalInfo(result == null ? null : result.toString());
		} catch (Throwable t) {
			LOGGER.warn(dto.jobGroup + "." + dto.jobName + " failed", t);
			data.setInvocationStatus(JobExecutionData.INVOCATION_FAILED);
			data.setAdditionalInfo(t.toString());
		} finally {
			running.decrementAndGet();
		}
		if (command != null && Tracker.find(dto.jobName, dto.jobGroup) != command) {
			// terminateCommand took it out of the tracker
			data.setInvocationStatus(JobExecutionData.JOB_TERMINATED);
			data.setAdditionalInfo("terminated");
		} else if (command != null) {
			Tracker.remove(dto.jobName, dto.jobGroup);
		}
		return data;
	}

	private void sendMessage(String receiverURL, String launchUuid, String message) {
		try {
			RmiProxyFactoryBean pfb = new RmiProxyFactoryBean();
			pfb.setServiceUrl(receiverURL);
			pfb.setServiceInterface(JobMessageReceiver.class);
			pfb.afterPropertiesSet();
			((JobMessageReceiver) pfb.getObject()).Message(launchUuid, message);
		} catch (Exception e) {
			LOGGER.warn("message to " + receiverURL + " not sent: " + e);
		}
	}

	public boolean isJobRunning(String jobName, String groupName) {
		return Tracker.find(jobName, groupName) != null;
	}

	public void terminateCommand(String jobName, String groupName) {
		BatchCommand command = Tracker.find(jobName, groupName);
		if (command != null) {
			Tracker.remove(jobName, groupName);
			command.terminate();
		}
	}

	public DiagnosticInfoDTO getTasksStatus() {
		DiagnosticInfoDTO info = new DiagnosticInfoDTO();
		info.getInfoMap().put("status", "running " + running.get() + " commands");
		return info;
	}
}
