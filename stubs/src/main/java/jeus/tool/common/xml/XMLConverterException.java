// Stand-in for JEUS's descriptor conversion error: a JeusException (so an IOException) with a
// converter message id (_6001 missing element, _6002 bad value, _6003 duplicate name).
package jeus.tool.common.xml;

import jeus.util.JeusException;

public class XMLConverterException extends JeusException {
    public XMLConverterException(int msgId, String... args) {
        super(msgId, args);
    }
}
