// Stand-in for the host's repository exception.
package telnolor.component.exceptions;

public class RepositoryException extends Exception {
}
