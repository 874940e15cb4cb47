// Stand-in for JEUS's management view of a deployed EJB module: the jeus4 EJB module
// processor only declares an (unused) field of this type.
package jeus.management.j2ee;

public class EJBModule {
}
