// Plain stand-in for JEUS's launcher: instead of setting up a server or client environment it
// makes the current class loader the thread's context loader and runs the named class's main.
package jeus.server;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Bootstrapper {

    /** mode ("JEUS_CLIENT") and flags name the product's launch kind; they change nothing here. */
    public static void main(String mainClass, String mode, String[] args, int flags) {
        ClassLoader loader = Bootstrapper.class.getClassLoader();
        Thread.currentThread().setContextClassLoader(loader);
        try {
            Method main = Class.forName(mainClass, true, loader).getMethod("main", String[].class);
            main.invoke(null, (Object) args);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException)
                throw (RuntimeException) cause;
            if (cause instanceof Error)
                throw (Error) cause;
            throw new RuntimeException(cause);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot start " + mainClass, e);
        }
    }
}
