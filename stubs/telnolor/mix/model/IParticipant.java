// Stand-in for the host's MIX participant.
package telnolor.mix.model;

public interface IParticipant {
}
