/*
 * Orders participants by the natural String order of their participant ids; getParticipantRank
 * sorts a copy of the room list with it to find a participant's index.
 */
package game;

import com.google.android.gms.games.multiplayer.Participant;

import java.util.Comparator;

class ParticipantIdComparator implements Comparator {

    final MultiplayerController controller;

    ParticipantIdComparator(MultiplayerController controller2) {
        controller = controller2;
    }

    @Override
    public int compare(Object obj, Object obj1) {
        // This is a raw Comparator, so both arguments must be Participant instances or the casts
        // throw ClassCastException.
        return compareParticipants((Participant) obj, (Participant) obj1);
    }

    public int compareParticipants(Participant participant, Participant participant1) {
        return participant.getParticipantId().compareTo(participant1.getParticipantId());
    }

}
