// Stand-in for the host's pubsub component.
package telnolor.pubsub;

import java.util.HashSet;
import java.util.Set;

public class PubSubComponent {

	public final Set<String> localDomains = new HashSet<>();

	public boolean isLocalDomain(String domain) {
		return localDomains.contains(domain);
	}
}
