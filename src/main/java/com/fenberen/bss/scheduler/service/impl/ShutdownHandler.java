/*
 * Runs a JRuby termination script when the Spring application context closes. If enabled and the
 * configured file exists, the file is read as text and evaluated by the JRuby script engine with
 * its own path bound as terminationScriptPath; failures are logged rather than thrown, and other
 * events are ignored.
 */
package com.fenberen.bss.scheduler.service.impl;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;

import org.apache.log4j.Logger;
import org.springframework.context.ApplicationEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextClosedEvent;

public class ShutdownHandler implements ApplicationListener {

    private String terminationScriptPath;
    /**
     * Defaults to false, so no script runs unless setEnabled(true) is called.
     */
    private boolean enabled = false;
    
    protected Logger logger = Logger.getLogger(this.getClass());

    public void onApplicationEvent(ApplicationEvent event) {
        if(!enabled) {
            return;
        }

        final boolean isCloseEvent = event instanceof ContextClosedEvent;
        // the script file is only looked up for close events
        final boolean hasScript = isCloseEvent && new File(terminationScriptPath).exists();
        if(isCloseEvent && hasScript) {
            try {
                logger.info("starting shutdown sequence...");
                final String scriptContent = readTextFile(terminationScriptPath);
                final ScriptEngineManager factory = new ScriptEngineManager();
                // getEngineByName returns null when no JRuby engine is available; throwing sends
                // that case to the catch below so it is logged.
                final ScriptEngine engine = factory.getEngineByName("jruby");
                if (engine == null) throw new RuntimeException("unable to obtain jruby script engine");

                logger.info("JRuby engine created, running script:\n" + scriptContent);

                engine.put("terminationScriptPath", terminationScriptPath);
                engine.eval(scriptContent);
                logger.info("completed shutdown sequence");
            }
            catch(Throwable t) {
                logger.error("Shutdown handler failed, reason: " + t.getMessage(), t);
            }

        }
    }

    /**
     * Reads with the platform default charset and appends a newline after every line, so a file
     * without a trailing newline gains one and CRLF endings become LF: lines a and b separated by
     * CRLF give a, LF, b, LF; an empty file gives an empty string.
     */
    public static String readTextFile(String path) throws IOException {
        String result = "";
        final FileInputStream fis = new FileInputStream(new File(path));
        String line = null;
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(fis));
        try {
            while ((line = bufferedReader.readLine()) != null) {
                result += line + "\n";
            }
        } finally {
            bufferedReader.close();
        }
        return result;
    }

    public void setTerminationScriptPath(String terminationScriptPath) {
        this.terminationScriptPath = terminationScriptPath;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
