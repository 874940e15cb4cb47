// Stand-in for JEUS's logger: a java.util.logging.Logger that also logs converter message ids
// (jeus.util.message.JeusMessage_Converter) with their arguments.
package jeus.util.logging;

import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

import jeus.util.message.JeusMessage_Converter;

public class JeusLogger extends Logger {
    private static final Hashtable<String, JeusLogger> loggers = new Hashtable<String, JeusLogger>();

    protected JeusLogger(String name) {
        super(name, null);
    }

    public static synchronized Logger getLogger(String name) {
        JeusLogger logger = loggers.get(name);
        if (logger == null) {
            logger = new JeusLogger(name);
            if (!LogManager.getLogManager().addLogger(logger))
                logger.setParent(Logger.getLogger(""));
            loggers.put(name, logger);
        }
        return logger;
    }

    public void log(Level level, int msgId, Object arg) {
        if (isLoggable(level))
            log(level, JeusMessage_Converter.getMessage(msgId, arg));
    }

    public void log(Level level, int msgId, Object[] args) {
        if (isLoggable(level))
            log(level, JeusMessage_Converter.getMessage(msgId, args));
    }

    public void log(Level level, int msgId, Object arg, Throwable thrown) {
        if (isLoggable(level))
            log(level, JeusMessage_Converter.getMessage(msgId, arg), thrown);
    }
}
