// Stand-in for the host's pubsub exception.
package telnolor.pubsub.exceptions;

public class PubSubException extends Exception {
}
