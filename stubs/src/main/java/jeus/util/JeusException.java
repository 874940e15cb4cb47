// Stand-in for JEUS's base checked exception: an IOException whose message is a converter message id
// (jeus.util.message.JeusMessage_Converter) rendered with its arguments, or a plain message.
package jeus.util;

import java.io.IOException;

import jeus.util.message.JeusMessage_Converter;

public class JeusException extends IOException {
    public JeusException(String message) {
        super(message);
    }

    public JeusException(String message, Throwable cause) {
        super(message, cause);
    }

    public JeusException(int msgId) {
        this(msgId, (String[]) null, null);
    }

    public JeusException(int msgId, Throwable cause) {
        this(msgId, (String[]) null, cause);
    }

    public JeusException(int msgId, String arg) {
        this(msgId, new String[] { arg }, null);
    }

    public JeusException(int msgId, String arg, Throwable cause) {
        this(msgId, new String[] { arg }, cause);
    }

    public JeusException(int msgId, String[] args) {
        this(msgId, args, null);
    }

    public JeusException(int msgId, String[] args, Throwable cause) {
        super(JeusMessage_Converter.getMessage(msgId, (Object[]) args), cause);
    }
}
