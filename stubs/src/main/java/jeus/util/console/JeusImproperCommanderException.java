// Stand-in for JEUS's console exception: thrown when a command line cannot be parsed.
package jeus.util.console;

public class JeusImproperCommanderException extends Exception {
    public JeusImproperCommanderException(String message) {
        super(message);
    }
}
