package com.fenberen.bss.scheduler;

import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Starts the back end: loads the application context, which starts the scheduler and exports the
 * remote API over RMI, and closes it when the JVM stops so that the close events fire.
 */
public class BatchManagerServer {

    public static ClassPathXmlApplicationContext start() {
        if (System.getProperty("java.rmi.server.hostname") == null) {
            System.setProperty("java.rmi.server.hostname", "localhost");
        }
        ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("applicationContext.xml");
        context.registerShutdownHook();
        return context;
    }

    public static void main(String[] args) {
        start();
    }
}
