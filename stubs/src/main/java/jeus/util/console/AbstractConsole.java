// Stand-in for JEUS's command-line console base: registers a positional argument and
// "-name value" options, parses a command line into them, and prints the usage built from them.
package jeus.util.console;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import javax.management.MBeanServerConnection;
import javax.management.ObjectName;

public abstract class AbstractConsole {
    private static final int WIDTH = 80;

    protected PrintStream out = System.out;

    private final String name;
    private final String description;
    private final List<OptionalArgument> positionals = new ArrayList<OptionalArgument>();
    private final List<ArgumentedOption> options = new ArrayList<ArgumentedOption>();
    private final ArgumentedOption helpOption = new ArgumentedOption("help", "topic",
            "print this usage, or the help of the given option or value");

    /** The flags are kept for the callers' signatures; the -help option is always available. */
    public AbstractConsole(String name, String description, boolean interactive) {
        this(name, description, interactive, true);
    }

    public AbstractConsole(String name, String description, boolean interactive, boolean helpOption) {
        this.name = name;
        this.description = description;
    }

    public void setOut(PrintStream out) {
        this.out = out;
    }

    public void registerArgument(ArgumentedOption option) {
        options.add(option);
    }

    public void registerArgument(OptionalArgument argument) {
        positionals.add(argument);
    }

    public ArgumentedOption getHelpOption() {
        return helpOption;
    }

    /**
     * Parses args: "-name value" for options (-help takes an optional topic; a value-joined
     * option also takes -Nvalue, and -Dname=value sets that system property), other words fill the positional arguments in order.
     * A refused argument is told, with the usage, before the exception goes to the caller.
     */
    public void consume(String[] args) throws JeusImproperCommanderException {
        try {
            parse(args);
        } catch (JeusImproperCommanderException e) {
            out.println(e.getMessage());
            printConsoleHelp();
            throw e;
        }
    }

    private void parse(String[] args) throws JeusImproperCommanderException {
        helpOption.reset();
        for (OptionalArgument a : positionals)
            a.reset();
        for (ArgumentedOption o : options)
            o.reset();
        int nextPositional = 0;
        for (int i = 0; i < args.length; i++) {
            String arg = args[i];
            if (arg.startsWith("-") && arg.length() > 1) {
                String optName = arg.substring(1);
                if (optName.equals(helpOption.getName())) {
                    String topic = null;
                    if (i + 1 < args.length && !args[i + 1].startsWith("-"))
                        topic = args[++i];
                    helpOption.setValue(topic);
                    continue;
                }
                ArgumentedOption option = findOption(optName);
                if (option != null) {
                    if (i + 1 >= args.length)
                        throw new JeusImproperCommanderException(arg + " needs a value");
                    option.setValue(args[++i]);
                    continue;
                }
                option = findJoinedOption(optName);
                if (option == null)
                    throw new JeusImproperCommanderException("unknown option " + arg);
                String property = optName.substring(option.getName().length());
                option.setValue(property);
                int eq = property.indexOf('=');
                System.setProperty(eq < 0 ? property : property.substring(0, eq), eq < 0 ? "" : property.substring(eq + 1));
            } else {
                if (nextPositional >= positionals.size())
                    throw new JeusImproperCommanderException("unexpected argument " + arg);
                positionals.get(nextPositional++).setValue(arg);
            }
        }
    }

    private ArgumentedOption findOption(String optName) {
        for (ArgumentedOption o : options)
            if (o.getName().equals(optName))
                return o;
        return null;
    }

    private ArgumentedOption findJoinedOption(String optName) {
        for (ArgumentedOption o : options)
            if (o.isValueJoined() && optName.startsWith(o.getName()))
                return o;
        return null;
    }

    /** Prints the full usage: synopsis, description, then each argument in registration order. */
    public void printConsoleHelp() {
        List<String> synopsis = new ArrayList<String>();
        synopsis.add("usage: " + name);
        for (OptionalArgument a : positionals)
            synopsis.add("<" + a.getArgName() + ">");
        for (ArgumentedOption o : options)
            synopsis.add("[-" + o.getName() + (o.isValueJoined() ? "" : " ") + "<" + o.getArgName() + ">]"
                    + (o.isRepeatable() ? "..." : ""));
        synopsis.add("[-help [topic]]");
        StringBuilder buf = new StringBuilder();
        ArgumentHandler.appendWrapped(buf, synopsis, 0, 7, WIDTH);
        buf.append('\n');
        ArgumentHandler.appendWrapped(buf, description, 0, WIDTH);
        buf.append('\n');
        for (OptionalArgument a : positionals)
            appendArgument(buf, "<" + a.getArgName() + ">", a, null);
        for (ArgumentedOption o : options)
            appendArgument(buf, "-" + o.getName() + " <" + o.getArgName() + ">", o, o.getDefaultComment());
        appendArgument(buf, "-help [topic]", helpOption, null);
        out.print(buf.toString());
        out.flush();
    }

    private static void appendArgument(StringBuilder buf, String head, OptionalArgument a, String defaultComment) {
        buf.append("  ").append(head).append('\n');
        ArgumentHandler.appendWrapped(buf, a.getComment(), 8, WIDTH);
        if (a.getDefinedValues() != null) {
            for (DefinedValue dv : a.getDefinedValues()) {
                buf.append(ArgumentHandler.getSpaceString(8)).append(dv.getDefinedValue()).append(":\n");
                ArgumentHandler.appendWrapped(buf, dv.getComment(), 12, WIDTH);
            }
        }
        if (defaultComment != null)
            ArgumentHandler.appendWrapped(buf, "(default: " + defaultComment + ")", 8, WIDTH);
        buf.append('\n');
    }

    protected abstract void registerCommands();

    protected abstract int runConsole() throws JeusImproperCommanderException;

    protected abstract String getWelcomeMessage();

    protected abstract String getPrompt();

    protected abstract MBeanServerConnection initializeConnection() throws Exception;

    protected abstract ObjectName getTargetObjectName() throws Exception;
}
