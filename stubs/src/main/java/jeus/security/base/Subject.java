// Stand-in for JEUS's security subject: the domain, user name and password a sign-in is made
// with.
package jeus.security.base;

public class Subject {
    private final String domain;
    private final String user;
    private final String password;

    private Subject(String domain, String user, String password) {
        this.domain = domain;
        this.user = user;
        this.password = password;
    }

    public static Subject makeSubject(String domain, String user, String password) {
        return new Subject(domain, user, password);
    }
}
